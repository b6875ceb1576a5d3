// Stand-in for the Baidu map SDK marker (com.baidu.mapapi.map.Marker): an icon drawn at a point of the
// map, centred horizontally with its bottom edge on the point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng mPosition;
    final BitmapDescriptor mIcon;
    final int mZIndex;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex) {
        super(map);
        mPosition = position;
        mIcon = icon;
        mZIndex = zIndex;
    }
}
