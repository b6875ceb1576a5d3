// Stand-in for the WeChat SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat pay, sign-in and
// share are not rebuilt: the IWXAPI made here never reaches WeChat. Every request is answered as declined
// (pay and share: ERR_COMM, sign-in: ERR_AUTH_DENIED) the way WeChat answers: on the main thread after
// sendReq has returned, the app's own callback activity <package>.wxapi.WXPayEntryActivity (pay) or
// <package>.wxapi.WXEntryActivity (sign-in, share) is started with the response in the Intent, which
// handleIntent turns back into a BaseResp for IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * createWXAPI ignores appId. The IWXAPI it returns answers each request itself by starting the
 * app's own callback activity. handleIntent then picks the response type from the command stored
 * under wxapi_resp_type and rebuilds the response from the extras.
 */
public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new DecliningWXAPI(context);
    }

    private static final class DecliningWXAPI implements IWXAPI {

        private static final String WECHAT_PACKAGE = "com.tencent.mm";
        private static final String EXTRA_COMMAND = "wxapi_resp_type";

        private final Context mContext;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        DecliningWXAPI(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Registers nothing and always answers true, while the SDK's call registers the app id
            // with WeChat.
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** The stand-in cannot read WeChat's API level, so any installed WeChat counts. */
        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            BaseResp resp;
            String callbackActivity;
            if (req instanceof PayReq) {
                PayResp payResp = new PayResp();
                payResp.errCode = BaseResp.ErrCode.ERR_COMM;
                payResp.prepayId = ((PayReq) req).prepayId;
                payResp.extData = ((PayReq) req).extData;
                resp = payResp;
                callbackActivity = ".wxapi.WXPayEntryActivity";
            } else if (req instanceof SendAuth.Req) {
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                authResp.state = ((SendAuth.Req) req).state;
                resp = authResp;
                callbackActivity = ".wxapi.WXEntryActivity";
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_COMM;
                callbackActivity = ".wxapi.WXEntryActivity";
            } else {
                return false;
            }
            resp.errStr = "WeChat is not available";
            resp.transaction = req.transaction;

            Bundle extras = new Bundle();
            resp.toBundle(extras);
            final Intent intent = new Intent();
            intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + callbackActivity);
            intent.putExtras(extras);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContext.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND)) {
                return false;
            }
            Bundle extras = intent.getExtras();
            BaseResp resp;
            switch (extras.getInt(EXTRA_COMMAND)) {
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
