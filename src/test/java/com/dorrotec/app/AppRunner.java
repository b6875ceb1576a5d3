package com.dorrotec.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrotec.app.activity.GuideActivity;
import com.dorrotec.app.activity.SplashActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.user.UserRegistrationActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.ShopServer;

/** Runs the app as a phone would: the shop server's replacement up, the launcher intent, the looper. */
public final class AppRunner {

    private AppRunner() {
    }

    /** The phone's location: by default in Beijing, next to a store of the server's seed data. */
    public static void locate(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** Starts the server and the app from SplashActivity; returns the first activity the splash opens. */
    public static Activity launch() {
        if (System.getenv("APP_LOG") != null) {
            ShadowLog.stream = System.out; // the app's log, for a look at a run
        }
        ShopServer.start();
        locate(39.9042, 116.4074);
        // the system creates the countdown service that the list screens bind
        Application app = RuntimeEnvironment.getApplication();
        AppService service = Robolectric.buildService(AppService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class), service.onBind(null));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        run(Duration.ofSeconds(2));
        return next(splash);
    }

    /** Starts the app and goes through the guide, as a user does; returns the main screen. */
    public static Activity launchToMain() {
        Activity first = launch();
        return first instanceof GuideActivity ? passGuide(first) : first;
    }

    /** Swipes to the guide's last page and taps it; returns the main screen it opens. */
    public static Activity passGuide(Activity guide) {
        ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
        pages.setCurrentItem(2, false);
        run(Duration.ofMillis(500));
        pages.getChildAt(pages.getChildCount() - 1).performClick();
        return next(guide);
    }

    /** Builds and shows the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            run(Duration.ofMillis(200));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in from {@code from} with an SMS code, as a user does on the login screen; returns the
     * login screen once it has stored the token (it has started whatever it goes to next).
     */
    public static Activity signIn(Activity from, String phone) {
        from.startActivity(new Intent(from, UserRegistrationActivity.class));
        final Activity login = next(from);
        ((EditText) login.findViewById(R.id.ymx_register_forgot_password_et)).setText(phone);
        login.findViewById(R.id.ymx_register_forgot_password_code_tv).performClick();
        final String[] code = new String[1];
        final String tel = phone;
        runUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                code[0] = ShopServer.sentCode(tel);
                return code[0] != null;
            }
        });
        ((EditText) login.findViewById(R.id.ymx_register_forgot_password_code_et)).setText(code[0]);
        login.findViewById(R.id.ymx_register_forgot_password_submit_tv).performClick();
        runUntil("the token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataManager.getInstance().get("ymx_token") != null;
            }
        });
        run(Duration.ofMillis(500));
        return login;
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void run(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper while the app talks to the server, until the condition holds. */
    public static void runUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the view shows the text; a timeout says what it showed. */
    public static void runUntilShown(final View root, final String text) {
        try {
            runUntil("'" + text + "'", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(root).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown:\n" + texts(root), e.getCause());
        }
    }

    /** The texts of the shown TextViews under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Writes a PNG of the activity's window to target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return png;
    }
}
