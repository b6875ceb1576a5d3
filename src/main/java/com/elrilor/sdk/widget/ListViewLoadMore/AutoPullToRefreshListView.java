package com.elrilor.sdk.widget.ListViewLoadMore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.elrilor.sdk.R;

/**
 * Auto-loading pull-to-refresh list that can put a blank row in front of its first row.
 */
public class AutoPullToRefreshListView extends AutoPullToRefreshListViewBase {

    private View mFrontView;

    public AutoPullToRefreshListView(Context context) {
        super(context);
    }

    public AutoPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true adds a blank, unclickable header row that keeps the first row off the top edge;
     * false takes it away again.
     */
    public void addFrontView(boolean add) {
        if (add && mFrontView == null) {
            mFrontView = new View(getContext());
            mFrontView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.auto_pull_front_view_height)));
            getRefreshableView().addHeaderView(mFrontView, null, false);
        } else if (!add && mFrontView != null) {
            getRefreshableView().removeHeaderView(mFrontView);
            mFrontView = null;
        }
    }
}
