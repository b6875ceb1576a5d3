/*
 * Activity that receives the QQ Wallet payment response when the wallet returns to the app. Both a
 * fresh launch and a re-delivered intent go to openApi.handleIntent, which reports back through
 * onOpenResponse. A pay response is posted on the default EventBus as a QQWalletRespsonse carrying
 * its success flag; a null or non-pay response stores false under "qq_wallet_response_code" in
 * DataManager.
 */
package com.dorrotec.app.qqwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.dorrotec.app.R;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.QQWalletRespsonse;

import de.greenrobot.event.EventBus;

/**
 * QQWallet Callback
 */

public class CallbackActivity extends Activity implements IOpenApiListener {
    IOpenApi openApi;
    String appId = "YOUR_QQ_WALLET_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqwallet_callback);
        openApi = OpenApiFactory.getInstance(this, appId);
        openApi.handleIntent(getIntent(), this);
    }

    /**
     * setIntent makes later getIntent calls return this latest intent, and handleIntent uses the
     * openApi created in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    /**
     * finish is reached only for a non-null response, so a null response records the failure flag
     * but leaves this activity open.
     */
    @Override
    public void onOpenResponse(BaseResponse response) {
        if (response == null) {
            DataManager.getInstance().put("qq_wallet_response_code", false);
        } else {
            if (response instanceof PayResponse) {
                PayResponse payResponse = (PayResponse) response;
                QQWalletRespsonse qqWalletRespsonse = new QQWalletRespsonse();
                qqWalletRespsonse.response = payResponse.isSuccess();
                EventBus.getDefault().post(qqWalletRespsonse);
            } else {
                DataManager.getInstance().put("qq_wallet_response_code", false);
            }
            this.finish();
        }
    }
}
