package com.dorrotec.app.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.order.OrderDetailActivity;
import com.dorrotec.app.rest.YmxDataService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ShopServer;

/**
 * Comments: a buyer rates and reviews goods once they are delivered, from the goods detail or the
 * order detail; any signed-in user can report a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentTest {

    /** Minutes after which any paid order has been delivered. */
    private static final int DELIVERED = 5 * 60;


    /**
     * Buys one of the named goods as the signed-in user: the goods go into the cart on their detail
     * screen; the order is checked, placed and paid from the balance through the app's data layer
     * (rest/YmxDataService; the checkout screens are another job). Returns the paid order.
     */
    static Order buy(Activity main, String phone, String name) throws InterruptedException {
        final GoodDetailActivity detail = GoodDetailTest.openFromHome(main, name);
        detail.findViewById(R.id.detail_root_bottom).findViewById(R.id.plusgoodsitem).performClick();
        AppRunner.runUntil("the cart", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(((TextView) detail.findViewById(R.id.detail_root_bottom).findViewById(R.id.quantity)).getText().toString());
            }
        });
        close(detail);

        YmxDataService data = YmxDataService.getInstance();
        Address address = AppRunner.addAddress(phone);
        // the cart group of the store: store id * 100 + group (the seed's fruit are in group 1)
        long group = Integer.parseInt(address.storeId) * 100 + 1;
        String orderString = data.validateOrderByAddressId(group, address.id).toBlocking().single().getOrderString();
        String task = data.createAsyncOrder(orderString, address.longitude, address.latitude).toBlocking().single();
        Order order = null;
        for (int i = 0; order == null; i++) {
            try {
                order = data.createOrder(task).toBlocking().single();
            } catch (RuntimeException stillBeingMade) {
                if (i == 50) {
                    throw stillBeingMade;
                }
                Thread.sleep(100);
            }
        }
        data.payWithBalance(order.paymentId).toBlocking().single();
        return order;
    }

    /** Finishes the screen and takes it down, as the system does once it has left the screen. */
    static void close(Activity activity) {
        activity.finish();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnDestroy(activity);
        AppRunner.run(Duration.ofMillis(200));
    }

    /** Fills in the comment dialog that is showing and commits it. */
    static void comment(int taste, int freshness, String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.comment_taste_rating)).setRating(taste);
        ((RatingBar) dialog.findViewById(R.id.comment_freshness_rating)).setRating(freshness);
        ((EditText) dialog.findViewById(R.id.comment_content)).setText(text);
        dialog.findViewById(R.id.commit_button).performClick();
    }

    @Test
    public void buyerCommentsFromTheGoodsDetailAndAnyoneCanReportIt() throws Exception {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, "13800200001");
        buy(main, "13800200001", "红富士苹果");
        ShopServer.passTime("13800200001", DELIVERED);

        GoodDetailActivity detail = GoodDetailTest.openFromHome(main, "红富士苹果");
        View list = detail.findViewById(R.id.list_view_goods_detail);
        GoodDetailTest.tap(list, "Comments");
        AppRunner.runUntilShown(list, "写评价");
        GoodDetailTest.tap(list, "写评价");
        comment(4, 5, "  很甜，水分足  ");
        AppRunner.runUntilShown(list, "很甜，水分足");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        String shown = AppRunner.texts(list);
        assertTrue(shown, shown.contains("用户0001\nReport\n"));
        assertFalse(shown, shown.contains("写评价")); // one comment a buyer

        // a report asks first; the server takes one report a user
        GoodDetailTest.tap(list, "Report");
        GoodDetailTest.tap(detail.getWindow().getDecorView(), "确认");
        AppRunner.runUntil("the report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "举报成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        int toasts = ShadowToast.shownToastCount();
        GoodDetailTest.tap(list, "Report");
        GoodDetailTest.tap(detail.getWindow().getDecorView(), "确认");
        AppRunner.run(Duration.ofSeconds(2));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Opens an order's detail as the order list does. The screen lays out its pages before the
     * server's answer is handled, as a phone draws its first frame long before the network answers
     * (here the server answers at once, ahead of Robolectric's first frame).
     */
    static Activity openOrder(Activity main, Order order) {
        Intent intent = new Intent(main, OrderDetailActivity.class).putExtra("extra_order_id", order.id);
        ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class, intent)
                .create().start().postCreate(null).resume();
        // on the window as visible() puts it there, but not yet drawn
        View window = screen.get().getWindow().getDecorView();
        screen.get().getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(screen.get(), "mDecor", window);
        ReflectionHelpers.callInstanceMethod(screen.get(), "makeVisible");
        // the first frame: attached, measured and laid out
        ReflectionHelpers.callInstanceMethod(window.getParent(), "doTraversal"); // the parent is the ViewRootImpl
        screen.visible().topActivityResumed(true);
        AppRunner.run(Duration.ofMillis(200));
        return screen.get();
    }

    @Test
    public void buyerCommentsFromTheOrderDetail() throws Exception {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, "13800200002");
        Order order = buy(main, "13800200002", "红富士苹果");
        ShopServer.passTime("13800200002", DELIVERED);

        Activity detail = openOrder(main, order);
        View goods = detail.findViewById(R.id.order_goods_list_view);
        AppRunner.runUntilShown(goods, "评价水果");
        View button = GoodDetailTest.find(goods, "评价水果");
        button.performClick();
        comment(5, 3, "新鲜，个头大");
        AppRunner.runUntil("the comment", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "评论成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.GONE, button.getVisibility());

        // the comment is on the goods' detail
        GoodDetailActivity goodsDetail = GoodDetailTest.openFromHome(main, "红富士苹果");
        View list = goodsDetail.findViewById(R.id.list_view_goods_detail);
        GoodDetailTest.tap(list, "Comments");
        AppRunner.runUntilShown(list, "新鲜，个头大");
    }

    @Test
    public void commentsWaitForDeliveryAndNeedRatingsAndOneTo120Characters() throws Exception {
        Activity main = AppRunner.launchToMain();
        AppRunner.signIn(main, "13800200003");
        Order order = buy(main, "13800200003", "红富士苹果");

        // paid, not yet delivered: no comment
        Activity detail = openOrder(main, order);
        View goods = detail.findViewById(R.id.order_goods_list_view);
        AppRunner.runUntilShown(goods, "红富士苹果");
        assertFalse(AppRunner.texts(goods).contains("评价水果"));
        close(detail);

        ShopServer.passTime("13800200003", DELIVERED);
        detail = openOrder(main, order);
        goods = detail.findViewById(R.id.order_goods_list_view);
        AppRunner.runUntilShown(goods, "评价水果");
        GoodDetailTest.find(goods, "评价水果").performClick();
        comment(0, 4, "好");
        assertEquals("请给商品打分", ShadowToast.getTextOfLatestToast());
        comment(4, 4, "");
        assertEquals("至少填写1个字符", ShadowToast.getTextOfLatestToast());
        comment(4, 4, new String(new char[121]).replace('\0', '好'));
        assertEquals("至多填写120个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(AppRunner.texts(goods).contains("评价水果"));
    }
}
