/*
 * Arranges child views in wrapped rows. onMeasure and onLayout walk the visible children in the
 * same order with the same break rule, so the rows they measure are the rows they place; a change
 * to one walk must be made in the other too. Each child's footprint is its measured size plus its
 * margins. A line's height is that of its tallest child, and the lines stack with no gap between
 * them. initChild fills the layout with tag views from a word list. The layout-params overrides
 * make every child carry MarginLayoutParams, which the casts in both walks rely on.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.cart.CouDanActivity;
import com.dorrotec.app.cart.HuanGouActivity;
import com.dorrotec.app.search.SearchActivity;

import java.util.List;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 * Children keep their own margins.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds one tag per non-empty word. Tapping a tag searches for its word in the hosting search
     * screen, as its history tags do; in any other activity nothing happens.
     */
    public void initChild(final Context context, List<String> words) {
        // A null list adds nothing and leaves the existing children in place.
        if (words == null) {
            return;
        }
        for (final String word : words) {
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            View view = View.inflate(context, R.layout.search_tag_item_view, null);
            RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.rl_bg);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(word);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the context passed to initChild, not getContext(), and runs
                    // at tap time, so a tag added with an unrelated context simply ignores taps.
                    if (context instanceof SearchActivity) {
                        ((SearchActivity) context).setSearchViewText(word);
                        ((SearchActivity) context).notifyHistoryList(word);
                    } else if (context instanceof CouDanActivity) {
                        ((CouDanActivity) context).setSearchViewText(word);
                        ((CouDanActivity) context).notifyHistoryList(word);
                    } else if (context instanceof HuanGouActivity) {
                        ((HuanGouActivity) context).setSearchViewText(word);
                        ((HuanGouActivity) context).notifyHistoryList(word);
                    }
                }
            });
            // Detached from its inflated parent, as addView needs a child without one.
            ((ViewGroup) rlContainer.getParent()).removeView(rlContainer);
            addView(rlContainer);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every child stays on one line. Otherwise the
        // limit is the given size less the horizontal padding: a width of 300 with 10 of padding
        // on each side gives 280.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The used width passed is 0, so each child is measured against the whole width rather
            // than the space left on its line; a child wider than the line still gets a line of
            // its own.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child that would pass the right edge starts a new line, unless the line is empty.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // Closes the line. With a limit of 280 and children 120, 120 and 100 wide, the
                // first two make a 240-wide line; 240 + 100 > 280, so the third starts a second
                // line, and usedWidth becomes 240.
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last line is still open after the loop and is added here. With no visible children
        // both totals stay 0, and only the padding is left.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // resolveSize takes the exact size under EXACTLY and caps the content size at the limit
        // under AT_MOST.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout coordinates are relative to this view, so the right limit is the view's width
        // less its right padding. Because x starts at the left padding, this matches the limit
        // used in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x beyond the left padding means the line already holds a child, so a child that is
            // too wide still gets placed instead of being pushed down forever.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The margins are taken off the child's slot, so the view itself is drawn inside them.
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML get margin params read from their attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params, such as the tags from initChild, get wrap-content margin
        // params with zero margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Params of another type are converted, so the MarginLayoutParams casts in onMeasure and
        // onLayout hold.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false here for other params makes the framework convert them through the
        // method above.
        return p instanceof MarginLayoutParams;
    }
}
