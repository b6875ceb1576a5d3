/*
 * Tests the order tab against orders the app itself creates: the signed-out prompt, a row opening
 * its detail, cancelling there, loading the second page, and the steps of a dispatched order.
 * Orders come from the confirm screen through OrderFlow. The paging test instead makes eleven
 * straight through YmxDataService. Waits use AppRunner.runUntil with a condition, since list loads
 * and order creation finish later on the looper.
 */
package com.dorrotec.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.widget.ListView;

import com.dorrotec.app.model.Address;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.util.SharedPreferencesHelper;

import server.ShopServer;

/** The order tab: the signed-out page, the list of the user's orders, an order's detail and cancelling it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrdersTest {

    @Before
    public void newProcess() {
        // Runs before each test, so each one starts from AppRunner.newProcess instead of an
        // earlier test's app.
        AppRunner.newProcess();
    }

    @Test
    public void signedOutTheTabAsksToSignIn() {
        Activity main = AppRunner.launchSignedOut();
        // showTab sleeps 350 ms of wall-clock time first, so the footer's double-tap guard lets
        // the switch through.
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
        // The screen's mOrder stays null until the created order arrives, so it is polled rather
        // than read at once.
        AppRunner.runUntil("the order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.mOrder != null;
            }
        });
        int id = screen.mOrder.id;

        View tab = OrderFlow.showTab(main, R.id.footer_tab_order);
        // The row's text includes the order number, which shows that the list has loaded this
        // order.
        AppRunner.runUntilShown(tab, "订单号：" + id);
        // The user signed in only for this test and has one order, so the first row is that order.
        OrderListItemView row = OrderFlow.find(tab, OrderListItemView.class).get(0);
        row.performClick();
        // open builds the activity the main screen started from the row tap.
        Activity detail = OrderFlow.open(main).get();
        assertEquals(OrderDetailActivity.class, detail.getClass());
        AppRunner.runUntilShown(OrderFlow.root(detail), "取消订单");
        String shown = AppRunner.texts(OrderFlow.root(detail));
        // ¥6.80 is the price of the single apple ordered.
        assertTrue(shown, shown.contains("红富士苹果") && shown.contains(String.valueOf(id)) && shown.contains("¥6.80"));

        detail.findViewById(R.id.cancel_order).performClick();
        AppRunner.run(Duration.ofMillis(300));
        // The confirm prompt is searched for in the detail's own window, so it is drawn inside
        // that view tree.
        AppRunner.runUntilShown(OrderFlow.root(detail), "您确定要取消该订单么？");
        // The 确定 button is found by its text among all TextViews, and the loop stops at the first
        // match.
        for (android.widget.TextView button : OrderFlow.find(OrderFlow.root(detail), android.widget.TextView.class)) {
            if ("确定".equals(button.getText().toString())) {
                button.performClick();
                break;
            }
        }
        OrderFlow.runUntilToast("订单已取消");
        // After the cancel toast the detail screen closes itself.
        assertTrue(detail.isFinishing());
    }

    /** Places a 微微送 order on the confirm screen and pays it with the balance; returns its id. */
    private static int paidSpeedOrder(Activity main, String phone) {
        // Wheel index 1 is the 微微送 option, which the dispatched-step test relies on.
        Activity confirm = OrderFlow.checkout(main, phone, "红富士苹果", 1).get();
        OrderFlow.chooseDelivery(confirm, 1);
        OrderFlow.choosePayment(confirm, "余额支付");
        OrderFlow.tap(confirm.findViewById(R.id.payment_button));
        OrderFlow.runUntilToast("支付成功");
        // The id is read only after the success toast, when mOrder has been set.
        return ((AbstractOrderActivity) confirm).mOrder.id;
    }

    @Test
    public void theListLoadsTheNextPageAtItsEnd() throws Exception {
        Activity main = AppRunner.launchToMain();
        // The confirm screen is opened only to sign in, save an address and carry the cart's
        // group_id in its intent.
        Activity confirm = OrderFlow.checkout(main, "13800400102", "红富士苹果", 1).get();
        // eleven orders through the app's data layer, from one validated cart without a coupon
        YmxDataService data = YmxDataService.getInstance();
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        // toBlocking().first() waits for the RxJava answer on this thread. The order string from
        // one validation is reused for all eleven orders.
        String orderString = data.validateOrderByAddressId(confirm.getIntent().getLongExtra("group_id", 0L),
                address.id, 1, 0).toBlocking().first().getOrderString();
        List<Integer> ids = new ArrayList<Integer>();
        // Eleven orders are one more than a page of 10, so exactly one row has to come from a
        // second page.
        for (int i = 0; i < 11; i++) {
            // createAsyncOrder returns a task, and the order exists only once that task is done.
            String task = data.createAsyncOrder(orderString, "", "").toBlocking().first();
            for (int tries = 0; ; tries++) {
                try {
                    // Until the task is done createOrder fails, and toBlocking rethrows the
                    // failure as a RuntimeException. That failure is retried here.
                    ids.add(data.createOrder(task).toBlocking().first().id);
                    break;
                } catch (RuntimeException e) {
                    // Failures at tries 0 to 51 give 52 attempts, 100 ms apart, about 5 s, before
                    // the last error is rethrown.
                    if (tries > 50) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
        }

        View tab = OrderFlow.showTab(main, R.id.footer_tab_order);
        // The last order created is expected on the first page, and the first one created only on
        // the second.
        AppRunner.runUntilShown(tab, "订单号：" + ids.get(10));
        final ListView list = OrderFlow.find(tab, com.elrilor.sdk.widget.ListViewLoadMore.AutoLoadMoreListView.class).get(0);
        // rows counts the wrapped adapter, so the list's header and footer views are not counted.
        assertEquals(10, rows(list)); // a page of 10
        // the user drags the list up slowly until its end is shown, then lets go
        list.setSelection(list.getCount() - 1);
        AppRunner.run(Duration.ofMillis(500));
        // All events share this down time, and their event times run 100 ms apart on top of it.
        long t = android.os.SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        int y = list.getHeight() / 2;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px each take the finger 200 px up over 1 s, slow enough to be a drag and
        // not a fling.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        // The finger lifts 2 s after going down, still 200 px above where it started.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, y - 200, 0));
        AppRunner.runUntil("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 11;
            }
        });
        // Scrolls to the new last row so its text is laid out before it is searched for.
        list.setSelection(list.getCount() - 1);
        AppRunner.runUntilShown(tab, "订单号：" + ids.get(0));
    }

    private static int rows(ListView list) {
        // The cast holds only while the list wraps its adapter in a HeaderViewListAdapter, as it
        // does once header or footer views are added.
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void theDispatchedStepDialsTheStore() {
        Activity main = AppRunner.launchToMain();
        int id = paidSpeedOrder(main, "13800400104");
        // Moves this user's orders 6 minutes on the server, past the 5 that the dispatched step
        // needs.
        ShopServer.passTime("13800400104", 6); // dispatched after 5 minutes
        View tab = OrderFlow.showTab(main, R.id.footer_tab_order);
        AppRunner.runUntilShown(tab, "订单号：" + id);
        OrderListItemView row = OrderFlow.find(tab, OrderListItemView.class).get(0);
        // None of the three pay labels may appear anywhere in a paid order's row.
        for (int paid : new int[]{R.string.label_alipay, R.string.label_wechat_pay, R.string.label_balance_pay}) {
            assertFalse("a paid order's row offers no pay buttons", AppRunner.texts(row).contains(main.getString(paid)));
        }
        row.performClick();
        Activity detail = OrderFlow.open(main).get();
        AppRunner.runUntilShown(OrderFlow.root(detail), "商品已出库");
        for (int pay : new int[]{R.id.order_detail_pay_button, R.id.pay_button}) {
            // AppRunner.shown gives null here, meaning neither pay button is visible on the detail
            // screen.
            assertNull("a paid order's detail offers no Pay", AppRunner.shown(OrderFlow.root(detail), pay));
        }
        // Only the status row reading 商品已出库 is tapped, and every row is checked.
        for (OrderStatusItemView item : OrderFlow.find(OrderFlow.root(detail), OrderStatusItemView.class)) {
            if (AppRunner.texts(item).contains("商品已出库")) {
                item.performClick();
            }
        }
        android.content.Intent dial = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the store's number as a tel: URI.
        assertEquals("tel:01060000001", dial.getDataString());
    }
}
