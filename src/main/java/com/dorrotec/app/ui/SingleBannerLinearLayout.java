/*
 * Builds a vertical stack of full-width banner images from a list of ImageInfo. bind adds one
 * ImageView per entry, sizes it from the screen width and a ratio, and reports taps to the given
 * listener along with the entry's index.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.ImageInfo;
import com.elrilor.sdk.util.DensityUtils;
import com.elrilor.sdk.util.DeviceUtils;

import java.util.List;

public class SingleBannerLinearLayout extends LinearLayout {

	private DataManager mDataManager;

	HomeHeadView.OnHeadViewClickListener mHeadViewClickListener;
	Picasso picasso;
	int screenWidth;

	public SingleBannerLinearLayout(Context context) {
		super(context);
		initView();
	}

	/**
	 * Caches the DataManager, Picasso and screen width that every bind uses.
	 */
	public void initView() {
		setOrientation(LinearLayout.VERTICAL);
		mDataManager = DataManager.getInstance();
		picasso = Picasso.with(getContext());
		screenWidth = DeviceUtils.getScreenWidth(getContext());
	}

    public void bind(
            final List<ImageInfo> mList,
            float ratio,
            final HomeHeadView.OnHeadViewClickListener mHeadViewClickListener) {
        // A null list changes nothing, not even the stored listener; each call appends views and
        // removes none added earlier.
        if (mList != null) {
			this.mHeadViewClickListener = mHeadViewClickListener;
			// The height is width divided by ratio: 1080 pixels at ratio 2.0 gives 540.
			final int height = (int) (screenWidth / ratio);
			for (int i = 0; i < mList.size(); i++) {
				final ImageInfo imageInfo = mList.get(i);
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, height);
				// The tag holds the list index that the click passes on, and the click uses the
				// listener given to this call.
				imageView.setTag(i);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mHeadViewClickListener != null) {
							mHeadViewClickListener
									.OnHeadViewClick(
											Constants.HeadViewType.SingleBanner,
											(Integer) view.getTag());
						}
					}
				});
				imageView.setLayoutParams(params);
				// The margin is set after setLayoutParams but still applies, since the view holds
				// this same params object.
				params.topMargin = DensityUtils.dp2px(getContext(), 5);
				picasso.load(mDataManager.getImageUrl(imageInfo.image, screenWidth)).placeholder(2130837835).into(imageView);
				addView(imageView);
			}
		}
	}
}
