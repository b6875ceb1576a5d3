/*
 * Application object that initialises the map SDK, opens the private "YMX_SETTINGS" preferences
 * and registers a location listener. Location results go to single-use listeners. On a failure
 * code, locatedListener gets locatedFailedListener. On success, locatedListener2 gets the raw fix
 * unless needGeoPoiInfo2 is set. locatedListener gets either the fix or, when needGeoPoiInfo is
 * set, the first POI from reverse geocoding. Listeners are cleared after they receive a direct
 * result, and location updates stop after every callback.
 */
package com.dorrotec.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrotec.app.address.BaiduMapUtilByRacer;
import com.dorrotec.app.address.LocationBean;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.location.LocatedListener;
import com.dorrotec.app.location.LocatedListener2;
import com.dorrotec.app.location.LocationProvider;

import java.util.List;

import org.litepal.LitePalApplication;

public class YMXApplication extends LitePalApplication {
    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static YMXApplication mInstance = null;
    public SharedPreferences mSharedPreferences;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public boolean needGeoPoiInfo2;
    public static boolean isLoadTab = false;
    public static boolean isLoadAd = false;
    public LocatedListener locatedListener;
    public LocatedListener2 locatedListener2;
    private boolean needGeoPoiInfo;

    public long responseTime;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(getApplicationContext());
        mSharedPreferences = this.getSharedPreferences("YMX_SETTINGS", Context.MODE_PRIVATE);
        mInstance = this;
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
    }
    public void startAppService() {
        // Starts AppService so it runs beyond its bindings; it can still stop itself when its
        // countdown map empties.
        startService(new Intent(this, AppService.class));
    }

    public void stopAppService() {
        stopService(new Intent(this, AppService.class));
    }

    public static YMXApplication getInstance() {
        return mInstance;
    }

    /**
     * Replaces any earlier listener; needGeoPoiInfo chooses a reverse-geocoded POI over the raw
     * location for the next fix.
     */
    public void setLocatedListener(boolean needGeoPoiInfo, LocatedListener locatedListener) {
        this.locatedListener = locatedListener;
        this.needGeoPoiInfo = needGeoPoiInfo;
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The numeric code and the two exception types count as failure; locatedListener2 is
            // not told about failures.
            if (location.getLocType() == 167
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                if (locatedListener != null) {
                    locatedListener.locatedFailedListener();
                    locatedListener = null;
                }
            } else {
                if (!needGeoPoiInfo2 && locatedListener2 != null) {
                    locatedListener2.locatedSuccessListener(location);
                    locatedListener2 = null;
                }
                // The flag is reset at once, so only the next fix is geocoded. locatedListener is
                // kept here so MyGeoCodePoiListener can reach it.
                if (needGeoPoiInfo) {
                    reverseGeoCode(new LatLng(location.getLatitude(), location.getLongitude()));
                    needGeoPoiInfo = false;
                } else {
                    if (locatedListener != null) {
                        locatedListener.locatedSuccessListener(location);
                        locatedListener = null;
                    }
                }

            }
            // Stopped after every result, so each location request yields one callback.
            LocationProvider.getInstance().stopBaiduLocated();

        }
    }

    public void reverseGeoCode(LatLng ll) {
        BaiduMapUtilByRacer.getPoisByGeoCode(ll.latitude, ll.longitude, new MyGeoCodePoiListener());
    }

    class MyGeoCodePoiListener implements BaiduMapUtilByRacer.GeoCodePoiListener {


        @Override
        public void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList) {
            // Only the first POI is passed on. Its city is overwritten with the geocoded city,
            // which is also stored under "ymx_current_position_city".
            if (locatedListener != null) {
                if (poiList != null && poiList.size() > 0) {
                    DataManager.getInstance().put("ymx_current_position_city", locationBean.city);
                    poiList.get(0).city = locationBean.city;
                    locatedListener.locatedSuccessGeoPoiInfoListener(poiList.get(0));
                } else {
                    locatedListener.locatedFailedGeoPoiInfoListener();
                }
            }
        }

        @Override
        public void onGetFailed() {
            if (locatedListener != null) {
                locatedListener.locatedFailedGeoPoiInfoListener();
            }
        }
    }


}
