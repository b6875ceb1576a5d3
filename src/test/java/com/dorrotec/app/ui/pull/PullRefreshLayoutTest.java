/*
 * Checks PullRefreshLayout's pull gesture on a plain activity. A layout holding one view is
 * measured at 480 by 800, and listeners record refresh and action events in order. pull sends a
 * down, two moves and an up along y. The main looper is then idled so the layout's animation
 * finishes before the content's top is read.
 */
package com.dorrotec.app.ui.pull;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A plain Application: these widgets need none of the app's start-up.
@Config(application = Application.class)
public class PullRefreshLayoutTest {

    private PullRefreshLayout layout;
    private View content;
    /**
     * Filled by the listeners in the order they fire; the tests compare its string form.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullRefreshLayout(activity);
        layout.setRefreshStyle(PullRefreshLayout.STYLE_FRAME_ANIMATION);
        content = new View(activity);
        layout.addView(content);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }
        });
        layout.setOnActionListener(new PullRefreshLayout.OnActionListener() {
            @Override
            public void onAction(boolean isRefresh) {
                events.add("action " + isRefresh);
            }
        });
        // Measuring and laying out gives the content a position, so its top shows the pull offset.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    @Test
    public void pullingPastTheFinalOffsetRefreshesUntilRefreshingEnds() {
        // The content moves half the finger's distance, so this pulls it 1.5 final offsets.
        pull(layout.getFinalOffset() * 3);
        // Both events fire during the gesture itself, before any idling.
        assertEquals("[action true, refresh]", events.toString());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // After the animation, the content rests at the final offset while refreshing.
        assertEquals(layout.getFinalOffset(), content.getTop());

        // Ending the refresh brings the content back to 0 and fires action false.
        layout.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, content.getTop());
        assertEquals("[action true, refresh, action false]", events.toString());
    }

    @Test
    public void aShortPullSpringsBackWithoutRefreshing() {
        // A pull of one final offset moves the content half of it, short of the threshold. No
        // refresh fires, and the content returns to 0.
        pull(layout.getFinalOffset());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(0, content.getTop());
        assertEquals("[action true, action false]", events.toString());
    }

    private void pull(float distance) {
        // All events share down time t and are 50 ms apart. y starts at 10 and moves by distance
        // in two steps.
        long t = SystemClock.uptimeMillis();
        dispatch(t, t, MotionEvent.ACTION_DOWN, 10);
        dispatch(t, t + 50, MotionEvent.ACTION_MOVE, 10 + distance / 2);
        dispatch(t, t + 100, MotionEvent.ACTION_MOVE, 10 + distance);
        dispatch(t, t + 150, MotionEvent.ACTION_UP, 10 + distance);
    }

    private void dispatch(long downTime, long eventTime, int action, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 100, y, 0);
        layout.dispatchTouchEvent(event);
        // The event is returned to MotionEvent's pool once dispatched.
        event.recycle();
    }
}
