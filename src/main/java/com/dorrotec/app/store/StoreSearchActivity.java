/*
 * Lets the user pick a pickup store for the current address. On creation it reads the configured
 * regions into a flat city list, starts a location request and shows the loading view. When a fix
 * arrives, the located city is matched against that list and nearby stores are loaded for the
 * fix's coordinates. The stores view reports user actions through the listener methods: typing
 * runs a POI search inside mCity whose results go back to the same view, and choosing a POI
 * re-matches the city and reloads stores. Choosing a store saves it as the current pickup address
 * and closes the screen with RESULT_OK.
 */
package com.dorrotec.app.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import com.dorrotec.app.address.SwitchAddressActivity;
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
import com.dorrotec.app.ui.dialog.WheelViewDialog;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StoreSearchActivity extends Activity implements StoresViewNew.Listener {

    private PoiSearch mPoiSearch;
    private View loading_view;
    private StoresViewNew mStoresView;
    private YmxDataService mYmxDataService;
    /**
     * City name taken from the location fix or from the wheel dialog. It scopes keyword POI
     * searches and is the input to getCurrentCity.
     */
    private String mCity;
    private String mProvince;
    /**
     * Configured city matched to the current city name. Its id goes into every store request, so
     * getStores may only run once this is non-null.
     */
    private City mCurrentCity;
    private ImageView iv_back;
    private ImageView mImageGoPickUp;
    private List<Region> mRegionList;
    /**
     * All cities of all configured regions, in region order, built once in onCreate. If the config
     * has no region list it stays null, and getCurrentCity then always returns null.
     */
    private List<City> mCityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);
        loading_view = findViewById(R.id.loading_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mImageGoPickUp = (ImageView) findViewById(R.id.iv_go_pickup);
        mStoresView = (StoresViewNew) findViewById(R.id.stores_view);

        // The city list must be built from the cached config before the asynchronous location
        // callback calls getCurrentCity.
        AppConfig appConfig = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        mRegionList = appConfig.regions;
        getCitysByRegions(mRegionList);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mYmxDataService = YmxDataService.getInstance();
        mImageGoPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSelectAddress();
            }
        });
        mStoresView.setListener(this);
        // The location result arrives later through this listener. The loading view shown below
        // stays visible until a failure here, a POI result or a store response hides it.
        LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
            @Override
            public void locatedSuccessListener(BDLocation location) {
                if (location == null) {
                    UiUtils.showToast("获取数据失败");
                    loading_view.setVisibility(View.INVISIBLE);
                } else {
                    mProvince = location.getProvince();
                    mCity = location.getCity();
                    mStoresView.showCity(location.getCity());
                    if (mStoresView != null) {
                        // The first nearby POI name is preferred as the displayed address. When
                        // the fix carries no POIs, the full address string is shown instead.
                        if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                            Poi poi = location.getPoiList().get(0);
                            mStoresView.showAddress(poi.getName());
                        } else {
                            mStoresView.showAddress(location.getAddrStr());
                        }
                    }
                    // If the located city is not in the configured list, no store request is sent
                    // and loading stops with a failure toast.
                    mCurrentCity = getCurrentCity(mCity);
                    if (mCurrentCity == null) {
                        UiUtils.showToast("获取数据失败");
                        loading_view.setVisibility(View.INVISIBLE);
                    } else {
                        // Coordinates are turned into strings by concatenation, for example a
                        // longitude of 116.4 becomes "116.4".
                        getStores("" + location.getLongitude(), "" + location.getLatitude());
                    }

                }
            }

            @Override
            public void locatedSuccessGeoPoiInfoListener(PoiInfo poiInfo) {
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

        // 初始化搜索界面
        loading_view.setVisibility(View.VISIBLE);
        // This search instance lives as long as the activity and is released in onDestroy.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Every search result replaces the POI list in the stores view, and loading is
                // hidden whatever the result holds.
                loading_view.setVisibility(View.INVISIBLE);
                mStoresView.setPois(poiResult.getAllPoi());
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        });
    }

    /**
     * Saves the chosen store as the current address, marked as pickup, with its id, city,
     * coordinate system and name. It also writes an address with id -1 under the not-logged-in
     * key. It then posts a sticky ShowAdSelectChange, which EventBus keeps for subscribers that
     * register later, and finishes with RESULT_OK so the caller can react.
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
        EventBus.getDefault().postSticky(new ShowAdSelectChange());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the address switcher and finishes this screen, so going back from the switcher skips
     * this screen.
     */
    private void toSelectAddress() {
        Intent intent = new Intent(this, SwitchAddressActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Returns the configured city whose name equals cityName, either as written or with "市"
     * appended when the name lacks it. For example, a configured "X" matches an input of "X市". It
     * returns null for empty input, a missing or empty list, or no match.
     */
    private City getCurrentCity(String cityName) {
        if (TextUtils.isEmpty(cityName) || mCityList == null || mCityList.size() == 0) {
            return null;
        }
        for (City item : mCityList) {
            String name = item.name;
            // Configured entries without a name can never match and are skipped.
            if (TextUtils.isEmpty(name)) continue;
            if (!name.contains("市")) name = name + "市";
            if (item.name.equals(cityName) || name.equals(cityName)) return item;
        }
        return null;
    }

    /**
     * Appends each region's cities in turn and skips regions whose city list is null. A null
     * region list leaves mCityList null.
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
    private void showListItemDialog(String title) {
        // The dialog opens preset to the current province and city, and only when the config has
        // at least one region.
        AppConfig appConfig = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        if (appConfig.regions.size() > 0) {
            WheelViewDialog wheelViewDialog_region = new WheelViewDialog(this, appConfig.regions, mProvince, mCity);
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
        // The caller must have set mCurrentCity. Results are observed on the main thread so the
        // view can be updated; both success and error hide the loading view.
        mYmxDataService.getStores("PICKUP", mCurrentCity.id, "" + longitude, "" + latitude, "1", "BD-09")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Store>>() {
                               @Override
                               public void call(List<Store> stores) {
                                   loading_view.setVisibility(View.INVISIBLE);
                                   if (mStoresView != null) {
                                       mStoresView.bind(stores);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                loading_view.setVisibility(View.INVISIBLE);
                                UiUtils.showToast("获取数据失败");
                            }
                        });
    }

    @Override
    public void onCityClicked() {
        showListItemDialog(null);
    }

    @Override
    public void onKeywordChanged(String key) {
        // Each keyword change starts a new search in mCity for the first page of up to 30 results.
        // Results arrive in onGetPoiResult above.
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(mCity)
                .keyword(key)
                .pageNum(0)
                .pageCapacity(30));
    }

    @Override
    public void onSelectPoi(PoiInfo poi) {
        // The chosen POI's own city decides which configured city id the store query uses, so a
        // POI in another configured city switches the lookup to that city.
        ShortAddress shortAddress = new ShortAddress(poi, poi.location);
        if (shortAddress == null) {
            UiUtils.showToast("获取数据失败");
            return;
        } else {
            mCurrentCity = getCurrentCity(shortAddress.city);
            if (mCurrentCity == null) {
                UiUtils.showToast("获取数据失败");
                return;
            }
            mStoresView.showAddress(shortAddress.poiName);
            loading_view.setVisibility(View.VISIBLE);
            getStores(shortAddress.longitude, shortAddress.latitude);
        }
    }

    @Override
    public void onStoreClicked(Store store) {
        inStore(store);
    }

    @Override
    public void onStoreDetail(Store store) {
        // Logs an analytics event, then opens the store's map detail with request code 2.
        MobclickAgent.onEvent(this, "store_detail_in_map");
        Intent intent = new Intent(this, PickUpMarkMapInfoActivity.class);
        intent.putExtra("extra_store_info", store);
        intent.putExtra("extra_coordinate", store.coordinate);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen returning RESULT_OK, whatever the request code, closes this screen as
        // well.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onSelectAddress() {
        toSelectAddress();
    }

    @Override
    protected void onDestroy() {
        // Releases the POI search before the activity is torn down.
        mPoiSearch.destroy();
        super.onDestroy();
    }
}
