/*
 * Wires a CartFragment's thirteen view fields to views found under a source, and clears them
 * again. inject looks up each field's view with ButterKnife's Finder, casts it to the field's
 * declared type and stores it on the target; reset sets the same thirteen fields to null.
 * CartFragment calls ButterKnife.inject right after inflating its layout, so these fields are
 * filled before any of its other setup touches them.
 */
package com.dorrotec.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.address.AddressViewForCart;
import com.dorrotec.app.cart.CartNewView;

public class CartFragment$$ViewInjector<T extends CartFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup and its cast take the same id and a description naming the field, so a missing
   * view or a view of the wrong type is reported against that field. findRequiredView fails rather
   * than returning null, which lets the fragment use these fields without null checks once
   * injection has run.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558689, "field 'mAddressView'");
    target.mAddressView = finder.castView(view, 2131558689, "field 'mAddressView'");
    view = finder.findRequiredView(source, 2131558756, "field 'mRlRoot'");
    target.mRlRoot = finder.castView(view, 2131558756, "field 'mRlRoot'");
    view = finder.findRequiredView(source, 2131558758, "field 'goodsList'");
    target.goodsList = finder.castView(view, 2131558758, "field 'goodsList'");
    view = finder.findRequiredView(source, 2131558835, "field 'mIvNoLogin'");
    target.mIvNoLogin = finder.castView(view, 2131558835, "field 'mIvNoLogin'");
    view = finder.findRequiredView(source, 2131558836, "field 'mTvLogin'");
    target.mTvLogin = finder.castView(view, 2131558836, "field 'mTvLogin'");
    view = finder.findRequiredView(source, 2131558837, "field 'mRlLogin'");
    target.mRlLogin = finder.castView(view, 2131558837, "field 'mRlLogin'");
    view = finder.findRequiredView(source, 2131558838, "field 'mTvButtonTxt'");
    target.mTvButtonTxt = finder.castView(view, 2131558838, "field 'mTvButtonTxt'");
    // mWithoutGoodsView is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, 2131558754, "field 'mWithoutGoodsView'");
    target.mWithoutGoodsView = view;
    view = finder.findRequiredView(source, 2131558759, "field 'mCartNewView'");
    target.mCartNewView = finder.castView(view, 2131558759, "field 'mCartNewView'");
    view = finder.findRequiredView(source, 2131558760, "field 'mCannotDeliverView'");
    target.mCannotDeliverView = finder.castView(view, 2131558760, "field 'mCannotDeliverView'");
    view = finder.findRequiredView(source, 2131558761, "field 'mShowDeliveryZoneButton'");
    target.mShowDeliveryZoneButton = finder.castView(view, 2131558761, "field 'mShowDeliveryZoneButton'");
    view = finder.findRequiredView(source, 2131558573, "field 'mCannotDeliverText'");
    target.mCannotDeliverText = finder.castView(view, 2131558573, "field 'mCannotDeliverText'");
    view = finder.findRequiredView(source, 2131558757, "field 'mContentView'");
    target.mContentView = finder.castView(view, 2131558757, "field 'mContentView'");
  }

  /**
   * Drops every reference that inject set. Code that runs afterwards sees null, which is why
   * several fragment methods check these fields before using them.
   */
  @Override public void reset(T target) {
    target.mAddressView = null;
    target.mRlRoot = null;
    target.goodsList = null;
    target.mIvNoLogin = null;
    target.mTvLogin = null;
    target.mRlLogin = null;
    target.mTvButtonTxt = null;
    target.mWithoutGoodsView = null;
    target.mCartNewView = null;
    target.mCannotDeliverView = null;
    target.mShowDeliveryZoneButton = null;
    target.mCannotDeliverText = null;
    target.mContentView = null;
  }
}
