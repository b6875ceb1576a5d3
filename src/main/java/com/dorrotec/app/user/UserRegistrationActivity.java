/*
 * Runs the phone-number login screen, with an optional WeChat login path, and carries the login
 * result forward into the rest of the app. A phone number and an SMS code go through validation
 * and then to YmxDataService.checkUser. WeChat answers come back as a local broadcast or as a
 * result from BindMobileActivity, and both are handled by done. Either way the token and user are
 * stored in three places. Sticky EventBus messages are posted, a guest cart is synced if it has
 * items, and jump opens the screen that fromType asks for before the activity finishes. onDestroy
 * stops the countdown, the subscription, the EventBus registration and the receiver.
 */
package com.dorrotec.app.user;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.PlusMinusIconMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.address.ShowAddressesActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.common.YmxActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.LoginBanner;
import com.dorrotec.app.model.User;
import com.dorrotec.app.model.UserLevel;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.dorrotec.app.util.ObservableUtils;
import com.elrilor.sdk.util.DensityUtils;
import com.elrilor.sdk.util.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserRegistrationActivity extends YmxActivity {

    /**
     * Stays -2 when the intent has no extras. When extras exist but lack the key, getInt returns
     * 0. Only values 1 to 5 lead anywhere in jump.
     */
    private int fromType = -2;
    @InjectView(R.id.tv_user_introductions)
    TextView mTvAgree;
    @InjectView(R.id.ymx_register_forgot_password_et)
    EditText mPhoneNumberEditText;
    @InjectView(R.id.ymx_register_forgot_password_code_et)
    EditText mVerifyCodeEditText;
    @InjectView(R.id.ymx_register_forgot_password_code_tv)
    TextView mGetVerifyCodeButton;
    @InjectView(R.id.ymx_register_forgot_password_submit_tv)
    TextView mSubmitVerifyCodeButton;
    /**
     * A null value means no countdown is running. onPhoneNumberChanged relies on this to decide
     * whether the code button may be enabled.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Kept so onDestroy can unsubscribe from a verification request that is still running.
     */
    private Subscription mVerifyCodeSubscription;
    @InjectView(R.id.iv_login_banner) ImageView mIvLoginBanner;
    @InjectView(R.id.iv_close) ImageView mIvClose;
    @InjectView(R.id.v_margin) View v_margin;
    @InjectView(R.id.btn_wx_login)
    View btn_wx_login;
    private YmxDataService mYmxDataService;
    /**
     * Set by initBanner and read by onIvLoginBannerClicked. It stays null when no stored banner
     * exists.
     */
    LoginBanner loginBanner = null;
    private ProgressDialogFragment dialog;
    /**
     * Shown while the WeChat login runs. It is dismissed by the receiver, by done and by onResume.
     */
    private Dialog dialogLoading;
    /**
     * Holds a pending add-to-cart message received before login. After a successful login it is
     * reposted and then cleared.
     */
    private PlusMinusIconMessage mPlusMinusIconMessage;
    /**
     * Stays 0 until initBanner sizes the banner, so sizing happens at most once per instance.
     */
    private float height;
    @InjectView(R.id.rl_hezuo)
    View rl_hezuo;
    /**
     * Filled from a WeChat broadcast that has a uuid. It is then handed to BindMobileActivity.
     */
    private String uuid;

    private DataManager mDataManager;
    private SharedPreferences mSharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration_layout);
        // Injection must come before initBanner and the listener setup, because both use the
        // injected fields.
        ButterKnife.inject(this);
        initBanner();
        // Being a sticky registration, it delivers an already-posted PlusMinusIconMessage to
        // onEventMainThread straight away.
        EventBus.getDefault().registerSticky(this);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config is read at click time. Without a config or an agreement URL, the
                // click does nothing.
                AppConfig appConfig = (AppConfig) mDataManager.get("ymx_app_config");
                if (appConfig != null && !TextUtils.isEmpty(appConfig.agreementUrl)) {
                    Intent intent = new Intent(UserRegistrationActivity.this, WebViewActivity.class);
                    intent.putExtra("extra_title", getString(R.string.user_introductions));
                    intent.putExtra("extra_url", appConfig.agreementUrl);
                    startActivity(intent);
                }
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromType = bundle.getInt("fromType");
        }

        mYmxDataService = YmxDataService.getInstance();
        mDataManager = DataManager.getInstance();
        mSharedPreferences = getSharedPreferences("YMX_SETTINGS",
                Context.MODE_PRIVATE);
        // Both watchers re-check the input on every edit, so button states follow what is typed.
        mVerifyCodeEditText.addTextChangedListener(new UserTextWatcher(new Runnable() {
            @Override
            public void run() {
                onVerifyCodeChanged();
            }
        }));
        mPhoneNumberEditText.addTextChangedListener(new UserTextWatcher(new Runnable() {
            @Override
            public void run() {
                onPhoneNumberChanged();
            }
        }));
        AppConfig mAppConfig = (AppConfig) mDataManager.get("ymx_app_config");
        // The WeChat button and the broadcast receiver are only set up when a config is cached.
        // Otherwise receiver stays null, and onDestroy checks for that.
        if (mAppConfig != null) {
            if ("true".equals(mAppConfig.login_by_wechat)) {
                rl_hezuo.setVisibility(View.VISIBLE);
                btn_wx_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_wechat_loginBtn");
                        // The WeChat request goes out only if the app is installed and supports
                        // the API. Otherwise a toast is shown and no loading dialog appears.
                        final IWXAPI wxApi = WXAPIFactory.createWXAPI(UserRegistrationActivity.this, "YOUR_WECHAT_APP_ID");
                        if (!wxApi.isWXAppInstalled()) {
                            UiUtils.showToast("您还没有安装微信客户端");
                        } else if (!wxApi.isWXAppSupportAPI()) {
                            UiUtils.showToast("您的微信客户端版本过低");
                        } else {
                            dialogLoading = UiUtils.showLoadingDialog(UserRegistrationActivity.this, "正在使用微信登陆,请稍后...");
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            wxApi.sendReq(req);
                        }
                    }
                });
            }else {
                rl_hezuo.setVisibility(View.INVISIBLE);
            }
            // Handles local "com.elrilor.data" broadcasts through their "data" extra. "cancel"
            // closes the dialogs and stops. A JSON object with a uuid opens phone binding. Any
            // other JSON goes to done.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String data = intent.getStringExtra("data");
                    try {
                        // The constant is compared first, so a null data value is simply not a
                        // cancel.
                        if ("cancel".equals(data)) {
                            if (dialogLoading != null)
                                dialogLoading.dismiss();
                            if (dialog != null) dialog.dismissAllowingStateLoss();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Data that is null or not JSON throws here. The exception is printed, and
                        // the dialogs are still dismissed below.
                        JSONObject json = new JSONObject(data);
                        if (json.has("uuid")) {
                            UiUtils.showToast("请绑定您的手机号");
                            uuid = json.optString("uuid");
                            // Posting defers the navigation until after onReceive has returned.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Request code 0. The binding screen's "data" extra comes back
                                    // through onActivityResult into done.
                                    startActivityForResult(new Intent(UserRegistrationActivity.this, BindMobileActivity.class).putExtra("uuid", uuid), 0);
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                }
                            });

                        } else {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    done(data);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs for every broadcast except a cancel, including ones that failed to
                    // parse.
                    try {
                        if (dialogLoading != null)
                            dialogLoading.dismiss();
                        if (dialog != null)
                            dialog.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.elrilor.data");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }


    }

    public void initBanner() {
        Object obj = SharedPreferencesHelper.getObject("login_banner");
        // Hidden first. The banner only becomes visible when the stored object is a LoginBanner
        // with a non-empty image.
        mIvLoginBanner.setVisibility(View.GONE);
        if(obj != null && obj instanceof  LoginBanner) {
            loginBanner  = (LoginBanner) obj;
            if(!StringUtils.isEmpty(loginBanner.image))
            {
                mIvLoginBanner.setVisibility(View.VISIBLE);
                if (height==0){
                    // With imgRatio 0 the height is a fixed 130 dp turned into pixels. Otherwise
                    // it is screen width divided by ratio, so a 1080 px wide screen with ratio 2
                    // gives 540 px.
                    height = loginBanner.imgRatio == 0 ? DensityUtils.dp2px(this, (float) 130.0) : DeviceUtils.getScreenWidth(this) / loginBanner.imgRatio;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height));
                    mIvLoginBanner.setLayoutParams(params);
                }
                // The image is requested at the current screen width.
                Picasso.with(this).load(DataManager.getInstance().getImageUrl(loginBanner.image,DeviceUtils.getScreenWidth(this))).into(mIvLoginBanner);
            }
        }
    }

    /**
     * Opens this screen with fromType in the extras. A null context does nothing.
     */
    public static void animtionToLogin(BaseNaviFragmentGroupActivity context,int fromType) {
        if (context != null) {
            Intent mIntent = new Intent(context, UserRegistrationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("fromType", fromType);
            mIntent.putExtras(bundle);
            context.startActivity(mIntent);

        }
    }
    @OnClick(R.id.iv_login_banner)
    public void onIvLoginBannerClicked(View view) {
        // Without a banner or a banner URL, the click is ignored.
        if(loginBanner != null && !TextUtils.isEmpty(loginBanner.url))
        {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("extra_url", loginBanner.url);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ymx_register_forgot_password_code_tv)
    public void onGetVerifyCodeButtonClicked(View view) {
        MobclickAgent.onEvent(this, "login_get_sms");
        // The button is disabled before the request so repeated taps send nothing more. An error
        // enables it again. On success it stays disabled until the countdown ends.
        mGetVerifyCodeButton.setEnabled(false);
        mVerifyCodeSubscription = mYmxDataService.getVerifyCode(getPhoneNumber()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                startCountDown();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                mGetVerifyCodeButton.setEnabled(true);
            }
        });
        // Focus moves to the code field at once, without waiting for the request.
        mVerifyCodeEditText.requestFocus();
    }

    @OnClick(R.id.ymx_register_forgot_password_submit_tv)
    public void onSubmitVerifyCodeButtonClicked(View view) {
        // No request is sent unless the input passes checkedInputData.
        if (checkedInputData()) {
            MobclickAgent.onEvent(this, "login_send_sms");
            setCommitBackground(false);
            mYmxDataService.checkUser(getPhoneNumber(), getVerifyCode())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Pair<String, User>>() {
                @Override
                public void call(Pair<String, User> pair) {
                    // pair.first is the token and pair.second the user. The token is copied into
                    // the user before it is saved.
                    User user = pair.second;
                    user.token = pair.first;
                    // The token and user are stored in the preferences helper, in DataManager and
                    // in YMX_SETTINGS. done stores them in the same three places.
                    SharedPreferencesHelper.saveUser(user, "ymx_current_user");
                    mDataManager.put("ymx_token", pair.first);
                    mDataManager.put("ymx_current_user", pair.second);
                    mSharedPreferences.edit().putString("ymx_token", pair.first).apply();
                    setCommitBackground(true);
                    setResult(RESULT_OK);
                    SharedPreferencesHelper.commitBoolean("is_update_order_tab_point", true);
                    // A pending add-to-cart message is reposted with an "/IsFisrt" suffix on the
                    // icon's button state. In that case the two generic login strings are not
                    // posted.
                    if (mPlusMinusIconMessage != null && mPlusMinusIconMessage.icon != null) {
                        mPlusMinusIconMessage.message = mPlusMinusIconMessage.icon.mCurrentButtonState + "/IsFisrt";
                        EventBus.getDefault().postSticky(mPlusMinusIconMessage);
                        mPlusMinusIconMessage = null;
                    } else {
                        EventBus.getDefault().postSticky(new String("event_bus_login_success_message"));
                        EventBus.getDefault().postSticky(new String("event_bus_get_cart"));
                    }
                    // Guest cart items, if any, are pushed to the server after login.
                    if (CartManager.getInstance().mCartGoodsItems != null && CartManager.getInstance().mCartGoodsItems.size() > 0) {
                        syncUnLoginCartData();
                    }
                    // jump opens the next screen before finish closes this one.
                    jump();
                    finish();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                    setCommitBackground(true);
                }
            });
        }
    }

    public boolean checkedInputData() {
        boolean isChecked = false;
        // Checks run in order: phone number, empty code, short code, exact code. The phone must be
        // "1" followed by ten digits, so "13812345678" passes and a 10-digit number fails.
        boolean phoneNumberMatched = getPhoneNumber().matches("^1\\d{10}$");
        if (!phoneNumberMatched) {
            UiUtils.showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(getVerifyCode())) {
            UiUtils.showToast("请输入验证码");
        } else if (getVerifyCode().length() < 6) {
            UiUtils.showToast("验证码长度不足6位");
        } else {
            // A code longer than six characters, or one with non-digits, fails this match and
            // returns false.
            boolean codeMatched = getVerifyCode().matches("^\\d{6}$");
            if (codeMatched) {
                isChecked = true;
            }
        }
        return isChecked;
    }
    public void jump(){
        // Without a cached config nothing opens. Each fromType from 1 to 5 maps to one page, and
        // any other value, such as 0 or -2, opens nothing.
        AppConfig mAppConfig = (AppConfig) mDataManager.get("ymx_app_config");
        if (mAppConfig != null) {
            switch (fromType) {
                case 1:
                    MobclickAgent.onEvent(this, "my_account_balance_click");
                    Intent intentAccount = new Intent(this, WebViewActivity.class);
                    intentAccount.putExtra("extra_title", "账户余额");
                    intentAccount.putExtra("extra_url", mAppConfig.rechargeUrl);
                    startActivity(intentAccount);
                    break;
                case 2:
                    MobclickAgent.onEvent(this, "my_fruit_coupon");
                    Intent intentCoupon = new Intent(this, WebViewActivity.class);
                    intentCoupon.putExtra("extra_title", getString(R.string.my_fruit_coupon));
                    intentCoupon.putExtra("extra_url", mAppConfig.bonusUrl);
                    startActivity(intentCoupon);
                    break;
                case 3:
                    Intent intentMall = new Intent(this, WebViewActivity.class);
                    intentMall.putExtra("extra_title", "我的积分");
                    intentMall.putExtra("extra_url", mAppConfig.creditMallUrl);
                    startActivity(intentMall);
                    break;
                case 4:
                    Intent intentInvite = new Intent(this, WebViewActivity.class);
                    intentInvite.putExtra("extra_title", getString(R.string.invite_friends));
                    intentInvite.putExtra("extra_url", mAppConfig.invitationUrl);
                    startActivity(intentInvite);
                    break;
                case 5:
                    MobclickAgent.onEvent(this, "my_address_manager");
                    Intent intent = new Intent(this, ShowAddressesActivity.class)
                            .putExtra("extra_mode", 1);
                    startActivity(intent);
                    break;
            }
        }
    }
    private void startCountDown() {
        // Runs 120 s with a tick each second. A tick at 119500 ms shows "119" because integer
        // division drops the remainder.
        mCountDownTimer = new CountDownTimer(120000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetVerifyCodeButton.setText(millisUntilFinished / 1000 + "秒后重试");
            }

            @Override
            public void onFinish() {
                mGetVerifyCodeButton.setEnabled(true);
                mGetVerifyCodeButton.setText("获取验证码");
                // Clearing the timer lets onPhoneNumberChanged enable the button again.
                mCountDownTimer = null;
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating the button after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Whatever the helper returns is stored back into the field.
        mVerifyCodeSubscription = ObservableUtils.unsubscribe(mVerifyCodeSubscription);
        EventBus.getDefault().unregister(this);
        // receiver is null when no config was cached in onCreate.
        if (receiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void setCommitBackground(boolean isClickable) {
    }

    private String getVerifyCode() {
        return mVerifyCodeEditText.getText() != null ? mVerifyCodeEditText.getText().toString() : "";
    }

    private String getPhoneNumber() {
        return mPhoneNumberEditText.getText() != null ? mPhoneNumberEditText.getText().toString() : "";
    }

    private void onVerifyCodeChanged() {
        // The commit state follows whether the code is exactly six digits.
        setCommitBackground(getVerifyCode().matches("^\\d{6}$"));
    }

    private void onPhoneNumberChanged() {
        boolean phoneNumberMatched = getPhoneNumber().matches("^1\\d{10}$");
        // Enabled only with no countdown running and a valid number. A valid number typed
        // mid-countdown keeps the button disabled.
        mGetVerifyCodeButton.setEnabled(mCountDownTimer == null && phoneNumberMatched);
        setCommitBackground(getVerifyCode().matches("^\\d{6}$") && phoneNumberMatched);
    }

    public void onEventMainThread(PlusMinusIconMessage message) {
        // Only messages whose text contains "/Login" are kept. Removing the sticky event stops it
        // being delivered again.
        if ((message != null) && (message.message.contains("/Login"))) { //在登录前弹出登录界面,添加商品到购物车.
            mPlusMinusIconMessage = message;
            EventBus.getDefault().removeStickyEvent(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result with a non-empty "data" extra is passed to done, whatever the request or
        // result code.
        if (intent != null) {
            String data = intent.getStringExtra("data");
            if (!Strings.isNullOrEmpty(data))
                done(data);
        }
    }

    CartUpdateAPI mCartUpdateAPI;
    private void syncUnLoginCartData() {
        // The API object is created on first use and then reused.
        if (mCartUpdateAPI == null) {
            mCartUpdateAPI = new CartUpdateAPI(new SyncUnLoginCallback());
        }
        mCartUpdateAPI.syncUnLoginCartData();
    }

    /**
     * Handles the response of the guest-cart sync. It stops early if the body cannot be read, the
     * JSON is invalid, or an error object carries a message. Otherwise it replaces the offline
     * cart with the server's cart.
     */
    class SyncUnLoginCallback implements retrofit.Callback {
        @Override
        public void success(Object o, Response response) {
            String json = null;
            try {
                json = Strings.inputStream2String(response.getBody().in());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            JSONObject jsonObject = null;
            // An empty body leaves jsonObject null and skips the error check.
            if (!TextUtils.isEmpty(json)) {
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (jsonObject != null) {
                JSONObject errorObject = jsonObject.optJSONObject("error");
                if (errorObject != null) {
                    com.dorrotec.app.rest.response.Error error = new com.dorrotec.app.rest.response.Error();
                    error.code = errorObject.optInt("code");
                    error.message = errorObject.optString("message");
                    // An error object with an empty message does not stop the sync.
                    if (!TextUtils.isEmpty(error.message)) {
                        UiUtils.showToast(error.message);
                        return;
                    }
                }
            }

            CartUpdate cartUpdate = mCartUpdateAPI.parseJson(jsonObject);
            // Offline data is cleared before the server result is applied.
            CartManager.getInstance().clearOfflineData();
            CartManager.getInstance().updateCartGoods(cartUpdate);
            //同步成功后，刷新购物车页面
            EventBus.getDefault().postSticky(new String("sync_unlogin_data_success"));
        }

        @Override
        public void failure(RetrofitError error) {
            // Only a toast is shown. The offline cart stays as it was.
            UiUtils.showToast(SystemFramework.getInstance().getGlobalContext().getString(R.string.submit_error_2));
        }
    }
    /**
     * Handles a login JSON from the WeChat broadcast or from BindMobileActivity. The dialogs are
     * closed first, whatever the outcome.
     */
    private void done(String result) {
        try {
            if (dialogLoading != null)
                dialogLoading.dismiss();
            if (dialog != null)
                dialog.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            // An error response shows its message and returns before anything is stored.
            if (json.has("error")) {
                UiUtils.showToast(json.optJSONObject("error").optString("message"));
                if (mVerifyCodeEditText.getText().length() == 6) {

                    setCommitBackground(true);
                }
                return;
            }
            final User user = new User();
            user.token = json.optString("token");
            // json now points at the nested user object. A missing "user", "career_map" or
            // "sex_map" throws a JSONException that is caught below, so nothing is stored.
            json = json.getJSONObject("user");
            user.age = json.optInt("age");
            user.career = json.optString("career");
            user.head_img = json.optString("head_img");
            user.name = json.optString("name");
            user.nickName = json.optString("nickName");
            user.registeringTimestamp = json.optString("registering_timestamp");
            // optDouble returns NaN when the key is missing, and the cast keeps NaN.
            user.remainingBalance = (float) json.optDouble("remaining_balance");
            user.remainingCredit = json.optInt("remaining_credit");
            user.sex = json.optInt("sex");
            user.tel = json.optString("tel");
            user.unfinishedOrderCount = json.optInt("unfinished_order_count");
            user.careerMap = new ArrayList<>();
            JSONArray array = json.getJSONArray("career_map");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                KV kv = new KV();
                kv.key = jsonObject.optString("key");
                kv.value = jsonObject.optString("value");
                user.careerMap.add(kv);
            }
            user.level = new UserLevel();
            user.level.level = json.optInt("level");
            user.level.accumulativeCredit = json.optInt("accumulative_credit");
            user.level.shortfallCredit = json.optInt("shortfall_credit");
            user.sexMap = new ArrayList<>();
            array = json.getJSONArray("sex_map");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                KV kv = new KV();
                kv.key = jsonObject.optString("key");
                kv.value = jsonObject.optString("value");
                user.sexMap.add(kv);
            }
            SharedPreferencesHelper.saveUser(user, "ymx_current_user");
            mDataManager.put("ymx_token", user.token);
            mDataManager.put("ymx_current_user", user);
            mSharedPreferences.edit().putString("ymx_token", user.token).apply();
            if (mVerifyCodeEditText.getText().length() == 6) {
                setCommitBackground(true);
            } else {
                setCommitBackground(false);
            }
            setResult(RESULT_OK);
            SharedPreferencesHelper.commitBoolean("is_update_order_tab_point", true);
            if (mPlusMinusIconMessage != null && mPlusMinusIconMessage.icon != null) {
                mPlusMinusIconMessage.message = mPlusMinusIconMessage.icon.mCurrentButtonState + "/IsFisrt";
                EventBus.getDefault().postSticky(mPlusMinusIconMessage);
                mPlusMinusIconMessage = null;
            } else {
                EventBus.getDefault().postSticky(new String("event_bus_login_success_message"));
                EventBus.getDefault().postSticky(new String("event_bus_get_cart"));
            }
            if (CartManager.getInstance().mCartGoodsItems != null
                    && CartManager.getInstance().mCartGoodsItems.size() > 0) {
                syncUnLoginCartData();
            }

            jump();
            finish();
            // Passing 0 for both animations skips the exit animation after finish.
            overridePendingTransition(0, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Covers a return from WeChat with no broadcast, so the loading dialog is not left on
        // screen.
        if(dialogLoading!=null){
            dialogLoading.dismiss();
        }
    }
    /**
     * Registered in onCreate only when a config is cached, and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
}
