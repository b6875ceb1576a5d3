/*
 * Edits the profile end to end. It signs in with a new number, opens the profile editor from the
 * Mine tab, and changes the nickname on its own screen, the gender in a dialog, and age and career
 * with wheel dialogs, waiting after each for the row to show the new value. It then clears the
 * stored token and user and signs in again, so the user checked comes from the server. The test
 * builds the editor itself from the intent the click started, since Robolectric records started
 * activities rather than launching them.
 */
package com.dorrotec.app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.User;
import com.dorrotec.app.ui.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Editing the profile from the Mine tab: nickname, gender, age and career, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Runs the app until the row's right-hand text equals the expected value; it is used after
     * each dialog choice.
     */
    private static void waitForRow(final UserInfoEditViewItem row, final String text) {
        AppRunner.runUntil("'" + text + "'", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(row.tvRight.getText().toString());
            }
        });
    }

    /** Turns the wheel of the dialog on show to the item and confirms. */
    private static void pick(int item) {
        // The latest dialog is the one the row's click opened.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.sss)).setCurrentItem(item);
        wheel.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void nicknameGenderAgeAndCareerAreSavedToTheServer() {
        Activity main = AppRunner.launchSignedOut();
        String tel = "13800600006";
        AppRunner.signIn(main, tel);
        AppRunner.showTab(main, R.id.footer_tab_mine);
        main.findViewById(R.id.userConterLayout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<UserInfoEditActivity> controller =
                Robolectric.buildActivity(UserInfoEditActivity.class, intent).setup();
        // A short run lets the editor load the user into its rows.
        AppRunner.run(Duration.ofMillis(200));
        UserInfoEditFragment profile = null;
        // The editor fragment is looked up among the activity's fragments; the last match wins.
        for (Fragment f : ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments()) {
            if (f instanceof UserInfoEditFragment) {
                profile = (UserInfoEditFragment) f;
            }
        }
        // The default nickname ends with the number's last four digits, 0006.
        assertEquals("用户0006", profile.nickView.tvRight.getText().toString());
        assertEquals(tel, profile.registPhoneView.tvRight.getText().toString());

        profile.nickView.performClick();
        Activity nick = AppRunner.next(controller.get());
        // The editor is paused and stopped as the nickname screen covers it. It is restarted once
        // that screen closes, which is when the row is expected to show the new nickname.
        controller.pause().stop();
        ((EditText) nick.findViewById(R.id.editNick)).setText("小鲜");
        nick.findViewById(R.id.navi_right).performClick();
        final Activity nickScreen = nick;
        AppRunner.runUntil("the nickname screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nickScreen.isFinishing();
            }
        });
        controller.restart().resume();
        assertEquals("小鲜", profile.nickView.tvRight.getText().toString());

        profile.sexView.performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.tv_girl).performClick();
        sex.findViewById(R.id.one_button).performClick();
        waitForRow(profile.sexView, "女");

        profile.ageView.performClick();
        // Wheel item 29 is expected to show as age 30.
        pick(29);
        waitForRow(profile.ageView, "30");

        profile.careerView.performClick();
        // Career item 1 is expected to show as "上班族" and to be saved with career code "2".
        pick(1);
        waitForRow(profile.careerView, "上班族");

        // the next sign-in gets the profile back from the server
        DataManager.getInstance().remove("ymx_token");
        // Both the token and the cached user are removed, so the user below can only come from the
        // new sign-in.
        DataManager.getInstance().remove("ymx_current_user");
        AppRunner.signIn(main, tel);
        User user = DataManager.getInstance().get("ymx_current_user");
        assertEquals("小鲜", user.nickName);
        // Choosing the girl option is saved as sex 2.
        assertEquals(2, user.sex);
        assertEquals(30, user.age);
        assertEquals("2", user.careerCode);
    }
}
