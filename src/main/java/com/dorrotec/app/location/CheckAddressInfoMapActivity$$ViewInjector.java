/*
 * Binds the views of the address-picking map screen onto fields of CheckAddressInfoMapActivity
 * through ButterKnife. inject looks up each view by its resource id in the source, casts it to the
 * field's type and stores it. reset later clears all twelve of those fields.
 * ButterKnife.inject(this) in the activity runs inject, so the fields are usable only after
 * setContentView has been called.
 */
package com.dorrotec.app.location;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.dorrotec.app.ui.AroundPoiLinearlayout;
import com.elrilor.sdk.R;

public class CheckAddressInfoMapActivity$$ViewInjector<T extends com.dorrotec.app.location.CheckAddressInfoMapActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup reuses one View variable and pairs findRequiredView with castView. The quoted
   * field description goes into the error ButterKnife raises if the id is missing from the layout
   * or the view has another type, so a layout change fails here instead of leaving a null field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top, "field 'top'");
    target.top = (FrameLayout) finder.castView(view, R.id.top, "field 'top'");
    view = finder.findRequiredView(source, R.id.lin_map_center_icon, "field 'mLocationIcon'");
    target.mLocationIcon = (ImageView) finder.castView(view, R.id.lin_map_center_icon, "field 'mLocationIcon'");
    view = finder.findRequiredView(source, R.id.mapView, "field 'mMapView'");
    target.mMapView = (MapView) finder.castView(view, R.id.mapView, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.aroundPoiLin, "field 'bottomLin'");
    target.bottomLin = (AroundPoiLinearlayout) finder.castView(view, R.id.aroundPoiLin, "field 'bottomLin'");
    view = finder.findRequiredView(source, R.id.geo_search_list, "field 'mGeoSearchList'");
    target.mGeoSearchList = (ListView) finder.castView(view, R.id.geo_search_list, "field 'mGeoSearchList'");
    view = finder.findRequiredView(source, R.id.tv_show_location_name, "field 'tvShowLocation'");
    target.tvShowLocation = (TextView) finder.castView(view, R.id.tv_show_location_name, "field 'tvShowLocation'");
    view = finder.findRequiredView(source, R.id.et_search_poi_content, "field 'mPoiSearchEditText'");
    target.mPoiSearchEditText = (EditText) finder.castView(view, R.id.et_search_poi_content, "field 'mPoiSearchEditText'");
    view = finder.findRequiredView(source, R.id.list_address_around, "field 'mPoiListView'");
    target.mPoiListView = (ListView) finder.castView(view, R.id.list_address_around, "field 'mPoiListView'");
    view = finder.findRequiredView(source, R.id.layout_search_listitem_progressbar, "field 'mListProgressBar'");
    // No cast is needed because the field is declared as a plain View, so any view type in the
    // layout is accepted for this id.
    target.mListProgressBar = view;
    view = finder.findRequiredView(source, R.id.iv_baidu_layer_location, "field 'currentLocation'");
    target.currentLocation = (ImageView) finder.castView(view, R.id.iv_baidu_layer_location, "field 'currentLocation'");
    view = finder.findRequiredView(source, R.id.rel_list_back, "field 'relSearch'");
    target.relSearch = (RelativeLayout) finder.castView(view, R.id.rel_list_back, "field 'relSearch'");
    view = finder.findRequiredView(source, R.id.btn_title_back, "field 'backBtn'");
    target.backBtn = (ImageButton) finder.castView(view, R.id.btn_title_back, "field 'backBtn'");
  }

  /**
   * Nulls every bound field so the target no longer holds references to its views; using the
   * fields again needs a fresh inject.
   */
  @Override public void reset(T target) {
    target.top = null;
    target.mLocationIcon = null;
    target.mMapView = null;
    target.bottomLin = null;
    target.mGeoSearchList = null;
    target.tvShowLocation = null;
    target.mPoiSearchEditText = null;
    target.mPoiListView = null;
    target.mListProgressBar = null;
    target.currentLocation = null;
    target.relSearch = null;
    target.backBtn = null;
  }
}
