/*
 * Builds the pull header or footer from R.layout.ptr_header and moves it through states. The final
 * methods pullToRefresh, releaseToRefresh, refreshing and reset set the label and the image and
 * spinner visibility, then call their abstract *Impl hook so a subclass can animate mHeaderImage;
 * onPull passes pull progress on the same way. The three labels are chosen by mode at construction
 * and can be swapped through the setters. The constructor itself calls getDefaultDrawableResId,
 * onLoadingDrawableSet and resetImpl, so those overrides run before the subclass's own constructor
 * has set its fields.
 */
package com.elrilor.sdk.widget.PullToRefreshView.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrilor.sdk.R;
import com.elrilor.sdk.widget.PullToRefreshView.ILoadingLayout;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshBase;

/**
 * Header (or footer) shown while the list is pulled: an image, a progress spinner while
 * refreshing, and a label for the current state. Subclasses animate the image through the
 * *Impl hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final ImageView mHeaderImage;
    protected final ProgressBar mHeaderProgress;
    protected final PullToRefreshBase.Mode mMode;
    protected final PullToRefreshBase.Orientation mScrollDirection;

    private final TextView mHeaderText;
    private final TextView mSubHeaderText;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    /**
     * mode is PULL_FROM_START for the header and PULL_FROM_END for the footer. attrs are the
     * PullToRefresh styleable attributes of the list; subclasses read theirs from it.
     */
    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        // Inflating with this as root adds the layout as this view's child, so the findViewById
        // calls below find its views.
        LayoutInflater.from(context).inflate(R.layout.ptr_header, this);
        mHeaderImage = (ImageView) findViewById(R.id.ptr_header_image);
        mHeaderProgress = (ProgressBar) findViewById(R.id.ptr_header_progress);
        mHeaderText = (TextView) findViewById(R.id.ptr_header_text);
        mSubHeaderText = (TextView) findViewById(R.id.ptr_header_sub_text);

        // Only PULL_FROM_END takes the bottom labels; every other mode gets the top ones.
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            mPullLabel = context.getString(R.string.ptr_from_bottom_pull_label);
            mRefreshingLabel = context.getString(R.string.ptr_from_bottom_refreshing_label);
            mReleaseLabel = context.getString(R.string.ptr_from_bottom_release_label);
        } else {
            mPullLabel = context.getString(R.string.ptr_pull_label);
            mRefreshingLabel = context.getString(R.string.ptr_refreshing_label);
            mReleaseLabel = context.getString(R.string.ptr_release_label);
        }
        setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        reset();
    }

    /**
     * Height of the layout's content, which is how far the list must be pulled to refresh.
     */
    public final int getContentSize() {
        // Read from the dimension resource on each call, not from the measured height.
        return getResources().getDimensionPixelSize(R.dimen.ptr_header_height);
    }

    /**
     * scaleOfLayout is the pulled distance divided by getContentSize().
     */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        // INVISIBLE keeps the image's space in the layout while the spinner shows.
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        mHeaderImage.setVisibility(View.VISIBLE);
        // GONE makes the spinner take no space until refreshing() shows it again.
        mHeaderProgress.setVisibility(View.GONE);
        resetImpl();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        // A null or empty label hides the sub text entirely.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
        onLoadingDrawableSet(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // The setters only store the label; the shown text changes at the next state call, such as
        // reset() or pullToRefresh().
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    /**
     * Called with every drawable given to mHeaderImage, the default one included.
     */
    public abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /**
     * Receives the ratio unchanged: 60 px pulled with a content size of 120 gives 0.5.
     */
    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    /**
     * Read in the constructor, so it must not depend on subclass fields.
     */
    protected abstract int getDefaultDrawableResId();
}
