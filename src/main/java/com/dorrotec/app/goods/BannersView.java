/*
 * Shows a list of banner images in an auto-scrolling pager and sizes its own height from its
 * width. Each bind copies the banners into mBanners and installs a fresh adapter. That adapter
 * makes one ImageView per page, has Picasso load the image sized to the view's width, and sends
 * taps through onBannerClicked. onMeasure turns a positive ratio into an exact height; otherwise
 * the layout params decide the height.
 */
package com.dorrotec.app.goods;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.squareup.picasso.Picasso;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Banner;
import com.dorrotec.app.ui.HomeHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-scrolling image banners. A tap on a banner opens its introUrl in the web view, or, when a
 * head view listener is given, is reported to it as a Banners click at that position.
 */
public class BannersView extends FrameLayout {

    private AutoScrollViewPager mViewPager;
    /**
     * Starts empty, so the adapter installed at creation reports zero pages until the first bind.
     */
    private List<Banner> mBanners = new ArrayList<>();
    private HomeHeadView.OnHeadViewClickListener mHeadViewClickListener;
    /**
     * Width divided by height; 0 leaves the height to the layout params.
     */
    private float mImageRatio;

    public BannersView(Context context) {
        super(context);
        initBannersView();
    }

    public BannersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBannersView();
    }

    private void initBannersView() {
        mViewPager = new AutoScrollViewPager(getContext());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The pager gets an adapter right away, so it has one even if bind is never called.
        mViewPager.setAdapter(new BannersAdapter());
    }

    public AutoScrollViewPager getBannersView() {
        return mViewPager;
    }

    /**
     * Height follows the width: a ratio of 1.5 on a 1080 px wide view gives 720 px.
     */
    public void setImageRatio(float imageRatio) {
        mImageRatio = imageRatio;
        requestLayout();
    }

    public void bind(List<Banner> banners) {
        bind(banners, null);
    }

    /**
     * Shows the banners from the first one; with more than one they turn by themselves. The
     * images are requested at the view's current width, so call this after layout.
     */
    public void bind(List<Banner> banners, HomeHeadView.OnHeadViewClickListener listener) {
        mHeadViewClickListener = listener;
        // The copy means later edits to the caller's list cannot change the page count behind the
        // adapter's back.
        mBanners = banners == null ? new ArrayList<Banner>() : new ArrayList<>(banners);
        // Scrolling stops before the adapter is swapped. A new adapter, rather than a data change
        // notice, rebuilds every page and puts the pager back on its first page.
        mViewPager.stopAutoScroll();
        mViewPager.setAdapter(new BannersAdapter());
        // With zero or one banner the pager stays still, and the stop above ends any scrolling
        // left over from an earlier bind.
        if (mBanners.size() > 1) {
            mViewPager.startAutoScroll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mImageRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The division is cast to int, so it truncates: a 1000 px width with a ratio of 3
            // gives an exact height of 333 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / mImageRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void onBannerClicked(int position) {
        // A listener takes priority: when one is set, the web view never opens from here.
        if (mHeadViewClickListener != null) {
            mHeadViewClickListener.OnHeadViewClick(Constants.HeadViewType.Banners, position);
        } else if (!TextUtils.isEmpty(mBanners.get(position).introUrl)) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("extra_url", mBanners.get(position).introUrl);
            getContext().startActivity(intent);
        }
    }

    private class BannersAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBanners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Before layout the width is 0, so the screen width, for example 1080 px, sizes the
            // image request instead.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            Picasso.with(getContext())
                    .load(DataManager.getInstance().getImageUrl(mBanners.get(position).img, width))
                    .into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the page is built. bind replaces mBanners and
                    // the adapter together, so the position still indexes the right banner.
                    onBannerClicked(position);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
