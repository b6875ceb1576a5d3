// Stand-in for the Baidu location SDK request options (com.baidu.location.LocationClientOption).
// LocationClient reads the mode, GPS use, scan span and whether an address and nearby places are wanted;
// the coordinate type and time-out are kept but, with no server to ask, change nothing.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    String mCoorType = "gcj02";
    int mScanSpan = 0;
    boolean mIsNeedAddress;
    boolean mOpenGps;
    boolean mIgnoreKillProcess = true;
    boolean mIsNeedLocationPoiList;
    int mTimeOut;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Interval of repeated fixes in ms; below 1000 only one fix is made per start(). */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        mIgnoreKillProcess = ignoreKillProcess;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        mIsNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setTimeOut(int timeOut) {
        mTimeOut = timeOut;
    }
}
