package com.dorrotec.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.CategoryShowMessage;
import com.dorrotec.app.EventBusDomain.HomeDataLocatedStatus;
import com.dorrotec.app.EventBusDomain.OrderListPointTab;
import com.dorrotec.app.EventBusDomain.PlusMinusIconMessage;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.YMXApplication;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.adapter.HomeListViewAdapter;
import com.dorrotec.app.address.ChooseAddressOrStoreActivity;
import com.dorrotec.app.address.ShortAddress;
import com.dorrotec.app.address.SwitchAddressOrStoreActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.location.LocatedListener;
import com.dorrotec.app.location.LocationProvider;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AdvertInfo;
import com.dorrotec.app.model.Banner;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.DeliveryModeTab;
import com.dorrotec.app.model.HeadInfo;
import com.dorrotec.app.model.HomeDataBean;
import com.dorrotec.app.model.ImageInfo;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.Material;
import com.dorrotec.app.model.PullMessage;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.net.HttpApi;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.ClearRedPointAPI;
import com.dorrotec.app.rest.api.GetRedPointAPI;
import com.dorrotec.app.rest.api.HomeDataAPI;
import com.dorrotec.app.ui.HomeHeadView;
import com.dorrotec.app.ui.MyTextView;
import com.dorrotec.app.ui.PullMessageView;
import com.dorrotec.app.ui.dialog.HomeAdDialog;
import com.dorrotec.app.ui.pull.PullRefreshLayout;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.PaoWuXianAnimTool;
import com.dorrotec.app.util.PaoWuXianAnimator;
import com.dorrotec.app.util.ServiceUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;
import com.elrilor.sdk.util.DeviceUtils;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeFragment extends DialogGoodDetailFragment implements View.OnClickListener, GoodsItemPresenter.OnPlusButtonClickListener, HomeHeadView.OnHeadViewClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Static flag that starts true; the only write in this class sets it to false when the
     * go-to-top button is tapped.
     */
    public static boolean needLoadImage = true;

    private DataManager mDataManager;
    private YmxDataService mYmxDataService;
    private GetRedPointAPI mGetRedPointAPI;
    private HomeDataAPI mHomeDataAPI;

    /**
     * Goods item id taken from a first-click plus/minus event; onHttpSuccess reposts the pending
     * message only when the flushed icon's item has this id.
     */
    private int mCurrentGoodsItemId;
    private boolean isClickGoTopBtn = false;
    private boolean isTouchScroll = false;
    /**
     * True only while the finger drags the list, so onScroll reports direction changes for drags
     * but not for flings or programmatic scrolls.
     */
    private boolean scrollFlag = false;
    /**
     * Updated only when the first visible position actually changes during a drag.
     */
    private int lastVisibleItemPosition = 0;//标记上次滑动位置
    /**
     * Pending plus/minus event that triggered a full reload; it is held until the cart flush
     * response so it can be reposted, and it is cleared in onDestroyView.
     */
    private PlusMinusIconMessage mPlusMinusIconMessage;
    /**
     * Gates flushCartData: true means the next home-page bind should fetch the cart. It is cleared
     * once a cart request is issued with a token, and set again by address change, payment, a
     * first plus click or a refresh with no saved address.
     */
    private boolean isNeedGetCart = true;
    /**
     * Together with mRootView, this lets onCreateView return the same view tree on later calls
     * instead of inflating and fetching again.
     */
    private boolean mIsCreated = false;
    private View mRootView;
    /**
     * Pickup flag and label (mCurrentAddressName) last shown in the header, cached so initViewData
     * can re-apply them after clearing and rebinding the head view.
     */
    private boolean mIsPickUp;

    /**
     * Latest parsed home page; it stays null until the first /v5/home_page success and is checked
     * before header clicks or ad handling use it.
     */
    HomeDataBean homeDataBean;

    private String mCurrentAddressName;
    /**
     * Passed to the adapter as its last position; nothing in this class changes it from 0.
     */
    private int scrollIndex = 0;
    private HomeFragmentListener mHomeFragmentListener;
    Handler mHandler = new Handler();

    /**
     * True means the next delivery_modes array from store_info replaces the tabs. setIcon clears
     * it after one update, and an address change sets it again.
     */
    private boolean isSetTabs = true;
    /**
     * When false, setIcon skips tab and store-id handling, and the host listener is not told about
     * address, delivery state or notice changes.
     */
    private boolean isHandleBaseData = true;
    /**
     * Set when the home ad image is tapped while a pull message is waiting, so that onResume shows
     * the message when the user returns.
     */
    private boolean canPullMessageShow;

    private ClearRedPointAPI mClearRedPointAPI;

    /**
     * Loading, cannot-deliver and locating-failed views plus the content frame form exclusive
     * screen states; the show methods and onHttpSuccess each leave only one of them visible.
     */
    LinearLayout mLoadingView;

    LinearLayout mCannotDeliverView;

    LinearLayout mLocatingFailedView;

    TextView mCannotDeliverText;

    TextView mShowDeliveryZoneButton;

    MyTextView textMarquee;

    TextView mTextAddressButton;

    ImageButton toTopBtn;

    RelativeLayout mContentFrame;

    FrameLayout mMainFrame;

    Button selfLocatedBtn;

    Button reLoadMoreBtn;

    FrameLayout mPullMessageFrame;

    ListView mPinnedSectionListView;

    /**
     * Pull-to-refresh container; its refreshing state is cleared on stop, on any success and on
     * any failure.
     */
    PullRefreshLayout layout;

    TextView mLoadingText;
    HomeListViewAdapter mHomeListViewAdapter;
    HomeHeadView headView;

    /**
     * Goods sections last bound; onResume re-applies them to the adapter and CartManager when no
     * refetch is needed.
     */
    private List<SortGoodsItem> mList;

    TextView textMore;

    private SharedPreferences mSharedPreferences;

    /**
     * Becomes true the first time dealPullMessage runs. After that, checkAndDealPullMessage stops
     * requesting, and the ad paths stop trying to show a message.
     */
    private boolean mIsPullMessageChecked;
    private Address mCurrentAddress;
    private DeliveryModeTab currentModeTab;

    /**
     * Lets the host choose the delivery mode whose key is sent with the next home-page request and
     * against which plus/minus events are filtered.
     */
    public void setCurrentModeTab(DeliveryModeTab currentModeTab) {
        this.currentModeTab = currentModeTab;
    }

    /**
     * Only sets isHandleBaseData; false keeps this instance from updating tabs, the shared store
     * id and host callbacks.
     */
    public void isHandleBaseData(boolean isHandleBaseData) {
        this.isHandleBaseData = isHandleBaseData;
    }

    /**
     * Returning the cached root skips re-registration, inflation and the initial fetch, and the
     * adapter and listeners wired below stay attached to that view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mIsCreated && mRootView != null)
            return mRootView;

        setupMemberVariables();
        // Sticky registration delivers the latest sticky events right away; the isRegistered check
        // keeps the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        mRootView = initView(container, inflater);
        mIsCreated = true;
        fetchData();
        headView = new HomeHeadView(getActivity());
        headView.setOnHeadViewClickListener(this);

        mHomeListViewAdapter = new HomeListViewAdapter(getActivity(), mList, this);
        mHomeListViewAdapter.setMLastPosition(scrollIndex);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 800 ms before reloading. With no saved current address it relocates and
                // marks the cart for fetching; otherwise it reloads the store for the saved
                // address without the loading screen. onDetach removes this runnable along with
                // other handler posts.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
                        if (address == null) {
                            isNeedGetCart = true;
                            startLocatingCurrentAddress();
                        } else {
                            isNeedGetCart = false;
                            getJiShiSonData(false);
                        }
                    }
                }, 800);

            }
        });

        layout.setOnActionListener(new PullRefreshLayout.OnActionListener() {
            @Override
            public void onAction(boolean isRefresh) {
                if (mHomeFragmentListener != null) {
                    mHomeFragmentListener.onPullRefresh(isRefresh);
                }
            }
        });
        layout.setRefreshStyle(PullRefreshLayout.STYLE_FRAME_ANIMATION);
        mPinnedSectionListView.addHeaderView(headView);
        mPinnedSectionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Screen y of the header's address view at the first scroll callback; -100 marks it as
            // unset, so later callbacks report positions against this baseline.
            private int height = -100;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
                // Going idle resets the adapter's scroll direction to 0.
                if (mHomeListViewAdapter != null && scrollState == SCROLL_STATE_IDLE) {
                    mHomeListViewAdapter.isScrollUp(0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The host receives the address view's current screen position plus its first
                // recorded y; for example, a first y of 300 and a current y of 120 means the
                // header has moved 180 px up.
                if (mHomeFragmentListener != null && headView != null && headView.getAddressView() != null) {
                    int[] location = new int[2];
                    headView.getAddressView().getLocationOnScreen(location);
                    if (height < 0) {
                        height = location[1];
                    }
                    mHomeFragmentListener.onObservesScroll(location[0], location[1], height);
                }
                // The header view takes list position 0, so the button appears once position 2 or
                // later is the first visible row.
                toTopBtn.setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
                if (scrollFlag) {//如果不是在滑动，不进行赋值

                    // While dragging, a first visible row going from 3 to 5 sends isScrollUp(1)
                    // and one going from 5 to 4 sends -1; an unchanged position returns early
                    // without updating lastVisibleItemPosition.
                    if (firstVisibleItem > lastVisibleItemPosition) {//判断浏览的item的位置是否大于上次的位置，
                        if (mHomeListViewAdapter != null) {
                            mHomeListViewAdapter.isScrollUp(1);
                        }
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        if (mHomeListViewAdapter != null) {
                            mHomeListViewAdapter.isScrollUp(-1);
                        }
                    } else {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;//将这次的位置纪录，用于下次比较。
                }
            }
        });

        // Footer row whose text opens the category tab through onClick.
        LinearLayout footerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_listview_footer, null);
        textMore = (TextView) footerView.findViewById(R.id.onclicklistener_textview);
        textMore.setOnClickListener(this);

        mPinnedSectionListView.setAdapter(mHomeListViewAdapter);
        mPinnedSectionListView.addFooterView(footerView);
        // The adapter keeps a direct reference to this list view.
        mHomeListViewAdapter.mListView = mPinnedSectionListView;

        return mRootView;
    }

    /**
     * Inflates the layout, looks up the state views that the show methods toggle, and routes the
     * button clicks to onClick. Inside the main activity, it also gives CartManager the activity's
     * cart count view.
     */
    private View initView(ViewGroup container, LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.f_home_first_fragment, container, false);
        mLoadingView = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        mCannotDeliverView = (LinearLayout) rootView.findViewById(R.id.ll_cannot_deliver);
        mLocatingFailedView = (LinearLayout) rootView.findViewById(R.id.ll_locating_failed);
        mContentFrame = (RelativeLayout) rootView.findViewById(R.id.rl_content_frame);
        mLoadingText = (TextView) rootView.findViewById(R.id.tv_loading);
        mPullMessageFrame = (FrameLayout) rootView.findViewById(R.id.pull_msg_layout);
        mCannotDeliverText = (TextView) rootView.findViewById(R.id.cannotdelivery_view_text);
        textMarquee = (MyTextView) rootView.findViewById(R.id.mytextview_marquee);
        mShowDeliveryZoneButton = (TextView) rootView.findViewById(R.id.show_delivery_zone_button);
        mTextAddressButton = (TextView) rootView.findViewById(R.id.addresschange_btn);
        toTopBtn = (ImageButton) rootView.findViewById(R.id.main_top_right_go);
        mMainFrame = (FrameLayout) rootView.findViewById(R.id.main_frame);
        selfLocatedBtn = (Button) rootView.findViewById(R.id.locate_again_btn);
        reLoadMoreBtn = (Button) rootView.findViewById(R.id.reloadmore_btn);
        reLoadMoreBtn.setOnClickListener(this);
        selfLocatedBtn.setOnClickListener(this);
        mTextAddressButton.setOnClickListener(this);
        mPinnedSectionListView = (ListView) rootView.findViewById(R.id.pinnedSectionListView);
        layout = (PullRefreshLayout) rootView.findViewById(R.id.viewpullrefresh_home);

        if (getActivity() instanceof YMXMainActivity) {
            CartManager.getInstance().setCartQuantityTextView(((YMXMainActivity) getActivity()).mCartContent);
        }
        toTopBtn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Restarts the notice marquee 100 ms after the user comes back when the store has a notice and
     * UiUtils says it is still due for this store id; otherwise it stops the marquee. It does
     * nothing before the first home page or when the notice is empty.
     */
    public void comeBackUpdateMarquee() {
        if (homeDataBean != null && !StringUtils.isEmpty(homeDataBean.storeNotice)) {
            if (UiUtils.isNeedNotice(String.valueOf(homeDataBean.id)) && mHandler != null && headView.getAddressView() != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headView.getAddressView().startScroll();
                    }
                }, 100);
            } else {
                if (headView.getAddressView() != null) {
                    headView.getAddressView().stopScroll();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pull message deferred by a home-ad tap is shown here once, unless it was already
        // handled.
        if (canPullMessageShow) {
            if (pullMessage != null && !mIsPullMessageChecked) {
                dealPullMessage(pullMessage);
            }
            canPullMessageShow = false;
        }
        // All refresh work is skipped while the main activity shows its session fragment. The
        // activity's isHomeFlush flag forces one reload and is cleared first; otherwise
        // UiUtils.isNeedFlush decides, paired with setLastFlushTime in onHttpSuccess. If neither
        // applies, the current list is pushed back to CartManager and the adapter, and the cart
        // summary is refreshed.
        if (getActivity() != null && ((YMXMainActivity) getActivity()).mSessionFragment == null) {
            comeBackUpdateMarquee();
            if (isAdded() && ((YMXMainActivity) getActivity()).isHomeFlush) {
                ((YMXMainActivity) getActivity()).isHomeFlush = false;
                fetchData();
            } else {
                if (UiUtils.isNeedFlush(this)) {
                    fetchData();
                } else {
                    CartManager.getInstance().setSortSections(mList);
                    mHomeListViewAdapter.setList(mList);
                    UiUtils.updateCartDescription(getActivity(), Constants.PageType.HOME);
                }
            }
        }
    }

    /**
     * Must run before fetchData, which reads the token through mDataManager.
     */
    private void setupMemberVariables() {
        mDataManager = DataManager.getInstance();
        mSharedPreferences = getActivity().getSharedPreferences("YMX_SETTINGS", Context.MODE_PRIVATE);
        mYmxDataService = YmxDataService.getInstance();
    }

    /**
     * Entry point for a full reload: it shows the loading view, prefetches the pull message and
     * picks a path by login state. With a token, a saved pickup address goes straight to the store
     * lookup and any other address refreshes the address list first; without a token, the location
     * path runs.
     */
    private void fetchData() {
        showLoadingView(UiUtils.getSafeActivity(this).getResources().getString(R.string.loading));
        checkAndDealPullMessage();
        String token = (String) mDataManager.get("ymx_token");
        if (token != null) {
            // Red dots are requested only while this order-tab flag is set; onHttpSuccess clears
            // it after a red-dot response.
            if (SharedPreferencesHelper.getBoolean("is_update_order_tab_point")) {
                fetchData(true, "/v4/reddot/get");
            }
            Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
            if (address != null && address.isPickup) {
                // Pickup selections skip address-list checking; the sticky status event tells
                // subscribers that locating succeeded.
                EventBus.getDefault().postSticky(new HomeDataLocatedStatus("located_success"));
                getJiShiSonData(true);
            } else {
                fetchUserAndAddresses();
            }
        } else {
            startLocatingCurrentAddress();
        }
    }

    /**
     * Downloads and stores the user's saved addresses, then checks the current address against
     * them by id. A match is saved again, so the stored copy takes the server's fields, and then
     * loaded. A missing current address, id 0, or an id absent from the list falls back to
     * locating. Errors show a toast, a retry dialog and a failed status, but only while the
     * fragment is attached.
     */
    private void fetchUserAndAddresses() {
        mYmxDataService.getAddresses(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Address>>() {
                    @Override
                    public void call(List<Address> addresses) {
                        SharedPreferencesHelper.saveAddresses((ArrayList<Address>) addresses, "ymx_addresses");
                        Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
                        if (mAddress == null || mAddress.id == 0) {
                            startLocatingCurrentAddress();
                            return;
                        }
                        int addressId = mAddress.id;
                        for (Address address : addresses) {
                            if (address.id == addressId) {
                                SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
                                getJiShiSonData(true);
                                EventBus.getDefault().postSticky(new HomeDataLocatedStatus("located_success"));
                                return;
                            }
                        }
                        // A current address that is no longer in the user's list is forgotten
                        // before relocating.
                        SharedPreferencesHelper.clearAddress("ymx_current_address");
                        startLocatingCurrentAddress();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isAdded()) {
                            UiUtils.toastError(SystemFramework.getInstance().getGlobalContext(), throwable);
                            showFetchDataErrorUi();
                            EventBus.getDefault().postSticky(new HomeDataLocatedStatus("located_failed"));
                        }
                    }
                });
    }

    /**
     * Non-cancelable dialog whose single neutral button logs an analytics event and reruns
     * fetchData.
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
                    .setMessage(UiUtils.getSafeActivity(this).getResources().getString(R.string.failed_to_connect_to_server)).setNeutralButton(UiUtils.getSafeActivity(this).getResources().getString(R.string.setting_refresh), dialogClickListener)
                    .setCancelable(false);
            UiUtils.showAlertDialog(builder);
        }
    }

    /**
     * Hides the content and both error views behind the loading text; before initView has run,
     * mContentFrame is null and nothing changes.
     */
    private void showLoadingView(String loadingText) {
        if (mContentFrame != null) {
            mContentFrame.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingText.setText(loadingText);
            mCannotDeliverView.setVisibility(View.GONE);
            mLocatingFailedView.setVisibility(View.GONE);
        }
    }

    //定位当前地
    private void startLocatingCurrentAddress() {
        // A no-login address with id -1 counts as unset. A usable one becomes the current address
        // only when none is saved, and in either case the store is loaded for whatever is current,
        // without the loading screen. Otherwise Baidu location runs; only the POI callback goes on
        // to load data, and both failure callbacks show the locating-failed view.
        Address noLoginAddress = SharedPreferencesHelper.getAddress("ymx_no_login_current_address");
        if (noLoginAddress != null && noLoginAddress.id != -1) {
            if (SharedPreferencesHelper.getAddress("ymx_current_address") == null) {
                SharedPreferencesHelper.saveAddress(noLoginAddress, "ymx_current_address");
            }
            getJiShiSonData(false);
        } else {
            LocationProvider.getInstance().startBaiduLocated(true, new LocatedListener() {
                @Override
                public void locatedSuccessListener(BDLocation bdLocation) {

                }

                @Override
                public void locatedFailedListener() {
                    EventBus.getDefault().postSticky(new HomeDataLocatedStatus("located_failed"));
                    showLocatingFailedUi();
                }

                @Override
                public void locatedSuccessGeoPoiInfoListener(PoiInfo poiInfo) {
                    // The located POI becomes a ShortAddress, which initRequestAPI later
                    // recognises so it can request the home page by coordinates and POI id.
                    Address address = new ShortAddress(poiInfo, poiInfo.location);
                    SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
                    EventBus.getDefault().postSticky(new HomeDataLocatedStatus("located_success"));
                    // A new address can change which pull message applies, so the message is
                    // requested again before the store is loaded by the POI's coordinates.
                    checkAndDealPullMessage();
                    getJiShiSonData(poiInfo.location.longitude + "", poiInfo.location.latitude + "", true);
                }

                @Override
                public void locatedFailedGeoPoiInfoListener() {
                    EventBus.getDefault().postSticky(new HomeDataLocatedStatus("located_failed"));
                    showLocatingFailedUi();
                }
            });
        }
    }

    /**
     * Second stage after store_info: reloads mCurrentAddress from preferences, writes the header
     * address with its real pickup flag, then issues the keyed home-page request that
     * initRequestAPI handles.
     */
    private void fetchNormalStore(boolean showLoadingView) {
        if (showLoadingView) {
            if (isAdded()) {
                showLoadingView(getString(R.string.loading));
            }
        }
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        mCurrentAddress = address;
        setmAddressText(mCurrentAddress.isPickup, address);

        //请求接口数据
        fetchData(true, "/v5/home_page");
    }

    /**
     * Parses the store_info response for delivery modes; a malformed body is logged and ignored.
     * With base-data handling on, the store_id is published to HomeTabFragment. If a
     * delivery_modes array exists and tabs are still unset since the last address change, the list
     * goes to DataManager and the host, and its first entry becomes the current and default mode.
     * For example, modes [A, B] make A's key the one sent with the next home-page request.
     */
    private void setIcon(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            if (isHandleBaseData) {
                JSONArray modes = json.optJSONArray("delivery_modes");
                String storeId = json.optString("store_id");
                HomeTabFragment.homeStoreId = storeId;
                if (modes == null) {
                    return;
                }
                Gson gson = new Gson();
                List<DeliveryModeTab> tabs = gson.fromJson(modes.toString(), new TypeToken<List<DeliveryModeTab>>() {
                }.getType());

                if (!isSetTabs) {
                    return;
                }

                mDataManager.put("delivery_modes", tabs);
                if (mHomeFragmentListener != null) {
                    mHomeFragmentListener.onTabChanged(tabs);
                }

                if (tabs != null && tabs.size() > 0) {
                    mDataManager.put("delivery_mode", tabs.get(0));
                    currentModeTab = tabs.get(0);
                }
                isSetTabs = false;
            }

            // Marks the tabs as loaded in YMXApplication; the early returns above skip this when
            // delivery_modes is absent or the tabs were already set.
            if (!YMXApplication.isLoadTab) {
                YMXApplication.isLoadTab = true;
            }
        }
    }

    /**
     * Picks the header label from poiName, else poiAddress, else an empty string, and truncates
     * anything past 14 characters: a 20-character name becomes its first 14 characters plus "...".
     * The label and flag are cached for initViewData, and the host is told only when base data is
     * handled. A null address changes nothing.
     */
    private void setmAddressText(boolean isPickup, Address address) {
        if (address != null) {
            String addressName;
            if (Strings.isNullOrEmpty(address.poiName)) {
                if (!Strings.isNullOrEmpty(address.poiAddress)) {
                    addressName = address.poiAddress.length() <= 14 ? address.poiAddress : address.poiAddress.substring(0, 14) + "...";
                } else {
                    addressName = "";
                }
            } else {
                if (!Strings.isNullOrEmpty(address.poiName)) {
                    addressName = address.poiName.length() <= 14 ? address.poiName : address.poiName.substring(0, 14) + "...";
                } else {
                    addressName = "";
                }
            }
            if (headView != null) {
                headView.setAddress(isPickup, addressName);
            }
            mIsPickUp = isPickup;
            mCurrentAddressName = addressName;
            if (mHomeFragmentListener != null && isHandleBaseData) {
                mHomeFragmentListener.onAddressChanged(isPickup, mCurrentAddressName);
            }
        }
    }

    /**
     * Loads the store for the saved current address.
     */
    private void getJiShiSonData(boolean showloading) {
        getJiShiSonData(showloading, null);
    }

    /**
     * Uses the given address or else the saved one, updates the header with a pickup flag of false
     * until fetchNormalStore corrects it, then queries by that address. With no address at all,
     * nothing is requested.
     */
    private void getJiShiSonData(boolean showloading, Address add) {
        if (add == null) {
            Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
            mCurrentAddress = address;
        } else {
            mCurrentAddress = add;
        }

        setmAddressText(false, mCurrentAddress);
        if (mCurrentAddress != null) {
            getJiShiSonData(mCurrentAddress.longitude, mCurrentAddress.latitude, showloading);
        }
    }

    /**
     * Chooses the store_info query. A saved address (id > 0) is sent by address_id, and a pickup
     * store without an address id is sent by store_id; in both cases the longitude and latitude
     * arguments are ignored. Anything else is sent by those coordinates, tagged with coord_system
     * BD-09.
     */
    private void getJiShiSonData(final String longitude, final String latitude, boolean showloading) {
        if (mCurrentAddress == null) {
            mCurrentAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
        }

        if (mCurrentAddress != null && mCurrentAddress.id > 0) {
            getJiShiSonDataNotPOI(mCurrentAddress.id + "", showloading);
        } else if (mCurrentAddress != null && mCurrentAddress.id <= 0 && mCurrentAddress.isPickup && mCurrentAddress.storeId != null && !mCurrentAddress.storeId.trim().equals("")) {
            getJiShiSonDataStore(mCurrentAddress.storeId + "", showloading);
        } else {
            // Only the coordinate branch shows the loading view here; the other two helpers do it
            // themselves.
            if (showloading) {
                if (isAdded()) {
                    showLoadingView(getString(R.string.loading));
                }
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("longitude", longitude);
            map.put("latitude", latitude);
            map.put("coord_system", "BD-09");
            loadHttpApi(map, showloading);
        }
    }

    /**
     * The token is added only when it is non-empty, so an address queried without a login goes by
     * its id alone.
     */
    private void getJiShiSonDataNotPOI(String address_id, boolean showloading) {
        if (showloading) {
            if (isAdded()) {
                showLoadingView(getString(R.string.loading));
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        String token = (String) DataManager.getInstance().get("ymx_token");
        if (!Strings.isNullOrEmpty(token)) {
            map.put("token", token);
        }
        map.put("address_id", address_id);
        loadHttpApi(map, showloading);
    }

    private void getJiShiSonDataStore(String store_id, boolean showloading) {
        if (showloading) {
            if (isAdded()) {
                showLoadingView(getString(R.string.loading));
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("store_id", store_id);
        loadHttpApi(map, showloading);
    }

    /**
     * All three lookups end here. requestSuccess only parses delivery modes, the home-page step
     * starts from alwaysDo rather than from requestSuccess, and requestError adds nothing of its
     * own.
     */
    private void loadHttpApi(Map<String, String> map, final boolean showloading) {
        HttpApi.startGetRequest("/v6/stores/store_info", map, new HttpApi.RequestCallBack() {
            @Override
            public void requestSuccess(String result) {
                setIcon(result);
            }

            @Override
            public void requestError() {

            }

            @Override
            public void alwaysDo() {
                fetchNormalStore(showloading);
            }
        });
    }

    /**
     * Shows the failed view with its relocate button; before initView has run, nothing changes.
     */
    private void showLocatingFailedUi() {
        if (mLocatingFailedView != null) {
            mLocatingFailedView.setVisibility(View.VISIBLE);
            mContentFrame.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mCannotDeliverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the marquee while the fragment is paused; comeBackUpdateMarquee restarts it on
        // resume.
        if (headView.getAddressView() != null) {
            headView.getAddressView().stopScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any refresh animation still running when the fragment stops.
        layout.setRefreshing(false);
    }

    @Override
    public void onDetach() {
        // Drops the pending 800 ms refresh and 100 ms marquee runnables so they don't run against
        // a detached fragment.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the pending plus/minus event together with the view; the root view itself stays
        // cached.
        mPlusMinusIconMessage = null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the sticky registration in onCreateView; unregistering here rather than in
        // onDestroyView keeps events arriving while the cached view is detached.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Same decision as the PullRefreshLayout callback, but without the 800 ms delay.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (address == null) {
            isNeedGetCart = true;
            startLocatingCurrentAddress();
        } else {
            isNeedGetCart = false;
            getJiShiSonData(false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    //获取广告信息
    private void fetchAdInfoData(HomeDataBean store) {
        // Looks up advert info for the store's region and install channel. The channel comes from
        // DataManager, or else from the manifest meta-data key UMENG_CHANNEL; if the package
        // lookup fails, the channel stays as DataManager gave it. Only an advert with a non-empty
        // url reaches dealAdInfo, and errors are shown as a toast.
        if (store != null) {
            String installChannel = (String) mDataManager.get("ymx_install_channel");
            if (StringUtils.isEmpty(installChannel)) {
                try {
                    ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    installChannel = appInfo.metaData.getString("UMENG_CHANNEL");
                } catch (PackageManager.NameNotFoundException e) {
                    // Nothing to do
                }
            }
            mYmxDataService.getAdInfo(store == null ? "" : store.regionId, installChannel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AdvertInfo>() {
                        @Override
                        public void call(AdvertInfo advertInfo) {
                            if (advertInfo != null && !StringUtils.isEmpty(advertInfo.url)) {
                                dealAdInfo(advertInfo);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            UiUtils.toastError(getActivity(), throwable);
                        }
                    });
        }
    }

    /**
     * Preloads the advert image with Picasso and saves the advert only once the result is known:
     * as received on success, or with its url blanked on failure, so a saved url has either loaded
     * once or is empty.
     */
    public void dealAdInfo(final AdvertInfo advertInfo) {
        Picasso picasso = Picasso.with(getActivity());
        mAdInfoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mDataManager.saveAdInfo(advertInfo);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                advertInfo.url = "";
                mDataManager.saveAdInfo(advertInfo);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        picasso.load(advertInfo.url).into(mAdInfoTarget);
    }

    /**
     * Kept in a field because Picasso holds Target objects only weakly, so a local target could be
     * collected before its callback fires.
     */
    private Target mAdInfoTarget;

    /**
     * Reads back the store that onHttpSuccess saved, for its message and zone link, switches to
     * the cannot-deliver view and posts a sticky CategoryShowMessage with isShowNoData set. The
     * zone button appears only when a deliveryZoneUrl exists, and it opens that link in
     * WebViewActivity.
     */
    private void showCannotDeliverView() {
        final Store store = SharedPreferencesHelper.getStore("ymx_current_store");
        mContentFrame.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLocatingFailedView.setVisibility(View.GONE);
        mCannotDeliverView.setVisibility(View.VISIBLE);
        CategoryShowMessage onNoData = new CategoryShowMessage();
        onNoData.isShowNoData = true;
        EventBus.getDefault().postSticky(onNoData);

        if (!Strings.isNullOrEmpty(store.cannotDeliverText)) {
            mCannotDeliverText.setText(store.cannotDeliverText);
        }

        if (Strings.isNullOrEmpty(store.deliveryZoneUrl)) {
            mShowDeliveryZoneButton.setVisibility(View.GONE);
        } else {
            mShowDeliveryZoneButton.setVisibility(View.VISIBLE);
            mShowDeliveryZoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getActivity(), "home_cannot_delivery");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("extra_url", store.deliveryZoneUrl);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Last fetched pull message, or null; checkAndDealPullMessage fills it asynchronously and
     * dealPullMessage shows it.
     */
    PullMessage pullMessage;
    PullMessageView pullMessageView;

    /**
     * Only fetches and stores the message; nothing is shown here. The token takes priority, the
     * saved address's coordinates are used without one, and with neither nothing is requested.
     * Errors are ignored and leave the previous message in place, and once mIsPullMessageChecked
     * is true no more requests are made.
     */
    public void checkAndDealPullMessage() {
        if (!mIsPullMessageChecked) {
            String token = (String) mDataManager.get("ymx_token");
            Address address = SharedPreferencesHelper.getAddress("ymx_current_address");

            Observable<PullMessage> observable = null;
            if (!TextUtils.isEmpty(token)) {
                observable = mYmxDataService.getPullMessageByToken(token);
            } else if (address != null) {
                observable = mYmxDataService.getPullMessageByLocation(address.longitude, address.latitude);
            }

            if (observable != null) {
                observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<PullMessage>() {
                            @Override
                            public void call(PullMessage pullMessage) {
                                HomeFragment.this.pullMessage = pullMessage;
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }
        }
    }

    /**
     * Marks pull messages as handled even when the message is null or old, then shows the view
     * only for an id above last_read_pull_message_id. For example, with 7 last read, id "9" is
     * shown and 9 is stored, while id "7" shows nothing. Closing removes the view, and a url adds
     * a second action that also opens the link in WebViewActivity.
     */
    private void dealPullMessage(final PullMessage pullMessage) {
        mIsPullMessageChecked = true;
        int id = (Integer) mDataManager.get("last_read_pull_message_id");
        if (pullMessage != null) {
            if (!TextUtils.isEmpty(pullMessage.id) && Integer.parseInt(pullMessage.id) > id) {
                mDataManager.put("last_read_pull_message_id", Integer.valueOf(Integer.parseInt(pullMessage.id)));
                pullMessageView = new PullMessageView(getActivity());
                mPullMessageFrame.addView(pullMessageView);

                pullMessageView.bind(pullMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPullMessageFrame.removeView(pullMessageView);
                    }
                }, TextUtils.isEmpty(pullMessage.url) ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPullMessageFrame.removeView(pullMessageView);
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("extra_url", pullMessage.url);
                        getActivity().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Relocates only when neither a current address nor a usable no-login address (id other than
     * -1) is saved; otherwise it reloads the store with the loading view.
     */
    public void reFreshData() {
        Address currentAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
        Address noLoginAddress = SharedPreferencesHelper.getAddress("ymx_no_login_current_address");
        if (currentAddress == null && (noLoginAddress == null || noLoginAddress.id == -1)) {
            startLocatingCurrentAddress();
        } else {
            getJiShiSonData(true);
        }
    }

    /**
     * The address and relocate buttons route the same way: without a token, the switch screen
     * opens with request code 0; with one, the choose screen opens with extra_mode 2 and request
     * code 25. Relocate also ignores rapid double taps. Reload reruns fetchData, the footer link
     * switches the main activity to the category tab, and the top button scrolls to position 0
     * over 200 ms.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.onclicklistener_textview:
                if (isAdded()) {
                    ((YMXMainActivity) getActivity()).switchTab(R.id.footer_tab_kind);
                }
                break;
            case R.id.main_top_right_go:
                needLoadImage = false;
                isClickGoTopBtn = true;
                isTouchScroll = false;
                mPinnedSectionListView.smoothScrollToPositionFromTop(0, 0, 200);
                break;
            case R.id.addresschange_btn:
                if (DataManager.getInstance().get("ymx_token") == null) {
                    startActivityForResult(new Intent(getActivity(), SwitchAddressOrStoreActivity.class), 0);
                } else {
                    startActivityForResult(new Intent(getActivity(), ChooseAddressOrStoreActivity.class).putExtra("extra_mode", 2), 25);

                }
                break;
            case R.id.reloadmore_btn:
                fetchData();
                break;
            case R.id.locate_again_btn:
                if (!UiUtils.isFastDoubleClick()) {
                    if (DataManager.getInstance().get("ymx_token") == null) {
                        startActivityForResult(new Intent(getActivity(), SwitchAddressOrStoreActivity.class), 0);
                    } else {
                        startActivityForResult(new Intent(getActivity(), ChooseAddressOrStoreActivity.class).putExtra("extra_mode", 2), 25);
                    }
                }

                break;
        }
    }

    //广告点击
    @Override
    public void OnHeadViewClick(Enum type, int position) {
        // Each header tap type reads its own dataMap entry, logs an analytics event with the
        // position, and opens that item's link in WebViewActivity with the store id as an Integer
        // extra. The position indexes the entry's list, so position 2 on the banners opens the
        // third slide. Nothing happens before the first home page has loaded.
        if (homeDataBean != null) {
            //顶部的多个广告点击 banner
            if (type == Constants.HeadViewType.Banners) {
                Material<Banner> materialSliders = homeDataBean.dataMap.get("set_slides");
                if (materialSliders != null && materialSliders.mList != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("position", String.valueOf(position));
                    DateUtil.setCityUMeng(map, "new_home_carouselBanner");
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("extra_url", materialSliders.mList.get(position).introUrl);
                    intent.putExtra("store_id", homeDataBean == null ? "" : (Serializable) Integer.valueOf(homeDataBean.id));
                    startActivity(intent);
                }
            }
            if (type == Constants.HeadViewType.Metro) {
                Material<ImageInfo> materialMetros = homeDataBean.dataMap.get("set_metros");
                if (materialMetros != null && materialMetros.mList != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("position", String.valueOf(position));
                    DateUtil.setCityUMeng(map, "new_home_metro");
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("extra_url", materialMetros.mList.get(position).url);
                    intent.putExtra("store_id", homeDataBean == null ? "" : (Serializable) Integer.valueOf(homeDataBean.id));
                    startActivity(intent);
                }
            }
            //单个广告图
            if (type == Constants.HeadViewType.SingleBanner) {
                Material<ImageInfo> materialBanner = homeDataBean.dataMap.get("set_banners");
                if (materialBanner != null && materialBanner.mList != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("position", String.valueOf(position));
                    DateUtil.setCityUMeng(map, "new_home_sessionBanner");
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("extra_url", materialBanner.mList.get(position).url);
                    intent.putExtra("store_id", homeDataBean == null ? "" : (Serializable) Integer.valueOf(homeDataBean.id));
                    startActivity(intent);
                }
            }
            //医覓播报
            if (type == Constants.HeadViewType.SetHeadLine) {
                Material<HeadInfo> materialHeadInfo = homeDataBean.dataMap.get("set_head_line");
                if (materialHeadInfo != null && materialHeadInfo.mList != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("position", String.valueOf(position));
                    DateUtil.setCityUMeng(map, "new_home_setHeadLine");
                    DateUtil.setCityUMeng(map, "new_home_yimiReport_btn");
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("extra_url", materialHeadInfo.mList.get(position).url);
                    intent.putExtra("store_id", homeDataBean == null ? "" : (Serializable) Integer.valueOf(homeDataBean.id));
                    // The headline link is the only one started for a result, with request code
                    // 2000, and it logs two events.
                    startActivityForResult(intent, 2000);
                }
            }
            //切换 选择 地址
            if (type == Constants.HeadViewType.Address) {
                if (DataManager.getInstance().get("ymx_token") == null) {
                    startActivityForResult(new Intent(getActivity(), SwitchAddressOrStoreActivity.class), 0);
                } else {
                    startActivityForResult(new Intent(getActivity(), ChooseAddressOrStoreActivity.class).putExtra("extra_mode", 2), 25);
                }

            }
            //关闭marquee
            if (type == Constants.HeadViewType.MarqueeClosed) {
                // Closing the marquee is only passed on to the host.
                if (mHomeFragmentListener != null) {
                    mHomeFragmentListener.onNoticeClosed();
                }
            }
        }
    }

    /**
     * Keyed request entry; all dispatch goes through initRequestAPI.
     */
    @Override
    public void fetchDataFromNetwork(String key) {
        initRequestAPI(key);
    }

    /**
     * Builds the API object matching the key. The cart API is created only once. A red-dot getter
     * is rebuilt and fired on every call, but only when a token exists. The clear API is only
     * constructed here, and clearBonusRedPoint fires it.
     */
    public void initRequestAPI(String requestKeys) {
        if (requestKeys != null && "cart_update_api".equals(requestKeys)) {
            if (mCartUpdateAPI == null) {
                initCartUpdateAPI();
            }
        }
        if (requestKeys != null && "/v4/reddot/get".equals(requestKeys)) {
            String token = (String) mDataManager.get("ymx_token");
            if (StringUtils.isEmpty(token)) {
                return;
            }
            mGetRedPointAPI = new GetRedPointAPI(token, this);
            mGetRedPointAPI.getRedPoint();
        }

        if (requestKeys != null && requestKeys.equals("/v4/reddot/clear")) {
            mClearRedPointAPI = new ClearRedPointAPI((String) DataManager.getInstance().get("ymx_token"), "BONUS", this);
        }
        if (requestKeys != null && "/v5/home_page".equals(requestKeys)) {
          //请求参数 模式 配送自提
            String deliveryMode = currentModeTab != null ? currentModeTab.getKey() : "";
            // Picks the home-page query from the kind of current address: a located ShortAddress
            // goes by coordinates and POI id, a saved address with a positive storeId such as "12"
            // goes by store 12, and any other address goes by its saved id. With no current
            // address, nothing is requested.
            if (mCurrentAddress != null) {
                if (mCurrentAddress instanceof ShortAddress) {
                    mHomeDataAPI = new HomeDataAPI(mCurrentAddress.longitude, mCurrentAddress.latitude, mCurrentAddress.poiId, "BD-09", deliveryMode, this);
                    mHomeDataAPI.getHomeDataByLocated();
                } else {
                    if (!StringUtils.isEmpty(mCurrentAddress.storeId) && Integer.parseInt(mCurrentAddress.storeId) > 0) {
                        mHomeDataAPI = new HomeDataAPI(Integer.parseInt(mCurrentAddress.storeId), deliveryMode, this);
                        mHomeDataAPI.getHomeDataByStore();
                    } else {
                        mHomeDataAPI = new HomeDataAPI(String.valueOf(mCurrentAddress.id), deliveryMode, this);
                        mHomeDataAPI.getHomeDataBySaved();
                    }
                }
            }
        }
    }

    /**
     * Requests the cart at most once per isNeedGetCart cycle and only for a logged-in user;
     * without a token the flag stays set for a later try.
     */
    private void flushCartData() {
        if (isNeedGetCart) {
            if (DataManager.getInstance().get("ymx_token") != null) {
                getCartData();
                isNeedGetCart = false;
            }
        }
    }

    /**
     * Prepares the cart update, shows the popup when an activity exists, then asks mCartUpdateAPI
     * for cart info if that object has been built.
     */
    private void getCartData() {
        fetchUpdateCartData();
        if (getActivity() != null) {
            showPopupWindow(getActivity(), 2131558567);
        }
        if (mCartUpdateAPI != null) {
            mCartUpdateAPI.getCartInfo();
        }
    }

    /**
     * The keyed fetch comes first, and the clear call fires only if mClearRedPointAPI exists by
     * then.
     */
    public void clearBonusRedPoint() {
        fetchData(true, "/v4/reddot/clear");
        if (mClearRedPointAPI != null) {
            mClearRedPointAPI.toClearRedPoint();
        }
    }

    /**
     * Shows or dismisses the home ad dialog; the call is ignored when the fragment is detached or
     * before the dialog exists.
     */
    public void createAndShowDialog(boolean isShow) {
        if (isAdded() && dialog != null) {
            if (isShow) {
                UiUtils.showAlertDialog(dialog);
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Skipped while the main activity's guide layout is visible. With a home ad window, the dialog
     * is built once and isLoadFinish false only hides it. When UiUtils allows this image, it is
     * loaded at half the screen width into mTarget, and any waiting pull message is queued behind
     * the ad: cancelling the ad shows it, and tapping the ad defers it to onResume. When the ad is
     * not due, the pull message is shown or fetched instead; without an ad window, the pull
     * message is handled directly.
     */
    public void showHomeAd(boolean isLoadFinish) {
        if (isAdded() && ((YMXMainActivity) getActivity()).mGuideLayout.getVisibility() != View.VISIBLE) {
            if (homeDataBean != null && homeDataBean.mHomeAdWindow != null) {
                if (dialog == null) {
                    dialog = new HomeAdDialog(getActivity(), homeDataBean);
                }
                if (!isLoadFinish) {
                    dialog.hide();
                } else {
                    String imgUrl = homeDataBean.mHomeAdWindow.image;
                    if (UiUtils.isShowHomeAd(getActivity(), imgUrl)) {
                        // The tag keeps mTarget strongly reachable from the view while Picasso
                        // loads the image.
                        dialog.imageView.setTag(mTarget);
                        if (pullMessage != null) {
                            dialog.setOnImgCancelListener(new HomeAdDialog.OnImgCancelListener() {
                                @Override
                                public void onCanceled() {
                                    dealPullMessage(pullMessage);
                                }

                                @Override
                                public void onClicked() {
                                    canPullMessageShow = true;
                                }
                            });
                        }
                        Picasso.with(getActivity()).load(DataManager.getInstance().getImageUrl(imgUrl, DeviceUtils.getScreenWidth(getActivity()) / 2)).into(mTarget);
                    } else {
                        if (!mIsPullMessageChecked) {
                            canPullMessageShow = false;
                            if (pullMessage != null) {
                                dealPullMessage(pullMessage);
                            } else {
                                checkAndDealPullMessage();
                            }
                        }
                    }
                }
            } else {
                dealPullMessage(pullMessage);
            }
        }
    }

    /**
     * Created lazily in showHomeAd and reused afterwards.
     */
    HomeAdDialog dialog = null;

    /**
     * Receives the ad image: success goes to showHomeAdImage, and failure dismisses the dialog.
     */
    public Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            showHomeAdImage(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            dialog.dismiss();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Drops the ad if the main activity is showing its session fragment. Otherwise it records the
     * show time under ad_home_time and sizes the image view by the bitmap's aspect ratio before
     * showing the dialog; for example, 600 by 800 gives 0.75.
     */
    public void showHomeAdImage(final Bitmap bitmap) {
        if (bitmap != null && getActivity() != null) {
            if (((YMXMainActivity) getActivity()).mSessionFragment != null) {
                createAndShowDialog(false);
                return;
            }

            SharedPreferencesHelper.commitLong("ad_home_time", System.currentTimeMillis());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float widthToHeight = (float) width / height;
            dialog.imageView.setLayoutParams(dialog.relImage, widthToHeight);
            dialog.imageView.setImageBitmap(bitmap);
            createAndShowDialog(true);
        }
    }

    /**
     * Every success stops the pull-refresh animation and ends by hiding the popup and dialog. Each
     * block below acts only when its API object exists and the request key contains its path.
     */
    @Override
    public void onHttpSuccess(String requestKey, JSONObject responseJson) {
        if (layout != null) {
            layout.setRefreshing(false);
        }
        if (mGetRedPointAPI != null) {
            if (requestKey.contains("/v4/reddot/get")) {
                // Clearing this flag makes fetchData stop requesting red dots until something sets
                // it again. Only ORDER and BONUS keys are posted; for example, ORDER "3" posts a
                // count of 3 for the order tab.
                SharedPreferencesHelper.commitBoolean("is_update_order_tab_point", false);
                List<KV> list = mGetRedPointAPI.parseJson(responseJson);
                if (list != null) {
                    for (KV kv : list) {
                        if (kv.key.equals("ORDER")) {
                            if (!StringUtils.isEmpty(kv.value)) {
                                EventBus.getDefault().post(new OrderListPointTab(Integer.parseInt(kv.value), "ORDER", false));
                            }
                        }
                        if (kv.key.equals("BONUS")) {
                            if (!StringUtils.isEmpty(kv.value)) {
                                EventBus.getDefault().post(new OrderListPointTab(Integer.parseInt(kv.value), "BONUS", false));
                            }
                        }
                    }
                }
            }
        }

        // home
        if (mHomeDataAPI != null && requestKey.contains("/v5/home_page")) {
            homeDataBean = mHomeDataAPI.parseJson(responseJson);
            UiUtils.setLastFlushTime(this);
            // A null page, or a view not yet inflated, ends handling early after hiding the popup
            // and dialog.
            if (mContentFrame == null || homeDataBean == null) {
                hidePopupWindow();
                hideDialog();
                return;
            }
            // The store is rebuilt from the page and saved under ymx_current_store, which
            // showCannotDeliverView reads back.
            Store store = new Store();
            store.id = homeDataBean.id;
            store.name = homeDataBean.name;
            store.regionId = homeDataBean.regionId;
            store.deliveryZoneUrl = homeDataBean.deliveryZoneUrl;
            store.cannotDeliverText = homeDataBean.cannotDeliverText;
            store.isActive = homeDataBean.isActive;

            SharedPreferencesHelper.saveStore(store, "ymx_current_store");

            Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
            if (address != null) {
                // The current address records which store served it, and a sticky string event
                // announces that the address has been resolved.
                address.storeId = String.valueOf(store.id);
                SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
                EventBus.getDefault().postSticky(new String("event_bus_get_address_success_message"));
            }
            mContentFrame.setVisibility(View.VISIBLE);
            // Inactive stores switch to the cannot-deliver view, which hides the content frame
            // again; active ones show the content and end the host's refresh indicator.
            if (!homeDataBean.isActive) {
                showCannotDeliverView();
            } else {
                mContentFrame.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mLocatingFailedView.setVisibility(View.GONE);
                mCannotDeliverView.setVisibility(View.GONE);
                if (mHomeFragmentListener != null) {
                    mHomeFragmentListener.onPullRefresh(false);
                }
            }
            if (mHomeFragmentListener != null && isHandleBaseData) {
                mHomeFragmentListener.onDeliveryChanged(homeDataBean.isActive);
            }
            if (!Strings.isNullOrEmpty(homeDataBean.regionId)) {
                // regionId arrives as a string and is stored as an int.
                mDataManager.saveRegionId(Integer.parseInt(homeDataBean.regionId));
            }
            // Advert info is fetched only while the application's isLoadAd flag is false.
            if (!YMXApplication.isLoadAd) {
                fetchAdInfoData(homeDataBean);
            }
            initViewData(homeDataBean);
            // The home ad is tried only after the new page has been bound.
            showHomeAd(true);
        }

        //cart
        if (mCartUpdateAPI != null) {
            //同步
            if (requestKey.contains("/v5/cart/sync")) {
                // A sync response is applied together with mPlusMinusIcon.
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
                CartManager.getInstance().updateCartGoods(cartUpdate, mPlusMinusIcon);
            }
            //刷新
            if (requestKey.contains("/v5/cart/flush")) {
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
                CartManager.getInstance().updateCartGoods(cartUpdate);
                if (mHomeListViewAdapter != null) {
                    mHomeListViewAdapter.notifyDataSetChanged();
                }
                // A pending first-click event is reposted only when the flushed icon belongs to
                // the remembered goods item, after taking the icon's current button state as its
                // message; the sticky copy is removed in either case.
                if (mPlusMinusIconMessage != null && mPlusMinusIconMessage.message.contains("/IsFisrt") && mPlusMinusIconMessage.icon != null) {
                    mPlusMinusIconMessage.message = mPlusMinusIconMessage.icon.mCurrentButtonState;
                    if (mPlusMinusIconMessage != null && mPlusMinusIconMessage.icon != null && mPlusMinusIconMessage.icon.mGoodsItem != null && mCurrentGoodsItemId == mPlusMinusIconMessage.icon.mGoodsItem.id) {
                        EventBus.getDefault().post(mPlusMinusIconMessage);
                    }

                    EventBus.getDefault().removeStickyEvent(mPlusMinusIconMessage);
                }
            }
            // The plus/minus button is enabled again after any cart response, as OnHttpFailure
            // also does.
            if (mPlusMinusIcon != null) {
                mPlusMinusIcon.setButtonCanClick(true);
            }
            UiUtils.updateCartDescription(getActivity(), Constants.PageType.HOME);
        }
        hidePopupWindow();
        hideDialog();
    }

    @Override
    public void getRawResponse(String requestKey, Response response) {
        super.getRawResponse(requestKey, response);
        ServiceUtils.setTime(response);
    }

    /**
     * Binds a parsed home page: fetches the cart if due, rebuilds the header and re-applies the
     * cached address label, filters service data, starts the store notice when it is due, and
     * gives the goods sections to the adapter and CartManager. After an address change or login,
     * it jumps back to the top once.
     */
    void initViewData(HomeDataBean homeDataBean) {
        if (DataManager.getInstance().get("ymx_token") != null) {
            flushCartData();
        }
        headView.removeAllViews();
        headView.bindData(homeDataBean);
        if (headView.getAddressView() != null) {
            headView.setAddress(mIsPickUp, mCurrentAddressName);
        }

        if (mHomeDataAPI != null) {
            ServiceUtils.infilterServiceData(getActivity(), mHomeDataAPI.mList, "service_homefragment");

            // The notice check joins HomeTabFragment's close time and store id with an underscore;
            // for example, close time 100 and store 12 give "100_12".
            if (UiUtils.isNeedNotice(HomeTabFragment.noticeCloseTime + "_" + HomeTabFragment.homeStoreId)) {
                if (headView.getAddressView() != null) {
                    headView.getAddressView().startScroll(homeDataBean.id, homeDataBean.storeNotice);
                }
                if (isHandleBaseData && mHomeFragmentListener != null) {
                    mHomeFragmentListener.onNoticeChanged(homeDataBean.id, homeDataBean.storeNotice);
                }
            }
            mList = mHomeDataAPI.goodsItems;
            mHomeListViewAdapter.setMLastPosition(scrollIndex);
            mHomeListViewAdapter.setList(mHomeDataAPI.goodsItems);
            CartManager.getInstance().setSortSections(mHomeDataAPI.goodsItems);
        }
        if (isAddressChange) {
            isAddressChange = false;
            mPinnedSectionListView.setSelection(0);
        }
    }

    /**
     * Set by address change and login so the next bind scrolls to the top; plus/minus events clear
     * it.
     */
    boolean isAddressChange;

    /**
     * Any failed request enables the plus/minus button again, stops both refresh indicators, and
     * hides the popup and dialog; the screen-state views are left as they were.
     */
    @Override
    public void OnHttpFailure(String requestKey, String errorMessage, boolean isLocalInput) {
        if (mPlusMinusIcon != null) {
            mPlusMinusIcon.setButtonCanClick(true);
        }
        layout.setRefreshing(false);
        if (mHomeFragmentListener != null) {
            mHomeFragmentListener.onPullRefresh(false);
        }
        hidePopupWindow();
        hideDialog();
    }

    //EventBus start----------------------------
    public void onEventMainThread(ShowAdSelectChange event) {
        // Handles an address or store switch: resets the stored value keyed by the old store id to
        // 0, shows the new city in the main activity, lets the tabs be replaced, marks the cart
        // and scroll position for refresh, sets is_loading_data, shows loading and reloads. The
        // sticky event is removed so a later registration does not replay it.
        if (homeDataBean != null) {
            SharedPreferencesHelper.commitLong(String.valueOf(homeDataBean.id), 0L);
        }
        Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (mAddress != null && isAdded() && getActivity() instanceof YMXMainActivity) {
            ((YMXMainActivity) getActivity()).setCityName(mAddress.city);
        }

        if (isHandleBaseData) {
            if (!isSetTabs) {
                isSetTabs = true;
            }
        }
        isNeedGetCart = true;
        isAddressChange = true;
        mSharedPreferences.edit().putBoolean("is_loading_data", true).commit();
        showLoadingView(UiUtils.getSafeActivity(this).getResources().getString(R.string.loading));
        reFreshData();
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(String message) {
        // Payment success forces a cart fetch, a refresh request redraws the list, and login
        // clears the activity's service map data, reloads everything and scrolls to the top. The
        // last two remove their sticky copies; payment success does not.
        if (message != null) {
            if ("event_bus_pay_suc_update_cart".equals(message)) {
                isNeedGetCart = true;
                flushCartData();
            } else if ("event_bus_home_fragment_refresh".equals(message)) {
                if (mHomeListViewAdapter != null) {
                    mHomeListViewAdapter.notifyDataSetChanged();
                }
                EventBus.getDefault().removeStickyEvent(message);
            } else if ("event_bus_login_success_message".equals(message)) {
                isAddressChange = true;
                if (getActivity() != null) {
                    ((BaseNaviFragmentGroupActivity) getActivity()).clearServiceMapData(null);
                }
                fetchData();
                EventBus.getDefault().removeStickyEvent(message);
            }
        }
    }

    public void onEventMainThread(PlusMinusIconMessage event) {
        // Plus/minus events from another delivery mode are ignored, comparing currentModeTab with
        // DataManager's delivery_mode. A first-click event from the home button is kept and
        // triggers a full reload with a cart fetch that finishes in onHttpSuccess. Other events
        // only record the icon, and only the exact home-button action runs dealPlusMinusProtocol.
        isAddressChange = false;
        if (event != null) {
            DeliveryModeTab deliveryModeTab = (DeliveryModeTab) mDataManager.get("delivery_mode");
            if (currentModeTab != null && !currentModeTab.getKey().equals(deliveryModeTab.getKey())) {
                return;
            }

            if (event.message != null && event.message.contains("/IsFisrt") && event.message.contains("intent.1mxian.homenewfragment.button")) {
                mPlusMinusIconMessage = event;
                if (event.icon != null && event.icon.mGoodsItem != null) {
                    mCurrentGoodsItemId = event.icon.mGoodsItem.id;
                }
                isNeedGetCart = true;
                fetchData();
            } else {
                mPlusMinusIcon = event.icon;
                if (event.message != null && event.message.equals("intent.1mxian.homenewfragment.button")) {
                    dealPlusMinusProtocol();
                }
            }
        }
    }
    //EventBus end------------------------------

    @Override
    public void onPlusButtonClick(View plusView, Point start, Bitmap bitmap) {

        // Animates the added item's bitmap from the plus button to the main activity's cart view
        // over 600 ms, then resets the cart view's animation.
        ImageView mCartView = ((YMXMainActivity) getActivity()).getmCartView();
        PaoWuXianAnimTool.startAnim(getActivity(), plusView, mCartView, bitmap, 600, new PaoWuXianAnimator.onPaoWuXianEndListener() {
            @Override
            public void onEnd() {
                if (getActivity() instanceof YMXMainActivity) {
                    ((YMXMainActivity) getActivity()).initCartViewAnim(false);
                }
            }
        });
    }

    public void closeNotice() {
        // Does nothing before the header's address view exists.
        if (headView != null && headView.getAddressView() != null) {
            headView.getAddressView().closeNotice();
        }
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null turns off all callbacks.
     */
    public void setHomeFragmentListener(HomeFragmentListener listener) {
        mHomeFragmentListener = listener;
    }

    /**
     * Host callbacks: notice changes come from initViewData and notice close from the header.
     * Delivery state and refresh end come from home-page responses, address and tabs from
     * setmAddressText and setIcon, header scroll from the list, and pull state from the refresh
     * layout and failures.
     */
    public interface HomeFragmentListener {
        void onNoticeChanged(int storeId, String notice);

        void onNoticeClosed();

        void onDeliveryChanged(boolean isActive);

        void onAddressChanged(boolean isPickup, String address);

        void onTabChanged(List<DeliveryModeTab> tabs);

        void onObservesScroll(int x, int y, int height);

        void onPullRefresh(boolean isLoading);
    }
}
