package com.dorrotec.app.rest.api;

import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.User;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.YmxRestService;
import com.dorrotec.app.util.SharedPreferencesHelper;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

/**
 * API 请求的基础类。
 */
public abstract class YmxBaseAPI<T> {
    /**
     * Every request made through this base class reports to this callback.
     */
    public Callback<Response> mCallback;
    public YmxRestService mYmxRestService = YmxDataService.getInstance().getYmxRestService();
    public DataManager mDataManager = DataManager.getInstance();

    public YmxBaseAPI(Callback<Response> callback) {
        this.mCallback = callback;
    }

    /**
     * Returns the stored user's token, or "" when there is no user or token, never null.
     */
    public String getUserToken() {
        User user = SharedPreferencesHelper.getUser("ymx_current_user");
        if (user != null && user.token != null) {
            return user.token;
        }

        return "";
    }

    /**
     * Turns the response JSON into this API's result. APIs that read a result override it; this
     * default reads nothing and returns null.
     */
    public T parseJson(JSONObject jsonObject) {
        return null;
    }

}
