/*
 * Shows the goods list of one special, chosen by position index in the shared SessionDataBean and
 * by one delivery-mode key, in a pull-to-refresh list with an optional banner header. Data comes
 * either from show(SessionDataBean) or from fetchData with the "/v5/special_list" key. That key
 * reaches fetchDataFromNetwork, where initRequestAPI builds a SessionDataAPI, and the reply
 * returns through onHttpSuccess. onHttpSuccess sets dataBean, mList and result, then initData
 * hands the goods to the adapter and to the shared CartManager. Plus/minus taps arrive as
 * PlusMinusIconMessage events; an "/IsFisrt" message sets isNeedGetCart, so the next successful
 * list load also requests cart data, and cart sync/flush replies update CartManager and re-enable
 * the tapped button.
 */
package com.dorrotec.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.PlusMinusIconMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.adapter.SessionAdapter;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.GoodDetailActivity;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.DeliveryModeTab;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.SessionDataBean;
import com.dorrotec.app.rest.api.SessionDataAPI;
import com.dorrotec.app.ui.LoadingPage;
import com.dorrotec.app.util.PaoWuXianAnimTool;
import com.dorrotec.app.util.PaoWuXianAnimator;
import com.dorrotec.app.util.ServiceUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.util.DensityUtils;
import com.elrilor.sdk.util.DeviceUtils;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshBase;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshListView;
import com.elrilor.sdk.widget.recyclerview.ListRecyclerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.client.Response;

/**
 * 活动 -列表- fragment
 */
public class SessionActivityListFragment extends BaseFragment implements GoodsItemPresenter.OnPlusButtonClickListener,
        PullToRefreshBase.OnRefreshListener2, ListRecyclerAdapter.OnItemClickListener {
    /**
     * Result of the latest /v5/special_list response, or the bean handed to show(SessionDataBean).
     * The header banner click and image read from this.
     */
    public SessionDataBean dataBean;
    /**
     * Starts EMPTY and becomes SUCCEED only when a loaded bean holds at least one good or one
     * banner; initData fills the list and header only when it is SUCCEED.
     */
    public LoadingPage.LoadResult result = LoadingPage.LoadResult.EMPTY;
    /**
     * Replaced wholesale by the goods list of each successful load rather than filled in place, so
     * the new list must be handed again to the adapter (setList) and to CartManager (setSections).
     */
    ArrayList<GoodsItem> mList = new ArrayList<GoodsItem>();
    FrameLayout mMainFrame;
    View footerView;
    PullToRefreshListView mListView;
    SessionAdapter mSessionAdapter;
    /**
     * Starts at 0 and is set only by a load that yields goods or banners, or by showIsTime when it
     * forces a reload.
     */
    public long startTime;//开始获取数据时间
    public long isNeedRefreshTime = 3600000;//fragment需要刷新时间1个小时

    int mScreenWidth;

    Picasso picasso;
    View headView;
    ImageView headImage;
    /**
     * Every delayed fetch is posted here, so onDestroy and onDetach can drop all of them with one
     * removeCallbacksAndMessages(null).
     */
    Handler mHandler = new Handler();

    private SessionDataAPI mSessionDataAPI;//获取专场数据
    public SessionDataBean sessionDataBean;//获取专场数据bean
    private DataManager mDataManager;

    private String id;//当前fragmentID
    private String mDelveryKey;//当前配送模式的key
    private int index;//当前fragment位置
    /**
     * Set by onEventMainThread for "/IsFisrt" messages and cleared only by flushCartData once a
     * login token exists; until then it stays true and is checked again on every successful load.
     */
    private boolean isNeedGetCart = false;//加减购物车后是否需要Flush购物车动作
    private PlusMinusIconMessage mPlusMinusIconMessage;//加减买点击状态

    public SessionActivityListFragment() {

    }

    /**
     * The shared bean's specials list is indexed by index to find this fragment's special id;
     * delveryKey filters which plus/minus messages this fragment acts on.
     */
    public SessionActivityListFragment(BaseNaviFragmentGroupActivity activity, SessionDataBean sessionDataBean, int index, View view, FrameLayout mMainFrame, String delveryKey) {
        super(activity, view);
        this.index = index;
        this.mMainFrame = mMainFrame;
        this.sessionDataBean = sessionDataBean;
        this.mDelveryKey = delveryKey;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    protected View createLoadedView() {
        // Called by the base class to build the content view; picasso must be set before any
        // initData call, because initData skips the banner while picasso is null.
        View view = View.inflate(mActivity, R.layout.fragment_session_items, null);
        picasso = Picasso.with(getContext());
        mScreenWidth = DeviceUtils.getScreenWidth(mActivity);
        initView(view);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // CartManager is a singleton, so this list is registered with it again on every resume,
        // and the cart quantity text is recomputed from it.
        CartManager.getInstance().setSections(mList);
        CartManager.getInstance().setCartQuantityText();
        if (this.mSessionAdapter != null && mList != null) {
            mSessionAdapter.setList(mList);
        }
    }


    void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mSessionAdapter = new SessionAdapter(mActivity, mList, this);
        mListView.setAdapter(mSessionAdapter);
        mListView.setOnRefreshListener(this);
        // The footer is added only once, even if initView runs again: a disabled, invisible 250 px
        // spacer at the end of the list.
        if (footerView == null) {
            footerView = new View(mActivity);
            footerView.setEnabled(false);
            footerView.setVisibility(View.INVISIBLE);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250);
            footerView.setLayoutParams(params);
            mListView.getRefreshableView().addFooterView(footerView);
        }
        mDataManager = DataManager.getInstance();
        initHeadView();
    }

    /**
     * 配置相关参数
     */
    View initHeadView() {
        // The header is only prepared here; initData adds it to the list only when the loaded bean
        // has a banner.
        headView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_session_headimage, null);
        AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(headParams);
        headImage = (ImageView) headView.findViewById(R.id.image_session_head);
        // The banner is 45 dp tall at full width, and FIT_XY stretches the image to that box
        // whatever its aspect ratio.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mActivity, 45));
        headImage.setScaleType(ImageView.ScaleType.FIT_XY);
        headImage.setLayoutParams(imageParams);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the first banner of the latest dataBean; with no data or no banners the tap
                // does nothing.
                if (dataBean != null && dataBean.banners != null && dataBean.banners.size() > 0) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("extra_url", dataBean.banners.get(0).url);
                    startActivity(intent);
                }
            }
        });

        return headView;
    }


    @Override
    public void onDestroy() {

        if (mHandler != null) {
            // A null token removes every pending callback, including the 200 ms and 800 ms delayed
            // fetches, so no fetch runs after the fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Pairs with the registerSticky call in show(), the only place this fragment registers
        // with EventBus.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }


    @Override
    public void onDetach() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetach();
    }


    @Override
    protected void loadMain() {

    }

    @Override
    protected void load() {
        // With no shared bean nothing is fetched; otherwise the id is resolved and the fetch runs
        // 200 ms later on mHandler.
        if (this.sessionDataBean != null) {
            List<KV> list = sessionDataBean.specials;
            // The size check keeps index in range: with 3 specials, index 2 reads the third keyId,
            // while index 3 leaves id at its earlier value.
            if (list != null && list.size() > index) {
                id = list.get(index).keyId;
            }
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchData(true, "/v5/special_list");
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The id is resolved again inside the runnable, so a refresh 800 ms later uses the special
        // at index in the bean as it is then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sessionDataBean != null) {
                    List<KV> list = sessionDataBean.specials;
                    if (list != null && list.size() > index) {
                        id = list.get(index).keyId;
                    }
                    fetchData(true, "/v5/special_list");
                }
            }
        }, 800);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void fetchDataFromNetwork(String key) {
        initRequestAPI(key);
        // Only the /v5/special_list key sends a request. When no current address has a storeId,
        // mSessionDataAPI is not rebuilt and the previous instance, if any, is used; with none,
        // nothing is sent and the spinner stops.
        if (mSessionDataAPI != null && key != null && key.equals("/v5/special_list")) {
            mSessionDataAPI.getSessionData();
        } else if (mListView != null && "/v5/special_list".equals(key)) {
            mListView.onRefreshComplete();
        }
    }

    public void initRequestAPI(String requestKeys) {
        // The cart API is created lazily for the "cart_update_api" key and is kept after that.
        if (requestKeys != null && "cart_update_api".equals(requestKeys) && mCartUpdateAPI == null) {
            initCartUpdateAPI();
        }
        if (requestKeys != null && "/v5/special_list".equals(requestKeys)) {
            List<KV> list = sessionDataBean.specials;
            if (list != null && list.size() > index) {
                id = list.get(index).keyId;
            }
            Address mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
            // A request is built only when a current address with a storeId is stored; an empty
            // special id is sent as "".
            if (mAddress != null && !StringUtils.isEmpty(mAddress.storeId))
                mSessionDataAPI = new SessionDataAPI(mAddress.storeId, StringUtils.isEmpty(id) ? "" : id, mDelveryKey, this);
        }
    }

        /**
         * 最新加减购操作，刷新购物车
         */
    private void flushCartData() {
        // Requires both the pending flag and a stored "ymx_token"; without a token the flag stays
        // set for a later load.
        if (isNeedGetCart && DataManager.getInstance().get("ymx_token") != null) {//不需要刷新购物车或者未登录，跳出
            getCartData();
            isNeedGetCart = false;
        }
    }

    /**
         * 获取购物车数据
         */
    private void getCartData() {
        // Shows a popup anchored on session_activity_list while cart data is requested.
        fetchUpdateCartData();
        if (getActivity() != null) {
            showPopupWindow(getActivity(), R.id.session_activity_list);
        }
        if (mCartUpdateAPI != null)
            mCartUpdateAPI.getCartInfo();
    }

        /**
         * 网络请求结束时调用
         */
    @Override
    public void onHttpSuccess(String url, JSONObject responseJson) {
        // A special-list reply is handled only when a SessionDataAPI exists to parse it; the same
        // goods-or-banners rule as show() decides the result.
        if (url.contains("/v5/special_list") && responseJson != null && mSessionDataAPI != null) {
            dataBean = mSessionDataAPI.parseJson(responseJson);
            // One banner with an empty goods list still counts as SUCCEED, so the header shows
            // above an empty list.
            if ((dataBean.goods != null && dataBean.goods.size() > 0) || (dataBean.banners != null && dataBean.banners.size() > 0)) {
                startTime = System.currentTimeMillis();
                mList = dataBean.goods;
                result = LoadingPage.LoadResult.SUCCEED;
            } else {
                result = LoadingPage.LoadResult.EMPTY;
            }
            setLoadResult(result);
            initData(dataBean);
        }
        if (mCartUpdateAPI != null) {
            // A sync reply updates CartManager together with the tapped icon, while a flush reply
            // updates it without the icon and redraws the list.
            if (url.contains("/v5/cart/sync")) {
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
                CartManager.getInstance().updateCartGoods(cartUpdate, mPlusMinusIcon);
            }
            if (url.contains("/v5/cart/flush")) {
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
                CartManager.getInstance().updateCartGoods(cartUpdate);
                if (mSessionAdapter != null) {
                    mSessionAdapter.notifyDataSetChanged();
                }
                // A stored "/IsFisrt" message is reposted with the icon's current button state as
                // its text, then dropped from the sticky store so later registrations do not
                // receive it again.
                if (mPlusMinusIconMessage != null && mPlusMinusIconMessage.message.contains("/IsFisrt") && mPlusMinusIconMessage.icon != null) {
                    mPlusMinusIconMessage.message = mPlusMinusIconMessage.icon.mCurrentButtonState;
                    EventBus.getDefault().post(mPlusMinusIconMessage);
                    EventBus.getDefault().removeStickyEvent(mPlusMinusIconMessage);
                }
            }
            // The tapped button is re-enabled after any reply once the cart API exists, so the
            // user can tap again.
            if (mPlusMinusIcon != null) {
                mPlusMinusIcon.setButtonCanClick(true);
            }
            UiUtils.updateCartDescription(getActivity(), Constants.PageType.SESSION);
        }
        hidePopupWindow();
    }

    @Override
    public void getRawResponse(String url, Response response) {
        super.getRawResponse(url, response);
        ServiceUtils.setTime(response);
    }


    void initData(SessionDataBean bean) {
        // The header is removed before every reload and re-added only when a banner exists, so it
        // never appears twice.
        if (headView != null) {
            mListView.getRefreshableView().removeHeaderView(headView);
        }
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        if (result == LoadingPage.LoadResult.SUCCEED) {
            // flushCartData checks the flag as well; the cart request follows a list that has
            // already been handed to CartManager.
            if (isNeedGetCart) {//需要进行购物车刷新动作
                flushCartData();
            }
            CartManager.getInstance().setSections(mList);
            CartManager.getInstance().setCartQuantityText();
            // The key includes index, so each special tab keeps its own entry.
            ServiceUtils.infilterServiceData(getActivity(), mList, "service_sessionfragment" + index);
            mSessionAdapter.setList(mList);
            if (picasso != null && bean.banners != null && bean.banners.size() > 0 && headView != null && headImage != null) {
                // The banner URL is requested for the current screen width, with a placeholder
                // drawable shown until the image loads.
                picasso.load(mDataManager.getImageUrl(bean.banners.get(0).image, DeviceUtils.getScreenWidth(mActivity)))
                        .placeholder(R.drawable.shape_rectangular_logo_place)
                        .into(headImage);//加载图片
                mListView.getRefreshableView().addHeaderView(headView);
            }
        }
    }


    /**
     * 判断是否满足1小时更新
     */
    public void showIsTime() {

        isNeedUpdate();
        // With startTime still 0 this is always true; after a load at time T, a call at T +
        // 3,600,001 ms resets startTime and shows the loading state again.
        if (System.currentTimeMillis() - this.startTime > isNeedRefreshTime) {
            //显示当前加载状态
            startTime = System.currentTimeMillis();   //重新赋值
            result = LoadingPage.LoadResult.EMPTY;
            setLoadResult(LoadingPage.LoadResult.EMPTY);
            showLoad();
        }
    }

    /**
     * 显示界面
     */
    public void show(SessionDataBean sessionDataBean) {
        // registerSticky delivers any PlusMinusIconMessage posted sticky before this point as soon
        // as the fragment registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        // A non-null bean is applied directly without a request; a null bean falls back to the
        // base show().
        if (sessionDataBean != null) {
            dataBean = sessionDataBean;
            if ((sessionDataBean.goods != null && sessionDataBean.goods.size() > 0) || (sessionDataBean.banners != null && sessionDataBean.banners.size() > 0)) {
                startTime = System.currentTimeMillis();
                mList = sessionDataBean.goods;
                result = LoadingPage.LoadResult.SUCCEED;
            } else {
                result = LoadingPage.LoadResult.EMPTY;
            }
            setLoadResult(result);
            initData(sessionDataBean);
            ServiceUtils.infilterServiceData(mActivity, mList, "service_sessionfragment" + index);
        } else {
            show();

        }
    }

    /**
     * 请求失败
     */
    @Override
    public void OnHttpFailure(String url, String errorMessage, boolean errorFromUs) {
        // A failure on any URL stops the spinner, re-enables the tapped button and hides the
        // popup; isNeedGetCart keeps its value.
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        if (mPlusMinusIcon != null) {
            mPlusMinusIcon.setButtonCanClick(true);
        }
        hidePopupWindow();
    }


    public void onEventMainThread(PlusMinusIconMessage message) {
        if (message != null) {
            // With no stored mode every message is handled; otherwise only messages for this
            // fragment's delivery key are handled.
            DeliveryModeTab tab = (DeliveryModeTab) mDataManager.get("delivery_mode");
            if (tab == null || tab.getKey().equals(mDelveryKey)) {//不处理于当前配送模式无关的消息
                // A message with both markers stores the message, sets the cart flag and reloads
                // the list; the cart request then runs from initData once the list arrives.
                if (message.message != null && message.message.contains("/IsFisrt") && message.message.contains("intent.1mxian.sessionlistfragment.button")) {
                    mPlusMinusIconMessage = message;
                    this.isNeedGetCart = true;
                    if (this.sessionDataBean != null) {
                        List<KV> list = sessionDataBean.specials;
                        if (list != null && list.size() > index) {
                            this.id = list.get(index).keyId;
                        }
                        fetchData(true, "/v5/special_list");// 获取相应的加购物车数据
                    }
                } else {
                    // The icon is recorded for any other message, but only the exact action string
                    // starts the plus/minus protocol.
                    mPlusMinusIcon = message.icon;
                    if (message.message != null && message.message.equals("intent.1mxian.sessionlistfragment.button")) {//是否需要进行实际加减购业务，以屏蔽非当前生效组件的逻辑操作
                        dealPlusMinusProtocol();
                    }
                }

            }
        }

    }


    @Override
    public void onPlusButtonClick(View plusView, Point plusPoint, Bitmap bitmap) {
        // Runs PaoWuXianAnimTool.startAnim with the tapped bitmap from plusView to the main
        // activity's cart view over 600 ms, then starts the cart view animation if the host is
        // still a YMXMainActivity.
        ImageView mCartView = ((YMXMainActivity) getActivity()).getCartDetailViewHide();
        PaoWuXianAnimTool.startAnim(getActivity(), plusView, mCartView, bitmap, 600, new PaoWuXianAnimator.onPaoWuXianEndListener() {
            @Override
            public void onEnd() {
                if (getActivity() instanceof YMXMainActivity) {
                    ((YMXMainActivity) getActivity()).initCartViewAnim(true);
                }
            }
        });
    }


    @Override
    public void OnItemClick(View view, int position) {
        // Positions outside mList and items without descUrl are ignored; isBuyingGroup 0 opens the
        // goods detail with request code 1000 and logs an analytics event, and any other value
        // opens descUrl in a web view.
        if (mList != null && mList.size() > 0 && position >= 0 && mList.size() > position) {
            if (!Strings.isNullOrEmpty(mList.get(position).descUrl)) {
                if (mList.get(position).isBuyingGroup == 0) {
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "home_good_item_image");
                    startActivityForResult(GoodDetailActivity.buildIntent(getActivity(),
                            String.valueOf(mList.get(position).id)), 1000);
                } else {
                    startTuanWebActivity(mList.get(position));
                }
            }
        }
    }

    private void startTuanWebActivity(GoodsItem goodsItem) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("extra_url", goodsItem.descUrl);
        startActivity(intent);
    }

    /**
     * 刷新列表显示
     */
    public void isNeedUpdate() {
        // Only redraws the list from the adapter's current data; no request is sent.
        if (mSessionAdapter != null) {
            mSessionAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
