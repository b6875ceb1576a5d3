/*
 * Lets the user pick an address on a map within the city of the MutableAddress passed as
 * "extra_mutable_address", and returns the edited address under the same key with RESULT_OK. The
 * map opens at the stored coordinates, at the device location when it lies in that city, or at the
 * geocoded city center. Each finished pan reverse-geocodes the center, and MyGeoCodePoiListener
 * turns the result into the nearby-POI list and the location caption. Typing runs a keyword search
 * in currentCity that fills a second list. Tapping a usable entry in either list copies that POI
 * into mMutableAddress and finishes.
 */
package com.dorrotec.app.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.YMXApplication;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.adapter.AroundPoiAdapter;
import com.dorrotec.app.adapter.PoiListViewAdapter;
import com.dorrotec.app.address.BaiduMapUtilByRacer;
import com.dorrotec.app.address.LocationBean;
import com.dorrotec.app.address.MutableAddress;
import com.dorrotec.app.common.SpringCreator;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.ui.AroundPoiLinearlayout;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener of the nearby-POI list mGeoSearchList and as the
 * animation-status callback of bottomLin.
 */
public class CheckAddressInfoMapActivity extends BaseNaviFragmentGroupActivity implements AdapterView.OnItemClickListener, AroundPoiLinearlayout.ShowAnimationStatus {
    @InjectView(R.id.top)
    FrameLayout top;
    @InjectView(R.id.lin_map_center_icon)
    ImageView mLocationIcon;
    @InjectView(R.id.mapView)
    MapView mMapView;

    /**
     * 周边热点坐标提示
     */
    @InjectView(R.id.aroundPoiLin)
    AroundPoiLinearlayout bottomLin;
    @InjectView(R.id.geo_search_list)
    ListView mGeoSearchList;

    @InjectView(R.id.tv_show_location_name)
    TextView tvShowLocation;
    @InjectView(R.id.et_search_poi_content)
    EditText mPoiSearchEditText;
    @InjectView(R.id.list_address_around)
    ListView mPoiListView;
    @InjectView(R.id.layout_search_listitem_progressbar)
    View mListProgressBar;
    @InjectView(R.id.iv_baidu_layer_location)
    ImageView currentLocation;

    @InjectView(R.id.rel_list_back)
    RelativeLayout relSearch;
    @InjectView(R.id.btn_title_back)
    ImageButton backBtn;

    /**
     * Drives the hop of the center pin: it is reset to 0 when a pan starts and sent to 10 when it
     * ends, and onSpringUpdate maps the value to a vertical offset of mLocationIcon.
     */
    private Spring mSpring;
    private static final SpringConfig SPRING_CONFIG = SpringConfig
            .fromOrigamiTensionAndFriction(20.0, 10.0);
    private int topDistance = 150;//上移动画高度
    private int animationTime = 200;//上移动画时长
    private BaiduMap mBaiduMap;
    /**
     * Address being edited. It is read for city and coordinates at start, updated with the map
     * center after every pan, and overwritten with the chosen POI before it is returned.
     */
    private MutableAddress mMutableAddress;
    /**
     * Backing list of nearby POIs shown by mAroundPoiAdapter; MyGeoCodePoiListener refills it, and
     * onItemClick positions index into it.
     */
    private List<PoiInfo> mAroundPoiList = new ArrayList<>();
    private AroundPoiAdapter mAroundPoiAdapter;
    MyGeoCodePoiListener myGeoCodePoiListener;
    /**
     * City that every keyword search and geocode is confined to. It is set from the incoming
     * address, so it stays the caller's city even when the device is elsewhere.
     */
    private String currentCity = "";
    private DataManager mDataManager;
    private int selectPoiIndex = -1;
    /**
     * Passed to the nearby-POI sorting together with the address; a finished pan clears it unless
     * isSearchClick is set.
     */
    private PoiInfo currentSearchPoiInfo;
    private boolean isSearchClick;

    //poi搜索
    private PoiSearch mPoiSearch;
    /**
     * Filtered keyword-search results; null stands for no results and is handed to the adapter as
     * such.
     */
    private ArrayList<PoiInfo> mPoiInfoList;
    private PoiListViewAdapter mPoiListViewAdapter;
    private Marker mMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataManager = DataManager.getInstance();
        mSpring = SpringCreator.create();

        setContentView(R.layout.activity_select_map_address);
        ButterKnife.inject(this);

        // Must run after injection because it reads mMapView, and after mSpring exists because it
        // configures the spring.
        initBaiduMapView();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-centers the map on a fresh device fix; a failed fix only shows a toast and
                // leaves the map where it is.
                LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
                    @Override
                    public void locatedSuccessListener(BDLocation bdLocation) {
                        BaiduMapUtilByRacer.moveToTarget(bdLocation.getLatitude(), bdLocation.getLongitude(), mBaiduMap);
                    }

                    @Override
                    public void locatedSuccessGeoPoiInfoListener(PoiInfo info) {

                    }

                    @Override
                    public void locatedFailedListener() {
                        UiUtils.showToast("定位失败");
                    }

                    @Override
                    public void locatedFailedGeoPoiInfoListener() {

                    }
                });
            }
        });


        // The result is returned under this same key, so the caller reads back the edited copy
        // under "extra_mutable_address".
        mMutableAddress = getIntent().getParcelableExtra("extra_mutable_address");
        myGeoCodePoiListener = new MyGeoCodePoiListener();
        bottomLin.setShowAnimationStatus(this);
        mAroundPoiAdapter = new AroundPoiAdapter(this, mAroundPoiList, mMutableAddress);
        mGeoSearchList.setAdapter(mAroundPoiAdapter);
        mGeoSearchList.setOnItemClickListener(this);

        // Without an address or a city nothing can be searched, so the screen closes before any
        // location or search setup runs.
        if (mMutableAddress == null || StringUtils.isEmpty(mMutableAddress.city)) {
            finish();
            return;
        }



        // Cleared before the text watcher is attached below, so this starts no search and does not
        // touch mPoiListViewAdapter, which does not exist yet.
        mPoiSearchEditText.setText("");
        relSearch.setVisibility(View.GONE);

        currentCity = mMutableAddress.city;
        if (!StringUtils.isEmpty(mMutableAddress.latitude) && !StringUtils.isEmpty(mMutableAddress.longitude)) {
            // Stored coordinates take priority: they are parsed from their string form and used
            // directly, and the device location is not requested.
            LatLng latLng = new LatLng(Double.valueOf(mMutableAddress.latitude), Double.valueOf(mMutableAddress.longitude));
            setBaiduMapLatLng(latLng);
        } else {
            LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
                @Override
                public void locatedSuccessListener(BDLocation bdLocation) {
                    if (currentCity != null) {
                        String target = currentCity;
                        // Compares cities with and without the suffix 市. If currentCity is X,
                        // target becomes X市, so a fix whose city reads X or X市 counts as inside
                        // the chosen city and the map centers on it. Any other city falls back to
                        // the geocoded city center.
                        if (!currentCity.contains("市")) {
                            target = currentCity + "市";
                        }
                        if (!bdLocation.getCity().equals(currentCity) && !bdLocation.getCity().equals(target)) {
                            //如果所选城市与定位城市不相同，则定位到所选城市中心
                            loacatedCenter();
                        } else {
                            setBaiduMapLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                        }
                    } else {
                        loacatedCenter();
                    }

                }

                @Override
                public void locatedSuccessGeoPoiInfoListener(PoiInfo info) {

                }

                @Override
                public void locatedFailedListener() {
                    // A failed fix also falls back to the geocoded city center.
                    loacatedCenter();
                }

                @Override
                public void locatedFailedGeoPoiInfoListener() {

                }
            });

        }

        //poi搜索框初始化
        mPoiSearch = PoiSearch.newInstance();
        /**
         * POI 查询监听事件
         */
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // The progress bar is hidden on every result, including a null one.
                mListProgressBar.setVisibility(View.INVISIBLE);
                if (poiResult != null && poiResult.getAllPoi() != null) {
                    //剔除地址含分号或为空的数据，并实例化poi列表
                    mPoiInfoList = new ArrayList<>();
                    for (PoiInfo poiInfo : poiResult.getAllPoi()) {
                        // Example: if five results come back and one has an empty address and
                        // another has an address containing "a;b", those two are skipped and three
                        // are listed. A null result, or one with no POIs, sets the list to null
                        // instead.
                        if (StringUtils.isEmpty(poiInfo.address) || poiInfo.address.contains(";")) {
                            continue;
                        }
                        mPoiInfoList.add(poiInfo);
                    }
                } else {
                    mPoiInfoList = null;
                }
                mPoiListViewAdapter.setList(mPoiInfoList);
                mPoiListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        });
        //poi搜索输入框内容监听
        mPoiSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change that leaves non-empty text starts a new search of currentCity with
                // page capacity 20 and shows the progress bar until onGetPoiResult hides it. Empty
                // text clears the list and hides the search panel relSearch.
                String content = s.toString();
                if (Strings.isNullOrEmpty(content)) {//如果内容为空则将列表清空
                    mPoiInfoList = null;
                    mPoiListViewAdapter.setList(mPoiInfoList);
                    mPoiListViewAdapter.notifyDataSetChanged();
                    mListProgressBar.setVisibility(View.INVISIBLE);
                    relSearch.setVisibility(View.GONE);
                } else {
                    relSearch.setVisibility(View.VISIBLE);
                    mPoiSearch.searchInCity((new PoiCitySearchOption())
                            .city(currentCity)
                            .keyword(content)
                            .pageCapacity(20));
                    mListProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts with mPoiInfoList, which stays null until the first search result arrives.
        mPoiListViewAdapter = new PoiListViewAdapter(this);
        mPoiListViewAdapter.setList(mPoiInfoList);
        mPoiListView.setAdapter(mPoiListViewAdapter);
        mPoiListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the soft keyboard as soon as the user starts dragging the result list.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    //让输入法消失
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mPoiSearchEditText.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // position indexes the adapter's own list, that is, the filtered results last
                // passed to setList. POIs without a location are rejected because latitude and
                // longitude are copied from it.
                PoiInfo poiInfo = mPoiListViewAdapter.mList.get(position);
                if (poiInfo.location == null) {
                    UiUtils.showToast("poi信息为空");
                    return;
                }
                // A blank address is created if none exists before every field is filled from the
                // POI; address and poiAddress both get the POI's address.
                if (mMutableAddress == null) {
                    mMutableAddress = new MutableAddress();
                }

                mMutableAddress.poiName = poiInfo.name;
                mMutableAddress.city = currentCity;
                mMutableAddress.poiId = poiInfo.uid;
                mMutableAddress.latitude = String.valueOf(poiInfo.location.latitude);
                mMutableAddress.longitude = String.valueOf(poiInfo.location.longitude);
                mMutableAddress.address = poiInfo.address;
                mMutableAddress.poiAddress = poiInfo.address;
                setResult(RESULT_OK, new Intent().putExtra("extra_mutable_address", mMutableAddress));
                finish();
            }
        });



    }


    /**
     * Shows the map at zoom 19 with zoom buttons hidden and the scale shown, and turns off tilt
     * gestures, rotation gestures and the compass. It then wires the pan listener and the pin
     * spring.
     */
    public void initBaiduMapView() {
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(true);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(19);
        mBaiduMap.setMapStatus(zoom);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);  //取消俯视手势
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);      //取消旋转手势
        mBaiduMap.getUiSettings().setCompassEnabled(false);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Puts the pin back at rest with no offset when a pan begins.
                mSpring.setCurrentValue(0, true);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Animating from 0 to 10 makes the pin hop; onSpringUpdate gives the offset at
                // each value.
                mSpring.setEndValue(10);
                // When isSearchClick is set, this pan end keeps currentSearchPoiInfo and clears
                // the flag. Otherwise the remembered search POI is dropped before the new nearby
                // list is sorted.
                if (isSearchClick) {
                    isSearchClick = false;
                } else {
                    currentSearchPoiInfo = null;
                }
                bottomLin.setDownAnimation();
                // The center of the visible area is the chosen point. It is written into
                // mMutableAddress as strings before the reverse geocode runs.
                LatLng chosenLatlng = mapStatus.bound.getCenter();
                mMutableAddress.latitude = "" + chosenLatlng.latitude;
                mMutableAddress.longitude = "" + chosenLatlng.longitude;
                reverseGeoCode(chosenLatlng);
            }
        });
        // Overshoot clamping keeps the value from going past 10, so the offset formula in
        // onSpringUpdate stays within its 0 to 10 range.
        mSpring.setSpringConfig(SPRING_CONFIG).setOvershootClampingEnabled(true).setCurrentValue(0).setAtRest().addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                double v = spring.getCurrentValue();
                // The offset grows linearly to the full distance at value 4, then shrinks back to
                // zero at 10. Example with spring_distance 30: value 2 gives -15, 4 gives -30, 7
                // gives -15 and 10 gives 0; negative values move the icon up.
                float translationDistance = -1 * getResources().getDimension(R.dimen.spring_distance);
                if (v > 4) {
                    v = (1 - (v - 4) / 6) * translationDistance;
                } else {
                    v = (v / 4) * translationDistance;
                }
                mLocationIcon.setTranslationY((float) v);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // Once a hop ends at 10, the spring is snapped back to 0 at rest, whose offset is
                // also zero, so the next hop starts from the same state.
                if (spring.getCurrentValue() == 10) {
                    mSpring.setCurrentValue(0, true);
                }
            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {

            }
        });
    }


    /**
     * Moves the map to latLng and reverse-geocodes it. A null latLng or a missing map view does
     * nothing; a failure while moving the map is printed and the geocode still runs.
     */
    public void setBaiduMapLatLng(LatLng latLng) {
        if (mMapView == null || latLng == null) {
            return;
        }
        if (mBaiduMap == null) {
            mBaiduMap = mMapView.getMap();
        }
        try {
            if (mBaiduMap != null) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reverseGeoCode(latLng);
    }

    /**
     * Geocodes the city name itself, with both city and place name set to currentCity; the result
     * goes to myGeoCodePoiListener, as reverse-geocode results do.
     */
    public void loacatedCenter() {
        LocationBean geoBean = new LocationBean();
        geoBean.city = currentCity;
        geoBean.locName = currentCity;
        BaiduMapUtilByRacer.getLocationByGeoCode(geoBean,
                null, myGeoCodePoiListener);
    }

    /**
     * Looks up POIs around latLng; the results go to myGeoCodePoiListener.
     */
    public void reverseGeoCode(LatLng latLng) {
        BaiduMapUtilByRacer.getPoisByGeoCode(latLng.latitude, latLng.longitude, myGeoCodePoiListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle, so resume, pause and destroy are passed on
        // to it.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the application-wide located listener and releases the POI search. mPoiSearch is
        // null when onCreate finished early because of a missing address or city.
        YMXApplication.getInstance().locatedListener = null;
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end are ignored. Entries without a name are ignored too, which covers
        // the single tip entry added when the map is outside currentCity, since that entry has
        // only an address.
        if (mAroundPoiList == null || mAroundPoiList.size() <= position) {
            return;
        }
        selectPoiIndex = position;
        if (mMarker != null) {
            mMarker.remove();
        }
        PoiInfo clickPoiInfo = mAroundPoiList.get(position);
        if (StringUtils.isEmpty(clickPoiInfo.name)) {
            return;
        }
        mMutableAddress.poiName = clickPoiInfo.name;
        mMutableAddress.city = currentCity;
        mMutableAddress.poiId = clickPoiInfo.uid;
        mMutableAddress.latitude = String.valueOf(clickPoiInfo.location.latitude);
        mMutableAddress.longitude = String.valueOf(clickPoiInfo.location.longitude);
        mMutableAddress.address = clickPoiInfo.address;
        mMutableAddress.poiAddress = clickPoiInfo.address;
        setResult(RESULT_OK, new Intent().putExtra("extra_mutable_address", mMutableAddress));
        finish();
    }

    @Override
    public void isShowAnimation(boolean isUp) {
    }

    /**
     * Receives both reverse-geocode results after each pan and forward-geocode results for the
     * city center; both paths rebuild mAroundPoiList.
     */
    class MyGeoCodePoiListener implements BaiduMapUtilByRacer.GeoCodePoiListener {

        @Override
        public void onGetSucceed(LocationBean bean, List<PoiInfo> poiInfoList) {
            // The city and caption fields are read from a clone of the bean, while the coordinates
            // for moveToTarget come from the original.
            LocationBean geoBean = (LocationBean) bean.clone();

            // When currentCity is empty nothing is updated. The suffix check matches the one used
            // for the device fix, so X and X市 both count as the chosen city.
            if (currentCity != null && currentCity.length() > 0) {
                String target = currentCity;
                if (!currentCity.contains("市")) {
                    target = target + "市";
                }
                if (!currentCity.equals(geoBean.city) && !target.equals(geoBean.city)) {
                    //在非当前城市
                    if (mAroundPoiList == null) {
                        mAroundPoiList = new ArrayList<>();
                    } else {
                        mAroundPoiList.clear();
                    }
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.address = getResources().getString(R.string.indo_not_at_current_city_tip);
                    mAroundPoiList.add(poiInfo);
                    mAroundPoiAdapter.setNewList(mAroundPoiList, -2);
                } else {
                    BaiduMapUtilByRacer.moveToTarget(bean.getLatitude(), bean.getLongitude(), mBaiduMap);
                    // The caption joins city, district, street and street number with hyphens.
                    tvShowLocation.setText(geoBean.getCity() + "-" + geoBean.getDistrict() + "-" + geoBean.getStreet() + "-" + geoBean.getStreetNum());
                    //在当前城市
                    if (mAroundPoiList == null) {
                        mAroundPoiList = new ArrayList<>();
                    }
                    mAroundPoiList.clear();
                    if (poiInfoList != null) {
                        mAroundPoiList.addAll(poiInfoList);
                    } else {
                        Toast.makeText(CheckAddressInfoMapActivity.this, "该周边没有热点", Toast.LENGTH_SHORT).show();
                    }
                    // The field is replaced by the sorted list, built from the current address and
                    // any remembered search POI, and the adapter receives that new list.
                    mAroundPoiList = BaiduMapUtilByRacer.getSortPoiInfos(mAroundPoiList, mMutableAddress, currentSearchPoiInfo);
                    mAroundPoiAdapter.setNewList(mAroundPoiList, 0);
                }
            }
        }

        @Override
        public void onGetFailed() {
            // A failed geocode, forward or reverse, only shows a toast; the list and caption keep
            // their previous content.
            Toast.makeText(CheckAddressInfoMapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_SHORT).show();
        }
    }
}
