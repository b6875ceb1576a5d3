/*
 * Draws a self-animating countdown bar: a grey pill background with a diagonally striped orange
 * fill clipped to the pill, where the fill length follows elapsed time. startProgress supplies the
 * seconds already passed and the seconds left. Each draw works out percent from the wall clock,
 * reports it to an OnProgressMove listener until it reaches 1, shifts the stripes and posts
 * another invalidate, so the view keeps redrawing. Three offscreen bitmaps, sized from the values
 * onMeasure stores, are created on first draw and then reused.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class JiShiSongProgressBar extends View {

    private Context context;
    /**
     * Minimum milliseconds between stripe shifts of 2 px, which limits the stripe speed however
     * often draw runs.
     */
    private final long invalidateInterval = 30;
    private long startSysTime;
    private float width;
    private float height;
    private int colorOne = 0xffff5a1e;
    private int colorTwo = 0xfff24101;
    private int backColor = 0xffcccccc;
    private float sideCircleRadius;    //两端圆的半径
    private float progressWidth;
    private Bitmap progressBitmap, baseBitmap, compositeBitmap;
    private Canvas progressCanvas, baseCanvas, compositeCavans;
    /**
     * Recomputed on every draw from the times below.
     */
    private float percent = 0.33f;
    private float movedVariable = 0f;
    /**
     * Both start at -1. Before startProgress, passTime is clamped to -1000, so percent is (-1000 -
     * 1000) / (-2000) = 1 and the bar draws full.
     */
    private int leftSeconds = -1;
    private int passSeconds = -1;
    private long startTime;
    /**
     * When true, the next draw records startTime as the moment the countdown began.
     */
    private boolean isSaveNewStartTime = true;
    private OnProgressMove onProgressMoveListener;
    /**
     * True after a draw that reached exactly 1.0. Further listener calls are skipped until percent
     * drops again.
     */
    private boolean isComplete = false;

    public JiShiSongProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public JiShiSongProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JiShiSongProgressBar(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The ends are circles of half the height, e.g. 300×20 gives a radius of 10 and progressWidth
     * 280. The bitmaps in draw are created from these sizes only while they are null.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        sideCircleRadius = height / 2;
        progressWidth = width - sideCircleRadius * 2;
        setMeasuredDimension((int) width, (int) height);
    }

    private void initView(Context context) {
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Rebuilt only when null. setBackColor clears it to force a redraw in the new colour.
        if (baseBitmap == null) {       //背景层
            baseBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            baseCanvas = new Canvas(baseBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(backColor);
            baseCanvas.drawColor(Color.TRANSPARENT);
            baseCanvas.drawCircle(sideCircleRadius, sideCircleRadius, sideCircleRadius, paint);
            baseCanvas.drawCircle(width - sideCircleRadius, sideCircleRadius, sideCircleRadius, paint);
            baseCanvas.drawRect(sideCircleRadius, 0, width - sideCircleRadius, height, paint);
        }
        canvas.drawBitmap(baseBitmap, 0, 0, null);       //把背景层放进主画布
        if (isSaveNewStartTime) {
            startTime = System.currentTimeMillis();
            isSaveNewStartTime = false;
        }
        // Elapsed time is capped at leftSeconds. For example, with passSeconds 60 and leftSeconds
        // 40, 10 s in gives (60000 + 10000) / 100000 = 0.7, and after 40 s it stays at 1.0.
        float passTime = Float.valueOf(System.currentTimeMillis() - startTime);
        if (passTime > leftSeconds * 1000) {
            passTime = leftSeconds * 1000;
        }
        percent = (passSeconds * 1000 + passTime) / ((passSeconds + leftSeconds) * 1000);

        // The listener runs before isComplete is updated, so it still receives the first 1.0 once.
        if (onProgressMoveListener != null && !isComplete) {
            onProgressMoveListener.onMove(percent);
        }
        if (percent == 1.0f) {
            isComplete = true;
        } else {
            isComplete = false;
        }

        if (compositeBitmap == null) {      //合成层
            compositeBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            compositeCavans = new Canvas(compositeBitmap);
            compositeCavans.drawBitmap(baseBitmap, 0, 0, null);
        }
        if (progressBitmap == null) {       //进度层
            progressBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            progressCanvas = new Canvas(progressBitmap);
        }

        Paint progressPaint = new Paint();      //设置进度画笔
        progressPaint.setAntiAlias(true);

        // Sixteen colour stops with doubled positions give hard-edged bands. The gradient runs
        // diagonally from (m, 30) to (30 + m, 0) and repeats, which makes the stripes. Raising
        // movedVariable slides them.
        LinearGradient lg = new LinearGradient(0 + movedVariable, 30, 30 + movedVariable, 0,
                new int[]{colorOne, colorOne, colorTwo, colorTwo, colorOne, colorOne, colorTwo, colorTwo
                        , colorOne, colorOne, colorTwo, colorTwo, colorOne, colorOne, colorTwo, colorTwo}, new float[]{0, 0.125f, 0.125f, 0.25f, 0.25f, 0.375f, 0.375f, 0.5f
                , 0.5f, 0.625f, 0.625f, 0.75f, 0.75f, 0.875f, 0.875f, 1},
                Shader.TileMode.REPEAT);      //渐变

        progressPaint.setShader(lg);
        progressCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);        //去除背景颜色
        // The fill spans percent of the full width, not progressWidth, and is trimmed to the pill
        // shape by the SRC_IN step below.
        progressCanvas.drawRect(0, 0, percent * width, height, progressPaint);     //绘制进度
        Paint compositePaint = new Paint();       //设置合成画笔
        compositePaint.setAntiAlias(true);
        compositePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));     //只保留与背景层重叠的部分
        compositeCavans.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);            //去除背景层
        compositeCavans.drawBitmap(baseBitmap, 0, 0, null);         //将背景层放入合成层
        compositeCavans.drawBitmap(progressBitmap, 0, 0, compositePaint);       //将进度层放入合成层
        canvas.drawBitmap(compositeBitmap, 0, 0, null);
        // startSysTime is 0 only before the first shift or startProgress. After that, the stripes
        // move at most once per interval.
        final long curTime = System.currentTimeMillis();
        if (startSysTime == 0 || curTime - startSysTime > invalidateInterval) {
            startSysTime = curTime;
            movedVariable += 2;
        }
        postInvalidate();
    }

    /**
     * The next draw recomputes percent from the times, so this value is overwritten.
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Resets the countdown. The next draw takes the current time as its start, and percent begins
     * at passSeconds / (passSeconds + leftSeconds).
     */
    public void startProgress(int leftSeconds, int passSeconds) {
        this.leftSeconds = leftSeconds;
        this.passSeconds = passSeconds;
        isSaveNewStartTime = true;
        startSysTime = System.currentTimeMillis();
        postInvalidate();
    }

    /**
     * The background is recycled and rebuilt on the next draw. The composite layer redraws the
     * background every frame, so the new colour shows without other changes.
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
    }

    public void setOnProgressMoveListener(OnProgressMove onProgressMoveListener) {
        this.onProgressMoveListener = onProgressMoveListener;
    }


    /**
     * Receives the fill fraction on each draw until it reaches 1.
     */
    public interface OnProgressMove {

        void onMove(float percent);
    }

}
