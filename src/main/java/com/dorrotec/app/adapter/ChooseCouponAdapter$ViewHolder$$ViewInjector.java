/*
 * Binds the six fields of ChooseCouponAdapter.ViewHolder to views through ButterKnife. inject
 * finds each view by id in the source, casts it to the field's type and assigns it. reset sets the
 * same six fields back to null. Each string names its field for ButterKnife's error message, which
 * it raises when a required view is missing or cannot be cast.
 */
package com.dorrotec.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ChooseCouponAdapter$ViewHolder$$ViewInjector<T extends ChooseCouponAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    /**
     * Each lookup is required, so a layout without any one of these ids makes inject throw before
     * the holder is used.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131558621, "field 'mCbCoupon'");
        target.mCbCoupon = (ImageView) finder.castView(view, 2131558621, "field 'mCbCoupon'");
        view = finder.findRequiredView(source, 2131558618, "field 'mTvTime'");
        target.mTvTime = (TextView) finder.castView(view, 2131558618, "field 'mTvTime'");
        view = finder.findRequiredView(source, 2131558619, "field 'mTvFruitCouponYuan'");
        target.mTvFruitCouponYuan = (TextView) finder.castView(view, 2131558619, "field 'mTvFruitCouponYuan'");
        view = finder.findRequiredView(source, 2131558622, "field 'mTvFruitCouponPrice'");
        target.mTvFruitCouponPrice = (TextView) finder.castView(view, 2131558622, "field 'mTvFruitCouponPrice'");
        view = finder.findRequiredView(source, 2131558617, "field 'mTvFruitCouponTitleSub'");
        target.mTvFruitCouponTitleSub = (TextView) finder.castView(view, 2131558617, "field 'mTvFruitCouponTitleSub'");
        view = finder.findRequiredView(source, 2131558615, "field 'mTvFruitCouponTitle'");
        target.mTvFruitCouponTitle = (TextView) finder.castView(view, 2131558615, "field 'mTvFruitCouponTitle'");
    }

    @Override public void reset(T target) {
        target.mCbCoupon = null;
        target.mTvTime = null;
        target.mTvFruitCouponYuan = null;
        target.mTvFruitCouponPrice = null;
        target.mTvFruitCouponTitleSub = null;
        target.mTvFruitCouponTitle = null;
    }
}
