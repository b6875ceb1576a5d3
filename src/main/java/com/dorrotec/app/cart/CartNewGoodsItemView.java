/*
 * Item view for a cart goods row whose child views are fields injected by resource id, with a
 * setter for the tips text. The fields are package-visible so the generated injector can assign
 * them.
 */
package com.dorrotec.app.cart;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.ui.wheelview.BaseFragmentFrameLayout;

public class CartNewGoodsItemView extends BaseFragmentFrameLayout {
    @InjectView(R.id.item_name)
    TextView mNameText;
    @InjectView(R.id.item_price)
    TextView mPriceText;

    @InjectView(R.id.icon_plus_minus_container)
    LinearLayout mPlucMinusIconContainer;
    @InjectView(R.id.item_goods_image)
    ImageView mGoodImage;
    @InjectView(R.id.item_color)
    TextView mUnitText;
    @InjectView(R.id.item_startprice)
    TextView mTextTips;
    @InjectView(R.id.fl_masking)
    FrameLayout mFlMasking;
    @InjectView(R.id.item_remove)
    ImageView mItemRemove;

    protected CartNewGoodsItemView() {
        super(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setShowDividerBelow(boolean v) {

    }

    /**
     * mTextTips is null until injection has run and again after reset, so a call in either state
     * does nothing instead of crashing.
     */
    public void setTextTips(String tips) {
        if (null != mTextTips) {
            mTextTips.setText(tips);
        }
    }
}
