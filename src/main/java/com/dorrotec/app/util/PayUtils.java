/*
 * Drives payment of one order ID through Alipay, WeChat Pay or the account balance, then reports
 * the outcome to a JavaScript callback in a WebView. Callers first set the activity, WebView and
 * callback name, then call startPay. startPay shows a progress dialog and hands off to
 * startPayment. Each channel fetches its order data from YmxDataService, observed on the main
 * thread, and then either launches the payment SDK or settles directly. WeChat finishes in two
 * steps: payWithWechat sends the request, and onWechatPayFinished must be called later to read the
 * result stored in DataManager under the prepay ID. All state lives in the one shared instance,
 * and removeAll, which resets it, runs only from onWechatPayFinished.
 */
package com.dorrotec.app.util;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.WechatOrder;
import com.dorrotec.app.payment.AlipayPayResult;
import com.dorrotec.app.payment.PaymentController;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.ProgressDialogFragment;

import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PayUtils {
    private static PayUtils mPayUtils = null;
    /**
     * Matches a JavaScript identifier or a dotted member path, because the name is spliced
     * directly into a javascript: URL. For example, "app.onPay" matches, while "f();x" or "a b" do
     * not.
     */
    private static final Pattern CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    public WechatOrder mWechatOrder;
    public String mPaymentId;
    public ProgressDialogFragment mProgressDialog;
    /**
     * True from the moment the WeChat request is built until onWechatPayFinished runs.
     */
    public boolean mStartedWechatPay = false;
    public IWXAPI mWxApi;

    private String mAlipayString;
    private Activity mActivity;
    private String mCallBack = "";
    private WebView mWebView;

    private PayUtils() {
    }

    /**
     * Created lazily on the first call without any locking, so every caller reads and writes the
     * same fields.
     */
    public static PayUtils getInstance() {
        if(mPayUtils == null) {
            mPayUtils = new PayUtils();
        }
        return mPayUtils;
    }

    public void startPay(String payMethod, String paymentId) {
        // The WeChat API object is rebuilt from the current mActivity on every payment, so
        // setActivity must be called before startPay.
        mWxApi = WXAPIFactory.createWXAPI(mActivity, "WECHAT_APP_ID_PLACEHOLDER");
        mPaymentId = paymentId;
        String dialogText;
        // This switch only picks the progress text, and unknown methods get the same text as
        // BALANCE. startPayment has no branch for other values, so for those the dialog stays open
        // and no request is sent. A null payMethod throws NullPointerException at the switch.
        switch (payMethod) {
            case "ALIPAY":
                dialogText = "打开支付宝...";
                break;
            case "WECHAT":
                dialogText = "打开微信支付...";
                break;
            case "BALANCE":
                dialogText = "支付中...";
                break;
            default:
                dialogText = "支付中...";
                break;
        }
        mProgressDialog = UiUtils.showProgressDialog(mActivity,dialogText);
        String payId = paymentId;
        // A null or empty ID closes the dialog and shows a toast without contacting the server.
        // The JavaScript callback is not told.
        if (TextUtils.isEmpty(payId)) {
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            UiUtils.showToast(mActivity, "支付异常,订单号为空");
        } else if (!TextUtils.isEmpty(payId)) {
            startPayment(payMethod, payId);
        }
    }

    /**
     * The method name must be exactly "ALIPAY", "WECHAT" or "BALANCE"; any other value is ignored.
     * Each branch logs an analytics event and starts an asynchronous request, so the event order
     * does not affect the payment.
     */
    public void startPayment(String mCurrentPayMethodName, String payId) {
        switch (mCurrentPayMethodName) {
            case "ALIPAY":
                fetchAlipayString(payId);
                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),
                        "confirm_order_alipay");
                break;
            case "WECHAT":
                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),
                        "confirm_order_wechat");
                fetchWechatOrder(payId);
                break;
            case "BALANCE":
                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),
                        "confirm_order_balance");
                payWithBalance(payId);
                break;
        }
    }

    /**
     * The server returns the signed WeChat order. On success it is kept in mWechatOrder, because
     * onWechatPayFinished later needs its prepay ID. On error only the dialog and a toast respond,
     * and the JavaScript callback is not notified.
     */
    public void fetchWechatOrder(String payId) {
        YmxDataService.getInstance()
                .payWithWechat(payId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WechatOrder>() {
                    @Override
                    public void call(WechatOrder wechatOrder) {
                        mWechatOrder = wechatOrder;
                        payWithWechat();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                    }
                });
    }

    /**
     * Copies the server-signed order fields one for one into the SDK request. This needs
     * mWechatOrder from fetchWechatOrder and mWxApi from startPay. The progress dialog stays open
     * until onWechatPayFinished closes it.
     */
    public void payWithWechat() {
        mStartedWechatPay = true;
        PayReq request = new PayReq();
        request.appId = mWechatOrder.appid;
        request.partnerId = mWechatOrder.partnerid;
        request.prepayId = mWechatOrder.prepayid;
        request.packageValue = mWechatOrder.packageValue;
        request.nonceStr = mWechatOrder.noncestr;
        request.timeStamp = mWechatOrder.timestamp;
        request.sign = mWechatOrder.sign;
        mWxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        mWxApi.sendReq(request);
    }

    public void onWechatPayFinished() {
        mProgressDialog = UiUtils.dismiss(mProgressDialog);
        mStartedWechatPay = false;
        // The result code is read from DataManager under this order's prepay ID, where it was
        // stored outside this class. Only a stored 0 counts as success. A missing entry (null) or
        // any other code, for example -2, goes to payFaild and the failure toast.
        Integer resultCode = (Integer) DataManager.getInstance().get(mWechatOrder.prepayid);
        if (resultCode != null && resultCode == 0) {
            onPaymentSucceeded("WECHAT");
        } else {
            payFaild();
            UiUtils.showToast(SystemFramework.getInstance().getGlobalContext(),
                    "支付失败");
        }
        // Runs after both outcomes, so the next payment must set the activity, WebView and
        // callback again.
        removeAll();
    }

    /**
     * Fetches the Alipay order string from the server for this payment ID. Once it arrives,
     * payWithAlipay passes it to the SDK.
     */
    private void fetchAlipayString(String payId) {
        YmxDataService.getInstance()
                .payWithAlipay(payId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String alipayOrderString) {
                        mAlipayString = alipayOrderString;
                        payWithAlipay();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                    }
                });
    }

    private void payWithAlipay() {
        PaymentController.getInstance()
                .payWithAlipay(mAlipayString, mActivity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AlipayPayResult>() {
                    @Override
                    public void call(AlipayPayResult result) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        // Only the status string "9000" counts as success. Any other status just
                        // shows the SDK's memo text, and the JavaScript callback is not called.
                        if (TextUtils.equals(result.getResultStatus(), "9000")) {
                            onPaymentSucceeded("ALIPAY");
                        } else {
                            UiUtils.showToast(mActivity, result.getMemo());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(mActivity, throwable,"支付异常");
                        // An error raised by the Alipay call itself, unlike a non-success status,
                        // reports failure to the page with 0.
                        payFaild();
                    }
                });
    }

    private void payWithBalance(String payId) {
        YmxDataService.getInstance()
                .payWithBalance(payId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The emitted Boolean is not inspected, so any value, true or false, leads
                        // to success. On error, the page is not notified.
                        onPaymentSucceeded("BALANCE");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                    }
                });
    }

    /**
     * Shared success path for all three channels. It calls the page callback with 1, shows the
     * success toast, then closes the dialog.
     */
    public void onPaymentSucceeded(String paymentMethod) {
        paySuccess();
        UiUtils.showToast(mActivity, "支付成功");
        mProgressDialog = UiUtils.dismiss(mProgressDialog);
    }

    /**
     * javascript调用支付方法后的回调信息
     *
     */
    public void paySuccess() {
        // Calls the page's callback with argument 1. The default callback "" fails the pattern, so
        // nothing runs until setCallBack supplies a matching name.
        if(mWebView != null && isCallbackName(mCallBack)) mWebView.loadUrl("javascript:" + mCallBack + "(1)");
    }

    public void payFaild() {
        // Same guard as paySuccess, but passes 0 to report failure.
        if(mWebView != null && isCallbackName(mCallBack)) mWebView.loadUrl("javascript:" + mCallBack + "(0)");
    }

    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * Clears every per-payment reference, which also drops the activity and WebView references
     * this singleton held.
     */
    private void removeAll() {
        mPaymentId = "";
        cancelCallBack();
        cancelWebView();
        cancelActivity();
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void cancelActivity() {
        mActivity = null;
    }

    public void setCallBack(String call) {
        mCallBack = call;
    }

    public void cancelCallBack() {
        mCallBack = "";
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    public void cancelWebView() {
        mWebView = null;
    }

}
