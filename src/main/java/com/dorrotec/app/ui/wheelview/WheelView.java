/*
 * Touch events pass through onTouchEvent to a GestureDetector. Drags feed doScroll directly, while
 * flings start the Scroller and the scrollStep runnable feeds its per-frame deltas into doScroll.
 * A release without a fling, or a fling that comes to rest, calls justify, which animates
 * scrollingOffset back to zero before finishScrolling tells the scroll listeners. doScroll turns
 * the accumulated scrollingOffset into whole item steps through changeCurrentItem. Item views come
 * from the adapter into an off-screen LinearLayout, which buildItems rebuilds whenever itemsValid
 * is false. onDraw shifts that layout so the current item sits between the lines, moved by
 * scrollingOffset.
 */
package com.dorrotec.app.ui.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dorrotec.app.R;
import com.dorrotec.app.ui.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems adapter items with the current one in the middle
 * between two lines; dragging or flinging scrolls it, and when it stops it settles on the nearest
 * item. Changing listeners hear every change of the current item, from scrolling or from
 * setCurrentItem; setting the item it already has notifies nobody. Without setCyclic(true) the
 * wheel stops at its first and last items.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Length of the settle animation in milliseconds, passed to Scroller.startScroll by justify.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    /**
     * Stays 0 until the first onMeasure; doScroll and onSingleTapUp then do no item stepping, and
     * buildItems lets children wrap their content.
     */
    private int itemHeight = 0;
    /**
     * Floor for itemHeight, so short or empty items still get a usable slot.
     */
    private final int minItemHeight;

    /**
     * Holds the views of the items around the current one; its first child shows itemsFirst.
     */
    private final LinearLayout itemsLayout;
    /**
     * Adapter position, before cyclic wrapping, of the first child; currentItem - itemsFirst is
     * always the middle child, which onDraw lines up with the center.
     */
    private int itemsFirst;
    /**
     * False means itemsLayout no longer matches currentItem, itemHeight or the size; the next
     * onDraw rebuilds it before drawing.
     */
    private boolean itemsValid;

    /**
     * How far the items are drawn below their rest place, in pixels.
     */
    private int scrollingOffset;
    /**
     * True from the first onScroll or onFling until finishScrolling, so scroll listeners hear one
     * start and one finish per gesture.
     */
    private boolean isScrollingPerformed;
    /**
     * Set while justify's settle animation runs, so scrollStep ends with finishScrolling instead
     * of starting another settle.
     */
    private boolean isJustifying;
    private final Scroller scroller;
    /**
     * Last Scroller y read by scrollStep; each fling and settle starts the Scroller at y 0, so
     * this must be reset to 0 before each one.
     */
    private int lastScrollY;
    private final GestureDetector gestureDetector;

    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    /**
     * Any data change from the adapter goes through invalidateItems, which clamps currentItem and
     * rebuilds on the next layout and draw.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    /**
     * One animation frame. It feeds doScroll the distance moved since the last frame, e.g.
     * Scroller y going 0, 40, 70 gives deltas 40 and 30.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            // A frame with no movement is not taken as the wheel hitting its end.
            boolean atEnd = delta != 0 && doScroll(delta);
            if (more && !atEnd) {
                ViewCompat.postOnAnimation(WheelView.this, this);
            } else if (isJustifying) {
                finishScrolling();
            } else {
                scroller.forceFinished(true);
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minItemHeight = getResources().getDimensionPixelSize(R.dimen.wheel_item_min_height);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or settle; the drag goes on from there.
                scroller.forceFinished(true);
                // Drops a pending frame, which would otherwise see the stopped Scroller and start
                // a settle under the finger.
                removeCallbacks(scrollStep);
                // Cleared so that the end of a later fling leads to justify, not straight to
                // finishScrolling.
                isJustifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous position minus the current one, so dragging down 30 px
                // gives delta +30 and moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // Starts at y 0 with bounds of ±Integer.MAX_VALUE, so only the fling's own
                // slowing, or doScroll reporting the end, stops it.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                ViewCompat.postOnAnimation(WheelView.this, scrollStep);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Reports the tapped item; the middle one counts as index currentItem.
                if (itemHeight > 0) {
                    // Offset from the center of the content, e.g. padding 0, content 250,
                    // itemHeight 50 and a tap at y 230 gives 105, which rounds to 2 items below.
                    float distance = e.getY() - (getPaddingTop() + getContentHeight() / 2f);
                    int items = Math.round(distance / itemHeight);
                    int index = currentItem + items;
                    int count = getItemsCount();
                    if (isCyclic && count > 0) {
                        // Wraps negatives too, e.g. count 10 and index -3 gives 7.
                        index = ((index % count) + count) % count;
                    }
                    // On a non-cyclic wheel, taps on the empty slots past either end report
                    // nothing.
                    if (index >= 0 && index < count) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(WheelView.this, index);
                        }
                    }
                }
                return true;
            }
        });
        linePaint.setColor(getResources().getColor(R.color.wheel_center_line));
        int shadowColor = getResources().getColor(R.color.wheel_shadow);
        // The second color is the same color with its alpha byte cleared, so each shadow fades to
        // transparent toward the center lines.
        int[] shadowColors = new int[]{shadowColor, shadowColor & 0x00FFFFFF};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    /**
     * The old adapter is unregistered so its later changes no longer rebuild this wheel; null is
     * allowed and leaves the wheel empty and ignoring touches.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateItems();
    }

    /**
     * Also sets the measured height, itemHeight * count, and how many views buildItems creates.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateItems();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to the item at once. An index outside the items is ignored, or wraps
     * around on a cyclic wheel; the current index itself changes nothing.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps on a cyclic wheel, e.g. count 12: 13 gives 1 and -1 gives 11.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            // Drops any leftover drag shift, so the new item is drawn centered.
            scrollingOffset = 0;
            changeCurrentItem(index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * Listeners run after the field is set, so getCurrentItem inside a listener already returns
     * the new index.
     */
    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        itemsValid = false;
        invalidate();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * When the count shrinks below currentItem, the wheel moves to the last item and notifies
     * listeners, e.g. currentItem 8 and count 5 gives 4; a count of 0 leaves currentItem as it is.
     */
    private void invalidateItems() {
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            scrollingOffset = 0;
            changeCurrentItem(count - 1);
        }
        itemsValid = false;
        requestLayout();
        invalidate();
    }

    /**
     * Fills itemsLayout with the current item and visibleItems / 2 + 1 items on each side; places
     * outside a non-cyclic wheel get empty items.
     */
    private void buildItems() {
        itemsLayout.removeAllViews();
        if (viewAdapter != null) {
            int count = viewAdapter.getItemsCount();
            // One item more than visibleItems / 2 on each side, e.g. 5 visible gives half 3 and
            // seven views, so an item sliding in during a scroll is already built.
            int half = visibleItems / 2 + 1;
            itemsFirst = currentItem - half;
            for (int i = itemsFirst; i <= currentItem + half; i++) {
                int index = isCyclic && count > 0 ? ((i % count) + count) % count : i;
                View view = index >= 0 && index < count
                        ? viewAdapter.getItem(index, null, itemsLayout)
                        : viewAdapter.getEmptyItem(null, itemsLayout);
                // While itemHeight is 0, during onMeasure, children wrap their content so their
                // natural heights can be read.
                itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        itemHeight > 0 ? itemHeight : LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        itemsValid = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The tallest item, or the minimum, sets the height of every item; the widest one the
        // wheel's own width.
        itemHeight = 0;
        buildItems();
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            // UNSPECIFIED lets each child report its natural size.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        itemHeight = Math.max(maxHeight, minItemHeight);
        // Forces onDraw to rebuild the children with the final fixed itemHeight.
        itemsValid = false;

        int width = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        // E.g. itemHeight 40, 5 visible items and no padding asks for 200 px.
        int height = Math.max(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemsValid = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the middle slot, e.g. content height 200 and itemHeight 40 gives 80.
        int centerTop = getPaddingTop() + (getContentHeight() - itemHeight) / 2;
        if (!itemsValid) {
            buildItems();
            // itemsLayout is never attached as a child, so it is measured and laid out here by
            // hand before it can draw.
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        }
        if (itemsLayout.getChildCount() > 0) {
            int saveCount = canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            // Puts the middle child at centerTop, e.g. half 3, itemHeight 40 and centerTop 80
            // translates by -40, so child 3 lands at 120 - 40 = 80.
            canvas.translate(getPaddingLeft(), centerTop - (currentItem - itemsFirst) * itemHeight + scrollingOffset);
            itemsLayout.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        // Lines and shadows are drawn after the restore, on top of the items and outside the clip.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        topShadow.setBounds(0, 0, getWidth(), centerTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, centerTop + itemHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but do nothing while the wheel is disabled or has no items.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // A release without a fling settles on the nearest item.
        int action = event.getAction();
        // A fling started by this event leaves the Scroller running, and scrollStep settles when
        // it ends; otherwise the settle starts now.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * Moves the items by delta pixels; each time they pass half an item the current item changes
     * by one. Returns true when a non-cyclic wheel has reached its end and can go no further.
     */
    private boolean doScroll(int delta) {
        scrollingOffset += delta;
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            invalidate();
            return true;
        }
        // Rounding steps once the offset passes half an item, e.g. itemHeight 40: offset 55 gives
        // 1 step and offset 15; offset 25 gives 1 step and offset -15.
        int steps = Math.round((float) scrollingOffset / itemHeight);
        int target = currentItem - steps;
        if (isCyclic) {
            target = ((target % count) + count) % count;
        } else {
            target = Math.max(0, Math.min(count - 1, target));
            // Steps are recomputed after clamping, so pixels that could not become item steps stay
            // in the offset, e.g. item 0 with offset 55 keeps 55, which is then capped to 40.
            steps = currentItem - target;
        }
        scrollingOffset -= steps * itemHeight;
        if (target != currentItem) {
            changeCurrentItem(target);
        }
        boolean atEnd = false;
        if (!isCyclic) {
            // The items can be pulled at most one item past either end.
            if (currentItem == 0 && scrollingOffset > itemHeight) {
                scrollingOffset = itemHeight;
                atEnd = true;
            } else if (currentItem == count - 1 && scrollingOffset < -itemHeight) {
                scrollingOffset = -itemHeight;
                atEnd = true;
            }
        }
        invalidate();
        return atEnd;
    }

    private void startScrolling() {
        // Only the first call of a gesture notifies.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Settles the items in their rest place, centered on the current item.
     */
    private void justify() {
        // The Scroller sends back -scrollingOffset in small deltas, e.g. offset 15 gives -15 over
        // 300 ms, which brings the offset to 0 without changing the item.
        if (scrollingOffset != 0) {
            isJustifying = true;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
            ViewCompat.postOnAnimation(this, scrollStep);
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        isJustifying = false;
        // Zeroed so the current item rests exactly between the lines, also when justify found
        // nothing to settle.
        scrollingOffset = 0;
        // A release with no drag or fling reaches here without telling the scroll listeners
        // anything.
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }
}
