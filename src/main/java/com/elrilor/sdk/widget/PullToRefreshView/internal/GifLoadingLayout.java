/*
 * A LoadingLayout that reads two PullToRefresh style attributes and switches the header image to
 * matrix scaling with its own Matrix. It also tracks a frame index over a fixed list of eight
 * drawables. Pulling past 0.3 of the layout moves the index from -1 to 0. The state callbacks and
 * the loading-drawable hook do nothing, and reset calls an empty pause step.
 */
package com.elrilor.sdk.widget.PullToRefreshView.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.elrilor.sdk.R;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshBase;

public class GifLoadingLayout extends LoadingLayout {

	private final String mAssetFile;
	private final Matrix mHeaderImageMatrix;
	private final boolean mRotateDrawableWhilePulling;
	/**
	 * -1 means no frame chosen yet; onPullImpl sets it to 0 once, and nothing here sets it back.
	 */
	int mPrevIndex=-1;
	private int[] mGifRes={
      R.drawable.dropdown_loading_00,
            R.drawable.dropdown_loading_01,
            R.drawable.dropdown_loading_02,
            R.drawable.dropdown_loading_03,
            R.drawable.dropdown_loading_04,
            R.drawable.dropdown_loading_05,
            R.drawable.dropdown_loading_06,
            R.drawable.dropdown_loading_07,
	};

	public GifLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		mRotateDrawableWhilePulling = attrs.getBoolean(R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);
		mAssetFile = attrs.getString(R.styleable.PullToRefresh_ptrGifAsset);

		// With MATRIX scaling the view draws through mHeaderImageMatrix instead of fitting the
		// image.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// For example, a first pull at 0.5 sets 0, while 0.2 leaves -1.
		if(mPrevIndex==-1 && scaleOfLayout>0.3) {
		    mPrevIndex=0;
		}
	}

	@Override
	protected void pullToRefreshImpl() {
	}

	@Override
	protected void refreshingImpl() {
	}

	@Override
	protected void releaseToRefreshImpl() {

	}

	@Override
	protected void resetImpl() {
		pauseGif();
	}

	private void pauseGif(){
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

}
