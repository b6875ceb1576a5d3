/*
 * Base fragment that is its own Retrofit callback for raw Response objects: success reads the body
 * as text, parses it as JSON and routes it to onHttpSuccess, or to OnHttpFailure when the body
 * cannot be read or parsed or carries an error object with a message; transport failures also end
 * in OnHttpFailure. Subclasses implement fetchDataFromNetwork, and fetchData picks between it and
 * the SharedPreferences store after a network check. It also keeps request keys by index and owns
 * one loading Dialog and one PopupWindow, built lazily and dropped on hide so the next show builds
 * new ones.
 */
package com.dorrotec.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.cart.CartManager;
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
 * 封装处理了网络数据获取，数据存储、加载dialog等
 */
public abstract class BaseHttpFragment extends Fragment implements Callback<Response> {

    //存放所有的请求key
    private SparseArrayCompat<String> mRequestKeyArray = new SparseArrayCompat<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //获取最原始的数据，针对那些即使返回error结果也有可能有用的数据
    public void getRawResponse(String urlKey, Response response) {

    }

    //设置请求存储的key

    public void setRequestKey(int index, String key) {
        mRequestKeyArray.put(index, key);
    }

    //根据索引返回相应的请求key
    public String getRequestKeyByIndex(int index) {
        // An index with no stored key yields null from get, not the empty string.
        return mRequestKeyArray != null ? mRequestKeyArray.get(index) : "";
    }

    /**
     * 从本地获取数据
     *
     * @param key
     */
    public String fetchDataFromLocal(String key) {
        return SharedPreferencesHelper.getString(key);
    }

    /**
     * 某些页面存在差异化的业务，例如首页的，有些数据是从网络获取的，有些数据是从本地取的，这个时候
     * 提供这个方法，具体逻辑由各自的fragment去实现,实现类中调用 {@link fetchDataFromNetwork(String key)}
     * 和{@link fetchDataFromLocal(String key)}
     *
     * @param flag true从网络获取 ，false 从本地获取
     */

    public void fetchData(boolean flag, String key) {
        if (flag) {
            // When offline, checkNetWorkState has already shown a toast and no request is made.
            if (checkNetWorkState()) {
                fetchDataFromNetwork(key);
            }
        } else {
            // The local value is read but its result is dropped here, so a caller that needs it
            // must call fetchDataFromLocal itself.
            fetchDataFromLocal(key);
        }
    }

    public abstract void fetchDataFromNetwork(String key);

    /**
     * 检查网络连接状态，这个方法一般是用在需要调用网络数据的时候
     *
     * @return 网络不可用返回false，同时给一个toast提示 反之则返回true
     */
    public boolean checkNetWorkState() {
        if (NetworkUtils.isNetworkAvaliable(SystemFramework.getInstance().getGlobalContext())) {
            return true;
        } else {
            // getString resolves through the fragment's resources, so this path expects the
            // fragment to be attached.
            UiUtils.showToast(getString(R.string.no_net));
            return false;
        }
    }

    /**
     * http成功返回后
     */
    public abstract void onHttpSuccess(String urlKey, JSONObject responseJsonObject);

    /**
     * http失败后回调(包括网络错误和接口返回错误)
     *
     * @param urlKey   统一资源定位
     * @param msg      错误信息
     * @param isApiErr 是否是接口返回错误
     */
    public abstract void OnHttpFailure(String urlKey, String msg, boolean isApiErr);

    @Override
    public void success(Response s, Response response) {
        final String fullUrl = response.getUrl();
        // Subclasses see the raw response before any parsing, so they get it even when the call
        // ends in OnHttpFailure.
        getRawResponse(fullUrl, response);
        String json;
        try {
            // Any error reading the body stream becomes a non-API failure with the retry message,
            // and onHttpSuccess is skipped.
            json = Strings.inputStream2String(response.getBody().in());
        } catch (Exception e) {
            e.printStackTrace();
            OnHttpFailure(fullUrl, SystemFramework.getInstance().getGlobalContext().getString(R.string.api_err_retry), false);
            return;
        }
        JSONObject mData = null;
        // An empty body skips parsing and leaves mData null, which still reaches onHttpSuccess, so
        // subclasses must accept a null object.
        if (!TextUtils.isEmpty(json)) {
            try {
                mData = new JSONObject(json);
            } catch (JSONException je) {
                je.printStackTrace();
                OnHttpFailure(fullUrl, SystemFramework.getInstance().getGlobalContext().getString(R.string.api_err_parse), false);
                return;
            }
        }
        if (mData != null) {
            // The API reports errors as a top-level "error" object, e.g.
            // {"error":{"code":7,"message":"sold out"}}; only a non-empty message makes it a
            // failure with isApiErr true, so an error object without a message falls through to
            // onHttpSuccess.
            JSONObject errorJSONobject = mData.optJSONObject("error");
            if (errorJSONobject != null) {
                com.dorrotec.app.rest.response.Error error = new com.dorrotec.app.rest.response.Error();
                error.code = errorJSONobject.optInt("code");
                error.message = errorJSONobject.optString("message");
                if (!TextUtils.isEmpty(error.message)) {
                    UiUtils.showToast(error.message);
                    // Errors from the cart sync endpoint are also broadcast through CartManager
                    // with the code and full error object, before the subclass hears of the
                    // failure.
                    if (fullUrl.contains("/v5/cart/sync")) {
                        CartManager.getInstance().sendLimitBroadCast(error.code, errorJSONobject);
                    }
                    OnHttpFailure(fullUrl, error.message, true);
                    return;
                }
            }
        }
        onHttpSuccess(fullUrl, mData);
    }

    @Override
    public void failure(RetrofitError error) {
        // Transport failures show a generic network toast and pass the Retrofit error's URL and
        // message on as a non-API failure.
        UiUtils.showToast(SystemFramework.getInstance().getGlobalContext().getString(R.string.net_problem));
        OnHttpFailure(error.getUrl(), error.getMessage(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * mDialog is reused between shows and nulled on hide; loadingView points at the content of the
     * most recently built dialog.
     */
    private Dialog mDialog;
    private View loadingView;
    public void showDialog(String message, boolean isFull) {
        // Does nothing unless the fragment is added. An existing dialog keeps its first message
        // and size, so a later call with another message or isFull shows the old one.
        if (isAdded()) {
            if (mDialog == null) {
                mDialog = createLoadingDialog(getActivity(), message, isFull);
            }
            mDialog.show();
        }
    }
    public void showTransDialog(String message, boolean isFull) {
        if (isAdded()) {
            if (mDialog == null) {
                mDialog = createLoadingDialog(getActivity(), message, isFull);
            }
            // Clearing the background changes the shared dialog content, so a later showDialog
            // that reuses this dialog also shows it transparent.
            loadingView.setBackgroundColor(Color.TRANSPARENT);
            mDialog.show();
        }
    }
    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
                // Nulling after dismiss makes the next show build a dialog with the new message; a
                // dialog that exists but is not showing is kept as is.
                mDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Builds a non-cancelable dialog in the MyDialog style, hiding the tip text when msg is empty;
     * with isFull the window drops its decor padding and fills the screen.
     */
    public Dialog createLoadingDialog(Context context, String msg, boolean isFull) {
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.view_loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) loadingView.findViewById(R.id.dialog_view);
        TextView tipTextView = (TextView) loadingView.findViewById(R.id.tipTextView);// 提示文字
        if(!StringUtils.isEmpty(msg)){
            tipTextView.setVisibility(View.VISIBLE);
            tipTextView.setText(msg);
        }else{
            tipTextView.setVisibility(View.GONE);
        }
        Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
        if (isFull) {
            Window win = loadingDialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(lp);
        }
        loadingDialog.setCancelable(false);// 设置不可取消
        // 设置布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return loadingDialog;
    }

    /**
     * One popup is kept; a content view is inflated on every show call but used only when the
     * popup is first created.
     */
    private PopupWindow mPopupWindow;

    public void showPopupWindow(Context mContext, int id) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_loading_dialog_pic, null);
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true) {
            };
        }
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // The interceptor consumes every touch and outside touches are off, so input to the popup
        // is blocked while it shows.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ColorDrawable dw = new ColorDrawable(0x00);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(false);
        // The anchor is looked up by id in the host activity; if it is missing the popup is not
        // shown.
        if (getActivity().findViewById(id) != null) {
            mPopupWindow.showAtLocation((View) getActivity().findViewById(id), Gravity.CENTER, 0, 0);
        }
    }

    public void hidePopupWindow() {
        // Dismisses and drops the popup so the next showPopupWindow creates a fresh one;
        // exceptions from dismiss are only logged.
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
