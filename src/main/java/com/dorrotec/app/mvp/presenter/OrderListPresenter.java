/*
 * Loads the signed-in user's orders page by page, keeps them in mOrders, and drives an
 * OrderListMvpView; it also opens a web page from the app config with an address cookie and a
 * token attached. initData must run first, because it creates mOrders and fetches mDataManager,
 * which the later methods use. loadData, onLoadMore and onPullDownToRefresh pass path codes to the
 * inherited fetchData, the same codes that fetchDataFromNetwork and initRequestAPI dispatch on.
 * Results come back through onHttpSuccess or OnHttpFailure. LISTSTATUS picks a first-page request
 * or one that continues after the last loaded order. isClearRedPoint makes the first list success
 * after initData also send a red-dot clear request.
 */
package com.dorrotec.app.mvp.presenter;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.EventBusDomain.OrderListPointTab;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.mvp.basehttp.BaseHttpPresenter;
import com.dorrotec.app.mvp.view.OrderListMvpView;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.ClearRedPointAPI;
import com.dorrotec.app.rest.api.OrdersListAPI;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderListPresenter extends BaseHttpPresenter<OrderListMvpView> {
    /**
     * Every order loaded so far. A first-page response replaces the contents, a later page appends
     * to them, and each list response also stores the list in DataManager under "ymx_orders".
     */
    private ArrayList<Order> mOrders;

    public ArrayList<Order> getOrders() {
        return mOrders;
    }

    /**
     * Set when a list request is built and cleared by a handled list response or by any failure.
     */
    private boolean isLoading = false;
    /**
     * True for initial and resume loads, so a loading dialog is shown. Pull-to-refresh and
     * load-more set it false and rely on the list's own indicators.
     */
    private boolean showDialog = true;
    private OrdersListAPI mOrdersListAPI;
    private ClearRedPointAPI mClearRedPointAPI;
    /**
     * True from initData until the first list success or a red-dot clear response. It gates both
     * the creation of ClearRedPointAPI and the tab event.
     */
    private boolean isClearRedPoint = true;
    //是否是下拉刷新
    private int LISTSTATUS = 1;
    private YmxDataService mYmxDataService;
    private DataManager mDataManager;

    @Override
    public void attachView(OrderListMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Sets up state that the other methods need; calling it again empties mOrders instead of
     * replacing it, so any reference handed out by getOrders stays valid.
     */
    public void initData() {
        checkViewAttached();
        isClearRedPoint = true;
        mYmxDataService = YmxDataService.getInstance();
        mDataManager = DataManager.getInstance();

        if (mOrders == null) {
            mOrders = new ArrayList<>();
        } else {
            mOrders.clear();
        }
    }

    /**
     * Does nothing until an AppConfig is stored. The cookie is written before the view gets the
     * URL, so the page request can carry the address id.
     */
    public void loadUrl() {
        if(DataManager.getInstance().get("ymx_app_config") != null) {
            String mUrl = ((AppConfig)DataManager.getInstance().get("ymx_app_config")).buyingGroupPlacesUrl;
            setAddressIdCookie(mUrl);
            mUrl = appendTokenIfNecessary(mUrl);
            getMvpView().loadURL(mUrl);
        }
    }

    /**
     * Adds the token only to absolute URLs whose host ends with the suffix checked below, and only
     * when a token is stored. For example, path /p with token abc becomes /p?token=abc, and /p?x=1
     * becomes /p?x=1&token=abc. Relative URLs and other hosts come back unchanged.
     */
    public String appendTokenIfNecessary(String url)
    {
        String token = (String) DataManager.getInstance().get("ymx_token");
        Uri uri = Uri.parse(url);
        return (TextUtils.isEmpty(uri.getHost()) || Strings.isNullOrEmpty(token)) ? url : (uri.getHost().endsWith(".shop.example") ? (url + (url.contains("?") ? "&token=" : "?token=") + token) : url);
    }

    public void loadData(){
        fetchData(true, "/v5/orders/show");
    }

    /**
     * Turns the dialog back on, because an earlier pull or load-more may have turned it off.
     */
    public void onResumeLoadData() {
        showDialog = true;
        loadData();
    }

    @Override
    public void fetchDataFromNetwork(String requestCode) {

        // A fresh API object is built first so that it carries the current token and paging
        // cursor. Each branch below then sends a request only if a matching object exists.
        initRequestAPI(requestCode);
        if (requestCode != null && mOrdersListAPI != null
                && requestCode.equals("/v5/orders/show")) {
            mOrdersListAPI.getOrdersList();
        }
        if (requestCode != null && mClearRedPointAPI != null &&
                requestCode.equals("/v4/reddot/clear")
                ) {
            mClearRedPointAPI.toClearRedPoint();
        }
    }

    /**
     * Does nothing without a stored token. The red-dot path builds its API only while
     * isClearRedPoint is still true. Any other key builds a list request of 10 items: from 0 on
     * refresh, or from the id of the last loaded order. For example, if the loaded list ends with
     * id 57, the request becomes OrdersListAPI(57, 10, token, this). An empty list falls back to
     * 0.
     */
    public void initRequestAPI(String requestKeys) {


        if (!StringUtils.isEmpty((String) mDataManager.get("ymx_token"))) {

            if (requestKeys != null && requestKeys.equals("/v4/reddot/clear")) {

                if (isClearRedPoint) {
                    mClearRedPointAPI = new ClearRedPointAPI((String) mDataManager.get("ymx_token"), "ORDER", this);
                }
            } else {

                if (LISTSTATUS == 1) {
                    mOrdersListAPI = new OrdersListAPI(0, 10, (String) mDataManager.get("ymx_token"), this);
                } else {
                    int last_id = 0;
                    if (mOrders.size() > 0) {
                        last_id = mOrders.get(mOrders.size() - 1).id;
                    }
                    mOrdersListAPI = new OrdersListAPI(last_id, 10, (String) mDataManager.get("ymx_token"), this);
                }

                // Keeps the loading UI from being shown again while a load is flagged. A handled
                // list response or a failure clears the flag.
                if (!isLoading) {
                    isLoading = true;
                    if (showDialog) {
                        getMvpView().showLoadingDataUI();
                    }
                }
            }

        }
    }

    /**
     * Ignored once the view is detached. A list response with back_last_id 0 is handled as a first
     * page and replaces mOrders. Any other value appends to mOrders, and a page shorter than 10
     * disables further loading. For example, a load-more that returns 4 orders appends them and
     * disables the list.
     */
    @Override
    public void onHttpSuccess(String url, JSONObject responseJson) {

        if (getMvpView() != null) {
            getMvpView().hideLoadingDataUI();
            if (url.contains("/v5/orders/show") && mOrdersListAPI != null) {

                // Runs only for the first list success after initData: it posts the tab event with
                // a zero count and requests the red-dot clear.
                if (isClearRedPoint) {

                    EventBus.getDefault().post(new OrderListPointTab(0, "ORDER", false));
                    fetchData(true, "/v4/reddot/clear");
                }

                // Cleared after the fetchData call above, because initRequestAPI builds
                // ClearRedPointAPI only while this flag is true.
                isClearRedPoint = false;

                List<Order> orders = mOrdersListAPI.parseJson(responseJson);
                // A null parse result is treated as an empty page, so an empty first page shows
                // the no-data UI.
                if (orders == null) {
                    orders = new ArrayList<>();
                }

                if (mOrdersListAPI.back_last_id == 0) {
                    getMvpView().onRefreshComplete();
                    if (orders != null && orders.size() > 0) {
                        getMvpView().hideNoDataUI();
                    } else {
                        getMvpView().showNoDataUI();
                    }
                    mOrders.clear();
                    mOrders.addAll(orders);
                } else {
                    mOrders.addAll(orders);
                    getMvpView().onLoadMoreComplete();
                    if (orders.size() < 10) {
                        getMvpView().setListViewEnable(false);
                    }
                }
                getMvpView().showHttpSucUI();
                isLoading = false;
                mDataManager.put("ymx_orders", mOrders);
            }

            if (url.contains("/v4/reddot/clear")) {
                isClearRedPoint = false;
            }

        }
    }

    /**
     * Ends both the refresh and the load-more indicators, because the failing request could be
     * either kind.
     */
    @Override
    public void OnHttpFailure(String requestUrl, String message, boolean error) {
        isLoading = false;
        if (getMvpView() != null) {
            getMvpView().hideLoadingDataUI();
            getMvpView().showHttpFailUI(message);
            getMvpView().onLoadMoreComplete();
            getMvpView().onRefreshComplete();
        }
    }


    /**
     * Switches to cursor paging. When there is no network, it only stops the load-more indicator
     * so the list does not stay stuck loading.
     */
    public void onLoadMore() {
        LISTSTATUS = 0;
        showDialog = false;
        if (checkNetWorkState()) {
            fetchData(true, "/v5/orders/show");
        } else {
            if (getMvpView() != null) {
                getMvpView().onLoadMoreComplete();
            }
        }
    }

    public void onPullDownToRefresh() {
        // Re-enables the list, which a short earlier page may have disabled, before asking again
        // for page one.
        getMvpView().setListViewEnable(true);
        showDialog = false;
        LISTSTATUS = 1;
        if (checkNetWorkState()) {
            fetchData(true, "/v5/orders/show");
        } else {
            if (getMvpView() != null) {
                getMvpView().onRefreshComplete();
            }
        }
    }

    /**
     * Reloads when a stored payment-success flag is set, and clears that flag so the reload
     * happens once. It also reloads when is_commit is true, so both cases together load twice. The
     * return value is false in every case.
     */
    public boolean onResumeCheck(boolean is_commit) {

        if (SharedPreferencesHelper.getBoolean("pay_success")) {
            SharedPreferencesHelper.commitBoolean("pay_success", false);
            onResumeLoadData();
        }


        if (is_commit) {
            onResumeLoadData();
            is_commit = false;
        }
        return is_commit;


    }

    /**
     * Writes an address_id cookie for each configured cookie domain, keyed to mUrl. It skips when
     * there is no saved address, the address id is 0, or there are no config domains. For example,
     * address 12 with domains d1 and d2 gives "address_id=12;Domain=d1;Path=/" and the same cookie
     * for d2, each synced right away.
     */
    private void setAddressIdCookie(String mUrl) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(SystemFramework.getInstance().getGlobalContext());
        cookieSyncManager.startSync();

        Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");

        if (mAddress != null && mAddress.id != 0) {
            AppConfig appConfig = (AppConfig) mDataManager.get("ymx_app_config");

            if (appConfig == null || appConfig.cookieDomains == null) {
                return;
            }

            for (int i = 0; i < appConfig.cookieDomains.size(); i++) {
                String domain = appConfig.cookieDomains.get(i);
                int addressId = mAddress.id;
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(mUrl, "address_id=" + addressId + ";Domain=" + domain + ";" + "Path" + "=" + "/");
                CookieSyncManager.getInstance().sync();
            }

        }
    }
}
