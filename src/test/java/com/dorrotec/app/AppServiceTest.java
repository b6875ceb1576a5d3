/*
 * Launches the app signed out, waits until the home tab shows goods, then releases the back key on
 * the main screen twice. The first release must only show the exit toast and keep the activity
 * running; the second must finish it and record a stop of AppService on the application.
 */
package com.dorrotec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The countdown service ends with the app: the second back on the home tab exits and stops it (the
 * countdown itself is driven in fragment/SessionTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppServiceTest {

    @Test
    public void secondBackOnTheHomeTabExitsAndStopsTheService() {
        Activity main = AppRunner.launchSignedOut();
        AppRunner.runUntilShown(main.findViewById(R.id.main_activity_container), "红富士苹果");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // onKeyUp is called directly with one reused event, so no key-down or dispatch is
        // involved.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        AppRunner.run(Duration.ofMillis(100));
        assertEquals(main.getString(R.string.super_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // No looper time passes between the two releases, and the finishing check follows at once.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull("no service stopped", stopped);
        assertEquals(AppService.class.getName(), stopped.getComponent().getClassName());
    }
}
