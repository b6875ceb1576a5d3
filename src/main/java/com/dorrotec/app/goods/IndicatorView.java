/*
 * Draws a position indicator: a horizontally centred row of translucent dots, one per position,
 * with a single foreground dot on top that slides along it. init builds or rebuilds the dots for a
 * count and resets to position 0; scroll moves the foreground dot to a fractional position such as
 * 1 plus an offset of 0.5.
 */
package com.dorrotec.app.goods;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrotec.app.R;

public class IndicatorView extends FrameLayout {

    /**
     * mTotalNum starts at -1 so the first init always builds, even for a count of 0.
     */
    private int mTotalNum = -1, mIndicatorMargin, mIndicatorRadius;
    private float mIndicatorPosition;
    private LinearLayout mLinearLayout;
    private ImageView mIndicatorView;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(int totalNum) {
        // Same count as last time: the existing views are kept and the dot just returns to
        // position 0.
        if (totalNum == mTotalNum) {
            scroll(0, 0);
            return;
        }

        FrameLayout.LayoutParams layoutParams;

        mTotalNum = totalNum;

        Resources mResources = getContext().getResources();
        mIndicatorMargin = mResources.getDimensionPixelSize(R.dimen.indicator_margin);
        mIndicatorRadius = mResources.getDimensionPixelSize(R.dimen.indicator_radius);

        if (mLinearLayout != null) {
            removeView(mLinearLayout);
        }
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        //set indicator
        for (int i = 0; i < totalNum; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mIndicatorRadius, mIndicatorRadius);
            imageView.setAlpha(0.7f);
            // Each dot is mIndicatorRadius square with half the margin on each side, so one step
            // along the row is margin plus radius pixels.
            param.setMargins(mIndicatorMargin / 2, 0, mIndicatorMargin / 2, 0);
            imageView.setImageResource(R.drawable.indicator_container);
            mLinearLayout.addView(imageView, param);
        }
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mLinearLayout, layoutParams);

        if (mIndicatorView != null) {
            removeView(mIndicatorView);
        }

        // The foreground dot sits at the frame's left edge and scroll moves it with translationX
        // rather than through layout.
        ImageView indicatorView = new ImageView(getContext());
        layoutParams = new FrameLayout.LayoutParams(mIndicatorRadius, mIndicatorRadius);
        mIndicatorView = indicatorView;
        indicatorView.setImageResource(R.drawable.indicator_foreground);
        addView(indicatorView, layoutParams);

        scroll(0, 0);
    }

    public void scroll(int position,float positionOffset){
        mIndicatorPosition = position+positionOffset;

        if (mIndicatorView != null) {
            // For margin 8 and radius 12 at position 2.5: 4 + 20 * 2.5 = 54 px. Before init the
            // foreground view is null, so only the position is stored.
            float leftPadding = mIndicatorMargin / 2f + (mIndicatorMargin + mIndicatorRadius) * mIndicatorPosition;
            mIndicatorView.setTranslationX(leftPadding);
        }
    }
}
