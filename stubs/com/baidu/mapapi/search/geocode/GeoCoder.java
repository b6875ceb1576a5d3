// Stand-in for the Baidu geocoding service (com.baidu.mapapi.search.geocode.GeoCoder). It answers from the
// place list of PoiData instead of the server: geocode finds a city centre or a named place, reverse
// geocode gives the address parts of the nearest place and the places within 2 km (at most 10, nearest
// first). Results go to the listener on the main thread, after the request call has returned.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    private static final double NEARBY_RADIUS_METERS = 2000;
    private static final int NEARBY_MAX = 10;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Returns false when the request cannot be sent (no listener, or destroyed). */
    public boolean geocode(GeoCodeOption option) {
        if (mDestroyed || mListener == null || option == null) {
            return false;
        }
        PoiData.Place place = PoiData.geocode(option.mCity, option.mAddress);
        final GeoCodeResult result = place == null
                ? new GeoCodeResult(option.mAddress, null)
                : new GeoCodeResult(place.isCity ? place.city : place.fullAddress(), place.location);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Returns false when the request cannot be sent (no listener, no point, or destroyed). */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || mListener == null || option == null || option.mLocation == null) {
            return false;
        }
        LatLng point = option.mLocation;
        PoiData.Place nearest = PoiData.nearest(point.latitude, point.longitude);
        ReverseGeoCodeResult.AddressComponent detail = null;
        String address = null;
        List<PoiInfo> pois = new ArrayList<>();
        if (nearest != null) {
            detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = nearest.province;
            detail.city = nearest.city;
            detail.district = nearest.district;
            detail.street = nearest.street;
            detail.streetNumber = nearest.streetNumber;
            address = nearest.fullAddress();
            for (PoiData.Place place : PoiData.nearby(point.latitude, point.longitude, NEARBY_RADIUS_METERS, NEARBY_MAX)) {
                pois.add(place.toPoiInfo());
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, address, detail, pois);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
