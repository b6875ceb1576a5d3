/*
 * Wires the view fields of a GoodsView: inject looks up each child of the inflated layout by its
 * numeric id and stores it, cast to the field's declared type, in the matching package-private
 * field, and reset sets those same 18 fields back to null. ButterKnife.inject(this) in
 * GoodsView.initGoodsView runs inject right after the layout is inflated, so each id must be
 * present in that layout at that point. The string passed with each id only names the field in the
 * error raised when a lookup or cast fails.
 */
package com.dorrotec.app.goods;

import android.view.View;

import butterknife.ButterKnife;

public class GoodsView$$ViewInjector<T extends com.dorrotec.app.goods.GoodsView> implements ButterKnife.Injector<T> {
  /**
   * Each lookup goes through findRequiredView, so a child missing from source makes the whole
   * injection fail instead of leaving a null field; castView then converts the found View to the
   * field's type, for example TextView for mTitleText, and reports a mismatch under the same field
   * name. The order of the pairs does not matter, since each pair writes only its own field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558849, "field 'mGoodsImage'");
    target.mGoodsImage = finder.castView(view, 2131558849, "field 'mGoodsImage'");
    view = finder.findRequiredView(source, 2131558850, "field 'mTextArea'");
    target.mTextArea = finder.castView(view, 2131558850, "field 'mTextArea'");
    view = finder.findRequiredView(source, 2131558860, "field 'mControlArea'");
    target.mControlArea = finder.castView(view, 2131558860, "field 'mControlArea'");
    view = finder.findRequiredView(source, 2131558863, "field 'mControlTuanArea'");
    target.mControlTuanArea = finder.castView(view, 2131558863, "field 'mControlTuanArea'");
    view = finder.findRequiredView(source, 2131558851, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, 2131558851, "field 'mTitleText'");
    view = finder.findRequiredView(source, 2131558852, "field 'mSubName'");
    target.mSubName = finder.castView(view, 2131558852, "field 'mSubName'");
    view = finder.findRequiredView(source, 2131558858, "field 'mPriceTextTag'");
    target.mPriceTextTag = finder.castView(view, 2131558858, "field 'mPriceTextTag'");
    view = finder.findRequiredView(source, 2131558650, "field 'mPriceText'");
    target.mPriceText = finder.castView(view, 2131558650, "field 'mPriceText'");
    view = finder.findRequiredView(source, 2131558859, "field 'mPriceTextDesc'");
    target.mPriceTextDesc = finder.castView(view, 2131558859, "field 'mPriceTextDesc'");
    view = finder.findRequiredView(source, 2131558853, "field 'mStatusText'");
    target.mStatusText = finder.castView(view, 2131558853, "field 'mStatusText'");
    view = finder.findRequiredView(source, 2131558856, "field 'mStockText'");
    target.mStockText = finder.castView(view, 2131558856, "field 'mStockText'");
    view = finder.findRequiredView(source, 2131558854, "field 'mSpaceText'");
    target.mSpaceText = finder.castView(view, 2131558854, "field 'mSpaceText'");
    view = finder.findRequiredView(source, 2131558857, "field 'mOriginalPriceText'");
    target.mOriginalPriceText = finder.castView(view, 2131558857, "field 'mOriginalPriceText'");
    view = finder.findRequiredView(source, 2131558645, "field 'mPromotionImage'");
    target.mPromotionImage = finder.castView(view, 2131558645, "field 'mPromotionImage'");
    view = finder.findRequiredView(source, 2131558864, "field 'mTuanButton'");
    target.mTuanButton = finder.castView(view, 2131558864, "field 'mTuanButton'");
    view = finder.findRequiredView(source, 2131558865, "field 'countDown'");
    target.countDown = finder.castView(view, 2131558865, "field 'countDown'");
    view = finder.findRequiredView(source, 2131558861, "field 'mControlButton'");
    target.mControlButton = finder.castView(view, 2131558861, "field 'mControlButton'");
    view = finder.findRequiredView(source, 2131558862, "field 'mButton'");
    target.mButton = finder.castView(view, 2131558862, "field 'mButton'");
  }

  /**
   * Clears exactly the 18 fields that inject assigns, so the target no longer holds references to
   * its child views; a field added to inject needs a matching null assignment here.
   */
  @Override public void reset(T target) {
    target.mGoodsImage = null;
    target.mTextArea = null;
    target.mControlArea = null;
    target.mControlTuanArea = null;
    target.mTitleText = null;
    target.mSubName = null;
    target.mPriceTextTag = null;
    target.mPriceText = null;
    target.mPriceTextDesc = null;
    target.mStatusText = null;
    target.mStockText = null;
    target.mSpaceText = null;
    target.mOriginalPriceText = null;
    target.mPromotionImage = null;
    target.mTuanButton = null;
    target.countDown = null;
    target.mControlButton = null;
    target.mButton = null;
  }
}
