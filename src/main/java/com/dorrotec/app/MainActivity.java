/*
 * Runs the shop's home screen. After setting up SDKs and views, it loads the app config and then
 * resolves a delivery address: a saved address for a logged-in user, otherwise the device location
 * reverse-geocoded. It then fetches the store for that address and shows its sections and goods in
 * two linked lists. State is shared through the DataManager singleton under string keys such as
 * "ymx_token", "ymx_current_address" and "ymx_current_store", which child screens can change.
 * onActivityResult compares these keys with values recorded before a child screen opened to decide
 * whether to relocate, refetch or do nothing. Loading, locating-failed, cannot-deliver and content
 * panels are switched together so that one of them ends up showing.
 */
package com.dorrotec.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baoyz.widget.PullRefreshLayout;
import com.crashlytics.android.Crashlytics;
import com.igexin.sdk.PushManager;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.dorrotec.app.address.ShortAddress;
import com.dorrotec.app.address.ShowAddressesActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.CartView;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.common.YmxActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.BannersView;
import com.dorrotec.app.goods.GoodsView;
import com.dorrotec.app.goods.GoodsViewModel;
import com.dorrotec.app.goods.SectionItemView;
import com.dorrotec.app.location.LocationProvider;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.PullMessage;
import com.dorrotec.app.model.Section;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.model.User;
import com.dorrotec.app.order.ConfirmOrderActivity;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.GuidelinesView;
import com.dorrotec.app.ui.PullMessageView;
import com.dorrotec.app.user.UserInfoActivity;
import com.dorrotec.app.util.GlobalLayoutUtils;
import com.dorrotec.app.util.ObservableUtils;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainActivity extends YmxActivity {

    /**
     * These fields are package-private because the generated injector in the same package assigns
     * them directly.
     */
    @InjectView(R.id.section_list)
    ListView mSectionListView;

    @InjectView(R.id.goods_list)
    ListView mGoodsItemListView;

    @InjectView(R.id.refresh_layout)
    PullRefreshLayout mRefreshLayout;

    @InjectView(R.id.welcome_img)
    ImageView mWelcomeImage;

    @InjectView(R.id.cart_view)
    CartView mCartView;

    @InjectView(R.id.address_text)
    TextView mAddressText;

    @InjectView(R.id.user_icon)
    ImageView mUserIcon;

    @InjectView(R.id.main_frame)
    FrameLayout mMainFrame;

    @InjectView(R.id.content_frame)
    FrameLayout mContentFrame;

    @InjectView(R.id.loading_view)
    LinearLayout mLoadingView;

    @InjectView(R.id.cannot_deliver_view)
    LinearLayout mCannotDeliverView;

    @InjectView(R.id.locating_failed_view)
    LinearLayout mLocatingFailedView;

    @InjectView(R.id.show_delivery_zone_button)
    TextView mShowDeliveryZoneButton;

    @InjectView(R.id.cannot_deliver_text)
    TextView mCannotDeliverText;

    @InjectView(R.id.loading_text)
    TextView mLoadingText;

    @InjectView(R.id.guidelines_view)
    GuidelinesView mGuidelinesView;

    private LocationProvider mLocationProvider;
    private GeoCoder mBaiduGeoCoder;
    private SharedPreferences mSharedPreferences;
    private YmxDataService mYmxDataService;
    private DataManager mDataManager;
    private CartManager mCartManager;

    /**
     * Id of the section whose goods are listed, or -1 for none. onStoreFetched keeps it across
     * refetches while the new store still has that section.
     */
    private int mSelectedSectionId;
    /**
     * Login state recorded just before a child activity starts; onActivityResult compares it with
     * the current token to detect a login or logout on that screen.
     */
    private boolean mHasToken;
    /**
     * Kept in a field so a second back press can check whether the same toast is still on screen.
     */
    private Toast mBackPressedToast;

    /**
     * The address the displayed store was fetched for. onActivityResult compares its poiId with
     * the DataManager's current address to see whether a refetch is needed.
     */
    private Address mCurrentAddress;
    /**
     * Both subscriptions are kept so that starting a new request cancels any pending one, and
     * onDestroy can cancel whatever is still running.
     */
    private Subscription mFetchStoreSubscription;
    private Subscription mLocatingSubscription;

    /**
     * Becomes true only when a pull message response arrives. Until then, including after a failed
     * request, each checkAndDealPullMessage call asks again.
     */
    private boolean mIsPullMessageChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDKs are initialised before setupMemberVariables, which creates the GeoCoder and
        // LocationProvider. Member variables must exist before registerPushToken and setupViews,
        // because both use mDataManager, mYmxDataService and mCartManager.
        setupSdks();
        setupMemberVariables();
        registerPushToken();
        setupViews();
        // The welcome fade runs only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) showWelcomeImage();
        // The flag is unboxed straight from DataManager, so this key must already hold a Boolean
        // when onCreate reaches this line.
        if (!(Boolean) mDataManager.get("ymx_has_shown_guidelines_1.2.0")) {
            showGuidelines();
        }
        fetchData();
    }

    private void showWelcomeImage() {
        mWelcomeImage.setVisibility(View.VISIBLE);
        mMainFrame.setAlpha(0);
        // The interval equals the total time, so onTick does nothing useful and onFinish starts
        // the fade after 1.5 seconds.
        new CountDownTimer(1500, 1500) {
            @Override
            public void onTick(long k) {
            }

            @Override
            public void onFinish() {
                // The animated value runs from 0 to 1 over 500 ms and cross-fades the two layers.
                // For example, at 0.25 the main frame has alpha 0.25 and the welcome image 0.75.
                ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
                va.setDuration(500);
                va.setInterpolator(new AccelerateInterpolator());
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator ValueAnimator) {
                        float value = (Float) ValueAnimator.getAnimatedValue();
                        mMainFrame.setAlpha(value);
                        mWelcomeImage.setAlpha(1 - value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Setting the faded image to GONE at the end removes it from layout and
                        // touch handling instead of leaving a transparent overlay.
                        mWelcomeImage.setVisibility(View.GONE);
                    }
                });
                va.start();
            }
        }.start();
    }

    private void showGuidelines() {
        mGuidelinesView.setVisibility(View.VISIBLE);
        mGuidelinesView.setListener(new GuidelinesView.Listener() {
            @Override
            public void onCompleteButtonClicked() {

                // Set the flag so that the view won't be shown again.
                mDataManager.put("ymx_has_shown_guidelines_1.2.0", true);
                // The flag is also written straight to preferences, so it is stored even without
                // DataManager saving its own copy.
                mSharedPreferences.edit().putBoolean("ymx_has_shown_guidelines_1.2.0", true).apply();

                // Fade away.
                ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
                // Uses the same 500 ms cross-fade as the welcome image, this time between the
                // guidelines view and the main frame.
                va.setDuration(500);
                va.setInterpolator(new AccelerateInterpolator());
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator ValueAnimator) {
                        float value = (Float) ValueAnimator.getAnimatedValue();
                        mMainFrame.setAlpha(value);
                        mGuidelinesView.setAlpha(1 - value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mGuidelinesView.setVisibility(View.GONE);
                    }
                });
                va.start();
            }
        });
    }

    private void setupSdks() {
        // Update checks, crash reporting, encrypted analytics, online config, push and the map SDK
        // are each started once per activity creation.
        UmengUpdateAgent.update(this);
        Fabric.with(this, new Crashlytics());
        MobclickAgent.enableEncrypt(true);
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        PushManager.getInstance().initialize(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
    }

    private void setupMemberVariables() {
        mDataManager = DataManager.getInstance();
        try {
            // The version name, version code and install channel are published to DataManager. If
            // the package lookup throws NameNotFoundException, it is ignored and these keys stay
            // unset.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            mDataManager.put("ymx_version_name", versionName);
            mDataManager.put("ymx_version_code", versionCode);
            mDataManager.put("ymx_install_channel", channel);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        mSharedPreferences = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // Hands the preferences to DataManager on create; onDestroy makes the matching
        // onMainActivityDestroy call with the same object.
        mDataManager.onMainActivityCreate(mSharedPreferences);
        mYmxDataService = YmxDataService.getInstance();
        mLocationProvider = new LocationProvider(this);
        mBaiduGeoCoder = GeoCoder.newInstance();
        mCartManager = CartManager.getInstance();
        // -1 marks that no section has been chosen yet; onStoreFetched then selects the first
        // section.
        mSelectedSectionId = -1;
    }

    private void fetchData() {
        showLoadingView("加载中...");
        // The config value itself is not read here; a successful load only decides the next step.
        // With a token, the user's saved addresses are loaded; without one, the device is located.
        // Any failure shows the retry dialog, which runs fetchData again.
        mYmxDataService.getAppConfig(true).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<AppConfig>() {
                    @Override
                    public void call(AppConfig appConfig) {
                        String token = (String) mDataManager.get("ymx_token");
                        if (token != null) {
                            checkAndDealPullMessage();
                            fetchUserAndAddresses();
                        } else {
                            startLocatingCurrentAddress();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        UiUtils.toastError(MainActivity.this, throwable);
                        showFetchDataErrorUi();
                    }
                });
    }

    private void fetchUserAndAddresses() {
        // The user request runs first. flatMap discards the user and chains the address request,
        // so a failure of either reaches the same error handler.
        mYmxDataService.getCurrentUser(false)
                .flatMap(new Func1<User, Observable<List<Address>>>() {
                    @Override
                    public Observable<List<Address>> call(User ignored) {
                        return mYmxDataService.getAddresses(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Address>>() {
                    @Override
                    public void call(List<Address> addresses) {
                        mDataManager.put("ymx_addresses", addresses);
                        Integer addressId = (Integer) mDataManager.get("ymx_address_id");
                        if (addressId != null) {
                            for (Address address : addresses) {
                                // If the stored address id is among the returned addresses, that
                                // address becomes current and its store is fetched. For example, a
                                // stored id of 7 with addresses [3, 7] selects 7. A stored id with
                                // no match is cleared along with the current address, and the
                                // device is located instead.
                                if (address.id == addressId) {
                                    mDataManager.put("ymx_current_address", address);
                                    fetchStore(true);
                                    return;
                                }
                            }
                            // can't find address if reach here.
                            mDataManager.remove("ymx_address_id");
                            mDataManager.remove("ymx_current_address");
                            startLocatingCurrentAddress();
                        } else {
                            startLocatingCurrentAddress();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        UiUtils.toastError(MainActivity.this, throwable);
                        showFetchDataErrorUi();
                    }
                });
    }

    private void showLoadingView(String text) {
        mContentFrame.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingText.setText(text);
        mCannotDeliverView.setVisibility(View.GONE);
        mLocatingFailedView.setVisibility(View.GONE);
    }

    private void startLocatingCurrentAddress() {
        // Both pending requests are cancelled first, so a late location or store result from an
        // earlier attempt cannot overwrite this one.
        ObservableUtils.unsubscribe(mLocatingSubscription);
        ObservableUtils.unsubscribe(mFetchStoreSubscription);
        showLoadingView("定位中...");
        // The location lookup is subscribed on a new thread; results and errors are delivered on
        // the main thread, where views are touched.
        mLocatingSubscription = mLocationProvider.getReverseGeoCode(mBaiduGeoCoder)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReverseGeoCodeResult>() {
                    @Override
                    public void call(final ReverseGeoCodeResult reverseGeoCodeResult) {
                        // A null result, a null POI list or an empty POI list all count as a
                        // failed location and show the manual-address prompt.
                        if (reverseGeoCodeResult == null || reverseGeoCodeResult.getPoiList() == null
                                || reverseGeoCodeResult.getPoiList().isEmpty()) {
                            showLocatingFailedUi();
                        } else {
                            // The first POI becomes the current address. It is wrapped as a
                            // ShortAddress, which fetchStore tells apart from a saved address by
                            // its type.
                            final PoiInfo poiInfo = reverseGeoCodeResult.getPoiList().get(0);
                            ShortAddress shortAddress = new ShortAddress(poiInfo, poiInfo.location);
                            mDataManager.put("ymx_current_address", shortAddress);
                            // With no token, checkAndDealPullMessage uses the address just stored
                            // for its location-based request.
                            checkAndDealPullMessage();
                            fetchStore(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        UiUtils.toastError(MainActivity.this, throwable);
                        showFetchDataErrorUi();
                    }
                });
    }

    /**
     * Pull-to-refresh passes false, so the content stays visible under the refresh spinner instead
     * of being replaced by the loading panel.
     */
    private void fetchStore(boolean showLoadingView) {
        if (showLoadingView) showLoadingView("加载中...");
        // Callers must have stored a current address; its poiName becomes the title text.
        Address address = (Address) mDataManager.get("ymx_current_address");
        mCurrentAddress = address;
        mAddressText.setText(address.poiName);
        mAddressText.setVisibility(View.VISIBLE);
        Observable<Store> observable;
        // A located ShortAddress is queried by latitude and longitude, parsed from strings with
        // Double.valueOf, together with its poiId. A saved address is queried by its numeric id
        // sent as a string.
        if (address instanceof ShortAddress) {
            LatLng location = new LatLng(Double.valueOf(address.latitude), Double.valueOf(address.longitude));
            observable = mYmxDataService.getStoreByLatLon(location, address.poiId);
        } else {
            observable = mYmxDataService.getStoreByAddressId(String.valueOf(address.id));
        }
        // The previous store request is cancelled, so only the latest address's store can reach
        // onStoreFetched.
        ObservableUtils.unsubscribe(mFetchStoreSubscription);
        mFetchStoreSubscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Store>() {
                    @Override
                    public void call(Store store) {
                        mDataManager.put("ymx_current_store", store);
                        mContentFrame.setVisibility(View.VISIBLE);
                        onStoreFetched();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure, only a toast appears and the refresh spinner stops; the
                        // panels keep whatever state they had.
                        UiUtils.toastError(MainActivity.this, throwable);
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void showFetchDataErrorUi() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        fetchData();
                        break;
                    default:
                        break;
                }
            }
        };
        // The dialog cannot be dismissed by back or by tapping outside it. Its only button
        // restarts the whole chain from the app config.
        new AlertDialog.Builder(this).setMessage("网络请求失败，请再试一次。")
                .setNeutralButton("重试", dialogClickListener)
                .setCancelable(false)
                .show();
    }

    private void showLocatingFailedUi() {
        mLocatingFailedView.setVisibility(View.VISIBLE);
        mContentFrame.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mCannotDeliverView.setVisibility(View.GONE);
        // The title text becomes a prompt; tapping it opens the address chooser via
        // onAddressTextClicked.
        mAddressText.setText("请手动选择收货地址");
        mAddressText.setVisibility(View.VISIBLE);
    }

    private void registerPushToken() {
        String pushToken = PushManager.getInstance().getClientid(getApplicationContext());
        String sessionToken = (String) mDataManager.get("ymx_token");
        // Registration runs only when both the push client id and the session token are non-empty.
        // Its result and any error are ignored.
        if (!Strings.isNullOrEmpty(pushToken) && !Strings.isNullOrEmpty(sessionToken)) {
            mYmxDataService.registerPushToken(pushToken, sessionToken)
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

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, so the user icon badge and the goods
        // quantities reflect changes made on child screens.
        fetchUser();
        onGoodsQuantityChanged();
    }

    private void fetchUser() {
        mYmxDataService.getCurrentUser(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        // On success the icon is chosen by getUserIcon from the user stored in
                        // DataManager. On failure, the plain icon without a badge is used.
                        mUserIcon.setImageResource(getUserIcon());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mUserIcon.setImageResource(R.drawable.titlebar_icon_me);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any running refresh spinner when the screen is hidden.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cancelled before the GeoCoder is destroyed, since the location request
        // uses that GeoCoder.
        ObservableUtils.unsubscribe(mLocatingSubscription);
        ObservableUtils.unsubscribe(mFetchStoreSubscription);
        mDataManager.onMainActivityDestroy(mSharedPreferences);
        mBaiduGeoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If the cart list is open, back only closes it. Otherwise the first press shows the
        // toast, and a second press while that toast is still on screen cancels it and leaves.
        if (mCartView.isCartShown()) {
            mCartView.hideCartList();
        } else {
            if (mBackPressedToast == null) {
                mBackPressedToast = Toast.makeText(this, "再按一次退出一米鲜", Toast.LENGTH_SHORT);
            }
            if (mBackPressedToast.getView() != null && mBackPressedToast.getView().isShown()) {
                mBackPressedToast.cancel();
                super.onBackPressed();
            } else {
                mBackPressedToast.show();
            }
        }
    }

    private void setupViews() {
        // setContentView must come before ButterKnife.inject, or the injector would not find the
        // views by id.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.common_background_grey));
        setContentView(R.layout.main_activity);
        ButterKnife.inject(this);

        CartView.Adapter cartViewAdapter = new CartView.Adapter() {
            @Override
            public void onButtonClicked() {
                // Records login state before opening order confirmation under request code 28, so
                // onActivityResult can tell whether the user logged in there.
                mHasToken = mDataManager.get("ymx_token") != null;
                startActivityForResult(new Intent(MainActivity.this, ConfirmOrderActivity.class), 28);
            }

            @Override
            public BaseAdapter getCartListAdapter() {
                return mCartManager.getGoodsAdapter(MainActivity.this);
            }
        };

        mCartView.setAdapter(cartViewAdapter);
        // The cart manager keeps a reference to the cart view so it can update it when quantities
        // change.
        mCartManager.setCartView(mCartView);

        // Adds an empty footer one bar_height tall at the end of the goods list. It is added
        // before any adapter is set, as older ListView versions require.
        View footerView = new View(this);
        int barHeight = getResources().getDimensionPixelSize(R.dimen.bar_height);
        footerView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        mGoodsItemListView.addFooterView(footerView);

        final int colorOrange = getResources().getColor(R.color.ymx_orange);
        mRefreshLayout.setColorSchemeColors(colorOrange, colorOrange, colorOrange, colorOrange);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh refetches the store for the current address without re-locating.
                fetchStore(false);
            }
        });
    }

    @OnClick(R.id.user_icon)
    public void onUserIconClicked(ImageView icon) {
        // The same login snapshot is taken before the user info screen opens under request code
        // 29.
        mHasToken = mDataManager.get("ymx_token") != null;
        startActivityForResult(new Intent(this, UserInfoActivity.class), 29);
    }

    @OnClick(R.id.address_text)
    public void onAddressTextClicked(TextView view) {
        mHasToken = mDataManager.get("ymx_token") != null;
        // Opens the address list under request code 25; the mode extra is passed through
        // unchanged.
        startActivityForResult(new Intent(this, ShowAddressesActivity.class).putExtra("extra_mode", 2), 25);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There are three cases. If login state changed on the child screen, the store is
        // refetched, or the device is relocated when no address remains. If the order screen
        // returned result code 10, the store is refetched. Otherwise a refetch happens only when
        // the current address's poiId differs from the one the store was fetched for. This runs
        // for every request code and result, including a cancelled child screen.
        if (mHasToken != (mDataManager.get("ymx_token") != null)) {
            if (mDataManager.get("ymx_current_address") == null) {
                startLocatingCurrentAddress();
            } else {
                fetchStore(true);
            }
        } else if (requestCode == 28 && resultCode == 10) {
            fetchStore(true);
        } else {
            Address newAddress = (Address) mDataManager.get("ymx_current_address");
            // The empty branch is the case where the poiId is unchanged, so the displayed store is
            // kept as is.
            if (mCurrentAddress != null && newAddress != null && mCurrentAddress.poiId.equals(newAddress.poiId)) {
            } else {
                // Cart buttons stay disabled until onStoreFetched re-enables them for the new
                // store.
                mCartView.setAllButtonsEnabled(false);
                if (mDataManager.get("ymx_current_address") == null) {
                    startLocatingCurrentAddress();
                } else {
                    fetchStore(true);
                }
            }
        }
    }

    public void onGoodsQuantityChanged() {
        // Only list rows currently attached are updated. The footer view and banner rows fail the
        // instanceof check and are skipped.
        for (int i = 0; i < mGoodsItemListView.getChildCount(); ++i) {
            View child = mGoodsItemListView.getChildAt(i);
            if (child instanceof GoodsView) {
                GoodsView v = (GoodsView) child;
                v.setQuantity(mCartManager.getQuantity(v.getGoodsItemId()));
            }
        }
    }

    private void onStoreFetched() {
        mRefreshLayout.setRefreshing(false);
        Store store = (Store) mDataManager.get("ymx_current_store");
        // The cart manager gets the sections first, because refreshGoodsListView builds its rows
        // from the cart manager's view models.
        mCartManager.setStoreSections(store.sections);
        // The selection is kept if the new store still has that section; otherwise it moves to the
        // first section. For example, selected 5 with new sections [3, 7] becomes 3. A store with
        // no sections sets -1, which clears the goods list and shows the cannot-deliver panel.
        if (store.sections.size() != 0) {
            boolean sectionExists = false;
            for (Section section : store.sections) {
                if (section.id == mSelectedSectionId) {
                    sectionExists = true;
                    break;
                }
            }
            if (mSelectedSectionId == -1 || !sectionExists) {
                mSelectedSectionId = store.sections.get(0).id;
            }
        } else {
            mSelectedSectionId = -1;
        }
        refreshGoodsListView();
        // A new adapter is set on every fetch; it reads the store from DataManager each time, so
        // the section rows follow the latest store.
        mSectionListView.setAdapter(new SectionListViewAdapter());
        if (store.sections.size() == 0) {
            showCannotDeliverView();
        } else {
            mContentFrame.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mLocatingFailedView.setVisibility(View.GONE);
            mCannotDeliverView.setVisibility(View.GONE);
        }
        // Re-enables the cart buttons that onActivityResult may have disabled while the address
        // changed.
        mCartView.setAllButtonsEnabled(true);
    }

    private void showCannotDeliverView() {
        // The store is captured as final so the delivery-zone click handler opens the URL of the
        // store shown at that time.
        final Store store = (Store) mDataManager.get("ymx_current_store");
        mContentFrame.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLocatingFailedView.setVisibility(View.GONE);
        mCannotDeliverView.setVisibility(View.VISIBLE);
        // The cannot-deliver text is replaced only when the store supplies one; otherwise the view
        // keeps its existing text.
        if (!Strings.isNullOrEmpty(store.cannotDeliverText)) {
            mCannotDeliverText.setText(store.cannotDeliverText);
        }
        // The delivery-zone button appears only when the store has a URL, and it opens that URL in
        // WebViewActivity.
        if (Strings.isNullOrEmpty(store.deliveryZoneUrl)) {
            mShowDeliveryZoneButton.setVisibility(View.GONE);
        } else {
            mShowDeliveryZoneButton.setVisibility(View.VISIBLE);
            mShowDeliveryZoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("extra_url", store.deliveryZoneUrl);
                    startActivity(intent);
                }
            });
        }
    }

    private void onSectionClicked(SectionItemView view) {
        // Tapping the section that is already selected does nothing. The old row is un-highlighted
        // only if it is currently attached; a detached row gets the right state from getView when
        // it is next bound.
        if (mSelectedSectionId != view.getSectionId()) {
            SectionItemView oldView = findSectionItemView(mSelectedSectionId);
            if (oldView != null) oldView.setClicked(false);
            view.setClicked(true);
            mSelectedSectionId = view.getSectionId();
            refreshGoodsListView();
        }
    }

    private void refreshGoodsListView() {
        // A selection of -1 removes the adapter, leaving the goods list empty apart from its
        // footer.
        BaseAdapter adapter = (mSelectedSectionId == -1)
                ? null
                : new GoodsItemListViewAdapter(mCartManager.getViewModels(mSelectedSectionId));
        mGoodsItemListView.setAdapter(adapter);
    }

    private SectionItemView findSectionItemView(int sectionId) {
        // Only attached children are scanned, and every child is cast to SectionItemView, so the
        // section list must contain no other kind of view.
        for (int i = 0; i < mSectionListView.getChildCount(); ++i) {
            SectionItemView v = (SectionItemView) mSectionListView.getChildAt(i);
            if (v.getSectionId() == sectionId) {
                return v;
            }
        }
        return null;
    }

    /**
     * Lists one section's rows: a banner row for any model that has banners, and a goods row for
     * every other model.
     */
    private class GoodsItemListViewAdapter extends BaseAdapter {
        private List<GoodsViewModel> mGoodsViewModels;

        public GoodsItemListViewAdapter(List<GoodsViewModel> goodsViewModels) {
            // The adapter works on its own list, so later changes to the list it was given do not
            // change its row count.
            mGoodsViewModels = new ArrayList<>(goodsViewModels);
        }

        @Override
        public int getCount() {
            return mGoodsViewModels.size();
        }

        @Override
        public GoodsViewModel getItem(int position) {
            return mGoodsViewModels.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Because there are two view types, ListView only hands back a recycled view of the
            // same type, which keeps the casts in the two helpers below valid.
            return getItemViewType(position) == 0 ? getBannersView(position, convertView) : getGoodsView(position, convertView);
        }

        private View getBannersView(final int position, View convertView) {
            final BannersView bannersView;
            if (convertView == null) {
                bannersView = new BannersView(MainActivity.this);
            } else {
                bannersView = (BannersView) convertView;
            }
            // Binding the banners waits for layout to finish, while the image ratio is applied
            // immediately.
            GlobalLayoutUtils.runAfterLayout(bannersView, new Runnable() {
                @Override
                public void run() {
                    bannersView.bind(getItem(position).banners);
                }
            });
            bannersView.setImageRatio(getItem(position).bannersRatio);
            return bannersView;
        }

        private View getGoodsView(int position, View convertView) {
            GoodsView goodsView;
            if (convertView == null) {
                goodsView = new GoodsView(MainActivity.this);
                goodsView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                goodsView = (GoodsView) convertView;
            }
            goodsView.bind(getItem(position).goods);
            // Every bound goods view is registered with the cart manager, including recycled views
            // that were rebound to a different item.
            mCartManager.registerGoodsItemPresenter(goodsView);
            return goodsView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled, this makes no row selectable or clickable as a list item.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the row positions, and the adapter is replaced whenever the row set changes.
            return true;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a banner row and type 1 is a goods row, matching getViewTypeCount.
            return getItem(position).banners != null ? 0 : 1;
        }
    }

    private class SectionListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when no store has been stored, so the list can exist before the first
            // fetch.
            Store store = (Store) mDataManager.get("ymx_current_store");
            return store == null ? 0 : store.sections.size();
        }

        @Override
        public Section getItem(int position) {
            return ((Store) mDataManager.get("ymx_current_store")).sections.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new SectionItemView(MainActivity.this);
                // One click listener, created with the adapter, is shared by every row view this
                // adapter creates.
                convertView.setOnClickListener(mClickListener);
            }
            SectionItemView itemView = (SectionItemView) convertView;
            Section section = getItem(position);
            itemView.init(section.name, section.subTitle, section.id);
            // Highlighting is reset on every bind, so a recycled row does not keep the highlight
            // of the section it showed before.
            itemView.setClicked(section.id == mSelectedSectionId);
            return itemView;
        }

        private View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSectionClicked((SectionItemView) v);
            }
        };
    }

    public int getUserIcon() {
        // The unfinished-order badge takes priority over the coupon badge. For example, a user
        // with 2 unfinished orders and a new bonus gets the order badge.
        return shouldShowOrderBadge() ? R.drawable.icon_me_badge : shouldShowCouponBadge() ? R.drawable.icon_me_badge_discount : R.drawable.titlebar_icon_me;
    }

    private boolean shouldShowOrderBadge() {
        User user = (User) mDataManager.get("ymx_current_user");
        return user != null && user.unfinishedOrderCount > 0;
    }

    private boolean shouldShowCouponBadge() {
        User user = (User) mDataManager.get("ymx_current_user");
        // A coupon badge shows when the user's latest bonus id is above the last checked id. The
        // stored key, spelled as it is, must hold an Integer.
        return user != null && user.latestBonusId > (int) mDataManager.get("lastest_checked_bonus_id");
    }

    public void checkAndDealPullMessage() {
        // Returns early once a message response has been handled, so each activity instance shows
        // at most one pull message.
        if (mIsPullMessageChecked) {
            return;
        }

        Observable<PullMessage> messageObservable = null;
        String token = (String) mDataManager.get("ymx_token");
        Address address = (Address) mDataManager.get("ymx_current_address");
        // The token takes priority. Without a non-empty token, the current address's longitude and
        // latitude are used; with neither, no request is made.
        if (!TextUtils.isEmpty(token)) {
            messageObservable = mYmxDataService.getPullMessageByToken(token);
        } else if (address != null) {
            messageObservable = mYmxDataService.getPullMessageByLocation(address.longitude, address.latitude);
        }
        if (messageObservable != null) {
            messageObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PullMessage>() {
                @Override
                public void call(PullMessage pullMessage) {
                    dealPullMessage(pullMessage);
                }
            }, new Action1<Throwable>() {
                // Errors are ignored, which leaves the checked flag false so the next call tries
                // again.
                @Override
                public void call(Throwable throwable) {
                }
            });
        }
    }

    private void dealPullMessage(final PullMessage pullMessage) {
        // The flag is set even when the message is then skipped, so no further request is made.
        mIsPullMessageChecked = true;
        int preMessageId = (int) mDataManager.get("last_read_pull_message_id");
        // Only a message whose numeric id is above the last read id is shown. For example, with 12
        // stored, "12" is skipped, while "13" is shown and 13 is stored. A null message or one
        // with an empty id is skipped.
        if (pullMessage == null || TextUtils.isEmpty(pullMessage.id) || Integer.parseInt(pullMessage.id) <= preMessageId) {
            return;
        }
        mDataManager.put("last_read_pull_message_id", Integer.parseInt(pullMessage.id));
        final PullMessageView pullMessageView = new PullMessageView(this);
        // The message view is added over the main frame, and the confirm action removes it.
        mMainFrame.addView(pullMessageView);
        PullMessageView.PullViewClickCallBack pullViewClickCallBack = new PullMessageView.PullViewClickCallBack();
        pullViewClickCallBack.mOnConfirmTextClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainFrame.removeView(pullMessageView);
            }
        };
        // The check action is set only when the message has a URL; it closes the view and opens
        // the URL in WebViewActivity.
        if (!TextUtils.isEmpty(pullMessage.url)) {
            pullViewClickCallBack.mOnCheckTextClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMainFrame.removeView(pullMessageView);
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("extra_url", pullMessage.url);
                    startActivity(intent);
                }
            };
        }
        pullMessageView.bind(pullMessage, pullViewClickCallBack);
    }
}
