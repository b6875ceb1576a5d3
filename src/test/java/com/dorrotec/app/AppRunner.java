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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrotec.app.activity.GuideActivity;
import com.dorrotec.app.activity.SplashActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.address.MutableAddress;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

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
        return start(true);
    }

    private static Activity start(boolean located) {
        if (System.getenv("APP_LOG") != null) {
            ShadowLog.stream = System.out; // the app's log, for a look at a run
        }
        // answers to an earlier test's screens end with that "process", before its state is dropped
        try {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception | AssertionError e) {
            // the earlier test's screens are gone
        }
        // the system creates the countdown service that the list screens bind (answers that an
        // earlier test's screens still wait for may bind it at once)
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AppService> service = Robolectric.buildService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class), service.get().onBind(null));
        service.create();
        newProcess();
        ShopServer.start();
        if (located) {
            locate(39.9042, 116.4074);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        launcher.setClassName(app, SplashActivity.class.getName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // one second, or four with a cached splash ad
        for (int i = 0; i < 50 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            run(Duration.ofMillis(100));
        }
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
        Activity login = next(from);
        signInOn(login, phone);
        return login;
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void run(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper while the app talks to the server, until the condition holds. */
    public static void runUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000; // a slow machine has time
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what + "; last toast: "
                            + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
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

    /** Signs in on a login screen the app opened itself, as signIn does; returns once the token is stored. */
    public static void signInOn(Activity login, final String phone) {
        ((EditText) login.findViewById(R.id.ymx_register_forgot_password_et)).setText(phone);
        login.findViewById(R.id.ymx_register_forgot_password_code_tv).performClick();
        runUntil("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShopServer.sentCode(phone) != null;
            }
        });
        run(Duration.ofMillis(300)); // the login buttons' tap guard is released by a step on the looper
        ((EditText) login.findViewById(R.id.ymx_register_forgot_password_code_et)).setText(ShopServer.sentCode(phone));
        login.findViewById(R.id.ymx_register_forgot_password_submit_tv).performClick();
        runUntil("the token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataManager.getInstance().get("ymx_token") != null;
            }
        });
        run(Duration.ofMillis(500));
    }

    /** As launchToMain(), but the phone has no location to give (no fix from any provider). */
    public static Activity launchUnlocated() {
        Activity first = start(false);
        return first instanceof GuideActivity ? passGuide(first) : first;
    }

    /** Ends {@code child} (which must have finished) and hands its result to {@code parent}, as the system does. */
    public static void finishTo(Activity child, Activity parent) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        run(Duration.ofMillis(500));
    }

    /**
     * Touches a footer tab of the main screen, as a finger does (the tabs act on the touch), until
     * the tab's screen is up (a touch inside the tabs' double-tap guard is dropped); returns the
     * tabs' container.
     */
    public static View showTab(Activity main, int tab) {
        View view = main.findViewById(tab);
        for (int i = 0; i < 3 && currentTab(main) != tab; i++) {
            run(Duration.ofMillis(400));
            try {
                Thread.sleep(350); // the guard counts the phone's real clock, not the looper's
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            long now = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            run(Duration.ofMillis(500));
        }
        return main.findViewById(R.id.main_activity_container);
    }

    /**
     * Starts the app signed out, as launchToMain does. A splash ad cached by an earlier test's start
     * (the splash would show it for 3 s first) is dropped first.
     */
    public static Activity launchSignedOut() {
        DataManager.getInstance().remove("ymx_token");
        DataManager.getInstance().remove("ymx_current_user");
        RuntimeEnvironment.getApplication().getSharedPreferences("YMX_SETTINGS", Context.MODE_PRIVATE)
                .edit().remove("last_advert_url").commit();
        return launchToMain();
    }

    /**
     * What a new process starts without (launch() does it): Robolectric keeps static fields from one
     * test to the next, so an earlier test's screens would still take EventBus events, its sign-in,
     * cart and settings would stay, and its taps would still hold the tap guards.
     */
    public static void newProcess() {
        for (String[] single : new String[][]{{"de.greenrobot.event.EventBus", "defaultInstance"},
                {"com.dorrotec.app.data.DataManager", "mInstance"}, {"com.dorrotec.app.cart.CartManager", "sInstance"},
                {"com.dorrotec.app.rest.YmxDataService", "sInstance"},
                {"com.dorrotec.app.SystemFramework", "sInstance"}}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppRunner.class.getClassLoader(), single[0]), single[1], null);
        }
        // the settings file of this test's application, not of the first test's
        ReflectionHelpers.setStaticField(SharedPreferencesHelper.class, "mySharedPreferences",
                RuntimeEnvironment.getApplication().getSharedPreferences("YMX_SETTINGS", Context.MODE_PRIVATE));
        // ButterKnife drops taps until a runnable it posted has run; one left by an earlier test's
        // looper never runs. The app's own double-tap guard keeps the last tap's time.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppRunner.class.getClassLoader(),
                "butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        ReflectionHelpers.setStaticField(UiUtils.class, "lastClickTime", 0L);
        CartManager.offLineCartMap = null;
        YMXApplication.isLoadTab = false;
        YMXApplication.isLoadAd = false;
        com.dorrotec.app.activity.YMXMainActivity.IS_FIRST_GET_HOT_TIPS = true;
    }

    /** A delivery address next to the phone (in the Dongcheng store's area), made with the app's own call and kept as current. */
    public static Address addAddress(String phone) {
        // after the home tab has settled the located place (a reload then would drop an address it
        // doesn't know yet)
        runUntil("the home page's store", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Address located = SharedPreferencesHelper.getAddress("ymx_current_address");
                return located != null && !TextUtils.isEmpty(located.storeId);
            }
        });
        run(Duration.ofSeconds(1));
        MutableAddress m = new MutableAddress();
        m.name = "张三";
        m.gender = "1";
        m.tel = phone;
        m.province = "北京市";
        m.provinceKey = "110000";
        m.city = "北京市";
        m.cityKey = "110100";
        m.district = "东城区";
        m.districtKey = "110101";
        m.poiId = "poi1";
        m.poiName = "北京饭店";
        m.poiAddress = "东长安街33号";
        m.roomNo = "101";
        m.tag = "家";
        m.longitude = "116.4074";
        m.latitude = "39.9042";
        Address address = YmxDataService.getInstance().createAddress(m).toBlocking().first();
        SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
        return address;
    }

    /** The first shown view with the id under root (a screen may keep hidden copies of it). */
    public static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int currentTab(Activity main) {
        try {
            java.lang.reflect.Field index = main.getClass().getDeclaredField("mTabIndex");
            index.setAccessible(true);
            return index.getInt(main);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the view (finger down, then up), for views that act on the touch rather than the click. */
    public static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        run(Duration.ofMillis(500));
    }

    /** Starts the app again from the launcher within a test; a splash ad the first start saved keeps the splash up 4 s. */
    public static Activity relaunch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        run(Duration.ofSeconds(5));
        return next(splash);
    }

    /**
     * Lets requests still running at the end of a test come back (for about 2 s of real time) while
     * the test's app is still in place, so they don't land in the next test's app.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
