/*
 * Shows an order's progress as a row of status icons joined by line images, with a row of equally
 * weighted labels below. setProgressLineItems rebuilds both rows from a list of status labels. It
 * picks each icon by its label and by whether its position is at or before currentIndex, and picks
 * line images and label colors from currentIndex and method.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ProgressLineView extends LinearLayout {
	private LinearLayout mDrawableLinearLayout;
	private LinearLayout mTextLinearLayout;
	private int mLinearLayoutPadding;
	private int mBallMargin; // 小球的左右间距
	private int mBallSize; // 小球的大小

	public ProgressLineView(Context context) {
		super(context);
		initProgressLineView();
	}

	public ProgressLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initProgressLineView();
	}

	public ProgressLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initProgressLineView();
	}

	/**
	 * Dimension resources supply the side padding of the icon row and the side margins of each
	 * icon.
	 */
	private void initProgressLineView() {
		mLinearLayoutPadding = getResources().getDimensionPixelOffset(
				2131230931);
		mBallMargin = getResources().getDimensionPixelOffset(
				2131230929);
		mBallSize = getResources().getDimensionPixelOffset(
				2131230930);
		setOrientation(LinearLayout.VERTICAL);
		// 初始化
		mDrawableLinearLayout = new LinearLayout(getContext());
		mDrawableLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mDrawableLinearLayout.setPadding(mLinearLayoutPadding, 0,
				mLinearLayoutPadding, 0);
		mTextLinearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mTextLinearLayout.setLayoutParams(layoutParams);

		mDrawableLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		addView(mDrawableLinearLayout);
		addView(mTextLinearLayout);
	}

	/**
	 * Each known label has two icons, and the first is chosen when currentIndex <= index; other
	 * labels get the default icon. setProgressLineItems passes its currentIndex as index and the
	 * item's position as currentIndex, so the first icon applies up to and including the current
	 * position. For example, with current 2, items 0 to 2 get the first icon and item 3 gets the
	 * second.
	 */
	private int getStatusIcon(int index, int currentIndex, String text) {
		int res = 2130837808;
		if (text.equals("待支付")) {
			if (currentIndex <= index) {
				res = 2130837927;
			} else {
				res = 2130837928;
			}
		} else if (text.equals("已支付")) {
			if (currentIndex <= index) {
				res = 2130837825;
			} else {
				res = 2130837826;
			}
		} else if (text.equals("拣货中")) {
			if (currentIndex <= index) {
				res = 2130837833;
			} else {
				res = 2130837834;
			}
		} else if (text.equals("配送中")) {
			if (currentIndex <= index) {
				res = 2130837654;
			} else {
				res = 2130837655;
			}
		} else if (text.equals("派件中")) {
			if (currentIndex <= index) {
				res = 2130837642;
			} else {
				res = 2130837643;
			}
		} else if (text.equals("已送达")) {
			if (currentIndex <= index) {
				res = 2130837640;
			} else {
				res = 2130837641;
			}
		} else if (text.equals("到达自提点")) {
			if (currentIndex <= index) {
				res = 2130837583;
			} else {
				res = 2130837584;
			}
		} else if (text.equals("已退款")) {
			if (currentIndex <= index) {
				res = 2130837849;
			} else {
				res = 2130837850;
			}
		} else if (text.equals("自提")) {
			if (currentIndex <= index) {
				res = 2130837831;
			} else {
				res = 2130837832;
			}
		}
		return res;
	}

	public void setProgressLineItems(List<String> list, int currentIndex, int method) {
		// Both rows are cleared first, so repeated calls replace the items instead of adding to
		// them.
		mDrawableLinearLayout.removeAllViews();
		mTextLinearLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			ImageView balImageView = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.setMargins(mBallMargin, 0, mBallMargin, 0);
			balImageView.setLayoutParams(params);
			balImageView.setImageResource(getStatusIcon(currentIndex, i,
					list.get(i)));
			mDrawableLinearLayout.addView(balImageView);
			// A connector follows every icon except the last, so n labels give n icons and n - 1
			// lines.
			if (i != list.size() - 1) {
				ImageView lineImageView = new ImageView(getContext());
				LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lineParams.gravity = Gravity.CENTER_VERTICAL;
				lineImageView.setLayoutParams(lineParams);
				if (i < currentIndex) {
					if (method == 1) {
						lineImageView
								.setImageResource(2130837822);
					} else {
						if (i + 1 == currentIndex) {
							lineImageView
									.setImageResource(2130837823);
						}
					}
				} else {
					lineImageView.setImageResource(2130837823);
				}

				mDrawableLinearLayout.addView(lineImageView);
			}

			TextView textView = new TextView(getContext());
			textView.setText(list.get(i));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

			textView.setGravity(Gravity.CENTER);
			// With method 1, labels up to currentIndex take the first color and later labels the
			// second. Any other method gives every label the second color.
			if (method == 1) {
				textView.setTextColor(getResources().getColor(
						2131493043));
				if (i > currentIndex) {
					textView.setTextColor(getResources().getColor(
							2131493044));
				}
			} else {
				textView.setTextColor(getResources().getColor(
						2131493044));
			}
			// Zero width with weight 1 splits the label row evenly among all the labels.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT, 1);
			textView.setLayoutParams(layoutParams);
			mTextLinearLayout.addView(textView);

		}
	}
}
