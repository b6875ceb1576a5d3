/*
 * Wires the nine annotated fields of FruitCouponView to views in its inflated layout during
 * ButterKnife.inject, and nulls all of them in reset. Each lookup uses findRequiredView, so an
 * absent id stops injection with an error naming the field, and castView converts the found view
 * to the field's declared type.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class FruitCouponView$$ViewInjector<T extends FruitCouponView> implements ButterKnife.Injector<T> {
  /**
   * Reached from ButterKnife.inject(this) in FruitCouponView.initView, with the view itself as the
   * source to search; the local view is reused for each lookup before being cast and stored.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558845, "field 'mTvFruitCouponLeft'");
    target.mTvFruitCouponLeft = finder.castView(view, 2131558845, "field 'mTvFruitCouponLeft'");
    view = finder.findRequiredView(source, 2131558842, "field 'mNoChooseLayout'");
    target.mNoChooseLayout = finder.castView(view, 2131558842, "field 'mNoChooseLayout'");
    view = finder.findRequiredView(source, 2131558847, "field 'mBackImage'");
    target.mBackImage = finder.castView(view, 2131558847, "field 'mBackImage'");
    view = finder.findRequiredView(source, 2131558846, "field 'mSelectLayout'");
    target.mSelectLayout = finder.castView(view, 2131558846, "field 'mSelectLayout'");
    view = finder.findRequiredView(source, 2131558844, "field 'mIvArrow'");
    target.mIvArrow = finder.castView(view, 2131558844, "field 'mIvArrow'");
    view = finder.findRequiredView(source, 2131558843, "field 'mTvFruitCouponNum'");
    target.mTvFruitCouponNum = finder.castView(view, 2131558843, "field 'mTvFruitCouponNum'");
    view = finder.findRequiredView(source, 2131558619, "field 'mTvFruitCouponYuan'");
    target.mTvFruitCouponYuan = finder.castView(view, 2131558619, "field 'mTvFruitCouponYuan'");
    view = finder.findRequiredView(source, 2131558622, "field 'mTvFruitCouponPrice'");
    target.mTvFruitCouponPrice = finder.castView(view, 2131558622, "field 'mTvFruitCouponPrice'");
    view = finder.findRequiredView(source, 2131558848, "field 'mTvFruitCouponContent'");
    target.mTvFruitCouponContent = finder.castView(view, 2131558848, "field 'mTvFruitCouponContent'");
  }

  /**
   * After reset every field is null, so calling any FruitCouponView setter before inject runs
   * again throws NullPointerException.
   */
  @Override public void reset(T target) {
    target.mTvFruitCouponLeft = null;
    target.mNoChooseLayout = null;
    target.mBackImage = null;
    target.mSelectLayout = null;
    target.mIvArrow = null;
    target.mTvFruitCouponNum = null;
    target.mTvFruitCouponYuan = null;
    target.mTvFruitCouponPrice = null;
    target.mTvFruitCouponContent = null;
  }
}
