/*
 * Checks the two cart-group screens started from the cart, add-on buying and trade-up, through
 * CartFlow's shared steps. Each test signs in with its own phone and a set count of apples, opens
 * the cart, starts one screen from the group's row, taps a goods' plus there, then reopens the
 * cart from main to read the result. The apple count decides the trade-up case: at 6.80 each, 9
 * apples make 61.20, at least the 59.00 threshold, while 1 apple makes only 6.80.
 */
package com.dorrotec.app.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Add-on buying (the group's "去凑单" button) and trade-up (the group's trade-up row), both started
 * from the cart; goods added there go into the cart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddOnTradeUpTest {


    @Test
    public void addOnButtonOffersGoodsOfTheGroupAndAddsThemToTheCart() {
        Activity main = CartFlow.signedInWithApples("13800300021", 1);
        Activity cart = CartFlow.openCart(main);
        AppRunner.shown(CartFlow.root(cart), R.id.cart_item_coudan_button).performClick();
        Activity addOn = AppRunner.next(cart);
        assertEquals(CouDanActivity.class, addOn.getClass());
        // The group's batch and id travel as string extras; the add-on screen lists only goods of
        // that group.
        assertEquals("1", addOn.getIntent().getStringExtra("pici"));
        assertEquals("101", addOn.getIntent().getStringExtra("group_id"));
        AppRunner.runUntilShown(CartFlow.root(addOn), "泰国榴莲");
        // A goods outside the group is not offered.
        assertFalse(AppRunner.texts(CartFlow.root(addOn)).contains("麒麟西瓜"));

        CartFlow.tap(CartFlow.icon(CartFlow.root(addOn), "泰国榴莲"), true);
        String shown = AppRunner.texts(CartFlow.root(CartFlow.openCart(main)));
        // The cart must now hold the added goods, with the total shown.
        assertTrue(shown, shown.contains("泰国榴莲") && shown.contains("¥134.80"));
    }

    @Test
    public void tradeUpRowOffersTheGiftOnceTheGroupReachesTheThreshold() {
        Activity main = CartFlow.signedInWithApples("13800300022", 9);
        Activity cart = CartFlow.openCart(main);
        // 9 × 6.80 = 61.20 passes the 59.00 threshold, so the row says trade-up is open.
        assertTrue(AppRunner.texts(CartFlow.root(cart)).contains("已满59.00元，可加价换购"));
        Activity tradeUp = CartFlow.openTradeUp(cart);
        assertEquals(HuanGouActivity.class, tradeUp.getClass());
        assertEquals("101", tradeUp.getIntent().getStringExtra("group_id"));

        CartFlow.tap(CartFlow.icon(CartFlow.root(tradeUp), "加价换购：草莓"), true);
        String shown = AppRunner.texts(CartFlow.root(CartFlow.openCart(main)));
        // 61.20 for the apples plus a 9.90 gift price gives 71.10.
        assertTrue(shown, shown.contains("加价换购：草莓") && shown.contains("¥71.10"));
    }

    @Test
    public void belowTheThresholdTheGiftCannotBeAdded() {
        Activity main = CartFlow.signedInWithApples("13800300023", 1);
        Activity cart = CartFlow.openCart(main);
        Activity tradeUp = CartFlow.openTradeUp(cart);

        CartFlow.tap(CartFlow.icon(CartFlow.root(tradeUp), "加价换购：草莓"), true);
        // With 1 apple (6.80) the tap is refused with this toast.
        assertEquals("购满59.00元才可换购", CartFlow.toast());
        // One second lets any late cart change land before the cart is reread.
        AppRunner.run(Duration.ofSeconds(1));
        String shown = AppRunner.texts(CartFlow.root(CartFlow.openCart(main)));
        assertFalse(shown, shown.contains("草莓"));
    }
}
