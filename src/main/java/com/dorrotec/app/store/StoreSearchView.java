/*
 * Holds the pickup-store search as an embeddable layout instead of a screen. On construction it
 * inflates the search layout into itself, binds its children, builds the configured city list and
 * creates the POI search with a kept listener. The host passes its activity through setActivity,
 * which back, the city dialog, store detail and store selection use. The host also feeds location
 * outcomes into onLocationEnd, which matches the city and loads nearby stores. The POI search is
 * destroyed on detach and rebuilt on reattach. Requests to switch to address selection go to the
 * host through Listener.onViewChanged.
 */
package com.dorrotec.app.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.address.ShortAddress;
import com.dorrotec.app.common.PickUpMarkMapInfoActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.City;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.Region;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.ui.dialog.WheelViewDialog;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StoreSearchView extends RelativeLayout implements StoresViewNew.Listener {

    @InjectView(R.id.stores_view)
    StoresViewNew mStoresView;

    @InjectView(R.id.loading_view)
    View mViewLoading;

    @InjectView(R.id.iv_back)
    ImageView mImageBack;

    @InjectView(R.id.iv_go_pickup)
    ImageView mImageGoPickUp;


    private PoiSearch mPoiSearch;
    /**
     * Kept as a field so that a POI search rebuilt in onAttachedToWindow gets the same result
     * listener.
     */
    private OnGetPoiSearchResultListener mPoiListener;
    private YmxDataService mYmxDataService;
    /**
     * City name from the location or the wheel dialog. It scopes POI searches, which are skipped
     * while it is empty.
     */
    private String mCity;
    private String mProvince;
    /**
     * Configured city matched to mCity. Its id is required by getStores.
     */
    private City mCurrentCity;
    private List<Region> mRegionList;
    private List<City> mCityList;
    /**
     * Host activity supplied from outside. Store selection finishes it only when it is set, while
     * back, the city dialog and store detail use it directly.
     */
    private Activity mActivity;
    /**
     * Receives onViewChanged when the user asks to switch to address selection. While it is null
     * the request is ignored.
     */
    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public StoreSearchView(Context context) {
        super(context);
        initView();
    }

    public StoreSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StoreSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflates the search layout into this view and then binds the annotated fields. The
        // binding must happen before any of those fields is used below.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_store_search, this);
        ButterKnife.inject(this);
        // A missing config is tolerated here: the region and city lists stay null, and
        // getCurrentCity then returns null.
        AppConfig appConfig = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        if (appConfig != null) {
            mRegionList = appConfig.regions;
        }
        getCitysByRegions(mRegionList);
        mYmxDataService = YmxDataService.getInstance();
        mImageGoPickUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toSelectAddress();
            }
        });
        mImageBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mStoresView.setListener(this);
        // 初始化搜索界面
        mPoiSearch = PoiSearch.newInstance();
        mPoiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                mViewLoading.setVisibility(View.INVISIBLE);
                mStoresView.setPois(poiResult.getAllPoi());
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(mPoiListener);
        // Loading stays visible until onLocationEnd, a POI result or a store response hides it.
        mViewLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach destroys and nulls the search, so reattaching builds a new one with the saved
        // listener.
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(mPoiListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulling the search after destroying it turns onKeywordChanged into a no-op while the
        // view is detached.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        super.onDetachedFromWindow();
    }


    /**
     * Called by the host with the outcome of a location request. A failure or a null location
     * marks the address as an error. Otherwise it stores the province and city and shows the first
     * nearby POI name or the address string. Stores are requested only when the city is in the
     * configured list.
     */
    public void onLocationEnd(boolean success, BDLocation location) {
        mViewLoading.setVisibility(View.INVISIBLE);
        if (!success) {
            mStoresView.setAddressError();
        } else {
            if (location == null) {
                mStoresView.setAddressError();
                UiUtils.showToast("获取数据失败");
            } else {
                mProvince = location.getProvince();
                mCity = location.getCity();
                mStoresView.showCity(location.getCity());
                if (mStoresView != null) {
                    if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                        Poi poi = location.getPoiList().get(0);
                        mStoresView.showAddress(poi.getName());
                    } else {
                        mStoresView.showAddress(location.getAddrStr());
                    }
                }
                mCurrentCity = getCurrentCity(mCity);
                if (mCurrentCity == null) {
                    UiUtils.showToast("获取数据失败");
                } else {
                    getStores("" + location.getLongitude(), "" + location.getLatitude());
                }
            }
        }
    }

    public void showCity(String city) {
        mStoresView.showCity(city);
    }

    /**
     * Saves the same pickup address and the id -1 not-logged-in address as the activity version,
     * and also stores the store name as the pickup store name. The host is finished with RESULT_OK
     * only when an activity was supplied.
     */
    private void inStore(Store store) {
        Address address = new Address();
        address.storeId = "" + store.id;
        address.city = store.city;
        address.coordSystem = store.coordinate.coordSystem;
        address.isPickup = true;
        address.poiName = store.name;
        SharedPreferencesHelper.saveAddress(address, "ymx_current_address");
        Address add = new Address();
        add.id = -1;
        SharedPreferencesHelper.saveAddress(add, "ymx_no_login_current_address");
        SharedPreferencesHelper.setPickUpStoreName(store.name);
        EventBus.getDefault().postSticky(new ShowAdSelectChange());
        if (mActivity != null) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    /**
     * A configured name without "市" also matches that name plus "市", so "X" matches "X市". It
     * returns null for empty input, a missing or empty list, or no match.
     */
    private City getCurrentCity(String cityName) {
        if (TextUtils.isEmpty(cityName) || mCityList == null || mCityList.size() == 0) {
            return null;
        }
        for (City item : mCityList) {
            String name = item.name;
            if (TextUtils.isEmpty(name)) continue;
            if (!name.contains("市")) name = name + "市";
            if (item.name.equals(cityName) || name.equals(cityName)) return item;
        }
        return null;
    }

    /**
     * Flattens the regions' city lists in order and skips null ones. A null region list leaves
     * mCityList null.
     */
    private void getCitysByRegions(List<Region> regionList) {
        if (regionList == null) return;
        mCityList = new ArrayList<>();
        for (Region region : regionList) {
            if (region.cities != null) {
                mCityList.addAll(region.cities);
            }
        }
    }

    /**
     * 从下方弹出列表item选择框
     */
    private void showListItemDialog() {
        AppConfig appConfig = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        // The dialog is shown only when a config with at least one region exists. It is built on
        // the host activity and preset to the current province and city.
        if (appConfig != null && appConfig.regions.size() > 0) {
            WheelViewDialog wheelViewDialog_region = new WheelViewDialog(mActivity, appConfig.regions, mProvince, mCity);
            wheelViewDialog_region.setmClickSureListener(new WheelViewDialog.ClickSureListener() {
                @Override
                public void onConfirm(KV regionInfo) {

                }

                @Override
                public void onTwoSelectConfirm(String province, String city) {
                    mProvince = province;
                    mCity = city;
                    mStoresView.showCity(city);
                    mCurrentCity = getCurrentCity(mCity);
                    if (mCurrentCity == null) {
                        UiUtils.showToast("获取数据失败");
                    }
                }
            });
            wheelViewDialog_region.show();
        }
    }

    /**
     * 根据城市获取附近自提点
     *
     * @param longitude longitude
     * @param latitude  latitude
     */
    private void getStores(String longitude, String latitude) {
        // Requires mCurrentCity to be set. Responses are handled on the main thread: success binds
        // the stores, an error shows a toast, and both hide loading.
        mYmxDataService.getStores("PICKUP", mCurrentCity.id, "" + longitude, "" + latitude, "1", "BD-09")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Store>>() {
                               @Override
                               public void call(List<Store> stores) {
                                   mViewLoading.setVisibility(View.INVISIBLE);
                                   if (mStoresView != null) {
                                       mStoresView.bind(stores);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mViewLoading.setVisibility(View.INVISIBLE);
                                UiUtils.showToast("获取数据失败");
                            }
                        });
    }

    @Override
    public void onCityClicked() {
        showListItemDialog();
    }

    @Override
    public void onKeywordChanged(String key) {
        // The search is skipped while detached or when the city or keyword is null or empty, so
        // clearing the search text sends no request.
        if (mPoiSearch != null && !Strings.isNullOrEmpty(mCity) && !Strings.isNullOrEmpty(key)) {
            mPoiSearch.searchInCity(new PoiCitySearchOption()
                    .city(mCity)
                    .keyword(key)
                    .pageNum(0)
                    .pageCapacity(30));
        }

    }

    @Override
    public void onSelectPoi(PoiInfo poi) {
        // The chosen POI's city selects the configured city. On no match only a toast is shown;
        // otherwise the address is displayed and stores are loaded for the POI's coordinates.
        ShortAddress shortAddress = new ShortAddress(poi, poi.location);
        if (shortAddress == null) {
            UiUtils.showToast("获取数据失败");
        } else {
            mCurrentCity = getCurrentCity(shortAddress.city);
            if (mCurrentCity == null) {
                UiUtils.showToast("获取数据失败");
            } else {
                mStoresView.showAddress(shortAddress.poiName);
                mViewLoading.setVisibility(View.VISIBLE);
                getStores(shortAddress.longitude, shortAddress.latitude);
            }
        }
    }

    @Override
    public void onStoreClicked(Store store) {
        inStore(store);
    }

    @Override
    public void onStoreDetail(Store store) {
        // The analytics event and the detail screen both use the host activity. The result for
        // request code 2 therefore reaches the host's onActivityResult, not this view.
        MobclickAgent.onEvent(mActivity, "store_detail_in_map");
        Intent intent = new Intent(mActivity, PickUpMarkMapInfoActivity.class);
        intent.putExtra("extra_store_info", store);
        intent.putExtra("extra_coordinate", store.coordinate);
        mActivity.startActivityForResult(intent, 2);
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    public void onSelectAddress() {
        toSelectAddress();
    }

    /**
     * Leaves navigation to the host, which decides how address selection is shown.
     */
    private void toSelectAddress() {
        if (mListener != null)
            mListener.onViewChanged();
    }

    /**
     * Implemented by the host to handle requests to leave this view for address selection.
     */
    public interface Listener {
        public void onViewChanged();
    }
}
