/*
 * Shows the cart total on a detail-page bar and hands its cart icon and plus/minus container to
 * callers through getters. setBadgeIcon pulls the total from the CartManager singleton. For a
 * logged-in user it reads mCartUpdate; otherwise it reads getFormatTotalPriceForDetail. It then
 * shows or hides the four price views as one group, and isBadgeNumberIsNull reads that state back
 * from the price view's visibility. initView must have run, as every constructor makes sure,
 * before any other method touches the views.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.util.StringUtils;
import com.dorrotec.app.util.Strings;

public class DetailCartView extends FrameLayout {

    private TextView mTotalSimpleDescription;
    private TextView mCartTotalPriceName;
    private TextView mCartTotalPrice;
    private TextView mCartTotalPriceDesc;
    private TextView mCartTotalPriceTab;
    private AnimationFrameLayout mCart;
    private FrameLayout mPlusMinusContainer;
    /**
     * Kept for inflation; each constructor assigns it before calling initView.
     */
    private Context mContext;

    public TextView getTotalSimpleDescription() {
        return mTotalSimpleDescription;
    }

    public DetailCartView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DetailCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public DetailCartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Inflates the bar's layout into this view and caches its children; the TextView,
     * AnimationFrameLayout and FrameLayout casts require the layout's ids to hold those types.
     */
    public void initView() {
        View view = View.inflate(mContext, R.layout.view_detail_cart, this);

        mTotalSimpleDescription = (TextView) view
                .findViewById(R.id.txt_goods_selected_num);
        mCartTotalPriceName = (TextView) view
                .findViewById(R.id.txt_cart_total_price_name);

        mCartTotalPriceTab = (TextView) view
                .findViewById(R.id.txt_cart_total_price_tab);
        mCartTotalPrice = (TextView) view
                .findViewById(R.id.txt_cart_total_price);
        mCartTotalPriceDesc = (TextView) view
                .findViewById(R.id.txt_cart_total_price_desc);

        mCart = (AnimationFrameLayout) view.findViewById(R.id.cart_icon);

        mPlusMinusContainer = (FrameLayout) view
                .findViewById(R.id.plus_minus_container);
    }

    public void setBadgeIcon(int icon) { // 这里的参数实际没用
        // Read once up front, so the null checks and the later read of totalMoney see the same
        // object.
        CartUpdate cartUpdate = CartManager.getInstance().mCartUpdate;

        CartManager.getInstance().getFormatTotalNum();

        if (CartManager.getInstance().isUserLogin()) {
            // Any missing link counts as no price and hides the whole group: a null update, a null
            // total or an empty totalMoney.
            if (cartUpdate == null || cartUpdate.total == null
                    || TextUtils.isEmpty(cartUpdate.total.totalMoney)) {

                mCartTotalPrice.setText("总价：¥0");
                mCartTotalPrice.setVisibility(View.INVISIBLE);
                mCartTotalPriceName.setVisibility(View.INVISIBLE);
                mCartTotalPriceTab.setVisibility(View.INVISIBLE);
                mCartTotalPriceDesc.setVisibility(View.INVISIBLE);

            } else {
                String totalPrice = cartUpdate.total.totalMoney;
                // The split result is read at indexes 0 and 1, so it must have at least two
                // entries: the first goes to the main price view, the second to the description
                // beside it.
                String[] priceArr = Strings.getPriceSplit(totalPrice);
                mCartTotalPrice.setText(priceArr[0]);
                mCartTotalPriceDesc.setText(priceArr[1]);
                mCartTotalPrice.setVisibility(View.VISIBLE);
                mCartTotalPriceName.setVisibility(View.VISIBLE);
                mCartTotalPriceTab.setVisibility(View.VISIBLE);
                mCartTotalPriceDesc.setVisibility(View.VISIBLE);
            }
        } else {
            // When not logged in, a null or empty formatted price is the only case that hides the
            // group.
            String price = CartManager.getInstance()
                    .getFormatTotalPriceForDetail();
            if (StringUtils.isNullOrEmpty(price)) {
                mCartTotalPrice.setVisibility(View.INVISIBLE);
                mCartTotalPriceName.setVisibility(View.INVISIBLE);
                mCartTotalPriceTab.setVisibility(View.INVISIBLE);
                mCartTotalPriceDesc.setVisibility(View.INVISIBLE);
            } else {
                mCartTotalPriceName.setVisibility(View.VISIBLE);
                mCartTotalPriceTab.setVisibility(View.VISIBLE);
                mCartTotalPrice.setVisibility(View.VISIBLE);
                mCartTotalPriceDesc.setVisibility(View.VISIBLE);
                String[] priceArr = Strings.getPriceSplit(price);
                mCartTotalPrice.setText(priceArr[0]);
                mCartTotalPriceDesc.setText(priceArr[1]);
            }
        }
    }

    /** The "badge" of this bar is its total price, which is hidden while there is none. */
    public boolean isBadgeNumberIsNull() {
        // Reflects the last setBadgeIcon call; before any call it reflects whatever visibility the
        // layout gives the price view.
        return mCartTotalPrice.getVisibility() != View.VISIBLE;
    }

    public AnimationFrameLayout getCartViewIcon() {
        return mCart;
    }

    public FrameLayout getPlusMinusContainer() {
        return mPlusMinusContainer;
    }

}
