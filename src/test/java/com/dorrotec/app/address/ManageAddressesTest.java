/*
 * Covers delivery addresses reached from the main screen's "mine" tab: the list screen, the
 * add/edit form, the map place picker and the city wheel. Each test signs in with its own phone,
 * opens the list, opens the form from its add button or a row's edit icon, fills it and submits,
 * waiting for the form to finish as proof the server answered. The static helpers here (signedIn,
 * areaChecked, fill, pickOnMap, text) are also used by ChooseSignedInTest, so changing their waits
 * changes both classes. Which UI the form shows, map pick or typed address, depends on its area
 * check of the chosen city.
 */
package com.dorrotec.app.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.location.CheckAddressInfoMapActivity;
import com.dorrotec.app.ui.wheelview.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Managing delivery addresses from the "mine" tab: add one at a place picked on the map, edit and
 * delete it; in a city whose store serves by area the address is typed instead; the form's checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManageAddressesTest {


    /**
     * Runs after every test, failed ones included, so AppRunner.settle always comes before the
     * next test.
     */
    @After
    public void endProcess() {
        AppRunner.settle();
    }

    /**
     * A place picked on the map plus a room number is saved, and home then loads for that new
     * address.
     */
    @Test
    public void anAddressAddedAtAPlacePickedOnTheMapBecomesTheCurrentOne() throws Exception {
        Activity main = signedIn("13800500010");
        Activity list = openAddresses(main);
        // openForm with the add button also waits for the city check, so the map pick below is not
        // cleared later.
        Activity form = openForm(list, R.id.add_address_button);
        // located in 北京市, whose stores serve by place: the detail address is picked on the map
        assertEquals("北京市", text(form, R.id.selectCityButton));
        // A visible map button means the form is in pick-on-map mode for this city.
        assertEquals(View.VISIBLE, form.findViewById(R.id.selectAddressButton).getVisibility());
        fill(form, "张三", "13800500010", "1单元101");
        pickOnMap(form, "崇文门菜市场");
        assertEquals("崇文门菜市场", text(form, R.id.selectAddressButton));
        AppRunner.run(Duration.ofMillis(300)); // ButterKnife takes the next tap once its looper step has run
        form.findViewById(R.id.submit).performClick();
        // Finishing of the form is the only sign that the save was answered.
        AppRunner.runUntil("the save", () -> form.isFinishing());
        AppRunner.finishTo(form, list);
        // After a save the list screen closes itself too and starts the main screen, which toMain
        // delivers.
        assertTrue(list.isFinishing());

        // the list sends the user home, which is now for the new address
        toMain(list, main);
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "崇文门菜市场");
        String shown = AppRunner.texts(openAddresses(main).findViewById(R.id.address_view));
        // The row shows the name, a title in parentheses and the phone, with four spaces before
        // the phone.
        assertTrue(shown, shown.contains("张三 (女士)    13800500010"));
        // The detail address is the picked place and the room joined by one space.
        assertTrue(shown, shown.contains("崇文门菜市场 1单元101"));
    }

    /**
     * The saved address is reopened by its edit icon, its room changed and saved, then deleted
     * through the confirm dialog.
     */
    @Test
    public void anAddressIsEditedThenDeleted() {
        Activity main = signedIn("13800500011");
        Activity list = openAddresses(main);
        Activity form = openForm(list, R.id.add_address_button);
        fill(form, "李四", "13800500011", "201");
        pickOnMap(form, "东单公园");
        AppRunner.run(Duration.ofMillis(300));
        form.findViewById(R.id.submit).performClick();
        AppRunner.runUntil("the save", () -> form.isFinishing());
        AppRunner.finishTo(form, list);

        // The list closes after each save, so it is opened again to reach the saved row.
        list = openAddresses(main);
        Activity edit = openForm(list, R.id.edit_icon);
        assertEquals("李四", text(edit, R.id.name));
        // The edit form comes back filled from the saved address, picked place included.
        assertEquals("东单公园", text(edit, R.id.selectAddressButton));
        ((EditText) edit.findViewById(R.id.room_number)).setText("305");
        AppRunner.run(Duration.ofMillis(300));
        edit.findViewById(R.id.submit).performClick();
        AppRunner.runUntil("the update", () -> edit.isFinishing());
        AppRunner.finishTo(edit, list);
        list = openAddresses(main);
        // 305 in the row shows the update was stored, not just kept in the form.
        AppRunner.runUntilShown(list.findViewById(R.id.address_view), "东单公园 305");

        Activity delete = openForm(list, R.id.edit_icon);
        delete.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.runUntil("the delete", () -> delete.isFinishing());
        AppRunner.finishTo(delete, list);
        final View rows = list.findViewById(R.id.address_view);
        // The list is left showing no text at all once its only address is gone.
        AppRunner.runUntil("the list without it", () -> AppRunner.texts(rows).isEmpty());
    }

    /**
     * Picking a city on the wheel triggers the area check; for a city served by area the map
     * button is hidden and a typed address field appears instead.
     */
    @Test
    public void inACityServedByAreaTheAddressIsTypedAndSavedAsAnAreaAddress() {
        Activity main = signedIn("13800500012");
        Activity list = openAddresses(main);
        Activity form = openForm(list, R.id.add_address_button);
        // This view's tap opens the province, city and district wheels in one dialog.
        form.findViewById(R.id.modify_or_create_address_activity_id).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) wheel.findViewById(R.id.ll_wheel_view);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(2); // 天津市, then its city and 和平区
        wheel.findViewById(R.id.btn_select_true).performClick();
        // The map button turns INVISIBLE only when the check's answer arrives, so the test waits
        // for that and not for a set time.
        AppRunner.runUntil("the area check", () -> form.findViewById(R.id.selectAddressButton).getVisibility() == View.INVISIBLE);
        assertEquals("天津市", text(form, R.id.selectCityButton));
        assertEquals(View.VISIBLE, form.findViewById(R.id.et_address).getVisibility());

        fill(form, "王五", "13800500012", "3号楼");
        ((EditText) form.findViewById(R.id.et_address)).setText("南京路50号");
        AppRunner.run(Duration.ofMillis(300));
        form.findViewById(R.id.submit).performClick();
        AppRunner.runUntil("the save", () -> form.isFinishing());
        AppRunner.finishTo(form, list);
        String shown = AppRunner.texts(openAddresses(main).findViewById(R.id.address_view));
        // The typed street and the room are joined by one space, as a map pick would be.
        assertTrue(shown, shown.contains("南京路50号 3号楼"));
    }

    /**
     * An empty name, then an empty phone, each stop the save with its own toast while the form
     * stays open.
     */
    @Test
    public void anEmptyNameOrPhoneIsCaughtBeforeSaving() {
        Activity main = signedIn("13800500013");
        Activity form = openForm(openAddresses(main), R.id.add_address_button);
        // The place is picked first so only the missing name or phone can be what blocks the save.
        pickOnMap(form, "北京饭店");
        fill(form, "", "13800500013", "8");
        AppRunner.run(Duration.ofMillis(300));
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        AppRunner.run(Duration.ofSeconds(1)); // the submit button ignores a second tap within 1 s
        fill(form, "赵六", "", "8");
        AppRunner.run(Duration.ofMillis(300));
        form.findViewById(R.id.submit).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        // Neither tap saved, so the form is still open.
        assertFalse(form.isFinishing());
    }

    /** The main screen, signed in with the phone, once its home page has loaded again. */
    static Activity signedIn(String phone) {
        Activity main = AppRunner.launchToMain();
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "东城店全场满49元免配送费");
        AppRunner.signIn(main, phone);
        AppRunner.run(Duration.ofSeconds(1));
        AppRunner.runUntilShown(home, "东城店全场满49元免配送费");
        return main;
    }

    /** The list screen sends the user to the main screen's home tab, which is already running. */
    private static void toMain(Activity list, Activity main) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // only once.
        Intent intent = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(YMXMainActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is only recorded, so it is handed to the running main activity
        // through its protected onNewIntent by reflection.
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, intent);
        AppRunner.run(Duration.ofSeconds(1));
    }

    /** The "mine" tab's address entry. */
    private static Activity openAddresses(Activity main) {
        // The footer tab is touched rather than clicked, as AppRunner.touch delivers it.
        AppRunner.touch(main.findViewById(R.id.footer_tab_mine));
        main.findViewById(R.id.item_manage_address).performClick();
        Activity list = AppRunner.next(main);
        // Checking the class makes a wrong screen fail at once.
        assertEquals(ShowAddressesActivity.class, list.getClass());
        AppRunner.run(Duration.ofSeconds(1));
        return list;
    }

    /**
     * Rows, and so their edit icons, appear only after the list loads, so that case waits first;
     * the add button is in the activity from the start.
     */
    private static Activity openForm(Activity list, int button) {
        if (button == R.id.edit_icon) {
            AppRunner.runUntil("the addresses", () -> list.findViewById(R.id.address_view).findViewById(button) != null);
        }
        // The edit icon is searched inside address_view, which returns the first row's icon; the
        // add button is looked up on the whole activity.
        View tap = button == R.id.edit_icon ? list.findViewById(R.id.address_view).findViewById(button) : list.findViewById(button);
        tap.performClick();
        Activity form = AppRunner.next(list);
        assertEquals(ModifyOrCreateAddressActivity.class, form.getClass());
        AppRunner.run(Duration.ofSeconds(2));
        // Only a new form runs the located-city check that areaChecked waits for.
        if (button == R.id.add_address_button) {
            areaChecked(form);
        }
        return form;
    }

    /**
     * Waits for a new form's check of the located city (is_area_location), whose answer clears a
     * detail address picked before it came, as a user's first tap comes after it.
     */
    static void areaChecked(Activity form) {
        // The form's store_id field stays null until the check's answer sets it, so a non-null
        // value marks the answer's arrival.
        AppRunner.runUntil("the area check", () -> ReflectionHelpers.getField(form, "store_id") != null);
    }

    /**
     * All three fields are overwritten; an empty string clears a field, which the validation test
     * uses.
     */
    static void fill(Activity form, String name, String phone, String room) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) form.findViewById(R.id.room_number)).setText(room);
    }

    /** Opens the map from the form and taps a place near the point. */
    static void pickOnMap(Activity form, String place) {
        // The map screen opens from this button only while the form is in pick-on-map mode.
        form.findViewById(R.id.selectAddressButton).performClick();
        Activity map = AppRunner.next(form);
        assertEquals(CheckAddressInfoMapActivity.class, map.getClass());
        ListView around = (ListView) map.findViewById(R.id.geo_search_list);
        // Nearby places load after the map opens, so the test waits for the named one.
        AppRunner.runUntilShown(around, place);
        ChoosePlaceTest.clickItem(around, place);
        // Choosing a place finishes the map; control goes back to the form, whose map button then
        // shows that place.
        AppRunner.finishTo(map, form);
    }

    static String text(Activity activity, int id) {
        // Reads a view's text as a String; the view must be a TextView or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
