/*
 * Drives the app's data layer against a ShopServer started before each test, the way the app's
 * screens do: sign-in by SMS code, cart changes with their totals and order verification, and
 * creating then listing an order. Calls through YmxDataService are made blocking with
 * toBlocking().first(), so a server error comes out as a thrown RuntimeException carrying its
 * message. The rest/api classes answer through a Retrofit Callback instead, so Reply collects the
 * body while AppRunner runs the app until it arrives. Each test signs in with its own phone number
 * and stores the returned token in DataManager under "ymx_token" before the calls that follow.
 */
package com.dorrotec.app.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Pair;

import com.dorrotec.app.AppRunner;
import com.dorrotec.app.address.MutableAddress;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.model.User;
import com.dorrotec.app.model.ValidatedOrder;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.rest.api.OrdersListAPI;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.ShopServer;

/**
 * The rules the app's jobs rest on, through its own data layer (YmxDataService and rest/api)
 * against the shop server's replacement: sign-in by SMS code, the cart and its verification, orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {
    /**
     * Taken from the shared YmxDataService instance before each test.
     */
    private YmxDataService mData;

    @Before
    public void start() {
        ShopServer.start();
        mData = YmxDataService.getInstance();
        // Clears any token an earlier test stored, so each test begins signed out.
        DataManager.getInstance().remove("ymx_token");
    }

    @Test
    public void verifyCodeSignInGivesATokenThatLaterCallsCarry() {
        String tel = "13800700301";
        // The code read back with sentCode below is the one that signs in.
        assertTrue(mData.getVerifyCode(tel).toBlocking().first());
        String code = ShopServer.sentCode(tel);
        try {
            // Picks a six-digit code sure to differ from the sent one: "000001" if the sent code
            // is "000000", else "000000". The failure must carry a non-empty message.
            mData.checkUser(tel, code.equals("000000") ? "000001" : "000000").toBlocking().first();
            fail("a wrong code signed in");
        } catch (RuntimeException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }

        Pair<String, User> signedIn = mData.checkUser(tel, code).toBlocking().first();
        assertEquals(tel, signedIn.second.tel);
        // The service keeps the same token it handed back, as getUserToken shows.
        assertEquals(signedIn.first, mData.getUserToken());
        DataManager.getInstance().put("ymx_token", signedIn.first); // as the login screen does
        // getCurrentUser(false) then answers for the signed-in number.
        User me = mData.getCurrentUser(false).toBlocking().first();
        assertEquals(tel, me.tel);
    }

    @Test
    public void cartTotalsAndItsVerificationFollowTheCart() throws Exception {
        Address home = signInWithAddress("13800700302");
        // Two taps on + for good 101 and one for good 102 give count 3 and 2 × 6.80 + 5.90 =
        // 19.50.
        CartUpdate cart = sync(101, 1);
        cart = sync(101, 1);
        cart = sync(102, 1);
        assertEquals(3, cart.total.count);
        assertEquals("¥19.50", cart.total.totalPrice); // 2 x 6.80 + 5.90
        // One tap on - for good 101 leaves 6.80 + 5.90 = 12.70 over 2 items.
        cart = sync(101, 0); // the "-" button
        assertEquals(2, cart.total.count);
        assertEquals("¥12.70", cart.total.totalPrice);

        // Verification is asked for the cart's first delivery group and the signed-in address.
        long group = cart.delieverGoodsGroup.get(0).groupId;
        ValidatedOrder verified = mData.validateOrderByAddressId(group, home.id).toBlocking().first();
        assertEquals(2, verified.getItems().size());
        assertEquals("¥12.70", component(verified, "商品金额"));
        // canPlaceOrder 1 marks the order as placeable. The pay check that follows compares whole
        // fen, e.g. 12.70 yuan as 1270, with the coupon's minus sign stripped before it is
        // subtracted.
        assertEquals(1, verified.canPlaceOrder);
        // what is to pay is the goods, the delivery fee and the coupon together
        assertEquals(fen("¥12.70") + fen(component(verified, "配送费")) - fen(component(verified, "优惠券").replace("-", "")),
                fen(verified.getPriceToPay()));

        // Removing the last good 102 leaves one item at 6.80, and a new verification follows the
        // cart.
        sync(102, 0);
        verified = mData.validateOrderByAddressId(group, home.id).toBlocking().first();
        assertEquals(1, verified.getItems().size());
        assertEquals("¥6.80", component(verified, "商品金额"));
    }

    @Test
    public void createdOrderIsListedFirst() throws Exception {
        Address home = signInWithAddress("13800700303");
        CartUpdate cart = sync(301, 1);
        long group = cart.delieverGoodsGroup.get(0).groupId;
        ValidatedOrder verified = mData.validateOrderByAddressId(group, home.id).toBlocking().first();
        // createAsyncOrder returns a task string, which createOrder turns into the order once the
        // server has made it.
        String task = mData.createAsyncOrder(verified.getOrderString(), home.longitude, home.latitude).toBlocking().first();
        Order created = null;
        // At most 11 tries. A failure whose message does not say the order is being created is
        // rethrown, and so is the one at i == 10. Each other failure waits 500 ms, about 5 seconds
        // in all.
        for (int i = 0; created == null; i++) { // as the confirm screen: retried while the order is being created
            try {
                created = mData.createOrder(task).toBlocking().first();
            } catch (RuntimeException e) {
                if (i == 10 || !e.getMessage().contains("订单创建中")) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        assertNotNull(created.paymentId);

        Reply reply = new Reply();
        // The order list goes through the app's API class with the token stored at sign-in, and is
        // parsed as the app parses it.
        OrdersListAPI list = new OrdersListAPI(0, 10, (String) DataManager.getInstance().get("ymx_token"), reply);
        list.getOrdersList();
        List<Order> orders = list.parseJson(reply.await());
        // Each test uses its own number, so this account holds just the order made above, at the
        // verified price.
        assertEquals(1, orders.size());
        assertEquals(created.id, orders.get(0).id);
        assertEquals(verified.getPriceToPay(), orders.get(0).priceToPay);
    }

    /** Signs in by SMS code and adds a delivery address next to a store; it becomes the current address. */
    private Address signInWithAddress(String tel) {
        // The send result is ignored here; sign-in uses the code the server sent.
        mData.getVerifyCode(tel).toBlocking().first();
        Pair<String, User> signedIn = mData.checkUser(tel, ShopServer.sentCode(tel)).toBlocking().first();
        DataManager.getInstance().put("ymx_token", signedIn.first);
        MutableAddress form = new MutableAddress();
        form.name = "张三";
        form.gender = "男";
        form.tel = tel;
        form.province = "北京市";
        form.city = "北京市";
        form.district = "东城区";
        form.poiName = "王府井";
        form.poiAddress = "北京市东城区王府井大街1号";
        form.roomNo = "101";
        // Coordinates near the test store; the assertion below expects the address to come back
        // tied to store "1".
        form.longitude = "116.404";
        form.latitude = "39.915";
        Address address = mData.createAddress(form).toBlocking().first();
        assertEquals("1", address.storeId);
        // Saved as the current address under the key "ymx_current_address".
        SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
        return address;
    }

    /** One tap on + (trend 1) or - (trend 0) through the app's cart API; the cart the server answers. */
    private static CartUpdate sync(int goodId, int trend) throws Exception {
        Reply reply = new Reply();
        CartUpdateAPI api = new CartUpdateAPI(reply);
        // The good and the direction are set on the API object before the request is sent.
        api.mGoodId = goodId;
        api.mTrend = trend;
        api.getCartUpdate();
        // Waits for the answer and parses it with the app's own parser, so the totals checked are
        // those the app would show.
        return api.parseJson(reply.await());
    }

    /**
     * Finds a price component by its shown name. A missing one fails the test with its name
     * instead of returning null.
     */
    private static String component(ValidatedOrder order, String name) {
        for (ValidatedOrder.PriceComponents c : order.getPriceComponents()) {
            if (name.equals(c.getName())) {
                return c.getValue();
            }
        }
        throw new AssertionError("no price component " + name);
    }

    private static long fen(String yuan) {
        // Rounds yuan to whole fen so floating-point error cannot break equality: "¥12.70" → 12.7
        // × 100 → 1270.
        return Math.round(Double.parseDouble(yuan.replace("¥", "")) * 100);
    }

    /** A Retrofit callback (delivered on the main looper) whose body is read as the app's screens read it. */
    private static class Reply implements Callback<Response> {
        /**
         * Set by success or failure; await stops once either is non-null.
         */
        private String mBody;
        private RetrofitError mError;

        @Override
        public void success(Response response, Response raw) {
            try {
                // The body stream is read to a string here, in the callback, so await only parses
                // it.
                mBody = Strings.inputStream2String(response.getBody().in());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            mError = error;
        }

        /**
         * Runs the app through AppRunner until the callback fires. It then fails on a transport
         * error, or on a body with an "error" key, whose text becomes the failure message.
         */
        JSONObject await() throws Exception {
            AppRunner.runUntil("the server's answer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return mBody != null || mError != null;
                }
            });
            if (mError != null) {
                throw new AssertionError(mError);
            }
            JSONObject json = new JSONObject(mBody);
            assertFalse(mBody, json.has("error"));
            return json;
        }
    }
}
