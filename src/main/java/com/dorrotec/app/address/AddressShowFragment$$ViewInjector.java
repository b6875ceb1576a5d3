/*
 * Sets AddressShowFragment.mAddressView to the addressview view found in source, failing if
 * absent, and nulls it on reset.
 */
package com.dorrotec.app.address;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class AddressShowFragment$$ViewInjector<T extends AddressShowFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addressview, "field 'mAddressView'");
    target.mAddressView = finder.castView(view, R.id.addressview, "field 'mAddressView'");
  }

  @Override public void reset(T target) {
    target.mAddressView = null;
  }
}
