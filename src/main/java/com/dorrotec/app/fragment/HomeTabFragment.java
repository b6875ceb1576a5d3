/*
 * Runs the home screen as a container fragment that swaps between two child HomeFragment
 * instances, one per delivery-mode tab, and relays their callbacks to a header holding a tab bar,
 * a collapsible address bar and a search icon. On the first view creation it inflates the layout
 * and registers for sticky EventBus events. It then loads the current user when a token exists but
 * no user is cached, and after each outcome fetches the app config. That config adds the left
 * child, may show a version dialog or a maintenance screen, and refreshes cached region data.
 * Later view creations reuse the same view and replay tab changes that arrived while it was
 * destroyed. Shared state sits in the DataManager singleton under string keys such as
 * "delivery_mode" and "delivery_active", and changes go out as sticky events.
 */
package com.dorrotec.app.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.DeliveryActiveMessage;
import com.dorrotec.app.EventBusDomain.DeliveryAddressLocationMessage;
import com.dorrotec.app.EventBusDomain.DeliveryTabMessage;
import com.dorrotec.app.EventBusDomain.HomeDataLocatedStatus;
import com.dorrotec.app.EventBusDomain.HomeRefresh;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.UpdaterService;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.address.ChooseAddressOrStoreActivity;
import com.dorrotec.app.address.SwitchAddressOrStoreActivity;
import com.dorrotec.app.common.StopNoticeActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.AppVersion;
import com.dorrotec.app.model.DeliveryModeTab;
import com.dorrotec.app.model.User;
import com.dorrotec.app.net.HttpApi;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.search.SearchActivity;
import com.dorrotec.app.ui.DeliveryTabAddressView;
import com.dorrotec.app.ui.DeliveryTabView;
import com.dorrotec.app.ui.dialog.VersionDialog;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.litepal.util.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeTabFragment extends DialogGoodDetailFragment implements View.OnClickListener, HomeFragment.HomeFragmentListener {

    /**
     * 首页：布局View
     */
    private View mView;
    /**
     * 首页：顶部View
     */
    private View mViewHead;
    /**
     * 首页：标题背景
     */
    private View mViewTitleBg;

    /**
     * Its image switches between two drawables in onObservesScroll, depending on whether the
     * address bar is docked at the top.
     */
    private ImageView mImageSearch;//搜索
    /**
     * Shown by getUserInfo and hidden when the app config request ends, whether it succeeds or
     * fails.
     */
    LinearLayout mLoadingView;
    TextView mLoadingText;

    /**
     * The tab last chosen in the tab bar; incoming DeliveryTabMessage events are ignored until
     * this is set.
     */
    private DeliveryModeTab mCurrentTab;
    /**
     * A tab to select the next time the view is created again; set by onTabChanged while the view
     * is destroyed or by a non-session DeliveryTabMessage, and cleared once onCreateView applies
     * it.
     */
    private DeliveryModeTab mWaitTab;
    /**
     * True from onDestroyView until the next onCreateView; it decides whether tab changes are
     * applied now or deferred.
     */
    private boolean mIsDestroyView;
    /**
     * Set when the tabs disappear or delivery turns inactive while the view is destroyed;
     * onCreateView then shows the left child and clears it, but only when no mWaitTab is pending.
     */
    private boolean mIsTabNULL;

    /**
     * The left child is created by fetchData or by the tab listener; the right one is created only
     * when the right tab is picked and is dropped whenever a new tab list arrives.
     */
    private HomeFragment mLeftHomeFragment;
    private HomeFragment mRightHomeFragment;
    /**
     * Whichever child the last transaction showed; most forwarding methods below act on it only
     * while it is added.
     */
    private HomeFragment mCurrentHomeFragment;

    private YmxDataService mYmxDataService;
    /**
     * Together with a non-null mView, this sends onCreateView down the reuse branch, so the layout
     * is inflated only once per fragment instance.
     */
    private boolean mIsCreated = false;

    protected BaseNaviFragmentGroupActivity mActivity;
    private DeliveryTabView mDeliveryTabView;
    private DeliveryTabAddressView mDeliveryAddressView;

    /**
     * The version the user agreed to install; kept across the permission request and cleared by
     * startDownload.
     */
    private AppVersion mVersion;
    private VersionDialog mVersionDialog = null;
    private DataManager mDataManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mYmxDataService = YmxDataService.getInstance();
        mDataManager = DataManager.getInstance();

        // The fragment keeps its view across destroy and recreate, so this branch returns the same
        // view and only replays pending tab state; a pending mWaitTab wins over mIsTabNULL.
        if (mIsCreated && mView != null) {
            List<DeliveryModeTab> mTabs = (List<DeliveryModeTab>) mDataManager.get("delivery_modes");
            if (mWaitTab != null) {
                mDeliveryTabView.setCurrentTab(mWaitTab);
                mWaitTab = null;
            } else if (mIsTabNULL) {
                showLeftFragment();
                mIsTabNULL = false;
            }

            Object active = mDataManager.get("delivery_active");
            // A missing "delivery_active" counts as active. The header is only made visible here,
            // never hidden, and only when a non-empty tab list is cached.
            boolean isDeliveryActive = active != null ? (Boolean) active : true;

            if (mTabs != null && mTabs.size() > 0 && isDeliveryActive) {
                mViewHead.setVisibility(View.VISIBLE);
            }
            mIsDestroyView = false;
        } else {
            mIsDestroyView = false;
            // Sticky registration delivers already-posted sticky events at once. The isRegistered
            // check prevents a second registration for the same instance.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().registerSticky(this);
            }
            mView = inflater.inflate(R.layout.ui3_home_tab_fragment_main, null);
            mLoadingView = (LinearLayout) mView.findViewById(R.id.loading_layout);
            mLoadingText = (TextView) mView.findViewById(R.id.loading_text);
            mIsCreated = true;

            mViewHead = mView.findViewById(R.id.sub_navi_head);
            // Header and tab bar stay hidden until onTabChanged supplies tabs. The address bar is
            // INVISIBLE, keeping its space, and disabled until onObservesScroll docks it.
            mViewHead.setVisibility(View.GONE);

            mImageSearch = (ImageView) mView.findViewById(R.id.ymx_search_icon);
            mImageSearch.setOnClickListener(this);

            mDeliveryTabView = (DeliveryTabView) mView.findViewById(R.id.delivery_tab_view);
            mDeliveryTabView.setVisibility(View.GONE);
            mDeliveryAddressView = (DeliveryTabAddressView) mView.findViewById(R.id.navi_address_view);
            mDeliveryAddressView.setVisibility(View.INVISIBLE);
            mDeliveryAddressView.isShowLine(true);
            mDeliveryAddressView.setOnAddressViewListener(new DeliveryTabAddressView.OnAddressViewListener() {
                @Override
                public void onMarqueeClosed() {
                    if (mRightHomeFragment != null) {
                        mRightHomeFragment.closeNotice();
                    }
                    if (mLeftHomeFragment != null) {
                        mLeftHomeFragment.closeNotice();
                    }

                    if (mCurrentHomeFragment != null && mCurrentHomeFragment.homeDataBean != null) {
                        SharedPreferencesHelper.commitLong(String.valueOf(mCurrentHomeFragment.homeDataBean.id), System.currentTimeMillis());
                    }
                }

                @Override
                public void onAddressClick() {
                    // Without a token, the switch screen opens with request code 0; with one, the
                    // choose screen opens in extra_mode 2 with request code 25.
                    Object token = DataManager.getInstance().get("ymx_token");
                    if (token == null) {
                        startActivityForResult(new Intent(getActivity(), SwitchAddressOrStoreActivity.class), 0);
                    } else {
                        startActivityForResult(new Intent(getActivity(), ChooseAddressOrStoreActivity.class).putExtra("extra_mode", 2), 25);
                    }
                }
            });
            mDeliveryAddressView.setEnabled(false);

            mViewTitleBg = mView.findViewById(R.id.sub_home_title_bg);


            if (getActivity() != null) {
                // The cast requires the host to be a BaseNaviFragmentGroupActivity; any other host
                // makes it throw ClassCastException.
                mActivity = (BaseNaviFragmentGroupActivity) getActivity();
            }

            mDeliveryTabView.setOnTabListener(new DeliveryTabView.OnTabListener() {
                @Override
                public void onTabChanged(DeliveryTabView.OnTabListener.TabItem item, DeliveryModeTab tab) {

                    // Each side creates its HomeFragment lazily on first selection. The right one
                    // is also set up with isHandleBaseData(false). The chosen tab is handed to the
                    // child before showFragment shows it under index 0 or 1.
                    if (item == DeliveryTabView.OnTabListener.TabItem.LEFT) {
                        if (mLeftHomeFragment == null) {
                            mLeftHomeFragment = new HomeFragment();
                            mLeftHomeFragment.setHomeFragmentListener(HomeTabFragment.this);
                        }
                        mLeftHomeFragment.setCurrentModeTab(tab);

                        showFragment(0, mLeftHomeFragment);
                    } else {
                        if (mRightHomeFragment == null) {
                            mRightHomeFragment = new HomeFragment();
                            mRightHomeFragment.isHandleBaseData(false);
                            mRightHomeFragment.setHomeFragmentListener(HomeTabFragment.this);
                        }
                        mRightHomeFragment.setCurrentModeTab(tab);

                        showFragment(1, mRightHomeFragment);
                    }

                    mCurrentTab = tab;
                    // A DeliveryTabMessage is posted only when a mode was already stored and its
                    // key differs. For example, stored "a" and chosen "b" posts, stored "a" and
                    // chosen "a" does not, and with nothing stored nothing is posted. The stored
                    // mode is overwritten afterwards in every case.
                    DeliveryModeTab modeTab = (DeliveryModeTab) mDataManager.get("delivery_mode");
                    if (modeTab != null) {
                        // 只有切换到了不同的配送方式才通知
                        if (!modeTab.getKey().equals(tab.getKey())) {
                            EventBus.getDefault().postSticky(new DeliveryTabMessage(tab));
                        }
                    }
                    mDataManager.put("delivery_mode", tab);
                }
            });
            // Runs only on the first creation; a later recreation does not reload the user or the
            // config.
            getUserInfo(false);
        }

        return mView;
    }


    /**
     * Called by a child with the delivery modes. A non-empty list selects its first tab now, or
     * defers it while the view is destroyed, and drops the right child so the next right selection
     * builds a fresh one. A null or empty list hides the header and forgets the stored mode. The
     * list, even null, is passed to the tab bar first and posted sticky at the end.
     */
    @Override
    public void onTabChanged(List<DeliveryModeTab> modeTabs) {
        mDeliveryTabView.setTabItem(modeTabs);
        if (modeTabs != null && modeTabs.size() > 0) {//如果显示 modeTab
            mViewHead.setVisibility(View.VISIBLE);
            if (!mIsDestroyView) {
                mDeliveryTabView.setCurrentTab(modeTabs.get(0));
            } else {
                mWaitTab = modeTabs.get(0);
            }
            mIsTabNULL = false;
            // The right fragment is taken out of the child manager, as its reference is dropped below.
            if (mRightHomeFragment != null && mRightHomeFragment.isAdded()) {
                // commitAllowingStateLoss lets the removal go through even after the host's state
                // is saved; the change is simply not kept if that state is restored.
                getChildFragmentManager().beginTransaction().remove(mRightHomeFragment).commitAllowingStateLoss();
                System.gc();
            }

            mRightHomeFragment = null;
        } else {
            mViewHead.setVisibility(View.GONE);

            // With no stored mode, the next tab selection posts no DeliveryTabMessage, because of
            // the check in the tab listener.
            mDataManager.remove("delivery_mode");

            if (mIsDestroyView) {
                mIsTabNULL = true;
                mWaitTab = null;
            }
        }

        EventBus.getDefault().postSticky(modeTabs);
    }


    private void showLoadingView(String txt) {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingText.setText(txt);
    }

    /**
     * Each path ends in fetchData. There are three cases: no token, or a user already cached,
     * fetches at once. A token without a user first asks the service, passing force through. The
     * fetch then follows whether the service returns a user, returns null or fails.
     */
    private void getUserInfo(boolean force) {
        showLoadingView(UiUtils.getSafeActivity(HomeTabFragment.this).getResources().getString(R.string.loading));

        String ymxToken = (String) mDataManager.get("ymx_token");
        User user = (User) mDataManager.get("ymx_current_user");
        if (ymxToken == null || user != null) {
            //当前用户为空（未登录）或者当前用户存在 ，
            fetchData();
        } else {
            //当前用户存在但是还没获取到
            mYmxDataService.getCurrentUser(force)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<User>() {
                        @Override
                        public void call(User user) {
                            if (user != null) {
                                // 获取用户信息成功请求数据

                                fetchData();
                            } else {
                                // A null user means the token is no longer good, so the token and
                                // the stored user are cleared and later checks treat the session
                                // as logged out.
                                mDataManager.remove("ymx_token");
                                SharedPreferencesHelper.clearUser("ymx_current_user");

                                // 当前用户不存在请求数据
                                fetchData();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // error 时也请求数据
                            fetchData();
                        }
                    });
        }

    }

    /**
     * Requests the app config with true and handles the result on the main thread. Each success
     * creates a new left HomeFragment and shows it, and the loading view is hidden in both
     * outcomes.
     */
    private void fetchData() {
        mYmxDataService.getAppConfig(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AppConfig>() {
                               @Override
                               public void call(AppConfig appConfig) {
                                   mLoadingView.setVisibility(View.GONE);

                                   if (appConfig != null) {
                                       checkVersion(appConfig.appVersion);//版本
                                   }

                                   mLeftHomeFragment = new HomeFragment();
                                   mLeftHomeFragment.setHomeFragmentListener(HomeTabFragment.this);
                                   showFragment(0, mLeftHomeFragment);

                                   // Any exception in the maintenance check only prints a stack
                                   // trace, so the region step below still runs.
                                   try {
                                       // The status is compared with "true" ignoring case; the two
                                       // times go to the maintenance screen as extras under
                                       // request code 10001.
                                       if ("true".equalsIgnoreCase(appConfig.maintenance.status)) {
                                           Intent intent = new Intent(getActivity(), StopNoticeActivity.class);
                                           intent.putExtra("etime", appConfig.maintenance.etime);
                                           intent.putExtra("ntime", appConfig.maintenance.ntime);
                                           startActivityForResult(intent, 10001);
                                       }

                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }

                                   //region 获取地址列表
                                   String url = "http://api.shop.example/v5/app_config/regions.json";
                                   //处理地址：区域版本变化时才重新获取
                                   String newRegionVersion = appConfig.regions_version;
                                   String oldRegionVersion = SharedPreferencesHelper.getString("region_verion");
                                   // Regions are downloaded again when either version is null or
                                   // empty or the two differ. For example, stored "3" and new "4"
                                   // downloads, while both "4" skips. A non-empty regions_url
                                   // replaces the default address.
                                   if (Strings.isNullOrEmpty(newRegionVersion) || !newRegionVersion.equals(oldRegionVersion) || Strings.isNullOrEmpty(oldRegionVersion)) {
                                       if (!Strings.isNullOrEmpty(appConfig.regions_url)) {
                                           url = appConfig.regions_url;
                                       }

                                       HttpApi.startGetRequest(url, null, new HttpApi.RequestCallBack() {
                                           @Override
                                           public void requestSuccess(String result) {
                                               // The data and the new version are stored only on
                                               // success, so a failed request keeps the old cache
                                               // and version, and the next config fetch tries
                                               // again.
                                               SharedPreferencesHelper.commitString("region_data", result);
                                               //更新地址缓存
                                               SharedPreferencesHelper.commitString("region_verion", newRegionVersion);
                                           }

                                           @Override
                                           public void requestError() {
                                           }

                                           @Override
                                           public void alwaysDo() {
                                           }
                                       });
                                   }
                                   //end 获取地址列表
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failure hides the loading view, shows a toast and a retry
                                // dialog, and posts a sticky located_failed status for other
                                // subscribers.
                                mLoadingView.setVisibility(View.GONE);
                                UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                                showFetchDataErrorUi();
                                //定位失败
                                EventBus.getDefault().postSticky(new HomeDataLocatedStatus("located_failed"));
                            }
                        });
    }

    /**
     * Builds a dialog that cannot be cancelled and has a single neutral retry button, which logs
     * an analytics event and calls fetchData again. Nothing is shown while the fragment is not
     * added to an activity.
     */
    private void showFetchDataErrorUi() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "home_fetch_data_error");
                        fetchData();
                        break;
                }
            }
        };
        if (isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(UiUtils.getSafeActivity(HomeTabFragment.this).getResources().getString(R.string.v5_internet_error))
                    .setNeutralButton(UiUtils.getSafeActivity(HomeTabFragment.this).getResources().getString(R.string.retry), dialogClickListener)
                    .setCancelable(false);
            UiUtils.showAlertDialog(builder);
        }

    }

    /**
     * Only the newer name matters: after sorting, index 1 holds the larger name, and a dialog is
     * shown when it is not the current one.
     */
    private void checkVersion(AppVersion appVersion) {

        if (appVersion != null) {
            String curName = (String) mDataManager.get("ymx_version_name");
            // The two names are sorted part by part, a longer number above a shorter one, so
            // "1.10.0" is above "1.9.0".
            String[] vNames = new String[2];
            vNames[0] = curName;
            vNames[1] = appVersion.latestVersion;
            Arrays.sort(vNames, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    String[] as = a.split("\\."), bs = b.split("\\.");
                    for (int i = 0; i < as.length && i < bs.length; i++) {
                        int d = as[i].length() != bs[i].length() ? as[i].length() - bs[i].length() : as[i].compareTo(bs[i]);
                        if (d != 0) {
                            return d;
                        }
                    }
                    return as.length - bs.length;
                }
            });
            // Trace: current "2.3.1" and latest "2.10" compare "3" to "10", and the shorter part
            // sorts lower, so "2.10" ends at index 1 and differs from the current name, so the
            // dialog shows. With latest "2.3", the first two parts tie and the shorter array sorts
            // lower, so the current name stays at index 1 and no dialog appears.
            String markName = vNames[1];
            if (!markName.equals(curName)) {
                // The ignored name defaults to "", so the dialog is suppressed only when the exact
                // newer name was stored as ignored. An open dialog is dismissed first, so only one
                // shows at a time.
                String ignore = SharedPreferencesHelper.getString("ignore_version", "");
                if (!ignore.equals(markName)) {
                    if (mVersionDialog != null && mVersionDialog.isShowing()) {
                        mVersionDialog.dismiss();
                        mVersionDialog = null;
                    }
                    mVersionDialog = VersionDialog.from(getActivity(), appVersion);
                    mVersionDialog.setOnVersionDialogListener(new VersionDialog.OnVersionDialogListener() {
                        @Override
                        public void onDialogResult(boolean isUpdate, AppVersion version) {
                            if (isUpdate) {
                                mVersion = version;
                                checkDownload();
                            }
                        }
                    });
                    mVersionDialog.show();
                }
            }
        }
    }

    /**
     * On API 23 and above, only write permission is checked, but both storage permissions are
     * requested under code 1. Older versions grant them at install, so the download starts
     * directly.
     */
    private void checkDownload() {
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS, 1);
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    /**
     * Code 1 is the storage request from checkDownload. Only the first result, write storage,
     * decides between starting the download and a short toast; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                } else {
                    Toast.makeText(getActivity(), "更新失败，请授权SD卡读写权限。", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Clearing mVersion after starting the service means a repeated call does nothing until the
     * version dialog sets it again.
     */
    private void startDownload() {
        if (mVersion != null) {
            Intent updateIntent = new Intent(getActivity(), UpdaterService.class);
            updateIntent.putExtra("updateUrl", mVersion.downloadUrl);
            updateIntent.putExtra("versionName", mVersion.latestVersion);
            getActivity().startService(updateIntent);
            mVersion = null;
        }
    }

    //===============================================HomeFragment.HomeFragmentListener=========================================================================
    private boolean isLocation;

    /**
     * Stores the store flag and address for other readers of DataManager before showing them in
     * the address bar.
     */
    @Override
    public void onAddressChanged(boolean isStore, String deliveryAddress) {//切换了地址
        mDataManager.put("delivery_store", isStore);
        mDataManager.put("delivery_address", deliveryAddress);
        mDeliveryAddressView.setAddress(isStore, deliveryAddress);
    }

    /**
     * width is scrollY minus the address bar's top on screen, and linght is height minus that top.
     * When width is at most zero, the bar is docked: visible, enabled, on top, and the title
     * background is opaque. Otherwise the bar hides and the title fades. Example: top 200, height
     * 600, scrollY 300 gives width 100, linght 400, quality 0.25 and alpha 0.75. scrollY 150 gives
     * width -50, so the bar docks.
     */
    @Override
    public void onObservesScroll(int scrollX, int scrollY, int height) {
        if (mDeliveryAddressView != null) {
            if (height > 0 && !isLocation) {
                DeliveryAddressLocationMessage message = new DeliveryAddressLocationMessage();
                message.height = height;
                EventBus.getDefault().postSticky(message);
                isLocation = true;
            }
            int[] location = new int[2];
            mDeliveryAddressView.getLocationOnScreen(location);

            int width = scrollY - location[1];
            int linght = height - location[1];

            float quality = (width * 1.0f) / (linght * 1.0f);
            LogUtil.d("freshapp", " width=" + width + ", length=" + linght + ",alpha=" + quality);

            if (width <= 0) {
                //超过了部分，显示
                mDeliveryAddressView.setVisibility(View.VISIBLE);
                mDeliveryAddressView.setAddressLayoutInTop();
                mDeliveryAddressView.setEnabled(true);

                mDeliveryTabView.isScrollTop(true);
                mImageSearch.setImageResource(R.drawable.search);
                mViewTitleBg.setAlpha(1.0f);
            } else {
                mDeliveryAddressView.setVisibility(View.INVISIBLE);
                mDeliveryAddressView.setEnabled(false);

                mDeliveryTabView.isScrollTop(false);
                mImageSearch.setImageResource(R.drawable.search_yellow);
                mViewTitleBg.setAlpha(1.0f - quality);
            }
        }
    }

    /**
     * Hands the notice id and text to the address bar's marquee.
     */
    @Override
    public void onNoticeChanged(int id, String notice) {
        mDeliveryAddressView.startScroll(id, notice);
    }

    /**
     * Closes the notice in the address bar and in whichever children exist, matching
     * onMarqueeClosed but without storing a close time.
     */
    @Override
    public void onNoticeClosed() {
        mDeliveryAddressView.closeNotice();
        if (mRightHomeFragment != null) {
            mRightHomeFragment.closeNotice();
        }
        if (mLeftHomeFragment != null) {
            mLeftHomeFragment.closeNotice();
        }
    }

    /**
     * 改变了tab是否显示
     *
     * @param active
     */
    @Override
    public void onDeliveryChanged(boolean active) {
        // The stored flag is read again by onCreateView and onPullRefresh. Turning delivery off
        // shows the left child at once, or defers it through mIsTabNULL while the view is
        // destroyed. The sticky message is posted in both cases.
        mDataManager.put("delivery_active", active);
        mViewHead.setVisibility(active ? View.VISIBLE : View.GONE);
        if (!active) {
            if (mIsDestroyView) {
                mIsTabNULL = true;
            } else {
                showLeftFragment();
            }
        }

        DeliveryActiveMessage message = new DeliveryActiveMessage();
        message.isActive = active;
        EventBus.getDefault().postSticky(message);
    }

    @Override
    public void onPullRefresh(boolean refresh) {
        // The header is hidden while a refresh runs and whenever delivery is inactive. When a
        // refresh ends, it reappears only while delivery is active, with no check on whether tabs
        // exist.
        Object isActiveObj = mDataManager.get("delivery_active");
        boolean isActive = isActiveObj != null ? (Boolean) isActiveObj : true;
        if (!isActive) {
            mViewHead.setVisibility(View.GONE);
        } else {
            if (refresh) {
                mViewHead.setVisibility(View.GONE);
            } else {
                mViewHead.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 切换tab
     *
     * @param event
     */
    public void onEventMainThread(DeliveryTabMessage event) {
        // Ignored until a tab has been chosen. A session message selects the tab now; any other is
        // held in mWaitTab for the next onCreateView.
        if (event != null) {
            if (event.tab != null && mCurrentTab != null) {
                if (event.isSession) {
                    mDeliveryTabView.setCurrentTab(event.tab);
                } else {
                    mWaitTab = event.tab;
                }
            }
        }
        // Removing the sticky event keeps it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(HomeRefresh event) {
        // Refreshes only a child that is currently added; the sticky event is removed either way.
        if (mCurrentHomeFragment != null) {
            if (mCurrentHomeFragment.isAdded()) {
                mCurrentHomeFragment.reFreshData();
            }
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

//===============================================HomeFragment.HomeFragmentListener=========================================================================

    private void showLeftFragment() {
        // Unlike showFragment, this uses no animation and only shows the left child, which must
        // already be added.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.setCustomAnimations(0, 0);
        if (mRightHomeFragment != null && mRightHomeFragment.isAdded()) {
            t.hide(mRightHomeFragment);
        }
        t.show(mLeftHomeFragment);
        t.commitAllowingStateLoss();
        mCurrentHomeFragment = mLeftHomeFragment;
    }

    /**
     * leftOrRight 0 means left and 1 means right. The fade-in is set for the left only when there
     * is a right child to hide, but always for the right. A child not yet added goes into
     * fragment_place under the tag of its class name plus "_" and the index, for example ending
     * "HomeFragment_1". mCurrentHomeFragment is updated as soon as the commit is queued.
     */
    private void showFragment(int leftOrRight, HomeFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        if (leftOrRight == 0) {
            if (mRightHomeFragment != null && mRightHomeFragment.isAdded()) {
                t.setCustomAnimations(R.anim.alpha_in, 0);
                t.hide(mRightHomeFragment);
            }
        } else if (leftOrRight == 1) {
            t.setCustomAnimations(R.anim.alpha_in, 0);
            if (mLeftHomeFragment != null && mLeftHomeFragment.isAdded()) {
                t.hide(mLeftHomeFragment);
            }
        }

        if (fragment.isAdded()) {
            t.show(fragment);
        } else {
            t.add(R.id.fragment_place, fragment, fragment.getClass().getName() + "_" + leftOrRight);
        }

        t.commitAllowingStateLoss();

        mCurrentHomeFragment = fragment;
    }

    /***
     * 关闭滚动通知
     */
    public void stopScrollNotice() {
        // Each link in the chain is checked, so a child without a head view or address view does
        // nothing.
        if (mCurrentHomeFragment != null && mCurrentHomeFragment.headView != null && mCurrentHomeFragment.headView.getAddressView() != null) {
            mCurrentHomeFragment.headView.getAddressView().stopScroll();
        }
    }

    public void isNeedUpdate() {
        // Redraws the home list, whose goods the countdown service has just changed.
        if (mCurrentHomeFragment != null && mCurrentHomeFragment.mHomeListViewAdapter != null) {
            mCurrentHomeFragment.mHomeListViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Like the two methods below, this forwards only while the current child is added to its host.
     */
    public void showHomeAd(boolean isFavoriteFragment) {
        if (mCurrentHomeFragment != null && mCurrentHomeFragment.isAdded()) {
            mCurrentHomeFragment.showHomeAd(isFavoriteFragment);
        }
    }

    public void clearBonusRedPoint() {
        if (mCurrentHomeFragment != null && mCurrentHomeFragment.isAdded()) {
            mCurrentHomeFragment.clearBonusRedPoint();
        }
    }

    public void comeBackUpdateMarquee() {
        if (mCurrentHomeFragment != null && mCurrentHomeFragment.isAdded()) {
            mCurrentHomeFragment.comeBackUpdateMarquee();
        }
    }

    public static String homeStoreId;
    /**
     * Evaluated once when the class is initialized; later assignments to homeStoreId do not change
     * it.
     */
    public static String noticeCloseTime = "notice_close_time" + homeStoreId;


    public void initRequestAPI(String addressId) {
    }

    @Override
    public void onHttpSuccess(String requestKey, JSONObject responseJson) {
    }

    @Override
    public void OnHttpFailure(String requestKey, String message, boolean hideErrorTip) {
    }

    @Override
    public void fetchDataFromNetwork(String addressId) {
        initRequestAPI(addressId);
    }

    @Override
    public void onClick(View v) {
        // Only the search icon is handled. A fast double tap is ignored, and the search screen
        // opens with request code 0 and a slide-up transition after an analytics event.
        switch (v.getId()) {
            case R.id.ymx_search_icon:
                if (!UiUtils.isFastDoubleClick() && isAdded()) {
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_home_search_btn");
                    Intent intent = SearchActivity.buildIntent(getActivity());
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.pre_slide_up, 0);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view stays in mView, so the next onCreateView can return it and apply tab changes
        // deferred while this flag is set.
        mIsDestroyView = true;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in the first pass of onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

}
