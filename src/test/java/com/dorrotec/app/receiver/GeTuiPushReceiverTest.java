package com.dorrotec.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.AppService;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.common.WebViewActivity;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ShopServer;

/**
 * Push: a pass-through payload becomes a notification that opens the main screen, which opens the
 * payload's url; the push client id is registered with the server once the user is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class GeTuiPushReceiverTest {

    @Before
    public void freshProcess() {
        // one process per run on a phone: SystemFramework must not keep an earlier test's application
        ReflectionHelpers.setStaticField(SystemFramework.class, "sInstance", null);
        // Answers to an earlier test's server calls can reach this test's main looper and bind the
        // countdown service before launch() offers it: offer one before anything runs the looper.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AppService> service = Robolectric.buildService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class), service.get().onBind(null));
        service.create();
    }

    @Test
    public void pushedMessageNotifiesAndItsTapOpensTheUrl() throws Exception {
        Activity main = AppRunner.launchSignedOut();
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://api.shop.example/pages/special1";
        app.sendBroadcast(new Intent("com.igexin.sdk.action.local")
                .putExtra("action", 10001)
                .putExtra("payload", ("{\"title\":\"今日特价\",\"desc\":\"车厘子直降20元\",\"url\":\"" + url + "\"}")
                        .getBytes("UTF-8")));
        AppRunner.run(Duration.ofMillis(200));

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertNotNull("no notification", n);
        assertEquals("今日特价", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("车厘子直降20元", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the tap: the notification's intent opens the main screen, which opens the url
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(YMXMainActivity.class.getName(), tap.getComponent().getClassName());
        main.startActivity(tap);
        Activity opened = AppRunner.next(main);
        assertEquals(YMXMainActivity.class, opened.getClass());
        Activity page = AppRunner.next(opened);
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals(url, page.getIntent().getStringExtra("extra_url"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void payloadThatIsNoJsonShowsNothing() throws Exception {
        AppRunner.launchSignedOut();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.igexin.sdk.action.local")
                .putExtra("action", 10001).putExtra("payload", "今日特价".getBytes("UTF-8")));
        AppRunner.run(Duration.ofMillis(200));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }

    @Test
    public void signedInStartRegistersThePushClientId() {
        AppRunner.launchSignedOut();
        final String tel = "13800700101";
        // signed in by SMS code through the data layer, stored as the login screen stores it
        YmxDataService data = YmxDataService.getInstance();
        data.getVerifyCode(tel).toBlocking().first();
        DataManager.getInstance().put("ymx_token", data.checkUser(tel, ShopServer.sentCode(tel)).toBlocking().first().first);
        assertNull("registered before a start", ShopServer.registeredPush(tel));

        AppRunner.relaunch(); // the next start, signed in
        AppRunner.runUntil("the push registration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShopServer.registeredPush(tel) != null;
            }
        });
        String clientId = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        assertNotNull(clientId);
        assertEquals("getui:" + clientId, ShopServer.registeredPush(tel));
    }
}
