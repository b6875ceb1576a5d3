/*
 * Shows one cart line item and keeps its quantity controls in step. setQuantity redraws the plus
 * and minus buttons, the row fade, the count and the price from the stored goods item. The views
 * are bound by the injector, and mGoodsItem must be set before setQuantity or getGoodsItemId is
 * called.
 */
package com.dorrotec.app.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.ui.wheelview.BaseFragmentFrameLayout;

public class CartGoodsItemView extends BaseFragmentFrameLayout
        implements GoodsItemPresenter {
    @InjectView(R.id.name_text)            TextView   mNameText;
    @InjectView(R.id.price_text)           TextView   mPriceText;
    @InjectView(R.id.quantity_text)        TextView   mQuantityText;
    @InjectView(R.id.plus_button)          ImageView mPlusButton;
    @InjectView(R.id.minus_button)         ImageView mMinusButton;
    @InjectView(R.id.item_container)       View       mItemContainer;
    @InjectView(R.id.divider_view)         View       mDividerView;

    protected GoodsItem mGoodsItem;
    protected int       mQuantity;
    protected ButtonListener mButtonListener;

    protected CartGoodsItemView() {
        super(null);
    }

    /**
     * Hides the divider with INVISIBLE rather than GONE, so the item keeps the same height either
     * way.
     */
    public void setShowDividerBelow(boolean showDividerBelow) {
        mDividerView.setVisibility(showDividerBelow ? View.VISIBLE
                : View.INVISIBLE);
    }

    @Override
    public void setQuantity(int quantity) {
        mQuantity = quantity;

        // Gift items keep their plus button as is
        if (mGoodsItem.typeGift == null) {
            // For example, with shouldBuyCount 3, a quantity of 2 leaves plus active and a
            // quantity of 3 disables it.
            boolean isPlusEnable = quantity < mGoodsItem.shouldBuyCount;
            mPlusButton.setClickable(isPlusEnable);
            mPlusButton.setImageResource(isPlusEnable ? R.drawable.btn_inc_allow
                    : R.drawable.btn_inc_disable);
        }
        boolean isMinusEnable = (quantity > 0);
        mMinusButton.setClickable(isMinusEnable);
        mMinusButton.setImageResource(isMinusEnable ? R.drawable.btn_dec_allow
                : R.drawable.btn_dec_disable);
        // A zero quantity fades the row to 40% opacity and disables minus as well.
        mItemContainer.setAlpha(quantity > 0 ? 1.0f : 0.4f);
        mQuantityText.setText(String.valueOf(quantity));
        // unitPrice is a string parsed as a float and shown with two decimals, so "12.5" becomes
        // "12.50" after the prefix. A non-numeric value throws NumberFormatException, and the
        // decimal separator follows the default locale.
        mPriceText.setText("\u00a5 "
                + String.format("%.2f", Float.parseFloat(mGoodsItem.unitPrice)));
    }

    @Override
    public void setButtonListener(ButtonListener listener) {
        mButtonListener = listener;
    }

    @Override
    public int getGoodsItemId() {
        return mGoodsItem.id;
    }
}
