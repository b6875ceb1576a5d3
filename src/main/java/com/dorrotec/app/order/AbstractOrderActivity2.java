/*
 * Base activity that drives payment for an order through Alipay, WeChat Pay, QQ Wallet or account
 * balance. paymentButtonClicked shows a progress dialog and resolves the payment id, then
 * startPayment dispatches by method name to a fetch-then-pay chain. Each chain caches the server
 * payload in a field, so a retry reuses it. Results come back by different routes: an Rx callback
 * for Alipay and balance, a check in onResume for WeChat, and an EventBus event for QQ Wallet.
 * Success flows through onPaymentSucceeded, which notifies the server and opens the order's
 * success page, and most result paths then close the activity with onBackPressed.
 */
package com.dorrotec.app.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.model.QQWalletRespsonse;
import com.dorrotec.app.model.QqwalletPayOrder;
import com.dorrotec.app.model.WechatOrder;
import com.dorrotec.app.payment.AlipayPayResult;
import com.dorrotec.app.payment.PaymentController;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class AbstractOrderActivity2 extends Activity {
    public DataManager mDataManager;
    public ProgressDialogFragment mProgressDialog;
    public PaymentController mPaymentController;
    public YmxDataService mYmxDataService;
    public Order mOrder;
    public String mPaymentId;
    /**
     * Holds "qqwallet" only while a QQ Wallet request is in flight, so that onResume knows to
     * dismiss the dialog; it is reset to empty on resume or when the parameter check fails.
     */
    public String mPayMethod="";
    public boolean mIsPayFinished=false;
    /**
     * Order string from the server; once set, fetchAlipayString skips the network call and pays
     * again with the same string.
     */
    private String mAlipayString;
    public IWXAPI mWxApi;
    /**
     * Cached WeChat order; its prepayid also serves as the DataManager key that
     * onWechatPayFinished reads the result from.
     */
    public WechatOrder mWechatOrder;
    public IOpenApi openApi;
    public QqwalletPayOrder mQqwalletPayOrder;
    /**
     * Set just before the WeChat request is sent, so the next onResume (returning from WeChat)
     * treats the flow as finished.
     */
    public boolean mStartedWechatPay;
    /**
     * Serial number for QQ Wallet requests: the first request sends "1", the next "2", and so on
     * for the life of this activity.
     */
    private int mPaySerial=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Services are set up before EventBus registration, so they exist before any subscribed
        // event can be handled.
        initData();
        // Registration is skipped when this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Coming back to this activity after a WeChat request is taken as the end of that flow:
        // the result is evaluated and then the activity closes.
        if (mStartedWechatPay) {
            onWechatPayFinished();
            this.onBackPressed();
        }
        // The QQ Wallet outcome arrives separately as an event; here only the dialog is dismissed
        // and the marker cleared, so that a later resume does not repeat this.
        if("qqwallet".equals(mPayMethod)){
            mProgressDialog= UiUtils.dismiss(mProgressDialog);
            mPayMethod="";
        }
        super.onResume();
    }
    public void initData(){
        mDataManager = DataManager.getInstance();
        mYmxDataService = YmxDataService.getInstance();
        mPaymentController = PaymentController.getInstance();
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        openApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
    }
    public void onWechatPayFinished() {
        mProgressDialog = UiUtils.dismiss(mProgressDialog);
        mStartedWechatPay = false;
        // Reads the code stored in DataManager under this order's prepay id; only a stored 0
        // counts as success, while a missing entry (null) or any other code gives a failure toast.
        // mWechatOrder is always set before the flag that leads here.
        Integer resultCode = (Integer)mDataManager.get(mWechatOrder.prepayid);
        if (resultCode != null && resultCode == 0) {
            onPaymentSucceeded("WECHAT");
        } else{
            UiUtils.showToast(SystemFramework.getInstance().getGlobalContext(), "支付失败");
        }
    }
    public void onPaymentSucceeded(String paymentmethod){
        UiUtils.showToast(this, "支付成功");
        // Balance payments are not reported through notifyPaySuc; every other method is.
        if(!paymentmethod.equals("BALANCE")){
            notifyPaySuc(mPaymentId,paymentmethod);
        }

        mProgressDialog = UiUtils.dismiss(mProgressDialog);
        // The success page opens, and the cart-update event is posted, only when an order is
        // present with a non-empty successUrl.
        if (mOrder != null && !Strings.isNullOrEmpty(mOrder.successUrl)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_url", mOrder.successUrl);
            startActivity(intent);
            EventBus.getDefault().post("event_bus_pay_suc_update_cart");
        }
    }
    public void payWithWechat() {
        mStartedWechatPay = true;
        PayReq request=new PayReq();
        request.appId=mWechatOrder.appid;
        request.partnerId=mWechatOrder.partnerid;
        request.prepayId=mWechatOrder.prepayid;
        request.packageValue=mWechatOrder.packageValue;
        request.nonceStr=mWechatOrder.noncestr;
        request.timeStamp=mWechatOrder.timestamp;
        request.sign=mWechatOrder.sign;
        // The app id is registered with the WeChat API right before each request is sent.
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        mWxApi.sendReq(request);
    }
    public void fetchWechatOrder(String paymentId) {
        // A cached order is reused, so a retry sends the same prepay id instead of requesting a
        // new one.
        if (mWechatOrder != null) {
            payWithWechat();
        } else {
            mYmxDataService.payWithWechat(paymentId)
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
                            onBackPressed();
                        }
                    });
        }
    }
    public void paymentButtonClicked(String paymentMethod) {
        String dialogText;
        // Only the dialog text depends on the method; unknown names fall back to the generic text.
        switch (paymentMethod) {
            case "ALIPAY":
                dialogText = "打开支付宝...";
                break;
            case "WECHAT":
                dialogText = "打开微信支付...";
                break;
            case "BALANCE":
                dialogText = "支付中...";
                break;
            case "QQWALLETPAY":
                dialogText = "打开QQ钱包...";
                break;
            default:
                dialogText = "支付中...";
        }
        mProgressDialog = UiUtils.showProgressDialog(this, dialogText);
        String payId = mPaymentId;
        // mPaymentId takes priority; the order's paymentId is used only when mPaymentId is empty.
        // If both are empty, no payment is started.
        if (TextUtils.isEmpty(payId) && mOrder != null) {
            payId = mOrder.paymentId;
        }
        if (!TextUtils.isEmpty(payId)) {
            startPayment(paymentMethod, payId);
        }
    }
    public void startPayment(String mCurrentPayMethodName, String paymentId) {
        // Unknown method names do nothing. Analytics events are logged for Alipay, WeChat and
        // balance, but not for QQ Wallet.
        switch (mCurrentPayMethodName) {
            case "ALIPAY":
                fetchAlipayString(paymentId);
                MobclickAgent.onEvent(this, "confirm_order_alipay");
                break;
            case "WECHAT":
                MobclickAgent.onEvent(this, "confirm_order_wechat");
                fetchWechatOrder(paymentId);
                break;
            case "QQWALLETPAY":
                fetchQQWolletOrder(paymentId);
                break;
            case "BALANCE":
                MobclickAgent.onEvent(this, "confirm_order_balance");
                payWithBalance(paymentId);
                break;
        }
    }

    private void fetchQQWolletOrder(String paymentId) {
        // With a cached order, QQ must be installed and support the "pay" API; otherwise the
        // dialog is closed and a toast shown, and the activity stays open.
        if(mQqwalletPayOrder !=null && openApi!=null){
            boolean isInstalledQQ =openApi.isMobileQQInstalled();
            boolean isSupportQQPay=openApi.isMobileQQSupportApi("pay");
            if(isInstalledQQ&&isSupportQQPay){
                payWithQQWallet();
            }else {
                if(mProgressDialog!=null){
                    mProgressDialog= UiUtils.dismiss(mProgressDialog);
                }
                UiUtils.showToast("您没有安装QQ或QQ版本过低");
            }
        }else{
            // Without a cached order, the order is fetched and stored first; the same QQ check
            // follows, but here a failed check also closes the activity.
            mYmxDataService.payWithQQWallet(paymentId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<QqwalletPayOrder>() {
                        @Override
                        public void call(QqwalletPayOrder qqwalletPayOrder) {
                            mQqwalletPayOrder=qqwalletPayOrder;
                            boolean isInstalledQQ =openApi.isMobileQQInstalled();
                            boolean isSupportQQPay=openApi.isMobileQQSupportApi("pay");
                            if(isInstalledQQ&&isSupportQQPay){
                                payWithQQWallet();
                            }else {
                                if(mProgressDialog!=null){
                                    mProgressDialog= UiUtils.dismiss(mProgressDialog);
                                }
                                UiUtils.showToast("您没有安装QQ或QQ版本过低");
                                onBackPressed();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mProgressDialog= UiUtils.dismiss(mProgressDialog);
                            UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                            onBackPressed();
                        }
                    });
        }
    }

    private void payWithQQWallet() {
        PayApi api = new PayApi();
        mPayMethod="qqwallet";
        api.appId = "YOUR_QQ_APP_ID";
        // Post-increment: the current serial is sent and the counter then moves on for the next
        // request.
        api.serialNumber = ""+mPaySerial++;
        api.callbackScheme = "qwalletYOUR_QQ_APP_ID";
        api.tokenId = mQqwalletPayOrder.tokenid;
        api.pubAcc = mQqwalletPayOrder.pubacc;
        api.pubAccHint = mQqwalletPayOrder.pubacchint;
        api.nonce = mQqwalletPayOrder.nonce;
        // Unix time in seconds, taken now rather than from the server order.
        api.timeStamp = System.currentTimeMillis() / 1000;
        api.bargainorId = mQqwalletPayOrder.bargainorid;
        api.sig = mQqwalletPayOrder.sig;
        api.sigType = "HMAC-SHA1";
        // If the parameters fail the SDK check, no request is sent and the dialog is closed.
        if (api.checkParams()) {
            openApi.execApi(api);
        } else {
            mPayMethod="";
            mProgressDialog= UiUtils.dismiss(mProgressDialog);
            UiUtils.showToast(this, "支付失败");
        }
    }

    private void fetchAlipayString(String paymentId) {
        if (mAlipayString != null) {
            payWithAlipay();
        } else {
            mYmxDataService.payWithAlipay(paymentId)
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
                            onBackPressed();
                        }
                    });
        }
    }

    private void payWithAlipay() {
        // The dialog is dismissed when the result arrives; on success or failure (the memo is
        // shown as a toast) the activity closes afterwards.
        mPaymentController.payWithAlipay(mAlipayString, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AlipayPayResult>() {
                    @Override
                    public void call(AlipayPayResult payResult) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        String statusCode = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(statusCode, "9000")) {
                            onPaymentSucceeded("ALIPAY");
                        } else {
                            UiUtils.showToast(AbstractOrderActivity2.this, payResult.getMemo());
                        }
                        onBackPressed();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(AbstractOrderActivity2.this, throwable,"支付异常");
                        onBackPressed();
                    }
                });
    }
    private void payWithBalance(String paymentId) {
        // The emitted Boolean is not inspected; any emitted value is handled as a successful
        // balance payment.
        mYmxDataService.payWithBalance(paymentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        onPaymentSucceeded("BALANCE");
                        AbstractOrderActivity2.this.onBackPressed();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                        AbstractOrderActivity2.this.onBackPressed();
                    }
                });
    }
    public  void notifyPaySuc(String paymentId,String paymentmethod){
        // Fire-and-forget: both callbacks are empty, so the response and any error are discarded
        // without touching the UI.
        this.mYmxDataService.notifyPaySuc(paymentId, paymentmethod)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String ss) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers QQWalletRespsonse posts here on the main thread. A null message or a false
     * response gives a failure toast, and the activity closes in every case.
     */
    public void onEventMainThread(QQWalletRespsonse message) {
        if(message!=null){
            if(message.response){
                onPaymentSucceeded("QQWALLETPAY");
            }  else {
                UiUtils.showToast(
                        SystemFramework.getInstance().getGlobalContext(),
                        "支付失败"
                );
            }

        }else {
            UiUtils.showToast(SystemFramework.getInstance().getGlobalContext(), "支付失败");
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
