/*
 * Settings screen that shows the version name and code, the size of the image cache, a clear-cache
 * button, and a logout button that appears only when a token is stored. The logout button calls
 * fetchData. fetchDataFromNetwork builds a QuitLoginAPI from the token and shows a dialog, and
 * onHttpSuccess then wipes the token, user, cart, addresses and orders, rewrites the current
 * address, posts sticky events, and finishes the activity with RESULT_OK. The fragment is
 * registered on EventBus from onCreateView to onDestroyView, and a "clear_finish" string event
 * makes it measure the cache size again.
 */
package com.dorrotec.app.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.EventBusDomain.OrderListPointTab;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.rest.api.QuitLoginAPI;
import com.dorrotec.app.ui.BaseHttpFragment;
import com.dorrotec.app.util.CacheUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONObject;

public class SettingFragment extends BaseHttpFragment {
    DataManager mDataManager;
    @InjectView(R.id.quit)
    TextView mQuitButton;
    @InjectView(R.id.versionCodeTextView)
    TextView mVersionCodeTextView;
    @InjectView(R.id.clearCacheButton)
    TextView mClearCacheButton;
    @InjectView(R.id.cacheSizeText)
    TextView mCacheSizeText;
    @InjectView(R.id.dialog)
    FrameLayout mDialogView;
    QuitLoginAPI mQuitLoginAPI;
    /**
     * Created with the fragment, so posted Runnables run on the creating thread's looper, which is
     * also where mCacheSizeText is set.
     */
    private Handler mHandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ll = inflater.inflate(
                R.layout.fragment_setting, null);
        ButterKnife.inject(this, ll);
        // The check guards against a second registration when the view is created again, because
        // EventBus throws if a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mDataManager = DataManager.getInstance();
        String versionName = (String) mDataManager.get("ymx_version_name");
        Integer versionCode = (Integer) mDataManager.get("ymx_version_code");
        // Missing values print as "null"; stored values of "1.2" and 34 show "版本号：1.2(34)".
        mVersionCodeTextView.setText("版本号：" + versionName + "(" + versionCode + ")");
        // Login state is read only once, when the view is created.
        mQuitButton.setVisibility(isLogin() ? View.VISIBLE : View.GONE);
        mQuitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fetchData(true, null);
            }
        });
        setCacheSizeTextData();
        mClearCacheButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //清除图片缓存
                if (isAdded()) {
                    String picassoCachePath = "/data/data/com.dorrotec.app/cache/picasso-cache";
                    File file_path = new File(picassoCachePath);
                    CacheUtils.clearCache(file_path, getActivity());
                }
            }
        });
        return ll;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public boolean isLogin() {
        // Any non-null token counts here, even an empty one. initRequestAPI also demands a
        // non-empty token, so with an empty token the button is shown but no request is made.
        return DataManager.getInstance().get("ymx_token") != null;
    }

    public void initRequestAPI(String key) {
        String token = (String) DataManager.getInstance().get("ymx_token");
        if (!StringUtils.isEmpty(token)) {
            // A new API object is built only when a token exists. Otherwise mQuitLoginAPI keeps
            // whatever value it had before.
            mQuitLoginAPI = new QuitLoginAPI(token, this);
        }
    }

    @Override
    public void onHttpSuccess(String url, JSONObject json) {
        hideDialog();
        MobclickAgent.onEvent(getActivity(), "setting_quit");
        mDataManager.remove("ymx_token");
        SharedPreferencesHelper.clearUser("ymx_current_user");

        //退出登录时清空购物车，否则登录后还是原来的购物车
        CartManager.getInstance().clearCart();
        CartManager.getInstance().clearOfflineData();
        // 退出登录 就把所有 收货地址 都删掉  因为现在有 无登录的情况下
        SharedPreferencesHelper.clearAddress("ymx_addresses");
        // Posted as a sticky event, so subscribers that register later still receive the cart
        // price change.
        EventBus.getDefault().postSticky(new String("intent.1mxian.cart.total.price.change"));
        mDataManager.remove("ymx_current_user");
        mDataManager.remove("ymx_orders");
        // 退出登录后把当前地址的 ID 改为 0（表示未登录），没有当前地址时用 -1
        Address curAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
        // With no saved address, the id is set to -1 and nothing is written back under
        // "ymx_current_address". With a saved address, the id is set to 0 and written back. In
        // both cases the result is stored under "ymx_no_login_current_address".
        if (curAddress == null) {
            curAddress = new Address();
            curAddress.id = -1;
        } else {
            curAddress.id = 0;
            SharedPreferencesHelper
                    .saveAddress(curAddress, "ymx_current_address");
        }
        // 单独保存一份未登录的地址
        SharedPreferencesHelper.saveAddress(curAddress,
                "ymx_no_login_current_address");
        // All local data has already been cleared above; only the steps that need the activity
        // depend on the fragment still being attached.
        if (isAdded()) {
            EventBus.getDefault().postSticky(new OrderListPointTab(0, "BONUS", false));
            getActivity().setResult(FragmentActivity.RESULT_OK);
            EventBus.getDefault().postSticky(new ShowAdSelectChange());
            getActivity().finish();
        }
    }

    @Override
    public void OnHttpFailure(String url, String message, boolean fromUs) {
        // On failure only the dialog closes, and no local login data is touched.
        hideDialog();
    }

    @Override
    public void fetchDataFromNetwork(String param) {
        initRequestAPI(param);
        // Without a token no request is sent and no dialog appears.
        if (mQuitLoginAPI != null) {
            showDialog(null, false);
            mQuitLoginAPI.toQuitLogin();
        }
    }

    public void onEventMainThread(String stickString) {
        // 缓存清除完成后刷新缓存大小
        if (stickString != null && ("clear_finish").equals(stickString)) {
            if (isAdded()) {
                if (null != mCacheSizeText) {
                    setCacheSizeTextData();
                }
            }
        }
    }

    private void setCacheSizeTextData() {
        // The new thread only posts to mHandler. The directory size is computed inside the posted
        // Runnable, on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        String picassoCachePath = "/data/data/com.dorrotec.app/cache/picasso-cache/";
                        File picassoCacheDir = new File(picassoCachePath);
                        mCacheSizeText.setText(Formatter.formatFileSize(
                                getActivity(), CacheUtils.getFileSizes(picassoCacheDir)));
                    }
                });
            }
        }).start();
    }
}
