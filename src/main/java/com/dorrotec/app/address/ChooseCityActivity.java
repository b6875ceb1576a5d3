/*
 * Lets the user pick a city and returns the choice to the caller as an activity result. The city
 * can come either from a list built from the cached app configuration or from a Baidu location
 * fix. onCreate flattens every region's cities into mCities and shows the last cached position
 * city. onLocationClick starts a new fix and refreshes that city. Tapping the city name looks up a
 * matching city id, then returnWithCityName sets RESULT_OK and finishes. mLocationCityName is
 * shared between the location callback and the click handler.
 */
package com.dorrotec.app.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.adapter.ChooseCityAdapter;
import com.dorrotec.app.common.YmxTitleBarActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.location.LocatedListener;
import com.dorrotec.app.location.LocationProvider;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.City;
import com.dorrotec.app.model.Region;
import com.dorrotec.app.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends YmxTitleBarActivity {
    @InjectView(R.id.city_name_text)
    TextView mCityNameText;
    @InjectView(R.id.progress)
    ProgressBar mProgressBar;
    @InjectView(R.id.listview)
    ListView mListView;

    private DataManager mDataManager;

    private String mCityName;
    private String mCityId;
    private String mLocationCityName;

    private ArrayList<City> mCities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataManager = DataManager.getInstance();
        // The config must already be cached under this key, because config.regions is read below
        // without a null check.
        AppConfig config = (AppConfig) mDataManager.get("ymx_app_config");

        mCities.clear();
        // Null region lists and null city lists are skipped; cities repeated across regions are
        // kept in order.
        List<Region> regions = config.regions;
        if (regions != null) {
            for (Region region : regions) {
                if (region.cities != null) {
                    mCities.addAll(region.cities);
                }
            }
        }

        setContentView(R.layout.activity_choose_city);
        ButterKnife.inject(this);

        // A null or empty cached city leaves the layout's default text, and mLocationCityName
        // stays null.
        String cityName = (String) mDataManager.get("ymx_current_position_city");
        if (!TextUtils.isEmpty(cityName)) {
            mCityNameText.setText(cityName);
            mLocationCityName = cityName;
        }

        final ChooseCityAdapter adapter = new ChooseCityAdapter(this);
        adapter.setList(mCities);
        mListView.setAdapter(adapter);
    }

    @OnClick({R.id.location_btn, R.id.location_text})
    public void onLocationClick(View v) {
        MobclickAgent.onEvent(this, "choose_city_gps");
        // The city name is disabled while locating so it can't be tapped mid-fix; the success
        // callback re-enables it.
        mCityNameText.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        mCityNameText.setText(getString(R.string.locating));
        // The success callback reads the city from the data manager rather than from the
        // BDLocation it receives.
        LocationProvider.getInstance().startBaiduLocated(false, new LocatedListener() {
            @Override
            public void locatedSuccessListener(BDLocation location) {
                // Shows the city cached by the location provider and remembers it when non-empty.
                String cityName = (String) mDataManager.get("ymx_current_position_city");
                mCityNameText.setText(cityName);
                if (!TextUtils.isEmpty(cityName)) {
                    mLocationCityName = cityName;
                }
                mProgressBar.setVisibility(View.GONE);
                mCityNameText.setEnabled(true);
            }

            @Override
            public void locatedFailedListener() {
                onLocatingFailed();
            }

            @Override
            public void locatedSuccessGeoPoiInfoListener(PoiInfo result) {

            }

            @Override
            public void locatedFailedGeoPoiInfoListener() {

            }
        });
    }

    @OnClick(R.id.city_name_text)
    public void onCityNameClick(View v) {
        // Starts from the located city; if nothing matches, or that city is null, mCityId keeps
        // its previous value (null at first).
        mCityName = mLocationCityName;

        for (City city : mCities) {

            String name = city.name;
            if (name == null || name.length() <= 0) {
                continue;
            }
            // Names are compared both with and without the 市 suffix. For example, a list entry 杭州
            // also becomes 杭州市, so it matches a located name of either 杭州 or 杭州市.
            if (!name.contains("市")) {
                name = name + "市";
            }
            if (city.name.equals(mCityName) || name.equals(mCityName)) {
                mCityId = city.id;
                break;
            }
        }

        returnWithCityName(mCityId, mCityName);
    }

    /**
     * Stores the pair, puts them into the result intent under the region id and city name extras,
     * and finishes with RESULT_OK. A null id or name is passed through as is.
     */
    public void returnWithCityName(String cityId, String cityName) {
        mCityId = cityId;
        mCityName = cityName;

        Intent data = new Intent();
        data.putExtra("extra_region_id", cityId);
        data.putExtra("extra_city_name", cityName);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected String getTitleBarText() {
        return getString(R.string.choose_city_label);
    }

    private void onLocatingFailed() {
        // Shows a retry prompt in place of the city. The spinner is hidden with INVISIBLE, which
        // keeps its layout space, unlike the GONE used on success.
        UiUtils.showToast(this, getString(R.string.locating_failed));
        mCityNameText.setText(getString(R.string.agin_location));
        mProgressBar.setVisibility(View.INVISIBLE);
    }
}
