/*
 * Base for order activities that receive Retrofit responses through Callback<Response> and turn
 * them into onHttpSuccess or OnHttpFailure calls. fetchData either checks connectivity and hands
 * the key to the subclass's fetchDataFromNetwork, or reads the key from shared preferences.
 * success reads the body to text, parses it as JSON and treats an "error" object with a non-empty
 * message as a failure. failure shows a server-error toast and forwards the Retrofit error's URL
 * and message.
 */
package com.dorrotec.app.order;

import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.util.NetworkUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class OrderDetailHttpActivity extends AbstractOrderActivity
		implements Callback<Response>
{

	private SparseArrayCompat<String> mRequestKeyArray = new SparseArrayCompat<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public String fetchDataFromLocal(String requestKey) {
		return SharedPreferencesHelper.getString(requestKey);
	}

	/**
	 * With isFetchFromNetWork false, the key is read from local preferences instead of the
	 * network.
	 */
	public void fetchData(boolean isFetchFromNetWork, String requestKey) {
		if (isFetchFromNetWork) {
			if (checkNetWorkState()) {
				fetchDataFromNetwork(requestKey);
			}
		} else {
			fetchDataFromLocal(requestKey);
		}
	}

	public abstract void fetchDataFromNetwork(String requestKey);

	/**
	 * Returns false and shows a no-network toast when no connection is available.
	 */
	public boolean checkNetWorkState() {
		if (NetworkUtils.isNetworkAvaliable(SystemFramework.getInstance()
				.getGlobalContext())) {
			return true;
		} else {
			UiUtils.showToast(getString(R.string.no_network));
			return false;
		}
	}

	@Override
	public void success(Response o, Response response) {
		// 网络反馈body
		String result = "";
		JSONObject json = null;
		String resplonse_url = response.getUrl();
		try {
			result = Strings.inputStream2String(response.getBody().in());
		} catch (Exception e) {
			e.printStackTrace();
			OnHttpFailure(resplonse_url, SystemFramework.getInstance()
					.getGlobalContext().getString(R.string.hold_json_err));
			return;
		}
		// An empty body leaves json null, and onHttpSuccess is then called with null.
		if (!TextUtils.isEmpty(result)) {
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				OnHttpFailure(resplonse_url, SystemFramework.getInstance()
						.getGlobalContext().getString(R.string.json_err));
				return;
			}
		}
		
		/**
		 * 收到错误码，回调失败处理函数
		 */
		if(json != null){
			JSONObject errJson = json.optJSONObject("error");
			if (errJson != null) {
				com.dorrotec.app.rest.response.Error err = new com.dorrotec.app.rest.response.Error();
				err.code = errJson.optInt("code");
				err.message = errJson.optString("message");
				// An error object with an empty message does not count as a failure and falls
				// through to onHttpSuccess.
				if(!TextUtils.isEmpty(err.message)){
					UiUtils.showToast(err.message);
					OnHttpFailure(resplonse_url, err.message);
					return;
				}
			}
		}
		/**
		 * 解析json数据，回调处理函数
		 */
		onHttpSuccess(resplonse_url, json);

	}

	@Override
	public void failure(RetrofitError error) {

		// Shows a toast before the subclass's OnHttpFailure runs.
		UiUtils.showToast(SystemFramework.getInstance().getGlobalContext()
				.getString(R.string.server_err));
		OnHttpFailure(error.getUrl(), error.getMessage());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public abstract void OnHttpFailure(String requestKey, String errorMessage);

	public abstract void onHttpSuccess(String reqPath, JSONObject jsonObject);
}
