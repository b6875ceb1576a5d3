/*
 * Searches points of interest by keyword inside the city given in the "city" extra, using the
 * Baidu PoiSearch service, 20 per page. Each text change restarts at page 0. Further pages load
 * when the user scrolls to the end and releases, until a short page marks the end. Tapping a
 * result either returns it in the result intent, when "isSelect" is true, or saves it as the
 * current address and posts a sticky event. Either way, the activity then finishes.
 */
package com.dorrotec.app.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.R;
import com.dorrotec.app.adapter.PoiListViewAdapter;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 只有搜索
 * 
 */
public class SwitchSearchActivity extends Activity {
	private ListView lv_main;
	private ImageView iv_back;
	private EditText et_search;
	private View ll_right;
	private View loading_view;
	private ArrayList<PoiInfo> mList = new ArrayList<PoiInfo>();
	private TextView footerView;
	private float dentity;
	/**
	 * The next page to request, taken from the last result's page number plus one.
	 */
	private int pageNum = 0;
	private int pageSize = 20;
	/**
	 * Set by onScroll when the end of the list is reached, and acted on only when scrolling goes
	 * idle.
	 */
	private boolean isNeedPageLoad = false;
	/**
	 * Set once a page comes back with fewer than pageSize entries; cleared by each new query.
	 */
	private boolean isEndPage = false;
	private String keyWords = "写字楼";
	private PoiSearch mPoiSearch;
	private String city;
	private PoiListViewAdapter poiAdapter;
	private boolean mIsSelect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_switchsearch_list);

		lv_main = (ListView) findViewById(R.id.lv_main);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		ll_right = findViewById(R.id.ll_right);
		loading_view = findViewById(R.id.loading_view);
		et_search = (EditText) findViewById(R.id.et_search);
		// May be null; searchMore then sends nothing.
		city = getIntent().getStringExtra("city");
		mIsSelect = getIntent().getBooleanExtra("isSelect",false);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

			@Override
			public void onGetPoiResult(PoiResult result) {
				loading_view.setVisibility(View.GONE);
				// A result arriving after the field was emptied is dropped, as in SearchPoiActivity.
				if (Strings.isNullOrEmpty(et_search.getText().toString())) {
					return;
				}
				if (result == null || result.getAllPoi() == null) {

					lv_main.setVisibility(View.GONE);
					UiUtils.showToast("暂无相关数据");
				} else {


					// For example, 7 results against a pageSize of 20 marks the end, so no more
					// pages are requested.
					if(result.getAllPoi().size() < pageSize){
						isEndPage = true;
						footerView.setText("没有更多了");
					}else{
						footerView.setText("上滑加载更多");
					}


					// Page 0 belongs to a new query, so old results are replaced. Later pages are
					// appended.
					if (result.getCurrentPageNum() == 0) {
						mList.clear();
					}
					mList.addAll(result.getAllPoi());

					if (mList.size() > 0) {
						poiAdapter.notifyDataSetChanged();
						lv_main.setVisibility(View.VISIBLE);
						if(result.getCurrentPageNum()==0)
							lv_main.setSelection(0);
					} else {
						lv_main.setVisibility(View.GONE);
					}

					// After page 0 arrives, the next scroll-triggered request asks for page 1.
					pageNum = result.getCurrentPageNum() + 1;
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {

			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit starts a new query from page 0.
				keyWords = s.toString();
				if (!Strings.isNullOrEmpty(keyWords)) {
					pageNum = 0;
					isEndPage = false;
					searchMore();
				} else {
					// Only hides the list. A result still in flight is dropped by the empty-field
					// check in the listener.
					lv_main.setVisibility(View.GONE);
				}
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtils.closeSoftKeyBoard(SwitchSearchActivity.this);
				SwitchSearchActivity.this.finish();
				overridePendingTransition(R.anim.popup_out,
						2131034139);
			}
		});

		poiAdapter = new PoiListViewAdapter(this);
		poiAdapter.setList(mList);
		lv_main.setAdapter(poiAdapter);


		dentity = getResources().getDisplayMetrics().density;
		footerView = new TextView(this);
		footerView.setText("上滑加载更多...");
		// The padding is 15 density-independent pixels. At a density of 2.0 this gives 30 px above
		// and below.
		footerView.setPadding(0, (int)(15*dentity), 0, (int)(15*dentity));
		footerView.setGravity(Gravity.CENTER);
		// The footer counts in the list's totalItemCount, so 20 results give a total of 21.
		lv_main.addFooterView(footerView);
		lv_main.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Loading waits until the fling or drag ends, rather than firing during
					// onScroll.
					if (isNeedPageLoad&&!isEndPage) {
						footerView.setText("加载中...");
						searchMore();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isNeedPageLoad = false;
				// For example, with firstVisibleItem 12, visibleItemCount 9 and total 21, the sum
				// 21 reaches the total, so loading is armed.
				if (firstVisibleItem + visibleItemCount >= totalItemCount&&!isEndPage) {
					isNeedPageLoad = true;
					footerView.setText("松开加载");
				}
			}
		});

		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The footer row's position equals mList.size(), so this test keeps footer taps
				// from indexing the list.
				if(mList == null || position < mList.size()){
					PoiInfo poiInfo = mList.get(position);
					if (poiInfo != null) {
						ShortAddress shortAddress = new ShortAddress(poiInfo, poiInfo.location);
						// In select mode the chosen address is returned as the "address" extra and
						// nothing is saved.
						if(mIsSelect){
							Intent intent = new Intent();
							intent.putExtra("address",shortAddress);
							setResult(RESULT_OK,intent);
						}else{
							SharedPreferencesHelper.saveAddress(shortAddress,"ymx_current_address");
							SharedPreferencesHelper.saveAddress(new ShortAddress(poiInfo, poiInfo.location),"ymx_no_login_current_address");
							EventBus.getDefault().postSticky(new ShowAdSelectChange());
							setResult(RESULT_OK);
						}

						SwitchSearchActivity.this.finish();
					}
				}
			}
		});
	}

	/**
	 * Does nothing when city or keyword is empty. Results arrive asynchronously in the listener
	 * set in onCreate.
	 */
	private void searchMore(){
		if (!Strings.isNullOrEmpty(city)&&!Strings.isNullOrEmpty(keyWords)) {
			mPoiSearch
					.searchInCity((new PoiCitySearchOption()).city(city)
							.keyword(keyWords)
							.pageNum(pageNum).pageCapacity(pageSize));
		}
	}

	@Override
	protected void onDestroy() {
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}
}
