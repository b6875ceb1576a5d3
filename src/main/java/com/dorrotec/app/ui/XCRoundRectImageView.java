package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrotec.app.R;

/**
 * ImageView with rounded corners, sized to the width of its container and the ratio of the image
 * it shows.
 */
public class XCRoundRectImageView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private final float mRadius;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = getResources().getDimension(R.dimen.round_rect_image_radius);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /**
     * Takes the container's width, or the screen width less the container's padding while it is
     * not laid out yet, and sets the height from the width-to-height ratio. For example a width of
     * 600 with ratio 0.667 gives a height of 900.
     */
    public void setLayoutParams(RelativeLayout container, float widthToHeight) {
        int width = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        if (container.getWidth() == 0) {
            width = getResources().getDisplayMetrics().widthPixels - container.getPaddingLeft() - container.getPaddingRight();
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = (int) (width / widthToHeight);
        setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaskPath.reset();
        mMaskPath.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn into a layer and the corners outside the rounded rectangle are
        // erased.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.restoreToCount(saveCount);
    }
}
