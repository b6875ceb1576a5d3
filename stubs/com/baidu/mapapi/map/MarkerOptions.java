// Stand-in for the Baidu map SDK marker description (com.baidu.mapapi.map.MarkerOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    LatLng mPosition;
    BitmapDescriptor mIcon;
    int mZIndex;
    /**
     * Stored only and never passed to the Marker, so stub markers cannot be dragged, unlike the
     * SDK's draggable markers.
     */
    boolean mDraggable;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        if (mPosition == null || mIcon == null) {
            throw new IllegalArgumentException("a marker needs a position and an icon");
        }
        return new Marker(map, mPosition, mIcon, mZIndex);
    }
}
