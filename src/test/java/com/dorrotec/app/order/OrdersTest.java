package com.dorrotec.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The order tab: the signed-out page, the list of the user's orders, an order's detail and cancelling it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrdersTest {

    @Before
    public void newProcess() {
        AppRunner.newProcess();
    }

    @Test
    public void signedOutTheTabAsksToSignIn() {
        Activity main = AppRunner.launchSignedOut();
        View tab = OrderFlow.showTab(main, R.id.footer_tab_order);
        AppRunner.runUntilShown(tab, main.getString(R.string.please_login));
        assertTrue(AppRunner.texts(tab).contains(main.getString(R.string.go_login)));
    }

    @Test
    public void theListOpensAnOrdersDetailWhereItCanBeCancelled() {
        Activity main = AppRunner.launchToMain();
        Activity confirm = OrderFlow.checkout(main, "13800400031", "红富士苹果", 1).get();
        OrderFlow.chooseDelivery(confirm, 0);
        OrderFlow.choosePayment(confirm, "支付宝");
        OrderFlow.tap(confirm.findViewById(R.id.payment_button));
        final AbstractOrderActivity screen = (AbstractOrderActivity) confirm;
        AppRunner.runUntil("the order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.mOrder != null;
            }
        });
        int id = screen.mOrder.id;

        View tab = OrderFlow.showTab(main, R.id.footer_tab_order);
        AppRunner.runUntilShown(tab, "订单号：" + id);
        OrderListItemView row = OrderFlow.find(tab, OrderListItemView.class).get(0);
        row.performClick();
        Activity detail = OrderFlow.open(main).get();
        assertEquals(OrderDetailActivity.class, detail.getClass());
        AppRunner.runUntilShown(OrderFlow.root(detail), "取消订单");
        String shown = AppRunner.texts(OrderFlow.root(detail));
        assertTrue(shown, shown.contains("红富士苹果") && shown.contains(String.valueOf(id)) && shown.contains("¥6.80"));

        detail.findViewById(R.id.cancel_order).performClick();
        AppRunner.run(Duration.ofMillis(300));
        AppRunner.runUntilShown(OrderFlow.root(detail), "您确定要取消该订单么？");
        for (android.widget.TextView button : OrderFlow.find(OrderFlow.root(detail), android.widget.TextView.class)) {
            if ("确定".equals(button.getText().toString())) {
                button.performClick();
                break;
            }
        }
        OrderFlow.runUntilToast("订单已取消");
        assertTrue(detail.isFinishing());
    }
}
