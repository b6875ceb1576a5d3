package com.dorrotec.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
