/*
 * Hosts the app's main screen: four bottom tab icons, each mapped to a tab fragment that is shown
 * in a shared container through the base class's primary-fragment hooks. A touch on a tab plays a
 * bounce animation and goes through onCheckedChanged and switchTab, which swaps the fragment, logs
 * analytics and records mTabIndex. A session-activity fragment can be laid over the home tab with
 * slide animations, and mIsHome tracks whether that overlay is showing. The first-run guide, badge
 * dots and cart price text are driven by taps and EventBus events. onCreate's order matters: SDKs
 * start first, then members are set up (registerPushToken needs them), then saved state is
 * restored, and views are built last.
 */
package com.dorrotec.app.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.crashlytics.android.Crashlytics;
import com.igexin.sdk.PushManager;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.dorrotec.app.BuildConfig;
import com.dorrotec.app.EventBusDomain.DeliveryAddressLocationMessage;
import com.dorrotec.app.EventBusDomain.HomeRefresh;
import com.dorrotec.app.EventBusDomain.OrderListPointTab;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.YMXApplication;
import com.dorrotec.app.cart.CartDetailActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.fragment.CategoryTabFragment;
import com.dorrotec.app.fragment.HomeTabFragment;
import com.dorrotec.app.fragment.MyFragment;
import com.dorrotec.app.fragment.OrderFragmentGroup;
import com.dorrotec.app.fragment.OrderMvpFragment;
import com.dorrotec.app.fragment.SessionActivityTabFragment;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.animator.LayerEnableAnimatorListenerAdapter;
import com.elrilor.sdk.animator.animatorUtils;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class YMXMainActivity extends BaseNaviFragmentGroupActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Static flag that ShowAdSelectChange events reset to true; nothing in this class reads it.
     */
    public static boolean IS_FIRST_GET_HOT_TIPS = true;

    private ImageView mHomeTab;
    private ImageView mKindTab;
    private ImageView mOrderTab;
    private ImageView mMineTab;
    /**
     * Red dot on the mine tab, toggled by BONUS events in the OrderListPointTab handler.
     */
    public TextView boundPoint;
    private TextView orderPoint;
    /**
     * Full-screen overlay holding the three guide images; a tap on it advances the guide through
     * GuideViewChange.
     */
    public FrameLayout mGuideLayout;
    private ImageView mKindGuideView;
    private ImageView mSearchGuideView;
    private ImageView mAddressGuideView;

    private FrameLayout mActivityLayout;
    private FrameLayout mBottomBar;
    private FrameLayout mMaskLayout;
    private FrameLayout mCartLayout;
    private FrameLayout mCartDetailLayout;
    private ImageView mCartView;
    private ImageView mCartDetailIcon;

    public TextView mCartContent;
    public TextView mTextCartDetailTotalPrice;

    private DataManager mDataManager;
    private SharedPreferences mSharedPreferences;
    private YmxDataService mYmxDataService;
    /**
     * Resource id of the tab currently shown; switchTab compares against it to detect a re-tap,
     * and it is saved and restored across recreation.
     */
    private int mTabIndex;
    /**
     * Id of the session activity shown in the overlay; saved with the instance state so a
     * recreated activity knows one was open.
     */
    private String mSessionActivityId = "";
    /**
     * Time of the last back press that showed the exit toast; 0 means no pending first press.
     */
    private long mOldBackPressTime;
    /**
     * True while hideActivityUI's slide-out runs, so a back press during the animation does not
     * start a second hide.
     */
    private boolean mIsBackAnimating = false;
    /**
     * True when the home tabs are shown with no session overlay; showActivityUI clears it and the
     * end of the hide animation sets it again.
     */
    public boolean mIsHome = true;

    /**
     * Tab last passed through the double-click filter; initPrimaryFragment re-selects it.
     */
    private int mLastCheckTab = R.id.footer_tab_home;
    private String mSectionId = "";
    private String mCategoryId = "";

    /**
     * Forces the first switchTab to swap fragments even though onCreate has already set mTabIndex
     * to the same tab.
     */
    boolean mIsFirst = true;

    /**
     * Set only around switchTab calls in onActivityResult, so that re-selecting the current tab
     * rebuilds it instead of being treated as a re-tap.
     */
    private boolean isRefresh = false;
    /**
     * When non-empty, sent as a city label with the home page-view event.
     */
    private String mCityName = "";
    /**
     * Static request, consumed once in onResume, to jump to the category tab and close the session
     * overlay.
     */
    public static boolean needChooseKindTab = false;
    public boolean isHomeFlush;
    /**
     * Set to true on every create; this class never reads it.
     */
    public static boolean mIsFirstCreated = false;
    /**
     * Overlay fragment created in addSessionFragment and dropped in hideSessionFragment; null
     * while no overlay exists.
     */
    public SessionActivityTabFragment mSessionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        mIsFirstCreated = true;
        // Clears the static map kept in UiUtils each time this screen is created.
        if (UiUtils.timeMap != null) {
            UiUtils.timeMap.clear();
        }
        setupSdks();

        setupMemberVariables();

        // Must follow setupMemberVariables, because it reads mDataManager and mYmxDataService.
        registerPushToken();
        mIsFirst = true;

        // On a fresh start the home tab is used; after recreation the tab, overlay flag and
        // session id come back under the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mTabIndex = R.id.footer_tab_home;
        } else {
            mTabIndex = savedInstanceState.getInt("tab_index_key", R.id.footer_tab_home);
            mIsHome = savedInstanceState.getBoolean("home_state");
            mSessionActivityId = savedInstanceState.getString("session_activity_id", "");
        }

        // The guard keeps this activity from being registered twice as a subscriber; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // initViews ends by selecting mTabIndex, which performs the first fragment switch because
        // mIsFirst is still true.
        initViews(mTabIndex);
        showGuideView();

        // onCreate does not re-show the session overlay, so a restored non-home state with a
        // session id is set back to home, and back-key and onNewIntent logic behave as on the
        // plain tab screen.
        if (!mIsHome && !TextUtils.isEmpty(mSessionActivityId)) {
            mIsHome = true;
        }

        dealTransmittedMessage();

        uploadIMEI();
    }


    /**
     * Reports app activation with the device id. If TelephonyManager throws, the id stays "" and
     * the call is still made. Success and error results are both ignored.
     */
    private void uploadIMEI() {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        YmxDataService.getInstance().appActive(imei)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

    }

    /**
     * Moves the address guide image to follow a height reported by the home page, e.g. height 400
     * gives a top margin of 280. The sticky event is removed so that it is not delivered again to
     * a later registration.
     */
    public void onEventMainThread(DeliveryAddressLocationMessage event) {
        if (mAddressGuideView != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mAddressGuideView.getLayoutParams();
            layoutParams.topMargin = event.height - 120;
            mAddressGuideView.setLayoutParams(layoutParams);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Handles a launch intent carrying a transmitted message. Only type 0 with a non-empty URL is
     * acted on, by opening WebViewActivity on that URL. A missing type reads as -1 and does
     * nothing.
     */
    private void dealTransmittedMessage() {
        Intent intent = getIntent();
        if (intent != null) {
            int type = intent.getIntExtra("transmitted_message_type", -1);
            if (type == 0) {
                String url = intent.getStringExtra("transmitted_message_extra");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent1 = new Intent(this, WebViewActivity.class);
                    intent1.putExtra("extra_url", url);
                    startActivity(intent1);
                }
            }
        }
    }

    /**
     * Shows the guide overlay and its first image, the category hint, until the home guide flag
     * has been stored.
     */
    public void showGuideView() {
        if (!SharedPreferencesHelper.getGuideHome()) {
            mGuideLayout.setVisibility(View.VISIBLE);
            if (mKindGuideView.getVisibility() != View.VISIBLE) {
                mKindGuideView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Advances the guide one step per tap: category -> search -> address
    public void GuideViewChange() {


        // The && chain relies on short-circuiting: showSearch runs only if showCategory changed
        // nothing, and showAddress only if showSearch changed nothing, so each tap moves exactly
        // one step. Once the 2.4.0 guide flag is stored, taps do nothing.
        if (!SharedPreferencesHelper.getGuide2_4_0()
                && !showCategory()
                && !showSearch()
                && showAddress()) {

        }
    }

    /**
     * Returns true if it moved the guide from the category image to the search image, storing the
     * home guide flag so showGuideView stops showing the overlay on later launches.
     */
    public boolean showCategory() {
        boolean isCategory = false;
        if (!SharedPreferencesHelper.getGuideHome()) {
            if ((mKindGuideView).getVisibility() == View.VISIBLE) {
                (mKindGuideView).setVisibility(View.GONE);
                (mSearchGuideView).setVisibility(View.VISIBLE);
                isCategory = true;
                SharedPreferencesHelper.setGuideHome(true);

            }
        }

        return isCategory;
    }

    /**
     * Returns true if it moved the guide from the search image to the address image, storing the
     * search guide flag.
     */
    public boolean showSearch() {
        boolean isSearch = false;

        if ((mSearchGuideView).getVisibility() == View.VISIBLE) {

            (mSearchGuideView).setVisibility(View.GONE);
            (mAddressGuideView).setVisibility(View.VISIBLE);
            isSearch = true;
            SharedPreferencesHelper.setGuideSearch(true);
        }
        return isSearch;
    }

    /**
     * Final step: hides the remaining guide views and the overlay, stores the address and 2.4.0
     * flags, and lets the home fragment show its ad, which stays hidden while the guide is up.
     */
    public boolean showAddress() {
        boolean isAddress = false;
        if ((mAddressGuideView).getVisibility() == View.VISIBLE) {
            (mKindGuideView).setVisibility(View.GONE);
            (mAddressGuideView).setVisibility(View.GONE);
            (mGuideLayout).setVisibility(View.GONE);
            isAddress = true;
            SharedPreferencesHelper.setGuideAddress(true);
            SharedPreferencesHelper.setGuide2_4_0(true);
            HomeTabFragment homeFragment = (HomeTabFragment) getFragment(R.id.footer_tab_home);
            if (homeFragment != null) {
                homeFragment.showHomeAd(true);
            }
        }
        return isAddress;


    }


    /**
     * Binds the bottom bar, cart and guide views, wires listeners, then selects the starting tab.
     * The tab selection must come after the views are bound, because switchTab sets their images.
     */
    private void initViews(int tabIndex) {
        mHomeTab = (ImageView) findViewById(R.id.footer_tab_home);
        mKindTab = (ImageView) findViewById(R.id.footer_tab_kind);
        mOrderTab = (ImageView) findViewById(R.id.footer_tab_order);
        mMineTab = (ImageView) findViewById(R.id.footer_tab_mine);
        orderPoint = (TextView) findViewById(R.id.footer_tab_order_point);
        boundPoint = (TextView) findViewById(R.id.footer_tab_mine_bonus_point);
        mActivityLayout = (FrameLayout) findViewById(R.id.main_activity_container);
        mBottomBar = (FrameLayout) findViewById(R.id.footer_tab_container);
        mCartView = (ImageView) findViewById(R.id.cart_footer_tab_mine);

        mCartDetailIcon = (ImageView) findViewById(R.id.cart_show_hide_detail_icon);
        mCartDetailIcon.setOnClickListener(this);

        mCartContent = (TextView) findViewById(R.id.cart_footer_titlebar_mine_cart_points);

        mTextCartDetailTotalPrice = (TextView) findViewById(R.id.cart_detail_title_mine_cart_total_points);

        mMaskLayout = (FrameLayout) findViewById(R.id.mainActivity_mask_view);
        mCartLayout = (FrameLayout) findViewById(R.id.cart_footer_mine_layout);
        mCartDetailLayout = (FrameLayout) findViewById(R.id.main_cart_show_hide_layout);
        mGuideLayout = (FrameLayout) findViewById(R.id.main_guide_layout);
        mKindGuideView = (ImageView) findViewById(R.id.kind_guide_view);
        mSearchGuideView = (ImageView) findViewById(R.id.search_guide_view);
        mAddressGuideView = (ImageView) findViewById(R.id.address_guide_view);
        mCartView.setOnClickListener(this);
        mGuideLayout.setOnClickListener(this);

        setTabClickListener();
        onCheckedChanged(tabIndex);
        // Hands the cart price TextView to CartManager.
        CartManager.getInstance().setCartPriceData(mCartContent);

    }


    /**
     * Plays the scale effect on the bottom cart icon, or on the cart-detail icon when the caller
     * is on the home or category page.
     */
    public void initCartViewAnim(boolean isHomeCategoryPage) {
        if (!isHomeCategoryPage) {
            UiUtils.showScaleAnimation(mCartView);
        } else {
            UiUtils.showScaleAnimation(mCartDetailIcon);
        }
    }

    /**
     * Tabs react to touch rather than click; see onTouch, which acts on ACTION_DOWN.
     */
    public void setTabClickListener() {
        mHomeTab.setOnTouchListener(this);
        mKindTab.setOnTouchListener(this);
        mOrderTab.setOnTouchListener(this);
        mMineTab.setOnTouchListener(this);
    }

    /**
     * After the window gains focus, views have been laid out, so the cart icon's window position
     * is meaningful.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        saveCartViewLocation();
    }

    /**
     * Measures the cart icon only when the stored location exists and is still (0,0). Once a real
     * position is saved, later focus changes leave it alone; if the helper returns null, nothing
     * is measured.
     */
    private void saveCartViewLocation() {
        if (SharedPreferencesHelper.getCartViewLocation() != null) {
            Point p = SharedPreferencesHelper.getCartViewLocation();
            if (p.x == 0 && p.y == 0) {
                getCartViewPosition();
            }
        }
    }

    /**
     * If mCartView is null, (0,0) is stored, which leaves the position eligible to be measured
     * again on the next focus change.
     */
    private void getCartViewPosition() {
        int[] location = new int[2];
        if (mCartView != null) {
            mCartView.getLocationInWindow(location);
        }
        SharedPreferencesHelper.saveCartViewLocation(new Point(location[0], location[1]));
    }


    /**
     * Taps that UiUtils reports as a fast double click are dropped and do not update
     * mLastCheckTab. Otherwise the tab is recorded as last checked even if switchTab returns
     * early.
     */
    public void onCheckedChanged(int checkedId) {
        if (!UiUtils.isFastDoubleClick()) {
            switchTab(checkedId);
            mLastCheckTab = checkedId;
        }
    }

    public void setDefaultColor() {

    }

    public void setDefaultDrawable() {
        mHomeTab.setImageResource(R.drawable.home_tab_default);
        mKindTab.setImageResource(R.drawable.kind_tab_default);
        mOrderTab.setImageResource(R.drawable.order_tab_default);
        mMineTab.setImageResource(R.drawable.mine_tab_default);
    }

    /**
     * Bounce on tap: a 100 ms shrink to 0.8, then 150 ms to 1.2, then 200 ms back to 1.0, each
     * pivoting on the view's centre. Each stage starts from the previous stage's end callback, so
     * the whole effect lasts about 450 ms.
     */
    private void startClickAnimation(final View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scale1 = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale1.setDuration(150);
                scale1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ScaleAnimation scale2 = new ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scale2.setDuration(200);
                        view.startAnimation(scale2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(scale1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(scaleAnimation);
    }

    /**
     * The category tab is ignored until YMXApplication.isLoadTab is set. Otherwise all icons are
     * reset and the chosen one highlighted. A re-tap of the shown tab, when not first and not
     * refreshing, only posts a sticky HomeRefresh for home and keeps the fragment. Any other case
     * logs page views and swaps the fragment.
     */
    public void switchTab(int index) {
        if (index == R.id.footer_tab_kind && !YMXApplication.isLoadTab) return;
        setDefaultColor();
        setDefaultDrawable();

        switch (index) {
            case R.id.footer_tab_home:
                mHomeTab.setImageResource(R.drawable.home_tab_selected);
                break;
            case R.id.footer_tab_kind:
                mKindTab.setImageResource(R.drawable.kind_tab_selected);
                break;
            case R.id.footer_tab_order:
                mOrderTab.setImageResource(R.drawable.order_tab_selected);
                break;
            case R.id.footer_tab_mine:
                mMineTab.setImageResource(R.drawable.mine_tab_selected);
                break;
        }

        // Example: home is shown (mTabIndex is home) and the user taps home again, so the home
        // content is refreshed in place rather than the fragment being switched.
        if (!isRefresh && !mIsFirst && mTabIndex == index) {
            if (R.id.footer_tab_home == index) {
                EventBus.getDefault().postSticky(new HomeRefresh());
            }
            return;
        } else {
            if (index == R.id.footer_tab_home) {
                if (TextUtils.isEmpty(mCityName)) {
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_home_pv");
                } else {
                    HashMap<String, String> userCenterLabel = new HashMap<>();
                    userCenterLabel.put("city", mCityName);
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_home_pv", userCenterLabel);
                }
            }
            if (index == R.id.footer_tab_mine) {
                DateUtil.setCityUMeng(null, "new_userCenter_pv");
            }
            // mTabIndex and mIsFirst are updated only after the switch, so the comparison above
            // always sees the tab that was shown before.
            switchPrimaryFragment(index);
            mTabIndex = index;
            mIsFirst = false;

        }
        
    }

    /**
     * Returns false so the touch is not consumed and the view keeps its own touch handling; tab
     * switching happens as soon as the finger goes down.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.footer_tab_home:
                    startClickAnimation(mHomeTab);
                    onCheckedChanged(R.id.footer_tab_home);
                    break;
                case R.id.footer_tab_kind:
                    startClickAnimation(mKindTab);
                    onCheckedChanged(R.id.footer_tab_kind);
                    break;
                case R.id.footer_tab_order:
                    startClickAnimation(mOrderTab);
                    onCheckedChanged(R.id.footer_tab_order);
                    break;
                case R.id.footer_tab_mine:
                    startClickAnimation(mMineTab);
                    onCheckedChanged(R.id.footer_tab_mine);
                    break;
            }
        }

        return false;
    }

    /**
     * Both cart entry points open CartDetailActivity with request code 0 when the user is logged
     * in, or the login screen otherwise. The footer cart button also logs which tab fragment was
     * showing and filters fast double clicks.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cart_show_hide_detail_icon:
                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_session_cartBtn");


                if (!userLogin()) {
                    DateUtil.setCityUMeng(null, "new_bottom_cartBtn");
                    Intent intent = CartDetailActivity.buildIntent(this);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.act_bottom_in, 0);
                }
                break;
            case R.id.cart_footer_tab_mine:
                if (mCurrentPrimaryFragment != null && mCurrentPrimaryFragment instanceof CategoryTabFragment) {
                    //**品类页面点击
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_category_cartBtn");
                }
                if (mCurrentPrimaryFragment != null && mCurrentPrimaryFragment instanceof HomeTabFragment) {
                    //**首页页面点击
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_home_cartBtn");
                }

                if (!userLogin() && !UiUtils.isFastDoubleClick()) {
                    DateUtil.setCityUMeng(null, "new_bottom_cartBtn");
                    Intent intent = CartDetailActivity.buildIntent(this);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.act_bottom_in, 0);
                }
                break;

            case R.id.main_guide_layout:
                GuideViewChange();
                break;

        }
    }

    /**
     * Returns true when there is no "ymx_token" in DataManager, after starting
     * UserRegistrationActivity with request code 33. onActivityResult then opens the cart once
     * login succeeds. Returns false when a token is present.
     */
    private boolean userLogin() {
        boolean showLoginActiivty = false;
        DataManager dataManager = DataManager.getInstance();
        Object userId = dataManager.get("ymx_token");
        if (userId == null) {
            showLoginActiivty = true;
            Intent intent = new Intent(this, UserRegistrationActivity.class);
            startActivityForResult(intent, 33);
            overridePendingTransition(R.anim.act_bottom_in, 0);

        }
        return showLoginActiivty;
    }

    /**
     * Consumes the needChooseKindTab request (switchTab still ignores the category tab until it is
     * loaded). When the order tab is showing, it re-initialises the presenter of each
     * OrderMvpFragment child and clears OrderMvpFragment.CHANG_FLAG.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (needChooseKindTab) {
            switchTab(R.id.footer_tab_kind);
            hideActivityUI();
            needChooseKindTab = false;
        }

        if (mTabIndex == R.id.footer_tab_order) {
            OrderFragmentGroup fragment = (OrderFragmentGroup) getFragment(R.id.footer_tab_order);

            List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();

            for (Fragment f : fragments) {
                if (f instanceof OrderMvpFragment) {
                    OrderMvpFragment fs = (OrderMvpFragment) f;
                    fs.initPresenter();
                    OrderMvpFragment.CHANG_FLAG = "";
                }
            }


        }
    }

    /**
     * Base-class hook that restores the tab last chosen through onCheckedChanged.
     */
    @Override
    protected void initPrimaryFragment() {
        onCheckedChanged(mLastCheckTab);
    }

    /**
     * Maps each bottom-tab id to its fragment class; any other id falls back to
     * CategoryTabFragment. getFragment also relies on this mapping to find fragments by tag.
     */
    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
        switch (fragmentId) {
            case R.id.footer_tab_home:
                return HomeTabFragment.class;
            case R.id.footer_tab_kind:
                return CategoryTabFragment.class;
            case R.id.footer_tab_order:
                return OrderFragmentGroup.class;
            case R.id.footer_tab_mine:
                return MyFragment.class;
            default:
                return CategoryTabFragment.class;

        }
    }

    /**
     * No tab fragment receives arguments.
     */
    @Override
    protected Bundle getPrimaryFragmentArguments(int fragmentId) {
        return null;
    }

    /**
     * All tab fragments share one container, the same one the session overlay fragment is added
     * to.
     */
    @Override
    protected int getPrimaryFragmentStubId(int fragmentId) {
        return R.id.main_activity_container;
    }

    /**
     * Intent builders for returning to this activity. The extras they set (tab_index_key,
     * section_key, home_state, home_data) are read in onNewIntent.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, YMXMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent buildIntentTab(Context context, int tabIndex) {
        Intent intent = new Intent(context, YMXMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab_index_key", tabIndex);
        return intent;
    }

    public static Intent buildIntentTab(Context context, String section, int tabIndex) {
        Intent intent = new Intent(context, YMXMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("section_key", section);
        intent.putExtra("tab_index_key", tabIndex);
        return intent;
    }

    public static Intent buildIntentHomeTabSection(Context context, String section) {
        Intent intent = new Intent(context, YMXMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab_index_key", R.id.footer_tab_home);
        intent.putExtra("section_key", section);
        return intent;
    }

    /**
     * home_state false plus a session id makes onNewIntent open the session overlay, but only
     * while the home tabs are showing.
     */
    public static Intent buildIntentSessionActivity(Context context, String data) {
        Intent intent = new Intent(context, YMXMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("home_state", false);
        intent.putExtra("home_data", data);
        return intent;
    }

    /**
     * Only RESULT_OK results are handled. Request 33, a successful login from userLogin, goes
     * straight on to the cart. Any other code, such as the cart's 0, re-runs switchTab on the
     * current tab with isRefresh set, so the same-tab check does not short-circuit and the tab is
     * rebuilt. The flag is cleared at once so later re-taps behave normally.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            if (33 == requestCode) {
                isRefresh = true;
                Intent cart = CartDetailActivity.buildIntent(this);
                startActivityForResult(cart, 0);
                overridePendingTransition(R.anim.act_bottom_in, 0);
                isRefresh = false;
            } else {
                isRefresh = true;
                switchTab(mTabIndex);
                isRefresh = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks run in order: open the session overlay, finish on exit, then switch tab. For the home
     * tab an open overlay is closed first. The section or category id from the intent is stored in
     * mSectionId or mCategoryId.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (mIsHome && intent.getBooleanExtra("home_state", true) == false) {
            mSessionActivityId = intent.getStringExtra("home_data");
            showActivityUI(mSessionActivityId);
        }

        if (intent.getBooleanExtra("exit", false)) {
            finish();
        }
        if (intent.getIntExtra("tab_index_key", -1) == R.id.footer_tab_home) {
            if (!mIsHome) {
                hideActivityUI();
            }
            onCheckedChanged(R.id.footer_tab_home);
            mSectionId = intent.getStringExtra("section_key");
        } else if (intent.getIntExtra("tab_index_key", -1) == R.id.footer_tab_kind) {

            onCheckedChanged(R.id.footer_tab_kind);
            mCategoryId = intent.getStringExtra("section_key");

        }
    }

    /**
     * Brings this activity to the top on the home tab. When forceSingUp is true, onNewIntent
     * finishes it.
     */
    public static final Intent buildExitIntent(Context context, boolean forceSingUp) {
        Intent intent = new Intent(context, YMXMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab_index_key", R.id.footer_tab_home);
        intent.putExtra("exit", forceSingUp);
        return intent;
    }

    /**
     * Back closes the session overlay when one is showing; otherwise it takes two presses within
     * 2000 ms to exit. Example: a press at t=10000 shows the toast, and a press at t=11500 (1500
     * ms later) stops the app service and finishes. Back is always consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mIsHome) {
                if (!mIsBackAnimating) {
                    hideActivityUI();
                }
            } else {
                if (System.currentTimeMillis() - mOldBackPressTime > 2000) { // 按两次间隔超过2s。。。。。
                    mOldBackPressTime = System.currentTimeMillis();
                    UiUtils.showToast(this, this.getString(R.string.super_exit_app));
                } else {
                    mOldBackPressTime = 0;//按两次间隔小于2s
                    YMXApplication.getInstance().stopAppService();
                    finish();
                }
            }
            ret = true;
        } else {
            // Any other key clears the pending first press, so back must again be pressed twice to
            // exit.
            mOldBackPressTime = 0; //记住一定要设为0
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }


    /**
     * Starts crash reporting, analytics, online config, push and map SDKs. The map SDK and push
     * manager receive the application context rather than this activity.
     */
    private void setupSdks() {
        Fabric.with(this, new Crashlytics());
        //开启加密(友盟)
        MobclickAgent.enableEncrypt(true);
        // 调试模式打印出sdk的状态 使用友盟在线参数
        MobclickAgent.setDebugMode(false);
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        PushManager.getInstance().initialize(getApplicationContext());
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        // Outside the Release server environment, MobclickAgent stops collecting uncaught
        // exceptions.
        if (BuildConfig.SERVER_ENVIRONMENT != Constants.ServerEnvironment.Release) {
            //关闭错误收集上传
            MobclickAgent.setCatchUncaughtExceptions(false);
        }

    }

    /**
     * Registers the push client id with the server only when both it and the stored login token
     * are non-empty. The result and any error are ignored.
     */
    private void registerPushToken() {
        String token = PushManager.getInstance().getClientid(getApplicationContext());
        String ymxToken = (String) mDataManager.get("ymx_token");
        if (!Strings.isNullOrEmpty(token) && !Strings.isNullOrEmpty(ymxToken)) {
            mYmxDataService.registerPushToken(token, ymxToken)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }

    }

    /**
     * Stores version name, version code and the UMENG_CHANNEL meta-data value in DataManager; if
     * the package lookup throws NameNotFoundException, none of them are stored. The YMX_SETTINGS
     * preferences passed to DataManager here are passed back to it in onDestroy.
     */
    private void setupMemberVariables() {
        mDataManager = DataManager.getInstance();
        try {
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            int versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            String channel = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            mDataManager.put("ymx_version_name", versionName);
            mDataManager.put("ymx_version_code", versionCode);
            mDataManager.put("ymx_install_channel", channel);
        } catch (PackageManager.NameNotFoundException e) {
        }
        mSharedPreferences = this.getSharedPreferences("YMX_SETTINGS", MODE_PRIVATE);
        mDataManager.onMainActivityCreate(mSharedPreferences);
        mYmxDataService = YmxDataService.getInstance();
    }

    /**
     * Home updates need dataId to equal "service_homefragment" exactly, while session and category
     * updates match any dataId containing their key. Each target is updated only if its fragment
     * currently exists.
     */
    @Override
    public void onReiveServiceNotice(String dataId) {
        super.onReiveServiceNotice(dataId);
        if ("service_homefragment".equals(dataId)) {

            HomeTabFragment homeFragment = (HomeTabFragment) getFragment(R.id.footer_tab_home);
            if (homeFragment != null) {
                homeFragment.isNeedUpdate();
            }
        }

        if (dataId.contains("service_sessionfragment") && mSessionFragment != null) {
            mSessionFragment.isNeedUpdate();
        }

        if (dataId.contains("service_categoryfragment")) {
            CategoryTabFragment categoryFragment = (CategoryTabFragment) getFragment(R.id.footer_tab_kind);
            if (categoryFragment != null) {
                categoryFragment.isNeedUpdate();
            }
        }
    }


    /**
     * Removing all callbacks from mHandler cancels a pending delayed addSessionFragment, so no
     * fragment transaction runs after destruction.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        mDataManager.onMainActivityDestroy(mSharedPreferences);
        EventBus.getDefault().unregister(this);
        YMXApplication.getInstance().stopAppService();
        super.onDestroy();
    }

    public void setHomeTab() {
        onCheckedChanged(R.id.footer_tab_home);
    }

    /**
     * ORDER events toggle the order-tab dot. BONUS events toggle the mine-tab dot and MyFragment's
     * red point, and on a zero count with getIsFeatch true they also clear the home fragment's
     * bonus dot. Events with an empty or other type are ignored. Example: BONUS with number 3
     * shows the dot.
     */
    public void onEventMainThread(OrderListPointTab orderListPoint) {
        int number = orderListPoint.getNumber();
        if (orderPoint != null && !StringUtils.isEmpty(orderListPoint.getType())) {
            if (orderListPoint.getType().equals("ORDER")) {
                if (number > 0) {
                    orderPoint.setVisibility(View.VISIBLE);
                } else {
                    orderPoint.setVisibility(View.GONE);
                }
            } else if (orderListPoint.getType().equals("BONUS")) {
                if (number > 0) {
                    boundPoint.setVisibility(View.VISIBLE);
                    MyFragment myFragment = (MyFragment) getFragment(R.id.footer_tab_mine);
                    if (myFragment != null) {
                        myFragment.showBonusRedPoint(true);
                    }
                } else {
                    if (orderListPoint.getIsFeatch()) {
                        HomeTabFragment homeNewFragment = (HomeTabFragment) getFragment(R.id.footer_tab_home);
                        if (homeNewFragment != null) {
                            homeNewFragment.clearBonusRedPoint();
                        }
                    }
                    MyFragment myFragment = (MyFragment) getFragment(R.id.footer_tab_mine);
                    if (myFragment != null) {
                        myFragment.showBonusRedPoint(false);
                    }
                    boundPoint.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Handles two string events. The description update refreshes the cart text for the home and
     * category pages and removes the sticky copy. The total-price change shows CartManager's
     * formatted price, or hides the label when it is empty.
     */
    public void onEventMainThread(String eventMessage) {
        if (eventMessage != null) {
            if ("event_bus_update_description".equals(eventMessage)) {
                UiUtils.updateCartDescription(this, Constants.PageType.HOME);
                UiUtils.updateCartDescription(this, Constants.PageType.CATEGORY);
                EventBus.getDefault().removeStickyEvent(eventMessage);
            }
            if ("intent.1mxian.cart.total.price.change".equals(eventMessage)) {
                String price = CartManager.getInstance().getFormatTotalPrice();
                if (!StringUtils.isEmpty(price)) {
                    mCartContent.setText(price);
                    mCartContent.setVisibility(View.VISIBLE);
                } else {
                    mCartContent.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears the base class's service map data (passing null) and resets the hot-tips flag.
     */
    public void onEventMainThread(ShowAdSelectChange showAdSelectChange) {
        clearServiceMapData(null);
        IS_FIRST_GET_HOT_TIPS = true;
    }


    /**
     * Keys match those read in onCreate, so tab, overlay flag and session id survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tab_index_key", mTabIndex);
        outState.putBoolean("home_state", mIsHome);
        outState.putString("session_activity_id", mSessionActivityId);
        super.onSaveInstanceState(outState);
    }


    /**
     * Adds the overlay fragment after a 300 ms delay on mHandler; if mHandler is null, nothing is
     * added. An existing mSessionFragment is reused, so its arguments keep the id given when it
     * was created. The home fragment stops its scrolling notice and hides its ad while the overlay
     * covers it.
     */
    public void addSessionFragment(final String id) {

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    if (mSessionFragment == null) {
                        mSessionFragment = new SessionActivityTabFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("home_data", id);
                        mSessionFragment.setArguments(bundle);
                    }

                    transaction.add(R.id.main_activity_container, mSessionFragment);

                    // commitAllowingStateLoss lets the delayed commit go through even if the
                    // activity state has already been saved.
                    transaction.commitAllowingStateLoss();
                    HomeTabFragment homeNewFragment = (HomeTabFragment) getFragment(R.id.footer_tab_home);
                    if (homeNewFragment != null) {
                        homeNewFragment.stopScrollNotice();
                        homeNewFragment.showHomeAd(false);
                    }
                }
            }, 300);
        }
    }

    /**
     * Clears the session service data, removes and forgets the overlay fragment, and lets the home
     * fragment resume its marquee and ad. An empty transaction is still committed when no overlay
     * exists.
     */
    public void hideSessionFragment() {
        clearServiceMapData("service_sessionfragment");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mSessionFragment != null) {
            transaction.remove(mSessionFragment);
            mSessionFragment = null;
        }
        transaction.commitAllowingStateLoss();
        HomeTabFragment homeNewFragment = (HomeTabFragment) getFragment(R.id.footer_tab_home);
        if (homeNewFragment != null) {
            homeNewFragment.comeBackUpdateMarquee();
            homeNewFragment.showHomeAd(true);
        }
    }

    /**
     * Looks up an attached tab fragment by a tag equal to its class name; findFragmentByTag
     * returns null when none is attached.
     */
    public Fragment getFragment(int res) {
        Class<? extends Fragment> clz = getPrimaryFragmentClass(res);
        return mFragmentManager.findFragmentByTag(clz.getName());
    }

    /**
     * Opens the session overlay. Example with a bottom bar 150 px high and a mask 300 px high: the
     * bar slides down 150 px and the mask 450 px, and the cart bar slides down by its own height,
     * all over 50 ms. Meanwhile the container slides in from the right edge over 100 ms. When the
     * bar's slide ends, the cart-detail layout rises from its own height to 0. Heights are read at
     * call time, so an unmeasured view gives 0 and does not move.
     */
    public void showActivityUI(String id) {
        addSessionFragment(id);
        // Set before the animations finish, so back-key and onNewIntent checks see the overlay as
        // open at once.
        mIsHome = false;
        mActivityLayout.setVisibility(View.VISIBLE);
        int px = mBottomBar.getHeight();
        int width = mActivityLayout.getWidth();
        int maskHeight = mMaskLayout.getHeight() + px;
        int CartHeight = mCartLayout.getHeight();
        ObjectAnimator animatorBar = animatorUtils.translateY(mBottomBar, 0, px, 50, null);
        ObjectAnimator animatorMask = animatorUtils.translateY(mMaskLayout, 0, maskHeight, 50, null);
        ObjectAnimator animatorCart = animatorUtils.translateY(mCartLayout, 0, CartHeight, 50, null);
        ObjectAnimator animatorActivity = animatorUtils.translateX(mActivityLayout, width, 0, 100, null);

        animatorBar.addListener(new LayerEnableAnimatorListenerAdapter(mBottomBar) {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                ObjectAnimator animatorCartDetail = animatorUtils.translateY(mCartDetailLayout, mCartDetailLayout.getHeight(), 0, 50, null);
                mCartDetailLayout.setVisibility(View.VISIBLE);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(animatorCartDetail);
                set.start();

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorBar, animatorMask, animatorCart, animatorActivity);
        set.start();
    }

    /**
     * Same transitions as showActivityUI with zero durations, except that the cart-detail rise
     * still takes 50 ms; the end listener still fires, so the cart-detail layout appears.
     */
    public void showActivityUINoAnimation(String id) {
        addSessionFragment(id);
        mIsHome = false;
        mActivityLayout.setVisibility(View.VISIBLE);
        int px = mBottomBar.getHeight();
        int width = mActivityLayout.getWidth();
        int maskHeight = mMaskLayout.getHeight() + px;
        int CartHeight = mCartLayout.getHeight();
        ObjectAnimator animatorBar = animatorUtils.translateY(mBottomBar, 0, px, 0, null);
        ObjectAnimator animatorMask = animatorUtils.translateY(mMaskLayout, 0, maskHeight, 0, null);
        ObjectAnimator animatorCart = animatorUtils.translateY(mCartLayout, 0, CartHeight, 0, null);
        ObjectAnimator animatorActivity = animatorUtils.translateX(mActivityLayout, width, 0, 0, null);

        animatorBar.addListener(new LayerEnableAnimatorListenerAdapter(mBottomBar) {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator animatorCartDetail = animatorUtils.translateY(mCartDetailLayout, mCartDetailLayout.getHeight(), 0, 50, null);
                mCartDetailLayout.setVisibility(View.VISIBLE);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animatorCartDetail);
                set.start();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorBar, animatorMask, animatorCart, animatorActivity);
        set.start();
    }

    /**
     * Reverses showActivityUI: the container slides out to the right over 100 ms while the
     * cart-detail layout drops over 50 ms. The drop's end brings back the bar, mask and cart and
     * hides the detail layout. The slide-out's end marks home, removes the overlay fragment and
     * refreshes the home cart description.
     */
    public void hideActivityUI() {
        int width = mActivityLayout.getWidth();

        ObjectAnimator animatorActivity = animatorUtils.translateX(mActivityLayout, 0, width, 100, null);
        ObjectAnimator animatorCartDetail = animatorUtils.translateY(mCartDetailLayout, 0,
                mCartDetailLayout.getHeight(), 50, null);
        animatorActivity.addListener(new LayerEnableAnimatorListenerAdapter(mActivityLayout) {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Blocks onKeyUp from starting another hide until this one has finished.
                mIsBackAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsBackAnimating = false;
                mIsHome = true;
                hideSessionFragment();
                UiUtils.updateCartDescription(YMXMainActivity.this, Constants.PageType.HOME);
            }
        });

        animatorCartDetail.addListener(new LayerEnableAnimatorListenerAdapter(mBottomBar) {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                int px = mBottomBar.getHeight();

                int maskHeight = mMaskLayout.getHeight() + px;
                int CartHeight = mCartLayout.getHeight();
                ObjectAnimator animatorBar = animatorUtils.translateY(mBottomBar, px, 0, 50, null);
                ObjectAnimator animatorMask = animatorUtils.translateY(mMaskLayout, maskHeight, 0, 50, null);
                ObjectAnimator animatorCart = animatorUtils.translateY(mCartLayout, CartHeight, 0, 50, null);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animatorBar, animatorMask, animatorCart);
                set.start();

                mCartDetailLayout.setVisibility(View.GONE);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorActivity, animatorCartDetail);
        set.start();
    }

    /**
     * Zero-duration form of hideActivityUI; the end listeners still run, so mIsHome, the overlay
     * fragment and the bar positions are updated the same way.
     */
    public void hideActivityUINoAnimation() {
        int width = mActivityLayout.getWidth();
        ObjectAnimator animatorActivity = animatorUtils.translateX(mActivityLayout, 0, width, 0, null);
        ObjectAnimator animatorCartDetail = animatorUtils.translateY(mCartDetailLayout, 0,
                mCartDetailLayout.getHeight(), 0, null);
        animatorActivity.addListener(new LayerEnableAnimatorListenerAdapter(mActivityLayout) {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsBackAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsBackAnimating = false;
                mIsHome = true;
                hideSessionFragment();
                UiUtils.updateCartDescription(YMXMainActivity.this, Constants.PageType.HOME);

            }
        });

        animatorCartDetail.addListener(new LayerEnableAnimatorListenerAdapter(mBottomBar) {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                int px = mBottomBar.getHeight();

                int maskHeight = mMaskLayout.getHeight() + px;
                int CartHeight = mCartLayout.getHeight();
                ObjectAnimator animatorBar = animatorUtils.translateY(mBottomBar, px, 0, 0, null);
                ObjectAnimator animatorMask = animatorUtils.translateY(mMaskLayout, maskHeight, 0, 0, null);
                ObjectAnimator animatorCart = animatorUtils.translateY(mCartLayout, CartHeight, 0, 0, null);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animatorBar, animatorMask, animatorCart);
                set.start();
                mCartDetailLayout.setVisibility(View.GONE);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorActivity, animatorCartDetail);
        set.start();
    }

    /**
     * Lets callers supply the city used to label the home page-view event.
     */
    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }

    public ImageView getmCartView() {
        return mCartView;
    }

    public ImageView getCartDetailViewHide() {
        return mCartDetailIcon;
    }

}
