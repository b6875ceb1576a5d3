/*
 * Pays orders on the confirm screen and from the order tab, and follows each method's answer back
 * to the screen. order() fills the cart, picks the first delivery option and the given method,
 * taps pay and waits until the screen holds the created order. Each test then follows one path:
 * the server debiting the balance, Alipay failing and leaving the countdown running, WeChat and QQ
 * wallet answering through their callback screens, the countdown running out, a web page's pay
 * link, and the list's balance button. Every test starts from a new process and signs in with its
 * own number.
 */
package com.dorrotec.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.qqwallet.CallbackActivity;
import com.dorrotec.app.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Paying an order on the confirm screen and later: balance is debited by the server; Alipay (the
 * real SDK, which can't reach Alipay here), WeChat Pay and QQ wallet (stand-ins) answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayTest {

    @Before
    public void newProcess() {
        // Called before each test so no state from an earlier test's app is carried over.
        AppRunner.newProcess();
    }

    /** Creates the order on the confirm screen with the given method; returns the confirm screen's controller. */
    private static ActivityController<? extends Activity> order(Activity main, String phone, String method) {
        // The controller is kept, not just the activity, so the WeChat test can pause, stop and
        // restart the screen.
        ActivityController<? extends Activity> confirm = OrderFlow.checkout(main, phone, "红富士苹果", 1);
        OrderFlow.chooseDelivery(confirm.get(), 0);
        OrderFlow.choosePayment(confirm.get(), method);
        OrderFlow.tap(confirm.get().findViewById(R.id.payment_button));
        final AbstractOrderActivity screen = (AbstractOrderActivity) confirm.get();
        // The tap creates the order later, so the wait polls the screen's mOrder until the order
        // arrives.
        AppRunner.runUntil("the order", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.mOrder != null;
            }
        });
        return confirm;
    }

    @Test
    public void balanceIsDebitedAndTheOrderShowsPaid() {
        Activity main = AppRunner.launchToMain();
        ActivityController<? extends Activity> confirm = order(main, "13800400021", "余额支付");
        OrderFlow.runUntilToast("支付成功");
        // Once paid, the bottom pay bar is hidden.
        assertEquals(View.GONE, confirm.get().findViewById(R.id.bottom_bar).getVisibility());
        // 6.80 + 6.00 delivery - 3.00 coupon = 9.80 off the new user's 100.00
        OrderFlow.addToCart(main, "红富士苹果", 1);
        AppRunner.addAddress("13800400021");
        // A second confirm screen is opened only to read the balance it shows for the same user.
        String shown = AppRunner.texts(OrderFlow.root(OrderFlow.confirm(main).get()));
        assertTrue(shown, shown.contains("账户余额:90.20"));
    }

    @Test
    public void alipayCannotBeReachedSoTheOrderStaysUnpaid() {
        Activity main = AppRunner.launchToMain();
        ActivityController<? extends Activity> confirm = order(main, "13800400022", "支付宝");
        // The creation toast is replaced by whatever answer the Alipay attempt gives, so the wait
        // ends on any other text.
        AppRunner.runUntil("Alipay's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"订单创建完成".equals(OrderFlow.toast());
            }
        });
        // the SDK's own memo, shown as is; the screen still offers to pay, with its countdown
        assertNotEquals("支付成功", OrderFlow.toast());
        // The toast is the SDK's memo, which is not empty and not the success text.
        assertFalse(OrderFlow.toast().isEmpty());
        assertEquals(View.VISIBLE, confirm.get().findViewById(R.id.bottom_bar).getVisibility());
        // The unpaid order keeps its countdown, whose text here starts with 支付倒计时 1.
        assertTrue(OrderFlow.text(confirm.get(), R.id.count_down_timer).startsWith("支付倒计时 1"));
    }

    @Test
    public void wechatAnswersUnpaidThroughTheCallbackScreen() {
        Activity main = AppRunner.launchToMain();
        ActivityController<? extends Activity> confirm = order(main, "13800400023", "微信支付");
        // One second lets the pay request leave the screen before WeChat's return is played out.
        AppRunner.run(Duration.ofSeconds(1));
        // WeChat returns to the app's own callback screen, which records the result and closes
        confirm.pause().stop();
        // open falls back to the application's started activities when the screen itself started
        // none.
        Activity callback = OrderFlow.open(confirm.get()).get();
        assertEquals(WXPayEntryActivity.class, callback.getClass());
        // The callback screen has already finished itself right after being set up.
        assertTrue(callback.isFinishing());
        // Coming back to the front, the confirm screen shows the recorded failure.
        confirm.restart().resume();
        AppRunner.run(Duration.ofMillis(200));
        assertEquals("支付失败", OrderFlow.toast());
        assertEquals(View.VISIBLE, confirm.get().findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void qqWalletNeedsQqThenAnswersUnpaidThroughTheCallbackScreen() {
        Activity main = AppRunner.launchToMain();
        ActivityController<? extends Activity> confirm = order(main, "13800400024", "QQ钱包");
        AppRunner.run(Duration.ofMillis(500));
        // With QQ not installed, the first tap only shows this toast.
        assertEquals("您没有安装QQ或QQ版本过低", OrderFlow.toast());

        // QQ is now installed in the package manager, so the same tap goes ahead to pay.
        OrderFlow.install("com.tencent.mobileqq");
        OrderFlow.tap(confirm.get().findViewById(R.id.payment_button)); // pays the same order
        AppRunner.run(Duration.ofSeconds(1));
        // the phone routes QQ's answer (a VIEW intent on the app's scheme) to the callback screen
        Intent answer = shadowOf(confirm.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, answer.getAction());
        // The intent names no class, so open resolves it through the package manager to
        // CallbackActivity.
        Activity callback = OrderFlow.open(answer).get();
        assertEquals(CallbackActivity.class, callback.getClass());
        AppRunner.run(Duration.ofMillis(200));
        assertEquals("支付失败", OrderFlow.toast());
        assertTrue(callback.isFinishing());
    }

    @Test
    public void theCountdownEndsThePaymentWhenTimeRunsOut() {
        Activity main = AppRunner.launchToMain();
        ActivityController<? extends Activity> confirm = order(main, "13800400025", "支付宝");
        AppRunner.runUntil("Alipay's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"订单创建完成".equals(OrderFlow.toast());
            }
        });
        // Sixteen minutes of app time on the looper are enough for the countdown to run out.
        AppRunner.run(Duration.ofMinutes(16));
        assertEquals("支付超时", OrderFlow.toast());
        // Once the countdown ends, the screen hides the pay bar as it does after a success.
        assertEquals(View.GONE, confirm.get().findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void aWebPagePaysAnOrderWithTheBalance() {
        Activity main = AppRunner.launchToMain();
        ActivityController<? extends Activity> confirm = order(main, "13800400026", "支付宝");
        // The web page pays by payment id, so the unpaid order's id is taken from the screen.
        String paymentId = ((AbstractOrderActivity) confirm.get()).mOrder.paymentId;
        Intent page = new Intent(main, WebViewActivity.class).putExtra("extra_url", "https://api.shop.example/pages/pay");
        Activity web = OrderFlow.open(page).get();
        WebView webView = OrderFlow.find(OrderFlow.root(web), WebView.class).get(0);
        // the page's pay link
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "ymxian://pay?payment_id=" + paymentId + "&payment_method=BALANCE&callback=onPaid");
        OrderFlow.runUntilToast("支付成功");
        // After paying, the page's callback is called through a javascript: URL with 1 as its
        // argument.
        assertEquals("javascript:onPaid(1)", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theListsBalanceButtonPaysTheOrderLater() {
        Activity main = AppRunner.launchToMain();
        // Alipay leaves this order unpaid, so its row offers pay buttons.
        int id = ((AbstractOrderActivity) order(main, "13800400101", "支付宝").get()).mOrder.id;
        View tab = OrderFlow.showTab(main, R.id.footer_tab_order);
        AppRunner.runUntilShown(tab, "订单号：" + id);
        OrderListItemView row = OrderFlow.find(tab, OrderListItemView.class).get(0);
        // The row's balance button is shown for this unpaid order.
        View balance = row.findViewById(R.id.order_balance);
        assertEquals(View.VISIBLE, balance.getVisibility());
        OrderFlow.tap(balance);
        // The balance button starts a separate pay screen, which pays by itself without further
        // taps.
        Activity pay = OrderFlow.open(main).get();
        assertEquals(OrderPayActivity.class, pay.getClass());
        OrderFlow.runUntilToast("支付成功");

        row.performClick();
        Activity detail = OrderFlow.open(main).get();
        AppRunner.runUntilShown(OrderFlow.root(detail), "实付");
        // The detail names 余额支付 as the method the order was paid with.
        assertTrue(AppRunner.texts(OrderFlow.root(detail)).contains("余额支付"));
    }
}
