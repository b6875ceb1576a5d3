/*
 * Binds one ValidatedOrder.Bonus into a coupon row: the texts come straight from the bonus
 * getters, and two flags on the bonus pick the rest of the look. isChecked chooses between two
 * check-icon drawables, and isUsable chooses one full set of text colours plus one row background.
 * The holder keeps no state of its own between binds, so each call to bindItemData must set every
 * view it touches.
 */
package com.dorrotec.app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.ValidatedOrder;
import com.elrilor.sdk.widget.recyclerview.viewholder.AbsViewHolder;

/**
 * Coupon row of ChooseCouponRecyclerAdapter, bound like the rows of ChooseCouponAdapter: checked
 * state picks the check icon; usability picks the colours and background and hides the check
 * icon for unusable coupons.
 */
public class ChooseCouponViewHolder extends AbsViewHolder {

    /**
     * View references looked up once in the constructor; bindItemData reuses them on every bind.
     */
    ImageView mCbCoupon;
    TextView mTvTime;
    TextView mTvFruitCouponYuan;
    TextView mTvFruitCouponPrice;
    TextView mTvFruitCouponTitleSub;
    TextView mTvFruitCouponTitle;

    public ChooseCouponViewHolder(View itemView, Context context) {
        super(itemView, context);
        mCbCoupon = (ImageView) itemView.findViewById(R.id.cecoupon_kuang);
        mTvTime = (TextView) itemView.findViewById(R.id.ce_coupon_middle2);
        mTvFruitCouponYuan = (TextView) itemView.findViewById(R.id.ce_coupon_left2);
        mTvFruitCouponPrice = (TextView) itemView.findViewById(R.id.choose_expandablelistview_adapter_fruitcouponprice);
        mTvFruitCouponTitleSub = (TextView) itemView.findViewById(R.id.ce_coupon_left5);
        mTvFruitCouponTitle = (TextView) itemView.findViewById(R.id.ce_coupon_left3);
    }

    @Override
    public void bindItemData(Object item) {
        // The cast throws ClassCastException if the adapter passes anything other than a
        // ValidatedOrder.Bonus.
        ValidatedOrder.Bonus bonus = (ValidatedOrder.Bonus) item;
        if (bonus.isChecked()) {
            mCbCoupon.setImageResource(2130837614);
        } else {
            mCbCoupon.setImageResource(2130837613);
        }
        // Concatenation with "" makes the discount a String, so setText shows its value; a
        // discount of 5 is shown as "5".
        mTvFruitCouponPrice.setText("" + bonus.getDiscount());
        mTvFruitCouponTitle.setText(bonus.getTitle());
        mTvFruitCouponTitleSub.setText(bonus.getSubTitle());
        mTvTime.setText(bonus.getDuration());
        // Both branches set every colour and the background, because a recycled row would
        // otherwise keep the previous coupon's look.
        if (bonus.isUsable()) {
            mCbCoupon.setVisibility(View.VISIBLE);
            // Usable coupons use one colour for the Yuan and price texts and another for the
            // title, subtitle and time texts.
            mTvFruitCouponYuan.setTextColor(mContext.getResources().getColor(2131493069));
            mTvFruitCouponPrice.setTextColor(mContext.getResources().getColor(2131493069));
            mTvFruitCouponTitle.setTextColor(mContext.getResources().getColor(2131492917));
            mTvFruitCouponTitleSub.setTextColor(mContext.getResources().getColor(2131492917));
            mTvTime.setTextColor(mContext.getResources().getColor(2131492917));
            itemView.setBackgroundResource(2130837589);
        } else {
            // INVISIBLE rather than GONE, so the row keeps the icon's space.
            mCbCoupon.setVisibility(View.INVISIBLE);
            // Unusable coupons show all five texts in one colour.
            mTvFruitCouponYuan.setTextColor(mContext.getResources().getColor(2131492915));
            mTvFruitCouponPrice.setTextColor(mContext.getResources().getColor(2131492915));
            mTvFruitCouponTitle.setTextColor(mContext.getResources().getColor(2131492915));
            mTvFruitCouponTitleSub.setTextColor(mContext.getResources().getColor(2131492915));
            mTvTime.setTextColor(mContext.getResources().getColor(2131492915));
            itemView.setBackgroundResource(2130837590);
        }
    }
}
