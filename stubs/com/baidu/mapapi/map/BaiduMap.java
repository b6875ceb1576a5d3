// Stand-in for the Baidu map SDK map controller (com.baidu.mapapi.map.BaiduMap). There are no map tiles:
// it keeps the centre, zoom level, map type and markers that its MapView draws, and tells the
// OnMapStatusChangeListener about every change. Changes made through setMapStatus are reported on the
// main thread after the call has returned (several changes before that are reported once, with the
// final state); drags on the MapView are reported while they happen.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final MapView mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    final List<Overlay> mOverlays = new ArrayList<>();
    private OnMapStatusChangeListener mListener;
    private int mMapType = MAP_TYPE_NORMAL;
    // Until moved, the map shows the centre of Beijing at city zoom.
    private LatLng mCenter = new LatLng(39.915, 116.404);
    private float mZoom = 12f;
    private boolean mChangePending;

    private final Runnable mReportChange = new Runnable() {
        @Override
        public void run() {
            mChangePending = false;
            if (mListener != null) {
                MapStatus status = getMapStatus();
                mListener.onMapStatusChangeStart(status);
                mListener.onMapStatusChange(status);
                mListener.onMapStatusChangeFinish(status);
            }
        }
    };

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        mView.invalidate();
    }

    public int getMapType() {
        return mMapType;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mListener = listener;
    }

    public MapStatus getMapStatus() {
        double halfWidth = mView.getWidth() / 2.0 * metersPerPixel();
        double halfHeight = mView.getHeight() / 2.0 * metersPerPixel();
        LatLng northeast = offset(mCenter, halfWidth, halfHeight);
        LatLng southwest = offset(mCenter, -halfWidth, -halfHeight);
        return new MapStatus(mCenter, mZoom, new LatLngBounds(northeast, southwest));
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        LatLng center = update.target != null ? update.target : mCenter;
        float zoom = update.zoom != null ? Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom)) : mZoom;
        if (center.equals(mCenter) && zoom == mZoom) {
            return;
        }
        mCenter = center;
        mZoom = zoom;
        mView.invalidate();
        if (!mChangePending) {
            mChangePending = true;
            mMainHandler.post(mReportChange);
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        mOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        if (mOverlays.remove(overlay)) {
            mView.invalidate();
        }
    }

    // Drag gestures from the MapView.

    void onDragStart() {
        if (mListener != null) {
            mListener.onMapStatusChangeStart(getMapStatus());
        }
    }

    void onDrag(float dxPixels, float dyPixels) {
        // Dragging the content right and down shows what lies west and north.
        mCenter = offset(mCenter, -dxPixels * metersPerPixel(), dyPixels * metersPerPixel());
        mView.invalidate();
        if (mListener != null) {
            mListener.onMapStatusChange(getMapStatus());
        }
    }

    void onDragEnd() {
        if (mListener != null) {
            mListener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    void destroy() {
        mMainHandler.removeCallbacks(mReportChange);
        mChangePending = false;
        mListener = null;
        mOverlays.clear();
    }

    // Projection: level 18 shows one metre per density-independent pixel; each level down halves the scale.

    double metersPerPixel() {
        float density = mView.getResources().getDisplayMetrics().density;
        return Math.pow(2, 18 - mZoom) / (density > 0 ? density : 1);
    }

    /** Position of the point in view pixels, relative to the view's top left corner. */
    float[] toScreen(LatLng point) {
        double mpp = metersPerPixel();
        double east = (point.longitude - mCenter.longitude) * metersPerDegreeLongitude(mCenter.latitude);
        double north = (point.latitude - mCenter.latitude) * METERS_PER_DEGREE_LATITUDE;
        return new float[] {(float) (mView.getWidth() / 2.0 + east / mpp),
                (float) (mView.getHeight() / 2.0 - north / mpp)};
    }

    LatLng center() {
        return mCenter;
    }

    private static final double METERS_PER_DEGREE_LATITUDE = 111320;

    private static double metersPerDegreeLongitude(double latitude) {
        return METERS_PER_DEGREE_LATITUDE * Math.cos(Math.toRadians(latitude));
    }

    private static LatLng offset(LatLng from, double eastMeters, double northMeters) {
        return new LatLng(from.latitude + northMeters / METERS_PER_DEGREE_LATITUDE,
                from.longitude + eastMeters / metersPerDegreeLongitude(from.latitude));
    }
}
