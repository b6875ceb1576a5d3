// Stand-in for the QQ wallet SDK factory (com.tencent.mobileqq.openpay.api.OpenApiFactory). QQ wallet
// payment is not rebuilt: the IOpenApi made here never reaches QQ, and every payment is answered unpaid
// (retCode -1) the way QQ answers: on the main thread after execApi has returned, a VIEW Intent for
// "<callbackScheme>://openpay/pay" is sent to the app itself with the response in its extras, which the
// app's callback activity hands to handleIntent.
package com.tencent.mobileqq.openpay.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public final class OpenApiFactory {

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new DecliningOpenApi(context);
    }

    private static final class DecliningOpenApi implements IOpenApi {

        private static final String QQ_PACKAGE = "com.tencent.mobileqq";
        private static final String EXTRA_API_NAME = "openpay_api_name";
        private static final String EXTRA_RET_CODE = "openpay_ret_code";
        private static final String EXTRA_RET_MSG = "openpay_ret_msg";
        private static final String EXTRA_SERIAL_NUMBER = "openpay_serial_number";

        private final Context mContext;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        DecliningOpenApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean isMobileQQInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /** The stand-in cannot read QQ's API level, so an installed QQ counts for payment. */
        @Override
        public boolean isMobileQQSupportApi(String apiName) {
            return PayApi.API_NAME.equals(apiName) && isMobileQQInstalled();
        }

        @Override
        public boolean execApi(BaseApi api) {
            if (api == null || !api.checkParams() || !PayApi.API_NAME.equals(api.getApiName())) {
                return false;
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(api.callbackScheme + "://openpay/" + api.getApiName()));
            intent.setPackage(mContext.getPackageName());
            intent.putExtra(EXTRA_API_NAME, api.getApiName());
            intent.putExtra(EXTRA_RET_CODE, -1);
            intent.putExtra(EXTRA_RET_MSG, "QQ wallet is not available");
            intent.putExtra(EXTRA_SERIAL_NUMBER, api.serialNumber);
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

        /** An Intent without a response is reported as a null response. */
        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            if (listener == null) {
                return false;
            }
            if (intent == null || !PayApi.API_NAME.equals(intent.getStringExtra(EXTRA_API_NAME))) {
                listener.onOpenResponse(null);
                return false;
            }
            BaseResponse response = new PayResponse();
            response.retCode = intent.getIntExtra(EXTRA_RET_CODE, -1);
            response.retMsg = intent.getStringExtra(EXTRA_RET_MSG);
            response.serialNumber = intent.getStringExtra(EXTRA_SERIAL_NUMBER);
            listener.onOpenResponse(response);
            return true;
        }
    }
}
