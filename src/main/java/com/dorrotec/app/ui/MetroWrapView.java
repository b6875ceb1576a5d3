/*
 * Lays out image tiles in a wrapping grid, each tile a quarter of the screen width. bind inflates
 * one tile per ImageInfo, sizes its image from the given ratio, loads the image with Picasso and
 * tags the tile with its list index, so a click reports that index to the head-view listener.
 * onMeasure and onLayout walk the children with the same arithmetic, starting a new row when the
 * next tile would pass the parent's width.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.ImageInfo;
import com.elrilor.sdk.R;
import com.elrilor.sdk.util.DeviceUtils;

import java.util.List;

public class MetroWrapView extends ViewGroup {
	Picasso picasso;
	int screenWidth;
    HomeHeadView.OnHeadViewClickListener mHeadViewClickListener;
    private DataManager mDataManager;
	int linHeight = 0;

	public MetroWrapView(Context context) {
		super(context);
		initView();
	}

	public void initView() {
	    picasso = Picasso.with(getContext());
		screenWidth = DeviceUtils.getScreenWidth(getContext());
		mDataManager = DataManager.getInstance();
	}
	
	public void bind(List<ImageInfo> mList, float ratio, HomeHeadView.OnHeadViewClickListener mHeadViewClickListener) {
		if (mList != null) {
			// Reads the screen width again if it was not positive when the view was built.
			if (screenWidth <= 0) {
				screenWidth = DeviceUtils.getScreenWidth(getContext());
			}
			setBackgroundResource(2131493066);
			this.mHeadViewClickListener = mHeadViewClickListener;
			// Tiles are appended rather than replaced, so calling bind twice adds a second set.
			for (int i = 0; i < mList.size(); i++) {
				ImageInfo imageInfo = mList.get(i);
				View metroViewItem = LayoutInflater.from(getContext()).inflate(2130968686, this, false);
				// Image height is a quarter of the width divided by ratio. For example, a 1080 px
				// screen with ratio 1.5 gives 1080 / 6 = 180 px. A result of zero or less, such as
				// from a negative ratio, falls back to a square tile.
				int heightSpan = (int) (screenWidth / (4 * ratio));
				if(heightSpan<=0) {
					heightSpan = screenWidth /4;
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						screenWidth / 4 , heightSpan);
				ImageView image = (ImageView) metroViewItem.findViewById(R.id.image);
				metroViewItem.setTag(i);
				image.setLayoutParams(params);
				metroViewItem.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Refers to the listener passed to this bind call; if it is null, clicks
						// do nothing.
						if (mHeadViewClickListener != null) {
							mHeadViewClickListener.OnHeadViewClick(Constants.HeadViewType.Metro, (Integer) v.getTag());
						}
					}
				});
				picasso.load(mDataManager.getImageUrl(imageInfo.image, screenWidth / 4))
				.placeholder(2130837835)
				.into(image);
				addView(metroViewItem);
				
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// childLeft holds the right edge of the current tile. With width 1080 and tiles 270 wide,
		// tiles 0 to 3 end at 270 through 1080. Tile 4 would push childLeft to 1350, which is more
		// than 1080, so it restarts at 270 on row 2. Each tile's bottom is its height times its
		// row number.
		int childCount = getChildCount();
		int maxWidth = r - l;
		int childLeft = 0;
		int childTop = 0;
		int row = 1;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			int childWidth = screenWidth / 4;
			int childHeight = childView.getMeasuredHeight();

			childLeft += childWidth + 0;
			if (childLeft > maxWidth) {
				childLeft = (childWidth + 0);
				row++;
			}
			childTop = (childHeight + 0) * row;
			if(i == 0) {
				childView.layout(childLeft - childWidth + 0, childTop - childHeight,
						childLeft + 0, childTop);
			}
			else {
				childView.layout(childLeft - childWidth, childTop - childHeight,
						childLeft, childTop);
			}
			
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int childLeft = 0;
		int childTop = 0;
		int row = 1;
		int flexMaxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentWidth = flexMaxWidth + 0;
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// Each child gets 5 px of vertical padding and is measured with spec 0 (UNSPECIFIED),
			// so its height comes from its content.
			childView.setPadding(0, 5, 0, 5);
			childView.measure(0, 0);
			int childWidth = screenWidth / 4;
			int childHeight = childView.getMeasuredHeight();

			childLeft += childWidth + 0;
			if (childLeft > parentWidth) {
				childLeft = childWidth;
				row++;
			}
			childTop = (childHeight + 0) * row;
		}
		// The measured height is the bottom edge of the last tile (its height times the final row
		// count), or 0 when there are no children.
		setMeasuredDimension(parentWidth, childTop);
	}

	
}
