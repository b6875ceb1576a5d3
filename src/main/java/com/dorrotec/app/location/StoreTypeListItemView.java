/*
 * Draws one row of the store type list: a label and an icon for a StoreType, with a selected look.
 * bindStoreType sets the label and records the normal and selected icon resource ids.
 * setItemSelected then applies the colors and the matching icon, so it has to be called after
 * bindStoreType.
 */
package com.dorrotec.app.location;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;

public class StoreTypeListItemView extends LinearLayout {
	@InjectView(R.id.store_type_text)
	TextView mTypeName;
	@InjectView(R.id.store_type_icon)
	ImageView mTypeIcon;
	
	/**
	 * These are resource ids for the normal and selected icons; both stay 0 until bindStoreType
	 * runs.
	 */
	private int mDrawableResId;
	private int mDrawableSelectedResId;

	public StoreTypeListItemView(Context context) {
		super(context);
		initStoreListItemView();
	}

	private void initStoreListItemView() {
		LayoutInflater.from(getContext()).inflate(R.layout.store_type_list_item_view, this);
		ButterKnife.inject(this);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The row height is fixed from a dimension resource rather than wrapping its content.
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(R.dimen.store_pick_item_height)));
	}
	
	/**
	 * Sets the label text but not the icon; the icon changes only in setItemSelected.
	 */
	public void bindStoreType(StoreType type) {
		switch (type) {
		case SCHOOL:
			mTypeName.setText("校园");
			mDrawableResId = R.drawable.school;
			mDrawableSelectedResId = R.drawable.school_selected;
			break;
		case BUSINESS:
			mTypeName.setText("商圈");
			mDrawableResId = R.drawable.business;
			mDrawableSelectedResId = R.drawable.business_selected;
			break;
		case COMMUNITY:
			mTypeName.setText("社区");
			mDrawableResId = R.drawable.community;
			mDrawableSelectedResId = R.drawable.community_selected;
			break;
		}
	}
	
	/**
	 * When selected, the row gets an orange background from resources, white text and the selected
	 * icon. When not selected, it gets a transparent background, opaque gray text (ARGB
	 * 0xff666666) and the normal icon.
	 */
	public void setItemSelected(boolean selected) {
		setBackgroundColor(selected ? getResources().getColor(R.color.ymx_orange) : Color.TRANSPARENT);
		mTypeName.setTextColor(selected ? Color.WHITE : 0xff666666);
		mTypeIcon.setImageResource(selected ? mDrawableSelectedResId : mDrawableResId);
	}
}
