/*
 * Binds the widget fields of SwitchAddressView to views found in a source object, and clears them
 * again. inject looks up each view by its id, and casts it when the field is narrower than View.
 * reset nulls every field that inject sets, so the target stops holding those views.
 */
package com.dorrotec.app.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SwitchAddressView$$ViewInjector<T extends com.dorrotec.app.address.SwitchAddressView> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an exception when the id is not found. The quoted field name in
   * each call only feeds that error message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558582, "field 'tv_city'");
    target.tv_city = finder.castView(view, 2131558582, "field 'tv_city'");
    view = finder.findRequiredView(source, 2131558585, "field 'poiListView'");
    target.poiListView = finder.castView(view, 2131558585, "field 'poiListView'");
    // loading_view, ll_list and ll_right are declared as plain View, so no castView step is
    // needed.
    target.loading_view = finder.findRequiredView(source, 2131558580, "field 'loading_view'");
    target.ll_list = finder.findRequiredView(source, 2131558584, "field 'll_list'");
    target.ll_right = finder.findRequiredView(source, 2131558583, "field 'll_right'");
    view = finder.findRequiredView(source, 2131558576, "field 'iv_back'");
    target.iv_back = finder.castView(view, 2131558576, "field 'iv_back'");
    view = finder.findRequiredView(source, 2131558586, "field 'mTextCreateAddress'");
    target.mTextCreateAddress = finder.castView(view, 2131558586, "field 'mTextCreateAddress'");
    view = finder.findRequiredView(source, 2131558578, "field 'mImageGoPickUp'");
    target.mImageGoPickUp = finder.castView(view, 2131558578, "field 'mImageGoPickUp'");
  }

  /**
   * Call this only after inject. The target's fields are unusable until inject runs again.
   */
  @Override public void reset(T target) {
    target.tv_city = null;
    target.poiListView = null;
    target.loading_view = null;
    target.ll_list = null;
    target.ll_right = null;
    target.iv_back = null;
    target.mTextCreateAddress = null;
    target.mImageGoPickUp = null;
  }
}
