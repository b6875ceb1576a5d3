/*
 * Drives the cart screen end to end for a signed-in user with an address. Goods are put in from
 * the home screen through CartFlow, and the cart is opened. Its rows, sticky headers and totals
 * are then read back through AppRunner's text collector. Each test signs in a different number.
 * The settle tests tap select_ok and check one of two outcomes: the group chooser and the confirm
 * screen it starts, or, without an address, the toast that asks for one.
 */
package com.dorrotec.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.adapter.CartRecylerStickyAdapter;
import com.dorrotec.app.goods.DialogEffectActivity;
import com.dorrotec.app.order.ConfirmOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The cart screen: goods grouped by delivery mode under sticky headers, the server's counts and
 * totals, removing a row in edit mode, and settling one delivery group.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartScreenTest {

    /**
     * Reads a sticky header's title the way the list would draw it. A header holder is created
     * from the adapter for this list and bound to the row position, so the title can be read
     * without the list having drawn that header. Positions 0 and 1 are the two goods rows here.
     */
    private static String header(Activity cart, int position) {
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.rv_cart);
        CartRecylerStickyAdapter adapter = (CartRecylerStickyAdapter) list.getAdapter();
        CartRecylerStickyAdapter.ViewHeadHolder holder = adapter.onCreateHeaderViewHolder(list);
        adapter.onBindHeaderViewHolder(holder, position);
        return holder.tvTitle.getText().toString();
    }


    /** Waits as a user would between taps: the app drops a tap within 300 ms of the last one. */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Thread.sleep's checked interruption becomes a test failure rather than a shortened
            // wait.
            throw new AssertionError(e);
        }
    }

    /**
     * Two goods of different delivery modes land under two headers, 常温配送 then 冷链配送. Removing the
     * first row leaves the other and lowers the shown total from ¥36.70 to ¥29.90, a drop of 6.80
     * for the removed good.
     */
    @Test
    public void groupsByDeliveryModeAndRemovesARow() {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, "13800300011");
        AppRunner.addAddress("13800300011");
        CartFlow.tap(CartFlow.homeIcon(main, "红富士苹果"), true);
        CartFlow.tap(CartFlow.homeIcon(main, "麒麟西瓜"), true);
        Activity cart = CartFlow.openCart(main);
        String shown = AppRunner.texts(CartFlow.root(cart));
        assertTrue(shown, shown.contains("红富士苹果") && shown.contains("麒麟西瓜"));
        assertTrue(shown, shown.contains("¥36.70"));
        assertEquals("常温配送", header(cart, 0));
        assertEquals("冷链配送", header(cart, 1));

        // Switches the cart into edit mode, which shows each row's remove control; the 500 ms run
        // lets that redraw settle before row 0 is reached.
        cart.findViewById(R.id.more).performClick();
        AppRunner.run(Duration.ofMillis(500));
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.rv_cart);
        list.getChildAt(0).findViewById(R.id.item_remove).performClick();
        FrameLayout dialogs = (FrameLayout) cart.findViewById(R.id.dialog_container);
        // Confirms the removal in the dialog that the remove tap placed in dialog_container.
        dialogs.findViewById(2131558931).performClick();
        AppRunner.runUntil("the removal", () -> !AppRunner.texts(CartFlow.root(cart)).contains("红富士苹果"));
        // Once the row is gone, one more second lets the cart's totals update before the text is
        // read again.
        AppRunner.run(Duration.ofSeconds(1));
        shown = AppRunner.texts(CartFlow.root(cart));
        assertTrue(shown, shown.contains("麒麟西瓜") && shown.contains("¥29.90"));
    }

    @Test
    public void settlingWithTwoGroupsAsksWhichGroupThenConfirmsIt() {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, "13800300012");
        AppRunner.addAddress("13800300012");
        CartFlow.tap(CartFlow.homeIcon(main, "红富士苹果"), true);
        CartFlow.tap(CartFlow.homeIcon(main, "麒麟西瓜"), true);
        Activity cart = CartFlow.openCart(main);
        // The cart was opened by a tap just before this one; waiting 350 ms puts this tap past the
        // app's 300 ms window so it is not dropped.
        sleep(350);
        cart.findViewById(R.id.select_ok).performClick();
        Activity chooser = AppRunner.next(cart);
        assertEquals(DialogEffectActivity.class, chooser.getClass());
        AppRunner.run(Duration.ofSeconds(1));
        String groups = AppRunner.texts(CartFlow.root(chooser));
        assertTrue(groups, groups.contains("常温配送") && groups.contains("冷链配送"));

        RecyclerView rows = (RecyclerView) chooser.findViewById(R.id.effect_list);
        // Row 1 of the chooser's list is the second group; its settle button starts the confirm
        // screen, and the chooser is expected to finish.
        rows.getChildAt(1).findViewById(R.id.cart_settlement_btn).performClick();
        Intent confirm = CartFlow.started(chooser);
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // getLongExtra falls back to 0, so a confirm intent without group_id fails here rather
        // than passing.
        assertEquals(102L, confirm.getLongExtra("group_id", 0));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void settlingWithoutAnAddressAsksForOne() {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, "13800300013");
        CartFlow.tap(CartFlow.homeIcon(main, "红富士苹果"), true);
        Activity cart = CartFlow.openCart(main);
        cart.findViewById(R.id.select_ok).performClick();
        AppRunner.run(Duration.ofMillis(300));
        // Without an address the cart answers with the address_settings toast, which the 300 ms
        // run lets show; no group chooser may be started.
        assertEquals(cart.getString(R.string.address_settings), CartFlow.toast());
        assertFalse(CartFlow.started(cart) != null && CartFlow.started(cart).getComponent().getClassName().endsWith("DialogEffectActivity"));
    }
}
