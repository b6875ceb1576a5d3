/*
 * Base activity that also serves as a Retrofit callback, turning each raw HTTP response into
 * either onHttpSuccess with parsed JSON or OnHttpFailure with a message. success first passes the
 * untouched response to the getRawResponse hook, then reads the body to a string and parses it
 * when it is non-empty. A top-level "error" object with a non-empty message is toasted and
 * reported with is500 true. Body-read or JSON errors, and transport failures from failure, report
 * is500 false.
 */
package com.dorrotec.app.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.util.NetworkUtils;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseHttpActivity extends YmxTitleBarActivity implements
		retrofit.Callback<Response> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Empty hook that subclasses may override; it receives the response before its body stream is
	 * read.
	 */
	public void getRawResponse(String url, Response res) {

	}

	public abstract void OnHttpFailure(String url, String errorMessage,
			boolean is500);

	public abstract void onHttpSuccess(String url, JSONObject json);

	/**
	 * Returns the current network availability and shows a toast only when offline, so callers can
	 * just return on false.
	 */
	public boolean checkNetWorkState() {
		boolean netState = NetworkUtils.isNetworkAvaliable(SystemFramework
				.getInstance().getGlobalContext());
		if (!netState) {
			UiUtils.showToast(getString(R.string.err_network));
		}
		return netState;
	}

	@Override
	public void success(Response baseResponse, Response arg1) {
		String url = arg1.getUrl();
		getRawResponse(url, arg1);
		JSONObject json = null;
		String result = null;
		try {
			result = Strings.inputStream2String(arg1.getBody().in());
		} catch (Exception e) {
			e.printStackTrace();
			OnHttpFailure(
					url,
					SystemFramework.getInstance().getGlobalContext()
							.getString(R.string.err_str_json), false);
			return;
		}
		// An empty or null body leaves json null, and onHttpSuccess is then called with null.
		if (!TextUtils.isEmpty(result)) {
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				OnHttpFailure(
						url,
						SystemFramework.getInstance().getGlobalContext()
								.getString(R.string.err_json), false);
				return;
			}
		}
		if (json != null) {
			JSONObject errorObj = json.optJSONObject("error");
			if (errorObj != null) {
				com.dorrotec.app.rest.response.Error error = new com.dorrotec.app.rest.response.Error();
				error.code = errorObj.optInt("code");
				error.message = errorObj.optString("message");
				// An error object with an empty message falls through to onHttpSuccess.
				if (!TextUtils.isEmpty(error.message)) {
					UiUtils.showToast(error.message);
					OnHttpFailure(url, error.message, true);
					return;
				}
			}
		}
		onHttpSuccess(url, json);
	}

	@Override
	public void failure(RetrofitError arg0) {
		UiUtils.showToast(SystemFramework.getInstance().getGlobalContext()
				.getString(R.string.load_error));
		OnHttpFailure(arg0.getUrl(), arg0.getMessage(), false);
	}

}
