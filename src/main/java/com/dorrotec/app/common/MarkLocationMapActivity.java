/*
 * Shows one store's position on a Baidu map with a fixed marker. onCreate closes the activity
 * unless the extras carry a coordinate with non-empty latitude and longitude. Only then does it
 * inflate the layout, bind the map view, set the zoom, turn off tilt, rotation and the compass,
 * centre the map and add the marker. The title bar text comes from getTitleBarText.
 */
package com.dorrotec.app.common;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorrotec.app.R;
import com.dorrotec.app.model.Coordinate;

/**
 * 查看店铺位置地图
 * 
 */
public class MarkLocationMapActivity extends YmxTitleBarActivity {
	@InjectView(R.id.bmapView)
	MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
			return;
		}
		// The coordinate arrives as an object extra and is cast directly.
		Coordinate coordinate = (Coordinate) bundle.get("extra_coordinate");
		if (coordinate == null) {
			finish();
			return;
		}

		if (TextUtils.isEmpty(coordinate.latitude)
				|| TextUtils.isEmpty(coordinate.longitude)) {
			finish();
			return;
		}

		// The layout is inflated only after every check passes, so an activity that finishes early
		// never builds its views.
		setContentView(R.layout.activity_shop_location);
		// Must follow setContentView because the injector looks the map view up in the inflated
		// layout.
		ButterKnife.inject(this);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		BaiduMap mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		String level = getIntent().getStringExtra("extra_level");
		// For example, a level extra of "15" gives zoom 15; "abc" is swallowed by the empty catch
		// and leaves 19.
		float zoom = 19f;
		if (!TextUtils.isEmpty(level)) {
			try {
				zoom = Float.parseFloat(level);
			} catch (Exception e) {

			}
		}
		// Zoom uses the level extra when it parses, else level 19, then the map is centred on the store.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.zoomTo(zoom);
		mBaiduMap.setMapStatus(mapStatusUpdate);

		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
		mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		// Only emptiness is checked above, so Double.valueOf expects these strings to already be
		// numeric.
		LatLng ll = new LatLng(Double.valueOf(coordinate.latitude),
				Double.valueOf(coordinate.longitude));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));

		BitmapDescriptor mMarkerB = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_setupmap);
		OverlayOptions oo = new MarkerOptions().position(ll).icon(mMarkerB)
				.zIndex(9).draggable(false);
		mBaiduMap.addOverlay(oo);
	}

	// A non-empty title extra replaces the default title.
	@Override
	protected String getTitleBarText() {
		String store_title = getIntent().getStringExtra("extra_title");
		return TextUtils.isEmpty(store_title) ? "店铺位置" : store_title;
	}

}
