/*
 * Sends cart quantity changes through a lazily created CartUpdateAPI and reports the outcome to
 * the cartChangeResult hook. The hook gets 1 after a successful cart sync response has been parsed
 * and applied to CartManager, and 0 when there is no network or the sync request fails.
 */
package com.dorrotec.app.common;

import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.rest.api.CartUpdateAPI;

import org.json.JSONObject;

public class WebViewHttpActivity extends BaseHttpActivity {

    private CartUpdateAPI mCartUpdateAPI;

    public void onPlusOrMinusHttp(int trend, int goodId) {
        if (!checkNetWorkState()) {
            cartChangeResult(0);
        }else {
            if (mCartUpdateAPI == null) {
                mCartUpdateAPI = new CartUpdateAPI(this);
            }
            // The one API instance is reused, so each new call overwrites the trend and good id.
            mCartUpdateAPI.mTrend = trend;
            mCartUpdateAPI.mGoodId = goodId;
            mCartUpdateAPI.getCartUpdate();
        }
    }

    /**
     * Does nothing here; subclasses override it to react to the flag.
     */
    public void cartChangeResult(int flag) {

    }

    @Override
    protected String getTitleBarText() {
        return "";
    }

    @Override
    public void onHttpSuccess(String url, JSONObject resultJson) {
        if (url.contains("/v5/cart/sync")) {
            if (mCartUpdateAPI != null) {
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(resultJson);
                CartManager.getInstance().updateCartGoods(cartUpdate);
                cartChangeResult(1);
            }
        }
    }

    @Override
    public void OnHttpFailure(String url, String message, boolean fromUs) {
        if (url.contains("/v5/cart/sync")) {
            cartChangeResult(0);
        }
    }
}
