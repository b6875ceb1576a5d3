// Stand-in for the Baidu map SDK gesture settings (com.baidu.mapapi.map.UiSettings). The stand-in map is
// always flat, north-up and without a compass, so the switches are only kept.
package com.baidu.mapapi.map;

public class UiSettings {

    boolean mOverlookingGesturesEnabled = true;
    boolean mRotateGesturesEnabled = true;
    boolean mCompassEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }
}
