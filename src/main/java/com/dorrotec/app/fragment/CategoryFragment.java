/*
 * Drives a two-pane category screen: sections on the left and a pull-to-refresh goods list on the
 * right, with loading, cannot-deliver and locating-failed panels that take the content's place.
 * Loading starts in reFreshData, which reads the stored address, asks /v6/stores/store_info for
 * the store and its delivery modes, and then requests /v5/categories. onHttpSuccess routes
 * responses by identifier. A category list goes to initCategorySections, which picks the selected
 * section and requests its goods; goods go to onInitGoodsData, which syncs the cart and rebuilds
 * the right-hand adapter. Sticky EventBus events and a local broadcast receiver trigger reloads,
 * cart refreshes and limit dialogs.
 */
package com.dorrotec.app.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.CategoryShowMessage;
import com.dorrotec.app.EventBusDomain.HomeDataLocatedStatus;
import com.dorrotec.app.EventBusDomain.PlusMinusIconMessage;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.adapter.GoodsItemListViewAdapter;
import com.dorrotec.app.address.ChooseAddressOrStoreActivity;
import com.dorrotec.app.address.SwitchAddressOrStoreActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.SectionItemView;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.Category;
import com.dorrotec.app.model.DeliveryModeTab;
import com.dorrotec.app.model.Section;
import com.dorrotec.app.net.HttpApi;
import com.dorrotec.app.receiver.ButtonClickTransHelper;
import com.dorrotec.app.rest.api.CategoryAPI;
import com.dorrotec.app.rest.api.CategoryGoodsAPI;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.PaoWuXianAnimTool;
import com.dorrotec.app.util.PaoWuXianAnimator;
import com.dorrotec.app.util.ServiceUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.StringUtils;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshBase;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

public class CategoryFragment extends DialogGoodDetailFragment
        implements GoodsItemPresenter.OnPlusButtonClickListener , PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Both codes go to startActivityForResult from the address button. PICK_ADRESS_CODE is used
     * when no ymx_token is stored, and CHOOSE_ADDRESS_STORE when one is.
     */
    private final int PICK_ADRESS_CODE = 0;                    //跳转选择地址界面请求码
    private final int CHOOSE_ADDRESS_STORE = 25;              //选择地址或店铺界面请求码

    /**
     * Created in initView to register mShowDialogReceiver. onDestroy uses it to unregister the
     * receiver and then sets it to null.
     */
    private ButtonClickTransHelper mButtonClickTransHelper;
    /**
     * The latest category response. A category-list response replaces it whole. A goods response
     * only overwrites its banners and goods, so a category-list response must arrive before goods
     * can be shown.
     */
    private Category mCategory;
    //左侧ListView
    @InjectView(R.id.section_list)
    ListView mSectionListView;
    //右侧ListView
    @InjectView(R.id.goods_list)
    PullToRefreshListView mGoodsItemListView;

    @InjectView(R.id.main_frame)
    FrameLayout mMainFrame;
    @InjectView(R.id.content_frame)
    FrameLayout mContentFrame;
    @InjectView(R.id.loading_animation_llt)
    LinearLayout mLoadingView;
    @InjectView(R.id.no_delivery_llt)
    LinearLayout mCannotDeliverView;
    @InjectView(R.id.llt_content_has_data)
    LinearLayout mLocatingFailedView;
    @InjectView(R.id.loading_no_delivery_show_map_btn)
    TextView mShowDeliveryZoneButton;
    @InjectView(R.id.loading_no_delivery_msg_text)
    TextView mCannotDeliverText;
    @InjectView(R.id.loading_result_text)
    TextView mLoadingText;
    @InjectView(R.id.tv_address_name)
    TextView mTextAddressButton;           //店铺名显示

    /**
     * Id of the highlighted left section, or -1 when there is none. It is sent as the category of
     * every goods request, and refreshGoodsListView builds no adapter while it is -1.
     */
    private int mSelectedSectionId;

    private SectionListViewAdapter mSectionListViewAdapter;
    private GoodsItemListViewAdapter mGoodsItemListViewAdapter;
    private CartManager mCartManager;
    private CategoryAPI mCategoryAPI;
    private CategoryGoodsAPI mCategoryGoodsAPI;

    private CategoryFragmentListener mCategoryFragmentListener;

    private View mRootView;                         //根视图
    /**
     * Runs the 800 ms delayed pull-down refresh. onDetach clears all of its pending callbacks, so
     * a queued refresh does not run after detach.
     */
    private Handler mHandler = new Handler();       //刷新数据时的处理方法
    private int mCategoryId = 0;
    /**
     * Copied from mCategory.storeId in initCategorySections and sent with each goods request. It
     * stays 0 until the first category list arrives.
     */
    private int storeId = 0;

    private DataManager mDataManager;               //数据管理(xml)，缓存一些配置信息
    /**
     * flushCartData requests the cart only while this is true, then sets it to false. The
     * event_bus_get_cart string and an /IsFisrt plus/minus message set it back to true.
     */
    private boolean isNeedGetCart = true;           //判断是否需要刷新购物车数据
    private Address mCurrentAddress;//当前选择的地址
    private boolean mIsAddressChanged = false;      //当前地址是否已经改变了
    private List<String> groubNames = null;         //分组信息
    private int mCurrentGoodsItemId;               //当前弹框的商品id
    /**
     * Static, so it is shared by every instance. initCategorySections resets it to 0 whenever it
     * falls back to the first section.
     */
    public static int leftListPostion;              //左侧list的position

    private boolean isHandleBaseData = true;
    /**
     * Set to true by showCannotDeliverView and back to false in onCreateView. While it is true,
     * onHttpSuccess drops category-list responses, so the cannot-deliver panel is not replaced.
     */
    private boolean isShowNoData = false;
    private SharedPreferences mSharedPreferences;
    /**
     * Set when refreshGoodsListView runs while the fragment is not added. onResume then rebuilds
     * the list and clears the flag.
     */
    private boolean isRefreshGoods;                 //要刷新商品列表
    /**
     * Stays -1 until setTabIndex is called. initCategorySections applies a webview category id
     * only when this is 0 (using mIsLeftFromWebView) or 1 (using mIsRightFromWebView).
     */
    private int mTabIndex = -1;                      //顶部tabIndex

    /**
     * Its key is the delivery_mode sent with category and goods requests; the empty string is sent
     * when it is null. PlusMinusIconMessage events are handled only when it is null or its key
     * matches the stored delivery_mode.
     */
    private DeliveryModeTab currentModeTab;

    /**
     * Kept from an /IsFisrt message so that the next /v5/cart/flush response can repost it.
     * onDestroyView clears it.
     */
    private PlusMinusIconMessage mPlusMinusIconMessage;            //加减按钮购物车刷新数据的数据传递对象
    private boolean mIsCreated = false;

    /**
     * Both flags are one-shot. initCategorySections clears the one that matches mTabIndex, and
     * only after it has applied a non-empty category_id_from_webview value.
     */
    public static boolean mIsLeftFromWebView = false;          //标识变量是否从搜索webView来  左listView
    public static boolean mIsRightFromWebView = false;          //标识变量是否从搜索webView来    右listView
    public static String mCurrentTab = "";                      //当前右listView的title

    //设置顶部tab标识
    public void setTabIndex(int index) {
        mTabIndex = index;
    }

    public void setCurrentModeTab(DeliveryModeTab currentModeTab) {
        this.currentModeTab = currentModeTab;
    }

    //设置是否处理基础数据
    public void isHandleBaseData(boolean isHandleBaseData) {
        this.isHandleBaseData = isHandleBaseData;
    }


    //返回当前界面view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DateUtil.setCityUMeng(null, "new_category_pv");
        //初始化购物车控件
        setupMemberVariables();
        //初始化控件
        mRootView = initView(inflater);
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // With registerSticky, the latest sticky event of each subscribed type is delivered at
            // once. Events posted while no view existed, such as a located status, are therefore
            // handled now. Each handler removes its event afterwards so it is not delivered again.
            // The isRegistered check skips a second registration when the view is recreated,
            // because unregister happens only in onDestroy.
            EventBus.getDefault().registerSticky(this);
        }
        mIsCreated = true;
        // Reset so that category-list responses for this new view are accepted again.
        isShowNoData = false;
        //判断是否Destroy后首次重建,是：重新请求已定位数据；否：不处理
        if(savedInstanceState != null){
            // onSaveInstanceState always writes this key, so any restored state leads to
            // locatedFetchData.
            String isNeedFetchData = savedInstanceState.getString("is_need_fetch_data");

            if(!TextUtils.isEmpty(isNeedFetchData) && "need_fetch_data".equals(isNeedFetchData)){
                locatedFetchData();
            }
        }

        // The cart count view is handed to CartManager only when the host is YMXMainActivity.
        if (getActivity() instanceof YMXMainActivity) {
            //为底部button提供可变数据
            CartManager.getInstance().setCartQuantityTextView(
                    ((YMXMainActivity) getActivity()).mCartContent);
        }

        //初始化数据
        initData();

        //显示收货地址
        mTextAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ymx_token the switch screen opens with PICK_ADRESS_CODE. Otherwise the
                // choose screen opens with extra_mode 2 and CHOOSE_ADDRESS_STORE.
                if (DataManager.getInstance().get("ymx_token") == null) {
                    startActivityForResult(new Intent(getActivity(), SwitchAddressOrStoreActivity.class),
                            PICK_ADRESS_CODE);
                } else {
                    startActivityForResult(new Intent(getActivity(), ChooseAddressOrStoreActivity.class).
                            putExtra("extra_mode", 2), CHOOSE_ADDRESS_STORE);
                }

            }
        });

        return mRootView;
    }

    //初始化数据
    private void initData() {
        reFreshData();
    }

    @Override
    public void fetchDataFromNetwork(String requestKey) {
        initRequestAPI(requestKey);
    }

    /**
     * Dispatches on the key strings this class passes to fetchData. cart_update_api only builds
     * mCartUpdateAPI when it is missing. /v5/categories records the flush time and requests
     * categories. The goods key requests goods for mSelectedSectionId and storeId as they stand at
     * call time. A null or any other key does nothing.
     */
    public void initRequestAPI(String requestKey) {
        String delivery_mode = "";
        if (this.currentModeTab != null) {
            delivery_mode = this.currentModeTab.getKey();
        }
        if (requestKey != null && "cart_update_api".equals(requestKey)) {
            if (mCartUpdateAPI == null) {
                initCartUpdateAPI();
            }
        } else if (requestKey != null && "/v5/categories".equals(requestKey)) {
            // The time recorded here belongs to this fragment. onResume passes the same fragment
            // to UiUtils.isNeedFlush to decide whether categories are fetched again.
            UiUtils.setLastFlushTime(this);
            mCategoryAPI = new CategoryAPI(delivery_mode, this);
            mCategoryAPI.categoryGet();
        } else if (requestKey != null
                && "/v5/categories/{category_id}/goods".equals(requestKey)) {
            mCategoryGoodsAPI = new CategoryGoodsAPI(
                    mSelectedSectionId, storeId, delivery_mode, this);
            mCategoryGoodsAPI.categoryGoodsGet();

        }
    }

    @Override
    public void onHttpSuccess(String apiIdentifier, JSONObject json) {
        // The pull-to-refresh indicator is stopped on every successful response, whatever API it
        // came from.
        if (mGoodsItemListView != null) {
            mGoodsItemListView.onRefreshComplete();
        }
        hidePopupWindow();
        //隐藏弹框
        hideDialog();
        // This block runs for any identifier once mCartUpdateAPI exists. The button re-enable and
        // the cart description update therefore also follow category and goods responses.
        if (mCartUpdateAPI != null) {
            // A sync response passes mPlusMinusIcon to updateCartGoods. A flush response updates
            // the cart without it and then redraws the goods rows.
            if (apiIdentifier.contains("/v5/cart/sync")) {
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(json);
                CartManager.getInstance().updateCartGoods(cartUpdate, mPlusMinusIcon);
            }
            if (apiIdentifier.contains("/v5/cart/flush")) {
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(json);
                CartManager.getInstance().updateCartGoods(cartUpdate);
                if (mGoodsItemListViewAdapter != null) {
                    mGoodsItemListViewAdapter.notifyDataSetChanged();
                }
                // A stored /IsFisrt message has its text replaced by the icon's button state. It
                // is reposted only when the icon's goods item id equals mCurrentGoodsItemId, and
                // it is removed from the sticky events either way. For example, a message for item
                // 42 is posted again when mCurrentGoodsItemId is 42; for item 7 it is only
                // removed.
                if (mPlusMinusIconMessage != null && mPlusMinusIconMessage.message.contains("/IsFisrt")) {
                    if (mPlusMinusIconMessage.icon != null) {
                        mPlusMinusIconMessage.message = mPlusMinusIconMessage.icon.mCurrentButtonState;
                        if (mPlusMinusIconMessage != null && mPlusMinusIconMessage.icon != null &&
                                mPlusMinusIconMessage.icon.mGoodsItem != null && mCurrentGoodsItemId == mPlusMinusIconMessage.icon.mGoodsItem.id) {
                            EventBus.getDefault().post(mPlusMinusIconMessage);
                        }
                        EventBus.getDefault().removeStickyEvent(mPlusMinusIconMessage);
                    }
                }
            }

            if (mPlusMinusIcon != null) {
                mPlusMinusIcon.setButtonCanClick(true);
            }
            UiUtils.updateCartDescription(this.getActivity(), Constants.PageType.CATEGORY);
        }
        // The goods test comes first because goods identifiers also contain /v5/categories. In the
        // other order, goods responses would be parsed as category lists.
        if (apiIdentifier.contains("/v5/categories") && apiIdentifier.contains("goods")) {
            if (mCategoryGoodsAPI != null) {
                Category category = mCategoryGoodsAPI.parseJson(json);
                if (category != null) {
                    // Only banners and goods are replaced, so the section list and storeId from
                    // the category response stay in place.
                    mCategory.banners = category.banners;
                    mCategory.goods = category.goods;
                    onInitGoodsData();
                }
            }
        } else if (mCategoryAPI != null && apiIdentifier.contains("/v5/categories")) {
            Category category = mCategoryAPI.parseJson(json);
            if (category != null) {
                // While the cannot-deliver panel is showing, new category lists are ignored and
                // mCategory keeps its old value.
                if (!isShowNoData) {
                    mCategory = category;
                    initCategorySections();
                }
            }
        }

    }

    @Override
    public void OnHttpFailure(String apiIdentifier, String errorMessage, boolean parameterError) {
        // On failure the refresh indicator is stopped, the button re-enabled and the loading panel
        // hidden, but no other panel is shown, so the content frame keeps whatever visibility it
        // had.
        if (mGoodsItemListView != null) {
            mGoodsItemListView.onRefreshComplete();
        }
        if (mPlusMinusIcon != null) {
            mPlusMinusIcon.setButtonCanClick(true);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }

        hidePopupWindow();
        hideDialog();
    }

    @Override
    public void getRawResponse(String url, Response response) {
        super.getRawResponse(url, response);
        ServiceUtils.setTime(response);
    }

    /**
     * 从xml文件中获取数据
     * 初始化购物车控件
     */
    private void setupMemberVariables() {
        // Must run while attached, because it reads preferences through getActivity.
        // mSelectedSectionId starts at -1 so that no goods adapter is built before
        // initCategorySections chooses a section.
        mSharedPreferences = getActivity().getSharedPreferences("YMX_SETTINGS", getActivity().MODE_PRIVATE);
        mCartManager = CartManager.getInstance();
        mDataManager = DataManager.getInstance();
        mSelectedSectionId = -1;
    }

    //定位成功，初始化左右两边的数据
    private void locatedFetchData() {
        //加载动画
        showLoadingView(getString(R.string.loading));
        //初始化左右两边的listView
        getJiShiSonData(true);
    }

    //显示加载中界面
    private void showLoadingView(String loadingText) {
        // inject and reset set all the panels together, so checking mContentFrame alone stands for
        // the other panel fields as well.
        if (mContentFrame != null) {
            mContentFrame.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingText.setText(loadingText);
            mCannotDeliverView.setVisibility(View.GONE);
            mLocatingFailedView.setVisibility(View.GONE);
        }
    }

    //解析店铺信息中的配送方式，通知tab变化
    private void setIcon(String storeInfo) {
        // Malformed JSON is printed and ignored. A missing delivery_modes array likewise leaves
        // the listener uncalled. Otherwise Gson converts the array into a DeliveryModeTab list for
        // the tabs.
        JSONObject obj = null;
        try {
            obj = new JSONObject(storeInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj != null) {
            JSONArray modes = obj.optJSONArray("delivery_modes");
            if (modes != null) {
                Gson gson = new Gson();
                List<DeliveryModeTab> tabList = gson.fromJson(modes.toString(), new TypeToken<List<DeliveryModeTab>>() {
                }.getType());
                if (mCategoryFragmentListener != null) {
                    mCategoryFragmentListener.onTabChanged(tabList);
                }
            }
        }
    }

    /**
     * Uses poiName when it is non-empty and falls back to poiAddress. Text longer than 14
     * characters is cut to its first 14 plus "...", so a 20-character name becomes 17 characters.
     * When both are empty, the empty string still reaches the listener together with isPickup.
     */
    private void setmAddressText(Address address) {
        if (address != null) {
            String addressStr = "";
            if (Strings.isNullOrEmpty(address.poiName)) {
                if (!Strings.isNullOrEmpty(address.poiAddress)) {
                    if (address.poiAddress.length() <= 14) {
                        addressStr = address.poiAddress;
                    } else {
                        addressStr = address.poiAddress.substring(0, 14)
                                + "...";
                    }
                }
            } else {
                if (!Strings.isNullOrEmpty(address.poiName)) {
                    if (address.poiName.length() <= 14) {
                        addressStr = address.poiName;
                    } else {
                        addressStr = address.poiName.substring(0, 14) + "...";
                    }
                }
            }
            if (mCategoryFragmentListener != null) {
                if (address != null) {
                    mCategoryFragmentListener.onAddressChanged(address.isPickup, addressStr);
                }
            }
        }
    }

    //根据当前地址获取店铺信息，再加载分类数据
    private void getJiShiSonData(boolean firstAddData) {

        //设置地址显示
        Address currentAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
        // The logged-in address wins. The no-login address is used only when its id is not -1,
        // which is the same test reFreshData applies.
        if (currentAddress == null) {
            Address noLoginAddress = SharedPreferencesHelper.getAddress("ymx_no_login_current_address");
            if (noLoginAddress != null && noLoginAddress.id != -1) {
                currentAddress = noLoginAddress;
            }
        }

        // With no stored current address and no usable no-login address nothing is requested and
        // the current screen stays as it is.
        if (currentAddress != null) {
            mCurrentAddress = currentAddress;
            setmAddressText(currentAddress);
            // The loading panel is shown only on a first load and while the fragment is added,
            // since getString needs an attached fragment.
            if (firstAddData) {
                if (isAdded()) {
                    showLoadingView(getString(R.string.loading));
                }
            }
            //判断是否为配送地址，id大于0是配送地址（非自提）
            if (mCurrentAddress != null && mCurrentAddress.id > 0) {
                //商品信息请求方式
                Map<String, String> storeInfo = new HashMap<>();
                //地址信息
                storeInfo.put("address_id", mCurrentAddress.id + "");
                // The store lookup uses one of three parameter sets, tried in order. A positive id
                // sends address_id. Id 0 with isPickup and a non-blank storeId sends store_id.
                // Anything else sends longitude, latitude and BD-09. For example, id 0, pickup,
                // storeId " " fails the trim test and falls through to coordinates.
                loadHttpApi(storeInfo, firstAddData);
                //判断是否为自提点，是：
            } else if (mCurrentAddress != null && mCurrentAddress.id == 0 && mCurrentAddress.isPickup &&
                    mCurrentAddress.storeId != null && !mCurrentAddress.storeId.trim().equals("")) {
                //商品信息请求方式
                Map<String, String> storeInfo = new HashMap<>();
                //添加自提点店铺信息到请求字段
                storeInfo.put("store_id", mCurrentAddress.storeId + "");
                //请求网络，传入键值对
                loadHttpApi(storeInfo, firstAddData);
            } else {
                //商品信息请求方式
                Map<String, String> storeInfo = new HashMap<>();
                //地址信息--经纬度、坐标系
                storeInfo.put("longitude", mCurrentAddress.longitude);
                storeInfo.put("latitude", mCurrentAddress.latitude);
                storeInfo.put("coord_system", "BD-09");
                loadHttpApi(storeInfo, firstAddData);
            }

        }
    }

    //请求店铺信息
    private void loadHttpApi(Map<String, String> storeInfo, boolean firstAddData) {
        // The categories fetch sits in alwaysDo rather than requestSuccess, so the category list
        // is requested even when the store info call fails; only the tab update depends on
        // success.
        HttpApi.startGetRequest("/v6/stores/store_info", storeInfo, new HttpApi.RequestCallBack() {
            @Override
            public void requestSuccess(String result) {
                setIcon(result);
            }

            @Override
            public void requestError() {

            }

            //请求完成时，加载分类数据
            @Override
            public void alwaysDo() {
                fetchData(true, "/v5/categories");
            }
        });
    }

    private void flushCartData() {
        // A cart fetch needs both a stored ymx_token and the flag. Clearing the flag limits this
        // to one fetch until an event re-arms it.
        if (isNeedGetCart && (mDataManager.get("ymx_token") != null)) {
            getCartData();
            isNeedGetCart = false;
        }
    }

    private void getCartData() {
        fetchUpdateCartData();
        if (getActivity() != null) {
            showPopupWindow(getActivity(), 2131558567);
        }
        // The cart is requested only if fetchUpdateCartData has left an mCartUpdateAPI in place.
        if (mCartUpdateAPI != null) {
            mCartUpdateAPI.getCartInfo();
        }
    }


    private void showLocatingFailedUi() {
        // Shows only the locating-failed panel and hides the content, loading and cannot-deliver
        // views.
        if (mLocatingFailedView != null) {
            mLocatingFailedView.setVisibility(View.VISIBLE);
            mContentFrame.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mCannotDeliverView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the pull-to-refresh indicator whenever the fragment stops, so a pending refresh is
        // not left showing.
        mGoodsItemListView.onRefreshComplete();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written on every save, so any recreated instance refetches its located data in
        // onCreateView.
        outState.putString("is_need_fetch_data", "need_fetch_data");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Runs the goods rebuild that refreshGoodsListView put off while the fragment was not
        // added.
        if (isRefreshGoods == true) {
            refreshGoodsListView();
            isRefreshGoods = false;
        }

        //未登录或定位失败时
        if ((mDataManager.get("ymx_token") == null) || ((mLocatingFailedView != null) && (mLocatingFailedView.getVisibility() == View.VISIBLE))) {
            mIsAddressChanged = true;
        }
        // Either the categories are reloaded, or the cached mCategory goods are given back to
        // CartManager and its view models reapplied to the current adapter without a network call.
        if (UiUtils.isNeedFlush(this)) {
            fetchData(true, "/v5/categories");
        } else {
            if (mCategory != null) {
                CartManager.getInstance().setSections(mCategory.goods);
                if (mGoodsItemListViewAdapter != null) {
                    mGoodsItemListViewAdapter.setGoodsViewModels(CartManager.getInstance().getViewModels(mCategory));
                }
            }
        }
        if (isAdded()) {
            UiUtils.updateCartDescription(getActivity(), Constants.PageType.CATEGORY);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that initView registered. Nulling the helper keeps this from
        // running a second time.
        if (mShowDialogReceiver != null && mShowDialogReceiver != null && mButtonClickTransHelper != null) {
            mButtonClickTransHelper.unRegistGetTypeGiftBroadCastReceiver(mShowDialogReceiver);
            mButtonClickTransHelper = null;
        }
        //注销EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (mHandler != null) {
            // Passing null removes every pending runnable and message, including a queued
            // pull-down refresh.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Dropped with the view so that a later cart flush response cannot repost a stale message.
        mPlusMinusIconMessage = null;
        super.onDestroyView();
    }

    //初始化界面控件
    private View initView(LayoutInflater inflater) {
        //布局
        View rootView = inflater.inflate(R.layout.fragment_categories, null);

        //对话框
        mDialogView = (ViewGroup) rootView.findViewById(R.id.rl_popup_windows);
        // Sets all the @InjectView fields. mDialogView is looked up directly above because it is
        // not one of them.
        ButterKnife.inject(this, rootView);
        //添加尾部view
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout
                .footerview, null, false);
        // The footer goes on the inner ListView from getRefreshableView, not on the
        // pull-to-refresh wrapper.
        mGoodsItemListView.getRefreshableView().addFooterView(footerView);
        // The action registered here is the one mShowDialogReceiver checks before showing a limit
        // dialog.
        mButtonClickTransHelper = new ButtonClickTransHelper();
        //注册广播接收器
        mButtonClickTransHelper.registGetTypeGiftBroadCastReceiver(mShowDialogReceiver,
                new IntentFilter("intent.1mxian.homefragment.button"));
        View view = new View(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(-1, getResources()
                .getDimensionPixelSize(R.dimen.activity_horizontal_margin)));

        // This fragment handles both pull directions; refreshGoodsListView sets Mode.BOTH on the
        // list.
        mGoodsItemListView.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //延迟刷新右侧商品列表
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the logged-in current address is checked here, not the no-login one.
                // Without it the locating-failed panel is shown; otherwise goods for the selected
                // section are fetched again.
                Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
                if (address == null) {
                    showLocatingFailedUi();
                } else {
                    fetchData(true, "/v5/categories/{category_id}/goods");
                }
            }
        }, 800);
    }

    //上拉时切换到左侧下一个分类，没有下一个时重新初始化左侧列表
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Only visible child rows are searched. When the selected row's next sibling exists, it is
        // clicked at adapter position firstVisible + i + 1. For example, with first visible
        // position 3 and the selection at child 2, position 6 is selected. When the selection is
        // the last visible row, the sections are set up again from the first. When the selection
        // is not visible, nothing happens.
        for (int i = 0; i < mSectionListView.getChildCount(); i++) {
            SectionItemView tempSection = (SectionItemView) mSectionListView.getChildAt(i);
            if (tempSection.getSectionId() == mSelectedSectionId) {
                if (mSectionListView.getChildAt(i + 1) == null) {
                    initCategorySections();
                } else {
                    onSectionClicked((SectionItemView) mSectionListView.getChildAt(i + 1),
                            mSectionListView.getFirstVisiblePosition() + i + 1);
                }
                break;
            }
        }
    }

    /**
     * Needs injected views and a parsed mCategory. It decides which panel to show, picks the
     * selected section and requests that section's goods.
     */
    public void initCategorySections() {
        if (mCategory != null) {
            storeId = mCategory.storeId;
            mGoodsItemListView.onRefreshComplete();
            Object mActive = mDataManager.get("delivery_active");
            boolean isActive;
            // A missing delivery_active value counts as active. A stored value must be a Boolean
            // for the cast.
            if (mActive == null) {
                isActive = true;
            } else {
                isActive = (boolean) mActive;
            }

            // 店铺打烊等
            if (!isActive) {
                // A delivery_active value of false shows the cannot-deliver panel whatever the
                // category list holds.
                showCannotDeliverView();

                // 无商品及分类，也没有配送不到的提示，这里画面不予显示
            } else if (mCategory.categories.size() == 0) {
                mSelectedSectionId = -1;
                // 无商品等
                if (!TextUtils.isEmpty(mCategory.cannotDeliverText)) {
                    showCannotDeliverView();
                }
            } else {
                // The first category is the default. It may be replaced below by a webview
                // category id and is then checked against the list.
                mSelectedSectionId = mCategory.categories.get(0).id;
                leftListPostion = 0;
                mSectionListViewAdapter = new SectionListViewAdapter();
                mSectionListView.setAdapter(mSectionListViewAdapter);
                mSectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onSectionClicked((SectionItemView) view, position);
                    }
                });
                mContentFrame.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mLocatingFailedView.setVisibility(View.GONE);
                mCannotDeliverView.setVisibility(View.GONE);

                groubNames = new ArrayList<String>();
                for (int i = 0; i < mCategory.categories.size(); i++) {
                    String name = mCategory.categories.get(i).name;
                    groubNames.add(name);
                }

                if (isAdded()) {
                    showPopupWindow(getActivity(), 2131558567);
                }
                // The stored webview id must be a decimal integer string, since it goes through
                // Integer.parseInt.
                String mLeftCategoryNeedFlush = (String) mDataManager.get("category_id_from_webview"); //webview中传来的分类id
                DeliveryModeTab mTabItem = (DeliveryModeTab) mDataManager.get("delivery_mode");
                if (mTabIndex == 0) {
                    if (mIsLeftFromWebView) {
                        if (!StringUtils.isNullOrEmpty(mLeftCategoryNeedFlush)) {
                            mCategoryId = Integer.parseInt(mLeftCategoryNeedFlush);
                            mSelectedSectionId = mCategoryId;
                            mIsLeftFromWebView = false;
                        }
                    }
                } else if (mTabIndex == 1) {
                    if (mIsRightFromWebView) {
                        if (!StringUtils.isNullOrEmpty(mLeftCategoryNeedFlush)) {
                            mCategoryId = Integer.parseInt(mLeftCategoryNeedFlush);
                            mSelectedSectionId = mCategoryId;
                            mIsRightFromWebView = false;
                        }
                    }
                }
                // Falls back when the chosen id is not in the list. For example, a webview id of
                // 15 with category ids 3 and 8 ends with section 3 selected and leftListPostion 0.
                if (mCategory.categories != null) {
                    boolean isFlag = false;
                    for (Section item : mCategory.categories) {
                        if (item.id == mSelectedSectionId) {
                            isFlag = true;
                            break;
                        }
                    }
                    if (!isFlag) {
                        mSelectedSectionId = mCategory.categories.get(0).id;
                        leftListPostion = 0;
                    }
                }
                // Goods are requested only after the final selection is known, because the request
                // reads mSelectedSectionId.
                fetchData(true, "/v5/categories/{category_id}/goods");
            }
        }
    }

    /**
     * Steps in order: filter service data, hand the goods to CartManager, fetch the cart if it is
     * armed, rebuild the goods list, and broadcast that the address change is finished.
     */
    private void onInitGoodsData() {
        if (mCategory != null) {
            ServiceUtils.infilterServiceData(getActivity(), mCategory.goods, "service_categoryfragment");
        }
        mCartManager.setSections(mCategory.goods);
        flushCartData();
        refreshGoodsListView();
        sendAddressChangeFinshBroadcast();
    }

    /**
     * Besides switching panels, it sets isShowNoData and posts a sticky CategoryShowMessage. The
     * zone button is hidden only when mCategory exists with an empty deliverZoneUrl; in every
     * other case it is shown and opens that URL in WebViewActivity.
     */
    private void showCannotDeliverView() {

        mContentFrame.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLocatingFailedView.setVisibility(View.GONE);
        mCannotDeliverView.setVisibility(View.VISIBLE);
        isShowNoData = true;

        CategoryShowMessage msg = new CategoryShowMessage();
        msg.isShowNoData = true;
        EventBus.getDefault().postSticky(msg);

        if (mCategory != null && !Strings.isNullOrEmpty(mCategory.cannotDeliverText)) {
            mCannotDeliverText.setText(mCategory.cannotDeliverText);
        }

        if (mCategory != null && Strings.isNullOrEmpty(mCategory.deliverZoneUrl)) {
            mShowDeliveryZoneButton.setVisibility(View.GONE);
        } else {
            mShowDeliveryZoneButton.setVisibility(View.VISIBLE);
            mShowDeliveryZoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(getActivity(), "home_cannot_delivery");
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("extra_url", mCategory.deliverZoneUrl);
                    startActivity(intent);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void onSectionClicked(final SectionItemView view, int position) {

        // A click on the section that is already selected is ignored.
        if (mSelectedSectionId != view.getSectionId()) {
            Map<String, String> mInfo_ = new HashMap<String, String>();
            mInfo_.put("ID", view.getSectionId() + "");
            DateUtil.setCityUMeng(mInfo_, "new_category_pv_detail");

            // 清空goodsItemView，防止重复添加已有布局，以及已有布局高度没有重置
            if (mGoodsItemListViewAdapter != null) {
                mGoodsItemListViewAdapter.removeAllList();
                mGoodsItemListViewAdapter.notifyDataSetChanged();
            }

            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "home_left_section_finish");
            // Only visible rows are searched. When the old selection has scrolled off screen, the
            // scroll, un-highlight and title tracking are skipped, but the new selection still
            // takes effect.
            SectionItemView currentSelectedView = findSectionItemView(mSelectedSectionId);
            if (currentSelectedView != null) {
                mSectionListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is the adapter position that getView stored. The scroll runs 300
                        // ms later and brings that row to the top.
                        mSectionListView.smoothScrollToPositionFromTop((Integer) view.getTag(), 0);
                    }
                }, 300);
                currentSelectedView.setClicked(false);

                String title = currentSelectedView.getTextViewTitle();
                if (!TextUtils.isEmpty(title)) {
                    mCurrentTab = title;
                    Map<String, String> eventDic = new HashMap<>();
                    // This runs before mSelectedSectionId is reassigned, so the recorded id is
                    // that of the previously selected section.
                    eventDic.put("categoryId", String.valueOf(mSelectedSectionId));
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_category_leftTab", eventDic);
                }
            }
            view.setClicked(true);
            // Updated before fetchData, so the goods request uses the newly clicked section.
            mSelectedSectionId = view.getSectionId();
            mCategoryId = mSelectedSectionId;
            if (isAdded()) {
                showPopupWindow(getActivity(), 2131558567);
            }
            fetchData(true, "/v5/categories/{category_id}/goods");
        }
    }

    //刷新右侧商品列表
    private void refreshGoodsListView() {
        // A new adapter is built each time from CartManager view models, but only while a section
        // is selected and the fragment is added.
        if (mCategory != null && mGoodsItemListView != null) {
            if ((mSelectedSectionId != -1) && isAdded()) {
                mGoodsItemListViewAdapter = new GoodsItemListViewAdapter(CartManager.getInstance().getViewModels(mCategory),
                        getActivity(), this, mCartManager, this);
                mGoodsItemListView.setMode(PullToRefreshBase.Mode.BOTH);
                //重置了adapter
                mGoodsItemListView.setAdapter(mGoodsItemListViewAdapter);
            }
            // When not added, the rebuild is put off to onResume through isRefreshGoods.
            if (!isAdded()) {
                isRefreshGoods = true;   //再次刷新
            }
        }
    }

    /**
     * Searches only the rows currently on screen and returns null for a section whose row is not
     * visible.
     */
    private SectionItemView findSectionItemView(int id) {
        for (int i = 0; i < mSectionListView.getChildCount(); i++) {
            SectionItemView tempView = (SectionItemView) mSectionListView.getChildAt(i);

            if (tempView.getSectionId() == id) {
                return tempView;
            }
        }
        return null;
    }

    //商品加减
    public void isNeedUpdate() {
        // Redraws the goods rows from the current adapter data after a quantity change; no request
        // is made.
        if (mGoodsItemListViewAdapter != null) {
            mGoodsItemListViewAdapter.notifyDataSetChanged();
        }
    }

    //左侧列表-适配器
    private class SectionListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads mCategory each time it is asked, so it always shows whichever Category is
            // current. It counts 0 when there is no category or no list.
            return mCategory == null || mCategory.categories == null ? 0 : mCategory.categories.size();
        }

        @Override
        public Section getItem(int position) {
            return mCategory.categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, and hasStableIds reports it as stable.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are always SectionItemView, so casts elsewhere on the list's children hold.
                convertView = new SectionItemView(getActivity());
            }
            // The position stored in the tag is what onSectionClicked scrolls to.
            convertView.setTag(position);
            SectionItemView sectionItemView = (SectionItemView) convertView;
            Section section = getItem(position);
            sectionItemView.init(section.name, section.subTitle, section.id);
            //图片切换。本类初始化的selectId为-1
            sectionItemView.setClicked(section.id == mSelectedSectionId);
            return sectionItemView;
        }
    }


    //加号键
    @Override
    public void onPlusButtonClick(View plusView, Point startPoint, Bitmap bitmap) {
        // Casts the host to YMXMainActivity without a check, so this fragment must sit in that
        // activity when a plus button is pressed.
        ImageView mCartView = ((YMXMainActivity) getActivity()).getmCartView();
        PaoWuXianAnimTool.startAnim(getActivity(), plusView,//
                mCartView, bitmap, 600, new PaoWuXianAnimator.onPaoWuXianEndListener() {
            @Override
            public void onEnd() {
                if (getActivity() instanceof YMXMainActivity) {
                    ((YMXMainActivity) getActivity()).initCartViewAnim(false);
                }
            }
        });
    }


    /**
     * 刷新界面数据
     */
    public void reFreshData() {
        //未登录--得到缓存数据
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        // Loading goes ahead with a logged-in address or with a no-login address whose id is not
        // -1. Otherwise the locating-failed panel is shown.
        Address noLoginAddress = SharedPreferencesHelper.getAddress("ymx_no_login_current_address");
        //如果有地址
        if (address != null || (noLoginAddress != null && noLoginAddress.id != -1)) {
            getJiShiSonData(true);
        } else {
            showLocatingFailedUi();
        }
    }

    //广播-键值对
    public void sendAddressChangeFinshBroadcast() {
        // Clears the loading flag first, then sends the address-change-finished local broadcast
        // within the app.
        SharedPreferencesHelper.setIsLodingData(false);//地址定位标识
        Intent i = new Intent("com.dorrotec.app.address.change.finish");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);

    }

    //更新实体类中的地址
    public void onEventMainThread(ShowAdSelectChange event) {
        SharedPreferencesHelper.getAddress("ymx_current_address");//缓存读取实体地址，没啥用处
        mSharedPreferences.edit().putBoolean("is_loading_data", true).commit();//缓存修改
        showLoadingView(getString(R.string.loading));//显示加载中
        // An address change resets the category id to 0 and the selection to -1, so
        // initCategorySections falls back to the first section of the new list. The sticky event
        // is removed so it is not redelivered on the next registration.
        mCategoryId = 0;
        mIsAddressChanged = true;                                           //地址更改标识
        mSelectedSectionId = -1;
        EventBus.getDefault().removeStickyEvent(event);
        initData();                                                         //刷新数据
    }


    /**
     * 广播返回界面联动
     */
    public void onEventMainThread(String status) {
        // Each handled string is removed from the sticky events after use. Strings that match none
        // of the three are left in place.
        if (status != null) {
            if ("event_bus_home_fragment_refresh".equals(status)) {
                if (mGoodsItemListViewAdapter != null) {
                    //刷新
                    mGoodsItemListViewAdapter.notifyDataSetChanged();
                    //更新购物车描述
                    UiUtils.updateCartDescription(this.getActivity(), Constants.PageType.CATEGORY);
                }
                EventBus.getDefault().removeStickyEvent(status);
            } else if ("event_bus_get_cart".equals(status)) {
                // Re-arms the cart fetch before reloading; onInitGoodsData then requests the cart
                // once the goods arrive.
                isNeedGetCart = true;
                reFreshData();
                EventBus.getDefault().removeStickyEvent(status);
            } else if ("event_bus_dissmiss_dialog".equals(status)) {
                hidePopupWindow();
                if (mPlusMinusIcon != null) {
                    mPlusMinusIcon.setButtonCanClick(true);
                }
                EventBus.getDefault().removeStickyEvent(status);
            }
        }
    }

    public void onEventMainThread(HomeDataLocatedStatus eventBusLocatedStatus) {
        if (eventBusLocatedStatus != null) {
            // The dialog follows the located status, and the event is removed whatever the status
            // was.
            if ("located_start".equals(eventBusLocatedStatus.getStatus())) {
                showDialog("定位中", false);
            } else if ("located_success".equals(eventBusLocatedStatus.getStatus())) {
                locatedFetchData();
                hideDialog();
            } else if ("located_failed".equals(eventBusLocatedStatus.getStatus())) {
                showLocatingFailedUi();
                hideDialog();
            }
            EventBus.getDefault().removeStickyEvent(eventBusLocatedStatus);
        }
    }


    public void onEventMainThread(PlusMinusIconMessage plusMinusIconMessage) {
        if (plusMinusIconMessage != null) {
            DeliveryModeTab mTabItem = (DeliveryModeTab) mDataManager.get("delivery_mode");
            // Events are ignored while a tab is set whose key differs from the stored
            // delivery_mode.
            if (currentModeTab == null || (currentModeTab.getKey().equals(mTabItem.getKey()))) {
                // A message containing both /IsFisrt and the button action is stored, its goods
                // item id recorded, the host flagged, and a full reload with cart fetch started.
                // Any other message only replaces mPlusMinusIcon, and dealPlusMinusProtocol runs
                // when the text equals the action exactly.
                if (plusMinusIconMessage.message != null && plusMinusIconMessage.message.contains("/IsFisrt") &&
                        plusMinusIconMessage.message.contains("intent.1mxian.homefragment.button")) {
                    mPlusMinusIconMessage = plusMinusIconMessage;
                    if (plusMinusIconMessage.icon != null) {
                        if (plusMinusIconMessage.icon.mGoodsItem != null) {
                            mCurrentGoodsItemId = plusMinusIconMessage.icon.mGoodsItem.id;
                        }
                    }
                    if (isAdded()) {
                        //标识变化--刷新购物车
                        YMXMainActivity fragmentActivity = (YMXMainActivity) getActivity();
                        // Casts the host to YMXMainActivity without a check, but only while the
                        // fragment is added.
                        fragmentActivity.isHomeFlush = true;
                    }

                    isNeedGetCart = true;
                    reFreshData();
                } else {
                    mPlusMinusIcon = plusMinusIconMessage.icon;
                    if (plusMinusIconMessage.message != null && plusMinusIconMessage.message.equals(
                            "intent.1mxian.homefragment.button")) {
                        dealPlusMinusProtocol();
                    }
                }
            }
        }
    }

    /**
     * A good_id of 0 shows the count-limit dialog; any other id shows the money-limit dialog with
     * item_gifttype_min_price. The intent must carry extras.
     */
    BroadcastReceiver mShowDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if ("intent.1mxian.homefragment.button".equals(s)) {
                int goodId = intent.getExtras().getInt("good_id");
                //-- 限购数量与限购价格 ---
                if (goodId == 0) {
                    showCountLimitDialog();
                } else {
                    float itemGiftTypeMinPrice = intent.getExtras().getFloat("item_gifttype_min_price");
                    showMoneyLimitDialog(itemGiftTypeMinPrice);
                }
            }
        }
    };


    /**
     * The host receives the shortened address text with its pickup flag, and the delivery-mode
     * tabs parsed from store info.
     */
    public interface CategoryFragmentListener {
        void onAddressChanged(boolean isPickup, String addressStr);

        void onTabChanged(List<DeliveryModeTab> tabList);
    }

    /**
     * Until this is set, setmAddressText and setIcon still do their work but deliver nothing.
     */
    public void setCategoryFragmentListener(CategoryFragmentListener categoryFragmentListener) {
        this.mCategoryFragmentListener = categoryFragmentListener;
    }
}
