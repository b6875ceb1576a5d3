/*
 * A fragment that first shows search history and hot tips, then on startSearch swaps to a goods
 * list for the batch and group read from the activity intent, with a cart bar that slides in
 * underneath. Requests are named by string keys ("/v5/search/page", "/v5/make_order",
 * "cart_update_api"); fetchDataFromNetwork routes a key to initRequestAPI, which builds the
 * matching API object, and replies come back to onHttpSuccess or OnHttpFailure, which branch on
 * the same key. Cart plus/minus taps arrive as sticky EventBus messages that store the tapped icon
 * in mPlusMinusIcon. Both reply handlers later re-enable that icon's button.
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
import com.dorrotec.app.adapter.CouDanResultAdapter;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.HotTips;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.rest.api.CouDanKeyAPI;
import com.dorrotec.app.rest.api.HotTipsAPI;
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

public class CouDanFragment extends BaseHttpFragment implements View.OnClickListener, GoodsItemPresenter.OnPlusButtonClickListener, AutoLoadMoreListView.OnLoadMoreListener {

    @InjectView(R.id.search_tips_history_container)
    RelativeLayout mSearchTipsHistoryContainer;

    @InjectView(R.id.search_content_container)
    LinearLayout mSearchContentContainer;

    @InjectView(R.id.search_tips_container)
    RelativeLayout mSearchTipsContainer;

    @InjectView(R.id.search_history_container)
    LinearLayout mSearchHistoryContainer;

    @InjectView(R.id.clear_history_tv)
    TextView mClearSearchHistoryTv;

    @InjectView(R.id.flow_layout_container)
    FlowLayout mFlowLayoutContainer;

    @InjectView(R.id.search_history_title)
    TextView mSearchHistoryTitle;

    @InjectView(R.id.auto_load_more_list_view)
    AutoLoadMoreListView mAutoLoadMoreListView;

    @InjectView(R.id.cart_detail_view)
    ImageView mCartDetailView;

    @InjectView(R.id.cart_detail_content)
    public TextView mCartDetailContent;

    @InjectView(R.id.cart_view)
    FrameLayout mCartView;

    @InjectView(R.id.detail_cart_hide)
    ImageView mDetailCartHide;

    @InjectView(R.id.hot_tips_title)
    TextView mHotTipsTitle;

    @InjectView(R.id.ll_no_data)
    LinearLayout mLlNoData;

    private HotTipsAPI mHotTipsAPI;
    private CouDanKeyAPI couDanAPI;
    private CartUpdateAPI mCartUpdateAPI;
    /**
     * Icon from the most recent plus/minus message; read when the cart reply or failure arrives,
     * so a newer tap replaces the one whose button gets re-enabled.
     */
    private PlusMinusIcon mPlusMinusIcon;
    /**
     * An empty key means startSearch shows no loading dialog and initRequestAPI sends no goods
     * request.
     */
    private String mSearchKey = "";
    /**
     * Only used to delay the cart-bar slide-in so the bar has a measured height first.
     */
    private Handler mHandler = new Handler();
    /**
     * Read by notifyDataSet to pick footer visibility and by onLoadMore to decide whether another
     * goods request is sent.
     */
    private boolean mIsMore = false;

    private View mFooterView;
    /**
     * Set back to 0 on every startSearch.
     */
    private int mNextPage = 0;
    /**
     * Lets the first successful cart sync close the soft keyboard, and no later one.
     */
    private boolean mIsFirstAdd = true;
    /**
     * Rows of goods shown by the adapter; each reply's rows are appended, and a fresh list is
     * created in initView.
     */
    private List<SortGoodsItem> mSortGoodsItems;
    private CouDanResultAdapter mCouDanResultAdapter;
    /**
     * Inflated lazily by initWithoutView and removed as a list header in startSearch and
     * initWithoutView(false).
     */
    private View mHeaderWithoutView;
    public static int FROM_COU_DAN = 1001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Counts an analytics event every time the view is built, including rebuilds after
        // onDestroyView.
        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_addOn_pv");
        View v = inflater.inflate(R.layout.fragment_coudan, null);
        ButterKnife.inject(this, v);

        // The static flag makes the hot-tips request go out once while it stays false, even if
        // this view is rebuilt; later builds rely on the cached tips that initView reads.
        if (YMXMainActivity.IS_FIRST_GET_HOT_TIPS) {
            fetchData(true, "/v5/search/page");
            YMXMainActivity.IS_FIRST_GET_HOT_TIPS = false;
        }
        initView();
        initSearchHistoryView();
        // registerSticky also delivers sticky events posted earlier, so a pending cart or refresh
        // message is handled right after the view exists; the guard avoids registering twice,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        return v;
    }

    public void initView() {

        // A new list per view build, so rows from an earlier view are not carried over.
        mSortGoodsItems = new ArrayList<SortGoodsItem>();


        mAutoLoadMoreListView.setOnLoadMoreListener(this);

        mClearSearchHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving an empty list wipes the stored history; rebuilding afterwards takes the
                // empty branch and hides the history title, list and clear button.
                ArrayList<String> searchHistoryList = new ArrayList<String>();
                //清空搜索历史记住本次要清空的数据
                SharedPreferencesHelper.saveSearchHistory(searchHistoryList);
                initSearchHistoryView();
            }
        });

        mCartDetailView.setOnClickListener(this);

        // Shows cached hot tips straight away; a later hot-tips reply redraws them through the
        // same method.
        List<String> hotTips = SharedPreferencesHelper.getHotTips();
        if (hotTips != null) {
            initHotTipsView(hotTips);
        }
        // Inflated hidden and disabled here; it joins the list only through addFooterView.
        mFooterView = View.inflate(getActivity(), R.layout.footer_search_item, null);
        mFooterView.setVisibility(View.GONE);
        mFooterView.setEnabled(false);
        //设置购物车显示的数量
        CartManager.getInstance().setCartQuantityTextView(mCartDetailContent);
        mFlowLayoutContainer.setVisibility(View.GONE);

    }


    /**
     * Keeps the list's own load-more footer last: it is removed, this fragment's footer is added,
     * then it is added back, e.g. footers [loadMore] become [mFooterView, loadMore]. Returns early
     * when the list or its load-more footer is missing.
     */
    private void addFooterView() {

        if (mAutoLoadMoreListView == null) return;
        if (mAutoLoadMoreListView.getLoadMoreFooterView() == null) return;
        View fv = mAutoLoadMoreListView.getLoadMoreFooterView();
        if (fv != null) {
            mAutoLoadMoreListView.removeFooterView(fv);
        }

        if (mFooterView != null) {
            mAutoLoadMoreListView.addFooterView(mFooterView);
        }

        if (fv != null) {
            mAutoLoadMoreListView.addFooterView(fv);
        }
    }

    private void removeFooterView() {

        if (mFooterView != null) {
            mAutoLoadMoreListView.removeFooterView(mFooterView);
        }


    }

    public void initSearchHistoryView() {
        // Returns before injection or after reset, when these fields are null.
        if (mSearchHistoryContainer == null || mClearSearchHistoryTv == null || mSearchHistoryTitle == null) {
            return;
        }
        mSearchHistoryContainer.removeAllViews();

        final ArrayList<String> searchHistoryList = SharedPreferencesHelper.getSearchHistory();
        // Both a null and an empty stored list hide all three history widgets.
        if (searchHistoryList == null || searchHistoryList.size() < 1) {
            mSearchHistoryContainer.setVisibility(View.GONE);
            mClearSearchHistoryTv.setVisibility(View.GONE);
            mSearchHistoryTitle.setVisibility(View.GONE);

        } else {
            mSearchHistoryContainer.setVisibility(View.VISIBLE);

            for (final String items : searchHistoryList) {

                // Detached fragments have no activity to inflate with, so entries are skipped.
                if (!isAdded()) continue;

                if (TextUtils.isEmpty(items)) continue;

                // The whole item layout is inflated, but only its tips_container is kept; it must
                // be detached from its inflated parent before addView, since Android refuses to
                // add a view that already has a parent.
                View it = View.inflate(getActivity(), R.layout.search_tips_history_item, null);
                RelativeLayout tipsItem = (RelativeLayout) it.findViewById(R.id.tips_container);
                TextView text = (TextView) it.findViewById(R.id.text);
                text.setText(items);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!isAdded()) return;

                        // Tapping a history entry fills the search box and updates the history
                        // list, but only when the host is CouDanActivity.
                        if (getActivity() instanceof CouDanActivity) {
                            ((CouDanActivity) getActivity()).setSearchViewText(items);
                            ((CouDanActivity) getActivity()).notifyHistoryList(items);
                        }
                    }
                });
                ((RelativeLayout) tipsItem.getParent()).removeView(tipsItem);
                mSearchHistoryContainer.addView(tipsItem);
            }
            mClearSearchHistoryTv.setVisibility(View.VISIBLE);
            mSearchHistoryTitle.setVisibility(View.VISIBLE);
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

        // The header is inflated only while attached, so it can still be null afterwards.
        if (mHeaderWithoutView == null && isAdded()) {
            mHeaderWithoutView = View.inflate(getActivity(), R.layout.empty_gridview_without, null);
        }

        // true shows the no-data layout and hides both the list and the cart bar; false only takes
        // the header view off the list.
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

        // Cart text can change on other screens, so it is refreshed whenever this fragment becomes
        // visible.
        updateCartDetailText();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registerSticky in onCreateView so events stop reaching a fragment without
        // views.
        EventBus.getDefault().unregister(this);
        // Nulls the bound views; methods that null-check them, such as initSearchHistoryView, then
        // return early.
        ButterKnife.reset(this);
    }

    private void updateCartDetailText() {

        if (!isAdded()) return;
        // Cart text is only refreshed for logged-in users.
        if (CartManager.getInstance().isUserLogin()) {

            UiUtils.updateCartDescription(getActivity(), Constants.PageType.SEARCH);
        }
    }

    /**
     * Order matters: the extra footer is detached, the host is flagged, the keyboard is closed,
     * the history/tips panel is swapped for results, the cart bar starts sliding, then key,
     * adapter rows, header and page are reset before the goods request is made.
     */
    public void startSearch(String searchKey) {

        removeFooterView();
        if (isAdded() && getActivity() instanceof CouDanActivity) {


            ((CouDanActivity) getActivity()).mIsStartSearch = true;
        }
        UiUtils.closeSoftKeyBoard(getActivity());
        mSearchTipsHistoryContainer.setVisibility(View.GONE);
        mSearchContentContainer.setVisibility(View.VISIBLE);
        mAutoLoadMoreListView.setVisibility(View.VISIBLE);

        showCartViewByAnimation();

        mSearchKey = searchKey;
        if (mCouDanResultAdapter != null) {
            mCouDanResultAdapter.clearList();
        }
        if (mAutoLoadMoreListView != null && mHeaderWithoutView != null) {
            mAutoLoadMoreListView.removeHeaderView(mHeaderWithoutView);
        }
        mNextPage = 0;
        if (!TextUtils.isEmpty(mSearchKey)) {
            // The dialog only appears when initRequestAPI will actually send a goods request; with
            // an empty key none is sent.
            showDialog("加载中", false);
        }
        fetchData(true, "/v5/make_order");

        CartManager.getInstance().setCartPriceData(mCartDetailContent);

    }

    private void showCartViewByAnimation() {
        // Zero alpha with VISIBLE lets the bar be laid out and measured without being seen before
        // the slide starts.
        mCartView.setAlpha(0);
        mCartView.setVisibility(View.VISIBLE);
        // The 10 ms delay gives layout time to measure, so translateY starts one bar height below
        // its resting place, e.g. height 120 slides from 120 to 0 over 400 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animator animator = animatorUtils.translateY(mCartView, mCartView.getMeasuredHeight(), 0, 400, new LinearInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Alpha returns to 1 only once the slide starts, so the bar is first seen
                        // at its lowered start position.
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

    /**
     * Builds the API object for a request key and, for the hot-tips and goods keys, sends the call
     * at once; the cart key only creates the reusable cart API, whose request dealPlusOrMinus
     * sends later.
     */
    public void initRequestAPI(String key) {

        if ("/v5/search/page".equals(key)) {
            mHotTipsAPI = new HotTipsAPI(this);
            mHotTipsAPI.getHotTips();
        } else if ("/v5/make_order".equals(key)) {
            couDanAPI = new CouDanKeyAPI(this);
            if (!TextUtils.isEmpty(mSearchKey)) {
                // Batch and group come from the host activity's intent extras "pici" and
                // "group_id"; either can be null if the extra is absent.
                Intent intent = getActivity().getIntent();
                String pici = intent.getStringExtra("pici");
                String group_id = intent.getStringExtra("group_id");
                couDanAPI.getCouDanData(pici, group_id);
            }
        } else if (key != null && "cart_update_api".equals(key)) {
            if (mCartUpdateAPI == null) {
                mCartUpdateAPI = new CartUpdateAPI(this);
            }
        }
    }


    /**
     * Branches with contains on the request key, so a key merely containing one of these paths is
     * routed the same way.
     */
    @Override
    public void onHttpSuccess(String requestKey, JSONObject responseJson) {
        if (requestKey.contains("/v5/search/page")) {
            HotTips hotTips = mHotTipsAPI.parseJson(responseJson);
            // hotTips is cast to ArrayList for saving, hence the instanceof check first.
            if (hotTips != null && hotTips.hotTips != null && hotTips.hotTips instanceof ArrayList) {
                ArrayList<String> hotTipsList = (ArrayList<String>) (hotTips.hotTips);
                SharedPreferencesHelper.saveHotTips(hotTipsList);
                initHotTipsView(hotTips.hotTips);
            }
        } else if (requestKey.contains("/v5/make_order")) {
            List<GoodsItem> result = couDanAPI.parseJson(responseJson);
            if (result != null) {
                // An empty page changes no rows, but cart text is still refreshed and the dialog
                // hidden.
                if (result.size() > 0) {
                    initWithoutView(false);
                    if (couDanAPI == null) {
                        couDanAPI = new CouDanKeyAPI(this);
                    }
                    // Packs the goods into rows with a left and a right item, the shape the
                    // adapter and notifyDataSet read.
                    List<SortGoodsItem> sortGoodsItem = couDanAPI.translateArray(result);
                    if (mSortGoodsItems != null) {
                        mSortGoodsItems.addAll(sortGoodsItem);
                    }
                    notifyDataSet();
                }

                updateCartDetailText();
                hideDialog();
            }
        } else if (mCartUpdateAPI != null) {
            if (requestKey.contains("/v5/cart/sync")) {
                CartUpdate cartUpdate = mCartUpdateAPI.parseJson(responseJson);
                CartManager.getInstance().updateCartGoods(cartUpdate, mPlusMinusIcon);

            }

            if (mPlusMinusIcon != null) {
                mPlusMinusIcon.setButtonCanClick(true);
            }

            updateCartDetailText();

            if (mIsFirstAdd && isAdded()) {

                UiUtils.closeSoftKeyBoard(getActivity());
                mIsFirstAdd = false;
            }
        }
        // Runs for every reply, so the loading dialog and cart popup close even when a branch
        // above did nothing.
        hidePopupWindow();
        hideDialog();


    }

    @Override
    public void getRawResponse(String requestKey, Response response) {
        super.getRawResponse(requestKey, response);
        // After the base handling, the raw response is also passed to ServiceUtils.setTime.
        ServiceUtils.setTime(response);
    }

    private void notifyDataSet() {
        // When more pages are expected the extra footer is hidden; otherwise it is attached ahead
        // of the load-more footer and shown.
        if (mIsMore) {
            hideFooterView();

        } else {
            addFooterView();
            showFooterView();
        }

        // Rows are flattened back into single goods for the service filter, e.g. two rows where
        // the second has no right item give three goods.
        if (mSortGoodsItems != null && mSortGoodsItems.size() > 0) {
            List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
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


        // The adapter is created once, on the first reply that arrives while attached; later
        // replies hand it the grown list.
        if (mCouDanResultAdapter == null) {
            if (isAdded() && mAutoLoadMoreListView != null) {
                mCouDanResultAdapter = new CouDanResultAdapter(getActivity(), mSortGoodsItems, this);
                mAutoLoadMoreListView.setAdapter(mCouDanResultAdapter);
            }
        } else {
            mCouDanResultAdapter.setList(mSortGoodsItems);
        }

        if (mCouDanResultAdapter != null) {
            mCouDanResultAdapter.setIsFromCouDanPage(true);
        }

        if (mAutoLoadMoreListView != null) {
            // Ends the list's loading state whether or not rows were added.
            mAutoLoadMoreListView.onLoadMoreComplete();
        }
    }

    @Override
    public void OnHttpFailure(String requestKey, String erroMessage, boolean isFromHandler) {
        // A failed request must not leave the plus/minus button disabled or the popup and dialog
        // open.
        if (mPlusMinusIcon != null) {
            mPlusMinusIcon.setButtonCanClick(true);
        }
        hidePopupWindow();
        hideDialog();


    }

    @Override
    public void fetchDataFromNetwork(String requestKey) {
        initRequestAPI(requestKey);
    }

    private void initHotTipsView(List<String> list) {
        // Needs the activity as context, so it does nothing while detached.
        if (!isAdded()) return;

        if (mFlowLayoutContainer != null) {
            mFlowLayoutContainer.removeAllViews();
            mFlowLayoutContainer.initChild(getActivity(), list);

        }
    }

    @Override
    public void onPlusButtonClick(View view, Point startPoint, Bitmap bitmap) {
        // Plays a 600 ms flight of the goods bitmap from the tapped view to the hidden cart icon,
        // then pulses that icon with a scale animation.
        PaoWuXianAnimTool.startAnim(getActivity(), view, mDetailCartHide, bitmap, 600, new PaoWuXianAnimator.onPaoWuXianEndListener() {
            @Override
            public void onEnd() {

                UiUtils.showScaleAnimation(mDetailCartHide);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The list's loading state is ended at once when offline or when no more pages are
        // expected; otherwise the goods request is sent again.
        if (checkNetWorkState()) {
            if (mIsMore) {
                fetchData(true, "/v5/make_order");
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
            case R.id.cart_detail_view:
                // userLogin returns true only after it has opened registration, so this branch
                // runs for users who hold a token.
                if (!userLogin() && isAdded()) {

                    MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_search_cartBtn");
                    // Inside CouDanActivity the button closes it; elsewhere it logs two analytics
                    // events and opens the cart detail screen.
                    if (getActivity() instanceof CouDanActivity) {
                        getActivity().finish();
                    } else {
                        DateUtil.setCityUMeng(null, "new_bottom_cartBtn");
                        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_addOn_cartBtn");
                        startActivity(CartDetailActivity.buildIntent(getActivity()));
                    }

                }
                break;
            default:
                break;
        }
    }


    private boolean userLogin() {
        // True only when no "ymx_token" is stored and the fragment is attached; then registration
        // is started for a result with request code 33.
        boolean result = DataManager.getInstance().get("ymx_token") == null && isAdded();
        if (result) {
            Intent intent = new Intent(getActivity(), UserRegistrationActivity.class);
            getActivity().startActivityForResult(intent, 33);
        }

        return result;
    }


    public void onEventMainThread(String event) {
        if (event == null) return;
        // The refresh event redraws rows and cart text only if the adapter exists, but is removed
        // as sticky either way, so it is not delivered again on the next registration.
        if ("event_bus_home_fragment_refresh".equals(event)) {
            if (mCouDanResultAdapter != null) {
                mCouDanResultAdapter.notifyDataSetChanged();
                updateCartDetailText();
            }

            EventBus.getDefault().removeStickyEvent(event);
        } else if ("event_bus_dissmiss_dialog".equals(event)) {
            hidePopupWindow();
            if (mPlusMinusIcon != null) {
                mPlusMinusIcon.setButtonCanClick(true);
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    public void onEventMainThread(PlusMinusIconMessage message) {
        // Only the two message strings for this fragment are handled; other messages stay sticky.
        if (message != null && ("intent.1mxian.coudanfragment.button".equals(message.message) ||
                "intent.1mxian.coudanfragment.button/IsFisrt".equals(message.message))) {
            mPlusMinusIcon = message.icon;
            if (isAdded()) {
                showPopupWindow(getActivity(), R.id.pop_anchorView);
            }

            // Asks for the cart API to be set up; if mCartUpdateAPI is still null afterwards, no
            // cart request is sent.
            fetchData(true, "cart_update_api");

            if (mPlusMinusIcon != null && mCartUpdateAPI != null) {

                // The goods id is set before dealPlusOrMinus, which sends the request that reads
                // it.
                mCartUpdateAPI.mGoodId = mPlusMinusIcon.mGoodsItem.id;

                // A button state matching neither string sends no change, though the popup was
                // already shown.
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
     * Logged-in users sync with the server, trend 1 for plus and 0 for minus, and the popup closes
     * when the sync reply or failure arrives; otherwise the change is stored locally and the popup
     * closes straight away, even if saving throws JSONException.
     */
    private void dealPlusOrMinus(boolean isAdd) {
        if (CartManager.getInstance().isUserLogin()) {


            //如果已经登录，需要同步购物车
            mCartUpdateAPI.mTrend = isAdd ? 1 : 0;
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

    public void onEventMainThread(ShowAdSelectChange event) {
        // Reruns the current search from page 0 with the same key, then drops the sticky event.
        startSearch(mSearchKey);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Redraws rows from the adapter's current data without requesting anything.
     */
    public void isNeedUpdate() {
        if (mCouDanResultAdapter != null) {
            mCouDanResultAdapter.notifyDataSetChanged();
        }
    }
}
