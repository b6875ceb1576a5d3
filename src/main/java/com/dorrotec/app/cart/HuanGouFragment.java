/*
 * Fragment for a search screen that shows cached hot keywords and the stored search history until
 * startSearch runs. It then switches to a paged result list fed by the gift-goods request, with a
 * cart bar that slides in from the bottom. Requests are keyed by strings: fetchDataFromNetwork
 * passes the key to initRequestAPI, which builds the matching API object, and onHttpSuccess picks
 * its branch by the response URL. Cart plus/minus taps arrive as sticky EventBus events that store
 * the tapped control and either sync the cart with the server or save it locally when no user is
 * logged in. Views and the EventBus registration live from onCreateView to onDestroyView.
 */
package com.dorrotec.app.cart;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.PlusMinusIconMessage;
import com.dorrotec.app.EventBusDomain.ShowAdSelectChange;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.adapter.HuanGouResultAdapter;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.HotTips;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.rest.api.HotTipsAPI;
import com.dorrotec.app.rest.api.HuanGouKeyAPI;
import com.dorrotec.app.ui.BaseHttpFragment;
import com.dorrotec.app.ui.FlowLayout;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.PaoWuXianAnimTool;
import com.dorrotec.app.util.PaoWuXianAnimator;
import com.dorrotec.app.util.ServiceUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;
import com.elrilor.sdk.animator.animatorUtils;
import com.elrilor.sdk.widget.ListViewLoadMore.AutoLoadMoreListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

/**
 * 搜索
 */
public class HuanGouFragment extends BaseHttpFragment implements View.OnClickListener, GoodsItemPresenter.OnPlusButtonClickListener, AutoLoadMoreListView.OnLoadMoreListener {

    public static int FROM_COU_DAN = 1001;

    /**
     * No-data container; initWithoutView(true) shows it in place of the result list and the cart
     * bar.
     */
    @InjectView(R.id.ll_no_data)
    LinearLayout mLlNoData;

    @InjectView(R.id.search_tips_history_container)
    RelativeLayout mSearchTipsHistoryContainer;

    @InjectView(R.id.search_content_container)
    LinearLayout mSearchContentContainer;

    @InjectView(R.id.search_tips_container)
    RelativeLayout mSearchTipsContainer;

    @InjectView(R.id.search_history)
    LinearLayout mSearchHistoryContainer;

    @InjectView(R.id.clear_search_history_tv)
    TextView mClearSearchHistoryTv;

    @InjectView(R.id.mFlowLayout)
    FlowLayout mFlowLayoutContainer;

    @InjectView(R.id.search_history_tv)
    TextView mSearchHistoryTitle;

    @InjectView(R.id.search_listview)
    AutoLoadMoreListView mAutoLoadMoreListView;

    @InjectView(R.id.detail_cart)
    ImageView mCartDetailView;

    // 数量
    @InjectView(R.id.detail_cart_number)
    public TextView mCartDetailContent;

    @InjectView(R.id.cart_view)
    FrameLayout mCartView;

    @InjectView(R.id.detail_cart_hide)
    ImageView mDetailCartHide;

    @InjectView(R.id.hot_search)
    TextView mHotTipsTitle;

    /**
     * API objects are created in initRequestAPI. huanGouAPI and mHotTipsAPI are replaced on every
     * request for their key, while mCartUpdateAPI is built once and then kept.
     */
    private HuanGouKeyAPI huanGouAPI;
    private HuanGouResultAdapter mHuanGouResultAdapter;
    private HotTipsAPI mHotTipsAPI;
    private CartUpdateAPI mCartUpdateAPI;
    /**
     * Result rows accumulated across pages: onHttpSuccess appends each page here, and
     * notifyDataSet hands this list to the adapter.
     */
    private List<SortGoodsItem> mSortGoodsItems;
    //搜索关键字
    private String mSearchKey = "";
    /**
     * Used only to delay the start of the cart-bar slide-in animation.
     */
    private Handler mHandler = new Handler();
    /**
     * Plus/minus control from the latest cart event. Its buttons are re-enabled after a cart
     * request succeeds, fails, or the dismiss-dialog event arrives.
     */
    private PlusMinusIcon mPlusMinusIcon;

    // 区分网络请求是加载更多还是首次加载,true为加载更多
    private boolean mIsMore = false;
    private int mNextPage = 0;

    /**
     * Makes the soft keyboard close only after the first successful cart update handled by this
     * fragment instance.
     */
    private boolean mIsFirstAdd = true;
    /**
     * Extra list footer, inflated in initView and attached only through addFooterView.
     */
    private View mFooterView;
    private View mHeaderWithoutView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records an analytics event each time the view is created.
        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),"new_redemption_pv");// 兑换

        View view = inflater.inflate(R.layout.huangou_fragment, null);

        ButterKnife.inject(this, view);

        // Static flag shared with the main activity, so hot keywords are requested only while it
        // is still true. Later creations rely on the keywords cached in preferences, which
        // initView shows.
        if (YMXMainActivity.IS_FIRST_GET_HOT_TIPS) {
             //网络请求热门关键字
            fetchData(true, "/v5/search/page");
            YMXMainActivity.IS_FIRST_GET_HOT_TIPS = false;
        }

        //初始化View
        initView();

        //初始化历史搜索
        initSearchHistoryView();

        // registerSticky also delivers sticky events posted before this view existed. The
        // isRegistered check avoids a second registration of the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

        return view;
    }

    public void initView() {
        // A fresh list on every view creation, so rows from an earlier view are not carried over.
        mSortGoodsItems = new ArrayList<>();
        mAutoLoadMoreListView.setOnLoadMoreListener(this);

        // Clearing saves an empty history list and rebuilds the section, which then takes the
        // empty branch and hides the history, its title and this button.
        mClearSearchHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除搜索历史记录
                ArrayList<String> list = new ArrayList<>();
                SharedPreferencesHelper.saveSearchHistory(list);
                initSearchHistoryView();
            }
        });

        mCartDetailView.setOnClickListener(this);

        // Cached keywords are shown at once; a successful hot-keyword response caches the new list
        // and redraws it.
        List<String> hotTipsList = SharedPreferencesHelper.getHotTips();
        if (hotTipsList != null) {
            initHotTipsView(hotTipsList);
        }

        // The footer starts hidden and disabled; notifyDataSet shows it only on a first-page load.
        mFooterView = View.inflate(getActivity(), R.layout.item_loadmore, null);
        mFooterView.setVisibility(View.GONE);
        mFooterView.setEnabled(false);


        // CartManager keeps this TextView and writes the cart quantity into it.
        CartManager.getInstance().setCartQuantityTextView(mCartDetailContent);

        mFlowLayoutContainer.setVisibility(View.GONE);
    }

    /**
     * Keeps mFooterView ahead of the list's own load-more footer: the load-more view is taken out,
     * mFooterView is appended, and the load-more view is appended again after it.
     */
    private void addFooterView() {
        View loadMoreView = mAutoLoadMoreListView.getLoadMoreFooterView();
        if (loadMoreView != null) {
            mAutoLoadMoreListView.removeFooterView(loadMoreView);
        }
        if (mFooterView != null) {
            mAutoLoadMoreListView.addFooterView(mFooterView);
        }
        if (loadMoreView != null) {
            mAutoLoadMoreListView.addFooterView(loadMoreView);
        }
    }

    private void removeFooterView() {
        if (mFooterView != null) {
            mAutoLoadMoreListView.removeFooterView(mFooterView);
        }
    }

    /**
     * 搜索详情页 历史搜索数据初始化
     */
    public void initSearchHistoryView() {
        // Returns early when the views are not bound, for example after ButterKnife.reset in
        // onDestroyView.
        if (null == mSearchHistoryContainer || null == mClearSearchHistoryTv ||
                null == mSearchHistoryTitle) {
            return;
        }

        mSearchHistoryContainer.removeAllViews();
        ArrayList<String> histories = SharedPreferencesHelper.getSearchHistory();
        // Rows are built only for non-empty entries, but the section is shown once the list has
        // any entry. With ["a", "", "b"], two rows appear under a visible title and clear button.
        if (histories != null && histories.size() >= 1) {
            mSearchHistoryContainer.setVisibility(View.VISIBLE);
            //处理历史数据
            for (final String s : histories) {
                if (isAdded() && !TextUtils.isEmpty(s)) {
                    View view = View.inflate(getActivity(), R.layout.search_history_text, null);
                    RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText(s);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //设置搜索框文字
                            if (isAdded() && getActivity() instanceof HuanGouActivity) {
                                ((HuanGouActivity) getActivity()).setSearchViewText(s);
                                //通知更换 历史搜索列表
                                ((HuanGouActivity) getActivity()).notifyHistoryList(s);
                            }
                        }
                    });
                    ((RelativeLayout) rlContainer.getParent()).removeView(rlContainer);
                    // The row is first detached from the layout it was inflated into, because a
                    // view can have only one parent and addView would otherwise throw.
                    mSearchHistoryContainer.addView(rlContainer);
                }
            }
            mClearSearchHistoryTv.setVisibility(View.VISIBLE);
            mSearchHistoryTitle.setVisibility(View.VISIBLE);
        } else {
            mSearchHistoryContainer.setVisibility(View.GONE);
            mClearSearchHistoryTv.setVisibility(View.GONE);
            mSearchHistoryTitle.setVisibility(View.GONE);
        }
    }

    private void hideFooterView() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    private void showFooterView() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With isShow true, the no-data container replaces the list and cart bar. With false, only
     * mHeaderWithoutView is removed from the list, and the no-data container keeps its current
     * visibility.
     */
    public void initWithoutView(boolean isShow) {
        if (mHeaderWithoutView == null && isAdded()) {
            mHeaderWithoutView = View.inflate(getActivity(), R.layout.head_no_data, null);
        }
        if (isShow) {
            if (mAutoLoadMoreListView != null) {
                mLlNoData.setVisibility(View.VISIBLE);
                mAutoLoadMoreListView.setVisibility(View.GONE);
                mCartView.setVisibility(View.GONE);
            }
        } else {
            if (mAutoLoadMoreListView != null) {
                mAutoLoadMoreListView.removeHeaderView(mHeaderWithoutView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the cart summary each time the fragment comes back to the foreground.
        updateCartDetailText();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Paired with registerSticky in onCreateView; the bound views are cleared right after.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
    }

    private void updateCartDetailText() {
        // Only logged-in users get the cart description update.
        if (isAdded() && CartManager.getInstance().isUserLogin()) {
            UiUtils.updateCartDescription(getActivity(), Constants.PageType.SEARCH);
        }
    }

    /**
     * Switches from the tips/history panel to results and restarts paging. It clears the adapter
     * rows, removes the no-data header, resets the page to 0, and requests the first page for
     * searchText.
     */
    public void startSearch(String searchText) {
        // 清除footerView
        removeFooterView();
        if (isAdded() && getActivity() instanceof HuanGouActivity) {
            ((HuanGouActivity) getActivity()).mIsStartSearch = true;
        }
        UiUtils.closeSoftKeyBoard(getActivity());
        mSearchTipsHistoryContainer.setVisibility(View.GONE);
        mSearchContentContainer.setVisibility(View.VISIBLE);
        mAutoLoadMoreListView.setVisibility(View.VISIBLE);
        showCartViewByAnimation();

        mSearchKey = searchText;
        if (mHuanGouResultAdapter != null) {
            mHuanGouResultAdapter.clearList();
        }

        if (mAutoLoadMoreListView != null && mHeaderWithoutView != null) {
            mAutoLoadMoreListView.removeHeaderView(mHeaderWithoutView);
        }
        mNextPage=0;
        // A loading dialog is shown only for a non-empty key. initRequestAPI sends no gift-goods
        // request for an empty key, so no response would arrive to hide the dialog.
        if (!TextUtils.isEmpty(mSearchKey)) {
            showDialog("加载中", false);
        }
        fetchData(true, "/goods/gift_good");

        // 更新购物车数量
        CartManager.getInstance().setCartPriceData(mCartDetailContent);
    }

    /**
     * Makes the cart bar visible at alpha 0 so it does not flash at its final position before
     * sliding in.
     */
    private void showCartViewByAnimation() {
        mCartView.setAlpha(0.0f);
        mCartView.setVisibility(View.VISIBLE);
        //从底部移入
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Slides up from one bar-height below to its resting place over 400 ms. A 120 px
                // bar starts 120 px low, and alpha returns to 1 once the animation starts.
                Animator animator = animatorUtils.translateY(mCartView, mCartView.getMeasuredHeight(), 0.0f, 400L, new LinearInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mCartView.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }, 10);
    }

    public void initRequestAPI(String requestKeys) {
        // Three keys are recognised; any other key does nothing.
        if ("/v5/search/page".equals(requestKeys)) {
            mHotTipsAPI = new HotTipsAPI(this);
                mHotTipsAPI.getHotTips();
        } else if ("/goods/gift_good".equals(requestKeys)) {
            huanGouAPI = new HuanGouKeyAPI(this);
            if (!TextUtils.isEmpty(mSearchKey)) {
                // group_id comes from the intent that started the host activity and selects which
                // gift goods are requested.
                String group_id=getActivity().getIntent().getStringExtra("group_id");
                huanGouAPI.getHuanGouData(group_id);
            }
        } else if (requestKeys != null && "cart_update_api".equals(requestKeys) && mCartUpdateAPI == null) {
            mCartUpdateAPI = new CartUpdateAPI(this);
        }
    }

    @Override
    public void onHttpSuccess(String url, JSONObject responseJson) {
        // Branches on a substring of the response URL. A URL matching neither of the first two is
        // treated as a cart response once mCartUpdateAPI exists.
        if (url.contains("/v5/search/page")) {
            HotTips hotTips = mHotTipsAPI.parseJson(responseJson);
            // The cast below needs an ArrayList, so other List implementations are neither cached
            // nor shown.
            if (hotTips != null && hotTips.hotTips != null &&
                    hotTips.hotTips instanceof ArrayList) {
                ArrayList<String> hottips = (ArrayList<String>) hotTips.hotTips;
                //缓存热词
                SharedPreferencesHelper.saveHotTips(hottips);
                initHotTipsView(hotTips.hotTips);
            }
        } else if (url.contains("/goods/gift_good")) {
            List<GoodsItem> result = huanGouAPI.parseJson(responseJson);
            if (result != null) {
                // An empty page leaves the rows unchanged, but the cart text is still refreshed
                // and the dialog hidden.
                if (result.size() > 0) {
                    initWithoutView(false);
                    if (huanGouAPI == null) {
                        huanGouAPI = new HuanGouKeyAPI(this);
                    }
                    List<SortGoodsItem> sortGoodsItem = huanGouAPI.translateArray(result);
                    if (mSortGoodsItems != null) {
                        // Pages are appended, so each later page adds to the rows already shown.
                        mSortGoodsItems.addAll(sortGoodsItem);
                    }
                    notifyDataSet();
                }
                //更新购物车
                updateCartDetailText();
                hideDialog();
            }
        } else if (mCartUpdateAPI != null) {
            // 请求成功后,更新购物车信息
            if (mCartUpdateAPI != null && url.contains("/v5/cart/sync")) {
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
                CartManager.getInstance().updateCartGoods(cartUpdate, mPlusMinusIcon);
            }
            if (mPlusMinusIcon != null) {
                mPlusMinusIcon.setButtonCanClick(true);
            }
            updateCartDetailText();
            // mIsFirstAdd limits this keyboard close to the first cart update.
            if (mIsFirstAdd && isAdded()) {
                UiUtils.closeSoftKeyBoard(getActivity());
                mIsFirstAdd = false;
            }
        }
        // Popup and dialog are hidden after every response, whichever branch ran.
        hidePopupWindow();
        hideDialog();
    }

    @Override
    public void getRawResponse(String url, Response response) {
        super.getRawResponse(url, response);
        ServiceUtils.setTime(response);
    }

    /**
     * On a first-page load the extra footer is attached and shown; on a load-more it is hidden.
     */
    private void notifyDataSet() {
        if (mIsMore) {
            hideFooterView();
        } else {
            addFooterView();
            showFooterView();
        }
        if (mSortGoodsItems != null && mSortGoodsItems.size() > 0) {
            List<GoodsItem> goodsItems = new ArrayList<>();
            // Each row holds a left and a right item. Three rows whose last right item is null
            // give five goods items for the service filter.
            for (SortGoodsItem sortGoodsItem : mSortGoodsItems) {
                if (sortGoodsItem.leftGoodsItem != null) {
                    goodsItems.add(sortGoodsItem.leftGoodsItem);
                }
                if (sortGoodsItem.RightGoodsItem != null) {
                    goodsItems.add(sortGoodsItem.RightGoodsItem);
                }
            }
            ServiceUtils.infilterServiceData(getActivity(), goodsItems, "service_searchfragment");
        }
        // The adapter is created once, and only while attached with a bound list. Later calls pass
        // it the same row list.
        if (mHuanGouResultAdapter == null) {
            if (isAdded() && mAutoLoadMoreListView != null) {
                mHuanGouResultAdapter = new HuanGouResultAdapter(getActivity(), mSortGoodsItems, this);
                mAutoLoadMoreListView.setAdapter(mHuanGouResultAdapter);
            }
        } else {
            mHuanGouResultAdapter.setList(mSortGoodsItems);
        }

        if (mHuanGouResultAdapter != null) {
            mHuanGouResultAdapter.setIsFromCouDanPage(true);
        }


        if (mAutoLoadMoreListView != null) {
            // Marks the list's load-more as finished so it can fire again.
            mAutoLoadMoreListView.onLoadMoreComplete();
        }
    }


    @Override
    public void OnHttpFailure(String url, String errorMessage, boolean errorFromUs) {
        // Re-enables the plus/minus buttons that were locked for a pending cart request.
        if (mPlusMinusIcon != null) {
            mPlusMinusIcon.setButtonCanClick(true);
        }
        hidePopupWindow();
        hideDialog();
    }

    @Override
    public void fetchDataFromNetwork(String key) {
        initRequestAPI(key);
    }

    private void initHotTipsView(List<String> hotTips) {
        // Skips the redraw when the fragment is detached or its views are reset.
        if (isAdded() && mFlowLayoutContainer != null) {
            mFlowLayoutContainer.removeAllViews();
            mFlowLayoutContainer.initChild(getActivity(), hotTips);
        }
    }

    /**
     * 加入到购物车
     */
    @Override
    public void onPlusButtonClick(View plusView, Point point, Bitmap animBack) {
        // Animates a copy of the tapped item along an arc from the plus button to the hidden cart
        // icon, then pulses that icon with a scale animation.
        PaoWuXianAnimTool.startAnim(getActivity(), plusView, mDetailCartHide, animBack, 600, new PaoWuXianAnimator.onPaoWuXianEndListener() {
            @Override
            public void onEnd() {
                UiUtils.showScaleAnimation(mDetailCartHide);
            }
        });
    }


    @Override
    public void onLoadMore() {
        // A new page is requested only when the network is available and mIsMore is set. Otherwise
        // load-more is completed at once so the list does not stay in its loading state.
        if (checkNetWorkState()) {
            if (mIsMore) {
                fetchData(true, "/goods/gift_good");
            } else {
                mAutoLoadMoreListView.onLoadMoreComplete();
            }
        } else {
            mAutoLoadMoreListView.onLoadMoreComplete();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_cart:
                // userLogin returns true when it has just launched the login screen, so the cart
                // actions below run only when a token exists.
                if (!userLogin()) {
                    if (isAdded()) {
                        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_search_cartBtn");// 搜索页面：点击购物车
                        // Inside HuanGouActivity the cart button just closes that screen; in any
                        // other host it opens the cart detail activity.
                        if (getActivity() instanceof HuanGouActivity) {
                            //兑换详情页，点击购物车finish
                            getActivity().finish();
                        } else {
                            DateUtil.setCityUMeng(null,"new_bottom_cartBtn");
                            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),"new_redemption_cartBtn");// 兑换--> 购物车
                            startActivity(CartDetailActivity.buildIntent(getActivity()));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Starts the registration activity for result, with request code 33 on the host activity, when
     * no token is stored. It returns true in that case and false otherwise.
     */
    private boolean userLogin() {
        boolean ishuanIn=false;
        if (null == DataManager.getInstance().get("ymx_token") && isAdded()) {
            Intent intent = new Intent(getActivity(), UserRegistrationActivity.class);
            getActivity().startActivityForResult(intent, 33);
            ishuanIn=true;
        }
        return ishuanIn;
    }

    /**
     * Each handled string event is removed from the sticky store so it is not delivered again on a
     * later registration.
     */
    public void onEventMainThread(String message) {
        if (message != null) {
            if ("event_bus_home_fragment_refresh".equals(message)) {
                if (mHuanGouResultAdapter != null) {
                    mHuanGouResultAdapter.notifyDataSetChanged();
                    updateCartDetailText();
                }
                EventBus.getDefault().removeStickyEvent(message);
            } else if ("event_bus_dissmiss_dialog".equals(message)) {
                hidePopupWindow();
                if (mPlusMinusIcon != null) {
                    mPlusMinusIcon.setButtonCanClick(true);
                }
                EventBus.getDefault().removeStickyEvent(message);
            }
        }
    }

    public void onEventMainThread(PlusMinusIconMessage message) {
        // Either of the two button messages starts a cart change. Other PlusMinusIcon messages are
        // ignored and stay sticky.
        if (message != null && ("intent.1mxian.huangoufragment.button".equals(message.message) || "intent.1mxian.huangoufragment.button/IsFisrt".equals(message.message))) {
            mPlusMinusIcon = message.icon;
            if (isAdded()) {
                showPopupWindow(getActivity(), 2131558567);
            }
            // Requests the cart key so mCartUpdateAPI gets created. The null check below skips the
            // update if it still does not exist.
            fetchData(true, "cart_update_api");

            if (mPlusMinusIcon != null && mCartUpdateAPI != null) {
                // The good id is set before dealPlusOrMinus so the update targets the tapped item.
                mCartUpdateAPI.mGoodId = mPlusMinusIcon.mGoodsItem.id;
                if ("intent.1mxian.plus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    dealPlusOrMinus(true);
                } else if ("intent.1mxian.minus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    dealPlusOrMinus(false);
                }
            }

            EventBus.getDefault().removeStickyEvent(message);
        }

    }

    /**
     * 处理添加和删除操作
     */
    private void dealPlusOrMinus(boolean isAdd) {
        //判断是否登录
        if (CartManager.getInstance().isUserLogin()) {
            // Trend 1 adds one unit and 0 removes one. The server response then reaches the cart
            // branch of onHttpSuccess.
            mCartUpdateAPI.mTrend = isAdd ? 1 : 0;
            mCartUpdateAPI.getCartUpdate();
        } else {
            // Without a login the change is saved locally. No request is sent, so the popup is
            // hidden here instead of in a response callback.
            try {
                if (isAdd) {
                    //添加到保存
                    CartManager.getInstance().saveUnLoginCartData(mPlusMinusIcon.mGoodsItem.id, true, mPlusMinusIcon);
                } else {
                    //把未登录的购物车 在保存的数据中删除
                    CartManager.getInstance().saveUnLoginCartData(mPlusMinusIcon.mGoodsItem.id, false, mPlusMinusIcon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hidePopupWindow();
        }
    }

    /**
     * 按当前关键字重新搜索
     */
    public void onEventMainThread(ShowAdSelectChange event) {
        // Repeats the search for the current key, which clears the rows and reloads from page 0.
        startSearch(mSearchKey);
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void isNeedUpdate() {
        // Redraws the current rows without fetching new data.
        if (mHuanGouResultAdapter != null) {
            mHuanGouResultAdapter.notifyDataSetChanged();
        }
    }
}
