// Stand-in for the Baidu location SDK result (com.baidu.location.BDLocation). LocationClient builds it from
// the platform's last known location; getLocType() tells a fix (TypeGpsLocation, TypeNetWorkLocation)
// from a failure (TypeCriteriaException when no location is to be had).
package com.baidu.location;

import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int mLocType;
    double mLatitude;
    double mLongitude;
    Address mAddress;
    List<Poi> mPoiList;

    BDLocation(int locType) {
        mLocType = locType;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** The address parts; null when no address was asked for or the fix failed. */
    public Address getAddress() {
        return mAddress;
    }

    public String getProvince() {
        return mAddress == null ? null : mAddress.province;
    }

    public String getCity() {
        return mAddress == null ? null : mAddress.city;
    }

    public String getDistrict() {
        return mAddress == null ? null : mAddress.district;
    }

    public String getAddrStr() {
        return mAddress == null ? null : mAddress.address;
    }

    /** Places near the fix, nearest first; null when none were asked for or the fix failed. */
    public List<Poi> getPoiList() {
        return mPoiList;
    }
}
