package com.dorrotec.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.common.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ShopServer;

/**
 * Special topics: a section's "more" opens the ymxian://show_section overlay over the main screen,
 * its tabs list each special's goods, and a flash sale's "即将开抢" ends when the server's start
 * time passes (AppService's countdown from the Date header).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionTest {

    private static final int FLASH_GOOD = 105; // 阳光玫瑰葡萄, in 今日特价

    @After
    public void restoreSale() {
        ShopServer.setSaleStart(FLASH_GOOD, 0);
    }

    @Test
    public void moreOpensTheSpecialsOverlayWhoseFlashSaleCountsDownToTheStart() {
        final YMXMainActivity main = (YMXMainActivity) start();
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "红富士苹果");
        ShopServer.setSaleStart(FLASH_GOOD, System.currentTimeMillis() + 15000);

        final View session = openSection(main, "今日特价");
        AppRunner.runUntilShown(session, "阳光玫瑰葡萄");
        String shown = AppRunner.texts(session);
        assertTrue(shown, shown.contains("进口专区") && shown.contains("即将开抢"));

        // no reload: the countdown clears the status when the sale starts
        AppRunner.runUntil("the flash sale to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppRunner.texts(session).contains("即将开抢");
            }
        });
        assertTrue(AppRunner.texts(session).contains("阳光玫瑰葡萄"));
    }

    @Test
    public void anotherTabListsItsSpecialAndBackClosesTheOverlay() {
        final YMXMainActivity main = (YMXMainActivity) start();
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, "红富士苹果");
        View session = openSection(main, "今日特价");
        AppRunner.runUntilShown(session, "阳光玫瑰葡萄");

        textView(session, "进口专区").performClick();
        AppRunner.runUntilShown(session, "新西兰奇异果");

        session.findViewById(R.id.back_view).performClick();
        AppRunner.run(Duration.ofMillis(500));
        assertNull(main.mSessionFragment);
        AppRunner.runUntilShown(home, "红富士苹果");
    }

    /** Taps the "more" of a home section and follows the ymxian link back into the main screen. */
    static View openSection(YMXMainActivity main, String section) {
        View home = main.findViewById(R.id.main_activity_container);
        View title = textView(home, section);
        View more = ((ViewGroup) title.getParent()).findViewById(R.id.tv_more);
        more.performClick();
        Activity web = AppRunner.next(main);
        assertEquals(WebViewActivity.class, web.getClass());
        Intent back = shadowOf(web).getNextStartedActivity();
        assertEquals(YMXMainActivity.class.getName(), back.getComponent().getClassName());
        // YMXMainActivity is singleTask: the system hands the intent to the running one
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, back));
        AppRunner.run(Duration.ofMillis(500));
        assertNotNull("session overlay", main.mSessionFragment);
        return main.mSessionFragment.getView();
    }

    /** The shown TextView under root with exactly this text. */
    static TextView textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A fresh start, signed out, whatever an earlier test left in the process. */
    static Activity start() {
        return AppRunner.launchSignedOut();
    }
}
