package com.dorrotec.app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.address.SwitchAddressOrStoreActivity;
import com.dorrotec.app.data.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Locating the user: the phone's fix is reverse geocoded to the nearest place, whose name the home
 * and category headers show; with no fix the home page shows its locating-failed state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocateTest {


    @After
    public void endProcess() {
        AppRunner.settle();
    }

    @Test
    public void theLocatedPlaceShowsInTheHomeAndCategoryHeaders() {
        Activity main = AppRunner.launchToMain();
        View content = main.findViewById(R.id.main_activity_container);
        // the fix (39.9042, 116.4074) is nearest to 北京饭店, served by 东城店
        AppRunner.runUntilShown(content, "东城店全场满49元免配送费");
        assertTrue(AppRunner.texts(content).startsWith("北京饭店\n"));
        assertEquals("北京市", DataManager.getInstance().get("ymx_current_position_city"));

        AppRunner.touch(main.findViewById(R.id.footer_tab_kind));
        AppRunner.runUntilShown(main.findViewById(R.id.view_category_delivery_address), "北京饭店");
    }

    @Test
    public void noFixShowsLocatingFailedAndItsButtonOpensTheChooser() throws InterruptedException {
        Activity main = AppRunner.launchUnlocated();
        View content = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(content, main.getString(R.string.locating_failed));
        View failed = AppRunner.shown(content, R.id.ll_locating_failed);

        Thread.sleep(400); // the button ignores a tap within 300 ms (real time) of the main screen's tab setup
        failed.findViewById(R.id.locate_again_btn).performClick();
        Activity chooser = AppRunner.next(main);
        assertEquals(SwitchAddressOrStoreActivity.class, chooser.getClass());
        AppRunner.run(Duration.ofSeconds(1));
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // the pickup page says it has no location instead of an address
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.textLoactionInfo).getVisibility());
    }
}
