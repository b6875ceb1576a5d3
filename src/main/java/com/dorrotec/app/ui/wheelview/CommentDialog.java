/*
 * Shows a rating form with two star ratings and a comment box, and on a valid submit posts a
 * CommentMessage through the default EventBus. showDialog builds the dialog lazily, and hideDialog
 * dismisses and drops it, so the next show inflates a fresh form. setGoodId and setButton only
 * store values that the submit handler reads at click time, so they must be set before the user
 * submits.
 */
package com.dorrotec.app.ui.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrotec.app.EventBusDomain.CommentMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

public class CommentDialog {

	private View mCommitButton;
	private int mGoodId;
	private Context mContext;
	public AlertDialog mDialog;
	private ImageView cancelButton;
	private Button commitButton;
	private RatingBar tasteRating;
	private RatingBar freshnessRating;
	private EditText mCommentContent;

	public CommentDialog(Context context) {
		this.mContext = context;
	}

	private AlertDialog initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View ratingView = View.inflate(mContext, 2130968654, null);

		TextView  ratingBarText_1 = (TextView) ratingView
				.findViewById(R.id.rating_bar_text_1);
		TextView ratingBarText_2 = (TextView) ratingView
				.findViewById(R.id.rating_bar_text_2);
		
		// Label texts come from preferences with a colon appended; when none is stored, the taste
		// and recommendation defaults are shown.
		if(TextUtils.isEmpty(SharedPreferencesHelper.getRatingBarText("rating_bar_text_1"))) {
			ratingBarText_1.setText("口感:");
		}else {
			ratingBarText_1.setText(SharedPreferencesHelper.getRatingBarText("rating_bar_text_1")+":");
		}
		
		if(TextUtils.isEmpty(SharedPreferencesHelper.getRatingBarText("rating_bar_text_2"))) {
			ratingBarText_2.setText("推荐度:");
		}else {
			ratingBarText_2.setText(SharedPreferencesHelper.getRatingBarText("rating_bar_text_2")+":");
		}
		
		
		this.mCommentContent = (EditText) ratingView
				.findViewById(R.id.comment_content);
		this.tasteRating = (RatingBar) ratingView
				.findViewById(R.id.comment_taste_rating);
		this.freshnessRating = (RatingBar) ratingView
				.findViewById(R.id.comment_freshness_rating);

		this.commitButton = (Button) ratingView
				.findViewById(R.id.commit_button);
		this.commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				CommentMessage commentMessage = new CommentMessage();
				if (tasteRating != null && freshnessRating != null) {
					// Ratings are rounded up, so 0.5 counts as 1 and only an untouched bar gives
					// 0, which blocks submit with a toast.
					int taste = (int) Math.ceil(tasteRating.getRating());
					int freshness = (int) Math.ceil(freshnessRating.getRating());
					if (taste == 0 || freshness == 0) {
						UiUtils.showToast("请给商品打分");
						return;
					}
					// Length is checked on the raw text and must be 1 to 120 characters, while the
					// stored comment is trimmed.
					if (mCommentContent.getText().length() < 1) {
						UiUtils.showToast("至少填写1个字符");
						return;
					}
					if (mCommentContent.getText().length() > 120) {
						UiUtils.showToast("至多填写120个字符");
						return;
					}
					commentMessage.taste = (int) Math.ceil(tasteRating.getRating());
					commentMessage.freshness = (int) Math.ceil(freshnessRating.getRating());
				}

				if (mCommentContent != null) {
					commentMessage.comment = mCommentContent.getText().toString().trim();
				}
				// The button view and good id are read here at submit time, not when the dialog
				// was built.
				commentMessage.button = mCommitButton;
				commentMessage.goodId = mGoodId;
				commentMessage.button = mCommitButton;
				EventBus.getDefault().post(commentMessage);
				hideDialog();

			}
		});

		this.cancelButton = (ImageView) ratingView
				.findViewById(R.id.dialog_cancel);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideDialog();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.setView(ratingView);
		return alertDialog;
	}

	public void setGoodId(int goodId) {
		this.mGoodId = goodId;
	}

	public void setButton(View commitButton) {
		this.mCommitButton = commitButton;
	}

	/**
	 * Does nothing without a context; reuses an existing dialog and only otherwise inflates a new
	 * one.
	 */
	public void showDialog() {
		if (this.mContext != null) {
			if (this.mDialog == null) {
				this.mDialog = initDialog();
			}
			this.mDialog.show();
		}
	}

	public void hideDialog() {
		// Only a dialog still showing is dropped; one closed some other way stays in mDialog, and
		// the next showDialog reopens it with its earlier input.
		if (this.mDialog != null && this.mDialog.isShowing()) {
			this.mDialog.dismiss();
			this.mDialog = null;
		}
	}

}
