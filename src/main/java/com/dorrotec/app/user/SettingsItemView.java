/*
 * A settings list row that inflates its layout into itself, binds the icon, title, link text,
 * arrow and badge through ButterKnife, and can draw a one-pixel divider along its bottom edge.
 * Callers fill it with setStandardViews and turn the divider on with setDrawDividerBelow; onDraw
 * reads the flag each time it draws.
 */
package com.dorrotec.app.user;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;

public class SettingsItemView extends FrameLayout {
	@InjectView(R.id.icon)
	ImageView mIcon;
	@InjectView(2131559099)
	TextView mTitleView;
	@InjectView(2131559101)
	TextView mLinkInfoView;
	@InjectView(2131559102)
	ImageView mRightArrow;
	@InjectView(2131559100)
	View mAlertBadge;

	private boolean mDrawDividerBelow;

	protected SettingsItemView() {
		super(null);
	}

	public SettingsItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.settings_item_view, this);
		ButterKnife.inject(this);
		// A FrameLayout skips onDraw unless told otherwise, and onDraw draws the divider.
		setWillNotDraw(false);
	}

	/**
	 * Icon, title, and whether the right arrow and the alert badge show.
	 */
	public void setStandardViews(int iconResId, CharSequence title, boolean showRightArrow, boolean showBadge) {
		mIcon.setImageResource(iconResId);
		mTitleView.setText(title);
		// GONE rather than INVISIBLE, so a hidden arrow or badge gives up its space in the row.
		mRightArrow.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);
		mAlertBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
	}

	/**
	 * This only stores the flag, so the divider appears or disappears the next time the view
	 * draws.
	 */
	public void setDrawDividerBelow(boolean drawDividerBelow) {
		mDrawDividerBelow = drawDividerBelow;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int dividerMargin = this.getResources().getDimensionPixelSize(2131230945);

		if (mDrawDividerBelow) {
			// Fills the last pixel row from the divider margin to the right edge, with the inset
			// on the left only; for example, a 48 px tall row gets a rect with top 47 and bottom
			// 48.
			canvas.drawRect(dividerMargin, getHeight() - 1, getWidth(), getHeight(), UiUtils.getDividerPaint());
		}
	}

}
