/*
 * Draws a scrollable tab row for a ViewPager. setViewPager installs PageListener on the pager and
 * then rebuilds the tabs: one single-line TextView per page inside a horizontal LinearLayout. From
 * then on the listener records the scroll position and offset that onDraw uses to slide the
 * indicator. It also scrolls the strip through scrollToChild, updates the selected position that
 * decides the tab text colors, and passes every event on to the delegate listener. setViewPager
 * takes over the pager's own listener, so callers have to register theirs through
 * setOnPageChangeListener.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotec.app.R;

/**
 * Scrollable row of tabs for a ViewPager, one per page with the adapter's page title. Tapping a
 * tab selects its page; an indicator under the tabs follows the pager as it scrolls, and the
 * selected tab is kept in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    /**
     * A single instance, installed on whichever pager setViewPager receives.
     */
    private final PageListener mPageListener = new PageListener();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mUnderlineHeight;
    private final int mTabPadding;
    private final int mScrollOffset;
    private final float mTextSize;
    private final int mIndicatorColor;
    private final int mUnderlineColor;
    private final int mTextColor;
    private final int mSelectedTextColor;

    /**
     * Null until setViewPager runs; notifyDataSetChanged and the tab clicks read it.
     */
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    /**
     * The page at the left of the current scroll, as reported by onPageScrolled; the indicator
     * starts from this page's tab.
     */
    private int mCurrentPosition;
    /**
     * The fraction, from 0 to 1, of the way toward the page after mCurrentPosition.
     */
    private float mCurrentPositionOffset;
    /**
     * The page whose tab uses the selected text color. During a swipe it can differ from
     * mCurrentPosition.
     */
    private int mSelectedPosition;
    /**
     * The last scroll x applied, so that repeated scroll events with the same target skip
     * scrollTo.
     */
    private int mLastScrollX;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the tab container to the strip's size when the tabs are narrower than the
        // strip.
        setFillViewport(true);
        // A HorizontalScrollView does not draw itself by default, and onDraw would never run for
        // the underline and the indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorHeight = getResources().getDimensionPixelSize(R.dimen.tab_strip_indicator_height);
        mUnderlineHeight = getResources().getDimensionPixelSize(R.dimen.tab_strip_underline_height);
        mTabPadding = getResources().getDimensionPixelSize(R.dimen.tab_strip_tab_padding);
        mScrollOffset = getResources().getDimensionPixelSize(R.dimen.tab_strip_scroll_offset);
        mTextSize = getResources().getDimension(R.dimen.tab_strip_text_size);
        mIndicatorColor = getResources().getColor(R.color.tab_strip_indicator);
        mUnderlineColor = getResources().getColor(R.color.tab_strip_underline);
        mTextColor = getResources().getColor(R.color.tab_strip_text);
        mSelectedTextColor = getResources().getColor(R.color.tab_strip_text_selected);
    }

    /**
     * Builds the tabs from the pager's adapter and follows the pager from now on. Call it again
     * after giving the pager a new adapter.
     */
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // This replaces any listener already set on the pager; page events reach other code only
        // through mDelegatePageListener.
        pager.setOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * The pager's page changes are passed on to this listener.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        // A pager with no adapter produces an empty strip, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // The offset is reset, so the indicator sits fully under the current tab until the next
        // scroll event.
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentPositionOffset = 0;
        mSelectedPosition = mCurrentPosition;
        updateTabStyles();
        requestLayout();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when the tab was built, so the tabs must be
                // rebuilt whenever the page count changes.
                mPager.setCurrentItem(position);
            }
        });
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
        }
    }

    /**
     * Scrolls so the tab at position, moved on by offset pixels, sits mScrollOffset from the left
     * edge; the first tab stays at the edge.
     */
    private void scrollToChild(int position, int offset) {
        // Guards against a position with no tab, for example when the adapter has more pages than
        // the tabs built.
        if (position >= mTabsContainer.getChildCount()) {
            return;
        }
        // A tab whose left edge is at 300, with an offset of 50 and an mScrollOffset of 100,
        // scrolls to 250. The first tab with no offset scrolls to 0.
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        // With no tabs, neither the underline nor the indicator is drawn.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();

        mPaint.setColor(mUnderlineColor);
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

        // The indicator lies under the current tab and slides toward the next one as the pager
        // moves between them.
        View currentTab = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // With an offset of 0.25, a current tab spanning 0 to 100 and the next tab spanning 100 to
        // 220, the indicator runs from 25 to 130.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < count - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            if (position < mTabsContainer.getChildCount()) {
                // The pixel offset comes from the tab's width, not the page's: an offset of 0.5 on
                // a tab 120 wide scrolls 60 past its left edge.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, the strip snaps to the settled page's tab with no offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the text colors change here; the indicator's position comes from
            // onPageScrolled.
            mSelectedPosition = position;
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }
}
