/*
 * Binds PricesView's name, value and amount-to-pay text fields to the views with those ids under
 * source. Each lookup fails with the quoted field name if the view is missing or cannot be cast.
 * reset nulls all three fields so the views can be released.
 */
package com.dorrotec.app.address;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class PricesView$$ViewInjector<T extends com.dorrotec.app.address.PricesView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.price_name_text, "field 'mPriceNameText'");
    target.mPriceNameText = finder.castView(view, R.id.price_name_text, "field 'mPriceNameText'");
    view = finder.findRequiredView(source, R.id.price_value_text, "field 'mPriceValueText'");
    target.mPriceValueText = finder.castView(view, R.id.price_value_text, "field 'mPriceValueText'");
    view = finder.findRequiredView(source, R.id.price_to_pay_text, "field 'mPriceToPayText'");
    target.mPriceToPayText = finder.castView(view, R.id.price_to_pay_text, "field 'mPriceToPayText'");
  }

  @Override public void reset(T target) {
    target.mPriceNameText = null;
    target.mPriceValueText = null;
    target.mPriceToPayText = null;
  }
}
