/*
 * Draws a centered line of text whose left part, up to `percent` of the view's width, is recolored
 * in overrideColor while the rest keeps normalColor. Each onDraw renders the text into an
 * offscreen bitmap, then draws a bar bitmap over it with SRC_IN so the bar color appears only on
 * text pixels. It then draws the combined bitmap at the text's centered position. The color, size
 * and text setters only store values; setPercent also requests a redraw.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class PercentView extends View {
	private Paint txtPaint;
	// 坐标
	private float txtX;
	private float txtY;
	// 宽高
	private float txtWidth;
	private float txtHeight;

	private Bitmap wholeBm;
	private Canvas wholeCanvas;
	private Bitmap bmTxt;
	private Canvas txtCanvas;
	private Bitmap bmBar;
	private Canvas barCanvas;

	// 当前进度幅度
	private float hasArriveFontDistance;
	private float density;

	// 需设置
	private float percent = 0;
	private String text = "配送时间 23:00";
	private float fontSize = 16;
	private int normalColor = Color.WHITE;
	private int overrideColor = Color.BLUE;

	private OnPercentListener listener;

	public interface OnPercentListener {

	}

	public void setNormalColor(int color) {
		this.normalColor = color;
	}

	public void setOverrideColor(int color) {
		this.overrideColor = color;
	}

	public void setFontSize(float size) {
		this.fontSize = size;
	}

	public void setProgressText(String text) {
		this.text = text;
	}

	/**
	 * `percent` is a fraction of the view width, from 0 to 1. postInvalidate allows this method to
	 * be called from any thread.
	 */
	public void setPercent(float per) {
		this.percent = per;
		this.postInvalidate();
	}

	public void setListener(OnPercentListener ls) {
		this.listener = ls;
	}

	public PercentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public PercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PercentView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		txtPaint = new Paint();
		txtPaint.setAntiAlias(true);
		density = getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the view has a size.
		if (getWidth() == 0 || getHeight() == 0)
			return;
		// The previous frame's bitmaps are recycled before they are rebuilt at the current text
		// size.
		if (wholeBm != null)
			wholeBm.recycle();
		if (bmTxt != null)
			bmTxt.recycle();
		if (bmBar != null)
			bmBar.recycle();
		// fontSize is scaled by the display density; for example, 16 at density 3 gives a 48 px
		// text size.
		txtPaint.setTextSize(fontSize * density);// 如果改变了尺寸，就需要重新设置尺寸
		txtWidth = this.getFontLength(txtPaint, text);// 文字的宽度
		txtHeight = this.getFontHeight(txtPaint);// 文字的高度
		txtX = (this.getWidth() - txtWidth) / 2;// 文字在该view的起始坐标
		txtY = (this.getHeight() - txtHeight) / 2;// 文字在该view的起始坐标

		// Empty text has zero width, and a bitmap of zero width cannot be created, so drawing
		// stops here.
		if ((int) txtWidth <= 0)
			return;
		wholeBm = Bitmap.createBitmap((int) txtWidth, (int) txtHeight, Bitmap.Config.ARGB_8888);
		wholeCanvas = new Canvas(wholeBm);

		// 建立一个文字的图层
		bmTxt = Bitmap.createBitmap((int) txtWidth, (int) txtHeight, Bitmap.Config.ARGB_8888);
		txtCanvas = new Canvas(bmTxt);

		txtPaint.setColor(normalColor);
		// Drawing at a baseline of leading minus ascent puts the top of the glyphs at the top of
		// the bitmap.
		txtCanvas.drawText(text, 0, this.getFontLeading(txtPaint), txtPaint);// 在这个图层上添加文字
		wholeCanvas.drawBitmap(bmTxt, 0, 0, txtPaint);

		// 建立一个位图和一个画笔（目的是保留两幅图交叉的高亮部分）
		Paint xferPaint;
		xferPaint = new Paint();
		// The bar's width is measured from the text's left edge. With width 400, text starting at
		// x = 100 and percent 0.5, the bar covers 100 px of text. A value of 1 or less draws no
		// bar, so the text stays entirely normalColor.
		hasArriveFontDistance = this.getWidth() * percent - txtX;
		if (hasArriveFontDistance > 1) {
			bmBar = Bitmap.createBitmap((int) hasArriveFontDistance, (int) txtHeight, Bitmap.Config.ARGB_8888);
			barCanvas = new Canvas(bmBar);
			xferPaint.setAntiAlias(true);
			xferPaint.setColor(overrideColor);
			barCanvas.drawRect(0, 0, hasArriveFontDistance, txtHeight, xferPaint);

			Paint paint2 = new Paint();
			// SRC_IN keeps the bar's color only where the text bitmap already has alpha, so the
			// space around the glyphs stays transparent.
			paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 只有两图交叉的部分才会显示
			wholeCanvas.drawBitmap(bmBar, 0, 0, paint2);
		}

		// 最终显示
		Paint paint3 = new Paint();
		canvas.drawBitmap(wholeBm, txtX, txtY, paint3);
	}

	public static float getFontLength(Paint paint, String str) {
		return paint.measureText(str);
	}

	/**
	 * @param paint
	 * @return 返回指定笔的文字高度
	 */
	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}

	/**
	 * @param paint
	 * @return 返回文字基线到顶部的距离
	 */
	public static float getFontLeading(Paint paint) {
		// Adds the font's leading to the ascent distance.
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.leading - fm.ascent;
	}

}
