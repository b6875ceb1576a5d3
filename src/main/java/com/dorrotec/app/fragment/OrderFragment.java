/*
 * Shows the signed-in user's order list, with pull-down reload, paged load-more and an empty-state
 * panel whose button switches to the home tab. Every request goes through fetchData with a key,
 * which reaches fetchDataFromNetwork; that calls initRequestAPI to build the API object for the
 * key and then starts the call. LISTSTATUS selects either a fresh first page or the page after the
 * last loaded order. onHttpSuccess merges the result into the shared mOrders list, which the
 * adapter displays and DataManager caches. The first successful list load also triggers a one-time
 * red-dot clear request.
 */
package com.dorrotec.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.R;
import com.dorrotec.app.EventBusDomain.OrderListPointTab;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.adapter.OrdersListViewAdapter;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.ClearRedPointAPI;
import com.dorrotec.app.rest.api.OrdersListAPI;
import com.dorrotec.app.ui.BaseHttpFragment;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.elrilor.sdk.widget.ListViewLoadMore.AutoPullToRefreshListView;
import com.elrilor.sdk.widget.ListViewLoadMore.AutoPullToRefreshListViewBase;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderFragment extends BaseHttpFragment implements AutoPullToRefreshListViewBase.OnLoadMoreListener ,PullToRefreshBase.OnRefreshListener2<ListView> {
	@InjectView(R.id.ordersList)
	AutoPullToRefreshListView mOrdersListView;
	private YmxDataService mYmxDataService;
	private DataManager mDataManager;
	private OrdersListAPI mOrdersListAPI;
	private ClearRedPointAPI mClearRedPointAPI;
	OrdersListViewAdapter adapter;
	private ArrayList<Order> mOrders;
	/**
	 * Only gates showing the progress dialog; it does not stop a second request from being sent.
	 */
	private boolean isLoading = false;
	private boolean is_commit = false;
	private boolean showDialog = true;
	/**
	 * 1 means reload from the start, 0 means append after the last loaded order.
	 */
	private int LISTSTATUS=1;
	/**
	 * Stays true until the first list or red-dot response, so the red-dot clear is sent once per
	 * created view.
	 */
	private boolean isClearRedPoint=true;
	private View mNoData;
	@InjectView(R.id.no_login_img)
	ImageView mIvNoLogin;
	@InjectView(R.id.no_login_txt)
	TextView mTvLogin;
	@InjectView(R.id.no_login_rl)
	RelativeLayout mRlLogin;
	@InjectView(R.id.button_txt)
	TextView mTvButtonTxt;

	/**
	 * The adapter holds this handler; a message with arg1 of 0 only sets a flag, and the reload
	 * waits for the next onResume.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
            int commit = msg.arg1;
			if (commit == 0){
				is_commit = true;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		isClearRedPoint=true;
		mYmxDataService = YmxDataService.getInstance();
		mDataManager = DataManager.getInstance();
        View view = inflater.inflate(R.layout.fragment_order, null);
		mNoData=view.findViewById(R.id.no_data);
		ButterKnife.inject(this, view);
		mOrdersListView.setOnLoadMoreListener(this);
		initNodataView();
		adapter = new OrdersListViewAdapter(getActivity());
		adapter.setHandler(mHandler);
		// The list survives view recreation, so orders already loaded are kept and the new adapter
		// shares the same list object.
		if(mOrders == null)
		mOrders = new ArrayList<Order>();
		adapter.setList(mOrders);
		mOrdersListView.setAdapter(adapter);
		mOrdersListView.setOnRefreshListener(this);

		fetchData(true, "/v5/orders/show");
		mOrdersListView.addFrontView(true);
		return view;
	}
	@Override
	public void onStop(){
		super.onStop();
		if(mOrdersListView != null){
			mOrdersListView.onRefreshComplete();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// The flag is reset before reloading, so one payment triggers only one refresh.
		if (SharedPreferencesHelper.getBoolean("pay_success")){
			SharedPreferencesHelper.commitBoolean("pay_success",false);
			showDialog = true;
			LISTSTATUS=1;
			fetchData(true, "/v5/orders/show");
		}
		if (is_commit){
            showDialog = true;
			LISTSTATUS=1;
			fetchData(true, "/v5/orders/show");
			is_commit = false;
		}
	}

	@Override
	public void onDetach(){
		hideDialog();
		super.onDetach();
	}


	@Override
	public void onLoadMore() {
		// Load-more uses append mode and no dialog; without a network connection the footer
		// spinner is stopped at once.
		LISTSTATUS=0;
		showDialog=false;
		if(checkNetWorkState()){
				 fetchData(true, "/v5/orders/show");
        }else{
			mOrdersListView.onLoadMoreComplete();
		}
	}

	public void initNodataView(){
		mIvNoLogin.setImageResource(R.drawable.bg_tianjia);
		mTvLogin.setText(getString(R.string.no_data_des_addaddress));
		mTvButtonTxt.setText(getString(R.string.no_data_button_text));
		mRlLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() instanceof YMXMainActivity) {
					((YMXMainActivity) getActivity()).setHomeTab();
				}
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void initRequestAPI(String requestKeys) {
		if(!StringUtils.isEmpty((String) mDataManager.get("ymx_token"))){
			// The red-dot API is only built while isClearRedPoint is true, so later calls with
			// this key reuse the old object or leave it null.
			if(requestKeys!=null&&requestKeys.equals("/v4/reddot/clear")){
				if(isClearRedPoint)//清除红点只清除一次
				mClearRedPointAPI = new ClearRedPointAPI((String) mDataManager.get("ymx_token"), "ORDER", this);
			}else {
				if (LISTSTATUS==1){
					// Fresh load: starts from id 0 with a page size of 10.
					mOrdersListAPI = new OrdersListAPI(0, 10, (String) mDataManager.get("ymx_token"), this);
				}else{
					if (mOrders.size()>0){
						// Paging continues from the last order's id; for example, if the last
						// loaded order has id 57, the request is OrdersListAPI(57, 10, token).
						int last_id = mOrders.get(mOrders.size() - 1).id;
						mOrdersListAPI = new OrdersListAPI(last_id, 10, (String) mDataManager.get("ymx_token"), this);
					}else{
						return;
					}
				}

				if(!isLoading) {
					isLoading = true;
					if(showDialog)
					showDialog("载入订单...",false);
				}
			}
        }
	}

	@Override
	public void fetchDataFromNetwork(String key) {
		initRequestAPI(key);
		// The key is checked again here because initRequestAPI may have left either API field
		// null, for example when there is no token.
		if(key!= null && mOrdersListAPI != null && key.equals("/v5/orders/show")){
			mOrdersListAPI.getOrdersList();
		}
		if(key!= null && mClearRedPointAPI != null && key.equals("/v4/reddot/clear")){
			mClearRedPointAPI.toClearRedPoint();
		}
	}

	@Override
	public void onHttpSuccess(String url, JSONObject responseJson) {
		hideDialog();
		if(url.contains("/v5/orders/show") && mOrdersListAPI != null){
			if (isClearRedPoint){//清除红点只清除一次
				EventBus.getDefault().post(new OrderListPointTab(0,"ORDER",false));
				fetchData(true, "/v4/reddot/clear");
			}

			isClearRedPoint=false;
			List<Order> orders = mOrdersListAPI.parseJson(responseJson);
			// A zero back_last_id is handled as a first-page result. The list is replaced and the
			// empty-state panel is toggled; any other value appends the new orders.
			if(mOrdersListAPI.back_last_id == 0){
				// The view may already be gone when the response arrives; only the loading flag is
				// reset then.
				if(mOrdersListView == null){
					isLoading = false;
					return;
				}
				mOrdersListView.onRefreshComplete();
				if (orders != null && orders.size()>0){
					mNoData.setVisibility(View.GONE);
					mOrdersListView.setVisibility(View.VISIBLE);
				}else{
					mNoData.setVisibility(View.VISIBLE);
					mOrdersListView.setVisibility(View.GONE);
				}
				// The list is cleared and refilled in place, so the adapter and the DataManager
				// cache keep the same object.
				mOrders.clear();
				mOrders.addAll(orders);
			} else {
				mOrders.addAll(orders);
				mOrdersListView.onLoadMoreComplete();
				// A short page marks the end; for example, 7 orders (fewer than 10) disables
				// load-more until a pull-down re-enables it.
				if(orders.size() < 10)
					mOrdersListView.setIsEnable(false);          //设置为不能加载更多
			}
			adapter.setList(mOrders);
			isLoading = false;
			mDataManager.put("ymx_orders", mOrders);
		}
		if(url.contains("/v4/reddot/clear")){
			isClearRedPoint=false;
		}

	}

	@Override
	public void OnHttpFailure(String url, String errorMessage, boolean errorFromUs) {
		hideDialog();
		isLoading = false;
		// Either a refresh or a load-more may be pending, so both indicators are stopped.
		mOrdersListView.onLoadMoreComplete();
		mOrdersListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Load-more is re-enabled here because a short page may have switched it off.
		mOrdersListView.setIsEnable(true);
		showDialog=false;
		LISTSTATUS=1;
		if(checkNetWorkState()){
			fetchData(true, "/v5/orders/show");
		}else{
			mOrdersListView.onRefreshComplete();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
