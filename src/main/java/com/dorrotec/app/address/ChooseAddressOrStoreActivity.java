/*
 * Lets the user pick either a saved delivery address or a pick-up store, in a two-page pager whose
 * tabs follow the selected page. resumeOnCreate reads the current address from preferences to
 * choose the starting tab and the preselected store, builds the pager, and starts the address and
 * store fetches. Each page wires its views only when the pager instantiates it, so many callbacks
 * check views for null or keep results in fields to bind later. Tapping a store sends its id
 * through AddressAPI; on success the result is saved as the current address, an event is posted
 * and the screen finishes with RESULT_OK.
 */
package com.dorrotec.app.address;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.common.PickUpMarkMapInfoActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.location.LocatedListener;
import com.dorrotec.app.location.LocationProvider;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.City;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.Region;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.AddressAPI;
import com.dorrotec.app.store.StoresView;
import com.dorrotec.app.store.StoresViewNew;
import com.dorrotec.app.ui.dialog.WheelViewDialog;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 这个界面是选择收货地址或自提站的界面，继承{@link ChooseAdOrStHttpActivity}是为了选择自提后可以上传
 */
public class ChooseAddressOrStoreActivity extends ChooseAdOrStHttpActivity implements StoresView.Listener {
    /**
     * Device position from the first location fix in fetchAddressAndPickUpStores. While it is
     * null, that method locates again and store requests omit coordinates.
     */
    private Address mCurrentPosition;
    /**
     * 0 is the address page and 1 the pick-up page; onPageSelected keeps it in step with the
     * pager, and onSaveInstanceState saves it.
     */
    private int mSelectedTabIndex;

    private FrameLayout mLocatingButton;
    private ImageView mLocatingIcon;
    private TextView mLocatingText;
    private ProgressBar mProgressBar;
    @InjectView(R.id.pickup_tab)
    TextView mPickUpTab;
    @InjectView(R.id.address_tab)
    TextView mAddressTab;
    @InjectView(R.id.view_pager)
    ViewPager mViewPager;
    @InjectView(R.id.cursor_left)
    View mTabCursorLeft;
    @InjectView(R.id.cursor_right)
    View mTabCursorRight;
    private View mAddAddressButton;

    private View mPickUpStoresPageLoadingView;
    private View mAddressesPageLadingView;

    private View mShowPickUpStoresPage;

    private View mShowAddressesPage;

    private YmxDataService mYmxDataService;
    private DataManager mDataManager;

    private View mChooseCityView;

    /**
     * Set when a configured city matches or a store fetch starts. It is cleared at the start of
     * each fetchAddressAndPickUpStores and on a failed locate.
     */
    private boolean mIsNeedGetPickUpStoresInfo;

    private List<Address> mAddresses;
    private List<Store> mStores;

    /**
     * Store to preselect in mStoresView, taken from the saved current address; -1 when there is
     * none.
     */
    private Integer mStoreId;
    private AddressesView mAddressesView;
    private StoresView mStoresView;
    private View mNoStoreView;
    private String mCityId;
    /**
     * Cities flattened from every configured region, which initWithCurrentPositionInfo matches
     * against; mCityList holds the same kind of list for getCurrentCity.
     */
    private List<City> mCities = new ArrayList<>();
    private String mCityName;
    private Address mAddress;

    private StoresViewNew myStoresView;
    private View loading_view;
    private List<City> mCityList;
    private List<Region> mRegionList;
    private TextView mPickUpCityText;
    private PoiSearch mPoiSearch;
    private String mProvince;
    private String mCity;
    private View mNoStoreTipView;
    /**
     * City whose id getStores sends. getCurrentCity resolves it from a located, picked or
     * dialog-chosen city name, and it is null when nothing matches.
     */
    private City mCurrentCity;
    /**
     * Id of the store last tapped on the pick-up page; initRequestAPI sends it with the address
     * request.
     */
    private int upLoadStoreId;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        //Activity状态恢复，从savedInstanceState中取出保存的mToken回复上次保存的mToken
        //防止appconfig防止为null时次界面获取失败
        if (savedInstanceState != null) {
            // The keys read here must match the ones onSaveInstanceState writes, or nothing is
            // restored after the process is recreated.
            String token = savedInstanceState.getString("extra_token_save", "");
            if (!StringUtils.isEmpty(token)) {
                DataManager.getInstance().put("ymx_token", token);
            }
            // The key is a concatenation of two literals; onSaveInstanceState builds the same
            // concatenation, so both places must change together.
            AppConfig appConfig = (AppConfig) savedInstanceState.getSerializable("resumeOnCreate" + "extra_appconfig_save");
            if (appConfig != null) {
                DataManager.getInstance().put("ymx_app_config", appConfig);
            }
        }

        // Runs last, so the restored token and config are already in DataManager when the
        // superclass starts its own setup.
        super.onCreate(savedInstanceState);
    }

    /**
     * @param outState 保存少量数据可以使用bundle保存，但是数据量较大时需要使用本地存储
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //保存当前显示模式/状态
        outState.putInt("extra_mode", mMode);
        //保存当前所选页面，可能是选择自提站，也可能是选择地址
        outState.putInt("extra_index", mSelectedTabIndex);
        //保存当前正在使用用户token
        if (!StringUtils.isEmpty((String) DataManager.getInstance().get("ymx_token"))) {
            // Stored only when non-empty, so onCreate restores a token only if one was present.
            outState.putString("extra_token_save", (String) DataManager.getInstance().get("ymx_token"));
        }
        //保存配置文件，当appconfig为null时次界面获取失败
        AppConfig appConfig = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        if (appConfig != null) {
            outState.putSerializable("resumeOnCreate" + "extra_appconfig_save", appConfig);
        }
    }

    /**
     * 初始化View并设置监听器等
     */
    @Override
    public void resumeOnCreate() {
        //防止页面重复初始化
        if (mDataManager == null) {
            // mDataManager doubles as an initialized flag: it is null only before the first run,
            // so later resumeOnCreate calls leave the screen as it is.
            mDataManager = DataManager.getInstance();
            //从sp中获取当前选择的地址，从地址判断当前是选择收货地址还是选择自提站
            // 判断地址的方法是address.isPickup,所以此地址不能为null
            mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
            if (mAddress != null) {
                // A pick-up address opens the store tab (index 1); any other address opens the
                // address tab.
                mSelectedTabIndex = mAddress.isPickup ? 1 : 0;
                //storeId为空时使用-1
                mStoreId = Integer.parseInt(StringUtils.isEmpty(mAddress.storeId) ? "-1" : mAddress.storeId);
            } else {
                mSelectedTabIndex = 0;
                mStoreId = -1;
            }
            mYmxDataService = YmxDataService.getInstance();
            setContentView(R.layout.activity_choose_address_or_store);
            // Views must be injected before initViewPager, which uses mViewPager, the tabs and the
            // cursors.
            ButterKnife.inject(this);
            initViewPager();
            //注意选择自提与选择地址是两个页面分别发送的请求
            fetchAddressAndPickUpStores(true);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void initViewPager() {
        getLayoutInflater();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Both pages are inflated once and reused, so the adapter adds and removes the same two
        // view objects instead of creating new ones.
        mShowAddressesPage = layoutInflater.inflate(R.layout.activity_show_addresses, null);
        mShowPickUpStoresPage = layoutInflater.inflate(R.layout.activity_show_pickup_stores, null);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // Fixed at two pages: position 0 is the address page and position 1 is the pick-up
                // page.
                return 2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(getPageByPosition(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getPageByPosition(position);
                container.addView(page);
                // Each time the pager attaches a page, its init method runs again, which re-finds
                // views and re-registers listeners on the same page view.
                if (position == 0) {
                    initShowAddressesPage();
                } else {
                    initShowPickUpStoresPage();
                }
                return page;
            }

            private View getPageByPosition(int position) {
                return position == 0 ? mShowAddressesPage : mShowPickUpStoresPage;
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mSelectedTabIndex, the two tab backgrounds and the single visible cursor
                // consistent with the shown page; position 0 highlights the address tab.
                if (position == 0) {
                    mSelectedTabIndex = 0;
                    mAddressTab.setBackgroundColor(ContextCompat.getColor(ChooseAddressOrStoreActivity.this, R.color.theme));
                    mPickUpTab.setBackgroundColor(ContextCompat.getColor(ChooseAddressOrStoreActivity.this, R.color.white));
                    mTabCursorLeft.setVisibility(View.VISIBLE);
                    mTabCursorRight.setVisibility(View.GONE);
                } else {
                    mSelectedTabIndex = 1;
                    mAddressTab.setBackgroundColor(ContextCompat.getColor(ChooseAddressOrStoreActivity.this, R.color.white));
                    mPickUpTab.setBackgroundColor(ContextCompat.getColor(ChooseAddressOrStoreActivity.this, R.color.theme));
                    mTabCursorLeft.setVisibility(View.GONE);
                    mTabCursorRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);
        //若是收货地址，则默认展示收货地址tab，否则展示自提站
        mViewPager.setCurrentItem(mSelectedTabIndex);
        // Called directly because setCurrentItem reports no change when the requested item is
        // already current (index 0 here), which would leave the tabs unstyled.
        pageChangeListener.onPageSelected(mSelectedTabIndex);
        mAddressTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(ChooseAddressOrStoreActivity.this, "choose_address_tab_address");
                // A tap only moves the pager; the tab styling follows through the page-change
                // listener.
                mViewPager.setCurrentItem(0);
            }
        });
        mPickUpTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(ChooseAddressOrStoreActivity.this, "choose_address_tab_pick_up");
                mViewPager.setCurrentItem(1);
            }
        });
    }

    private void fetchAddressAndPickUpStores(boolean readFromCache) {

        //获取地址列表
        getAddressesData(readFromCache);

        // Cleared here and set again only when initWithCurrentPositionInfo finds a matching city
        // or a store fetch starts.
        mIsNeedGetPickUpStoresInfo = false;
        AppConfig appConfig = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        // Without an app config, neither the city list nor a store lookup is attempted, and only
        // the addresses are fetched.
        if (appConfig != null) {
            List<Region> regionList = appConfig.regions;
            if (regionList != null) {
                // Rebuilt from scratch each time, so repeated calls do not duplicate cities;
                // regions with a null city list are skipped.
                mCities = new ArrayList<>();
                for (Region region : regionList) {
                    if (region.cities != null) {
                        mCities.addAll(region.cities);
                    }
                }
            }

            //先获取城市，再获取自提站信息
            if (mCurrentPosition == null) {
                if (mNoStoreView != null) {
                    mNoStoreTipView.setVisibility(View.GONE);
                    mPickUpStoresPageLoadingView.setVisibility(View.VISIBLE);
                }
                LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
                    @Override
                    public void locatedSuccessListener(BDLocation bdLocation) {
                        // A null fix is handled the same way as a failed locate.
                        if (bdLocation == null) {
                            onLocatingFailed();
                        } else {
                            mCurrentPosition = new Address();
                            mCurrentPosition.latitude = String.valueOf(bdLocation.getLatitude());
                            mCurrentPosition.longitude = String.valueOf(bdLocation.getLongitude());
                            mCurrentPosition.city = bdLocation.getCity();
                            initWithCurrentPositionInfo();
                        }
                    }

                    @Override
                    public void locatedSuccessGeoPoiInfoListener(PoiInfo info) {

                    }

                    @Override
                    public void locatedFailedListener() {
                        // The pick-up city label asks the user to choose a city instead; the label
                        // and loading view may not exist yet if the pick-up page was never
                        // instantiated.
                        mIsNeedGetPickUpStoresInfo = false;
                        mCityName = "请选择城市";
                        if (mPickUpCityText != null) {
                            mPickUpCityText.setText(mCityName);
                        }
                        if (mPickUpStoresPageLoadingView != null) {
                            mPickUpStoresPageLoadingView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void locatedFailedGeoPoiInfoListener() {

                    }
                });
            } else {
                initWithCurrentPositionInfo();
            }
        }
    }

    @Override
    public void fetchDataFromNetwork(String extra) {
        // The extra argument is ignored, and the call always goes to initRequestAPI.
        initRequestAPI();
    }

    private AddressAPI mAddressAPI;

    public void initRequestAPI() {
        // Builds a fresh AddressAPI from the current token and upLoadStoreId, with this activity
        // receiving onHttpSuccess or OnHttpFailure. mPickUpStoresPageLoadingView is set only in
        // initShowPickUpStoresPage, so that page must have been built first.
        mAddressAPI = new AddressAPI((String) mDataManager.get("ymx_token"), upLoadStoreId, this);
        mPickUpStoresPageLoadingView.setVisibility(View.VISIBLE);//显示自提站loading页面
        mAddressAPI.getAddress();
    }

    @Override
    public void onHttpSuccess(String apiDescribe, JSONObject response) {
        mPickUpStoresPageLoadingView.setVisibility(View.GONE);
        // When parseJson returns null, the screen stays open and only the loading view is hidden.
        Address address = mAddressAPI.parseJson(response);
        if (address != null) {
            //保存本次设置的地址为当前地址
            SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
            // A placeholder with id -1 is saved under the not-logged-in key, next to the real
            // address saved under the current-address key.
            Address ad = new Address();
            ad.id = -1;//标识用户未登录时产生的地址
            SharedPreferencesHelper.saveAddress(ad, "ymx_no_login_current_address");
            // RESULT_OK and the ShowAdSelectChange event tell the caller and any subscribers that
            // the current address changed, before the screen finishes.
            setResult(RESULT_OK);
            EventBus.getDefault().post(new ShowAdSelectChange());
            finish();
        }
    }

    @Override
    public void OnHttpFailure(String apiDescribe, String errorMessage) {
        mPickUpStoresPageLoadingView.setVisibility(View.GONE);
    }

    private void initShowPickUpStoresPage() {
        //初始化控件
        loading_view = mShowPickUpStoresPage.findViewById(2131558580);
        myStoresView = (StoresViewNew) mShowPickUpStoresPage.findViewById(R.id.sv);
        //获取城市数据
        AppConfig config = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        if (config != null) {
            mRegionList = config.regions;
        }
        // With no app config, mRegionList keeps its earlier value; a null list leaves mCityList
        // unchanged, so getCurrentCity can match nothing.
        getCitysByRegions(mRegionList);

        mYmxDataService = YmxDataService.getInstance();
        //定位获取
        LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
            @Override
            public void locatedSuccessListener(BDLocation bdLocation) {
                if (null == bdLocation) {
                    UiUtils.showToast("获取数据失败");
                } else {
                    mProvince = bdLocation.getProvince();
                    mCity = bdLocation.getCity();
                    myStoresView.showCity(bdLocation.getCity());
                    if (null != myStoresView) {
                        // Prefers the name of the first nearby POI, and falls back to the full
                        // address string when the fix carries no POI list.
                        if (null != bdLocation.getPoiList() && bdLocation.getPoiList().size() > 0) {
                            Poi poi = bdLocation.getPoiList().get(0);
                            myStoresView.showAddress(poi.getName());
                        } else {
                            myStoresView.showAddress(bdLocation.getAddrStr());
                        }
                    }
                    // Stores are requested only when the located city matches a configured city;
                    // otherwise a toast is shown and the loading view is hidden.
                    mCurrentCity = getCurrentCity(mCity);
                    if (mCurrentCity == null) {
                        UiUtils.showToast("获取数据失败");
                        loading_view.setVisibility(View.INVISIBLE);
                    } else {
                        getStores("" + bdLocation.getLongitude(), "" + bdLocation.getLatitude());
                    }
                }
            }

            @Override
            public void locatedSuccessGeoPoiInfoListener(PoiInfo info) {

            }

            @Override
            public void locatedFailedListener() {
                UiUtils.showToast("定位失败");
                loading_view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void locatedFailedGeoPoiInfoListener() {

            }
        });
        myStoresView.setListener(new StoresViewNew.Listener() {
            @Override
            public void onCityClicked() {
                showListItemDialog("选择城市");
            }

            // Searches in mCity, the located or dialog-chosen city, for the first page of up to 30
            // entries. mPoiSearch is read at call time, so it is the instance created further down
            // in this method.
            @Override
            public void onKeywordChanged(String keyword) {
                // 在当前城市中按关键字检索POI，结果在onGetPoiResult()中更新
                mPoiSearch.searchInCity(new PoiCitySearchOption()
                        .city(mCity)
                        .keyword(keyword)
                        .pageNum(0)
                        .pageCapacity(30)
                );
            }

            @Override
            public void onSelectPoi(PoiInfo info) {
                // The POI's own location builds the ShortAddress; its city resolves mCurrentCity,
                // and its coordinates go to getStores.
                ShortAddress shortAddress = new ShortAddress(info, info.location);
                if (shortAddress == null) {
                    myStoresView.setAddressError();
                    UiUtils.showToast("获取数据失败");
                } else {
                    mCurrentCity = getCurrentCity(shortAddress.city);
                    if (mCurrentCity == null) {
                        myStoresView.setAddressError();
                        UiUtils.showToast("获取数据失败");
                    } else {
                        myStoresView.showAddress(shortAddress.poiName);
                        loading_view.setVisibility(View.VISIBLE);
                        getStores(shortAddress.longitude, shortAddress.latitude);
                    }
                }
            }

            @Override
            public void onStoreClicked(Store store) {
                MobclickAgent.onEvent(ChooseAddressOrStoreActivity.this, "choose_address_tab_pickup_store_choose");
                // upLoadStoreId is set before fetchData so that an address request built by
                // initRequestAPI carries this store.
                upLoadStoreId = store.id;
                SharedPreferencesHelper.setPickUpStoreName(store.name);
                fetchData(true, null);
            }

            @Override
            public void onStoreDetail(Store store) {
                MobclickAgent.onEvent(ChooseAddressOrStoreActivity.this, "store_detail_in_map");
                // Opens the store on a map with request code 2; onActivityResult finishes this
                // screen when that activity returns RESULT_OK.
                Intent fanbackIntent = new Intent(ChooseAddressOrStoreActivity.this, PickUpMarkMapInfoActivity.class);
                fanbackIntent.putExtra("extra_store_info", store);
                fanbackIntent.putExtra("extra_coordinate", store.coordinate);
                startActivityForResult(fanbackIntent, 2);
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
            }

            @Override
            public void onSelectAddress() {
                // Switches to the address page at position 0.
                mViewPager.setCurrentItem(0);
            }
        });

        // The loading view stays visible until the location callback, the store request or the POI
        // search hides it.
        loading_view.setVisibility(View.VISIBLE);
        /*
         * 创建POI检索实例
         */
        mPoiSearch = PoiSearch.newInstance();
        /*
         *设置检索监听器
         */
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Every POI search reply, including an empty one, hides the loading view and
                // replaces the list with getAllPoi.
                loading_view.setVisibility(View.INVISIBLE);
                myStoresView.setPois(poiResult.getAllPoi());
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        });

        // Assigned last; initRequestAPI, onHttpSuccess and OnHttpFailure use this field, so they
        // depend on this page having been built.
        mPickUpStoresPageLoadingView = mShowPickUpStoresPage.findViewById(R.id.loading_view);
    }

    private void getStores(String longitude, String latitude) {
        // Requests pick-up stores for mCurrentCity near the given point, with coordinates in
        // Baidu's BD-09 system, so callers must resolve mCurrentCity to a non-null city first. It
        // sends "1" where getPickUpStoresDataAndRefresh sends "0" for the same argument. Both
        // outcomes hide loading_view on the main thread.
        mYmxDataService.getStores("PICKUP", mCurrentCity.id, "" + longitude, "" + latitude,
                "1", "BD-09")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Store>>() {
                    @Override
                    public void call(List<Store> stores) {
                        loading_view.setVisibility(View.INVISIBLE);
                        if (null != myStoresView) {
                            myStoresView.bind(stores);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading_view.setVisibility(View.INVISIBLE);
                        UiUtils.showToast("获取数据失败");
                    }
                });
    }


    /**
     * 显示选择城市
     *
     * @param cityName 此参数没用
     */
    private void showListItemDialog(String cityName) {
        // Reads the app config again and needs it and its regions to be present; with no regions,
        // no dialog opens.
        AppConfig config = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        if (config.regions.size() > 0) {
            // The dialog starts on the current mProvince and mCity.
            WheelViewDialog mWheelViewDialog = new WheelViewDialog(this, config.regions, mProvince, mCity);
            mWheelViewDialog.setmClickSureListener(new WheelViewDialog.ClickSureListener() {
                @Override
                public void onConfirm(KV kv) {
                }

                @Override
                public void onTwoSelectConfirm(String pname, String cityname) {
                    // Confirming changes only the city state and label and resolves mCurrentCity;
                    // stores are reloaded later, when an address or POI is chosen.
                    mProvince = pname;
                    mCity = cityname;
                    myStoresView.showCity(cityname);
                    mCurrentCity = getCurrentCity(mCity);
                    if (mCurrentCity == null) {
                        UiUtils.showToast("获取数据失败");
                    }
                }
            });
            mWheelViewDialog.show();
        }
    }

    /**
     * 获取当前选中城市
     */
    private City getCurrentCity(String cityName) {
        // Returns the first configured city whose name equals cityName, either as it is or with 市
        // appended when the name lacks it. For example, config "北京" becomes "北京市" and matches a
        // located "北京市", while cityName "北京" matches directly. Empty names are skipped, and the
        // result is null for empty input or no city list.
        if (TextUtils.isEmpty(cityName) || mCityList == null || mCityList.size() == 0) {
            return null;
        }
        for (City city : mCityList) {
            String cityTmp = city.name;
            if (TextUtils.isEmpty(cityTmp)) {
                continue;
            }
            if (!cityTmp.contains("市")) {
                cityTmp += "市";
            }
            if (city.name.equals(cityName) || cityTmp.equals(cityName)) {
                return city;
            }
        }
        return null;
    }

    /**
     * 获取城市列表
     */
    private void getCitysByRegions(List<Region> mRegionList) {
        // A null region list returns without touching mCityList. Otherwise the list is replaced by
        // all cities of all regions, skipping regions whose city list is null.
        if (mRegionList == null) {
            return;
        }
        mCityList = new ArrayList<City>();
        for (Region mRegion : mRegionList) {
            if (mRegion.cities != null) {
                mCityList.addAll(mRegion.cities);
            }
        }
    }


    private void initShowAddressesPage() {
        mLocatingButton = (FrameLayout) mShowAddressesPage.findViewById(R.id.locating_button);
        mAddressesView = (AddressesView) mShowAddressesPage.findViewById(R.id.address_view);
        mProgressBar = (ProgressBar) mShowAddressesPage.findViewById(R.id.progressbar);
        mLocatingIcon = (ImageView) mShowAddressesPage.findViewById(R.id.locating_icon);
        mLocatingText = (TextView) mShowAddressesPage.findViewById(R.id.locating_text);
        mAddressesPageLadingView = mShowAddressesPage.findViewById(R.id.loading_view);
        mAddAddressButton = mShowAddressesPage.findViewById(R.id.add_address_button);

        // Addresses that arrived before this page existed are shown now, because getAddressesData
        // binds directly only after mAddressesView is set.
        if (mAddresses != null) {
            mAddressesView.bind(mAddresses, true);
            mAddressesPageLadingView.setVisibility(View.GONE);
        }

        // The list is bound again after the listener is installed.
        setAddressViewListener(mAddressesView, mDataManager, true);
        if (mAddresses != null) {
            mAddressesView.bind(mAddresses, true);
        }
        // The locate button is shown only when mMode is 2; mMode is also saved in
        // onSaveInstanceState.
        mLocatingButton.setVisibility(mMode == 2 ? View.VISIBLE : View.GONE);
        mLocatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(ChooseAddressOrStoreActivity.this, "choose_address_tab_address_locate");
                // The button stays disabled while locating; stopLocating and onLocatingFailed read
                // the disabled state to know a locate is running and restore the idle look.
                mLocatingButton.setEnabled(false);
                mLocatingText.setText(getString(R.string.location_hint));
                mLocatingIcon.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                // Only the GeoPoiInfo success callback and the two failure callbacks act here; a
                // fix that arrives through locatedSuccessListener is ignored.
                LocationProvider.getInstance().startBaiduLocated(true, new LocatedListener() {
                    @Override
                    public void locatedSuccessListener(BDLocation bdLocation) {

                    }

                    @Override
                    public void locatedSuccessGeoPoiInfoListener(PoiInfo poiInfo) {
                        // The POI's location and details go to getAction1, and both failure paths
                        // go to getErrorAction1.
                        getAction1(poiInfo.location, poiInfo);
                    }

                    @Override
                    public void locatedFailedListener() {
                        getErrorAction1();
                    }

                    @Override
                    public void locatedFailedGeoPoiInfoListener() {
                        getErrorAction1();

                    }

                });

            }
        });
        mAddAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ChooseAddressOrStoreActivity.this, "choose_address_add_new_address");
                // Any running locate is ended first; onActivityResult handles request code 23.
                stopLocating();
                Intent intent = new Intent(ChooseAddressOrStoreActivity.this, ModifyOrCreateAddressActivity.class);
                startActivityForResult(intent, 23);
            }
        });
    }

    private void initWithCurrentPositionInfo() {
        //根据当前定位城市查找对应的城市id，找到后获取自提站
        mCityName = "请选择城市";
        if (!TextUtils.isEmpty(mCurrentPosition.city)) {
            mCityName = mCurrentPosition.city;
        } else {
            mCityName = (String) mDataManager.get("ymx_current_position_city");
        }
        if (mPickUpCityText != null && !TextUtils.isEmpty(mCityName)) {
            mPickUpCityText.setText(mCityName);
        }
        if (!TextUtils.isEmpty(mCityName)) {
            // Matches the same way as getCurrentCity, appending 市 to names that lack it, and keeps
            // the first match's id in mCityId.
            for (City city : mCities) {
                String cityTmp = city.name;
                // An empty configured name ends the whole method here, so neither the no-store
                // views nor a store fetch follow.
                if (cityTmp == null || cityTmp.length() <= 0) {
                    return;
                }

                if (!cityTmp.contains("市")) {
                    cityTmp += "市";
                }

                if (city.name.equals(mCityName) || cityTmp.equals(mCityName)) {
                    mIsNeedGetPickUpStoresInfo = true;
                    mCityId = city.id;
                    break;
                }
            }
        }
        // With no match, the no-store view is shown, and its tip only when a city name is known;
        // all of this is skipped while mNoStoreView is null.
        if (!mIsNeedGetPickUpStoresInfo) {
            if (mNoStoreView != null) {
                mNoStoreView.setVisibility(View.VISIBLE);
                mPickUpStoresPageLoadingView.setVisibility(View.GONE);
                mStoresView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mCityName)) {
                    mNoStoreTipView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (mIsNeedGetPickUpStoresInfo) {
            if (mNoStoreView != null) {
                mNoStoreTipView.setVisibility(View.GONE);
            }
            getPickUpStoresDataAndRefresh();
        }
    }

    private void getAddressesData(final boolean readFromCache) {
        // 获取地址列表
        if (mAddressesPageLadingView != null) {
            mAddressesPageLadingView.setVisibility(View.VISIBLE);
        }
        // readFromCache is passed to the data service; only results fetched with it false are
        // written back to preferences under ymx_addresses.
        mYmxDataService.getAddresses(readFromCache)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Address>>() {
                    @Override
                    public void call(List<Address> addresses) {
                        if (mAddressesPageLadingView != null) {
                            mAddressesPageLadingView.setVisibility(View.GONE);
                        }
                        if (!readFromCache) {
                            SharedPreferencesHelper.saveAddresses((ArrayList<Address>) addresses, "ymx_addresses");
                        }
                        // Kept in mAddresses so that initShowAddressesPage can bind them if the
                        // address page is built later.
                        mAddresses = addresses;
                        if (mAddressesView != null) {
                            mAddressesView.bind(mAddresses, true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error only hides the loading view and leaves any addresses already
                        // shown.
                        if (mAddressesPageLadingView != null) {
                            mAddressesPageLadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void getPickUpStoresDataAndRefresh() {
        // 获取自提站列表
        if (TextUtils.isEmpty(mCityId) && mNoStoreView != null) {
            mNoStoreView.setVisibility(View.VISIBLE);
            mPickUpStoresPageLoadingView.setVisibility(View.GONE);
            mStoresView.setVisibility(View.GONE);
        } else {
            mIsNeedGetPickUpStoresInfo = true;
            if (mNoStoreView != null) {
                //获取自提站的时候也展示loading
                mNoStoreView.setVisibility(View.GONE);
                mPickUpStoresPageLoadingView.setVisibility(View.VISIBLE);
            }
            // Without a located position, the longitude, latitude and coordinate type are all sent
            // as null; with one, the stored strings go out as BD-09.
            mYmxDataService.getStores("PICKUP", mCityId, mCurrentPosition == null ? null : mCurrentPosition.longitude,
                    mCurrentPosition == null ? null : mCurrentPosition.latitude, "0",
                    mCurrentPosition == null ? null : "BD-09"
            ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Store>>() {
                        @Override
                        public void call(List<Store> stores) {
                            mStores = stores;
                            mPickUpStoresPageLoadingView.setVisibility(View.GONE);
                            if (mStoresView != null) {
                                mStoresView.setListener(ChooseAddressOrStoreActivity.this);
                                // mStoreId preselects the store from the saved current address, or
                                // -1 for none.
                                mStoresView.bind(mStores, mStoreId == null ? -1 : mStoreId);
                                // An empty or null result replaces the list with the no-store view
                                // and its tip.
                                if (mStores == null || mStores.size() == 0) {
                                    mNoStoreTipView.setVisibility(View.VISIBLE);
                                    mNoStoreView.setVisibility(View.VISIBLE);
                                    mStoresView.setVisibility(View.GONE);
                                } else {
                                    mNoStoreView.setVisibility(View.GONE);
                                    mStoresView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        // A failed request changes no view state.
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onREGResult runs first for every result, before the request codes are checked.
        onREGResult(requestCode, resultCode);
        // 23 is the add-address screen: success closes this screen with RESULT_OK and the change
        // event, and any other result reloads addresses and stores from cache.
        if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
                EventBus.getDefault().post(new ShowAdSelectChange());
                setResult(RESULT_OK);
                finish();
            } else {
                fetchAddressAndPickUpStores(true);
            }
        }
        // 31 returns a chosen city's id and name in its extras and refreshes the stores for it;
        // the label is updated only when mChooseCityView exists.
        if (requestCode == 31 && resultCode == RESULT_OK) {
            mCityId = data.getExtras().getString("extra_region_id");
            mCityName = data.getExtras().getString("extra_city_name");
            if (mChooseCityView != null) {
                mPickUpCityText.setText(mCityName);
            }
            getPickUpStoresDataAndRefresh();
        }

        // Runs for any request code that returns RESULT_OK with data. A missing address or an
        // unmatched city shows a toast and returns, so the request-2 check below is skipped in
        // that case.
        if (resultCode == RESULT_OK && data != null) {
            ShortAddress shortAddress = (ShortAddress) data.getSerializableExtra("address");
            if (shortAddress == null) {
                UiUtils.showToast("获取数据失败");
                return;
            } else {
                mCurrentCity = getCurrentCity(shortAddress.city);
                if (mCurrentCity == null) {
                    UiUtils.showToast("获取数据失败");
                    return;
                }
                // Shows the chosen place and loads stores near it for the resolved city.
                myStoresView.showAddress(shortAddress.poiName);
                loading_view.setVisibility(View.VISIBLE);
                getStores(shortAddress.longitude, shortAddress.latitude);
            }
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            //从自提站详情页返回成功时关闭当前页面
            finish();
        }
    }

    @Override
    public void setTabIndex(Bundle savedInstanceState) {
        // Reads the tab saved under extra_index, defaulting to the address tab 0.
        mSelectedTabIndex = savedInstanceState.getInt("extra_index", 0);
    }

    @Override
    public void onLocatingFailed() {
        // Shows a toast and returns the locate button to its idle state; it uses address-page
        // views, which exist only after initShowAddressesPage.
        UiUtils.showToast(this, getString(R.string.locating_null));
        mLocatingButton.setEnabled(true);
        mLocatingText.setText(getString(R.string.locating));
        mLocatingIcon.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPoiSearch exists only if the pick-up page was ever instantiated.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    @Override
    protected String getTitleBarText() {
        return "选择地址";
    }

    @Override
    public void stopLocating() {
        // Only a disabled button means a locate is running, so an idle button is left alone.
        if (!mLocatingButton.isEnabled()) {
            mLocatingButton.setEnabled(true);
            mLocatingText.setText(getString(R.string.locating));
            mLocatingIcon.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back press, whether or not anything was chosen.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
