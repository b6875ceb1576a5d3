package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Notice line whose text scrolls in from the right edge and out at the left, then starts again.
 * The line spans the screen width less the icon before it and the close image after it.
 */
public class AutoScrollTextView extends TextView {

    private String mText = "";
    private float mTextLength;
    private float mViewWidth;
    /**
     * How far the text has moved left from the right edge, in pixels.
     */
    private float mStep;
    private float mSpeed = 0.5f;
    private boolean mIsScrolling;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes the current text and measures it. start is the starting offset from the right edge;
     * iconWidth and closeWidth are the sizes of the views beside the line.
     */
    public void init(float start, float iconWidth, float closeWidth) {
        mText = getText().toString();
        mTextLength = getPaint().measureText(mText);
        mViewWidth = getResources().getDisplayMetrics().widthPixels - iconWidth - closeWidth;
        mStep = start;
    }

    /**
     * Pixels moved per frame.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void startScroll() {
        mIsScrolling = true;
        invalidate();
    }

    public void stopScroll() {
        mIsScrolling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Baseline that centers the text vertically.
        float y = (getHeight() - metrics.ascent - metrics.descent) / 2;
        canvas.drawText(mText, mViewWidth - mStep, y, paint);
        if (!mIsScrolling) {
            return;
        }
        mStep += mSpeed;
        // Once the text has left at the left edge it comes in again from the right.
        if (mStep > mViewWidth + mTextLength) {
            mStep = 0;
        }
        invalidate();
    }
}
