/*
 * A dialog body that inflates its layout into itself and lets ButterKnife fill the annotated
 * fields. bind fills it for a single-button message and bindConfirm for a message with cancel and
 * confirm buttons. In both, an empty or null title hides the title view, and a click on the view
 * itself runs the dismiss listener.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class MessageDialogView extends FrameLayout {
	@InjectView(2131558851)
	TextView mTitleText;
	
	@InjectView(2131558928)
	TextView mContentText;
	
	@InjectView(2131558930)
	View mButtonDivider;
	
	@InjectView(2131558929)
	TextView mCancelText;
	
	@InjectView(2131558931)
	TextView mConfirmText;
	
	@InjectView(2131558927)
	public LinearLayout mLlDialogContainer;
	
	@InjectView(2131558562)
	public FrameLayout mFlDialogContainer;
	
	public MessageDialogView(Context context) {
		super(context);
		initPullMessageView();
	}

	private void initPullMessageView() {
		LayoutInflater.from(getContext()).inflate(2130968699, this);
		// Must come after the inflate, because the injected ids are looked up among the views just
		// added to this view.
		ButterKnife.inject(this);
	}
	
	/**
	 * Hides the cancel button and divider. No listener is set on the confirm text here, so it
	 * keeps any listener an earlier bindConfirm attached.
	 */
	public void bind(String title, String msg, View.OnClickListener dismissListener) {
		if(TextUtils.isEmpty(title)) {
			mTitleText.setVisibility(View.GONE);
		} else {
			mTitleText.setText(title);
			mTitleText.setVisibility(View.VISIBLE);
		}
		mContentText.setText(msg);
		this.setOnClickListener(dismissListener);
		mButtonDivider.setVisibility(View.GONE);
		mCancelText.setVisibility(View.GONE);
	}
	
	/**
	 * The dismiss listener is attached to both the whole view and the cancel text, so tapping
	 * either one dismisses.
	 */
	public void bindConfirm(String title, String msg, View.OnClickListener confirmListener, View.OnClickListener dismissListener) {
		if(TextUtils.isEmpty(title)) {
			mTitleText.setVisibility(View.GONE);
		} else {
			mTitleText.setText(title);
			mTitleText.setVisibility(View.VISIBLE);
		}
		mContentText.setText(msg);
		mConfirmText.setOnClickListener(confirmListener);
		
		this.setOnClickListener(dismissListener);
		mButtonDivider.setVisibility(View.VISIBLE);
		mCancelText.setVisibility(View.VISIBLE);
		mCancelText.setOnClickListener(dismissListener);
	}
}
