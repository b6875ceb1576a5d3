/*
 * Binds the delivery view's text field to its child view during ButterKnife.inject, stopping with
 * an error naming the field if the id is absent, and clears the field on reset.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DeliveryModelNewView$$ViewInjector<T extends DeliveryModelNewView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558636, "field 'mDeliveryText'");
    target.mDeliveryText = finder.castView(view, 2131558636, "field 'mDeliveryText'");
  }

  @Override public void reset(T target) {
    target.mDeliveryText = null;
  }
}
