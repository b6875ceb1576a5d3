/*
 * Lets a subclass load data from shared preferences under a key or, when the device is online,
 * through its own fetchDataFromNetwork. fetchData picks the source. A Retrofit call that has this
 * object as its callback ends in success or failure, and each of those paths makes exactly one
 * call, to onHttpSuccess or to OnHttpFailure.
 */
package com.dorrotec.app.address;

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

/**
 * Address picker base with one Retrofit callback, so a chosen pickup store can be uploaded. The
 * response body becomes JSON and goes to onHttpSuccess, or to OnHttpFailure when it cannot be
 * read or carries an error message.
 */
public abstract class ChooseAdOrStHttpActivity extends AbstractAddressActivity
        implements Callback<Response> {

    public String fetchDataFromLocal(String requestKey) {
        return SharedPreferencesHelper.getString(requestKey);
    }

    public void fetchData(boolean isFetchFromNetWork, String requestKey) {
        if (isFetchFromNetWork) {
            // When offline, checkNetWorkState has already shown the no-network toast, so no
            // request is started.
            if (checkNetWorkState()) {
                fetchDataFromNetwork(requestKey);
            }
        } else {
            fetchDataFromLocal(requestKey);
        }
    }

    public abstract void fetchDataFromNetwork(String requestKey);

    public boolean checkNetWorkState() {
        if (NetworkUtils.isNetworkAvaliable(SystemFramework.getInstance().getGlobalContext())) {
            return true;
        } else {
            UiUtils.showToast(getString(R.string.no_network));
            return false;
        }
    }

    @Override
    public void success(Response o, Response response) {
        String url = response.getUrl();
        String result;
        JSONObject json = null;
        try {
            // The whole body is read into a string first; an exception here, such as a null body,
            // ends the call with the hold_json_err message.
            result = Strings.inputStream2String(response.getBody().in());
        } catch (Exception e) {
            e.printStackTrace();
            OnHttpFailure(url, SystemFramework.getInstance().getGlobalContext().getString(R.string.hold_json_err));
            return;
        }
        // An empty body skips parsing and leaves json null, so it still reaches onHttpSuccess,
        // with a null object.
        if (!TextUtils.isEmpty(result)) {
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
                OnHttpFailure(url, SystemFramework.getInstance().getGlobalContext().getString(R.string.json_err));
                return;
            }
        }
        // A body without an "error" object, or whose message is empty, counts as success.
        if (json != null) {
            // An "error" object fails the call only when its message is non-empty.
            JSONObject errJson = json.optJSONObject("error");
            if (errJson != null) {
                String message = errJson.optString("message");
                if (!TextUtils.isEmpty(message)) {
                    UiUtils.showToast(message);
                    OnHttpFailure(url, message);
                    return;
                }
            }
        }
        onHttpSuccess(url, json);
    }

    @Override
    public void failure(RetrofitError error) {
        // Every transport or HTTP failure shows the generic server-error toast before the subclass
        // hears of it.
        UiUtils.showToast(SystemFramework.getInstance().getGlobalContext().getString(R.string.server_err));
        OnHttpFailure(error.getUrl(), error.getMessage());
    }

    /**
     * Its first argument is the request URL from either path, not a preferences key.
     */
    public abstract void OnHttpFailure(String requestKey, String errorMessage);

    /**
     * jsonObject is null when the response body was empty.
     */
    public abstract void onHttpSuccess(String reqPath, JSONObject jsonObject);
}
