// Stand-in for the Baidu map SDK view (com.baidu.mapapi.map.MapView). It draws no map tiles: a plain
// background with a grid that moves with the map, the markers added through its BaiduMap and, when
// shown, a scale bar. Dragging with one finger moves the map centre. Inflatable from layouts.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the SDK map view, but touch input only pans: a second finger is not tracked, so a
 * pinch just drags by the first finger and a double tap gives two clicks, where the SDK view zooms
 * on both gestures.
 */
public class MapView extends View {

    private static final float GRID_METERS_MIN_PIXELS = 80f;

    private final BaiduMap mMap;
    private final Paint mGridPaint = new Paint();
    private final Paint mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private boolean mShowZoomControls = true;
    private boolean mShowScaleControl = true;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new BaiduMap(this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGridPaint.setColor(Color.rgb(0xDD, 0xDA, 0xD2));
        mGridPaint.setStrokeWidth(1f);
        mScalePaint.setColor(Color.DKGRAY);
        mScalePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        mScalePaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
        setBackgroundColor(Color.rgb(0xF3, 0xF1, 0xEC));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** Kept only: the stand-in has no zoom buttons to show. */
    public void showZoomControls(boolean show) {
        mShowZoomControls = show;
    }

    public void showScaleControl(boolean show) {
        mShowScaleControl = show;
        invalidate();
    }

    /** Nothing runs in the background, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        mMap.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mMap.onDragStart();
                }
                if (mDragging) {
                    mMap.onDrag(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mMap.onDragEnd();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        List<Overlay> overlays = new ArrayList<>(mMap.mOverlays);
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.mZIndex < b.mZIndex ? -1 : (a.mZIndex == b.mZIndex ? 0 : 1);
            }
        });
        for (Marker marker : markers) {
            Bitmap icon = marker.mIcon.getBitmap(getContext());
            if (icon != null) {
                float[] p = mMap.toScreen(marker.mPosition);
                canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
            }
        }
        if (mShowScaleControl) {
            drawScale(canvas);
        }
    }

    /** Grid lines at a round number of metres, fixed to the ground so they follow the map. */
    private void drawGrid(Canvas canvas) {
        double mpp = mMap.metersPerPixel();
        double stepMeters = roundStep(GRID_METERS_MIN_PIXELS * mpp);
        float step = (float) (stepMeters / mpp);
        float[] origin = mMap.toScreen(new com.baidu.mapapi.model.LatLng(
                Math.floor(mMap.center().latitude), Math.floor(mMap.center().longitude)));
        float startX = origin[0] % step;
        float startY = origin[1] % step;
        for (float x = startX < 0 ? startX + step : startX; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), mGridPaint);
        }
        for (float y = startY < 0 ? startY + step : startY; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, mGridPaint);
        }
    }

    private void drawScale(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        double meters = roundStep(80 * density * mMap.metersPerPixel());
        float length = (float) (meters / mMap.metersPerPixel());
        float left = 12 * density;
        float bottom = getHeight() - 12 * density;
        canvas.drawLine(left, bottom, left + length, bottom, mScalePaint);
        String label = meters >= 1000 ? (long) (meters / 1000) + "公里" : (long) meters + "米";
        canvas.drawText(label, left, bottom - 4 * density, mScalePaint);
    }

    /** The smallest 1, 2 or 5 times a power of ten that is at least the value. */
    private static double roundStep(double value) {
        double power = Math.pow(10, Math.floor(Math.log10(Math.max(value, 1e-9))));
        for (double m : new double[] {1, 2, 5, 10}) {
            if (m * power >= value) {
                return m * power;
            }
        }
        return 10 * power;
    }
}
