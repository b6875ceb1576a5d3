package com.dorrotec.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrotec.app.data.DataManager;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat returns sign-in and share results to this activity. It shows nothing and finishes once the
 * result is passed on.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * A sign-in that is not granted is broadcast as "cancel" under "com.elrilor.data", which
     * UserRegistrationActivity listens for. A granted one would carry a code for the shop server to
     * trade for the user's data, but the server API has no such call, so it is not passed on.
     * A share result is kept under "extra_share_result" for WebViewActivity: 1 shared, -1 not.
     */
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    Intent intent = new Intent("com.elrilor.data");
                    intent.putExtra("data", "cancel");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                DataManager.getInstance().put("extra_share_result",
                        resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : -1);
                break;
            default:
                break;
        }
        finish();
    }
}
