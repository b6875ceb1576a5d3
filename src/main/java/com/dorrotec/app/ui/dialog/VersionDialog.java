/*
 * Offers an app update in a dialog that can only be built through from(), which stores the
 * AppVersion, sets the layout and looks up the views. show() fills in the version name and
 * message, sizes the content to 70% of the screen width and blocks outside-touch dismissal before
 * displaying. The OK and cancel labels each report the result, with the version, to
 * OnVersionDialogListener and then close. Before reporting, cancel records the version as ignored
 * if the checkbox is ticked.
 */
package com.dorrotec.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.AppVersion;
import com.dorrotec.app.util.SharedPreferencesHelper;

public class VersionDialog extends Dialog implements View.OnClickListener {
	private LinearLayout mContent;
	private TextView mTextVerisonName;
	private TextView mTextVersionMessage;
	private TextView mTextOk;
	private TextView mTextCancel;
	private CheckBox mCheckBox;
	private AppVersion mVersion;

	private Context mContext;

	public interface OnVersionDialogListener {
		void onDialogResult(boolean isOk, AppVersion bestVersion);
	}

	private OnVersionDialogListener mOnVersionDialogListener = null;

	public void setOnVersionDialogListener(
			OnVersionDialogListener onVersionDialogListener) {
		mOnVersionDialogListener = onVersionDialogListener;
	}

	private VersionDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * version must be non-null and context must be an Activity by the time show() runs, since
	 * show() reads the version and casts the context.
	 */
	public static VersionDialog from(Context context, AppVersion version) {
		VersionDialog dialog = new VersionDialog(context, R.style.dialog_style);
		dialog.mVersion = version;
		dialog.setContentView(R.layout.dialog_app_update);
		dialog.initView();
		return dialog;
	}

	private void initView() {
		mContent = (LinearLayout) findViewById(R.id.app_dialog_content);
		mTextVerisonName = (TextView) findViewById(R.id.app_dialog_version);
		mTextVersionMessage = (TextView) findViewById(R.id.app_dialog_message);
		mTextOk = (TextView) findViewById(R.id.app_dialog_ok);
		mTextCancel = (TextView) findViewById(R.id.app_dialog_cancel);
		mCheckBox = (CheckBox) findViewById(R.id.app_cb_ignore_this_version);
		mTextOk.setOnClickListener(this);
		mTextCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_dialog_ok:
			if (mOnVersionDialogListener != null) {
				mOnVersionDialogListener.onDialogResult(true, mVersion);
			}
			dismiss();
			break;
		case R.id.app_dialog_cancel:
			doIgnore();
			if (mOnVersionDialogListener != null) {
				mOnVersionDialogListener.onDialogResult(false, mVersion);
			}
			dismiss();
			break;
		}
	}

	/**
	 * 取消升级
	 */
	private void doIgnore() {
		// The version is stored under "ignore_version" before the listener runs, so the callback
		// can already read it. The OK path never writes it.
		if (mCheckBox.isChecked() && mVersion != null) {
			SharedPreferencesHelper.commitString("ignore_version",
					mVersion.latestVersion);
		}
	}

	@SuppressWarnings("deprecation")
	public void show() {
		Window window = getWindow();
		window.getAttributes().gravity = Gravity.CENTER;

		mTextVerisonName.setText("最新版本：" + mVersion.latestVersion);
		mTextVersionMessage.setText(mVersion.message);

		// Lets the message scroll within its TextView.
		mTextVersionMessage.setMovementMethod(new ScrollingMovementMethod());

		ViewGroup.LayoutParams paramsContent = mContent.getLayoutParams();

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels;
		// For example, a screen 1080 pixels wide gives a content width of 756 pixels. The params
		// object is changed in place before super.show().
		paramsContent.width = (int) (width * 0.7);

		// The back key can still cancel, because setCancelable is not changed. That path closes
		// the dialog without any listener call.
		setCanceledOnTouchOutside(false);

		super.show();
	}
}
