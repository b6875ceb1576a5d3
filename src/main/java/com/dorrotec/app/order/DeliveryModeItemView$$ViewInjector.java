/*
 * ButterKnife binder for DeliveryModeItemView. inject requires delivery_text and check_image to
 * exist in the source, casts them and assigns them to the target; reset clears both references.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class DeliveryModeItemView$$ViewInjector<T extends com.dorrotec.app.order.DeliveryModeItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.delivery_text, "field 'mDeliveryText'");
    target.mDeliveryText = finder.castView(view, R.id.delivery_text, "field 'mDeliveryText'");
    view = finder.findRequiredView(source, R.id.check_image, "field 'mCheckImage'");
    target.mCheckImage = finder.castView(view, R.id.check_image, "field 'mCheckImage'");
  }

  @Override public void reset(T target) {
    target.mDeliveryText = null;
    target.mCheckImage = null;
  }
}
