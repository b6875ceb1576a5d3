/*
 * Plays one parabolic flight of an overlay view. An ObjectAnimator moves translationX linearly
 * from the start to start plus xDistance, and its update callback sets Y from s = v*t + a*t²/2,
 * using the elapsed play time in seconds. When the animator ends, the view is taken out of its
 * parent, or hidden if it has none. The end listener then fires unless the run was cancelled.
 */
package com.dorrotec.app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class PaoWuXianAnimator {

	View v_anim;
	float animStartX;
	float animStartY;
	float xDistance;
	int duration;
	float timeInSecond;
	/**
	 * Initial vertical velocity in px per second; negative means upward.
	 */
	float v;
	/**
	 * Vertical acceleration in px per second squared.
	 */
	float a;
	ObjectAnimator animX;
	private onPaoWuXianEndListener paoWuXianEndListener;

	public PaoWuXianAnimator(View v_anim, float animStartX, float animStartY,
			float xDistance, int duration, float v, float a) {
		this.v_anim = v_anim;
		this.animStartX = animStartX;
		this.animStartY = animStartY;
		this.xDistance = xDistance;
		this.duration = duration;
		// Duration in seconds, the upper bound on the time fed into the vertical formula.
		this.timeInSecond = (duration + 0.0f) / 1000;
		this.v = v;
		this.a = a;
	}

	public void startAnim() {
		animX = ObjectAnimator.ofFloat(v_anim, "translationX", animStartX,
				animStartX + xDistance);
		animX.setInterpolator(new LinearInterpolator());
		animX.setDuration(duration);
		animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float curTime = Float.valueOf(animation.getCurrentPlayTime()) / 1000;
				// The clamp keeps the last Y at the computed end point even if play time passes
				// the duration.
				if (curTime > timeInSecond) {
					curTime = timeInSecond;
				}
				// s = v0*t + 1/2*a*t^2，为相对起点的竖直位移
				float s = v * curTime + 0.5f * a * curTime * curTime;
				v_anim.setY(animStartY + s);
			}
		});
		animX.addListener(new Animator.AnimatorListener() {
			private boolean isCancel = false;

			@Override
			public void onAnimationStart(Animator arg0) {
				v_anim.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				ViewGroup parent = (ViewGroup) v_anim.getParent();
				if (parent != null) {
					parent.removeView(v_anim);
				} else {
					v_anim.setVisibility(View.GONE);
				}
				// A cancel is followed by onAnimationEnd, so the view is still removed but the
				// flag keeps the listener from firing.
				if (paoWuXianEndListener != null && !isCancel) {
					paoWuXianEndListener.onEnd();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
				isCancel = true;
			}
		});
		animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
			}
		});
		animX.start();
	}

	public void setPaoWuXianEndListener(onPaoWuXianEndListener listener) {
		this.paoWuXianEndListener = listener;
	}

	public static interface onPaoWuXianEndListener {
		void onEnd();
	}
}
