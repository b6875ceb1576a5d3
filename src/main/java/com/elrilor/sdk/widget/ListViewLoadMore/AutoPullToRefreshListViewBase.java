package com.elrilor.sdk.widget.ListViewLoadMore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshListView;

/**
 * Pull-to-refresh list whose ListView is an AutoLoadMoreListView, so it also loads more rows when
 * scrolled to its end.
 */
public class AutoPullToRefreshListViewBase extends PullToRefreshListView {

    public interface OnLoadMoreListener extends AutoLoadMoreListView.OnLoadMoreListener {
    }

    public AutoPullToRefreshListViewBase(Context context) {
        super(context);
    }

    public AutoPullToRefreshListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        AutoLoadMoreListView listView = new AutoLoadMoreListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    private AutoLoadMoreListView getLoadMoreListView() {
        return (AutoLoadMoreListView) getRefreshableView();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        getLoadMoreListView().setOnLoadMoreListener(listener);
    }

    public void onLoadMoreComplete() {
        getLoadMoreListView().onLoadMoreComplete();
    }

    /**
     * false: no more rows can be loaded, so scrolling to the end asks for none until it is set
     * true again.
     */
    public void setIsEnable(boolean enable) {
        getLoadMoreListView().setLoadMoreEnabled(enable);
    }
}
