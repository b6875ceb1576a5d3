/*
 * Binds the views of ConfirmOrderActivity to its annotated fields. inject looks up each view by
 * resource id in the given source, casts it to the field's type and assigns it, and wires the
 * payment button to onPaymentButtonClicked; reset clears the same fields again. The activity calls
 * ButterKnife.inject right after setContentView, so inject only ever runs once the confirm-order
 * layout exists.
 */
package com.dorrotec.app.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrotec.app.R;

public class ConfirmOrderActivity$$ViewInjector<T extends ConfirmOrderActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails instead of returning null when an id is missing from the layout, and
   * the quoted field description is what the resulting error message names; castView likewise
   * reports a view whose type does not match the field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.store_address_info_title, "field 'mStoreAddressInfoTitle'");
    target.mStoreAddressInfoTitle = finder.castView(view, R.id.store_address_info_title, "field 'mStoreAddressInfoTitle'");
    view = finder.findRequiredView(source, R.id.delivery_method_title, "field 'mDeliveryMethodTitle'");
    target.mDeliveryMethodTitle = finder.castView(view, R.id.delivery_method_title, "field 'mDeliveryMethodTitle'");
    view = finder.findRequiredView(source, R.id.address_view, "field 'mAddressView'");
    target.mAddressView = finder.castView(view, R.id.address_view, "field 'mAddressView'");
    view = finder.findRequiredView(source, R.id.delivery_model_view, "field 'mDeliveryModeView'");
    target.mDeliveryModeView = finder.castView(view, R.id.delivery_model_view, "field 'mDeliveryModeView'");
    view = finder.findRequiredView(source, R.id.prices_view, "field 'mPricesView'");
    target.mPricesView = finder.castView(view, R.id.prices_view, "field 'mPricesView'");
    view = finder.findRequiredView(source, R.id.orderGoodsListView, "field 'mOrderGoodsListView'");
    target.mOrderGoodsListView = finder.castView(view, R.id.orderGoodsListView, "field 'mOrderGoodsListView'");
    view = finder.findRequiredView(source, R.id.free_order_goods_list_view, "field 'mFreeOrderGoodsListView'");
    target.mFreeOrderGoodsListView = finder.castView(view, R.id.free_order_goods_list_view, "field 'mFreeOrderGoodsListView'");
    view = finder.findRequiredView(source, R.id.free_goods_title, "field 'mFreeGoodsTitle'");
    target.mFreeGoodsTitle = finder.castView(view, R.id.free_goods_title, "field 'mFreeGoodsTitle'");
    // The payment button field is a plain View, so it is assigned without a cast; its
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding the tapped view to
    // the activity.
    view = finder.findRequiredView(source, R.id.payment_button, "field 'mPayButton' and method 'onPaymentButtonClicked'");
    target.mPayButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPaymentButtonClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fruit_coupon_view, "field 'mFruitCouponView'");
    target.mFruitCouponView = finder.castView(view, R.id.fruit_coupon_view, "field 'mFruitCouponView'");
  }

  /**
   * Nulls every field that inject assigned, including the payment button; the button's click
   * listener is left in place.
   */
  @Override public void reset(T target) {
    target.mStoreAddressInfoTitle = null;
    target.mDeliveryMethodTitle = null;
    target.mAddressView = null;
    target.mDeliveryModeView = null;
    target.mPricesView = null;
    target.mOrderGoodsListView = null;
    target.mFreeOrderGoodsListView = null;
    target.mFreeGoodsTitle = null;
    target.mPayButton = null;
    target.mFruitCouponView = null;
  }
}
