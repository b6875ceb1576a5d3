/*
 * Lets the user confirm a location by panning a map under a fixed pin, then returns the map centre
 * as the coordinates of the address passed in. onCreate picks a starting point from that address
 * or from the stored current address, and closes if neither has a latitude. Each pan resets a
 * spring to 0, and when the pan ends the spring is driven to 10. This bounces the pin icon up and
 * back while the new centre is written into the address. The confirm button hands that address
 * back as the result.
 */
package com.dorrotec.app.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.R;
import com.dorrotec.app.address.MutableAddress;
import com.dorrotec.app.common.SpringCreator;
import com.dorrotec.app.common.YmxTitleBarActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;

public class MapActivity extends YmxTitleBarActivity {
    @InjectView(R.id.map_view)
    MapView mMapView;
    @InjectView(R.id.location_icon)
    ImageView mLocationIcon;

    private BaiduMap mBaiduMap;

    private MutableAddress mMutableAddress;

    private DataManager mDataManager;
    private Spring mSpring;
    /**
     * Tension 20 and friction 10 set how stiff and how damped the pin's bounce is.
     */
    private static final SpringConfig SPRING_CONFIG = SpringConfig.fromOrigamiTensionAndFriction(20, 10);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataManager = DataManager.getInstance();
        mSpring = SpringCreator.create();

        setContentView(R.layout.map_activity);
        ButterKnife.inject(this);

        // get address for confirm.
        mMutableAddress = getIntent().getParcelableExtra("address_for_confirm");
        // Without the extra there is nothing to confirm or return, so the activity closes at once.
        if(mMutableAddress==null){
            finish();
        }
        else{
            LatLng chosenLatlng = null;
            // The address's own coordinates take priority, and the stored current address is tried
            // only when that latitude is empty.
            if(!StringUtils.isEmpty(mMutableAddress.latitude)){
                chosenLatlng = new LatLng(Double.valueOf(mMutableAddress.latitude), Double.valueOf(mMutableAddress.longitude));
            }
            else{
                // fall back to the current address
                Address currentAddress = (Address) mDataManager.get("ymx_current_address");
                if(currentAddress!=null && !StringUtils.isEmpty(currentAddress.latitude)){
                    chosenLatlng = new LatLng(Double.valueOf(currentAddress.latitude), Double.valueOf(currentAddress.longitude));
                }
            }

            // A null point means neither source had a latitude, so the map cannot be centred and
            // the screen closes.
            if(chosenLatlng!=null){
                initBaiduMap(chosenLatlng);
            }
            else{
                finish();
            }
        }
    }

    private void initBaiduMap(LatLng chosenLatlng) {
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // The zoom is set before centring, so the map opens at level 16 on the chosen point.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(16f);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        // put baidu map to current address center.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(chosenLatlng));
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                 // Passing true puts the spring at rest at 0, which drops the pin straight to its
                 // base when the user starts moving the map.
                 mSpring.setCurrentValue(0, true);

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                mSpring.setEndValue(10);
                // The centre of the visible region is the point under the pin, and it is stored as
                // strings to match the address fields.
                LatLng chosenLatlng = mapStatus.bound.getCenter();
                mMutableAddress.latitude = chosenLatlng.latitude + "";
                mMutableAddress.longitude = chosenLatlng.longitude + "";
            }
        });
        // Overshoot clamping stops the value from passing 10, so the bounce formula below only
        // sees values from 0 to 10.
        mSpring.setSpringConfig(SPRING_CONFIG)
                .setOvershootClampingEnabled(true)
                .setCurrentValue(0).setAtRest().addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                float rangeDps = -1 * getResources().getDimension(R.dimen.map_animation_range);
                // From 0 to 4 the pin rises linearly to the full range, and from 4 to 10 it falls
                // back to rest. For example, 2 gives half the range, 7 gives half, and 10 gives 0.
                // The dimension is negated so that the lift goes upward on screen.
                float scaleValue = (float) (value > 4 ? (1 - (value - 4) / 6) * rangeDps : (value / 4) * rangeDps);
                mLocationIcon.setTranslationY(scaleValue);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // At 10 the pin is already back at its base, so resetting to 0 causes no visible
                // jump and readies the spring for the next pan.
                if(spring.getCurrentValue()==10){
                    mSpring.setCurrentValue(0, true);
                }
            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }
        });
    }

    @OnClick(R.id.confirm_button)
    public void onConfirmButtonClicked(TextView textView){
        // mMutableAddress holds the latest map centre, or whatever coordinates it arrived with if
        // the map was never moved.
        setResult(Activity.RESULT_OK, new Intent().putExtra("extra_mutable_address", mMutableAddress));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，重新绘制加载地图
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause (), 暂停地图的绘制
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map's resources together with the activity.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected String getTitleBarText() {
        return "地图位置确认";
    }
}
