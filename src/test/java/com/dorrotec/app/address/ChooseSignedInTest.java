/*
 * Drives the signed-in main screen through the address-or-store chooser opened from its home
 * header, under Robolectric with native graphics on a fixed 360x640 dp xhdpi screen. Each test
 * signs in with its own phone through ManageAddressesTest.signedIn, opens the chooser, acts there
 * (a store's map, the city wheel and a place search, or the add-address form) and then reads what
 * the home view or the chooser shows. Answers arrive after the taps, so every check waits through
 * AppRunner's run helpers instead of reading views at once.
 */
package com.dorrotec.app.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.common.PickUpMarkMapInfoActivity;
import com.dorrotec.app.ui.wheelview.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Signed in, the home header opens the address-or-store chooser: pickup stores of the located city
 * (or of a city picked on the wheel and a place searched there), a store shown on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChooseSignedInTest {


    /**
     * JUnit runs this after each test, failed ones too, so AppRunner.settle is always reached
     * before the next test starts.
     */
    @After
    public void endProcess() {
        AppRunner.settle();
    }

    /**
     * Choosing a store on its map screen closes both the map and the chooser, and home reloads for
     * that store.
     */
    @Test
    public void aPickupStoreTakenFromTheMapReloadsHome() {
        Activity main = ManageAddressesTest.signedIn("13800500001");
        // The home view is looked up before the chooser opens; main stays alive behind it, so this
        // same view is read after the choice.
        View home = main.findViewById(R.id.main_activity_container);
        Activity chooser = openPickupTab(main);
        View stores = chooser.findViewById(R.id.sv);
        // The store list fills only after the pickup tab's answer, so the test waits for a known
        // store before looking for its row.
        AppRunner.runUntilShown(stores, "朝阳店");

        View row = row((ListView) stores.findViewById(R.id.listViewStore), "朝阳店");
        // Only the row's store icon opens the map; a tap elsewhere on the row is not what this
        // test drives.
        row.findViewById(R.id.image_store_icon).performClick();
        Activity map = AppRunner.next(chooser);
        assertEquals(PickUpMarkMapInfoActivity.class, map.getClass());
        assertEquals("北京市朝阳区建国路88号", ((TextView) map.findViewById(R.id.tv_storeAddress)).getText().toString());
        // tv_inStore takes this store; finishTo then hands control from the map back to the
        // chooser, which must close as well.
        map.findViewById(R.id.tv_inStore).performClick();
        AppRunner.finishTo(map, chooser);
        assertTrue(chooser.isFinishing());

        AppRunner.runUntilShown(home, "朝阳店");
        // The home text must start with the store name, a newline and the go_tag_ahead string; the
        // message argument prints everything shown if it does not.
        assertTrue(AppRunner.texts(home), AppRunner.texts(home).startsWith("朝阳店\n" + main.getString(R.string.go_tag_ahead)));
        assertTrue(AppRunner.texts(home).contains("顺路购"));
    }

    @Test
    public void aPlaceSearchedInACityPickedOnTheWheelListsThatCitysStores() {
        Activity main = ManageAddressesTest.signedIn("13800500002");
        Activity chooser = openPickupTab(main);
        View stores = chooser.findViewById(R.id.sv);
        // 东城店 shows that the list is for the located city before another city is picked.
        AppRunner.runUntilShown(stores, "东城店");

        stores.findViewById(R.id.textCity).performClick();
        // The city tap opens a dialog, and getLatestDialog returns the one just shown.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.wheel_view_province)).setCurrentItem(1);
        AppRunner.run(Duration.ofMillis(300));
        wheel.findViewById(R.id.btn_confirm).performClick();
        assertEquals("上海市", ((TextView) stores.findViewById(R.id.textCity)).getText().toString());

        EditText keyword = (EditText) stores.findViewById(R.id.editKeyword);
        // The field is focused first, as when a user types into it, before the keyword is set.
        keyword.requestFocus();
        keyword.setText("人民广场");
        ListView places = (ListView) stores.findViewById(R.id.listPoiList);
        AppRunner.runUntilShown(places, "人民广场");
        // Picking a searched place, not just the city, is what makes the list show that place's
        // stores.
        ChoosePlaceTest.clickItem(places, "人民广场");
        AppRunner.runUntilShown(stores, "黄浦店");
        // The list keeps the picked place's name on show alongside its stores.
        assertTrue(AppRunner.texts(stores).contains("人民广场"));
    }

    /**
     * A new address saved from the chooser's add button closes the chooser, becomes home's address
     * and is then listed as saved.
     */
    @Test
    public void anAddressAddedInTheChooserBecomesCurrentAndIsListedThere() {
        Activity main = ManageAddressesTest.signedIn("13800500003");
        View home = main.findViewById(R.id.main_activity_container);
        Activity chooser = ChoosePlaceTest.openChooserFromHeader(main);
        AppRunner.run(Duration.ofSeconds(1));
        chooser.findViewById(R.id.add_address_button).performClick();
        Activity form = AppRunner.next(chooser);
        // The form needs time to load; areaChecked then waits for its city check so the map pick
        // below is not cleared by that late answer.
        AppRunner.run(Duration.ofSeconds(2));
        ManageAddressesTest.areaChecked(form);
        ManageAddressesTest.fill(form, "钱七", "13800500003", "5号");
        ManageAddressesTest.pickOnMap(form, "天安门广场");
        form.findViewById(R.id.submit).performClick();
        // The form finishes only when the save is answered, so its finishing is the signal that
        // the save went through.
        AppRunner.runUntil("the save", () -> form.isFinishing());
        AppRunner.finishTo(form, chooser);
        assertTrue(chooser.isFinishing());
        AppRunner.runUntilShown(home, "天安门广场");

        Activity again = ChoosePlaceTest.openChooserFromHeader(main);
        View saved = again.findViewById(R.id.address_view);
        // A saved row shows the place and the room number joined by one space.
        AppRunner.runUntilShown(saved, "天安门广场 5号");
        View row = saved.findViewById(R.id.name);
        // The click is on the enclosing AddressView, so the loop climbs from the name view; with
        // no such ancestor it ends in an exception rather than a wrong tap.
        while (!(row instanceof AddressView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Tapping a saved address picks it and closes the chooser straight away, without waiting.
        assertTrue(again.isFinishing());
    }

    /** Taps the home header's address and the chooser's pickup tab. */
    static Activity openPickupTab(Activity main) {
        Activity chooser = ChoosePlaceTest.openChooserFromHeader(main);
        // Checking the class makes a wrong screen fail here rather than at a missing view later.
        assertEquals(ChooseAddressOrStoreActivity.class, chooser.getClass());
        chooser.findViewById(R.id.pickup_tab).performClick();
        // One second for the pickup tab to swap in its content before callers look for views in
        // it.
        AppRunner.run(Duration.ofSeconds(1));
        return chooser;
    }

    /** The row view of the list that shows the text. */
    static View row(ListView list, String text) {
        // Only the child views the list has laid out are searched, not adapter items off screen;
        // the first row whose text contains the given text wins, so a partial name matches too.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists all text the list shows, to tell a missing row from a list
        // that never loaded.
        throw new AssertionError("no row shows " + text + "; shown:\n" + AppRunner.texts(list));
    }
}
