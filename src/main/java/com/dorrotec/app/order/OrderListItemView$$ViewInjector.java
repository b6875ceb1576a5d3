/*
 * Connects the fields of an order list row to the views of its inflated layout, and later releases
 * them. inject looks up each view by its resource id in the given source, casts it to the field's
 * type and stores it on the target. reset sets each of those fields back to null. inject has to
 * run after the layout is inflated, and the target may use these fields only between inject and
 * reset.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.ui.JiShiSongProgressBar;
import com.dorrotec.app.ui.PercentView;
import com.dorrotec.app.ui.ProgressLineView;

/**
 * Generic over the row view class so the same binder serves it and any subclass, writing straight
 * to its package-visible fields.
 */
public class OrderListItemView$$ViewInjector<T extends com.dorrotec.app.order.OrderListItemView> implements ButterKnife.Injector<T> {
  /**
   * Each pair of calls finds one view and assigns it, and the quoted text names the field so a
   * failure message points at it. No lookup depends on another, so the order of the pairs has no
   * effect.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the source has no view with this id, so a layout lacking any of
    // these ids fails here in inject instead of leaving a null field.
    view = finder.findRequiredView(source, 2131558983, "field 'mOrderTimeTextView'");
    // castView turns the found view into the field's declared type; a view of another class makes
    // inject fail here.
    target.mOrderTimeTextView = finder.castView(view, 2131558983, "field 'mOrderTimeTextView'");
    view = finder.findRequiredView(source, 2131558984, "field 'mOrderNumberTextView'");
    target.mOrderNumberTextView = finder.castView(view, 2131558984, "field 'mOrderNumberTextView'");
    view = finder.findRequiredView(source, 2131558985, "field 'mOrderQuantityTextView'");
    target.mOrderQuantityTextView = finder.castView(view, 2131558985, "field 'mOrderQuantityTextView'");
    view = finder.findRequiredView(source, 2131558991, "field 'mOrderPriceTextView'");
    target.mOrderPriceTextView = finder.castView(view, 2131558991, "field 'mOrderPriceTextView'");
    view = finder.findRequiredView(source, 2131558986, "field 'mPickUpCodeTextView'");
    target.mPickUpCodeTextView = finder.castView(view, 2131558986, "field 'mPickUpCodeTextView'");
    view = finder.findRequiredView(source, 2131558995, "field 'mOrderComplainTextView'");
    target.mOrderComplainTextView = finder.castView(view, 2131558995, "field 'mOrderComplainTextView'");
    view = finder.findRequiredView(source, 2131558996, "field 'morderUninvalidButton'");
    target.morderUninvalidButton = finder.castView(view, 2131558996, "field 'morderUninvalidButton'");
    view = finder.findRequiredView(source, 2131558993, "field 'mOrderCommentTextView'");
    target.mOrderCommentTextView = finder.castView(view, 2131558993, "field 'mOrderCommentTextView'");
    view = finder.findRequiredView(source, 2131558994, "field 'order_balance'");
    target.order_balance = finder.castView(view, 2131558994, "field 'order_balance'");
    view = finder.findRequiredView(source, 2131558990, "field 'mProgressLineView'");
    target.mProgressLineView = finder.castView(view, 2131558990, "field 'mProgressLineView'");
    view = finder.findRequiredView(source, 2131558997, "field 'btn_zfb_pay'");
    target.btn_zfb_pay = finder.castView(view, 2131558997, "field 'btn_zfb_pay'");
    view = finder.findRequiredView(source, 2131558998, "field 'btn_wx_pay'");
    target.btn_wx_pay = finder.castView(view, 2131558998, "field 'btn_wx_pay'");
    view = finder.findRequiredView(source, 2131559000, "field 'tv_tip'");
    target.tv_tip = finder.castView(view, 2131559000, "field 'tv_tip'");
    view = finder.findRequiredView(source, 2131558988, "field 'tv_pay_count_down'");
    target.tv_pay_count_down = finder.castView(view, 2131558988, "field 'tv_pay_count_down'");
    view = finder.findRequiredView(source, 2131558989, "field 'll_pic'");
    target.ll_pic = finder.castView(view, 2131558989, "field 'll_pic'");
    view = finder.findRequiredView(source, 2131559001, "field 'll_jishisong'");
    target.ll_jishisong = finder.castView(view, 2131559001, "field 'll_jishisong'");
    view = finder.findRequiredView(source, 2131559003, "field 'v_jishisong'");
    target.v_jishisong = finder.castView(view, 2131559003, "field 'v_jishisong'");
    view = finder.findRequiredView(source, 2131559004, "field 'tv_jishisong'");
    target.tv_jishisong = finder.castView(view, 2131559004, "field 'tv_jishisong'");
    // v_bottom is declared as a plain View, so the found view is stored without a cast.
    target.v_bottom = finder.findRequiredView(source, 2131558999, "field 'v_bottom'");
    view = finder.findRequiredView(source, 2131558992, "field 'll_btns'");
    target.ll_btns = finder.castView(view, 2131558992, "field 'll_btns'");
    view = finder.findRequiredView(source, 2131559006, "field 'iv_car'");
    target.iv_car = finder.castView(view, 2131559006, "field 'iv_car'");
    view = finder.findRequiredView(source, 2131558987, "field 'iv_right_arrow1'");
    target.iv_right_arrow1 = finder.castView(view, 2131558987, "field 'iv_right_arrow1'");
    view = finder.findRequiredView(source, 2131559007, "field 'iv_right_arrow2'");
    target.iv_right_arrow2 = finder.castView(view, 2131559007, "field 'iv_right_arrow2'");
    view = finder.findRequiredView(source, 2131559005, "field 'tv_temp'");
    target.tv_temp = finder.castView(view, 2131559005, "field 'tv_temp'");
  }

  /**
   * Clears every field that inject set, so the target no longer holds its views; any use of them
   * before another inject meets null.
   */
  @Override public void reset(T target) {
    target.mOrderTimeTextView = null;
    target.mOrderNumberTextView = null;
    target.mOrderQuantityTextView = null;
    target.mOrderPriceTextView = null;
    target.mPickUpCodeTextView = null;
    target.mOrderComplainTextView = null;
    target.morderUninvalidButton = null;
    target.mOrderCommentTextView = null;
    target.order_balance = null;
    target.mProgressLineView = null;
    target.btn_zfb_pay = null;
    target.btn_wx_pay = null;
    target.tv_tip = null;
    target.tv_pay_count_down = null;
    target.ll_pic = null;
    target.ll_jishisong = null;
    target.v_jishisong = null;
    target.tv_jishisong = null;
    target.v_bottom = null;
    target.ll_btns = null;
    target.iv_car = null;
    target.iv_right_arrow1 = null;
    target.iv_right_arrow2 = null;
    target.tv_temp = null;
  }
}
