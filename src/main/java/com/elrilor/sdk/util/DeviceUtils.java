/*
 * Returns the screen size in pixels and caches width and height in static fields on the first
 * lookup made with a non-null Context. Either getter fills both fields, so later calls skip the
 * WindowManager. With nothing cached and a null Context, the fixed values 720 and 1280 are
 * returned without being cached.
 */
package com.elrilor.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtils {
    public static int screenWidth;
    public static int screenHeight;
    public static int getScreenWidth(Context context){
        // Zero means not yet measured, so a display reporting 0 is measured again on every call.
        if(screenWidth!=0){
            return screenWidth;
        }

        if(context==null)
        {
            return 720;
        }

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        return screenWidth;
    }

    public static int getScreenHeight(Context context){
        if(screenHeight!=0){
            return screenHeight;
        }

        if(context==null)
        {
            return 1280;
        }

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        return screenHeight;
    }

}
