/*
 * Generated view binding for PricesView: inject looks up three required child views of source by
 * id, casts each and stores it in the matching field of target, and reset clears those fields to
 * null so the views are no longer held after unbinding.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PricesView$$ViewInjector<T extends PricesView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131559021, "field 'mPriceNameText'");
    target.mPriceNameText = finder.castView(view, 2131559021, "field 'mPriceNameText'");
    view = finder.findRequiredView(source, 2131559022, "field 'mPriceValueText'");
    target.mPriceValueText = finder.castView(view, 2131559022, "field 'mPriceValueText'");
    view = finder.findRequiredView(source, 2131559023, "field 'mPriceToPayText'");
    target.mPriceToPayText = finder.castView(view, 2131559023, "field 'mPriceToPayText'");
  }

  /**
   * Undoes inject by nulling the same three fields; after this, any method that uses them needs
   * another inject first.
   */
  @Override public void reset(T target) {
    target.mPriceNameText = null;
    target.mPriceValueText = null;
    target.mPriceToPayText = null;
  }
}
