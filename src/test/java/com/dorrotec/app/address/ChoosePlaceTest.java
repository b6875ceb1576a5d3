/*
 * Checks the signed-out chooser opened from the home header: a place picked by keyword search, or
 * a pickup store from the store list, must make the home tab reload and show that place or store
 * first. Two helpers tap the visible address layout and the list row showing a text.
 */
package com.dorrotec.app.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Signed out, the home header opens the place-or-store chooser: a place found nearby or by keyword,
 * or a pickup store, becomes where the home page is for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChoosePlaceTest {


    @After
    public void endProcess() {
        // settle lets requests still in flight return to this test's app instead of the next
        // test's.
        AppRunner.settle();
    }

    @Test
    public void aPlaceFoundByKeywordReloadsHomeForItsStore() {
        Activity main = AppRunner.launchToMain();
        View home = main.findViewById(R.id.main_activity_container);
        // Waiting for the first store's banner makes sure the home tab has settled before the
        // header is tapped.
        AppRunner.runUntilShown(home, "东城店全场满49元免配送费");
        Activity chooser = openChooserFromHeader(main);
        assertEquals(SwitchAddressOrStoreActivity.class, chooser.getClass());
        // the places around the fix
        AppRunner.runUntilShown(chooser.findViewById(R.id.list), "王府井百货大楼");
        // The chooser's city comes from the located fix.
        assertEquals("北京市", ((android.widget.TextView) chooser.findViewById(R.id.tv_city)).getText().toString());

        chooser.findViewById(R.id.ll_right).performClick();
        Activity search = AppRunner.next(chooser);
        assertEquals(SwitchSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.et_search)).setText("国贸");
        ListView found = (ListView) search.findViewById(R.id.lv_main);
        AppRunner.runUntilShown(found, "国贸商城");
        clickItem(found, "国贸商城");
        // The search screen must have finished on the tap; finishTo hands its result to the
        // chooser, which then finishes itself.
        AppRunner.finishTo(search, chooser);
        assertTrue(chooser.isFinishing());

        // 国贸商城 is served by 朝阳店, whose delivery modes are 普通配送 and 顺路购
        AppRunner.runUntilShown(home, "国贸商城");
        // The first shown text of the home tab must be the chosen place; the message carries all
        // texts for a failure.
        assertTrue(AppRunner.texts(home), AppRunner.texts(home).startsWith("国贸商城\n"));
        assertTrue(AppRunner.texts(home).contains("顺路购"));
        // The earlier store's mode must be gone, showing that the sections were rebuilt for the
        // new store and not only relabelled.
        assertFalse(AppRunner.texts(home).contains("微微送"));
    }

    @Test
    public void aPickupStoreChosenSignedOutReloadsHomeForIt() {
        Activity main = AppRunner.launchToMain();
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "东城店全场满49元免配送费");
        Activity chooser = openChooserFromHeader(main);
        chooser.findViewById(R.id.gopickup).performClick();
        // A second on the looper lets the store view appear and start loading its list.
        AppRunner.run(Duration.ofSeconds(1));
        View stores = chooser.findViewById(R.id.storeView);
        assertEquals(View.VISIBLE, stores.getVisibility());
        AppRunner.runUntilShown(stores, "朝阳店");
        clickItem((ListView) stores.findViewById(R.id.listViewStore), "朝阳店");
        // Unlike the search flow, a store row finishes the chooser at once, with no result handed
        // back.
        assertTrue(chooser.isFinishing());

        AppRunner.runUntilShown(home, "朝阳店");
        assertTrue(AppRunner.texts(home).contains("顺路购"));
        String shown = AppRunner.texts(home);
        // For a pickup store the header starts with the store's name followed by the go_tag_ahead
        // string.
        assertTrue(shown, shown.startsWith("朝阳店\n" + main.getString(R.string.go_tag_ahead) + "\n"));
    }

    /** Taps the delivery address under the home page's slides. */
    static Activity openChooserFromHeader(Activity main) {
        // shown skips hidden copies of the layout; if no copy is visible it returns null and the
        // click throws.
        View address = AppRunner.shown(main.findViewById(R.id.main_activity_container), R.id.layout_address);
        address.performClick();
        return AppRunner.next(main);
    }

    /** Taps the row of the list that shows the text. */
    static void clickItem(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, whose texts are matched and
            // which is passed to the item click with its position and id.
            View row = adapter.getView(i, null, list);
            if (AppRunner.texts(row).contains(text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                // The first matching row is clicked and the looper runs 500 ms so the click's work
                // can take effect.
                AppRunner.run(Duration.ofMillis(500));
                return;
            }
        }
        // Reached only when no row matches; the message lists what the list shows.
        throw new AssertionError("no row shows " + text + "; shown:\n" + AppRunner.texts(list));
    }
}

