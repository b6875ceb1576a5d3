/*
 * Draws a group header of the store list: a region name plus an arrow whose rotation shows whether
 * the group is expanded.
 */
package com.dorrotec.app.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.util.CustomViewUtils;

public class StoreRegionView extends FrameLayout {
	@InjectView(R.id.region_name)
	TextView mRegionNameTextView;
	@InjectView(R.id.expand_arrow)
	ImageView mLocationArrow;

	public StoreRegionView(Context context) {
		super(context);
		initStoreRegionView();
	}

	/**
	 * AbsListView params are used because the header is a list row. It is full width and wraps its
	 * content in height.
	 */
	private void initStoreRegionView() {
		LayoutInflater.from(getContext()).inflate(R.layout.store_region_view,
				this);
		ButterKnife.inject(this);
		
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		
		CustomViewUtils.setViewBackground(this,
				getResources().getDrawable(R.drawable.settings_item_bg));
	}

	/**
	 * The arrow is turned 180 degrees when the group is expanded and 0 when collapsed. Setting the
	 * rotation absolutely, rather than adding to it, resets a recycled header correctly.
	 */
	public void bind(String regionName, boolean isExpanded) {
		mRegionNameTextView.setText(regionName);
		mLocationArrow.setRotation(isExpanded ? 180 : 0);
	}
}
