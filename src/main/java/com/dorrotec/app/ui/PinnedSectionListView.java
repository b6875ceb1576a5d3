/*
 * Keeps a separately measured copy of the current section header drawn over the top of the list.
 * Every scroll event goes through the list's own listener to the caller's listener and then to
 * updatePinnedSection. That method finds the nearest header at or above the first visible row,
 * rebuilds the copy when that header changes, and works out how far the next header pushes it up.
 * dispatchDraw paints the copy over the children, and any adapter data change drops it until the
 * next scroll. Touches that start on the copy are held back from the list until they turn into a
 * drag or end as a click.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section header row the list has scrolled past pinned at its top, until
 * the next section header pushes it up. Section headers are the rows whose view type is
 * PinnedSectionListAdapter.PINNED_VIEW_TYPE in an adapter implementing that interface. A tap on
 * the pinned copy clicks the clickable view under the finger, or else the section row.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter whose rows of view type PINNED_VIEW_TYPE are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Compared against getItemViewType of each position, so an adapter marks a row as a
         * section header by returning this type for it.
         */
        int PINNED_VIEW_TYPE = 1;
    }

    /**
     * Caller's listener; the list keeps its own listener installed on the superclass and forwards
     * to this one.
     */
    private OnScrollListener mDelegateOnScrollListener;
    /**
     * Adapter that currently holds mDataSetObserver, kept so the observer can be removed when
     * another adapter is set.
     */
    private ListAdapter mObservedAdapter;
    /**
     * Detached copy of the header row, measured and laid out by createPinnedView but never added
     * as a child; null while no header is pinned.
     */
    private View mPinnedView;
    /**
     * Adapter position that mPinnedView was built from, or -1 with no pinned view.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero or negative vertical shift of the pinned view, applied both when drawing and when hit
     * testing touches.
     */
    private int mTranslateY;
    /**
     * True from an ACTION_DOWN inside the pinned view until the gesture ends or turns into a drag.
     */
    private boolean mTouchingPinned;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    /**
     * Installed on the superclass by the constructor; updatePinnedSection runs only from its
     * onScroll.
     */
    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    /**
     * Any data change drops the pinned copy because its position or content may be stale; the next
     * scroll rebuilds it.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            destroyPinnedView();
        }

        @Override
        public void onInvalidated() {
            destroyPinnedView();
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Calls the superclass directly because the overridden setOnScrollListener would only
        // store the listener as the delegate.
        super.setOnScrollListener(mOnScrollListener);
    }

    /**
     * The listener still hears every scroll; the list uses the same events to move the pinned
     * header.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mDelegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the previous adapter first, so its later changes no longer clear the
        // pinned view.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        // Cleared before the superclass swaps adapters, so a header from the old data is not drawn
        // over the new rows.
        destroyPinnedView();
        super.setAdapter(adapter);
    }

    /**
     * Positions count header views too, as the list's own adapter does.
     */
    private boolean isSectionHeader(int position) {
        ListAdapter adapter = getAdapter();
        // The interface check looks through a HeaderViewListAdapter wrapper, while count and view
        // type come from the wrapper so positions match the list's own.
        ListAdapter sections = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        // A null adapter, or one not implementing the interface, gives false before getCount is
        // reached; so do positions outside 0 to count minus one.
        return sections instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
                && adapter.getItemViewType(position) == PinnedSectionListAdapter.PINNED_VIEW_TYPE;
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        int sectionPosition = -1;
        if (visibleItemCount > 0) {
            // Walks back from the first visible row to the closest header at or above it.
            for (int i = firstVisibleItem; i >= 0; i--) {
                if (isSectionHeader(i)) {
                    sectionPosition = i;
                    break;
                }
            }
        }
        // A header row still fully in view needs no pinned copy.
        if (sectionPosition < 0 || (sectionPosition == firstVisibleItem && getChildAt(0).getTop() >= getPaddingTop())) {
            // Reached with no header at or above, with no visible rows, or with the header as the
            // first row and its top not yet above the top padding.
            destroyPinnedView();
            return;
        }
        if (mPinnedView == null || mPinnedPosition != sectionPosition) {
            createPinnedView(sectionPosition);
        }

        // The next header pushes the pinned one up as it reaches its bottom edge.
        mTranslateY = 0;
        int pinnedBottom = getPaddingTop() + mPinnedView.getHeight();
        // Example: pinned height 40 and top padding 0 give a bottom of 40; a next header with top
        // 25 gives mTranslateY of 25 - 40 = -15, so the copy is drawn 15 pixels higher.
        for (int i = Math.max(firstVisibleItem + 1, sectionPosition + 1); i < firstVisibleItem + visibleItemCount; i++) {
            if (isSectionHeader(i)) {
                // The child index is the position minus firstVisibleItem, because children hold
                // only the visible rows.
                int nextTop = getChildAt(i - firstVisibleItem).getTop();
                if (nextTop < pinnedBottom) {
                    mTranslateY = nextTop - pinnedBottom;
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(int position) {
        // The old pinned view is offered to the adapter as the convert view for reuse.
        View convertView = mPinnedView;
        View view = getAdapter().getView(position, convertView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed positive layout height is measured exactly; wrap or match-parent heights let the
        // row take its natural height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at its own origin; dispatchDraw translates the canvas to place it, so it needs
        // no position inside the list.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedPosition = position;
    }

    private void destroyPinnedView() {
        if (mPinnedView != null) {
            mPinnedView = null;
            mPinnedPosition = -1;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            int saveCount = canvas.save();
            // Drawn after the children so the copy covers the rows beneath it.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
            mPinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    private boolean isInPinnedView(float x, float y) {
        float left = getPaddingLeft();
        // Same origin as dispatchDraw, so the hit area moves up with the drawn copy.
        float top = getPaddingTop() + mTranslateY;
        return mPinnedView != null && x >= left && x < left + mPinnedView.getWidth()
                && y >= top && y < top + mPinnedView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A press on the copy is kept from the list, so the row hidden under it is not pressed or
        // clicked.
        if (action == MotionEvent.ACTION_DOWN && isInPinnedView(ev.getX(), ev.getY())) {
            mTouchingPinned = true;
            mDownX = ev.getX();
            mDownY = ev.getY();
            return true;
        }
        if (mTouchingPinned) {
            if (action == MotionEvent.ACTION_MOVE
                    && (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
                // A drag that starts on the pinned header scrolls the list as usual.
                mTouchingPinned = false;
                // The list never saw the original down, so one is replayed at the stored point
                // before the move, letting the list start its scroll from where the finger landed.
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                down.setLocation(mDownX, mDownY);
                super.dispatchTouchEvent(down);
                down.recycle();
                return super.dispatchTouchEvent(ev);
            }
            if (action == MotionEvent.ACTION_UP && mPinnedView != null) {
                mTouchingPinned = false;
                // Converts to the copy's own coordinates by removing the padding and the shift
                // used when drawing it.
                clickPinnedView(ev.getX() - getPaddingLeft(), ev.getY() - getPaddingTop() - mTranslateY);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchingPinned = false;
            }
            // Events between the down and the end are swallowed while the finger stays within the
            // slop.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void clickPinnedView(float x, float y) {
        View clickable = findClickableChild(mPinnedView, x, y);
        if (clickable != null) {
            clickable.performClick();
        } else {
            // With no clickable child under the finger, the list's item click fires for the
            // section row with the adapter's id for that position.
            performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
        }
    }

    /**
     * The innermost visible, clickable view under the point, given in the view's coordinates.
     */
    private View findClickableChild(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are checked from last to first, so the one drawn on top wins where siblings
            // overlap; coordinates are shifted into each child's frame before recursing.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    View found = findClickableChild(child, x - child.getLeft(), y - child.getTop());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        // The pinned root itself is never returned, so a tap outside any clickable child falls
        // through to the item click.
        return view != mPinnedView && view.isClickable() ? view : null;
    }
}
