package com.dorrotec.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.BuildConfig;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.AdvertInfo;
import com.dorrotec.app.net.NetConstants;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.elrilor.sdk.animator.animatorUtils;

/**
 * Launch screen that waits, may show an ad, then opens the guide or the main screen.
 */
public class SplashActivity extends Activity {

    private ImageView adImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adImg = (ImageView) findViewById(R.id.ad_img);
        // Runs on every launch. It clears the saved current store and sets the order-tab point
        // flag.
        SharedPreferencesHelper.clearStore("ymx_current_store");
        SharedPreferencesHelper.commitBoolean("is_update_order_tab_point", true);
        final Handler mHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AdvertInfo adInfo = DataManager.getInstance().getAdInfo();
                String url = adInfo == null ? null : adInfo.url;
                if (!StringUtils.isEmpty(url)) {
                    showAdImage(mHandler, url);
                } else {
                    dealFinishAnimation();
                }
            }
        };
        // The ad info is read after one second. With no ad URL, the splash ends at that point.
        mHandler.postDelayed(runnable, 1000L);
    }

    public void showAdImage(Handler mHandler, String url) {
        loadAd(url);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dealFinishAnimation();
            }
        };
        // The ad stays up for three seconds, which includes its 500 ms fade-in, before the next
        // screen opens.
        mHandler.postDelayed(runnable, 3000L);
    }

    public void loadAd(String url) {
        adImg.setVisibility(View.VISIBLE);
        Picasso picasso = Picasso.with(this);
        picasso.load(url).into(adImg);
        animatorUtils.alpha(adImg, 0.0F, 1.0F, 500L, null).start();
    }

    /**
     * 处理逻辑
     */
    public void dealFinishAnimation() {
        if (isFinishing()) {
            return;
        }
        // Stays 0 if the package lookup fails, so it then differs from any stored non-zero code.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Mock builds let the tester pick a server before moving on.
        if (BuildConfig.SERVER_ENVIRONMENT == Constants.ServerEnvironment.Mock) {
            showMutiplePackageSelect(versionCode);
        } else {
            startActivity(versionCode);
        }
    }

    public void startActivity(int versionCode) {
        int localVersionCode = SharedPreferencesHelper.getVersionCode();
        // The stored code is updated only when the guide opens, so the guide shows once per
        // version.
        if (localVersionCode != versionCode) {
            // 如果上次版本不同，则跳转到引导页面
            Intent intent = GuideActivity.buildIntent(SystemFramework.getInstance().getGlobalContext());
            startActivity(intent);
            SharedPreferencesHelper.setVersionCode(versionCode);
        } else {
            Intent intent = YMXMainActivity.buildIntent(SystemFramework.getInstance().getGlobalContext());
            startActivity(intent);
        }
        // The splash always finishes, so pressing back does not return to it.
        finishWithAnimation();
    }


    public void showMutiplePackageSelect(final int versionCode) {
        // A dialog cannot be shown on an activity that is finishing.
        if (!isFinishing()) {
            final CharSequence[] strings = {"RD", "TEST", "STAGING", "RELEASE"};
            new AlertDialog.Builder(this)
                    .setTitle("请选择:")
                    .setItems(strings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dropped so the cached service instance is not kept across the
                            // endpoint change.
                            YmxDataService.sInstance = null;
                            String res;
                            switch (which) {
                                case 0:
                                    res = "http://api.rd.shop.example/";
                                    break;
                                case 1:
                                    res = "http://api.test.shop.example/";
                                    break;
                                case 2:
                                    res = "http://api.staging.shop.example/";
                                    break;
                                case 3:
                                    res = "https://api.shop.example/";
                                    break;
                                default:
                                    res = "https://api.shop.example/";
                            }
                            Constants.MOCK_END_POINT = res;
                            if (res.startsWith("https")) {
                                res = res.substring(8);
                            } else {
                                res = res.substring(7);
                            }
                            res = res.substring(0, res.length() - 1);
                            NetConstants.HTTP_HOST = res;
                            startActivity(versionCode);
                        }
                    }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

}
