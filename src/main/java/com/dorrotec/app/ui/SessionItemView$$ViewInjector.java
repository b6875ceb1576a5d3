/*
 * Binds the sixteen views of a SessionItemView's inflated layout to that view's fields, and later
 * clears them again. ButterKnife.inject on the view reaches inject here. Inject looks up each id
 * under the given source, casts the found view to its field's type and stores it, and reset sets
 * those same fields back to null. The fields are package-private in SessionItemView, so this
 * class, in the same package, can assign them directly.
 */
package com.dorrotec.app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrilor.sdk.R;

public class SessionItemView$$ViewInjector<T extends SessionItemView> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a layout that lacks any of these ids stops injection
   * with an exception, and the quoted text names the field in that error. Each view is fetched and
   * then cast in a pair of calls that reuse the local view variable.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item, "field 'listItem'");
    // castView checks the found view against the field's type, here RelativeLayout, so an id bound
    // to a different widget class fails now rather than at first use.
    target.listItem = (RelativeLayout) finder.castView(view, R.id.list_item, "field 'listItem'");
    view = finder.findRequiredView(source, R.id.product_image, "field 'mGoodsImage'");
    target.mGoodsImage = (ImageView) finder.castView(view, R.id.product_image, "field 'mGoodsImage'");
    view = finder.findRequiredView(source, R.id.promotion_image, "field 'mPromotionImage'");
    target.mPromotionImage = (ImageView) finder.castView(view, R.id.promotion_image, "field 'mPromotionImage'");
    view = finder.findRequiredView(source, R.id.goods_title, "field 'mTitleText'");
    target.mTitleText = (TextView) finder.castView(view, R.id.goods_title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.sub_name, "field 'mSubName'");
    target.mSubName = (TextView) finder.castView(view, R.id.sub_name, "field 'mSubName'");
    view = finder.findRequiredView(source, R.id.sell_once_count, "field 'onceCount'");
    target.onceCount = (TextView) finder.castView(view, R.id.sell_once_count, "field 'onceCount'");
    view = finder.findRequiredView(source, R.id.left_count, "field 'leftCount'");
    target.leftCount = (TextView) finder.castView(view, R.id.left_count, "field 'leftCount'");
    view = finder.findRequiredView(source, R.id.price_two_decimal, "field 'buyPriceText'");
    target.buyPriceText = (TextView) finder.castView(view, R.id.price_two_decimal, "field 'buyPriceText'");
    view = finder.findRequiredView(source, R.id.price_decimal, "field 'buyPriceDecimalText'");
    target.buyPriceDecimalText = (TextView) finder.castView(view, R.id.price_decimal, "field 'buyPriceDecimalText'");
    view = finder.findRequiredView(source, R.id.price_old, "field 'oldPriceText'");
    target.oldPriceText = (TextView) finder.castView(view, R.id.price_old, "field 'oldPriceText'");
    view = finder.findRequiredView(source, R.id.rmb_old, "field 'mOldRmb'");
    target.mOldRmb = (TextView) finder.castView(view, R.id.rmb_old, "field 'mOldRmb'");
    view = finder.findRequiredView(source, R.id.tuan_button, "field 'mTuanButton'");
    target.mTuanButton = (TextView) finder.castView(view, R.id.tuan_button, "field 'mTuanButton'");
    // The three FrameLayout containers are bound like the rest; SessionItemView switches between
    // them by visibility when it binds data.
    view = finder.findRequiredView(source, R.id.control_tuan_area, "field 'mControlTuanArea'");
    target.mControlTuanArea = (FrameLayout) finder.castView(view, R.id.control_tuan_area, "field 'mControlTuanArea'");
    view = finder.findRequiredView(source, R.id.control_area, "field 'mControlArea'");
    target.mControlArea = (FrameLayout) finder.castView(view, R.id.control_area, "field 'mControlArea'");
    view = finder.findRequiredView(source, R.id.control_button, "field 'mControlButton'");
    target.mControlButton = (FrameLayout) finder.castView(view, R.id.control_button, "field 'mControlButton'");
    view = finder.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mButton = (TextView) finder.castView(view, R.id.button, "field 'mButton'");
  }

  /**
   * Nulls the same sixteen fields that inject filled, so the host view no longer holds its child
   * views; any of these fields read after this call is null.
   */
  @Override public void reset(T target) {
    target.listItem = null;
    target.mGoodsImage = null;
    target.mPromotionImage = null;
    target.mTitleText = null;
    target.mSubName = null;
    target.onceCount = null;
    target.leftCount = null;
    target.buyPriceText = null;
    target.buyPriceDecimalText = null;
    target.oldPriceText = null;
    target.mOldRmb = null;
    target.mTuanButton = null;
    target.mControlTuanArea = null;
    target.mControlArea = null;
    target.mControlButton = null;
    target.mButton = null;
  }
}
