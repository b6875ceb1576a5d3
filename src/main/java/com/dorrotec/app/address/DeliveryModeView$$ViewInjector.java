/*
 * Binds a DeliveryModeView's text and arrow fields to the views with those ids under source, and
 * fails with the quoted field name if either view is missing or of the wrong type. reset clears
 * both fields so the views can be released.
 */
package com.dorrotec.app.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class DeliveryModeView$$ViewInjector<T extends com.dorrotec.app.address.DeliveryModeView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delivery_text, "field 'mDeliveryText'");
    target.mDeliveryText = finder.castView(view, R.id.delivery_text, "field 'mDeliveryText'");
    view = finder.findRequiredView(source, R.id.right_arrow, "field 'mRightArrow'");
    target.mRightArrow = finder.castView(view, R.id.right_arrow, "field 'mRightArrow'");
  }

  @Override public void reset(T target) {
    target.mDeliveryText = null;
    target.mRightArrow = null;
  }
}
