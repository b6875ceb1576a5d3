package com.dorrotec.app.ui.pull;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * Header drawable of a PullRefreshLayout. The layout reports the pull through setPercent, moves
 * the drawable with the content through offsetTopAndBottom, and runs it while refreshing.
 */
public abstract class RefreshDrawable extends Drawable implements Animatable {

    private final Context mContext;
    private final PullRefreshLayout mRefreshLayout;

    public RefreshDrawable(Context context, PullRefreshLayout layout) {
        mContext = context;
        mRefreshLayout = layout;
    }

    public Context getContext() {
        return mContext;
    }

    public PullRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public abstract void setColorSchemeColors(int[] colorSchemeColors);

    /**
     * 1 means a release now refreshes, 2 means refreshing; other values give the pull progress.
     */
    public abstract void setPercent(float percent);

    /**
     * Moves the drawn content by the given pixels, as the layout moves its child.
     */
    public abstract void offsetTopAndBottom(int offset);

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
