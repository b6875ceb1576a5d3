/*
 * Drives checkout on the confirm screen under Robolectric, using OrderFlow's steps to sign in,
 * fill the cart and open the screen, then matching against the joined text of every view that
 * AppRunner.texts returns. The first test changes the delivery option, drops the coupon and pays.
 * It follows the total through each change. The other two check what stops a checkout: paying
 * before a delivery choice, and a cart with no saved address. Each test signs in with its own
 * phone number.
 */
package com.dorrotec.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.common.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Confirm order from the cart: address, delivery option, coupon, goods and prices from the server's
 * validation; the order is created by task and polled until it exists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConfirmOrderTest {


    @Test
    public void confirmShowsTheChoicesAndCreatesTheOrder() {
        Activity main = AppRunner.launchToMain();
        // Only the activity is needed here, since this screen is never paused or restarted, so the
        // controller from checkout is dropped.
        Activity confirm = OrderFlow.checkout(main, "13800400011", "红富士苹果", 2).get();
        // The whole window's text is one string, so each check below is a contains on it, and the
        // failure message prints all of it.
        String shown = AppRunner.texts(OrderFlow.root(confirm));
        // address, the server's first delivery option, the best usable coupon, goods and prices
        assertTrue(shown, shown.contains("北京饭店 101") && shown.contains("普通配送（2小时内送达）")
                && shown.contains("无门槛券") && shown.contains("x2") && shown.contains("¥13.60")
                && shown.contains("¥6.00") && shown.contains("-¥3.00") && shown.contains("16.60"));

        // Index 1 is the second entry of the delivery wheel.
        OrderFlow.chooseDelivery(confirm, 1);
        // The total is waited for rather than asserted, since the screen updates later. 19.60 =
        // 13.60 goods + 9.00 delivery - 3.00 coupon, which puts the second option 3.00 above the
        // first.
        AppRunner.runUntilShown(OrderFlow.root(confirm), "19.60");
        assertTrue(AppRunner.texts(OrderFlow.root(confirm)).contains("微微送（1小时极速达）"));

        // no coupon: the selector returns -1 and the order is validated again without it
        confirm.findViewById(R.id.fruit_coupon_view).performClick();
        Activity coupons = AppRunner.next(confirm);
        assertEquals(SelectCouponActivity.class, coupons.getClass());
        // The coupon list is taken as the first RecyclerView found in the selector's window.
        RecyclerView list = OrderFlow.find(OrderFlow.root(coupons), RecyclerView.class).get(0);
        list.findViewHolderForAdapterPosition(2).itemView.performClick(); // unchecks the checked one
        coupons.findViewById(R.id.navi_right).performClick();
        // 1000 is the result code the selector sets on confirming.
        assertEquals(1000, shadowOf(coupons).getResultCode());
        // Robolectric does not pass one built activity's result to another, so the selector's
        // result is handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(coupons.getIntent(), 1000, shadowOf(coupons).getResultIntent());
        // Without the coupon the total is 13.60 + 9.00 = 22.60.
        AppRunner.runUntilShown(OrderFlow.root(confirm), "22.60");

        OrderFlow.tap(confirm.findViewById(R.id.payment_button)); // balance, the first method
        OrderFlow.runUntilToast("支付成功");
        // The success page is only checked as an intent, never built.
        Intent success = shadowOf(confirm).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getStringExtra("extra_url").contains("order_success_"));
        // The result code 10 is what the cart screen gets back when this screen closes.
        assertEquals(10, shadowOf(confirm).getResultCode()); // an order was created
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void payAsksForADeliveryChoiceFirst() {
        Activity main = AppRunner.launchToMain();
        Activity confirm = OrderFlow.checkout(main, "13800400012", "红富士苹果", 1).get();
        // No chooseDelivery call comes before this tap.
        OrderFlow.tap(confirm.findViewById(R.id.payment_button));
        AppRunner.run(Duration.ofMillis(500));
        assertTrue(AppRunner.texts(OrderFlow.root(confirm)).contains("请您选择配送方式和时间"));
        // Nothing may be started and the screen stays open while the prompt is shown.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void withoutASavedAddressTheCartDoesNotConfirm() {
        Activity main = AppRunner.launchToMain();
        // Unlike checkout, no addAddress call follows, so the account has no saved address.
        AppRunner.signIn(main, "13800400013"); // the located place is no saved address
        OrderFlow.addToCart(main, "红富士苹果", 1);
        OrderFlow.tap(main.findViewById(R.id.cart_footer_tab_mine));
        AppRunner.run(Duration.ofSeconds(1));
        Activity cart = AppRunner.next(main);
        // Waits for the cart's total label, so the tap below hits a loaded cart.
        AppRunner.runUntilShown(OrderFlow.root(cart), "合计：");
        cart.findViewById(R.id.select_ok).performClick();
        AppRunner.run(Duration.ofMillis(500));
        // The refusal is a toast carrying the address_settings string.
        assertEquals(cart.getString(R.string.address_settings), OrderFlow.toast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
