package com.dorrotec.app.ui.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for pull-to-zoom views that read their custom XML attributes.
 */
public interface IPullToZoom<T extends View> {

    /**
     * Handle the custom attrs in xml
     *
     * @param a TypedArray
     */
    public void handleStyledAttributes(TypedArray a);

}
