/*
 * Binds each @InjectView field of a HomeItemView to the child view with the matching resource id,
 * and clears those fields again. inject looks up every id in source through the ButterKnife finder
 * and casts the found view to the field's declared type. reset nulls the same seventeen fields.
 * ButterKnife.inject on the view runs inject, so HomeItemView can only use these fields after that
 * call.
 */
package com.dorrotec.app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrilor.sdk.R;

/**
 * The type bound T lets one injector serve HomeItemView and any subclass, since only the shared
 * package-private fields are assigned.
 */
public class HomeItemView$$ViewInjector<T extends com.dorrotec.app.ui.HomeItemView> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids makes injection fail
   * rather than leave a field null. The quoted "field '...'" text names the field in that failure
   * message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The steps come in pairs: find the view by id, then cast it to the field's type and assign
    // it. Adding a field needs both lines plus a matching null in reset.
    view = finder.findRequiredView(source, R.id.list_item, "field 'mListItem'");
    target.mListItem = finder.castView(view, R.id.list_item, "field 'mListItem'");
    view = finder.findRequiredView(source, R.id.img_goods, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.img_goods, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.iv_promotion_icon, "field 'mPromotionImage'");
    target.mPromotionImage = finder.castView(view, R.id.iv_promotion_icon, "field 'mPromotionImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.title_sub, "field 'mTitleTextSub'");
    target.mTitleTextSub = finder.castView(view, R.id.title_sub, "field 'mTitleTextSub'");
    view = finder.findRequiredView(source, R.id.once_count, "field 'onceCount'");
    target.onceCount = finder.castView(view, R.id.once_count, "field 'onceCount'");
    view = finder.findRequiredView(source, R.id.real_money, "field 'realMoney'");
    target.realMoney = finder.castView(view, R.id.real_money, "field 'realMoney'");
    view = finder.findRequiredView(source, R.id.real_money_decimal, "field 'realMoneyDecimal'");
    target.realMoneyDecimal = finder.castView(view, R.id.real_money_decimal, "field 'realMoneyDecimal'");
    view = finder.findRequiredView(source, R.id.ll_bottom_moeny, "field 'linBottomMoney'");
    target.linBottomMoney = finder.castView(view, R.id.ll_bottom_moeny, "field 'linBottomMoney'");
    view = finder.findRequiredView(source, R.id.left_count, "field 'leftCount'");
    target.leftCount = finder.castView(view, R.id.left_count, "field 'leftCount'");
    view = finder.findRequiredView(source, R.id.control_area, "field 'mControlArea'");
    target.mControlArea = finder.castView(view, R.id.control_area, "field 'mControlArea'");
    view = finder.findRequiredView(source, R.id.control_sale_status_area, "field 'mControlSaleStatusArea'");
    target.mControlSaleStatusArea = finder.castView(view, R.id.control_sale_status_area, "field 'mControlSaleStatusArea'");
    view = finder.findRequiredView(source, R.id.sale_status_button, "field 'mSaleStatusButton'");
    target.mSaleStatusButton = finder.castView(view, R.id.sale_status_button, "field 'mSaleStatusButton'");
    view = finder.findRequiredView(source, R.id.tv_old_money, "field 'oldMoney'");
    target.oldMoney = finder.castView(view, R.id.tv_old_money, "field 'oldMoney'");
    view = finder.findRequiredView(source, R.id.old_rmb, "field 'mOldRmb'");
    target.mOldRmb = finder.castView(view, R.id.old_rmb, "field 'mOldRmb'");
    view = finder.findRequiredView(source, R.id.tuan_button, "field 'mTuanButton'");
    target.mTuanButton = finder.castView(view, R.id.tuan_button, "field 'mTuanButton'");
    view = finder.findRequiredView(source, R.id.control_tuan_area, "field 'mControlTuanArea'");
    target.mControlTuanArea = finder.castView(view, R.id.control_tuan_area, "field 'mControlTuanArea'");
  }

  /**
   * Drops every view reference set by inject, so the target no longer holds its old view tree. It
   * must list the same fields as inject, or some references would survive a reset.
   */
  @Override public void reset(T target) {
    target.mListItem = null;
    target.imageView = null;
    target.mPromotionImage = null;
    target.mTitleText = null;
    target.mTitleTextSub = null;
    target.onceCount = null;
    target.realMoney = null;
    target.realMoneyDecimal = null;
    target.linBottomMoney = null;
    target.leftCount = null;
    target.mControlArea = null;
    target.mControlSaleStatusArea = null;
    target.mSaleStatusButton = null;
    target.oldMoney = null;
    target.mOldRmb = null;
    target.mTuanButton = null;
    target.mControlTuanArea = null;
  }
}
