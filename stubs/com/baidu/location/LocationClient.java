// Stand-in for the Baidu location SDK client (com.baidu.location.LocationClient). Instead of the vendor's
// positioning service it takes the platform's last known location (android.location.LocationManager,
// GPS and/or network provider as the mode allows, the newest one) and hands it on unchanged as a
// BDLocation; the address and nearby places come from the nearest entries of the place list in
// com.baidu.mapapi.search.core.PoiData. With no location available (or no permission) the result has
// type TypeCriteriaException. Listeners are called on the main thread after start() has returned, then
// again every scan span (when >= 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiData;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final double NEARBY_RADIUS_METERS = 2000;
    private static final int NEARBY_MAX = 10;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mLocateTask = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= 1000) {
                mMainHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            mOption = option;
        }
    }

    /** Starts locating; does nothing while already started. */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mMainHandler.post(mLocateTask);
    }

    public void stop() {
        mStarted = false;
        mMainHandler.removeCallbacks(mLocateTask);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        String fixProvider = null;
        for (String provider : providers()) {
            try {
                Location candidate = manager == null ? null : manager.getLastKnownLocation(provider);
                if (candidate != null && (fix == null || candidate.getTime() > fix.getTime())) {
                    fix = candidate;
                    fixProvider = provider;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission for, or no such, provider: it gives no location.
            }
        }
        if (fix == null) {
            return new BDLocation(BDLocation.TypeCriteriaException);
        }
        BDLocation location = new BDLocation(LocationManager.GPS_PROVIDER.equals(fixProvider)
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.mLatitude = fix.getLatitude();
        location.mLongitude = fix.getLongitude();
        if (mOption.mIsNeedAddress) {
            PoiData.Place nearest = PoiData.nearest(fix.getLatitude(), fix.getLongitude());
            if (nearest != null) {
                location.mAddress = new Address(nearest.province, nearest.city, nearest.district,
                        nearest.street, nearest.streetNumber, nearest.fullAddress());
            }
        }
        if (mOption.mIsNeedLocationPoiList) {
            List<Poi> pois = new ArrayList<>();
            for (PoiData.Place place : PoiData.nearby(fix.getLatitude(), fix.getLongitude(),
                    NEARBY_RADIUS_METERS, NEARBY_MAX)) {
                pois.add(new Poi(place.uid, place.name));
            }
            location.mPoiList = pois;
        }
        return location;
    }

    /** The providers the mode allows: GPS (when opened) and/or network. */
    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        LocationClientOption.LocationMode mode = mOption.mLocationMode;
        if (mode != LocationClientOption.LocationMode.Battery_Saving
                && (mOption.mOpenGps || mode == LocationClientOption.LocationMode.Device_Sensors)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }
}
