/*
 * Connects MapActivity's location icon and map view fields to the views under source. It also
 * wires the confirm button so that a click calls onConfirmButtonClicked with the button cast to
 * TextView. reset clears only the two fields.
 */
package com.dorrotec.app.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.dorrotec.app.R;

public class MapActivity$$ViewInjector<T extends com.dorrotec.app.location.MapActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_icon, "field 'mLocationIcon'");
    target.mLocationIcon = finder.castView(view, R.id.location_icon, "field 'mLocationIcon'");
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.confirm_button, "method 'onConfirmButtonClicked'");
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so a
    // rapid double tap confirms only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onConfirmButtonClicked(
            finder.<android.widget.TextView>castParam(p0, "doClick", 0, "onConfirmButtonClicked", 0)
          );
        }
      });
  }

  @Override public void reset(T target) {
    target.mLocationIcon = null;
    target.mMapView = null;
  }
}
