// Stand-in for the pull-to-refresh container widget (com.baoyz.widget.PullRefreshLayout): it holds one child
// (a list). Pulling the child down while it is scrolled to the top past a threshold and letting go starts a
// refresh: the listener's onRefresh() is called and a spinning ring in the scheme colours shows above the
// child until setRefreshing(false).
package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays out its first child shifted down by mOffset and draws a ring in the gap above it. An
 * intercepted downward drag from the top sets the offset to half the finger's travel, capped at
 * 120dp, and letting go at 64dp or more starts the refresh. Every offset change here takes effect
 * at once with no animation, while the library slides the content back or to its refresh position.
 */
public class PullRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    private final int mRefreshOffset;
    private final int mMaxOffset;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingBounds = new RectF();
    private int[] mColors = {Color.GRAY};
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int mOffset;
    private float mInitialY;
    private boolean mBeingDragged;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshOffset = (int) (64 * density);
        mMaxOffset = (int) (120 * density);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the refreshing state; the listener is not called. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // Jumps straight to 64dp or 0 in a single layout pass, where the library animates the
        // move.
        setOffset(refreshing ? mRefreshOffset : 0);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors.clone();
            invalidate();
        }
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = target();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        if (target != null) {
            int top = getPaddingTop() + mOffset;
            target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
                    top + target.getMeasuredHeight());
        }
    }

    private boolean canStartPull() {
        View target = target();
        return isEnabled() && !mRefreshing && target != null && !ViewCompat.canScrollVertically(target, -1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canStartPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - mInitialY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && canStartPull()) {
                mInitialY = event.getY();
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && canStartPull()
                    && event.getY() - mInitialY > mTouchSlop) {
                mBeingDragged = true;
            } else {
                return super.onTouchEvent(event);
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float pulled = (event.getY() - mInitialY) * DRAG_RATE;
                setOffset((int) Math.max(0, Math.min(mMaxOffset, pulled)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mRefreshOffset) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOffset <= 0) {
            return;
        }
        // A ring centred in the gap above the child: it grows with the pull, then spins while refreshing.
        float radius = Math.min(mOffset, mRefreshOffset) * 0.25f;
        float cx = getWidth() / 2f;
        float cy = getPaddingTop() + mOffset / 2f;
        mRingBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        long now = SystemClock.uptimeMillis();
        mRingPaint.setColor(mColors[(int) ((now / 1000) % mColors.length)]);
        float sweep = mRefreshing ? 270f : 300f * Math.min(1f, mOffset / (float) mRefreshOffset);
        float start = mRefreshing ? (now % 1000) * 0.36f : -90f;
        canvas.drawArc(mRingBounds, start, sweep, false, mRingPaint);
        if (mRefreshing) {
            postInvalidateDelayed(16);
        }
    }
}
