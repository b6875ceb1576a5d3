/*
 * Base screen for paying an order through Alipay, WeChat, QQ wallet or account balance, sharing a
 * progress dialog, a countdown timer and a bottom pay bar. paymentButtonClicked shows the dialog
 * and works out the payment id. startPayment then sends each channel to a fetch method that gets a
 * channel order from YmxDataService, reusing it if already fetched, and hands it to that channel's
 * SDK. Results arrive by different routes: Alipay through an Rx callback, WeChat by onResume
 * reading a code stored in DataManager, QQ wallet through an EventBus event, and balance directly.
 * Every success ends in onPaymentSucceeded, and subclasses must call initView first because that
 * method uses the views it finds.
 */
package com.dorrotec.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.common.YmxTitleBarActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.model.QQWalletRespsonse;
import com.dorrotec.app.model.QqwalletPayOrder;
import com.dorrotec.app.model.WechatOrder;
import com.dorrotec.app.payment.AlipayPayResult;
import com.dorrotec.app.payment.PaymentController;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class AbstractOrderActivity extends YmxTitleBarActivity {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String QQ_WALLET_APP_ID = "YOUR_QQ_WALLET_APP_ID";

    /**
     * Alipay order string cached after the first fetch, so later Alipay clicks reuse it without
     * asking the server again.
     */
    private String mAlipayString;
    public DataManager mDataManager;
    public ProgressDialogFragment mProgressDialog;
    PaymentMethodView mPaymentMethodView;
    public PaymentController mPaymentController;
    /*微信支付*/
    public IWXAPI mWxApi;
    public String mPaymentId;
    public WechatOrder mWechatOrder;
    /**
     * Set when a WeChat request is sent. onResume treats coming back to this screen as the end of
     * the WeChat flow and reads the result.
     */
    public boolean mStartedWechatPay;
    /**
     * Holds "qqwallet" while a QQ wallet payment is in progress, and is empty otherwise. onResume
     * clears it.
     */
    public String mPayMethod = "";
    /**
     * Gives each QQ wallet request from this screen its own serial number, starting at 1 for every
     * new activity instance.
     */
    private int mPaySerial = 1;
    public IOpenApi openApi;
    public QqwalletPayOrder mQqwalletPayOrder;
    /**
     * When true, a success that opens the success page also closes this screen.
     */
    public boolean mIsPayFinished = false;
    /**
     * May be null. When present, it supplies the payment id if mPaymentId is empty and the success
     * page URL.
     */
    public Order mOrder;

    // 显示时间的控件
    public TextView mCountDownTextView;
    /**
     * Cancelled on success, on timeout and in onDestroy, so onFinish does not fire after those.
     */
    public CountDownTimer mCountDownTimer;

    public YmxDataService mYmxDataService;

    FrameLayout mBottomBar;
    View mContentFrame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before EventBus registration so that the services and SDK handles exist before any
        // event can be delivered.
        initData();

        // 使用EventBus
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
        // 微信支付
        if (mStartedWechatPay) {
            onWechatPayFinished();
        }
        // QQ钱包支付
        if ("qqwallet".equals(mPayMethod)) {
            mProgressDialog =  UiUtils.dismiss(mProgressDialog);
            mPayMethod = "";
        }
        super.onResume();
    }

    public void initData() {
        mDataManager = DataManager.getInstance();
        mYmxDataService = YmxDataService.getInstance();
        mPaymentController = PaymentController.getInstance();

        /** 微信支付 */
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        /** qq钱包 */
        openApi = OpenApiFactory.getInstance(this, QQ_WALLET_APP_ID);
    }

    /**
     * Looks up the result code in DataManager under the prepay id. Only a stored 0 counts as
     * success, and a missing entry, for example when the user came back without paying, shows
     * failure. mWechatOrder is non-null here because mStartedWechatPay is set only by
     * payWithWechat.
     */
    public void onWechatPayFinished() {
        mProgressDialog = UiUtils.dismiss(mProgressDialog);
        mStartedWechatPay = false;
        Integer code = (Integer) mDataManager.get(mWechatOrder.prepayid);
        if (code != null && code == 0) {
            onPaymentSucceeded("WECHAT");
        } else {
            UiUtils.showToast(SystemFramework.getInstance().getGlobalContext(), "支付失败");
        }
    }

    // 支付成功
    public void onPaymentSucceeded(String paymentName) {
        UiUtils.showToast(this, "支付成功");
        // Balance payments skip the server notification. Other channels report the id: if
        // mPaymentId is "" and mOrder.paymentId is "p1", then "p1" is sent, but with mOrder null
        // the empty mPaymentId is sent.
        if (!paymentName.equals("BALANCE")) { // 不是余额支付, 要通知服务器
            String paidId = (TextUtils.isEmpty(mPaymentId) && mOrder != null) ? mOrder.paymentId : mPaymentId;
            notifyPaySuc(paidId, paymentName);
        }
        // 取消计时
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mProgressDialog =  UiUtils.dismiss(mProgressDialog);

        // Hiding the bar and disabling the method view stop a second payment. Setting the bottom
        // margin to 0 lets the content fill the space the bar used.
        mBottomBar.setVisibility(View.GONE);
        mPaymentMethodView.setEnabled(false);
        // 调整layout_marginBottom
        ((FrameLayout.LayoutParams) mContentFrame.getLayoutParams()).bottomMargin = 0;

        // 打开支付成功页面
        if (mOrder != null && !Strings.isNullOrEmpty(mOrder.successUrl)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_url", mOrder.successUrl);
            startActivity(intent);

            // 支付成功后通知购物车更新
            EventBus.getDefault().post("event_bus_pay_suc_update_cart");

            if (mIsPayFinished) {
                // Only OrderDetailActivity saves the pay_success flag before it closes.
                if (this instanceof OrderDetailActivity) {
                    SharedPreferencesHelper.commitBoolean("pay_success", true);
                }
                finish();
            }
        }
    }

    /**
     * The flag is set before the request is sent so that onResume checks the result. Each field of
     * the server-issued WeChat order is copied into PayReq unchanged.
     */
    public void payWithWechat() {
        mStartedWechatPay = true;
        PayReq req = new PayReq();
        req.appId = mWechatOrder.appid;
        req.partnerId = mWechatOrder.partnerid;
        req.prepayId = mWechatOrder.prepayid;
        req.packageValue = mWechatOrder.packageValue;
        req.nonceStr = mWechatOrder.noncestr;
        req.timeStamp = mWechatOrder.timestamp;
        req.sign = mWechatOrder.sign;
        mWxApi.registerApp(WX_APP_ID);
        mWxApi.sendReq(req);
    }

    public void fetchWechatOrder(final String paymentId) {
        // A WeChat order fetched earlier is reused, so repeat clicks skip the server call.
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
                            // On a fetch failure mWechatOrder stays null, so the next click
                            // fetches again.
                            mProgressDialog = UiUtils.dismiss(mProgressDialog);
                            UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                        }
                    });
        }
    }

    public void countDownTimerStart(long time) {
        // time is in seconds and the timer ticks every second. Each tick truncates the time left
        // to whole seconds: 125 seconds gives minutes 2 and seconds 5, shown as "02:05".
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long timeLeft = millisUntilFinished / 1000;
                int minutes = (int) timeLeft / 60;
                int seconds = (int) timeLeft - (minutes * 60);

                mCountDownTextView.setText(String.format("支付倒计时 %02d:%02d", minutes, seconds));
            }

            @Override
            public void onFinish() {
                onPaymentTimeout();
            }
        }.start();
    }

    /**
     * Unlike a success, a timeout leaves the payment method view enabled and does not notify the
     * server.
     */
    public void onPaymentTimeout() {
        UiUtils.showToast(this, "支付超时");

        // 取消计时
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mProgressDialog = UiUtils.dismiss(mProgressDialog);
        mBottomBar.setVisibility(View.GONE);
        // 调整layout_marginBottom
        ((FrameLayout.LayoutParams) mContentFrame.getLayoutParams()).bottomMargin = 0;
    }

    /**
     * Unknown method names get the generic title. The payment id comes from mPaymentId, or from
     * mOrder when mPaymentId is empty. If neither gives one, the dialog is dismissed and nothing
     * else happens.
     */
    public void paymentButtonClicked(String currentPayMethodName) {

        String dialogTitle;
        switch (currentPayMethodName) {
            case "ALIPAY":
                dialogTitle = "打开支付宝...";
                break;
            case "WECHAT":
                dialogTitle = "打开微信支付...";
                break;
            case "BALANCE":
                dialogTitle = "支付中...";
                break;
            case "QQWALLETPAY":
                dialogTitle = "打开QQ钱包...";
                break;
            default:
                dialogTitle = "支付中...";
                break;
        }

        mProgressDialog = UiUtils.showProgressDialog(this, dialogTitle);

        String paymentId = mPaymentId;
        // mPaymentId 为空时取订单的 paymentId, mOrder 可能为 null
        if(TextUtils.isEmpty(paymentId) && mOrder != null) {
            paymentId = mOrder.paymentId;
        }
        if (!TextUtils.isEmpty(paymentId)) {
            startPayment(currentPayMethodName, paymentId);
        } else {
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
        }
    }

    /**
     * Unlike the other three channels, QQ wallet logs no analytics event.
     */
    public void startPayment(String currentPayMethodName, String paymentId) {
        switch (currentPayMethodName) {
            case "ALIPAY":
                fetchAlipayString(paymentId);
                MobclickAgent.onEvent(this, "confirm_order_alipay");
                break;
            case "WECHAT":
                // 调用微信支付API
                MobclickAgent.onEvent(this, "confirm_order_wechat");
                fetchWechatOrder(paymentId);
                break;
            case "QQWALLETPAY":
                // QQ 钱包支付
                fetchQQWolletOrder(paymentId);
                break;
            case "BALANCE":
                MobclickAgent.onEvent(this, "confirm_order_balance");
                payWithBalance(paymentId);
                break;
        }
    }

    /**
     * 调用QQ钱包api
     *
     * @param paymentId
     */
    private void fetchQQWolletOrder(final String paymentId) {
        // 如果订单已存在代表已经请求过一次了
        if(mQqwalletPayOrder != null && openApi != null) {
            // QQ must be installed and support the "pay" API. Otherwise the dialog is dismissed
            // and a toast asks for QQ to be installed or updated.
            boolean isQQInstalled = openApi.isMobileQQInstalled();
            boolean isQQPaySupport = openApi.isMobileQQSupportApi("pay");
            if(isQQInstalled && isQQPaySupport) {
                payWithQQWallet();
            }else {
                if(mProgressDialog != null) {
                    mProgressDialog = UiUtils.dismiss(mProgressDialog);
                }
                UiUtils.showToast("您没有安装QQ或QQ版本过低");
            }
        }else {
            mYmxDataService.payWithQQWallet(paymentId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<QqwalletPayOrder>() {
                        @Override
                        public void call(QqwalletPayOrder qqwalletPayOrder) {
                            // The order is cached before the QQ check, so after the user installs
                            // QQ the next click skips the server call.
                            mQqwalletPayOrder = qqwalletPayOrder;
                            boolean isQQInstalled = openApi.isMobileQQInstalled();
                            boolean isQQPaySupport = openApi.isMobileQQSupportApi("pay");
                            if(isQQInstalled && isQQPaySupport) {
                                payWithQQWallet();
                            }else {
                                if(mProgressDialog != null) {
                                    mProgressDialog = UiUtils.dismiss(mProgressDialog);
                                }
                                UiUtils.showToast("您没有安装QQ或QQ版本过低");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mProgressDialog = UiUtils.dismiss(mProgressDialog);
                            UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                        }
                    });
        }
    }

    /**
     * 支付QQ钱包
     */
    private void payWithQQWallet() {
        PayApi api = new PayApi();
        // Set before execApi so that onResume recognises the return from QQ. It is cleared again
        // if checkParams rejects the request.
        mPayMethod = "qqwallet";
        api.appId = QQ_WALLET_APP_ID;
        // Post-increment, so the first payment on this screen sends "1" and the next sends "2".
        api.serialNumber = "" + mPaySerial++;
        api.callbackScheme = "qwallet" + QQ_WALLET_APP_ID;
        api.tokenId = mQqwalletPayOrder.tokenid;
        api.pubAcc = mQqwalletPayOrder.pubacc;
        api.pubAccHint = mQqwalletPayOrder.pubacchint;
        api.nonce = mQqwalletPayOrder.nonce;
        // The timestamp comes from the device clock in seconds, not from the fetched order.
        api.timeStamp = System.currentTimeMillis() / 1000;
        api.bargainorId = mQqwalletPayOrder.bargainorid;
        api.sig = mQqwalletPayOrder.sig;
        api.sigType = "HMAC-SHA1";
        if(api.checkParams()) {
            openApi.execApi(api);
        } else {
            mPayMethod = "";
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            UiUtils.showToast(this, "支付失败");
        }
    }

    private void fetchAlipayString(final String paymentId) {
        // Reuses the cached Alipay order string.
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
                        }
                    });
        }
    }

    private void payWithAlipay() {
        mPaymentController.payWithAlipay(mAlipayString, this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AlipayPayResult>() {
                    @Override
                    public void call(AlipayPayResult result) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        // Only status "9000" leads to onPaymentSucceeded. Any other status shows
                        // the result's memo text.
                        if (TextUtils.equals(result.getResultStatus(), "9000")) {
                            onPaymentSucceeded("ALIPAY");
                        } else {
                            UiUtils.showToast(AbstractOrderActivity.this, result.getMemo());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        UiUtils.toastError(AbstractOrderActivity.this, throwable, "支付异常");
                    }
                });
    }

    private void payWithBalance(String paymentId) {
        // Success is signalled by the observable emitting at all; the Boolean value is not read.
        // The dialog is dismissed inside onPaymentSucceeded.
        mYmxDataService.payWithBalance(paymentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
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
     * Both the result and any error are ignored, so a failed notification is neither retried nor
     * shown to the user.
     */
    public void notifyPaySuc(String paymentId, String paymentmethod) {
        mYmxDataService.notifyPaySuc(paymentId, paymentmethod)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String info) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // 取消计时
        if (mCountDownTimer != null) {
            // Cancelling here stops onFinish from calling onPaymentTimeout on a destroyed screen.
            mCountDownTimer.cancel();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initView() {
        // findViewById needs the content view, so subclasses call this after setting a layout that
        // holds these ids.
        mPaymentMethodView = (PaymentMethodView) findViewById(R.id.payment_method_view);
        mContentFrame = findViewById(R.id.content_frame);
        mCountDownTextView = (TextView) findViewById(R.id.count_down_timer);
        mBottomBar = (FrameLayout) findViewById(R.id.bottom_bar);
    }

    /**
     * QQ支付结果回调
     * @param message
     */
    public void onEventMainThread(QQWalletRespsonse message) {
        // A null message and a false response both show the same failure toast.
        if(message != null) {
            if (message.response) {
                onPaymentSucceeded("QQWALLETPAY");
            } else {
                UiUtils.showToast(SystemFramework.getInstance().getGlobalContext(), "支付失败");
            }
        }else {
            UiUtils.showToast(SystemFramework.getInstance().getGlobalContext(), "支付失败");
        }
    }
}
