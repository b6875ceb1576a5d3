/*
 * Draws one row of the store list, showing a store's name and its distance when one is known. It
 * remembers the bound Store so that a click handler can read it back through getStore.
 */
package com.dorrotec.app.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Strings;
import com.dorrotec.app.R;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.util.CustomViewUtils;

public class StoreListItemView extends FrameLayout {
	@InjectView(R.id.store_name_text)
	TextView mStoreNameTextView;
	@InjectView(R.id.distance_text)
	TextView mDistanceTextView;
	
	private Store mStore;

	public StoreListItemView(Context context) {
		super(context);
		initStoreListItemView();
	}

	/**
	 * AbsListView layout params are used because the row lives inside a list view. The row fills
	 * the width and wraps its content in height.
	 */
	private void initStoreListItemView() {
		LayoutInflater.from(getContext()).inflate(R.layout.store_list_item_view, this);
		ButterKnife.inject(this);

		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		CustomViewUtils.setViewBackground(this, getResources().getDrawable(R.drawable.store_list_bg));
	}
	
	/**
	 * Replaces the remembered store on every call. This matters when a recycled row is rebound to
	 * a different store.
	 */
	public void bind(Store store) {
		mStore = store;
		
		mStoreNameTextView.setText(store.schoolName);
		
		// A null or empty distance hides the view. Otherwise the view is made visible again,
		// because a recycled row may have been hidden by an earlier bind.
		if (Strings.isNullOrEmpty(store.distance)) {
			mDistanceTextView.setVisibility(GONE);
		} else {
			// Only a distance that starts with a digit gets the fixed prefix. For example, "350m"
			// is shown with the prefix, while a distance beginning with a letter is shown
			// unchanged.
			if (store.distance.matches("^\\d.*")) {
				mDistanceTextView.setText("距离 " + store.distance);
			} else {
				mDistanceTextView.setText(store.distance);
			}
			
			mDistanceTextView.setVisibility(VISIBLE);
		}
	}
	
	public Store getStore() {
		return mStore;
	}
}
