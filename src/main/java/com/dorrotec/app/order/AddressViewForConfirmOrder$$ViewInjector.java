/*
 * ButterKnife binder for AddressViewForConfirmOrder. inject looks up name_text and address_text in
 * the source, requires both to exist, casts them and assigns the target's fields; reset sets both
 * fields back to null.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class AddressViewForConfirmOrder$$ViewInjector<T extends com.dorrotec.app.order.AddressViewForConfirmOrder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is only used in the error reported when the view is missing.
    view = finder.findRequiredView(source, R.id.name_text, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.name_text, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.address_text, "field 'mAddressText'");
    target.mAddressText = finder.castView(view, R.id.address_text, "field 'mAddressText'");
  }

  @Override public void reset(T target) {
    target.mNameText = null;
    target.mAddressText = null;
  }
}
