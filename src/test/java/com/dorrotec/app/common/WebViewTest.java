package com.dorrotec.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.R;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.address.ChooseAddressOrStoreActivity;
import com.dorrotec.app.cart.CartDetailActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.GoodDetailActivity;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.order.OrderDetailActivity;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Web pages: what the app hands to the WebView (URL, token, cookies), and the ymxian:// links a page
 * follows, driven through the page's WebViewClient as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static WebView webView(Activity page) {
        return (WebView) page.findViewById(R.id.webview);
    }

    /** The page follows a link, as the WebView asks its client. */
    private static void follow(Activity page, String url) {
        WebView view = webView(page);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // true means the client handled the link itself, so a link left to the WebView fails the
        // test. The 100 ms run lets any screen start or callback posted by the client happen.
        assertTrue(client.shouldOverrideUrlLoading(view, url));
        AppRunner.run(Duration.ofMillis(100));
    }

    /** Opens a web page from a row of the Mine tab. */
    private static Activity openFromMine(Activity main, int row) {
        AppRunner.showTab(main, R.id.footer_tab_mine);
        main.findViewById(row).performClick();
        return AppRunner.next(main);
    }

    private static void waitForJs(final Activity page, final String js) {
        AppRunner.runUntil(js, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A reply to the page is loaded as a javascript: URL, so a last loaded URL equal
                // to js means the callback was made.
                return js.equals(shadowOf(webView(page)).getLastLoadedUrl());
            }
        });
    }

    /**
     * Runs until the home page behind has found the store of the current address (a sign-in locates
     * the phone again): the cart and the store cookie go by it.
     */
    private static void waitForHome(final Activity main) {
        AppRunner.runUntil("the home page's store", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done when the home loading view is hidden and the stored current address has a
                // non-empty store id.
                Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
                return main.findViewById(R.id.ll_loading).getVisibility() != android.view.View.VISIBLE
                        && address != null && !TextUtils.isEmpty(address.storeId);
            }
        });
    }

    /** Creates the web screen {@code from} started, stopping after onCreate (the page load); finish with {@code show}. */
    private static ActivityController<WebViewActivity> create(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's record, so a later call does
        // not return it again.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).create();
    }

    private static WebViewActivity show(ActivityController<WebViewActivity> page) {
        // Runs the remaining lifecycle steps and 200 ms of app time, so the page is resumed and
        // visible before links are followed.
        page.start().postCreate(null).resume().visible();
        AppRunner.run(Duration.ofMillis(200));
        return page.get();
    }

    @Test
    public void pageLoadsWithTheStoreCookiesAndTheToken() {
        Activity main = AppRunner.launchSignedOut();
        AppRunner.signIn(main, "13800600007");
        waitForHome(main);
        String token = DataManager.getInstance().get("ymx_token");
        AppConfig config = DataManager.getInstance().get("ymx_app_config");
        Store store = SharedPreferencesHelper.getStore("ymx_current_store");
        assertNotNull(store);

        AppRunner.showTab(main, R.id.footer_tab_mine);
        main.findViewById(R.id.bonusLayout7).performClick();
        ActivityController<WebViewActivity> created = create(main);
        // The first load is bonusUrl with the token as its only query parameter: a bonusUrl B and
        // token T load B?token=T.
        assertEquals(config.bonusUrl + "?token=" + token, shadowOf(webView(created.get())).getLastLoadedUrl());
        // The store cookie is set for the first configured cookie domain and must carry the
        // current store's id.
        String cookies = CookieManager.getInstance().getCookie("http://" + config.cookieDomains.get(0) + "/");
        assertTrue(cookies, cookies.contains("store_id=" + store.id));
        Activity page = show(created);

        // so do the pages a page links to
        follow(page, "https://m.shop.example/pages/help?from=app");
        // A link that already has a query keeps it and gets the token appended with &:
        // help?from=app becomes help?from=app&token=T.
        assertEquals("https://m.shop.example/pages/help?from=app&token=" + token, shadowOf(webView(page)).getLastLoadedUrl());
        // push_webview's url parameter is decoded and opened in a new web screen, whose first load
        // again carries ?token=; create(page) reads that screen's intent from the page.
        follow(page, "ymxian://push_webview?url=" + Uri.encode("https://m.shop.example/pages/news"));
        assertEquals("https://m.shop.example/pages/news?token=" + token,
                shadowOf(webView(create(page).get())).getLastLoadedUrl());
    }

    @Test
    public void ymxianLinksOpenTheScreensTheyName() {
        Activity main = AppRunner.launchSignedOut();
        Activity page = openFromMine(main, R.id.item_enterprise_buying_group);
        // Each row holds the link, the screen it must start, an extra to check (null for none) and
        // that extra's expected value. Types matter because extras are compared with equals.
        // order_detail's id and the address mode are Integers, product's pid and show_store's
        // store_id are Strings, and show_category passes the category tab's view id.
        Object[][] links = {
                {"ymxian://login?callback=cb", UserRegistrationActivity.class, null, null},
                {"ymxian://product?pid=101", GoodDetailActivity.class, "good_id", "101"},
                {"ymxian://order_detail?order_id=100001", OrderDetailActivity.class, "extra_order_id", 100001},
                {"ymxian://address?callback=cb", ChooseAddressOrStoreActivity.class, "extra_mode", 0},
                {"ymxian://show_category?category_id=2", YMXMainActivity.class, "tab_index_key", R.id.footer_tab_kind},
                {"ymxian://show_section?section_id=2", YMXMainActivity.class, "home_data", "2"},
                {"ymxian://show_cart", CartDetailActivity.class, null, null},
                {"ymxian://showmap?long=116.404&lat=39.915&title=东城店", MarkLocationMapActivity.class, "extra_title", "东城店"},
                {"ymxian://gohome", YMXMainActivity.class, null, null},
                {"ymxian://show_store?store_id=1", PickUpMarkMapInfoActivity.class, "extra_store_id", "1"},
                {"ymxian://push_webview?url=" + Uri.encode("https://m.shop.example/a"), WebViewActivity.class, "extra_url", "https://m.shop.example/a"},
        };
        // Every link goes through the same page; each row takes the intent its link started, which
        // is removed from the record as it is read.
        for (Object[] link : links) {
            follow(page, (String) link[0]);
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertNotNull(link[0] + " opened nothing", intent);
            assertEquals((String) link[0], ((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
            if (link[2] != null) {
                assertEquals((String) link[0], link[3], intent.getExtras().get((String) link[2]));
            }
        }
        // tel starts no app screen: its intent carries ACTION_DIAL and a tel: URI built from
        // phone_number.
        follow(page, "ymxian://tel?phone_number=4000000000");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void linksTheAppAnswersInThePage() {
        Activity main = AppRunner.launchSignedOut();
        Activity page = openFromMine(main, R.id.item_enterprise_buying_group);

        // the page asks the app to sign the user in and gets the token back
        follow(page, "ymxian://login?callback=onLogin");
        Activity login = AppRunner.next(page);
        AppRunner.signInOn(login, "13800600008");
        // The login screen's result is delivered to the page by hand, with the login's starting
        // intent as the request plus its result code and data.
        shadowOf(page).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("javascript:onLogin('" + DataManager.getInstance().get("ymx_token") + "')",
                shadowOf(webView(page)).getLastLoadedUrl());

        // an empty cart, then a good put in it through the page
        waitForHome(main);
        follow(page, "ymxian://get_cartdata?callback=onCart");
        assertEquals("javascript:onCart('')", shadowOf(webView(page)).getLastLoadedUrl());
        follow(page, "ymxian://cart_good_modify?good_id=101&change=1&callback=onModify");
        // The modify reply comes after a server round trip, so the test waits for the callback URL
        // instead of checking at once.
        waitForJs(page, "javascript:onModify(1)");
        follow(page, "ymxian://get_cartdata?callback=onCart");
        // After one of good 101 is added, the cart is a JSON object holding counts per good id and
        // a formatted total price, passed inside single quotes.
        assertEquals("javascript:onCart('{\"count\":{\"101\":1}, \"total_price\":\"总价￥6.8\"}')",
                shadowOf(webView(page)).getLastLoadedUrl());

        follow(page, "ymxian://close");
        assertTrue(page.isFinishing());

        // a ymxian:// link handed to the web screen itself opens its screen and leaves no page
        main.startActivity(new Intent(main, WebViewActivity.class).putExtra("extra_url", "ymxian://show_cart"));
        Activity web = AppRunner.next(main);
        assertTrue(web.isFinishing());
        assertEquals(CartDetailActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A share link shows the two WeChat share choices, and choosing friends starts
     * WXEntryActivity, which stores -1 under extra_share_result. The page, on resume, takes that
     * result, leaving 0.
     */
    @Test
    public void aShareGoesToWeChatWhichDeclinesIt() {
        Activity main = AppRunner.launchSignedOut();
        AppRunner.showTab(main, R.id.footer_tab_mine);
        main.findViewById(R.id.item_enterprise_buying_group).performClick();
        ActivityController<WebViewActivity> controller = create(main);
        final Activity page = show(controller);
        follow(page, "ymxian://share?range=0&callback=onShare&title=" + Uri.encode("邀请好友")
                + "&shareurl=" + Uri.encode("https://m.shop.example/pages/invite"));
        assertTrue(page.findViewById(R.id.wexin_friend_share_view).isShown());
        assertTrue(page.findViewById(R.id.weixin_circle_share_view).isShown());

        page.findViewById(R.id.wexin_friend_share_view).performClick();
        AppRunner.runUntil("WeChat's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).peekNextStartedActivity() != null;
            }
        });
        // The page is paused as it would be when WeChat's screen comes over it, so the later
        // resume is the return that delivers the result.
        controller.pause();
        assertEquals(WXEntryActivity.class, AppRunner.next(page).getClass());
        assertEquals(-1, (int) DataManager.getInstance().get("extra_share_result"));
        // back on the page, which is told and the result used up
        controller.resume();
        // 0 shows the stored result was used up by the page's resume.
        assertEquals(0, (int) DataManager.getInstance().get("extra_share_result"));
    }
}
