/*
 * Binds the required map view of MarkLocationMapActivity by its resource id in inject and clears
 * the reference in reset; findRequiredView fails when the layout lacks that view.
 */
package com.dorrotec.app.common;

import android.view.View;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;

public class MarkLocationMapActivity$$ViewInjector<T extends MarkLocationMapActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558904, "field 'mMapView'");
    target.mMapView = (MapView)finder.castView(view, 2131558904, "field 'mMapView'");
  }

  @Override public void reset(T target) {
    target.mMapView = null;
  }
}
