package com.dorrotec.app.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.ui.wheelview.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ShopServer;

/** Steps of the checkout a user takes, shared by the order tests. */
final class OrderFlow {

    private OrderFlow() {
    }

    /** Taps the plus button of the goods on the home tab, as many times as asked. */
    static void addToCart(Activity main, String goodsName, int times) {
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, goodsName);
        for (int i = 0; i < times; i++) {
            for (PlusMinusIcon icon : find(main.getWindow().getDecorView(), PlusMinusIcon.class)) {
                if (goodsName.equals(icon.mGoodsItem.name)) {
                    icon.clickPlus();
                    break;
                }
            }
            AppRunner.run(Duration.ofSeconds(1));
        }
    }

    /** Opens the cart from the main screen and taps its settle button; returns the confirm screen once validated. */
    static ActivityController<? extends Activity> confirm(Activity main) {
        tap(main.findViewById(R.id.cart_footer_tab_mine));
        AppRunner.run(Duration.ofSeconds(1));
        Activity cart = AppRunner.next(main);
        AppRunner.runUntilShown(cart.getWindow().getDecorView(), "合计：");
        AppRunner.run(Duration.ofSeconds(1));
        tap(cart.findViewById(R.id.select_ok));
        AppRunner.run(Duration.ofMillis(300));
        ActivityController<? extends Activity> confirm;
        try {
            confirm = open(cart);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; toast: " + toast() + "; cart shows:\n" + AppRunner.texts(root(cart)));
        }
        AppRunner.runUntilShown(root(confirm.get()), "商品金额");
        return confirm;
    }

    /** Builds the activity {@code from} started last, as next() does, and keeps its controller. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return open(intent);
    }

    /** Builds an activity for an intent the way the system resolves it (also implicit ones). */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> open(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new AssertionError("no activity handles " + intent);
            }
            name = info.activityInfo.name;
        }
        try {
            // On a phone the first frame is drawn long before a server's answer arrives; here the
            // answer could be queued before the first layout pass, so the server is held while the
            // activity is built and shown.
            ActivityController<? extends Activity> c;
            synchronized (shop()) {
                c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
            }
            AppRunner.run(Duration.ofMillis(200));
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Object shop() {
        try {
            java.lang.reflect.Field field = ShopServer.class.getDeclaredField("sShop");
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the delivery row and confirms the option shown at {@code index} of its wheel. */
    static void chooseDelivery(Activity confirm, int index) {
        confirm.findViewById(R.id.delivery_model_view).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.sss)).setCurrentItem(index);
        wheel.findViewById(R.id.btn_confirm).performClick();
        AppRunner.run(Duration.ofSeconds(1));
    }

    /**
     * Taps a button guarded against double taps by the wall clock (UiUtils.isFastDoubleClick), which
     * does not move while the looper runs the app's time; a user's next tap comes later than 300 ms.
     */
    static void tap(View button) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        button.performClick();
    }

    /** Shows a footer tab of the main screen (the tabs share the same wall-clock double-tap guard). */
    static View showTab(Activity main, int tab) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return AppRunner.showTab(main, tab);
    }

    /** Checks the payment method row with the given title. */
    static void choosePayment(Activity confirm, String title) {
        for (PaymentMethodItemView item : find(root(confirm), PaymentMethodItemView.class)) {
            if (AppRunner.texts(item).contains(title)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no payment row " + title);
    }

    /** Makes the phone have the named app installed, as the pay SDKs look for it. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T> List<T> find(View view, Class<T> cls) {
        List<T> out = new ArrayList<T>();
        collect(view, cls, out);
        return out;
    }

    private static <T> void collect(View view, Class<T> cls, List<T> out) {
        if (cls.isInstance(view)) {
            out.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, out);
            }
        }
    }

    /** Runs the app until the latest toast says {@code text}. */
    static void runUntilToast(final String text) {
        try {
            AppRunner.runUntil("toast '" + text + "'", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(toast());
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; latest toast: " + toast(), e.getCause());
        }
    }

    /** Signs in with a fresh number, adds an address and the goods, and opens the confirm screen. */
    static ActivityController<? extends Activity> checkout(Activity main, String phone, String goodsName, int count) {
        AppRunner.signIn(main, phone);
        addToCart(main, goodsName, count);
        AppRunner.addAddress(phone); // after the home tab has settled its located place
        return confirm(main);
    }
}
