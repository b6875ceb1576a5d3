/*
 * Configures and starts location through the Baidu location SDK, using the LocationClient held by
 * YMXApplication rather than one of its own. startBaiduLocated first registers the caller's
 * LocatedListener with the application and applies the options, then starts the client, so results
 * arrive through that registered listener; stopBaiduLocated stops the same shared client.
 * getReverseGeoCode wraps this in an Observable that, on each subscription, starts location and
 * feeds the fix into a GeoCoder. getInstance returns one shared instance, but the public
 * constructors also allow separate instances, which still drive the application's client.
 */
package com.dorrotec.app.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorrotec.app.YMXApplication;

import rx.Observable;
import rx.Subscriber;

public class LocationProvider {

    private LocationClient mLocationClient; //定位
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy; //定位模式
    private String tempcoor = "bd09ll"; //坐标系
    private int span = 1000; //定位间隔

    /**
     * The holder class defers creating the instance until getInstance is first called, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        static final LocationProvider INSTANCE = new LocationProvider();
    }

    public static LocationProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public LocationProvider() {
    }

    /**
     * A provider of its own. It still drives the application's location client, so the context
     * is not kept.
     */
    public LocationProvider(Context context) {
    }

    /**
     * Locates the device once and reverse geocodes the fix with the given GeoCoder, whose result
     * listener it sets. Emits the result followed by completion; a failed fix or a result without
     * POIs emits null.
     */
    public Observable<ReverseGeoCodeResult> getReverseGeoCode(final GeoCoder geoCoder) {
        // Nothing runs until subscription, and each subscriber triggers its own location start and
        // geocode request.
        return Observable.create(new Observable.OnSubscribe<ReverseGeoCodeResult>() {
            @Override
            public void call(final Subscriber<? super ReverseGeoCodeResult> subscriber) {
                startBaiduLocated(false, new LocatedListener() {
                    @Override
                    public void locatedSuccessListener(BDLocation location) {
                        // The result listener is set before reverseGeoCode is called, so it is in
                        // place when the result comes back.
                        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult result) {
                            }

                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                                // A result counts only if it is non-null, has error NO_ERROR and
                                // has a non-empty POI list; for example, a NO_ERROR result whose
                                // POI list is empty is emitted as null.
                                boolean found = result != null && result.error == SearchResult.ERRORNO.NO_ERROR
                                        && result.getPoiList() != null && !result.getPoiList().isEmpty();
                                subscriber.onNext(found ? result : null);
                                subscriber.onCompleted();
                            }
                        });
                        // A null fix or a false return from reverseGeoCode is handled like a
                        // failed fix, so the subscriber still receives null and then completion.
                        if (location == null || !geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(new LatLng(location.getLatitude(), location.getLongitude())))) {
                            locatedFailedListener();
                        }
                    }

                    @Override
                    public void locatedFailedListener() {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    // The POI callbacks are left empty; location here is started with
                    // isNeedGeoPoiInfo false.
                    @Override
                    public void locatedSuccessGeoPoiInfoListener(PoiInfo poiInfo) {
                    }

                    @Override
                    public void locatedFailedGeoPoiInfoListener() {
                    }
                });
            }
        });
    }

    /**
     * 百度SDK地图定位
     */
    private void initLocation(LocatedListener mLocatedListener, boolean isNeedGeoPoiInfo) {

        // The listener is registered before the options are set and before start. mLocationClient
        // is only assigned here, which is why start must come after this call.
        YMXApplication.getInstance().setLocatedListener(isNeedGeoPoiInfo, mLocatedListener);
        mLocationClient = YMXApplication.getInstance().mLocationClient;
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系
        // With span set to 1000, the client reports repeatedly rather than once, until it is
        // stopped.
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.setIsNeedLocationPoiList(true);
        option.setTimeOut(12);
        mLocationClient.setLocOption(option);

    }

    //开启百度定位
    public void startBaiduLocated(boolean isNeedGeoPoiInfo, LocatedListener mLocatedListener) {
        initLocation(mLocatedListener, isNeedGeoPoiInfo);
        mLocationClient.start();

    }

    //停止百度定位
    public void stopBaiduLocated() {
        // Fetches the shared client when nothing was started through this instance, so stop can be
        // called on a fresh provider.
        if (mLocationClient == null)
            mLocationClient = YMXApplication.getInstance().mLocationClient;
        mLocationClient.stop();
    }

}
