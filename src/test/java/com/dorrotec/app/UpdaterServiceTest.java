/*
 * Drives the app's update path against the shop server's replacement: a version the server offers
 * makes the home tab show a VersionDialog, accepting it starts UpdaterService with the package's
 * address, and the service's notification reports progress, then failure or removal. The helpers
 * share one notification id and read started services and shown dialogs from Robolectric's
 * records. A downloaded package reaches the installer only when the PackageManager reports an
 * archive signature equal to the installed app's; version comparison and the ignore box are
 * checked on their own.
 */
package com.dorrotec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;

import com.dorrotec.app.ui.dialog.VersionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import server.ShopServer;

/**
 * App update: the server's config offers a newer version, the home tab prompts, UpdaterService
 * downloads the package with a progress notification and hands it to the installer only when its
 * signature is the installed app's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdaterServiceTest {

    /**
     * The server's offer is reset after each test, so a later test starts with no version offered
     * unless it sets one.
     */
    @After
    public void noUpdateOffered() {
        ShopServer.offerVersion(null);
    }

    @Test
    public void offeredVersionIsDownloadedWithProgressAndTheUnsignedPackageIsNotInstalled() {
        ShopServer.offerVersion("9.0");
        Activity main = AppRunner.launchSignedOut();
        // Passing 0 waits for the first VersionDialog of this test's run.
        Dialog prompt = waitForPrompt(0);
        assertTrue(AppRunner.texts(prompt.getWindow().getDecorView()).contains("最新版本：9.0"));

        // The permission is granted before the tap so the download is not held back waiting for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prompt.findViewById(R.id.app_dialog_ok).performClick();
        Intent start = startedUpdater();
        assertNotNull("no download started", start);
        // The intent carries the package's address under "updateUrl", with the offered version in
        // the file name.
        assertEquals("https://api.freshmart.example/download/dorrotec_9.0.apk", start.getStringExtra("updateUrl"));

        // started as the system would, without yet running the main looper that ends the download
        Robolectric.buildService(UpdaterService.class, start).create().get().onStartCommand(start, 0, 1);
        // Read right after onStartCommand and before the looper runs, so it holds the starting
        // state: 0% of a maximum of 100, and FLAG_NO_CLEAR set so it cannot be swiped away
        // mid-download.
        Notification progress = notification();
        assertEquals("0%", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue((progress.flags & Notification.FLAG_NO_CLEAR) != 0);
        waitForEnd();

        File apk = new File(Environment.getExternalStorageDirectory(), "dorrotec_9.0.apk");
        // 256 * 1024 = 262144 bytes; a shorter file means the download stopped early.
        assertTrue("downloaded: " + apk.length(), apk.length() > 256 * 1024);
        // The server's package is no signed package of the app: Robolectric parses the file with
        // the framework's parser, which finds no package in it, so there is no signature to match.
        assertNull(main.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES));
        // The failure text replaces the progress text in the same notification, which waitForEnd
        // also accepts as an end.
        assertEquals("下载失败", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull("installer started", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void onlyAPackageSignedLikeTheInstalledAppIsInstalled() {
        // This test never launches the app, so the server must be started before the service
        // downloads.
        ShopServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric cannot read a signed package here: the test gives the installed app a
        // signature and tells the PackageManager what the downloaded archive holds.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The installed signature and the archive's first signature differ, so the first download
        // must be refused.
        installed.signatures = new Signature[]{new Signature("30820101aa")};
        String path = new File(Environment.getExternalStorageDirectory(), "dorrotec_9.1.apk").getPath();
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();

        archive.signatures = new Signature[]{new Signature("30820101bb")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, archive);
        download("9.1");
        assertNull("installer started for a foreign signature", shadowOf(app).getNextStartedActivity());
        assertEquals("下载失败", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The archive now carries the installed app's signature and the same version is downloaded
        // again to the same path.
        archive.signatures = new Signature[]{new Signature("30820101aa")};
        download("9.1");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("installer not started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(path)), install.getData());
        // After a handover to the installer the progress notification is removed, which is also
        // how waitForEnd saw the end.
        assertNull("progress notification left", notification());
    }

    @Test
    public void noPromptByDefaultAndAnIgnoredVersionIsNotOfferedAgain() {
        Activity main = AppRunner.launchSignedOut();
        AppRunner.runUntilShown(main.findViewById(R.id.main_activity_container), "红富士苹果");
        // With no version offered the home tab must show no prompt at all.
        assertEquals(0, prompts());

        ShopServer.offerVersion("9.2");
        AppRunner.relaunch();
        Dialog prompt = waitForPrompt(0);
        ((CheckBox) prompt.findViewById(R.id.app_cb_ignore_this_version)).setChecked(true);
        // Ticking the ignore box before cancelling marks 9.2 as one not to offer again.
        prompt.findViewById(R.id.app_dialog_cancel).performClick();
        assertNull("download started", startedUpdater());

        main = AppRunner.launchSignedOut();
        AppRunner.runUntilShown(main.findViewById(R.id.main_activity_container), "红富士苹果");
        // The count of shown VersionDialogs accumulates across the test: it is 1 from the
        // relaunch's prompt, and still 1 here means the new start offered 9.2 no more.
        assertEquals(1, prompts());
    }

    @Test
    public void aVersionWithALongerNumberInAPartIsNewer() {
        Application app = RuntimeEnvironment.getApplication();
        // Compared as text, "1.10" sorts before "1.9"; the test requires the parts to compare as
        // numbers, 10 above 9, so a prompt must appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        ShopServer.offerVersion("1.10");
        AppRunner.launchSignedOut();
        assertTrue(AppRunner.texts(waitForPrompt(0).getWindow().getDecorView()).contains("最新版本：1.10"));
    }

    /**
     * Scans every service start the application recorded without consuming them, returning the
     * first UpdaterService intent or null.
     */
    private static Intent startedUpdater() {
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (UpdaterService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static void download(String version) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdaterService.class)
                .putExtra("updateUrl", "https://api.freshmart.example/download/dorrotec_" + version + ".apk")
                .putExtra("versionName", version);
        // startCommand(0, 1) runs onStartCommand on the created service; the download then ends
        // while waitForEnd turns the looper.
        Robolectric.buildService(UpdaterService.class, start).create().startCommand(0, 1);
        waitForEnd();
    }

    /** Waits until the download's notification is gone (installed) or says it failed. */
    private static void waitForEnd() {
        // runUntil turns the looper in 100 ms steps for up to 60 s of real time.
        AppRunner.runUntil("the download's end", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Notification n = notification();
                // String.valueOf turns a missing text into "null", which never matches the failure
                // text.
                return n == null || "下载失败".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
        });
    }

    private static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(R.id.updaterNotificationId);
    }

    private static int prompts() {
        int n = 0;
        // getShownDialogs keeps every dialog shown in the test, including dismissed ones, so the
        // count only grows.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof VersionDialog) {
                n++;
            }
        }
        return n;
    }

    private static Dialog waitForPrompt(final int before) {
        AppRunner.runUntil("the version prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prompts() > before;
            }
        });
        // The newest dialog must be the version prompt and still showing; any other dialog shown
        // after it fails the check.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof VersionDialog && latest.isShowing());
        return latest;
    }
}
