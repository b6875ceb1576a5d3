/*
 * Builds its own ScrollView holding a vertical column with a zoom frame above a content frame,
 * filled from attributes or from setZoomView and setScrollContentView. onInterceptTouchEvent
 * watches each gesture and takes it over once the ScrollView is at its top and the finger moves
 * down past the touch slop. onTouchEvent then sets the zoom frame's height to its rest height plus
 * half the pull, and on release resetZoom animates it back. mZoomContainerHeight holds that rest
 * height from startZoom until the spring-back ends.
 */
package com.dorrotec.app.ui.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorrotec.app.R;

/**
 * ScrollView with a zoom view above its content. Pulling down while the ScrollView is at its top
 * stretches the zoom view's frame; on release the frame springs back to its own height.
 */
public class PullToZoomScrollViewEx extends LinearLayout implements IPullToZoom<ScrollView> {

    /**
     * The frame grows by half the finger's distance from the down point, so 200 pixels below it
     * adds 100.
     */
    private static final float PULL_RATE = 0.5f;
    /**
     * Spring-back duration in milliseconds.
     */
    private static final int RESET_DURATION = 200;

    private final ScrollView mRootView;
    private final FrameLayout mZoomContainer;
    private final FrameLayout mContentContainer;
    private final int mTouchSlop;
    /**
     * Zoom frame height at rest, read when a zoom starts from rest and used as the spring-back
     * target.
     */
    private int mZoomContainerHeight;
    private boolean mIsZooming;
    private float mInitialMotionY;
    private ValueAnimator mResetAnimator;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The ScrollView fills this layout as its only direct child, so all scrolling happens
        // inside it.
        mRootView = new ScrollView(context);
        LinearLayout scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(VERTICAL);
        mZoomContainer = new FrameLayout(context);
        mContentContainer = new FrameLayout(context);
        scrollContent.addView(mZoomContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollContent.addView(mContentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(scrollContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Without attributes both frames stay empty until the setters are called.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomScrollViewEx);
            handleStyledAttributes(a);
            a.recycle();
        }
    }

    /**
     * Inflates the zoom view and the content named by ptzZoomView and ptzContentView, when given.
     */
    @Override
    public void handleStyledAttributes(TypedArray a) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int zoomViewResId = a.getResourceId(R.styleable.PullToZoomScrollViewEx_ptzZoomView, 0);
        // A missing attribute gives 0, which leaves that frame as it is.
        if (zoomViewResId != 0) {
            setZoomView(inflater.inflate(zoomViewResId, null, false));
        }
        int contentViewResId = a.getResourceId(R.styleable.PullToZoomScrollViewEx_ptzContentView, 0);
        if (contentViewResId != 0) {
            setScrollContentView(inflater.inflate(contentViewResId, null, false));
        }
    }

    /**
     * The view that stretches; it fills its frame, which takes the view's own height at rest.
     */
    public void setZoomView(View zoomView) {
        // Replaces any previous zoom view, so the frame holds at most one.
        mZoomContainer.removeAllViews();
        mZoomContainer.addView(zoomView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        mContentContainer.removeAllViews();
        mContentContainer.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ScrollView getPullRootView() {
        return mRootView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = ev.getY();
                mIsZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Needs the ScrollView exactly at its top, a zoom view present, and a downward
                // move past the slop measured from the down event.
                if (!mIsZooming && mRootView.getScrollY() == 0 && mZoomContainer.getChildCount() > 0
                        && ev.getY() - mInitialMotionY > mTouchSlop) {
                    startZoom();
                }
                break;
        }
        // Returning true takes the gesture from the ScrollView, which receives a cancel; later
        // events come to onTouchEvent.
        return mIsZooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsZooming) {
            // When not zooming, the event is handled as a plain LinearLayout would handle it.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Movement above the down point clamps to 0, leaving the frame at its rest height.
                int pull = (int) Math.max(0, (ev.getY() - mInitialMotionY) * PULL_RATE);
                setZoomContainerHeight(mZoomContainerHeight + pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsZooming = false;
                resetZoom();
                break;
        }
        return true;
    }

    private void startZoom() {
        mIsZooming = true;
        // A cancel mid-animation leaves the frame at an in-between height, which must not become
        // the new rest height.
        if (mResetAnimator != null && mResetAnimator.isRunning()) {
            // A pull during the spring-back keeps the rest height taken before.
            mResetAnimator.cancel();
        } else {
            mZoomContainerHeight = mZoomContainer.getHeight();
        }
    }

    private void setZoomContainerHeight(int height) {
        ViewGroup.LayoutParams lp = mZoomContainer.getLayoutParams();
        // Setting the layout params requests a new layout, which pushes the content below down as
        // the frame grows.
        lp.height = height;
        mZoomContainer.setLayoutParams(lp);
    }

    private void resetZoom() {
        // Animates from the current stretched height back to the stored rest height.
        mResetAnimator = ValueAnimator.ofInt(mZoomContainer.getHeight(), mZoomContainerHeight);
        mResetAnimator.setDuration(RESET_DURATION);
        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Values arrive as Integer because the animator was built with ofInt.
                int height = (Integer) animation.getAnimatedValue();
                // At rest the frame goes back to wrapping the zoom view.
                setZoomContainerHeight(height == mZoomContainerHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
            }
        });
        mResetAnimator.start();
    }
}
