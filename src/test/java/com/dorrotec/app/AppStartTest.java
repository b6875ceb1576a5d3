package com.dorrotec.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dorrotec.app.activity.GuideActivity;
import com.dorrotec.app.activity.YMXMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/**
 * The start: splash, the guide once per version, then the main screen's home tab with the store's
 * sections and goods from the shop server's replacement. Also the README's start command: it prints
 * what the home screen shows and writes target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void splashShowsTheGuideOnceThenTheHomeTabWithGoods() throws Exception {
        Activity first = AppRunner.launch();
        assertEquals(GuideActivity.class, first.getClass());
        final Activity main = AppRunner.passGuide(first);
        assertEquals(YMXMainActivity.class, main.getClass());
        final View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "红富士苹果");
        System.out.println("--- the home tab shows ---\n" + AppRunner.texts(home));
        System.out.println("screenshot: " + AppRunner.screenshot(main, "home"));

        // the next start of the same version goes straight to the main screen
        assertEquals(YMXMainActivity.class, AppRunner.launch().getClass());
    }
}
