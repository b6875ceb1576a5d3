/*
 * Base presenter that receives raw Retrofit responses, turns each body into a JSON object and
 * routes it to onHttpSuccess or OnHttpFailure, which subclasses implement. The view is attached
 * and detached by callers and is used by checkNetWorkState when offline, so a network fetch needs
 * an attached view. fetchData chooses network or local storage, and network requests start only
 * when connectivity is available.
 */
package com.dorrotec.app.mvp.basehttp;

import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.util.NetworkUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseHttpPresenter<T extends BaseHttpMvpView> implements Callback<Response> {
    private T mMvpView;

    private SparseArrayCompat<String> mRequestKeyArray = new SparseArrayCompat<>();

    public void attachView(T mvpView) {
        mMvpView = mvpView;
    }

    public void detachView() {
        mMvpView = null;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public T getMvpView() {
        return mMvpView;
    }

    /**
     * Throws MvpViewNotAttachedException when no view is attached; use it before getMvpView()
     * where a null view would fail.
     */
    public void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }

    /**
     * Hook called with the URL and raw response before the body is read; the default does nothing,
     * so subclasses may override it to inspect the raw response.
     */
    public void getRawResponse(String url, Response baseResponse) {}

    @Override
    public void success(Response baseResponse, Response response) {
        String url = response.getUrl();
        getRawResponse(url, response);
        JSONObject jsonObject = null;
        String t = null;
        try {
            // If the body cannot be read, a failure is reported with isServerFail false and
            // processing stops.
            t = Strings.inputStream2String(response.getBody().in());
        } catch (Exception e) {
            e.printStackTrace();
            OnHttpFailure(url, SystemFramework.getInstance().getGlobalContext().getString(R.string.fuck_server), false);
            return;
        }

        // An empty body skips parsing and leaves jsonObject null, which onHttpSuccess then
        // receives.
        if (!TextUtils.isEmpty(t)) {
            try {
                jsonObject = new JSONObject(t);
            } catch (JSONException e) {
                e.printStackTrace();
                OnHttpFailure(url, SystemFramework.getInstance().getGlobalContext().getString(R.string.fuck_service_format), false);
                return;
            }
        }

        if (jsonObject != null) {
            // An error object counts as a failure only when its message is non-empty; for example
            // {"error":{"code":5}} still reaches onHttpSuccess with the whole object.
            JSONObject errObject = jsonObject.optJSONObject("error");
            if (errObject != null) {
                com.dorrotec.app.rest.response.Error err = new com.dorrotec.app.rest.response.Error();
                err.code = errObject.optInt("code");
                err.message = errObject.optString("message");
                if (!TextUtils.isEmpty(err.message)) {
                    OnHttpFailure(url, err.message, true);
                    return;
                }
            }
        }

        onHttpSuccess(url, jsonObject);
    }

    public abstract void fetchDataFromNetwork(String url);

    public abstract void onHttpSuccess(String url, JSONObject response);

    public String fetchDataFromLocal(String url) {
        return SharedPreferencesHelper.getString(url);
    }

    /**
     * On the network path, being offline only shows the offline UI; the local path reads the
     * stored string keyed by the URL.
     */
    public void fetchData(boolean isNetWork, String url) {
        if (isNetWork) {
            if (checkNetWorkState())
                fetchDataFromNetwork(url);
        } else {
            fetchDataFromLocal(url);
        }
    }

    public boolean checkNetWorkState() {
        boolean suc = false;
        if (NetworkUtils.isNetworkAvaliable(SystemFramework.getInstance().getGlobalContext())) {
            suc = true;
        } else {
            getMvpView().showNetWorkUnavailableUI();
        }
        return suc;
    }

    /*用于显示 用户异常和服务器连接异常*/
    @Override
    public void failure(RetrofitError error) {
        // Retrofit transport and HTTP errors arrive here and are reported with the error's URL and
        // message and isServerFail false.
        OnHttpFailure(error.getUrl(), error.getMessage(), false);
    }

    /**
     * isServerFail is true only for a non-empty error message inside the response JSON; read,
     * parse and transport errors pass false.
     */
    public abstract void OnHttpFailure(String url, String msg, boolean isServerFail);
}
