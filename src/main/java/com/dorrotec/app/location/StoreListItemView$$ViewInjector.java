/*
 * Looks up the store name and distance text views of a StoreListItemView by id and assigns them to
 * its fields; reset clears both.
 */
package com.dorrotec.app.location;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class StoreListItemView$$ViewInjector<T extends StoreListItemView> implements ButterKnife.Injector<T> {
  /**
   * Each lookup throws if its id is missing from the inflated layout, and the message names the
   * field.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.store_name_text, "field 'mStoreNameTextView'");
    target.mStoreNameTextView = finder.castView(view, R.id.store_name_text, "field 'mStoreNameTextView'");
    view = finder.findRequiredView(source, R.id.distance_text, "field 'mDistanceTextView'");
    target.mDistanceTextView = finder.castView(view, R.id.distance_text, "field 'mDistanceTextView'");
  }

  @Override public void reset(T target) {
    target.mStoreNameTextView = null;
    target.mDistanceTextView = null;
  }
}
