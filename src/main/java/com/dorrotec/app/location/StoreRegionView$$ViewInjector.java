/*
 * Finds the region name text and the expand arrow image of a StoreRegionView by id and casts them
 * to TextView and ImageView. reset nulls both fields.
 */
package com.dorrotec.app.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class StoreRegionView$$ViewInjector<T extends StoreRegionView> implements ButterKnife.Injector<T> {
  /**
   * A missing id makes findRequiredView throw at inject time, naming the field.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.region_name, "field 'mRegionNameTextView'");
    target.mRegionNameTextView = (TextView) finder.castView(view, R.id.region_name, "field 'mRegionNameTextView'");
    view = finder.findRequiredView(source, R.id.expand_arrow, "field 'mLocationArrow'");
    target.mLocationArrow = (ImageView) finder.castView(view, R.id.expand_arrow, "field 'mLocationArrow'");
  }

  @Override public void reset(T target) {
    target.mRegionNameTextView = null;
    target.mLocationArrow = null;
  }
}
