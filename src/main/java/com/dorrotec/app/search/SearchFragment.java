/*
 * Shows the search screen: hot tips and saved history before a search, then a paged list of
 * matching goods with a cart bar, and it forwards plus and minus clicks on goods to the cart.
 * Requests start with the base class's fetchData and a key, reach initRequestAPI through
 * fetchDataFromNetwork, and come back to onHttpSuccess or OnHttpFailure, which branch on the URL.
 * The paging state (mIsMore, mNextPage), the query and the selected delivery tab (isLeft) are
 * shared between startSearch, onLoadMore, the tab clicks and the response handler. Views exist
 * only between onCreateView and onDestroyView, and cart, refresh and delivery-mode changes arrive
 * as sticky EventBus events.
 */
package com.dorrotec.app.search;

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
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.adapter.SearchResultAdapter;
import com.dorrotec.app.cart.CartDetailActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.DeliveryModeTab;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.HotTips;
import com.dorrotec.app.model.SearchKeyResult;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.rest.api.HotTipsAPI;
import com.dorrotec.app.rest.api.SearchKeyAPI;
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
 * Acts as the click listener for the tabs and cart button, as the plus-button listener handed to
 * SearchResultAdapter, and as the load-more listener of the result list.
 */
public class SearchFragment extends BaseHttpFragment implements View.OnClickListener, GoodsItemPresenter.OnPlusButtonClickListener, AutoLoadMoreListView.OnLoadMoreListener {
    @InjectView(R.id.search_tips_container)
    RelativeLayout mSearchTipsContainer;
    @InjectView(R.id.search_content_container)
    LinearLayout mSearchContentContainer;
    @InjectView(R.id.search_tips_history_container)
    RelativeLayout mSearchTipsHistoryContainer;
    @InjectView(R.id.search_history_container)
    LinearLayout mSearchHistoryContainer;
    @InjectView(R.id.search_clear_history_tv)
    TextView mClearSearchHistoryTv;
    @InjectView(R.id.flow_layout_container)
    FlowLayout mFlowLayoutContainer;
    @InjectView(R.id.search_history_title)
    TextView mSearchHistoryTitle;
    @InjectView(R.id.search_second_line)
    View mSecondLineView;
    @InjectView(R.id.auto_listview)
    AutoLoadMoreListView mAutoLoadMoreListView;
    @InjectView(R.id.search_cart_detail)
    ImageView mCartDetailView;
    @InjectView(R.id.cart_detail_total)
    public TextView mCartDetailContent;
    @InjectView(R.id.cart_view)
    FrameLayout mCartView;
    @InjectView(R.id.detail_cart_hide)
    ImageView mDetailCartHide;
    @InjectView(R.id.hot_tips_title)
    TextView mHotTipsTitle;
    @InjectView(R.id.ll_no_data)
    LinearLayout mLlNoData;
    @InjectView(R.id.ll_search_tab)
    LinearLayout mSearchTabView;
    @InjectView(R.id.tv_search_left)
    TextView mSearchLeftView;
    @InjectView(R.id.tv_search_right)
    TextView mSearchRightView;
    @InjectView(R.id.ll_search_left)
    LinearLayout mLeftLinearLayout;
    @InjectView(R.id.ll_search_right)
    LinearLayout mRightLinearLayout;
    @InjectView(R.id.iv_left_dis)
    View mLeftCursor;
    @InjectView(R.id.iv_right_dis)
    View mRightCursor;


    private View mHeaderWithoutView;
    private View mFooterView;

    /**
     * mIsMore and mNextPage hold the paging cursor from the last search response; mNextPage goes
     * back to 0 whenever a new query or tab starts or the last page arrives.
     */
    private boolean mIsMore = false;
    private int mNextPage = 0;
    /**
     * The current query; initRequestAPI sends no search request while it is empty.
     */
    private String mSearchKey = "";
    private Handler mHandler = new Handler();
    private SearchKeyAPI mSearchKeyAPI;
    private HotTipsAPI mHotTipsAPI;
    private CartUpdateAPI mCartUpdateAPI;
    private PlusMinusIcon mPlusMinusIcon;
    private DataManager mDataManager;

    private List<SortGoodsItem> mSortGoodsItems;
    private SearchResultAdapter mSearchResultAdapter;
    /**
     * Lets only the first successful cart response close the soft keyboard.
     */
    private boolean mIsFirstAdd = true;
    /**
     * Delivery modes read from DataManager; loadTabView handles lists of one or two entries, and
     * isLeft picks index 0 or 1 when a search is sent.
     */
    List<DeliveryModeTab> tabs;
    private boolean isLeft = true;
    /**
     * Makes initTabView lay out the tabs on the first search response only.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DateUtil.setCityUMeng(null, "new_search_pv");
        View view = inflater.inflate(R.layout.activity_search, null);
        ButterKnife.inject(this, view);
        // The static flag on YMXMainActivity means only the first fragment that finds it set
        // requests hot tips; later ones rely on the tips cached in preferences and shown by
        // initView.
        if (YMXMainActivity.IS_FIRST_GET_HOT_TIPS) {
            fetchData(true, "/v5/search/page");
            YMXMainActivity.IS_FIRST_GET_HOT_TIPS = false;
        }
        mDataManager = DataManager.getInstance();
        tabs = (List<DeliveryModeTab>) mDataManager.get("delivery_modes");
        // initView must run before initSearchHistoryView and before any response arrives, since it
        // creates mSortGoodsItems and the footer view that notifyDataSet uses.
        initView();
        initSearchHistoryView();
        // The fragment starts on the tips and history panel; startSearch later swaps it for the
        // results panel.
        mSearchContentContainer.setVisibility(View.GONE);
        mSearchTipsHistoryContainer.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.GONE);
        // Sticky registration delivers any pending sticky event right away; the isRegistered check
        // matters because EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        return view;

    }

    /**
     * Returns false on every call after the first, so the tab bar is laid out, and possibly
     * switched, only once per fragment.
     */
    private boolean initTabView() {
        boolean isReload = false;
        if (isFirst) {
            isFirst = false;
            isReload = loadTabView(isReload);
        }
        return isReload;
    }

    // Returns true when the saved delivery mode selects the right tab and the search is fetched again.
    private boolean loadTabView(boolean isReload) {
        // With exactly two modes both tabs show. Example: tabs [A, B] with saved mode B sets
        // isLeft false, so the fetch below asks for B and returns true, and onHttpSuccess then
        // drops the response that was requested with A.
        if (!tabs.isEmpty() && tabs.size() == 2) {
            mSearchTabView.setVisibility(View.VISIBLE);
            mLeftLinearLayout.setVisibility(View.VISIBLE);
            mRightLinearLayout.setVisibility(View.VISIBLE);
            mSearchLeftView.setText(tabs.get(0).getName());
            mSearchRightView.setText(tabs.get(1).getName());
            DeliveryModeTab tab = (DeliveryModeTab) mDataManager.get("delivery_mode");
            if (TextUtils.equals(tab.getKey(), tabs.get(1).getKey())) {
                isLeft = false;
                removeFooterView();
                rightTabClickView();
                isReload = true;
            } else {
                leftTabClickView();
                isReload = false;
            }
        }
        // A single mode hides the tab bar and forces the left index, since initRequestAPI reads
        // tabs.get(0) when isLeft is true.
        if (!tabs.isEmpty() && tabs.size() == 1) {
            isLeft = true;
            mSearchTabView.setVisibility(View.GONE);
            mSearchLeftView.setText(tabs.get(0).getName());
            removeFooterView();
        }
        // Every call sends a search with the mode chosen above; initRequestAPI still skips it
        // while the query is empty.
        fetchData(true, "/v5/search");
        return isReload;
    }

    public void initView() {
        mSortGoodsItems = new ArrayList<SortGoodsItem>();
        mAutoLoadMoreListView.setOnLoadMoreListener(this);
        // Clearing saves an empty list and rebuilds the section, which then hides the history
        // title, clear button and divider.
        mClearSearchHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<String>();
                SharedPreferencesHelper.saveSearchHistory(list);
                initSearchHistoryView();
            }
        });
        mCartDetailView.setOnClickListener(this);
        mSearchLeftView.setOnClickListener(this);
        mSearchRightView.setOnClickListener(this);
        // Hot tips cached from an earlier response are shown straight away; null means none were
        // saved.
        List<String> hotTipsList = SharedPreferencesHelper.getHotTips();
        if (hotTipsList != null) {
            initHotTipsView(hotTipsList);
        }
        // The custom footer starts hidden, disabled and unattached; addFooterView attaches it and
        // showFooterView reveals it once a query has no further pages.
        mFooterView = View.inflate(getActivity(), R.layout.search_foot_view, null);
        mFooterView.setVisibility(View.GONE);
        mFooterView.setEnabled(false);
        CartManager.getInstance().setCartQuantityTextView(mCartDetailContent);
    }

    private void addFooterView() {
        // The list's own load-more footer is removed and re-added after mFooterView so the custom
        // footer always sits above it.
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
        // Detached before a new query or tab change so the end-of-results footer does not show
        // over fresh results.
        if (mFooterView != null) {
            mAutoLoadMoreListView.removeFooterView(mFooterView);
        }
    }

    public void initSearchHistoryView() {
        // Returns early when the views are null, which happens after onDestroyView because
        // ButterKnife.reset clears them.
        if (mSearchHistoryContainer == null || mClearSearchHistoryTv == null || mSearchHistoryTitle == null) {
            return;
        }
        mSearchHistoryContainer.removeAllViews();
        ArrayList<String> histories = SharedPreferencesHelper.getSearchHistory();
        if (histories != null && histories.size() >= 1) {
            mSearchHistoryContainer.setVisibility(View.VISIBLE);
            for (final String s : histories) {
                // Empty entries are skipped, and since isAdded is checked per item nothing is
                // inflated once the fragment is detached.
                if (isAdded() && !TextUtils.isEmpty(s)) {
                    View view = View.inflate(getActivity(), R.layout.search_tag_item_view, null);
                    RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.rl_bg);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    textView.setText(s);
                    // Tapping a history tag fills the activity's search box and passes the term to
                    // notifyHistoryList; it does not call startSearch itself.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAdded() && (getActivity() instanceof SearchActivity)) {
                                ((SearchActivity) getActivity()).setSearchViewText(s);
                                ((SearchActivity) getActivity()).notifyHistoryList(s);
                            }
                        }
                    });
                    ((RelativeLayout) rlContainer.getParent()).removeView(rlContainer);
                    // rlContainer was removed from its inflated parent just before this, because
                    // Android refuses to add a view that still has a parent.
                    mSearchHistoryContainer.addView(rlContainer);

                }
            }
            mClearSearchHistoryTv.setVisibility(View.VISIBLE);
            mSearchHistoryTitle.setVisibility(View.VISIBLE);
            mSecondLineView.setVisibility(View.VISIBLE);
        } else {
            // With no saved history the whole section, including the divider line, is hidden.
            mSearchHistoryContainer.setVisibility(View.GONE);
            mClearSearchHistoryTv.setVisibility(View.GONE);
            mSearchHistoryTitle.setVisibility(View.GONE);
            mSecondLineView.setVisibility(View.GONE);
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

    public void initWithoutView(boolean isShow) {
        // mHeaderWithoutView is inflated once and reused; the header count checks keep it from
        // being added twice or removed when absent. It is shown when a query returns hot goods
        // instead of results.
        if (mHeaderWithoutView == null && isAdded()) {
            mHeaderWithoutView = View.inflate(getActivity(), R.layout.show_search_header_view, null);
        }
        if (isShow) {
            if (mAutoLoadMoreListView != null && mAutoLoadMoreListView.getHeaderViewsCount() == 0) {
                mAutoLoadMoreListView.addHeaderView(mHeaderWithoutView);
            }
        } else {
            if (mAutoLoadMoreListView != null && mAutoLoadMoreListView.getHeaderViewsCount() > 0) {
                mAutoLoadMoreListView.removeHeaderView(mHeaderWithoutView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cart description, price and quantity text are refreshed on every resume.
        updateCartDetailText();
        CartManager.getInstance().setCartPriceData(mCartDetailContent);
        CartManager.getInstance().setCartQuantityTextView(mCartDetailContent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the sticky registration in onCreateView; ButterKnife.reset then nulls the
        // view fields, so later callbacks must check them.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
    }

    private void updateCartDetailText() {
        // Only a logged-in user's cart description is refreshed.
        if (isAdded() && CartManager.getInstance().isUserLogin()) {
            UiUtils.updateCartDescription(getActivity(), Constants.PageType.SEARCH);
        }
    }

    public void startSearch(String searchText) {
        removeFooterView();
        if (isAdded() && getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).mIsStartSearch = true;
            UiUtils.closeSoftKeyBoard(getActivity());
        }
        // Switches from the tips panel to the results panel and slides the cart bar in.
        mSearchTipsHistoryContainer.setVisibility(View.GONE);
        mSearchContentContainer.setVisibility(View.VISIBLE);
        mAutoLoadMoreListView.setVisibility(View.VISIBLE);
        showCartViewByAnimation();
        mSearchKey = searchText;
        // Old rows and the no-results header are cleared first so stale items are not shown while
        // the new query loads.
        if (mSearchResultAdapter != null) {
            mSearchResultAdapter.clearList();
        }
        if (mAutoLoadMoreListView != null && mHeaderWithoutView != null) {
            mAutoLoadMoreListView.removeHeaderView(mHeaderWithoutView);
        }
        // Page 0 starts the new query from its first page.
        mNextPage = 0;
        // This dialog is closed by hideDialog in onHttpSuccess or OnHttpFailure.
        showDialog("\u641c\u7d22\u4e2d", false);
        fetchData(true, "/v5/search");
        CartManager.getInstance().setCartPriceData(mCartDetailContent);
    }

    private void showCartViewByAnimation() {
        // The bar is made visible but transparent, and the animation is posted 10 ms later; it
        // moves the bar from an offset equal to its measured height up to 0 over 400 ms and turns
        // it opaque only when it starts, so the bar is not seen at its final place first.
        mCartView.setAlpha(0);
        mCartView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animator animator = animatorUtils.translateY(mCartView, mCartView.getMeasuredHeight(), 0, 400, new LinearInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mCartView.setAlpha(1);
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

    public void showTips() {
        // Returns to the tips and history panel, rebuilding the history so newly saved terms
        // appear; the null check covers calls after the views are reset.
        if (mSearchContentContainer == null || mSearchTipsHistoryContainer == null) {
            return;
        }
        initSearchHistoryView();
        mSearchContentContainer.setVisibility(View.GONE);
        mSearchTipsHistoryContainer.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.GONE);

    }

    public void initRequestAPI(String requestKeys) {
        // Maps each fetch key to a request: hot tips, a search page, or creation of the cart API,
        // which sends nothing by itself. For a search with tabs [A, B] and isLeft false, B's key
        // is sent with mSearchKey and mNextPage; nothing is sent while tabs is null or empty or
        // the query is empty.
        if ("/v5/search/page".equals(requestKeys)) {
            mHotTipsAPI = new HotTipsAPI(this);
            mHotTipsAPI.getHotTips();
        } else if ("/v5/search".equals(requestKeys)) {
            mSearchKeyAPI = new SearchKeyAPI(this);
            String deliveryMode;
            if (tabs != null && tabs.size() != 0) {
                if (isLeft) {
                    deliveryMode = tabs.get(0).getKey();
                } else {
                    deliveryMode = tabs.get(1).getKey();
                }
                if (!TextUtils.isEmpty(mSearchKey)) {
                    mSearchKeyAPI.getSearchKeyResult(mSearchKey, mNextPage, deliveryMode);
                }
            }
        } else if (requestKeys != null && "cart_update_api".equals(requestKeys)) {
            // The cart API is created once and reused; its request is sent later by
            // dealPlusOrMinus.
            if (mCartUpdateAPI == null) {
                mCartUpdateAPI = new CartUpdateAPI(this);
            }
        }
    }

    @Override
    public void onHttpSuccess(String url, JSONObject responseJson) {
        // The hot tips URL is tested first because it also contains /v5/search and would otherwise
        // be handled as a search response.
        if (url.contains("/v5/search/page")) {
            HotTips hotTips = mHotTipsAPI.parseJson(responseJson);
            // Only an ArrayList is cached, since saveHotTips takes that type.
            if (hotTips != null && hotTips.hotTips != null && hotTips.hotTips instanceof ArrayList) {
                ArrayList<String> hottips = (ArrayList<String>) hotTips.hotTips;
                SharedPreferencesHelper.saveHotTips(hottips);
                initHotTipsView(hotTips.hotTips);
            }

        } else if (url.contains("/v5/search")) {
            SearchKeyResult searchKeyResult = mSearchKeyAPI.parseJson(responseJson);
            if (searchKeyResult != null) {
                // On the first response the tabs are laid out; if that switched to the right tab a
                // new request is already on its way, so this response is dropped without touching
                // the list or closing the dialog.
                boolean isReload = initTabView();
                if (isReload) return;
                if (searchKeyResult.searchResults != null && searchKeyResult.searchResults.size() > 0) {
                    initWithoutView(false);
                    // An isMore of 1 keeps the server's nextPage for the next onLoadMore; any
                    // other value ends paging.
                    if (searchKeyResult.isMore == 1) {
                        mIsMore = true;
                        mNextPage = searchKeyResult.nextPage;
                    } else {
                        mIsMore = false;
                        mNextPage = 0;
                    }
                    if (mSearchKeyAPI == null) {
                        mSearchKeyAPI = new SearchKeyAPI(this);
                    }
                    List<SortGoodsItem> sortGoodsItem = mSearchKeyAPI.translateArray(searchKeyResult.searchResults);
                    if (mSortGoodsItems != null) {
                        // The shared list, which the adapter also holds, is replaced by this
                        // response's items rather than appended to.
                        mSortGoodsItems.clear();
                        mSortGoodsItems.addAll(sortGoodsItem);
                    }
                    notifyDataSet();

                } else if (searchKeyResult.hotGoods != null) {
                    // With no results but a hot goods list, the list is emptied, the no-results
                    // header shown and paging ended; rows are added only when that list is
                    // non-empty.
                    mSortGoodsItems.clear();
                    initWithoutView(true);
                    mIsMore = false;
                    mNextPage = 0;
                    if (searchKeyResult.hotGoods.size() > 0) {
                        if (mSearchKeyAPI == null) {
                            mSearchKeyAPI = new SearchKeyAPI(this);
                        }
                        List<SortGoodsItem> sortGoodsItem = mSearchKeyAPI.translateArray(searchKeyResult.hotGoods);
                        if (mSortGoodsItems != null) {
                            mSortGoodsItems.addAll(sortGoodsItem);
                        }
                        notifyDataSet();
                    }
                }
                updateCartDetailText();
                hideDialog();
            }
        } else if (mCartUpdateAPI != null) {
            // Any other URL counts as a cart response once the cart API exists; only /v5/cart/sync
            // updates the cart goods, but the plus/minus button is re-enabled for every such
            // response.
            if (url.contains("/v5/cart/sync")) {
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
                CartManager.getInstance().updateCartGoods(cartUpdate, mPlusMinusIcon);
            }

            if (mPlusMinusIcon != null) {
                mPlusMinusIcon.setButtonCanClick(true);
            }
            updateCartDetailText();
            // The keyboard is closed after the first cart response only, and only while attached.
            if (mIsFirstAdd && isAdded()) {
                UiUtils.closeSoftKeyBoard(getActivity());
                mIsFirstAdd = false;
            }
        }
        // The wait popup and dialog close after every handled response except the dropped search
        // response above.
        hidePopupWindow();
        hideDialog();
    }

    @Override
    public void getRawResponse(String url, Response response) {
        super.getRawResponse(url, response);
        // Besides the base handling, each raw response is also passed to ServiceUtils.setTime.
        ServiceUtils.setTime(response);
    }

    private void notifyDataSet() {
        // The custom footer is attached and shown only on the last page; while more pages remain
        // it stays hidden.
        if (mIsMore) {
            hideFooterView();
        } else {
            addFooterView();
            showFooterView();
        }

        if (mSortGoodsItems != null && mSortGoodsItems.size() > 0) {
            // Each row holds a left and a right item, and all non-null halves are collected; for
            // example, three rows with one empty right slot give five goods for
            // infilterServiceData.
            List<GoodsItem> goodsItems = new ArrayList<>();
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
        // The adapter is created once over mSortGoodsItems and later only handed the list;
        // creation is skipped while the fragment is detached.
        if (mSearchResultAdapter == null) {
            if (isAdded() && mAutoLoadMoreListView != null) {
                mSearchResultAdapter = new SearchResultAdapter(getActivity(), mSortGoodsItems, this);
                mAutoLoadMoreListView.setAdapter(mSearchResultAdapter);
            }
        } else {
            mSearchResultAdapter.setList(mSortGoodsItems);
        }

        if (mAutoLoadMoreListView != null) {
            // Ends the list's loading state whether the data came from a new query or from
            // onLoadMore.
            mAutoLoadMoreListView.onLoadMoreComplete();
        }
    }

    @Override
    public void OnHttpFailure(String url, String errorMessage, boolean errorFromUs) {
        // On any failure the plus/minus button and the popups are restored so the user can retry;
        // the paging state is left as it was.
        if (mPlusMinusIcon != null) {
            mPlusMinusIcon.setButtonCanClick(true);
        }
        hidePopupWindow();
        hideDialog();
    }

    @Override
    public void fetchDataFromNetwork(String key) {
        // The key passed here selects which request initRequestAPI sends.
        initRequestAPI(key);
    }

    private void initHotTipsView(List<String> hotTips) {
        // Skipped while detached or after the views are reset; old tips are removed before the new
        // list is laid out.
        if (!isAdded() || mFlowLayoutContainer == null) {
            return;
        }
        mFlowLayoutContainer.removeAllViews();
        mFlowLayoutContainer.initChild(getActivity(), hotTips);

    }

    @Override
    public void onPlusButtonClick(View plusView, Point point, Bitmap animBack) {
        // Runs a 600 ms animation from the tapped plus view to mDetailCartHide, then plays a scale
        // animation on that view when it ends.
        PaoWuXianAnimTool.startAnim(getActivity(), plusView, mDetailCartHide, animBack, 600, new PaoWuXianAnimator.onPaoWuXianEndListener() {
            @Override
            public void onEnd() {
                UiUtils.showScaleAnimation(mDetailCartHide);

            }
        });

    }

    @Override
    public void onLoadMore() {
        // A page is requested only with a network connection and a remaining page; otherwise
        // onLoadMoreComplete is called at once so the list leaves its loading state.
        if (checkNetWorkState()) {
            if (mIsMore) {
                fetchData(true, "/v5/search");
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
            // Switching tabs restarts paging at page 0 and runs the current query again with the
            // other delivery mode; the footer stays detached until a response says there are no
            // more pages.
            case R.id.tv_search_left:
                isLeft = true;
                mNextPage = 0;
                removeFooterView();
                leftTabClickView();
                fetchData(true, "/v5/search");
                break;
            case R.id.tv_search_right:
                isLeft = false;
                mNextPage = 0;
                removeFooterView();
                rightTabClickView();
                fetchData(true, "/v5/search");
                break;
            case R.id.search_cart_detail:
                // The cart screen opens only when userLogin returns false, meaning a token is
                // stored; without one userLogin has already opened registration.
                if (!userLogin() && isAdded()) {
                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_search_cartBtn");
                    DateUtil.setCityUMeng(null, "new_bottom_cartBtn");
                    startActivityForResult(CartDetailActivity.buildIntent(getActivity()), 0);
                }
                break;
        }
    }


    private void leftTabClickView() {
        // Highlights the left tab by background colour and cursor, mirrored by the right-tab
        // method; each reads tabs by index, so the left needs one entry and the right two.
        mLeftLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.app_theme_color_bk));
        mRightLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.ac_color));
        mSearchLeftView.setText(tabs.get(0).getName());
        mLeftCursor.setVisibility(View.VISIBLE);
        mRightCursor.setVisibility(View.INVISIBLE);
    }

    private void rightTabClickView() {
        mLeftLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.ac_color));
        mRightLinearLayout.setBackgroundColor(this.getResources().getColor(R.color.app_theme_color_bk));
        mSearchRightView.setText(tabs.get(1).getName());
        mLeftCursor.setVisibility(View.INVISIBLE);
        mRightCursor.setVisibility(View.VISIBLE);
    }

    // Opens the registration screen and returns true when no user token is stored.
    private boolean userLogin() {
        Intent intent;
        // Starting registration from the activity means its result goes to the activity's
        // onActivityResult, not to this fragment.
        if (DataManager.getInstance().get("ymx_token") == null && isAdded()) {
            intent = new Intent(getActivity(), UserRegistrationActivity.class);
            getActivity().startActivityForResult(intent, 33);
            return true;
        } else {
            return false;
        }

    }


    public void onEventMainThread(String message) {
        // Each recognised string is removed from the sticky store after handling so a later
        // registration does not replay it; unrecognised strings are left in place.
        if (message != null) {
            if ("event_bus_home_fragment_refresh".equals(message)) {
                // A refresh redraws the rows and cart text only when results have already been
                // shown.
                if (mSearchResultAdapter != null) {
                    mSearchResultAdapter.notifyDataSetChanged();
                    updateCartDetailText();
                }
                EventBus.getDefault().removeStickyEvent(message);
            } else if ("event_bus_dissmiss_dialog".equals(message)) {
                // A dismiss message closes the wait popup and re-enables the plus/minus button.
                hidePopupWindow();
                if (mPlusMinusIcon != null) {
                    mPlusMinusIcon.setButtonCanClick(true);
                }
                EventBus.getDefault().removeStickyEvent(message);
            }
        }
    }

    public void onEventMainThread(PlusMinusIconMessage message) {
        // Only the two search-fragment message keys are handled, so plus/minus events for other
        // screens are ignored here.
        if (message != null && ("intent.1mxian.searchfragment.button".equals(message.message) || "intent.1mxian.searchfragment.button/IsFisrt".equals(message.message))) {
            mPlusMinusIcon = message.icon;
            if (isAdded()) {
                showPopupWindow(getActivity(), R.id.vs_popup_wait_view);
            }
            // This key only makes initRequestAPI create mCartUpdateAPI; the null check below skips
            // the update if it was not created.
            fetchData(true, "cart_update_api");

            if (mPlusMinusIcon != null && mCartUpdateAPI != null) {
                // The icon's item id picks the goods item and its button state picks the
                // direction; any other state sends nothing.
                mCartUpdateAPI.mGoodId = mPlusMinusIcon.mGoodsItem.id;
                if ("intent.1mxian.plus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    dealPlusOrMinus(true);
                } else if ("intent.1mxian.minus.button.clicked".equals(mPlusMinusIcon.mButtonState)) {
                    dealPlusOrMinus(false);
                }
            }

            // Removing the sticky event keeps the same click from being replayed on a later
            // registration.
            EventBus.getDefault().removeStickyEvent(message);

        }
    }

    private void dealPlusOrMinus(boolean isAdd) {
        // A logged-in user's change goes to the server with trend 1 for plus and 0 for minus, and
        // onHttpSuccess applies the result; otherwise it is saved locally and the popup closes
        // here, since no response will close it.
        if (CartManager.getInstance().isUserLogin()) {
            mCartUpdateAPI.mTrend = isAdd? 1:0;
            mCartUpdateAPI.getCartUpdate();
        } else {
            try {
                if (isAdd) {
                    CartManager.getInstance().saveUnLoginCartData(mPlusMinusIcon.mGoodsItem.id, true, mPlusMinusIcon);
                } else {
                    CartManager.getInstance().saveUnLoginCartData(mPlusMinusIcon.mGoodsItem.id, false, mPlusMinusIcon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hidePopupWindow();
        }
    }

    public void onEventMainThread(List<DeliveryModeTab> event) {
        // The event only triggers the reload: tabs are read again from DataManager, not taken from
        // the event list, then paging is reset and loadTabView lays out the tabs and searches
        // again.
        if (event != null && event.size() > 0) {
            tabs = (List<DeliveryModeTab>) mDataManager.get("delivery_modes");
            mNextPage = 0;
            loadTabView(true);
        }
        // The event is removed even when it is empty, so it is never redelivered.
        EventBus.getDefault().removeStickyEvent(event);
    }


    public void isNeedUpdate() {
        // Redraws the current rows from the adapter's list without fetching; does nothing before
        // the first results arrive.
        if (mSearchResultAdapter != null) {
            mSearchResultAdapter.notifyDataSetChanged();
        }
    }
}
