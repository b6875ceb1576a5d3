/*
 * Flies a bitmap along a parabola from the centre of one view to the centre of another, as an
 * overlay View added to the activity's content FrameLayout. The overloads pass -1 for an unset
 * rise height and null for an unset end listener. The work is posted to a static Handler, so sizes
 * and screen positions are read when that message runs. The initial vertical velocity and the
 * acceleration are solved there and given to PaoWuXianAnimator, which moves the overlay and
 * removes it at the end.
 */
package com.dorrotec.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class PaoWuXianAnimTool {
	public static Map<String, PaoWuXianAnimator> animMap = new HashMap<String, PaoWuXianAnimator>();
	/**
	 * The no-argument constructor binds it to the looper of the thread that loads this class.
	 */
	public static Handler handler = new Handler();

	public static void startAnim(final Context context, final View fromView,
			final View toView, final Bitmap animBitmap, int duration) {
		startAnim(context, fromView, toView, -1, animBitmap, duration, null);
	}

	public static void startAnim(final Context context, final View fromView,
			final View toView, final Bitmap animBitmap, final int yTopDistance,
			int duration) {
		startAnim(context, fromView, toView, yTopDistance, animBitmap, duration, null);
	}

	public static void startAnim(final Context context, final View fromView,
			final View toView, final Bitmap animBitmap, int duration,
			final PaoWuXianAnimator.onPaoWuXianEndListener listener) {
		startAnim(context, fromView, toView, -1, animBitmap, duration, listener);
	}

	public static void startAnim(final Context context, final View fromView,
			final View toView, final int yTopDistance, final Bitmap animBitmap, final int duration,
			final PaoWuXianAnimator.onPaoWuXianEndListener listener) {
		// Below API 14, or with no bitmap, nothing happens and the end listener is never called.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		if (animBitmap == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				int yTdistance = yTopDistance;
				final View v_anim;
				float fromViewWidth = fromView.getWidth();
				float fromViewHeight = fromView.getHeight();
				float toViewWidth = toView.getWidth();
				float toViewHeight = toView.getHeight();
				float animViewWidth = animBitmap.getWidth();
				float animViewHeight = animBitmap.getHeight();
				// context must be an Activity; its content frame hosts the overlay.
				FrameLayout activityView = (FrameLayout) ((Activity) context)
						.findViewById(android.R.id.content);
				int[] location = new int[2];
				activityView.getLocationOnScreen(location);
				// Screen Y of the frame, subtracted below to turn screen Y into frame Y.
				int parentTop = location[1];
				v_anim = new View(context);
				activityView.addView(v_anim);
				v_anim.setLayoutParams(new FrameLayout.LayoutParams((int) animViewWidth,
						(int) animViewHeight));
				v_anim.setBackgroundDrawable(new BitmapDrawable(animBitmap));
				int[] fromLocation = new int[2];
				fromView.getLocationOnScreen(fromLocation);
				int[] toLocation = new int[2];
				toView.getLocationOnScreen(toLocation);
				// 计算动画起点相对于activityView的坐标
				float animStartX = fromLocation[0] + (fromViewWidth - animViewWidth)/2;
				// Example: a 60-tall view at screen y 500, parentTop 75 and a 20-tall bitmap give
				// 500 - 75 + 20 = 445.
				float animStartY = fromLocation[1] - parentTop+ (fromViewHeight - animViewHeight)/2;
				// 计算动画终点相对于activityView的坐标
				float animEndX = toLocation[0] + (toViewWidth - animViewWidth)/2;
				float animEndY = toLocation[1] - parentTop + (toViewHeight - animViewHeight)/2;
				// 计算动画终点与起点之间的水平和竖直距离
				float xDistance = animEndX - animStartX;
				float yBottomDistance = animEndY - animStartY;
				// 未指定上升高度时，按起点所在的屏幕区域取默认值
				if (yTdistance < 0) {
					int segment = 5;// 将手机屏幕高度等分为5个区域
					int yDistanceMax = 200; // 定义最大曲线高度
					int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
					// Example: a 2000 px screen gives bands of 400; a start Y of 900 falls in band
					// i = 2, so the rise is 3 * 200 / 5 = 120. A start Y of 2000 or more matches
					// no band and leaves the value negative.
					int eachHeight = screenHeight / segment;
					for (int i = 0; i < segment; i++) {
						if (animStartY < (i + 1) * eachHeight) {
							yTdistance = (i + 1) * yDistanceMax / segment;
							break;
						}
					}
				}
				// 起点的坐标为(0,0)，水平方向正东，竖直方向朝下
				// xDistance>0表示最终落点在起点的右侧，xDistance<0表示最终落点在起点的左侧，yBottomDistance>0表示最终落点在起点的下面
				float timeInSecond = (duration + 0.0f) / 1000;
				float A;
				float B;
				float C;
				// With y pointing down, s = v*t + a*t²/2. The apex lies h above the start, or h
				// above the end when the end is higher, so the peak is h + |d|. That peak gives a
				// = v²/(2*peak), and putting it into s(T) = d yields T²*v² + 4*peak*T*v - 4*peak*d
				// = 0, whose coefficients are A, B and C.
				if (yBottomDistance >= 0) {
					A = timeInSecond * timeInSecond;
					B = 4f * timeInSecond * yTdistance;
					C = -4f * yTdistance * (yBottomDistance);
				} else {
					A = timeInSecond * timeInSecond;
					B = 4f * (yTdistance + (-yBottomDistance)) * timeInSecond;
					C = 4f * (-yBottomDistance) * (yTdistance + (-yBottomDistance));
				}
				// 此处计算得出动画竖直方向的初速度和加速度
				float yA = 0;
				// 初速度取负根
				float yV = 0;
				float V1 = (float) ((-B + Math.sqrt(B * B - 4 * A * C)) / (2 * A));
				float V2 = (float) ((-B - Math.sqrt(B * B - 4 * A * C)) / (2 * A));
				// When the end is higher, both roots are negative, and the more negative one puts
				// the apex before time T. Example: T = 1, h = 100 and d = 300 give roots 200 and
				// -600, so yV = -600 and yA = 1800, and the apex is 360000 / 3600 = 100 px up.
				// With h = 0 and d >= 0 both roots are 0, yV stays 0 and the view simply falls.
				if (V1 < 0 && V2 < 0) {
					yV = (V1 < V2 ? V1 : V2);
				} else if (V1 < 0) {
					yV = V1;
				} else if (V2 < 0) {
					yV = V2;
				}
				// For d >= 0, a comes from s(T) = d; for d < 0 it comes from the apex condition v²
				// = 2*a*peak.
				if (yBottomDistance >= 0) {
					yA = 2 * (yBottomDistance - yV * timeInSecond)
							/ (timeInSecond * timeInSecond);
				} else {
					yA = (yV * yV) / (2 * (yTdistance + (-yBottomDistance)));
				}
				// 最后初始化动画
				final PaoWuXianAnimator pwxAnim = new PaoWuXianAnimator(v_anim, animStartX, animStartY, xDistance, duration, yV, yA);
				pwxAnim.setPaoWuXianEndListener(listener);
				pwxAnim.startAnim();
			}
		});
	}
}
