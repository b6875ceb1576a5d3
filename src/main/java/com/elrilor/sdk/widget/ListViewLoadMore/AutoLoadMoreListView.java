package com.elrilor.sdk.widget.ListViewLoadMore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elrilor.sdk.R;

/**
 * ListView that asks its OnLoadMoreListener for more rows when a scroll comes to rest with the
 * last row shown. A loading footer shows until onLoadMoreComplete; no further request is made
 * meanwhile. A scroll listener set by the caller still gets every scroll event.
 */
public class AutoLoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private OnScrollListener mOnScrollListener;
    private final View mLoadMoreFooterView;
    private final View mLoadMoreContent;
    private boolean mIsLoadingMore = false;
    private boolean mLoadMoreEnabled = true;

    public AutoLoadMoreListView(Context context) {
        this(context, null);
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadMoreFooterView = LayoutInflater.from(context).inflate(R.layout.auto_load_more_footer, this, false);
        mLoadMoreContent = mLoadMoreFooterView.findViewById(R.id.auto_load_more_footer_content);
        addFooterView(mLoadMoreFooterView, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isLastRowShown()) {
                    loadMore();
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * The footer this list added for the loading indicator. Callers may take it off and add it
     * again to put their own footers above it.
     */
    public View getLoadMoreFooterView() {
        return mLoadMoreFooterView;
    }

    /**
     * Ends the loading state: the footer hides and the next scroll to the end loads again.
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mLoadMoreContent.setVisibility(View.GONE);
    }

    /**
     * false stops loading more until it is set true again.
     */
    void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * True when the list has rows besides its headers and footers and the last of them is shown.
     * Footers are not required to be shown: the hidden loading footer has no height.
     */
    boolean isLastRowShown() {
        int lastRow = getCount() - getFooterViewsCount() - 1;
        return lastRow >= getHeaderViewsCount() && getLastVisiblePosition() >= lastRow;
    }

    /**
     * Asks the listener for more rows, unless a load is already running.
     */
    void loadMore() {
        if (mIsLoadingMore || !mLoadMoreEnabled || mOnLoadMoreListener == null) {
            return;
        }
        mIsLoadingMore = true;
        mLoadMoreContent.setVisibility(View.VISIBLE);
        mOnLoadMoreListener.onLoadMore();
    }
}
