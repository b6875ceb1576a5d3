/*
 * Draws the pull-to-refresh header: an image with a text label to its right that changes with the
 * pull state, and while refreshing an image sequence advanced by a repeating Handler callback.
 * setPercent picks the label, the refresh layout moves the drawing through offsetTopAndBottom, and
 * start and stop switch the redraw loop on and off.
 */
package com.dorrotec.app.ui.pull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;

import com.elrilor.sdk.R;
import com.elrilor.sdk.util.DensityUtils;

class YimiPullDrawable extends RefreshDrawable implements Runnable {

	private float textSize = 16;

	private Rect mBounds;
	private int mDrawWidth;
	private int mDrawHeight;

	private boolean isRunning;
	private Handler mHandler = new Handler();
	private TextPaint textPaint;
	private int mTop;

	private int index = 0;
	private int pullStatus = 0;
	/**
	 * Frames of the running animation; every draw call advances index and shows frame index modulo
	 * 8.
	 */
	private int[] draws = { 2130837661, 2130837662, 2130837663, 2130837664, 2130837665, 2130837666,
			2130837667, 2130837668 };

	public YimiPullDrawable(Context context, PullRefreshLayout refreshLayout) {
		super(context, refreshLayout);

		// Only the first frame is decoded, to take the width and height used for placement, and is
		// then released.
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), draws[0]);
		this.mDrawWidth = bitmap.getWidth();
		this.mDrawHeight = bitmap.getHeight();
		bitmap.recycle();

		textSize = DensityUtils.sp2px(getContext(), textSize);
	}

	@Override
	public void setColorSchemeColors(int[] colorSchemeColors) {
	}

	@Override
	public void setPercent(float percent) {
		this.pullStatus = 0;
		// Only exact values count: 1 selects the release-to-refresh label, 2 the loading label,
		// anything else the pull-down label.
		if (percent == 1) {
			this.pullStatus = 1;
		}
		if (percent == 2) {
			this.pullStatus = 2;
		}
	}

	@Override
	public void start() {
		this.isRunning = true;
		mHandler.postDelayed(this, 10);
	}

	@Override
	public void stop() {
		this.isRunning = false;
		mHandler.removeCallbacks(this);
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public void offsetTopAndBottom(int i) {
		this.mTop += i;
		invalidateSelf();
	}

	@Override
	public void run() {
		if (isRunning) {
			// Reposts itself every 50 ms while running, so each pass triggers a draw that shows
			// the next frame; stop removes the pending post.
			mHandler.postDelayed(this, 50);
			invalidateSelf();
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Starts the image above the header so that, once the layout has moved it by its final
		// offset, it sits centered in that space: for an image 60 px high and a final offset of
		// 160, mTop is -110 and becomes 50.
		this.mTop = -mDrawHeight - (getRefreshLayout().getFinalOffset() - mDrawHeight) / 2;
		this.mBounds = bounds;
	}

	@Override
	public void draw(Canvas canvas) {
		// Puts the image's right edge at the horizontal center; the text then starts there, with
		// its baseline near the image's vertical middle.
		canvas.translate(mBounds.width() / 2 - mDrawWidth, mTop);

		if (textPaint == null) {
			textPaint = new TextPaint();
			textPaint.setColor(getContext().getResources().getColor(2131492871));
			textPaint.setTextSize(textSize);
			textPaint.setAntiAlias(true);
		}
		if(isRunning){
			Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),
					draws[index % draws.length]);
			canvas.drawBitmap(bitmap, 0, 0, new Paint());
			canvas.translate(mDrawWidth, mDrawHeight / 2 + textSize / 2);
			canvas.drawText("正在加载...", 0, 0, textPaint);
			bitmap.recycle();
		}else{
			Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),
					R.drawable.dropdown_anim_00);
			canvas.drawBitmap(bitmap, 0, 0, new Paint());
			canvas.translate(mDrawWidth, mDrawHeight / 2 + textSize / 2);
			if(pullStatus==1){
				canvas.drawText("松开刷新", 0, 0, textPaint);
			}else if(pullStatus==2){
				canvas.drawText("正在加载...", 0, 0, textPaint);
			}else{
				canvas.drawText("下拉刷新", 0, 0, textPaint);
			}
			bitmap.recycle();
		}
		
		index++;
	}
}
