/*
 * Binds the eight view fields of a CartNewGoodsItemView by resource id and clears them again.
 * inject looks each id up in the source through the ButterKnife finder, casts the found view to
 * the field's declared type and assigns it. reset nulls the same fields so the target drops its
 * view references. inject must run before code reads these fields.
 */
package com.dorrotec.app.cart;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class CartNewGoodsItemView$$ViewInjector<T extends CartNewGoodsItemView> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout that lacks any of these ids makes injection fail instead
   * of leaving a field null. The quoted text names the field in that failure message. Fields are
   * filled in order, so a failure partway leaves the earlier fields already set.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.item_name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.item_price, "field 'mPriceText'");
    target.mPriceText = finder.castView(view, R.id.item_price, "field 'mPriceText'");
    view = finder.findRequiredView(source, R.id.icon_plus_minus_container, "field 'mPlucMinusIconContainer'");
    target.mPlucMinusIconContainer = finder.castView(view, R.id.icon_plus_minus_container, "field 'mPlucMinusIconContainer'");
    view = finder.findRequiredView(source, R.id.item_goods_image, "field 'mGoodImage'");
    target.mGoodImage = finder.castView(view, R.id.item_goods_image, "field 'mGoodImage'");
    view = finder.findRequiredView(source, R.id.item_color, "field 'mUnitText'");
    target.mUnitText = finder.castView(view, R.id.item_color, "field 'mUnitText'");
    view = finder.findRequiredView(source, R.id.item_startprice, "field 'mTextTips'");
    target.mTextTips = finder.castView(view, R.id.item_startprice, "field 'mTextTips'");
    view = finder.findRequiredView(source, R.id.fl_masking, "field 'mFlMasking'");
    target.mFlMasking = finder.castView(view, R.id.fl_masking, "field 'mFlMasking'");
    view = finder.findRequiredView(source, R.id.item_remove, "field 'mItemRemove'");
    target.mItemRemove = finder.castView(view, R.id.item_remove, "field 'mItemRemove'");
  }

  /**
   * Nulls exactly the fields that inject fills. After this, guarded setters such as setTextTips
   * skip their work.
   */
  @Override public void reset(T target) {
    target.mNameText = null;
    target.mPriceText = null;
    target.mPlucMinusIconContainer = null;
    target.mGoodImage = null;
    target.mUnitText = null;
    target.mTextTips = null;
    target.mFlMasking = null;
    target.mItemRemove = null;
  }
}
