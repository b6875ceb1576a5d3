package com.dorrotec.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.AppService;
import com.dorrotec.app.R;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.ui.FragmentGroupActivity;
import com.dorrotec.app.util.ServiceUtils;

import java.util.List;

/**
 * Base activity that hands goods lists to the bound AppService countdown and builds the shared
 * title bar.
 */
public class BaseNaviFragmentGroupActivity extends FragmentGroupActivity {

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private List<GoodsItem> list;
    private String pageType;

    /**
     * 初始化计时器数据
     */
    public void initCountDownData(List<GoodsItem> list, String pageType) {
        // Stored first because setData reads these fields, both now and later from the bind
        // callback.
        this.list = list;
        this.pageType = pageType;
        if (getAppService != null) {
            setData(getAppService);
        } else {
            // Created once and reused across calls, so onDestroy unregisters this same instance.
            if (mNotifyDataReceiver == null) {
                mNotifyDataReceiver = new NotifyDataReceiver();
            }
            conn = ServiceUtils.bindAndGetService(
                    BaseNaviFragmentGroupActivity.this, conn,
                    mNotifyDataReceiver, new ServiceUtils.GetAppServiceListener() {
                        @Override
                        public void getService(AppService appService) {
                            setData(appService);
                            // Cached after setData, so later calls skip binding and pass the list
                            // straight to the service.
                            getAppService = appService;
                        }
                    });
        }
    }

    /**
     * 清理当前计时器数据
     */
    public void clearServiceMapData(String pageType) {
        // Does nothing while no service is bound.
        if (getAppService != null) {
            getAppService.clearMapData(pageType);
        }
    }

    /**
     * 初始化计时器
     */
    public void setData(AppService appService) {
        appService.setGoodsItem(list, pageType);
    }

    private BroadcastReceiver mNotifyDataReceiver;
    private ServiceConnection conn;
    private AppService getAppService;

    public class NotifyDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The unbind action drops the binding, and every other action goes to
            // onReiveServiceNotice.
            if ("unbind_service".equals(action)) {
                unBindService();
            } else {
                onReiveServiceNotice(action);
            }

        }

    }

    /**
     * 注销服务
     */
    public void unBindService() {
        ServiceUtils.unbindService(BaseNaviFragmentGroupActivity.this, conn);
        // Cleared so the next initCountDownData binds again instead of reusing a stale service.
        getAppService = null;
    }

    /**
     * 需要进行计时的Activity在此方法中监听服务信息
     */
    public void onReiveServiceNotice(String action) {
    }

    /**
     * 设置标题栏
     */
    public void setTopNavi(int resLeft, String resRight, String title, View.OnClickListener rightAction, View.OnClickListener leftAction) {
        ImageButton navi_left = (ImageButton) findViewById(R.id.navi_left);
        TextView navi_right = (TextView) findViewById(R.id.navi_right);
        TextView navi_title = (TextView) findViewById(R.id.navi_title);
        findViewById(R.id.navi_right_more).setVisibility(View.GONE);
        findViewById(R.id.shopping_bag).setVisibility(View.GONE);
        // A resource id of zero hides the left button.
        if (resLeft == 0) {
            navi_left.setVisibility(View.GONE);
        } else {
            navi_left.setVisibility(View.VISIBLE);
            navi_left.setImageResource(resLeft);
            navi_left.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        if (TextUtils.isEmpty(resRight)) {
            navi_right.setVisibility(View.GONE);
        } else {
            navi_right.setVisibility(View.VISIBLE);
            navi_right.setText(resRight);
        }

        if (TextUtils.isEmpty(title)) {
            navi_title.setVisibility(View.GONE);
        } else {
            navi_title.setVisibility(View.VISIBLE);
            navi_title.setText(title);
        }

        // Without a custom action, the left button acts as back.
        if (leftAction == null) {
            navi_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            navi_left.setOnClickListener(leftAction);
        }
        // A null rightAction clears any previous click listener.
        navi_right.setOnClickListener(rightAction);
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session begun in onResume.
        MobclickAgent.onPause(this);
    }


    @Override
    protected void initPrimaryFragment() {

    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int group) {
        return null;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int group) {
        return null;
    }

    @Override
    protected int getPrimaryFragmentStubId(int group) {
        return 0;
    }

    public boolean post(Runnable run) {
        // Runs on the thread that created the activity, because mHandler is built there.
        return mHandler.post(run);
    }


    @Override
    protected void onDestroy() {
        // Failures are only logged, so super.onDestroy always runs.
        try {
            ServiceUtils.unregisterReceiver(BaseNaviFragmentGroupActivity.this,
                    mNotifyDataReceiver);
            ServiceUtils.unbindService(BaseNaviFragmentGroupActivity.this, conn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
