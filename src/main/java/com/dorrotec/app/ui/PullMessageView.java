/*
 * Shows a pull message as a card built from the pull_message_view layout. Construction inflates
 * the layout into this frame and injects its four text views, then bind fills the title and body
 * and wires the confirm and check buttons. Tapping the card outside its buttons removes it from
 * its parent.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.model.PullMessage;

public class PullMessageView extends FrameLayout {

	@InjectView(R.id.pull_message_title)
	TextView mTitleText;
	
	@InjectView(R.id.pull_message_content)
	TextView mContentText;
	
	@InjectView(R.id.pull_message_confirm)
	TextView mConfirmText;
	
	@InjectView(R.id.pull_message_check)
	TextView mCheckText;
	
	public PullMessageView(Context context) {
		super(context);
		this.initPullMessageView();
	}
	
	private void initPullMessageView(){
        LayoutInflater.from(this.getContext()).inflate(R.layout.pull_message_view, this);
        // Injection has to follow the inflate, because the ids it looks up only exist once the
        // layout is a child of this view.
        ButterKnife.inject(this);
        this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no parent, as on a second tap or for a card never added, the click does
				// nothing.
				if(PullMessageView.this.getParent()!=null){
					((ViewGroup)PullMessageView.this.getParent()).removeView(PullMessageView.this);
				}
				
			}
		});
	}
	
	public void bind(PullMessage pullMessage,OnClickListener onConfirmTextClick,OnClickListener onCheckTextClick) {
		this.mTitleText.setText(pullMessage.title);
		this.mContentText.setText(pullMessage.desc);
		this.mConfirmText.setOnClickListener(onConfirmTextClick);
		// A null check handler hides that button entirely. The confirm handler is set even when it
		// is null.
		if(onCheckTextClick != null){
			this.mCheckText.setOnClickListener(onCheckTextClick);
		}else {
			this.mCheckText.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Unpacks the callback's two listeners into the other bind, so its null rule for the check
	 * handler applies here too.
	 */
	public void bind(PullMessage pullMessage, PullViewClickCallBack callBack) {
		bind(pullMessage, callBack.mOnConfirmTextClick, callBack.mOnCheckTextClick);
	}

	/**
	 * Holds the two button handlers for bind; a null check handler hides the check button.
	 */
	public static class PullViewClickCallBack {
		public OnClickListener mOnConfirmTextClick;
		public OnClickListener mOnCheckTextClick;
	}

}
