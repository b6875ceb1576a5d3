package com.dorrotec.app.address;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu map helpers: moving a map, geocoding a place name, reverse geocoding a point into its
 * address parts and nearby POIs, and ordering such a POI list. Every request uses its own GeoCoder,
 * released when its result arrives; results arrive on the main thread.
 */
public class BaiduMapUtilByRacer {

    /**
     * Result of a geocode or reverse geocode. The bean carries the point and its address parts;
     * the POI list may be null when nothing is known around the point.
     */
    public interface GeoCodePoiListener {
        void onGetSucceed(LocationBean locationBean, List<PoiInfo> poiList);

        void onGetFailed();
    }

    /**
     * Centres the map on the point, keeping the zoom. A null map is ignored.
     */
    public static void moveToTarget(double latitude, double longitude, BaiduMap baiduMap) {
        if (baiduMap == null) {
            return;
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

    /**
     * Reverse geocodes the point: the listener gets a bean with the point, its address text and
     * parts, and the POIs around it.
     */
    public static void getPoisByGeoCode(final double latitude, final double longitude,
                                        final GeoCodePoiListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                geoCoder.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    listener.onGetFailed();
                    return;
                }
                LocationBean bean = new LocationBean();
                bean.latitude = latitude;
                bean.longitude = longitude;
                bean.locName = result.getAddress();
                ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
                if (detail != null) {
                    bean.province = detail.province;
                    bean.city = detail.city;
                    bean.district = detail.district;
                    bean.street = detail.street;
                    bean.streetNum = detail.streetNumber;
                }
                listener.onGetSucceed(bean, result.getPoiList());
            }
        });
        if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)))) {
            geoCoder.destroy();
            listener.onGetFailed();
        }
    }

    /**
     * Geocodes bean.locName within bean.city, then reverse geocodes the point found, so the
     * listener gets the place's coordinates, address parts and nearby POIs. The map, when given,
     * is also centred on the place.
     */
    public static void getLocationByGeoCode(LocationBean bean, final BaiduMap baiduMap,
                                            final GeoCodePoiListener listener) {
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                geoCoder.destroy();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        || result.getLocation() == null) {
                    listener.onGetFailed();
                    return;
                }
                LatLng location = result.getLocation();
                moveToTarget(location.latitude, location.longitude, baiduMap);
                getPoisByGeoCode(location.latitude, location.longitude, listener);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        if (!geoCoder.geocode(new GeoCodeOption().city(bean.city).address(bean.locName))) {
            geoCoder.destroy();
            listener.onGetFailed();
        }
    }

    /**
     * Returns a new list with the chosen POI first: the searched POI when there is one (it
     * replaces any entry with the same uid), otherwise the POI the address already points at
     * (its poiId is "bd-" + uid). The other POIs keep their order.
     */
    public static List<PoiInfo> getSortPoiInfos(List<PoiInfo> poiInfos, MutableAddress address,
                                                PoiInfo searchPoiInfo) {
        List<PoiInfo> sorted = new ArrayList<>();
        PoiInfo first = searchPoiInfo;
        if (poiInfos != null) {
            for (PoiInfo poiInfo : poiInfos) {
                if (searchPoiInfo != null) {
                    if (searchPoiInfo.uid != null && searchPoiInfo.uid.equals(poiInfo.uid)) {
                        continue;
                    }
                } else if (first == null && address != null && address.poiId != null
                        && address.poiId.equals("bd-" + poiInfo.uid)) {
                    first = poiInfo;
                    continue;
                }
                sorted.add(poiInfo);
            }
        }
        if (first != null) {
            sorted.add(0, first);
        }
        return sorted;
    }
}
