package com.dorrotec.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import server.ShopServer;

/** The maintenance gate: while the server reports maintenance the notice shows its end; once it ends the user goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StopNoticeTest {

    @After
    public void endMaintenance() {
        ShopServer.setMaintenanceUntil(0);
    }

    @Test
    public void maintenanceShowsTheEndTimeAndLetsTheUserOnOnceItEnds() {
        long end = System.currentTimeMillis() + 2 * 60 * 1000L;
        ShopServer.setMaintenanceUntil(end);
        final Activity main = start();
        AppRunner.runUntil("the maintenance notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        final Activity notice = AppRunner.next(main);
        assertEquals(StopNoticeActivity.class, notice.getClass());
        String hhmm = new SimpleDateFormat("HHmm").format(new Date(end));
        assertEquals(hhmm, digits(notice));
        final View refresh = notice.findViewById(R.id.refresh_button);
        assertFalse(refresh.getVisibility() == View.VISIBLE);

        // the notice counts the server's time on; at the end time it offers a refresh
        AppRunner.run(Duration.ofSeconds(125));
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // the server still reports maintenance: the notice stays
        refresh.performClick();
        AppRunner.runUntil("the refresh's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notice.findViewById(R.id.requesting_data_view).getVisibility() != View.VISIBLE;
            }
        });
        assertFalse(notice.isFinishing());

        // maintenance over: the refresh closes the notice onto the main screen
        ShopServer.setMaintenanceUntil(0);
        refresh.performClick();
        AppRunner.runUntil("the notice to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notice.isFinishing();
            }
        });
        assertEquals(10010, shadowOf(notice).getResultCode());
        AppRunner.runUntilShown(main.findViewById(R.id.main_activity_container), "红富士苹果");
    }

    private static String digits(Activity notice) {
        int[] ids = {R.id.s_time1, R.id.s_time2, R.id.s_time3, R.id.s_time4};
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(((android.widget.TextView) notice.findViewById(id)).getText());
        }
        return out.toString();
    }

    /** A fresh start, signed out, whatever an earlier test left in the process. */
    static Activity start() {
        return AppRunner.launchSignedOut();
    }
}
