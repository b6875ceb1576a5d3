/*
 * Flies an image along a parabolic arc from a start point to a target point, then takes itself off
 * screen. The constructor inflates the layout, shows the bitmap, hides the view and reads the
 * point offsets and two height thresholds from dimension resources. startAnimation derives the
 * arc's timing and shape from the vertical gap between the points. It then posts a Runnable that
 * repositions the view from elapsed wall-clock time and re-posts itself until the total time has
 * passed. At the end it notifies the listener and removes the view from its parent.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrotec.app.R;

import butterknife.ButterKnife;

public class ParabolaView extends FrameLayout {
    private ImageView iv_main;
    private Bitmap animBack;
    /**
     * 动画起点坐标
     */
    private int mStartX;
    private int mStartY;
    /**
     * 动画终点坐标
     */
    private int mTargetX;
    private int mTargetY;
    /**
     * 修正mTargetX mTargetY的偏移值
     */
    private int mTargetOffSetOfX;
    private int mTargetOffSetOfY;
    /**
     * 修正mStartX mStartY的偏移值
     */
    private int mStartOffSetOfX;
    private int mStartOffSetOfY;
    /**
     * 辅助值 起点高于终点超过该值时使用固定的时间系数和总耗时
     */
    private float mAssistTopValue;
    /**
     * 辅助值 起点至少要比终点高出该值
     */
    private float mAssistBottomValue;
    /**
     * 当前动画系数
     */
    private float mTimeRatio;
    /**
     * 总耗费时间
     */
    private int mTotalTime;
    /**
     * 中间变量
     */
    private int mTimeParameter;
    /**
     * Scale factor A of y(t) = A*((T-P)^2 - (t-P)^2) + mTargetY, where T is mTotalTime and P is
     * mTimeParameter, the millisecond at which the arc peaks.
     */
    private float mAnimationRatio;
    /**
     * 动画已执行的时间
     */
    private int mCurrentTime = 0;

    public ParabolaView(Context context, Bitmap back) {
        super(context);
        animBack = back;
        initParabolaView();
    }

    private void initParabolaView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ui_parabola, this);
        iv_main = (ImageView) findViewById(R.id.iv_main);
        if (animBack != null)
            iv_main.setImageBitmap(animBack);
        // Stays hidden until the Runnable's first frame makes it visible.
        this.setVisibility(View.GONE);
        ButterKnife.inject(this);

        mTargetOffSetOfX = (int) getContext().getResources().getDimension(R.dimen.anim_target_offsetX);
        mTargetOffSetOfY = (int) getContext().getResources().getDimension(R.dimen.anim_target_offsetY);
        mStartOffSetOfX = (int) getContext().getResources().getDimension(R.dimen.anim_start_offsetX);
        mStartOffSetOfY = (int) getContext().getResources().getDimension(R.dimen.anim_start_offsetY);
        mAssistTopValue = getContext().getResources().getDimension(R.dimen.anim_assist_top_value);
        mAssistBottomValue = getContext().getResources().getDimension(R.dimen.anim_assist_bottom_value);
    }

    public void startAnimation(final Handler handler, Point targetPoint, Point startPoint) {
        mTargetX = targetPoint.x + mTargetOffSetOfX;
        mTargetY = targetPoint.y + mTargetOffSetOfY;
        mStartX = startPoint.x + mStartOffSetOfX;
        mStartY = startPoint.y + mStartOffSetOfY;

        // Screen y grows downward, so this clamp keeps the start at least mAssistBottomValue above
        // the target.
        if (mStartY > (mTargetY - mAssistBottomValue)) {
            mStartY = mTargetY - (int) mAssistBottomValue;
        }
        /**
         * 确定动画函数的时间系数，动画执行总耗时及中间变量TimeParameter
         */
        if (mStartY < mTargetY - mAssistTopValue) {
            mTimeRatio = 0.1f;
            mTotalTime = 600;
        } else if (mStartY == mTargetY - mAssistBottomValue) {
            mTimeRatio = 0.48f;
            mTotalTime = 375;
        } else {
            //按起点与终点的高度差计算时间系数和总耗时
            mTimeRatio = (((float) (mStartY - mTargetY)) / mAssistTopValue) * 0.38f + 0.48f;
            mTotalTime = (int) ((((float) (mStartY - mTargetY)) / mAssistTopValue) * (-225)) + 375;
        }
        // A ratio below 0.5 puts the peak before the midpoint, for example 375 * 0.48 = 180 ms.
        mTimeParameter = (int) (mTotalTime * mTimeRatio);
        /**
         * 确定动画函数的比例系数mAnimationRatio
         */
        float temp = (mTotalTime - mTimeParameter) * (mTotalTime - mTimeParameter)
                - mTimeParameter * mTimeParameter;
        // With T=375 and P=180, temp is 195^2 - 180^2 = 5625, which makes y(0) = mStartY and y(T)
        // = mTargetY. A negative gap over a positive temp gives a negative A, so y is smallest,
        // and the view highest, at t = P.
        mAnimationRatio = ((float) (mStartY - mTargetY)) / (temp);
        /**
         * 动画所需的参数准备完毕，开始动画
         */
        final long initTime = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                // Wall-clock time keeps the duration fixed, and slow frames skip ahead instead of
                // stretching the flight.
                mCurrentTime = (int) (System.currentTimeMillis() - initTime);
                // The upper bound lets the frame at exactly mTotalTime be drawn, so the view lands
                // on the target point.
                if (mCurrentTime < (mTotalTime + 1)) {
                    // Multiplying before dividing keeps integer precision, so x moves linearly
                    // from mStartX to mTargetX.
                    int temp1 = mStartX + (mTargetX - mStartX) * mCurrentTime / mTotalTime;
                    int temp2 = (int) (mAnimationRatio * ((mTotalTime - mTimeParameter) * (mTotalTime - mTimeParameter)
                            - (mCurrentTime - mTimeParameter) * (mCurrentTime - mTimeParameter)))
                            + mTargetY;
                    setTranslationX(temp1);
                    setTranslationY(temp2);
                    // Re-posting with no delay schedules the next frame on the handler's next
                    // pass.
                    handler.post(this);
                } else {
                    if (animListener != null) {
                        animListener.onEndAnim();
                    }
                    handler.removeCallbacks(this);
                    // The view detaches itself, so each instance flies once.
                    ViewGroup mParent = (ViewGroup) getParent();
                    if (mParent != null) {
                        mParent.removeView(ParabolaView.this);
                    }
                }
            }
        };
        handler.post(runnable);
    }

    private AnimListener animListener;

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public interface AnimListener {
        void onEndAnim();
    }
}
