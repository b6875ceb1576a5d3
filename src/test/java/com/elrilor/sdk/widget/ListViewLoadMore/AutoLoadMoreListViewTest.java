/*
 * Counts onLoadMore calls on a bare list view. A second loadMore while one is still pending is
 * ignored. onLoadMoreComplete allows the next one, and setLoadMoreEnabled(false) blocks it even
 * after a completion.
 */
package com.elrilor.sdk.widget.ListViewLoadMore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Load-more asks once per loading state: callers end it with onLoadMoreComplete on every path
 * (e.g. SearchFragment.java:646-657), and setIsEnable(false) stops it (OrderFragment.java:252-253).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoadMoreListViewTest {

    /**
     * A field rather than a local, because the anonymous listener cannot change a local variable.
     */
    private int mCalls;

    @Test
    public void loadMoreFiresOnceUntilComplete() {
        AutoLoadMoreListView listView = new AutoLoadMoreListView(RuntimeEnvironment.getApplication());
        listView.setOnLoadMoreListener(new AutoLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mCalls++;
            }
        });

        listView.loadMore();
        listView.loadMore();
        assertEquals(1, mCalls);

        listView.onLoadMoreComplete();
        listView.loadMore();
        assertEquals(2, mCalls);

        // Completes first, so that only the disabled flag can explain the missing call below.
        listView.onLoadMoreComplete();
        listView.setLoadMoreEnabled(false);
        listView.loadMore();
        assertEquals(2, mCalls);
    }
}
