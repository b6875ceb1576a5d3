/*
 * Two-tab switch over a list of DeliveryModeTab items, drawn as a background bar with a cursor
 * view that slides between a left and a right label. setTabItem configures one or two tabs and
 * hides the view for none; setCurrentTab and label clicks both go through doChangeTab, which
 * informs the OnTabListener and moves the cursor. isScrollTop swaps drawables and alpha between
 * two looks, and mIsLeftTab tracks the cursor's side so it animates only when the side changes.
 */
package com.dorrotec.app.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.DeliveryModeTab;

import java.util.List;

/**
 * 配送时间选择
 */
public class DeliveryTabView extends FrameLayout implements View.OnClickListener {
    private TextView mTextLeftTab;
    private TextView mTextRightTab;
    private View mViewBg;
    private View mViewCursor;
    /**
     * True while the cursor sits on the left tab; starts true and is reset to true by setTabItem.
     */
    private boolean mIsLeftTab;
    private OnTabListener mOnTabListener;
    private List<DeliveryModeTab> mTabs;
    /**
     * Set by setTabItem; in single mode every tab change reports the first tab.
     */
    private boolean isSingleTab;
    private boolean isScrollTop;

    public DeliveryTabView(Context context) {
        super(context);
        initView();
    }

    public DeliveryTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DeliveryTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setOnTabListener(OnTabListener l) {
        this.mOnTabListener = l;
    }

    /**
     * The flag is also read by setTabItem, so calling this before setting two tabs decides their
     * first look: pressed drawables at full alpha when on top, normal drawables at alpha 0.2
     * otherwise.
     */
    public void isScrollTop(boolean isTop) {
        isScrollTop=isTop;
        if(isScrollTop){
            mViewCursor.setBackgroundResource(R.drawable.bg_shop_cart_go_cursor2);
            mViewBg.setBackgroundResource(R.drawable.bg_switch_delivery_pressed);
            if(isSingleTab){
                mViewBg.setAlpha(1f);
            }else{
                mViewBg.setAlpha(1f);
            }
        }else{
            mViewCursor.setBackgroundResource(R.drawable.bg_shop_cart_go_cursor1);
            mViewBg.setBackgroundResource(R.drawable.bg_switch_delivery_normal);
            mViewBg.setAlpha(0.2f);
        }
    }

    /**
     * Matches by key against the first two tabs and places the cursor without animation; a key
     * matching neither leaves state unchanged and the listener is not called.
     */
    public void setCurrentTab(DeliveryModeTab currentTab) {
        if(mTabs==null || mTabs.size() == 0 || currentTab == null) {
            return;
        }
        if(mTabs.get(0).getKey().equals(currentTab.getKey())){//跟左边的tab的一样
            mViewCursor.setTranslationX(0);
            doChangeTab(true,false);
        }else if(mTabs.size() > 1 && mTabs.get(1).getKey().equals(currentTab.getKey())){//跟右边的tab的一样
            // The cursor's own width is its step to the right tab, so before layout, when getWidth
            // is 0, it stays at the left.
            mViewCursor.setTranslationX(mViewCursor.getWidth());
            doChangeTab(false,false);
        }
    }

    /**
     * Only sizes 1 and 2 are configured; with three or more tabs the view is shown but keeps its
     * previous setup while mTabs holds the new list.
     */
    public void setTabItem(List<DeliveryModeTab> mValue) {
        mTabs = mValue;
        if(mValue == null || mValue.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if(mValue.size() == 1) {
            mViewCursor.setVisibility(View.GONE);
            mTextRightTab.setVisibility(View.GONE);
            LayoutParams layoutParams = (LayoutParams) mViewBg.getLayoutParams();
            // The background takes the left label's layout width, e.g. 80px for one tab against
            // 160px for two, so it fits under the visible labels.
            layoutParams.width = mTextLeftTab.getLayoutParams().width;
            mViewBg.setLayoutParams(layoutParams);
            mTextLeftTab.setText(mValue.get(0).getName());
            isSingleTab = true;
            mIsLeftTab = true;
            // Disabling the only label stops it from handling clicks.
            mTextLeftTab.setEnabled(false);
        } else if(mValue.size() == 2) {
            mViewCursor.setVisibility(View.VISIBLE);
            mViewCursor.setTranslationX(0);
            mTextRightTab.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = (LayoutParams) mViewBg.getLayoutParams();
            layoutParams.width = mTextLeftTab.getLayoutParams().width * 2;
            mViewBg.setLayoutParams(layoutParams);
            mTextLeftTab.setText(mValue.get(0).getName());
            mTextRightTab.setText(mValue.get(1).getName());
            if(isScrollTop){
                mViewCursor.setBackgroundResource(R.drawable.bg_shop_cart_go_cursor2);
                mViewBg.setBackgroundResource(R.drawable.bg_switch_delivery_pressed);
                mViewBg.setAlpha(1f);
            }else{
                mViewCursor.setBackgroundResource(R.drawable.bg_shop_cart_go_cursor1);
                mViewBg.setBackgroundResource(R.drawable.bg_switch_delivery_normal);
                mViewBg.setAlpha(0.2f);
            }
            isSingleTab = false;
            // The cursor was put back at translationX 0 above, so the flag matches and the next
            // change to the right animates.
            mIsLeftTab = true;
            mTextLeftTab.setEnabled(true);
        }
        postInvalidate();
    }

    private void initView() {
        // Inflates delivery_tab_bar into this FrameLayout; the background starts at twice the
        // label width, as for two tabs.
        LayoutInflater.from(getContext()).inflate(R.layout.delivery_tab_bar, this);
        mViewCursor = findViewById(R.id.delivery_tab_cursor);
        mViewBg = findViewById(R.id.delivery_tab_bg);
        mTextLeftTab = (TextView) findViewById(R.id.cart_delivery_tab_now);
        mTextRightTab = (TextView) findViewById(R.id.cart_delivery_tab_later);
        mTextLeftTab.setOnClickListener(this);
        mTextRightTab.setOnClickListener(this);
        LayoutParams layoutParams = (LayoutParams) mViewBg.getLayoutParams();
        int textWidth = mTextLeftTab.getLayoutParams().width;
        layoutParams.width = textWidth * 2;
        mViewBg.setLayoutParams(layoutParams);
        mIsLeftTab = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart_delivery_tab_now:
                doChangeTab(true,true);
                break;
            case R.id.cart_delivery_tab_later:
                doChangeTab(false,true);
                break;
            default:
                break;
        }
    }

    /**
     * The listener is told on each call, even when the side does not change, so tapping the
     * current tab reports it again. The cursor moves only when the side flips: with animation it
     * slides over 300 ms between 0 and its own width, without it the caller has already set
     * translationX. In single mode mTabs.get(0) is reported whatever isLeft is.
     */
    private void doChangeTab(boolean isLeft,boolean isAnimation) {
        if(isSingleTab) {//单个Tab
            if(null != mOnTabListener) {
                mOnTabListener.onTabChanged(OnTabListener.TabItem.LEFT, mTabs.get(0));
            }
        } else {
            if(isLeft) {
                if(null != mOnTabListener) {
                    mOnTabListener.onTabChanged(OnTabListener.TabItem.LEFT, mTabs.get(0));
                }
            } else {
                if(null != mOnTabListener) {
                    mOnTabListener.onTabChanged(OnTabListener.TabItem.RIGHT, mTabs.get(1));
                }
            }
            if(mIsLeftTab != isLeft) {
                if(isLeft) {
                    if(isAnimation) {
                        ObjectAnimator.ofFloat(mViewCursor, "translationX", mViewCursor .getWidth(), 0).setDuration(300).start();
                    }
                } else {
                    if(isAnimation) {
                        ObjectAnimator.ofFloat(mViewCursor, "translationX", 0, mViewCursor .getWidth()).setDuration(300).start();
                    }
                }
                mIsLeftTab = isLeft;
            }
        }
    }

    public interface OnTabListener {
        enum TabItem{
            LEFT,RIGHT
        }
        void onTabChanged(TabItem tabItem, DeliveryModeTab deliveryModeTab);

    }
}
