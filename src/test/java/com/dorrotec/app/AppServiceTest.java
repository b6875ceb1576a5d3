package com.dorrotec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.dorrotec.app.adapter.GoodsItemListViewAdapter;
import com.dorrotec.app.model.GoodsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The countdown service: the category list hands it its flash-sale goods, it counts them down every
 * second and, when a sale starts, broadcasts the page's key so the list redraws; the app's exit
 * stops it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppServiceTest {

    @Test
    public void categoryListCountsItsFlashSaleDownAndRedrawsWhenTheSaleStarts() throws Exception {
        Activity main = AppRunner.launchSignedOut();
        AppRunner.runUntilShown(main.findViewById(R.id.main_activity_container), "红富士苹果");
        AppRunner.showTab(main, R.id.footer_tab_kind);
        final View window = main.getWindow().getDecorView();
        AppRunner.runUntil("the category's goods", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goodsList(window) != null;
            }
        });
        final ListView list = goodsList(window);
        final GoodsItem grapes = item(list, "阳光玫瑰葡萄");
        AppRunner.runUntilShown(list, "即将开抢");
        long before = grapes.remaining_time;
        assertTrue("starts within half an hour: " + before, before > 10 && before <= 1800);

        Thread.sleep(2500); // the service's timer runs on the wall clock
        AppRunner.run(Duration.ofMillis(100));
        assertTrue("counted down: " + before + " -> " + grapes.remaining_time,
                grapes.remaining_time <= before - 2 && grapes.remaining_time >= before - 3);

        // the server's sale starts in half an hour; the test brings it to the next second
        grapes.remaining_time = 1;
        AppRunner.runUntil("the sale to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppRunner.texts(list).contains("即将开抢");
            }
        });
        assertEquals("", grapes.saleStatus);
        assertEquals(1, grapes.shouldBuyCount);
        assertTrue(AppRunner.texts(list).contains("阳光玫瑰葡萄"));
    }

    @Test
    public void secondBackOnTheHomeTabExitsAndStopsTheService() {
        Activity main = AppRunner.launchSignedOut();
        AppRunner.runUntilShown(main.findViewById(R.id.main_activity_container), "红富士苹果");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        AppRunner.run(Duration.ofMillis(100));
        assertEquals(main.getString(R.string.super_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull("no service stopped", stopped);
        assertEquals(AppService.class.getName(), stopped.getComponent().getClassName());
    }

    private static ListView goodsList(View view) {
        if (view instanceof ListView && adapter((ListView) view) != null) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = goodsList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static GoodsItemListViewAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof GoodsItemListViewAdapter ? (GoodsItemListViewAdapter) adapter : null;
    }

    /** The listed good of that name, scrolled into view. */
    private static GoodsItem item(ListView list, String name) {
        GoodsItemListViewAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            GoodsItem goods = adapter.getItem(i).goods;
            if (goods != null && name.equals(goods.name)) {
                list.setSelection(list.getHeaderViewsCount() + i);
                return goods;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
