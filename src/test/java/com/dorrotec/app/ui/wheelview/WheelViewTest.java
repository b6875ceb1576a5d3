/*
 * Checks WheelView on six items "a" to "f" with five shown, through setCurrentItem and through a
 * drag gesture. A changing listener records each change as old>new. The drag test lays the wheel
 * out so that one item's height can be derived and the finger moved by exactly two of them.
 */
package com.dorrotec.app.ui.wheelview;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrotec.app.ui.wheelview.adapter.ArrayWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A plain Application: these widgets need none of the app's start-up.
@Config(application = Application.class)
public class WheelViewTest {

    private WheelView wheel;
    /**
     * Each entry is "old>new", e.g. "0>3".
     */
    private final List<String> changes = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelView(activity);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, new String[]{"a", "b", "c", "d", "e", "f"}));
        // Five visible items; the drag test divides the measured height by this count to get one
        // item's height.
        wheel.setVisibleItems(5);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
    }

    @Test
    public void setCurrentItemChangesTheItemAndNotifiesOnlyOnAChange() {
        // The wheel starts at item 0, so setting 0 is no change and notifies nothing.
        wheel.setCurrentItem(0);
        assertEquals(0, changes.size());

        wheel.setCurrentItem(3);
        assertEquals(3, wheel.getCurrentItem());
        assertEquals("[0>3]", changes.toString());

        // Outside the items on a non-cyclic wheel: ignored.
        wheel.setCurrentItem(9);
        // Index 9 is past the six items, so the item stays 3 and no change is recorded.
        assertEquals(3, wheel.getCurrentItem());
        assertEquals(1, changes.size());
    }

    @Test
    public void draggingUpByTwoItemsSelectsTheSecondNextItem() {
        // Height is left unspecified so the wheel sizes itself from its visible items.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        int itemHeight = wheel.getMeasuredHeight() / 5;
        // The touch starts at the middle of the wheel.
        float y = wheel.getMeasuredHeight() / 2f;

        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, y);
        touch(t, t + 50, MotionEvent.ACTION_MOVE, y - itemHeight);
        touch(t, t + 100, MotionEvent.ACTION_MOVE, y - 2 * itemHeight);
        // Released long after the last move, so there is no fling.
        touch(t, t + 5000, MotionEvent.ACTION_UP, y - 2 * itemHeight);
        // Idling lets the wheel finish scrolling and settle on an item.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, wheel.getCurrentItem());
        // The drag passes two items and each step is reported: 0>1, then 1>2.
        assertEquals("[0>1, 1>2]", changes.toString());
    }

    private void touch(long downTime, long eventTime, int action, float y) {
        // x = 150 is the middle of the 300-pixel width.
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 150, y, 0);
        wheel.dispatchTouchEvent(event);
        event.recycle();
    }
}
