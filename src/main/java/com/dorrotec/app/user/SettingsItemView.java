package com.dorrotec.app.user;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;

/**
 * A settings row that can draw a bottom divider.
 */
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

	/**
	 * Takes effect on the next draw. This setter does not request one.
	 */
	public void setDrawDividerBelow(boolean drawDividerBelow) {
		mDrawDividerBelow = drawDividerBelow;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int dividerMargin = this.getResources().getDimensionPixelSize(2131230945);

		// The divider is a 1px strip along the bottom edge, inset on the left by the margin and
		// running to the right edge.
		if (mDrawDividerBelow) {
			canvas.drawRect(dividerMargin, getHeight() - 1, getWidth(), getHeight(), UiUtils.getDividerPaint());
		}
	}

}
