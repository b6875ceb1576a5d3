/*
 * Screen where the user enters a phone number, asks for an SMS verification code, and then submits
 * the number, the code and a "uuid" from the launching intent to bind that phone. Text watchers on
 * both fields re-check the input on every edit, and they enable the get-code button only while the
 * number is valid and no countdown is running. A code request disables that button and starts a
 * 120-second countdown whether it succeeds or fails; the countdown's finish enables the button
 * again and clears mCountDownTimer. A bind response without an "error" key is handed back to the
 * caller with result code 1000, and the screen closes.
 */
package com.dorrotec.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.common.YmxActivity;
import com.dorrotec.app.net.HttpApi;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.util.UiUtils;
import com.dorrotec.app.util.ObservableUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BindMobileActivity extends YmxActivity {
    private TextView get_verify_code_button;
    private TextView submit_verify_code_button;
    private EditText phone_number_edit_text;
    private EditText verify_code_edit_text;
    /**
     * Non-null only while a countdown runs; onFinish and onDestroy set it back to null, and
     * onPhoneNumberChanged relies on that to keep the get-code button disabled during the
     * countdown.
     */
    private CountDownTimer mCountDownTimer;
    private ImageView mImageClose;
    private YmxDataService mYmxDataService;
    /**
     * Kept so onDestroy can pass the pending code request to ObservableUtils.unsubscribe.
     */
    private Subscription mVerifyCodeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_mobile_activity);

        get_verify_code_button = (TextView) findViewById(R.id.get_verify_code_button);
        submit_verify_code_button = (TextView) findViewById(R.id.submit_verify_code_button);
        phone_number_edit_text = (EditText) findViewById(R.id.phone_number_edit_text);
        verify_code_edit_text = (EditText) findViewById(R.id.verify_code_edit_text);
        mImageClose = (ImageView) findViewById(R.id.imageClose);
        mYmxDataService = YmxDataService.getInstance();

        // Each edit of either field re-evaluates both buttons, so their state always follows the
        // current text of both fields.
        verify_code_edit_text.addTextChangedListener(new UserTextWatcher(new Runnable() {
            @Override
            public void run() {
                onVerifyCodeChanged();
            }
        }));

        phone_number_edit_text.addTextChangedListener(new UserTextWatcher(new Runnable() {
            @Override
            public void run() {
                onPhoneNumberChanged();
            }
        }));

        get_verify_code_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BindMobileActivity.this, "login_get_sms");
                // Disabled before the request goes out, so repeated taps do not send several
                // requests; it stays disabled until the countdown's onFinish.
                get_verify_code_button.setEnabled(false);
                mVerifyCodeSubscription = mYmxDataService.getVerifyCode(getPhoneNumber())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                startCountDown();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                                // The countdown starts on failure too, so the button is locked for
                                // the full 120 s even when no SMS was sent.
                                startCountDown();
                            }
                        });
                verify_code_edit_text.requestFocus();
            }
        });

        submit_verify_code_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkedInputData returns true; most of its failing
                // branches show their own toast.
                if (checkedInputData()) {
                    MobclickAgent.onEvent(BindMobileActivity.this, "login_send_sms");
                    setCommitBackground(false);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("tel", getPhoneNumber());
                    map.put("verify_code", getVerifyCode());
                    // Taken from the extra of the launching intent; if that extra is absent, the
                    // map holds null for "uuid".
                    map.put("uuid", getIntent().getStringExtra("uuid"));
                    HttpApi.startPostRequest("/v3/bind_tel", map, new HttpApi.RequestCallBack() {

                        @Override
                        public void requestSuccess(String result) {
                            setCommitBackground(true);
                            try {
                                JSONObject json=new JSONObject(result);
                                // A body with an "error" key shows that error's message and keeps
                                // the screen open. A body that is not JSON lands in the catch and
                                // falls through to the success path below.
                                if(json.has("error")){
                                    UiUtils.showToast(json.optJSONObject("error").optString("message"));
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The caller receives result code 1000, with the raw response body
                            // under "data".
                            setResult(1000, new Intent().putExtra("data", result));
                            finish();
                            overridePendingTransition(0, 0);
                        }

                        @Override
                        public void requestError() {
                        }

                        @Override
                        public void alwaysDo() {
                        }
                    });
                }
            }
        });
        mImageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and back both leave with the pop_out_right animation, while a successful
                // bind leaves with no animation.
                BindMobileActivity.this.finish();
                overridePendingTransition(0, R.anim.pop_out_right);
            }
        });
    }

    private String getVerifyCode() {
        return verify_code_edit_text.getText() != null ? verify_code_edit_text.getText().toString()
                : "";
    }

    private String getPhoneNumber() {
        return phone_number_edit_text.getText() != null ? phone_number_edit_text.getText().toString()
                : "";
    }

    public boolean checkedInputData() {
        boolean valid = false;
        // Checks run in order and stop at the first failure. The number must be 11 digits starting
        // with 1: "13800138000" passes, and "1380013800" (10 digits) fails. Only the last branch
        // can return true.
        if (!getPhoneNumber().matches("^1\\d{10}$")) {
            UiUtils.showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(getVerifyCode())) {
            UiUtils.showToast("请输入验证码");
        } else if (getVerifyCode().length() < 6) {
            UiUtils.showToast("验证码长度不足6位");
        } else {
            // Reached only when the code has 6 or more characters. "12345a" passes the length
            // check, but it fails this pattern and returns false with no toast.
            valid = getVerifyCode().matches("^\\d{6}$");
        }

        return valid;
    }


    public void setCommitBackground(boolean selected) {

    }

    private void onVerifyCodeChanged() {
        setCommitBackground(getVerifyCode().matches("^\\d{6}$"));
    }

    private void onPhoneNumberChanged() {
        boolean phoneValid = getPhoneNumber().matches("^1\\d{10}$");
        // A valid number alone is not enough: while mCountDownTimer is non-null, editing the
        // number cannot enable the button again.
        get_verify_code_button.setEnabled(mCountDownTimer == null && phoneValid);
        setCommitBackground(getVerifyCode().matches("^\\d{6}$") && phoneValid);
    }

    /**
     * 120 秒倒计时，结束后才能重新获取验证码
     */
    private void startCountDown() {
        // Runs for 120000 ms with a tick every 1000 ms. onTick shows whole seconds by integer
        // division, so 119500 ms left shows "119".
        mCountDownTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_verify_code_button.setText(millisUntilFinished / 1000 + "秒后重试");
            }

            @Override
            public void onFinish() {
                get_verify_code_button.setEnabled(true);
                get_verify_code_button.setText("获取验证码");
                // Cleared so that the next edit of the phone number can enable the button again.
                mCountDownTimer = null;
            }
        };
        mCountDownTimer.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the screen has been
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mVerifyCodeSubscription = ObservableUtils.unsubscribe(mVerifyCodeSubscription);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.pop_out_right);
    }
}
