// Stand-in for the Baidu map SDK overlay (com.baidu.mapapi.map.Overlay): something drawn on the map until
// removed.
package com.baidu.mapapi.map;

public abstract class Overlay {

    final BaiduMap mMap;

    Overlay(BaiduMap map) {
        mMap = map;
    }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
