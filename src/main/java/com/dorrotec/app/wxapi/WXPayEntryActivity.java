/*
 * Receives WeChat's payment callback intents and hands each to the WeChat API, which dispatches it
 * to onReq or onResp; the activity then closes itself. Its only output is a DataManager entry
 * keyed by the prepay id.
 */
package com.dorrotec.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrotec.app.data.DataManager;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat returns payment results to this activity. The result code is stored in DataManager under
 * the order's prepay id (0 = paid), where the paying screen reads it when it resumes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // When handleIntent returns false, no callback finishes the activity, so it finishes here.
        if (!mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest callback when the activity is reused.
        setIntent(intent);
        if (!mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String prepayId = ((PayResp) resp).prepayId;
            // A response without a prepay id has no key to store under, so its result is dropped.
            if (prepayId != null) {
                DataManager.getInstance().put(prepayId, resp.errCode);
            }
        }
        finish();
    }
}
