/*
 * Drives the settings screen end to end. It puts one 2048-byte file in the image cache folder,
 * signs in, and opens settings from the Mine tab. It then checks the version label against the
 * package info, and checks the cache-size label before and after the clear button. Next it taps
 * sign-out and checks that the stored token and user are gone and that the sign-out button is
 * hidden. Last, it puts the old token back to show the server refuses it. mMadeAppDir records
 * whether the test created the app folder, so cleanup deletes only a folder it made.
 */
package com.dorrotec.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.rest.YmxDataService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Settings from the Mine tab: the version, clearing the image cache, signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The image cache folder the settings screen names (a phone's path, made here for the test). */
    private static final File APP_DIR = new File("/data/data/com.dorrotec.app");
    /**
     * Files here are what the cache-size label counts, so the single 2048-byte file below should
     * show as the formatted size of 2048 bytes.
     */
    private static final File CACHE = new File(APP_DIR, "cache/picasso-cache");
    /**
     * True only when APP_DIR did not exist before the test; removeCache reads it so that an app
     * folder that was already there is left alone.
     */
    private boolean mMadeAppDir;

    /**
     * Runs after the test even when an assertion fails, so a folder the test created is not left
     * behind.
     */
    @After
    public void removeCache() {
        if (mMadeAppDir) {
            delete(APP_DIR);
        }
    }

    /**
     * Deletes depth first because File.delete does nothing to a folder that still has entries;
     * listFiles gives null for a plain file, which ends the recursion.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /**
     * Used twice, signed in and signed out, so each time the screen opened from the settings item
     * is the one checked.
     */
    private static Activity openSettings(Activity main) {
        AppRunner.showTab(main, R.id.footer_tab_mine);
        main.findViewById(R.id.item_setting).performClick();
        return AppRunner.next(main);
    }

    @Test
    public void showsTheVersionClearsTheImageCacheAndSignsOut() throws Exception {
        // Must be read before mkdirs below creates the folder, or it would always be false and
        // nothing would be cleaned up.
        mMadeAppDir = !APP_DIR.exists();
        CACHE.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(CACHE, "image-1"));
        out.write(new byte[2048]);
        out.close();

        Activity main = AppRunner.launchSignedOut();
        AppRunner.signIn(main, "13800600005");
        // Kept so the same token can be replayed against the server after signing out.
        String token = DataManager.getInstance().get("ymx_token");
        final Activity settings = openSettings(main);

        PackageInfo info = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0);
        assertEquals("版本号：" + info.versionName + "(" + info.versionCode + ")",
                ((TextView) settings.findViewById(R.id.versionCodeTextView)).getText().toString());
        final TextView size = (TextView) settings.findViewById(R.id.cacheSizeText);
        // The size label is filled in after the screen opens, so the test polls for the text
        // instead of asserting it at once.
        waitForText(size, Formatter.formatFileSize(settings, 2048));

        settings.findViewById(R.id.clearCacheButton).performClick();
        waitForText(size, Formatter.formatFileSize(settings, 0));
        // The clear empties the folder but must leave it in place: if the folder were gone,
        // listFiles would return null and this line would throw.
        assertEquals(0, CACHE.listFiles().length);

        settings.findViewById(R.id.quit).performClick();
        // Sign-out ends by closing the screen, so the stored values are checked only once it is
        // finishing.
        AppRunner.runUntil("the settings screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        assertNull(DataManager.getInstance().get("ymx_token"));
        assertNull(DataManager.getInstance().get("ymx_current_user"));
        // signed out, settings offer no sign-out
        assertEquals(View.GONE, openSettings(main).findViewById(R.id.quit).getVisibility());
        // the server no longer knows the token (last: the app, handed the old token, takes it for a
        // dead session and drops the current address, which the home page still being reloaded needs)
        DataManager.getInstance().put("ymx_token", token);
        try {
            YmxDataService.getInstance().getCurrentUser(false).toBlocking().first();
            fail("the signed-out token still works");
        } catch (RuntimeException e) {
            assertEquals("请先登录", e.getMessage());
        }
        // Removes the replayed token so this test leaves no signed-in state in DataManager.
        DataManager.getInstance().remove("ymx_token");
    }

    /**
     * Polls with AppRunner.runUntil until the view's text equals the expected string; the quoted
     * text is passed as the description of the wait.
     */
    private static void waitForText(final TextView view, final String text) {
        AppRunner.runUntil("'" + text + "'", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }
}
