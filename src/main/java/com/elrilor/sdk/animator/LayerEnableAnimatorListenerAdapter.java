/*
 * Gives the target view a hardware layer while an animation runs, then restores its earlier layer
 * type at the end. The end handler reuses the value saved at start, so the start callback must
 * fire first.
 */
package com.elrilor.sdk.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

@SuppressLint("NewApi")
public class LayerEnableAnimatorListenerAdapter extends AnimatorListenerAdapter {

	private final View mTargetView;
	/**
	 * Layer type read in onAnimationStart; stays 0 (LAYER_TYPE_NONE) until then.
	 */
	private int mLayerType;

	public LayerEnableAnimatorListenerAdapter(View targetView) {
		mTargetView = targetView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);

		if (Build.VERSION.SDK_INT >= 11 && mTargetView != null) {
			mLayerType = mTargetView.getLayerType();
			mTargetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);

		if (Build.VERSION.SDK_INT >= 11 && mTargetView != null) {
			mTargetView.setLayerType(mLayerType, null);
		}
	}

}
