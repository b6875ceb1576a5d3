/*
 * Lays out an image view holding the refresh drawable behind one content child, and moves the
 * content down by mCurrentOffsetTop as the user pulls. Touches pass first through
 * onInterceptTouchEvent, which starts a drag once the finger moves down past the touch slop while
 * the content is at its top; onTouchEvent then follows the drag. A release at or beyond the final
 * offset calls setRefreshing(true, true), which animates the content to that offset and calls the
 * refresh listener; otherwise, and when refreshing ends, animateToRest slides it back to 0. The
 * touch and animation paths share mCurrentOffsetTop, the drawable and mActionStarted.
 */
package com.dorrotec.app.ui.pull;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrotec.app.R;

/**
 * Holds one content view that can be pulled down while it is scrolled to its top. The header
 * drawable shows behind the content as it moves; releasing past getFinalOffset starts a refresh,
 * which holds the content at that offset until setRefreshing(false). The action listener hears
 * true when a pull or refresh begins and false when the content is back at rest.
 */
public class PullRefreshLayout extends ViewGroup {

    /**
     * Frame animation header with pull, release and loading texts.
     */
    public static final int STYLE_FRAME_ANIMATION = 4;

    /**
     * The content moves half as far as the finger: a 300 pixel pull gives an offset of 150.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Length in milliseconds of each move to the final offset or back to rest.
     */
    private static final int ANIMATION_DURATION = 300;
    private static final int INVALID_POINTER = -1;

    /**
     * Child 0, filling the same padded area as the content; its drawable is what shows as the
     * content moves down.
     */
    private final ImageView mRefreshView;
    private final int mFinalOffset;
    private final int mTouchSlop;
    /**
     * First child other than mRefreshView, found lazily by ensureTarget and then kept.
     */
    private View mTarget;
    private RefreshDrawable mRefreshDrawable;
    /**
     * Content top minus the top padding: 0 at rest, positive while pulled or refreshing.
     */
    private int mCurrentOffsetTop;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    /**
     * Keeps onAction(true) and onAction(false) alternating: set by the first pull or refresh,
     * cleared only when a slide to rest completes.
     */
    private boolean mActionStarted;
    private float mInitialMotionY;
    /**
     * Id of the finger driving the pull; its events are read at findPointerIndex of this id.
     */
    private int mActivePointerId = INVALID_POINTER;
    private ValueAnimator mAnimator;
    private OnRefreshListener mListener;
    private OnActionListener mActionListener;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFinalOffset = getResources().getDimensionPixelSize(R.dimen.pull_refresh_final_offset);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added before the inflated content, so it is drawn behind it.
        mRefreshView = new ImageView(context);
        addView(mRefreshView);
        // Any value other than STYLE_FRAME_ANIMATION throws, so this default must be a supported
        // style.
        setRefreshStyle(STYLE_FRAME_ANIMATION);
    }

    public void setRefreshStyle(int type) {
        switch (type) {
            case STYLE_FRAME_ANIMATION:
                mRefreshDrawable = new YimiPullDrawable(getContext(), this);
                break;
            default:
                throw new IllegalArgumentException("Unknown refresh style: " + type);
        }
        mRefreshView.setImageDrawable(mRefreshDrawable);
    }

    public int getFinalOffset() {
        return mFinalOffset;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Shows or ends the refreshing state without calling the refresh listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            setRefreshing(refreshing, false);
        }
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        mRefreshing = refreshing;
        if (refreshing) {
            notifyActionStart();
            // 2 is the refreshing value of setPercent, so the drawable shows its loading state
            // even without a pull.
            mRefreshDrawable.setPercent(2);
            mRefreshDrawable.start();
            // Holds the content at mFinalOffset, also when refreshing starts from rest without a
            // pull.
            animateOffsetTo(mFinalOffset, null);
            // notify is true only for a user release past the final offset.
            if (notify && mListener != null) {
                mListener.onRefresh();
            }
        } else {
            mRefreshDrawable.stop();
            // The drawable stops at once; the action listener hears false only after the slide
            // back finishes.
            animateToRest();
        }
    }

    private void ensureTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Skips mRefreshView, which the constructor added as child 0.
                if (child != mRefreshView) {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        // Both children get the whole padded area exactly, so the header image spans whatever the
        // content uncovers when pulled.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        mRefreshView.measure(childWidthSpec, childHeightSpec);
        ensureTarget();
        if (mTarget != null) {
            mTarget.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        mRefreshView.layout(left, top, right, bottom);
        ensureTarget();
        if (mTarget != null) {
            // The content keeps its pull offset across layouts.
            mTarget.layout(left, top + mCurrentOffsetTop, right, bottom + mCurrentOffsetTop);
        }
    }

    /**
     * A pull can begin only while enabled, not refreshing, and with the content at its top.
     */
    private boolean canStartPull() {
        ensureTarget();
        // canScrollVertically(-1) is false when the content cannot scroll further up, that is,
        // when it is at its top.
        return isEnabled() && !mRefreshing && mTarget != null && !mTarget.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or scrolled down, the gesture is left entirely to the content.
        if (!canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }
        // Returning true takes the rest of the gesture from the content, which then receives a
        // cancel.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when the content did not take the touch, or after the pull was intercepted.
        if (!mIsBeingDragged && !canStartPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                startDragIfPulled(ev);
                // Events that no longer contain the tracked pointer are ignored.
                int index = ev.findPointerIndex(mActivePointerId);
                if (!mIsBeingDragged || index < 0) {
                    break;
                }
                // The offset is measured from the initial touch, not accumulated, and never goes
                // negative, so moving back above the start leaves the content at 0.
                int offset = (int) Math.max(0, (ev.getY(index) - mInitialMotionY) * DRAG_RATE);
                // Pulls are capped at twice the final offset.
                offset = Math.min(offset, mFinalOffset * 2);
                // Percent runs from 0 to 1 and reaches 1 at the final offset; with a final offset
                // of 120, an offset of 60 gives 0.5 and an offset of 150 gives 1.
                mRefreshDrawable.setPercent(offset >= mFinalOffset ? 1 : (float) offset / mFinalOffset);
                // setTargetOffsetTop takes a difference, so the current offset is subtracted to
                // land the content at the absolute offset.
                setTargetOffsetTop(offset - mCurrentOffsetTop);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The new finger takes over where the pull stands.
                int index = ev.getActionIndex();
                mActivePointerId = ev.getPointerId(index);
                // Working back from the current offset keeps the next move from jumping: offset
                // 100 and a new finger at y 500 give an initial y of 300, and (500 - 300) * 0.5 is
                // 100 again.
                mInitialMotionY = ev.getY(index) - mCurrentOffsetTop / DRAG_RATE;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragged = mIsBeingDragged;
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                if (!wasDragged) {
                    // A tap without a drag is not consumed here.
                    return false;
                }
                // A release at or past the final offset refreshes and notifies the listener; a
                // shorter pull slides back.
                if (mCurrentOffsetTop >= mFinalOffset) {
                    setRefreshing(true, true);
                } else {
                    animateToRest();
                }
                return false;
            }
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mInitialMotionY = ev.getY(0);
        mIsBeingDragged = false;
    }

    private void startDragIfPulled(MotionEvent ev) {
        int index = ev.findPointerIndex(mActivePointerId);
        if (mIsBeingDragged || index < 0) {
            return;
        }
        // Only downward movement past the slop starts a drag; upward moves leave the gesture to
        // the content.
        if (ev.getY(index) - mInitialMotionY > mTouchSlop) {
            mIsBeingDragged = true;
            if (mAnimator != null) {
                // A running animation would fight the finger over the offset, so it is canceled,
                // and its end action then does not run.
                mAnimator.cancel();
            }
            notifyActionStart();
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == mActivePointerId) {
            // The remaining finger takes over where the pull stands.
            int newIndex = index == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newIndex);
            mInitialMotionY = ev.getY(newIndex) - mCurrentOffsetTop / DRAG_RATE;
        }
    }

    private void setTargetOffsetTop(int offset) {
        mTarget.offsetTopAndBottom(offset);
        mRefreshDrawable.offsetTopAndBottom(offset);
        // Read back from the view rather than summed, so the stored offset matches where the
        // content actually sits.
        mCurrentOffsetTop = mTarget.getTop() - getPaddingTop();
    }

    private void notifyActionStart() {
        if (!mActionStarted) {
            mActionStarted = true;
            if (mActionListener != null) {
                mActionListener.onAction(true);
            }
        }
    }

    private void animateToRest() {
        // The end action runs only when the content fully reaches 0, so an interrupted slide keeps
        // mActionStarted set and the listener does not hear false.
        animateOffsetTo(0, new Runnable() {
            @Override
            public void run() {
                mRefreshDrawable.setPercent(0);
                if (mActionStarted) {
                    mActionStarted = false;
                    if (mActionListener != null) {
                        mActionListener.onAction(false);
                    }
                }
            }
        });
    }

    /**
     * Moves the content to the offset; endAction runs when it gets there, not when a later move
     * or a new pull cancels this one.
     */
    private void animateOffsetTo(int offset, final Runnable endAction) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ensureTarget();
        if (mTarget == null) {
            return;
        }
        // Starts from the current offset, so an interrupted move continues from where the content
        // stands.
        mAnimator = ValueAnimator.ofInt(mCurrentOffsetTop, offset);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves by the difference from the last applied offset, because
                // setTargetOffsetTop is relative.
                setTargetOffsetTop((Integer) animation.getAnimatedValue() - mCurrentOffsetTop);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also fires after a cancel, so this per-animator flag is what keeps
            // the end action from running then.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && endAction != null) {
                    endAction.run();
                }
            }
        });
        mAnimator.start();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * isRefresh is true when a pull or refresh begins and false when the content is back at rest.
     */
    public interface OnActionListener {
        void onAction(boolean isRefresh);
    }
}
