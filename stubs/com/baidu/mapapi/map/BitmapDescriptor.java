// Stand-in for the Baidu map SDK marker image (com.baidu.mapapi.map.BitmapDescriptor): a drawable
// resource, decoded by the map view that draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int mResourceId;
    private Bitmap mBitmap;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    Bitmap getBitmap(Context context) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), mResourceId);
        }
        return mBitmap;
    }
}
