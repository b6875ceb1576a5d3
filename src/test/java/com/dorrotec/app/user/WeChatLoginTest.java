/*
 * Tests the login screen's WeChat paths. openLogin waits for the app config before opening the
 * screen. One test taps the WeChat button with no WeChat package installed, then installs a
 * package named com.tencent.mm and taps again. A loading dialog shows, WXEntryActivity starts and
 * finishes at once, the dialog closes, and no token is stored. The other test sends WeChat's
 * answer as a local broadcast carrying a union id. This opens BindMobileActivity, where a wrong
 * code is refused and the sent code closes the screen. The bind result is then handed back to the
 * login screen, which stores the token and user and finishes.
 */
package com.dorrotec.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.User;
import com.dorrotec.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ShopServer;

/** WeChat sign-in on the login screen (WeChat refuses here) and binding a phone to a WeChat account. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * Starts signed out and returns the login screen only once the app config is stored, because
     * the screen reads it as it opens.
     */
    private static Activity openLogin() {
        Activity main = AppRunner.launchSignedOut();
        // the login screen reads the app config, which the start fetches, when it opens
        AppRunner.runUntil("the app config", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The config is fetched at start-up without being awaited, so the test polls
                // DataManager until the key appears.
                return DataManager.getInstance().get("ymx_app_config") != null;
            }
        });
        main.startActivity(new Intent(main, UserRegistrationActivity.class));
        return AppRunner.next(main);
    }

    @Test
    public void weChatSignInAsksForWeChatThenEndsRefused() {
        Activity login = openLogin();
        // the server's config turns the WeChat button on
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_hezuo).getVisibility());
        View button = login.findViewById(R.id.btn_wx_login);

        button.performClick();
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Robolectric's package manager knows only packages installed through its shadow, so this
        // makes the app find a WeChat package on the second tap.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(login.getPackageManager()).installPackage(weChat);
        button.performClick();
        // The dialog shown by the second tap, kept so the test can check that it closes once the
        // WeChat entry screen is done.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        AppRunner.run(Duration.ofMillis(100));
        Activity entry = AppRunner.next(login);
        assertEquals(WXEntryActivity.class, entry.getClass());
        // The entry screen finishes right after opening, which ends this sign-in attempt as
        // refused.
        assertTrue(entry.isFinishing());
        AppRunner.run(Duration.ofMillis(200));
        assertFalse(loading.isShowing());
        assertNull(DataManager.getInstance().get("ymx_token"));
        // After the refusal no token is stored and the login screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWeChatAccountWithoutPhoneBindsOneAndSignsIn() {
        final Activity login = openLogin();
        // WeChat's answer for an account that has no phone yet carries its union id
        LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent("com.elrilor.data")
                .putExtra("data", "{\"uuid\":\"wx-13800600002\"}"));
        // Lets the main looper deliver the broadcast to the login screen before its toast and next
        // screen are checked.
        AppRunner.run(Duration.ofMillis(100));
        assertEquals("请绑定您的手机号", ShadowToast.getTextOfLatestToast());
        final Activity bind = AppRunner.next(login);
        assertEquals(BindMobileActivity.class, bind.getClass());

        final String tel = "13800600002";
        ((EditText) bind.findViewById(R.id.phone_number_edit_text)).setText(tel);
        bind.findViewById(R.id.get_verify_code_button).performClick();
        AppRunner.runUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShopServer.sentCode(tel) != null;
            }
        });
        EditText code = (EditText) bind.findViewById(R.id.verify_code_edit_text);
        // Same wrong-code choice as in the SMS test: a six-digit code that cannot equal the one
        // sent.
        code.setText("000000".equals(ShopServer.sentCode(tel)) ? "111111" : "000000");
        bind.findViewById(R.id.submit_verify_code_button).performClick();
        AppRunner.runUntil("the server's refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused code keeps the bind screen open, so the right code can be submitted on the
        // same screen.
        assertFalse(bind.isFinishing());

        // Reads back the code the test server sent to this phone.
        code.setText(ShopServer.sentCode(tel));
        bind.findViewById(R.id.submit_verify_code_button).performClick();
        AppRunner.runUntil("the bind screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        // the system hands the bind screen's result back to the login screen
        shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // Gives the login screen time to act on the result before the stored token and user are
        // checked.
        AppRunner.run(Duration.ofMillis(200));
        assertNotNull(DataManager.getInstance().get("ymx_token"));
        assertEquals(tel, ((User) DataManager.getInstance().get("ymx_current_user")).tel);
        // The login screen closes itself once the bound account is signed in.
        assertTrue(login.isFinishing());
    }
}
