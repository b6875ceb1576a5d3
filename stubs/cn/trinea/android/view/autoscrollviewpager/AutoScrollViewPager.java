// Stand-in for the auto-scrolling pager widget (cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager):
// a ViewPager that, between startAutoScroll() and stopAutoScroll(), moves to the next page every few
// seconds, going back to the first after the last.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL_MILLIS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoScrolling;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = (getCurrentItem() + 1) % count;
                setCurrentItem(next, next != 0);
            }
            if (mAutoScrolling) {
                mHandler.postDelayed(this, INTERVAL_MILLIS);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts turning pages; calling it while already scrolling restarts the interval. */
    public void startAutoScroll() {
        mAutoScrolling = true;
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, INTERVAL_MILLIS);
    }

    public void stopAutoScroll() {
        mAutoScrolling = false;
        mHandler.removeCallbacks(mScrollTask);
    }
}
