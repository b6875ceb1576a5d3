/*
 * Searches Baidu points of interest by keyword within the city of a MutableAddress passed in, and
 * lists the results. Choosing a result returns the address updated with that point's id, name,
 * address and coordinates. Each text change starts a new city search of up to 20 results, and the
 * result callback filters and shows the list. Tapping an item fills in mAddress and finishes with
 * RESULT_OK. The search and geocoder objects are created in onCreate and destroyed in onDestroy.
 */
package com.dorrotec.app.address;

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
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.adapter.PoiListViewAdapter;
import com.dorrotec.app.common.YmxTitleBarActivity;
import com.dorrotec.app.util.ObservableUtils;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import java.util.ArrayList;

import rx.Subscription;

public class SearchPoiActivity extends YmxTitleBarActivity {
    @InjectView(R.id.poi_search_et)
    EditText mPoiSearchEditText;
    @InjectView(R.id.list)
    ListView mPoiListView;
    @InjectView(R.id.progress)
    ProgressBar mProgressBar;
    @InjectView(R.id.list_progress)
    View mListProgressBar;

    private PoiSearch mPoiSearch;
    private GeoCoder mBaiduGeoCoder;
    private PoiListViewAdapter mPoiListViewAdapter;

    private ArrayList<PoiInfo> mPoiInfoList;
    private MutableAddress mAddress;

    private Subscription mLocatingSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAddress = getIntent().getParcelableExtra("extra_mutable_address");
        // Without an address or a city the search has no scope, so the screen closes before any
        // views or Baidu objects exist.
        if (mAddress == null || Strings.isNullOrEmpty(mAddress.city)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_search_poi);
        ButterKnife.inject(this);

        mPoiSearch = PoiSearch.newInstance();
        mBaiduGeoCoder = GeoCoder.newInstance();

        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // The list spinner is hidden for every result, including results that arrive after
                // the box was cleared.
                mListProgressBar.setVisibility(View.INVISIBLE);
                // A result that arrives after the text was cleared is discarded, so it can't
                // refill the emptied list.
                if (Strings.isNullOrEmpty(mPoiSearchEditText.getText().toString())) {
                    return;
                }
                if (poiResult == null || poiResult.getAllPoi() == null) {
                    mPoiInfoList = null;
                } else {
                    mPoiInfoList = new ArrayList<>();
                    // Entries whose address contains a semicolon are dropped. A null result or a
                    // null list leaves mPoiInfoList null, and that null is handed to the adapter
                    // as is.
                    for (PoiInfo poiInfo : poiResult.getAllPoi())
                        if (!poiInfo.address.contains(";")) {
                            mPoiInfoList.add(poiInfo);
                        }
                }
                mPoiListViewAdapter.setList(mPoiInfoList);
                mPoiListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        });

        mPoiSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the stored subscription, keeping whatever unsubscribe
                // returns, and hides the main progress bar before deciding whether to search.
                mLocatingSubscription = ObservableUtils.unsubscribe(mLocatingSubscription);
                mProgressBar.setVisibility(View.INVISIBLE);
                String key = s.toString();
                // Empty text clears the list at once instead of searching.
                if (Strings.isNullOrEmpty(key)) {
                    mPoiInfoList = null;
                    mPoiListViewAdapter.setList(mPoiInfoList);
                    mPoiListViewAdapter.notifyDataSetChanged();
                    mListProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    // Every change sends its own request and nothing here cancels earlier ones, so
                    // the list shows whichever result arrives last.
                    mPoiSearch.searchInCity(new PoiCitySearchOption()
                        .city(mAddress.city)
                        .keyword(key)
                        .pageCapacity(20));
                    mListProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The adapter must exist before the pre-filled poiName text is set below, because that
        // setText fires onTextChanged, which uses the adapter.
        mPoiListViewAdapter = new PoiListViewAdapter(this);
        mPoiListViewAdapter.setList(mPoiInfoList);
        mPoiListView.setAdapter(mPoiListViewAdapter);
        mPoiListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mPoiSearchEditText.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mPoiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(SearchPoiActivity.this, "search_poi_result_item");
                mLocatingSubscription = ObservableUtils.unsubscribe(mLocatingSubscription);
                // The clicked position indexes the adapter's mList directly.
                PoiInfo poiInfo = mPoiListViewAdapter.mList.get(position);
                // The uid gets a bd- prefix, so uid abc becomes poiId bd-abc. The POI fields are
                // written to mAddress even when the location check below fails.
                mAddress.poiId = "bd-" + poiInfo.uid;
                mAddress.poiName = poiInfo.name;
                mAddress.poiAddress = poiInfo.address;
                // Without coordinates the screen stays open behind a toast, so another result can
                // be picked.
                if (poiInfo.location == null) {
                    UiUtils.showToast("poi信息为空");
                } else {
                    mAddress.latitude = String.valueOf(poiInfo.location.latitude);
                    mAddress.longitude = String.valueOf(poiInfo.location.longitude);
                    setResult(RESULT_OK, new Intent().putExtra("extra_mutable_address", mAddress));
                    finish();
                }
            }
        });
        // A previously chosen poiName pre-fills the box with the cursor at the end; this fires
        // onTextChanged, so a search runs right away.
        if (!Strings.isNullOrEmpty(mAddress.poiName)) {
            mPoiSearchEditText.setText(mAddress.poiName);
            mPoiSearchEditText.setSelection(mAddress.poiName.length());
        }
    }

    @Override
    protected String getTitleBarText() {
        return "选择地址";
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the early finish in onCreate, where neither object was created.
        if (mPoiSearch != null) mPoiSearch.destroy();
        if (mBaiduGeoCoder != null) mBaiduGeoCoder.destroy();
        super.onDestroy();
    }
}
