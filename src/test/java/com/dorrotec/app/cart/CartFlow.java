package com.dorrotec.app.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.ui.PlusMinusIcon;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;


/** Steps a user takes around the cart, shared by the cart tests. */
final class CartFlow {

    private CartFlow() {
    }

    /** The buy control of the named goods on the home tab, once the home tab shows it. */
    static PlusMinusIcon homeIcon(Activity main, String goodsName) {
        View home = main.findViewById(R.id.main_activity_container);
        AppRunner.runUntilShown(home, goodsName);
        PlusMinusIcon icon = icon(home, goodsName);
        if (icon == null) {
            throw new AssertionError("no buy control for " + goodsName);
        }
        return icon;
    }

    /**
     * The buy control of the named goods under root, or null. While the goods is not in the cart
     * its row shows a buy button in place of the control; that button taps the control's plus.
     */
    static PlusMinusIcon icon(View root, String goodsName) {
        if (root instanceof PlusMinusIcon && ((PlusMinusIcon) root).mGoodsItem != null
                && goodsName.equals(((PlusMinusIcon) root).mGoodsItem.name)) {
            return (PlusMinusIcon) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                PlusMinusIcon found = icon(((ViewGroup) root).getChildAt(i), goodsName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps plus (or minus) on a buy control and runs the app until the control shows a new count or
     * a message is shown (the server's answer to a signed-in tap comes from another thread).
     */
    static void tap(final PlusMinusIcon icon, boolean plus) {
        final String before = icon.mQuantityText.getText().toString();
        final int toasts = ShadowToast.shownToastCount();
        (plus ? icon.mPlusButton : icon.mMinusButton).performClick();
        AppRunner.runUntil("the answer to the tap", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !before.equals(icon.mQuantityText.getText().toString()) || ShadowToast.shownToastCount() > toasts;
            }
        });
        AppRunner.run(Duration.ofMillis(500));
    }

    /** The main screen, signed in with a delivery address and that many apples in the cart. */
    static Activity signedInWithApples(String phone, int apples) {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, phone);
        AppRunner.addAddress(phone);
        PlusMinusIcon apple = homeIcon(main, "红富士苹果");
        for (int i = 0; i < apples; i++) {
            tap(apple, true);
        }
        return main;
    }

    /** Opens the trade-up screen from the cart's trade-up row; returns it once it shows the gift. */
    static Activity openTradeUp(Activity cart) {
        AppRunner.shown(root(cart), R.id.cart_item_huangou_layout).performClick();
        Activity tradeUp = AppRunner.next(cart);
        AppRunner.runUntilShown(root(tradeUp), "加价换购：草莓");
        return tradeUp;
    }

    /** Opens the cart with the main screen's cart icon; returns it once it shows its total. */
    static Activity openCart(Activity main) {
        main.findViewById(R.id.cart_show_hide_detail_icon).performClick();
        Activity cart = AppRunner.next(main);
        AppRunner.runUntilShown(root(cart), "合计：");
        AppRunner.run(Duration.ofSeconds(1));
        return cart;
    }

    /** The activity {@code from} started last, without building it. */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }
}
