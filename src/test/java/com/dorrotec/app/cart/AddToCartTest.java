/*
 * Checks the home tab's plus/minus buy controls and the trade-up refusals, signed out and signed
 * in. Signed out, counts live in CartManager's static offLineCartMap and move to the account at
 * sign-in; signed in, each tap waits for the server's answer through CartFlow.tap. The trade-up
 * tests reach the same gift from the cart, the category list and its detail screen, each showing
 * its own refusal dialog. An apple costs 6.80, so the cart totals follow from the taps.
 */
package com.dorrotec.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Adding goods from the home tab's buy controls: kept on the phone while signed out and merged into
 * the account at sign-in; synced with the server when signed in, within the server's limits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddToCartTest {

    /**
     * Each test starts from AppRunner.newProcess, since the tests read static cart state such as
     * CartManager.offLineCartMap.
     */
    @Before
    public void freshProcess() {
        AppRunner.newProcess();
    }

    @Test
    public void signedOutGoodsAreKeptOnThePhoneAndMergedAtSignIn() {
        Activity main = AppRunner.launchToMain();
        PlusMinusIcon apple = CartFlow.homeIcon(main, "红富士苹果");
        CartFlow.tap(apple, true);
        CartFlow.tap(apple, true);
        // Two plus taps show 2 on the control and 2 in the phone's cart entry keyed 101.
        assertEquals("2", apple.mQuantityText.getText().toString());
        assertEquals("2", CartManager.offLineCartMap.get(101).count);
        // the total counts every good on the phone, before and after one of them goes back to 0
        PlusMinusIcon melon = CartFlow.homeIcon(main, "麒麟西瓜");
        CartFlow.tap(melon, true);
        // Apples 2 plus one melon make a total of 3; after the melon goes back to 0 the total is
        // 2.
        assertEquals(3, CartManager.getInstance().mTotalQuantity);
        CartFlow.tap(melon, false);
        assertEquals(2, CartManager.getInstance().mTotalQuantity);

        AppRunner.signIn(main, "13800300001");
        AppRunner.addAddress("13800300001");
        String cart = AppRunner.texts(CartFlow.root(CartFlow.openCart(main)));
        assertTrue(cart, cart.contains("红富士苹果"));
        // The two signed-out apples reach the account's cart: 2 × 6.80 = 13.60.
        assertTrue(cart, cart.contains("¥13.60"));
        // The phone's cart is emptied once merged.
        assertTrue(CartManager.offLineCartMap.isEmpty());
    }

    @Test
    public void signedInPlusAndMinusChangeTheServersCart() {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, "13800300002");
        AppRunner.addAddress("13800300002");
        PlusMinusIcon apple = CartFlow.homeIcon(main, "红富士苹果");
        CartFlow.tap(apple, true);
        CartFlow.tap(apple, true);
        CartFlow.tap(apple, false);
        // Plus, plus, minus leaves 1, matching one apple at 6.80 in the cart.
        assertEquals("1", apple.mQuantityText.getText().toString());

        String cart = AppRunner.texts(CartFlow.root(CartFlow.openCart(main)));
        assertTrue(cart, cart.contains("红富士苹果"));
        assertTrue(cart, cart.contains("¥6.80"));
    }

    @Test
    public void theServersLimitIsShownAndTheCountStays() {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, "13800300003");
        AppRunner.addAddress("13800300003");
        PlusMinusIcon melon = CartFlow.homeIcon(main, "麒麟西瓜");
        CartFlow.tap(melon, true);
        CartFlow.tap(melon, true);
        CartFlow.tap(melon, true);
        // The third plus is refused with the server's per-person limit of 2.
        assertEquals("每人限购2件", CartFlow.toast());
        // The control keeps the last allowed count instead of showing 3.
        assertEquals("2", melon.mQuantityText.getText().toString());
    }

    /**
     * After one gift is taken, a second plus on it in the cart is refused with a dialog.
     */
    @Test
    public void tradeUpCountLimitRefusalShowsItsDialogOnTheCart() {
        Activity main = CartFlow.signedInWithApples("13800300101", 9);
        Activity cart = CartFlow.openCart(main);
        Activity tradeUp = CartFlow.openTradeUp(cart);
        CartFlow.tap(CartFlow.icon(CartFlow.root(tradeUp), "加价换购：草莓"), true);

        cart = CartFlow.openCart(main);
        CartFlow.tap(CartFlow.icon(CartFlow.root(cart), "加价换购：草莓"), true);
        AppRunner.runUntilShown(CartFlow.root(cart), "亲，每次只支持换购一个品，数量有限，先到先得哦！");
    }

    /**
     * With 1 apple (6.80, under 59) the gift's plus on the category list shows the money-limit
     * dialog.
     */
    @Test
    public void tradeUpBelowItsThresholdShowsTheMoneyLimitDialogOnTheCategoryList() {
        Activity main = CartFlow.signedInWithApples("13800300102", 1);
        AppRunner.showTab(main, R.id.footer_tab_kind);
        View list = main.findViewById(R.id.main_activity_container);
        final ListView goods = ((PullToRefreshListView) list.findViewById(R.id.goods_list)).getRefreshableView();
        AppRunner.runUntil("the gift at the list's end", () -> {
            // Each poll jumps to the last item, as the gift sits at the list's end and its row is
            // built only when on screen.
            goods.setSelection(goods.getCount() - 1);
            return CartFlow.icon(list, "加价换购：草莓") != null;
        });
        CartFlow.tap(CartFlow.icon(list, "加价换购：草莓"), true);
        AppRunner.runUntilShown(list, "选购满 59.0元就可以点击换购此品啦！数量有限，快快抢购吧！");
    }

    /**
     * The same refusal shows on the gift's detail screen, reached from its row on the trade-up
     * screen.
     */
    @Test
    public void tradeUpBelowItsThresholdShowsTheMoneyLimitDialogOnItsDetail() {
        Activity main = CartFlow.signedInWithApples("13800300103", 1);
        Activity cart = CartFlow.openCart(main);
        Activity tradeUp = CartFlow.openTradeUp(cart);

        View gift = CartFlow.icon(CartFlow.root(tradeUp), "加价换购：草莓");
        // The row's click is on its list_item ancestor, so the search climbs from the buy control
        // up to it.
        while (gift.getId() != R.id.list_item) {
            gift = (View) gift.getParent();
        }
        gift.performClick();
        Activity detail = AppRunner.next(tradeUp);
        AppRunner.runUntilShown(CartFlow.root(detail), "满59元加9.9元换购");
        // plusgoodsitem is the detail screen's add control; its dialog appears in
        // dialog_container.
        detail.findViewById(R.id.plusgoodsitem).performClick();
        AppRunner.runUntilShown(detail.findViewById(R.id.dialog_container), "选购满 59.0元就可以点击换购此品啦！数量有限，快快抢购吧！");
    }
}
