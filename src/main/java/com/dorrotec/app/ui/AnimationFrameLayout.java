package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Cart icon frame that goods fly to when added to the cart.
 */
public class AnimationFrameLayout extends FrameLayout {

    public AnimationFrameLayout(Context context) {
        super(context);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The icon's top-left corner in window coordinates, the space the fly animation's start point
     * is taken in.
     */
    public Point getCartLocationPoint() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return new Point(location[0], location[1]);
    }
}
