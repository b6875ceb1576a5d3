/*
 * Lets the user pick a current address from points of interest near their location. onCreate wires
 * the buttons, shows the loading view and starts a Baidu location lookup. On a fix it records the
 * province and city and asks BaiduMapUtilByRacer for nearby POIs, which fill mAroundPoiList and
 * the adapter. Tapping a row saves that POI as a ShortAddress under two preference keys, posts a
 * sticky ShowAdSelectChange and finishes with RESULT_OK. The city can be changed in a wheel dialog
 * built from the app config regions, and the search and create-address screens finish this
 * activity when they return RESULT_OK.
 */
package com.dorrotec.app.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.adapter.PoiListViewAdapter;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.location.LocatedListener;
import com.dorrotec.app.location.LocationProvider;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.store.StoreSearchActivity;
import com.dorrotec.app.ui.dialog.WheelViewDialog;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SwitchAddressActivity extends Activity {

    private View loading_view, ll_list, ll_right;
    private TextView tv_city, mTextCreateAddress;
    private ImageView iv_back, mImageGoPickUp;
    private ListView poiListView;
    private PoiSearch mPoiSearch;
    private PoiListViewAdapter mAroundPoiListViewAdapter;
    /**
     * Both result paths hand this list to the adapter, and item clicks index into it, so the rows
     * and positions line up only while the adapter holds this same list.
     */
    private ArrayList<PoiInfo> mAroundPoiList = new ArrayList<>();
    private String mProvince;
    /**
     * Set from the location fix or from the city dialog, and passed to the search screen and to
     * the dialog as its preselection.
     */
    private String mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_address);

        loading_view = findViewById(R.id.loading_view);
        ll_list = findViewById(R.id.ll_list);
        mTextCreateAddress = (TextView) findViewById(R.id.create_address);
        ll_right = findViewById(R.id.ll_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mImageGoPickUp = (ImageView) findViewById(R.id.goPickUp);
        tv_city = (TextView) findViewById(R.id.tv_city);
        poiListView = (ListView) findViewById(R.id.poi_list);

        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title means "choose city".
                showListItemDialog("选择城市");
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
			}
        });

        mImageGoPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchAddressActivity.this, StoreSearchActivity.class);
                startActivity(intent);
                // The custom transition is applied right after startActivity. finish removes this
                // screen, so Back does not return to it.
                overridePendingTransition(R.anim.activity_open, R.anim.contact_anim);
                finish();
            }
        });

        mTextCreateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 25 opens the chooser in mode 2. onActivityResult ignores the request
                // code, so RESULT_OK from here finishes this activity.
                startActivityForResult(new Intent(SwitchAddressActivity.this, ChooseAddressOrStoreActivity.class).putExtra("extra_mode", 2), 25);
            }
        });

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mCity is still null under "city" if no location fix or dialog choice has arrived
                // yet.
                startActivityForResult(new Intent(SwitchAddressActivity.this, SwitchSearchActivity.class).putExtra("city", mCity), 0);
                overridePendingTransition(R.anim.activity_open, R.anim.contact_anim);
            }
        });

        LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
            @Override
            public void locatedSuccessListener(BDLocation location) {
                // A null location is treated as a failure. The loading view is hidden on this
                // path too.
                if (location == null) {
                    loading_view.setVisibility(View.INVISIBLE);
                    ll_list.setVisibility(View.INVISIBLE);
                    UiUtils.showToast("获取数据失败");
                    return;
                }

                mProvince = location.getProvince();
                mCity = location.getCity();
                tv_city.setText(mCity);
                tv_city.setVisibility(View.VISIBLE);

                // Looks up POIs around the fix's latitude and longitude.
                BaiduMapUtilByRacer.getPoisByGeoCode(location.getLatitude(), location.getLongitude(), new BaiduMapUtilByRacer.GeoCodePoiListener() {
                    @Override
                    public void onGetSucceed(LocationBean bean, List<PoiInfo> poiList) {
                        loading_view.setVisibility(View.INVISIBLE);
                        // The list is cleared before refilling so repeated results do not pile up,
                        // and the loading view is hidden whether or not POIs arrive.
                        mAroundPoiList.clear();
                        if (poiList == null) {
                            ll_list.setVisibility(View.INVISIBLE);
                            UiUtils.showToast("获取数据失败");
                        } else {
                            // skip POIs whose address lists several entries
                            for (PoiInfo poi : poiList) {
                                // Drops any POI whose address contains ";", for example "A;B", and
                                // keeps "A".
                                if (!poi.address.contains(";")) {
                                    mAroundPoiList.add(poi);
                                }
                            }
                            // The same list instance is passed each time, keeping it in step with
                            // onItemClick.
                            mAroundPoiListViewAdapter.setList(mAroundPoiList);
                            mAroundPoiListViewAdapter.notifyDataSetChanged();
                            ll_list.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onGetFailed() {
                        loading_view.setVisibility(View.INVISIBLE);
                        ll_list.setVisibility(View.INVISIBLE);
                        UiUtils.showToast("获取数据失败");
                    }
                });

            }

            @Override
            public void locatedSuccessGeoPoiInfoListener(PoiInfo mPoiInfo) {

            }

            @Override
            public void locatedFailedListener() {
                // The toast means "location failed"; the list stays hidden.
                UiUtils.showToast("定位失败");
                loading_view.setVisibility(View.INVISIBLE);
                ll_list.setVisibility(View.INVISIBLE);
            }

            @Override
            public void locatedFailedGeoPoiInfoListener() {


            }
        });

        // Stays visible until one of the callbacks above hides it.
        loading_view.setVisibility(View.VISIBLE);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                loading_view.setVisibility(View.INVISIBLE);
                // A missing result sets the list to null and passes null to the adapter, while
                // every kept POI goes into a fresh list.
                if (poiResult == null || poiResult.getAllPoi() == null) {
                    mAroundPoiList = null;
                } else {
                    mAroundPoiList = new ArrayList<>();
                    for (PoiInfo poi : poiResult.getAllPoi()) {
                        if (!poi.address.contains(";")) {
                            mAroundPoiList.add(poi);
                        }
                    }
                }
                mAroundPoiListViewAdapter.setList(mAroundPoiList);
                mAroundPoiListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });

        // The location and search callbacks use this adapter, so they rely on running after it is
        // assigned here.
        mAroundPoiListViewAdapter = new PoiListViewAdapter(this);
        poiListView.setAdapter(mAroundPoiListViewAdapter);
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position maps into mAroundPoiList, the list that the adapter was last given.
                PoiInfo info = mAroundPoiList.get(position);

                if (info != null) {
                    // The same POI and coordinates are stored under both current-address keys.
                    SharedPreferencesHelper.saveAddress(new ShortAddress(info, info.location), "ymx_current_address");
                    SharedPreferencesHelper.saveAddress(new ShortAddress(info, info.location), "ymx_no_login_current_address");
                    // Posted sticky, so subscribers that register later still receive the latest
                    // change.
                    EventBus.getDefault().postSticky(new ShowAdSelectChange());
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

    }

    private void showListItemDialog(String title) {
        // Reads the config cached under "ymx_app_config" and shows the dialog only when it has at
        // least one region.
        AppConfig appConfig = (AppConfig) DataManager.getInstance().get("ymx_app_config");
        if (appConfig.regions.size() > 0) {
            WheelViewDialog dialog = new WheelViewDialog(this, appConfig.regions, mProvince, mCity);
            dialog.setmClickSureListener(new WheelViewDialog.ClickSureListener() {
                @Override
                public void onConfirm(KV selectKV) {
                }

                @Override
                public void onTwoSelectConfirm(String selectKV1, String selectKV2) {
                    // Updates the province, city and label only; the POI list is not reloaded for
                    // the new city.
                    mProvince = selectKV1;
                    mCity = selectKV2;
                    tv_city.setText(mCity);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request's RESULT_OK finishes this screen.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the PoiSearch created in onCreate.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }
}
