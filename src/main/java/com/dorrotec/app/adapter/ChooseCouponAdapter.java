/*
 * Lists order coupons (ValidatedOrder.Bonus) in a ListView, binding row views to a holder through
 * ButterKnife. Each row shows a check image for isChecked, then the discount, title, subtitle and
 * duration. isUsable sets the style: a usable coupon shows its check image and gets one colour set
 * and background, while an unusable one hides the check image and gets a single grey-style colour
 * on all text and a second background. The constructor is protected and passes null to
 * ArrayListAdapter.
 */
package com.dorrotec.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.ValidatedOrder;

public class ChooseCouponAdapter extends ArrayListAdapter<ValidatedOrder.Bonus> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = mContext.getLayoutInflater();
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(2130968619, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The check image is set on every bind from the item's state, so a recycled row never
        // keeps the previous coupon's image.
        if (mList.get(position).isChecked()) {
            holder.mCbCoupon.setImageResource(2130837614);
        } else {
            holder.mCbCoupon.setImageResource(2130837613);
        }
        // Concatenating with "" turns the discount into a String, so setText shows the value as
        // text and never treats an int as a resource id.
        holder.mTvFruitCouponPrice.setText("" + mList.get(position).getDiscount());
        holder.mTvFruitCouponTitle.setText(mList.get(position).getTitle());
        holder.mTvFruitCouponTitleSub.setText(mList.get(position).getSubTitle());
        holder.mTvTime.setText(mList.get(position).getDuration());
        // Both branches set every colour, the check visibility and the background, so a recycled
        // row keeps no style from a coupon of the other kind.
        if (mList.get(position).isUsable()) {
            holder.mCbCoupon.setVisibility(View.VISIBLE);
            holder.mTvFruitCouponYuan.setTextColor(mContext.getResources().getColor(2131493069));
            holder.mTvFruitCouponPrice.setTextColor(mContext.getResources().getColor(2131493069));
            holder.mTvFruitCouponTitle.setTextColor(mContext.getResources().getColor(2131492917));
            holder.mTvFruitCouponTitleSub.setTextColor(mContext.getResources().getColor(2131492917));
            holder.mTvTime.setTextColor(mContext.getResources().getColor(2131492917));
            convertView.setBackgroundResource(2130837589);
        } else {
            // INVISIBLE keeps the check image's space, so usable and unusable rows line up the
            // same way.
            holder.mCbCoupon.setVisibility(View.INVISIBLE);
            holder.mTvFruitCouponYuan.setTextColor(mContext.getResources().getColor(2131492915));
            holder.mTvFruitCouponPrice.setTextColor(mContext.getResources().getColor(2131492915));
            holder.mTvFruitCouponTitle.setTextColor(mContext.getResources().getColor(2131492915));
            holder.mTvFruitCouponTitleSub.setTextColor(mContext.getResources().getColor(2131492915));
            holder.mTvTime.setTextColor(mContext.getResources().getColor(2131492915));
            convertView.setBackgroundResource(2130837590);
        }
        return convertView;
    }

    protected ChooseCouponAdapter() {
        super(null);
    }

    public static class ViewHolder {
        @InjectView(R.id.cecoupon_kuang)
        ImageView mCbCoupon;
        @InjectView(R.id.ce_coupon_middle2)
        TextView mTvTime;
        @InjectView(R.id.ce_coupon_left2)
        TextView mTvFruitCouponYuan;
        @InjectView(R.id.choose_expandablelistview_adapter_fruitcouponprice)
        TextView mTvFruitCouponPrice;
        @InjectView(R.id.ce_coupon_left5)
        TextView mTvFruitCouponTitleSub;
        @InjectView(R.id.ce_coupon_left3)
        TextView mTvFruitCouponTitle;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
