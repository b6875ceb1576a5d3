/*
 * An ImageView whose height follows its measured width through a width-to-height ratio set by the
 * caller.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeightAutoAdjustableImageView extends ImageView {

    private float mImageRatio;

    public HeightAutoAdjustableImageView(Context context) {
        super(context);

    }

    public HeightAutoAdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HeightAutoAdjustableImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setImageRatio(float imageRatio){
        mImageRatio = imageRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width from the normal measure and derives the height: width 1080 with ratio 3
        // gives 360. A ratio must be set before measuring, and setImageRatio itself does not
        // request a new layout.
        setMeasuredDimension(getMeasuredWidth(), (int)(getMeasuredWidth() / mImageRatio));
    }

}
