package com.dorrotec.app.util;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class CustomViewUtils {

    /**
     * Sets the background drawable on every API level.
     */
    public static void setViewBackground(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }
}
