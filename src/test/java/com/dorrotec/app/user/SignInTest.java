/*
 * Two sign-in tests. The first signs in a phone number through AppRunner and checks that a token
 * and a user with that phone are stored. The second drives the SMS login screen by hand: it asks
 * for a code, then submits a five-digit code, which the screen refuses by itself. It then submits
 * a wrong six-digit code, which the server refuses. The test ends with no token stored and the
 * login screen still open.
 */
package com.dorrotec.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ShopServer;

/** Sign in with an SMS code: the server's token and user are stored for later calls. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void smsCodeSignsInAndStoresTheUser() {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, "13800000001");
        assertNotNull(DataManager.getInstance().get("ymx_token"));
        assertEquals("13800000001", ((User) DataManager.getInstance().get("ymx_current_user")).tel);
    }

    @Test
    public void aShortOrWrongCodeIsRefused() {
        Activity main = AppRunner.launchSignedOut();
        main.startActivity(new Intent(main, UserRegistrationActivity.class));
        Activity login = AppRunner.next(main);
        final String tel = "13800600001";
        ((EditText) login.findViewById(R.id.ymx_register_forgot_password_et)).setText(tel);
        login.findViewById(R.id.ymx_register_forgot_password_code_tv).performClick();
        AppRunner.runUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the test server has recorded a code sent to this phone, so the sent
                // code can be read back below.
                return ShopServer.sentCode(tel) != null;
            }
        });
        AppRunner.run(Duration.ofMillis(300)); // the login buttons' tap guard is released by a step on the looper
        EditText code = (EditText) login.findViewById(R.id.ymx_register_forgot_password_code_et);
        // Five digits fail the length check on the screen itself, so the toast is already there
        // right after the click, with no wait.
        code.setText("12345");
        login.findViewById(R.id.ymx_register_forgot_password_submit_tv).performClick();
        assertEquals("验证码长度不足6位", ShadowToast.getTextOfLatestToast());
        AppRunner.run(Duration.ofMillis(100));

        // Picks a six-digit code sure to differ from the one sent: if the server sent 000000 it
        // uses 111111, otherwise 000000.
        code.setText("000000".equals(ShopServer.sentCode(tel)) ? "111111" : "000000");
        login.findViewById(R.id.ymx_register_forgot_password_submit_tv).performClick();
        // The latest toast still holds the length message until the server answers, so a change of
        // text marks the answer's arrival.
        AppRunner.runUntil("the server's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"验证码长度不足6位".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertNull(DataManager.getInstance().get("ymx_token"));
        // A refused code must leave the login screen open for another try.
        assertFalse(login.isFinishing());
    }
}
