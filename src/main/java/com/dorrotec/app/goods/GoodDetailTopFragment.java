/*
 * Shows the top of a goods detail screen. It loads one good by the "good_id" argument, fills the
 * header views (title, prices, tags, banner, up to three promotion rows) and drives a single list
 * view whose one CommentAdapter shows either the image-text items or the comments, chosen by
 * mCurrentTab. Each request is named by a key string. fetchDataFromNetwork first builds the
 * matching API object through initRequestAPI and then starts it, and onHttpSuccess routes each
 * response by substrings of its URL. EventBus messages switch tabs or trigger comment publishing
 * and reporting. Comments are paged ten at a time, with the offset taken from each full page.
 */
package com.dorrotec.app.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.CommentMessage;
import com.dorrotec.app.EventBusDomain.CommentReportMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.adapter.CommentAdapter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Banner;
import com.dorrotec.app.model.Comment;
import com.dorrotec.app.model.CommentReportResponse;
import com.dorrotec.app.model.Comments;
import com.dorrotec.app.model.DeliveryModeTab;
import com.dorrotec.app.model.GoodDetail;
import com.dorrotec.app.model.ImageInfo;
import com.dorrotec.app.model.PromotionInfo;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.CommentGetAPI;
import com.dorrotec.app.rest.api.CommentPublishAPI;
import com.dorrotec.app.rest.api.CommentReportAPI;
import com.dorrotec.app.rest.api.GoodDetailAPI;
import com.dorrotec.app.ui.BaseHttpFragment;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.GlobalLayoutUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.util.DensityUtils;
import com.elrilor.sdk.util.DeviceUtils;
import com.elrilor.sdk.widget.ListViewLoadMore.AutoLoadMoreListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodDetailTopFragment extends BaseHttpFragment implements View.OnClickListener, AbsListView.OnScrollListener, AutoLoadMoreListView.OnLoadMoreListener {

    /**
     * Page size for comment requests. A response with exactly this many comments is taken to mean
     * more may follow.
     */
    private final int mSize = 10;
    /**
     * Last first-visible list position saved per tab by onScrollStateChanged. notifyDataSource
     * restores it, treating 0 as nothing saved.
     */
    public int mCommentPosition = 0,mImageTxtPosition=0;
    /**
     * Arrow container created in initViewWithData only when there are three or more promotions. A
     * click disables it, and onResume enables it again.
     */
    private LinearLayout moreView;
    @InjectView(R.id.ll_shangpincu_tag)
    LinearLayout ll_cu_xiao;//促销信息
    @InjectView(R.id.rl_shangpincu_tag)
    RelativeLayout rl_cu_xiao;
    @InjectView(R.id.divider_view)
    View divider_view;
    @InjectView(R.id.tv_good_detail_title)
    TextView mTvDetailTitle;
    @InjectView(R.id.tv_good_detail_sub_title)
    TextView mTvSubTitle;
    @InjectView(R.id.tv_good_detail_price)
    TextView mTvGoodPrice;
    @InjectView(R.id.tv_good_detail_price_dec)
    TextView mTvGoodPriceDec;
    @InjectView(R.id.tv_available)
    TextView mAvailableText;
    @InjectView(R.id.tv_good_detail_old_price)
    TextView mOldPriceText;
    @InjectView(R.id.good_detail_banner_view)
    LinearLayout mLlBanner;
    @InjectView(R.id.iv_good_detail_promote_icon)
    ImageView mPromoteIcon;
    @InjectView(R.id.tv_goods_level)
    TextView mGoodLevel;
    @InjectView(R.id.tv_goods_weight)
    TextView mGoodWeight;
    @InjectView(R.id.tv_goods_product_by)
    TextView mGoodProductBy;
    @InjectView(R.id.rl_goods_detail_left)
    RelativeLayout rlLeft;
    @InjectView(R.id.rl_goods_detail_center)
    RelativeLayout rlCenter;
    @InjectView(R.id.rl_goods_detail_right)
    RelativeLayout rlRight;
    /**
     * Image-text items for the image tab. They are replaced by the good's mImageInfos once details
     * arrive, and the adapter receives a copy of them through notifyDataSource.
     */
    public List<ImageInfo> mGoodsDetailImageTxtList;
    /**
     * All comments fetched so far, with pages appended in order and a newly published comment
     * inserted at the head.
     */
    public List<Comment> mNormalList;
    int screenWidth;
    RelativeLayout mBackShareContainer;
    ImageView mIvBack;
    ImageView mIvShare;
    public BannersView mBannersView;
    private AutoLoadMoreListView mAutoLoadMoreListView;
    private ShareGoodView mShareLayout;
    private GoodDetailAPI mGoodDetailAPI;
    private YmxDataService mYmxDataService;
    private String mGoodId;
    private CommentAdapter mCommentAdapter;
    private CommentGetAPI mCommentGetAPI;
    private CommentPublishAPI mCommentPublishAPI;
    private CommentReportAPI mCommentReportAPI;
    /**
     * Offset sent with the next comment page request. It starts at "0" and is replaced by the
     * response's latestId only after a full page.
     */
    private String mOffset = "0";
    private View headerView;
    /**
     * Null until a tab is chosen, then "comment_tab" or "image_txt_tab". It decides which list is
     * shown, which scroll position is saved, and whether load-more fetches anything.
     */
    private String mCurrentTab;
    /**
     * 记录上次加载评论返回的数量
     */
    private int mLastCount;
    /**
     * 评论内容
     */
    private String mCommentContent = "";
    /**
     * 口味
     */
    private int mTasteCount;
    /**
     * 新鲜度
     */
    private int mFreshnessCount;
    /**
     * 举报 id
     */
    private String mCommentId = "";
    /**
     * 是否可以评论
     */
    private boolean mIsShowRedPoint = false;

    /**
     * Slot under which the detail request key is stored, so that fetchDataFromNetwork and
     * onHttpSuccess can both recover the same key through getRequestKeyByIndex.
     */
    private final int mGoodDetailRequestIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parent holds the list view and the sticky tab bar, while headerView holds the good's top
        // section. The header becomes the list's first item further down.
        View parent = View.inflate(getContext(), R.layout.fragment_goods_detail, null);
        headerView = View.inflate(getContext(), R.layout.fragment_goods_detail_top, null);
        screenWidth = DeviceUtils.getScreenWidth(getContext());
        initView(parent, headerView);
        initData();
        // The guard avoids registering twice. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        DateUtil.setCityUMeng(null, "new_goodDetail_pv");
        // The header is added before setAdapter, which older Android list views require.
        mAutoLoadMoreListView.addHeaderView(headerView);
        if (getActivity() != null) {
            if (getContext() != null) {
                // The adapter is created with the image-text list, which is still empty at this
                // point. If there is no activity, the adapter stays null and notifyDataSource
                // creates it later.
                mCommentAdapter = new CommentAdapter(getContext(), getActivity(), mGoodsDetailImageTxtList);
            }
        }
        mAutoLoadMoreListView.setAdapter(mCommentAdapter);
        mAutoLoadMoreListView.setOnLoadMoreListener(this);
        mAutoLoadMoreListView.setOnScrollListener(this);

        // getArguments() must be non-null here. When the id is missing and an activity exists, the
        // user sees a toast and no request is made.
        mGoodId = getArguments().getString("good_id");
        if (mGoodId == null && getActivity() != null) {
            UiUtils.showToast(getActivity(), "数据传递失败");
            return parent;
        } else {
            mGoodId = String.valueOf(mGoodId);
        }
        // A blocking dialog covers the detail load. initViewWithData, onHttpSuccess and
        // OnHttpFailure all hide it.
        showDialog("加载中", false);
        initDataWithNetWork();

        return parent;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mNormalList = new ArrayList<Comment>();
        mGoodsDetailImageTxtList = new ArrayList<ImageInfo>();
    }

    private void initDataWithNetWork() {
        mYmxDataService = YmxDataService.getInstance();
        //请求网络数据
        String mGoodDetailRequestKey = "/v4/goods/{id}/show".replace("{id}", mGoodId);
        // The key is built by substituting the id into the path, for example id "123" gives
        // "/v4/goods/123/show". It is stored at index 0 before fetchData is called with it.
        setRequestKey(mGoodDetailRequestIndex, mGoodDetailRequestKey);
        fetchData(true, getRequestKeyByIndex(mGoodDetailRequestIndex));

    }

    /**
     * Removing the banner views drops the BannersView added in addBannerView. Unregistering
     * matches the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLlBanner != null)
            mLlBanner.removeAllViews();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tab bar views from the parent layout. The cursors mark the active tab, mLlBar1 is shown or
     * hidden by onScroll, and the red point depends on mIsShowRedPoint.
     */
    private TextView mImageTxtView1;
    private TextView mCommentView1;
    private View mLeftCursor;
    private View mRightCursor;
    private LinearLayout mLlBar1;
    private TextView mRedPointTextView;

    /**
     * 初始化控件
     *
     * @param headerView
     */
    private void initView(View parentView, View headerView) {
        // Views from the parent layout are looked up by hand. Views inside the header are injected
        // by ButterKnife, so initView must run before anything reads those fields.
        mAutoLoadMoreListView = (AutoLoadMoreListView) parentView.findViewById(R.id.list_view_goods_detail);
        mImageTxtView1 = (TextView) parentView.findViewById(R.id.tv_goods_detail);
        mCommentView1 = (TextView) parentView.findViewById(R.id.tv_goods_comment);
        mLeftCursor = parentView.findViewById(R.id.image_left_cursor);
        mRightCursor = parentView.findViewById(R.id.image_right_cursor);
        mLlBar1 = (LinearLayout) parentView.findViewById(R.id.ll_goods_detail_bar);
        mRedPointTextView = (TextView) parentView.findViewById(R.id.tv_good_detail_red_point);
        mIvBack = (ImageView) parentView.findViewById(R.id.iv_good_detail_back);
        mIvShare = (ImageView) parentView.findViewById(R.id.iv_good_detail_share);
        mBackShareContainer = (RelativeLayout) parentView.findViewById(R.id.layout_goodsDetail_backShare);

        //注解注入View
        ButterKnife.inject(this, headerView);
        //设置点击监听事件
        mImageTxtView1.setOnClickListener(this);
        mCommentView1.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);

    }

    /**
     * 实现加载更多
     */
    @Override
    public void onLoadMore() {
        // Another page is fetched only on the comment tab, with a network, and when the previous
        // page was full. For example, if the last response held 7 comments, nothing is fetched.
        // Every other path calls onLoadMoreComplete so the list leaves its loading state.
        if ("comment_tab".equals(mCurrentTab) && mAutoLoadMoreListView != null) {
            if (checkNetWorkState()) {
                if (mLastCount == mSize) {
                    fetchData(true, "/v5/commodity/{good_id}/comments");
                } else {
                    mAutoLoadMoreListView.onLoadMoreComplete();
                }
            } else {
                mAutoLoadMoreListView.onLoadMoreComplete();
            }
        } else {
            mAutoLoadMoreListView.onLoadMoreComplete();
        }
    }

    /**
     * Builds the API object for a request key just before fetchDataFromNetwork uses it. Any key
     * that is not one of the three comment keys falls through to the detail API.
     */
    public void initRequestAPI(String requestKeys) {
        if (requestKeys != null && "/v5/commodity/{good_id}/comments".equals(requestKeys)) {
            //初始化请求 评论列表的API
            if (!TextUtils.isEmpty(mGoodId)) {
                // This is rebuilt on every page so it carries the current mOffset.
                // Integer.parseInt throws NumberFormatException for a non-numeric good id.
                mCommentGetAPI = new CommentGetAPI(Integer.parseInt(mGoodId), mOffset, mSize, this);
            }
        } else if (requestKeys != null && "/v5/commodity/comment/publish".equals(requestKeys)) {
            //初始化请求 评论发布
            if (!TextUtils.isEmpty(mGoodId)) {
                // Reads the content and scores that onEventMainThread(CommentMessage) stored just
                // before requesting the publish.
                mCommentPublishAPI = new CommentPublishAPI(Integer.parseInt(mGoodId), mCommentContent, mTasteCount, mFreshnessCount, this);
            }
        } else if (requestKeys != null && "/v5/commodity/comment/report".equals(requestKeys)) {
            //初始化请求 评论举报评论
            mCommentReportAPI = new CommentReportAPI(mCommentId,this);
        } else {
            // The detail API is created once and reused for later detail requests.
            if (mGoodDetailAPI == null) {
                // The delivery mode comes from the shared DataManager, and is an empty string when
                // none has been stored.
                DeliveryModeTab deliveryModeTab = (DeliveryModeTab) DataManager.getInstance(). get("delivery_mode");
                String mDeliveryMode = deliveryModeTab == null ? "" : deliveryModeTab.getKey();
                mGoodDetailAPI = new GoodDetailAPI(mGoodId, mDeliveryMode, this);
            }
        }
    }


    /**
     * 网路请求成功的回调
     */
    @Override
    public void onHttpSuccess(String url, JSONObject json) {
        //商品详情
        if (url.contains(getRequestKeyByIndex(mGoodDetailRequestIndex)) && mGoodDetailAPI != null) {
            // The branches below are independent checks on the URL, not exclusive cases. Each one
            // also needs its API object to exist.
            GoodDetail goodDetail = mGoodDetailAPI.parseJson(json);
            if (goodDetail != null) {
                // The rating labels are persisted for later use by the comment UI.
                SharedPreferencesHelper.saveRatingBarText1(goodDetail.tasteDesc);
                SharedPreferencesHelper.saveRatingBarText2(goodDetail.freshnessDesc);
                // canComment from the server decides whether onScroll may show the red point.
                mIsShowRedPoint = goodDetail.canComment;
                setGoodDetailData(goodDetail);
                ///更新一下 小加减号图标的状态
                if(isAdded() && getActivity() instanceof GoodDetailActivity ){
                    // The primary fragment group is told to refresh its cart plus/minus icon, but
                    // only inside a GoodDetailActivity that has such a group.
                    if(((GoodDetailActivity) getActivity()).getPrimaryFragmentGroup() !=null){
                        ((GoodDetailFragmentGroup)((GoodDetailActivity) getActivity()).getPrimaryFragmentGroup()).resetInitDetailCartFragmentPlusMinitIcon();
                    }
                }
            }
        }
        // Matches the comment list URL. mLastCount controls onLoadMore. For example, count 10 with
        // latestId "57" makes the next request use offset "57", while count 4 leaves the offset
        // unchanged and ends paging.
        if (isAdded() && url.contains("comments") && mCommentGetAPI != null) {
            Comments comments = mCommentGetAPI.parseJson(json);
            if (comments != null) {
                mLastCount = comments.count;
                if (comments.count == mSize) {
                    mOffset = comments.latestId;
                }
                if (mNormalList != null) {
                    mNormalList.addAll(comments.comments);
                }

                // Puts the tab bar into its comment state, with the cursor under the right tab, to
                // match the list that is about to be shown.
                if (mImageTxtView1 != null && mCommentView1 != null && isAdded()) {
                    mCommentView1.setTextColor(getResources().getColor(R.color.product_details_content_color));
                    mLeftCursor.setVisibility(View.INVISIBLE);
                    mRightCursor.setVisibility(View.VISIBLE);
                    mImageTxtView1.setTextColor(getResources().getColor(R.color.product_details_content_color));
                }

                if (mCommentAdapter != null) {
                    mCommentAdapter.setCurrentTab(mCurrentTab);
                }
                // Copies the full accumulated list into the adapter, then restores the saved
                // comment scroll position.
                notifyDataSource(mNormalList);

                if (mAutoLoadMoreListView != null) {
                    mAutoLoadMoreListView.onLoadMoreComplete();
                }
            }

        }

        // The published comment goes to the head of the list only while the comment tab is
        // showing. The red point flag is cleared and the toast shown in either case.
        if (url.contains("/v5/commodity/comment/publish") && mCommentPublishAPI != null) {
            Comment comment = mCommentPublishAPI.parseJson(json);
            if (mNormalList != null && mCurrentTab != null) {
                if (mCurrentTab.equals("comment_tab")) {
                    mNormalList.add(0, comment);
                    if (mCommentAdapter != null) {
                        // Turns off commenting in the adapter, since a comment has just been
                        // posted.
                        mCommentAdapter.setCanComment(false);
                        mCommentAdapter.notifyDataSetChanged();
                    }

                    notifyDataSource(mNormalList);
                }
            }
            mIsShowRedPoint = false;
            UiUtils.showToast("评论成功");
        }

        if (url.contains("/v5/commodity/comment/report") && mCommentReportAPI != null) {
            CommentReportResponse mCommentReportResponse = mCommentReportAPI.parseJson(json);
            // A report counts as successful only when the parsed code is 200.
            if (mCommentReportResponse != null && mCommentReportResponse.code == 200) {
                UiUtils.showToast("举报成功");
            }
        }
        // Every success response hides both the blocking dialog and the loading popup, whichever
        // request started them.
        hideDialog();
        hidePopupWindow();
    }


    @Override
    public void OnHttpFailure(String requestKey, String errorMsg, boolean showMessage) {
        // A failure only hides the loading indicators. mOffset, mLastCount and the lists stay
        // unchanged, so the same request can be made again.
        hideDialog();
        hidePopupWindow();
    }

    @Override
    public void fetchDataFromNetwork(String requestKey) {
        // The API object is built first so that the checks below find it. The comment keys are the
        // literal path templates and are matched verbatim, while the good id travels inside the
        // API object.
        initRequestAPI(requestKey);
        if (requestKey.equals(getRequestKeyByIndex(mGoodDetailRequestIndex)) && mGoodDetailAPI != null) {
            mGoodDetailAPI.getGoodDetail();
        }

        if ("/v5/commodity/{good_id}/comments".equals(requestKey)) {
            if (mCommentGetAPI != null) {
                mCommentGetAPI.commentGet();
            }
            if(isAdded()) {
                // The loading popup is shown only while the fragment is attached. It is hidden
                // again in onHttpSuccess or OnHttpFailure.
                showPopupWindow(getActivity(), R.id.loding_data);
            }
        }

        if ("/v5/commodity/comment/publish".equals(requestKey)) {
            if (mCommentPublishAPI != null) {
                mCommentPublishAPI.commentPublish();
            }
            if(isAdded()) {
                showPopupWindow(getActivity(), R.id.loding_data);
            }
        }

        if ("/v5/commodity/comment/report".equals(requestKey)) {
            if (mCommentReportAPI != null) {
                mCommentReportAPI.commentReport();
            }
            if(isAdded()) {
                showPopupWindow(getActivity(), R.id.loding_data);
            }
        }
    }


    /**
     * Fills the views only for non-null details, and reveals the share icon once there is content
     * to share.
     */
    public void setGoodDetailData(GoodDetail goodDetail) {
        if (goodDetail != null) {
            initViewWithData(goodDetail);
            if (mIvShare != null)
                mIvShare.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Every optional field follows the same rule: empty text hides its view (GONE) and non-empty
     * text is set and shown. The good's imgUrl list and the share data must be non-null.
     */
    public void initViewWithData(final GoodDetail goodDetail) {
        hideDialog();
        Good good = goodDetail.good;
        if (TextUtils.isEmpty(good.goodsLevel)) {
            rlLeft.setVisibility(View.GONE);
            mGoodLevel.setVisibility(View.GONE);
        } else {
            rlLeft.setVisibility(View.VISIBLE);
            mGoodLevel.setText(Strings.ToSBC(good.goodsLevel));
            mGoodLevel.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(good.unitDesc)) {
            rlCenter.setVisibility(View.GONE);
            mGoodWeight.setVisibility(View.GONE);
        } else {
            rlCenter.setVisibility(View.VISIBLE);
            mGoodWeight.setText(Strings.ToSBC(good.unitDesc));
            mGoodWeight.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(good.productby)) {
            rlRight.setVisibility(View.GONE);
            mGoodProductBy.setVisibility(View.GONE);
        } else {
            rlRight.setVisibility(View.VISIBLE);
            mGoodProductBy.setText(Strings.ToSBC(good.productby));
            mGoodProductBy.setVisibility(View.VISIBLE);
        }
        // Without images the banner area is hidden. Otherwise a new BannersView is added for these
        // urls.
        if (goodDetail.good.imgUrl.size() == 0) {
            mLlBanner.setVisibility(View.GONE);
        } else {
            addBannerView(good.imgUrl);
            mLlBanner.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(good.title)) {
            mTvDetailTitle.setVisibility(View.GONE);
        } else {
            mTvDetailTitle.setText(Strings.ToSBC(good.title));
            mTvDetailTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(good.subName)) {
            mTvSubTitle.setVisibility(View.GONE);
        } else {
            mTvSubTitle.setText(good.subName);
            mTvSubTitle.setVisibility(View.VISIBLE);
        }
        mOldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (TextUtils.isEmpty(good.unitOldPrice)) {
            mOldPriceText.setVisibility(View.GONE);
        } else {
            // The old price is shown with a "¥" prefix and struck through by the paint flag set
            // above.
            mOldPriceText.setText("¥" + good.unitOldPrice);
            mOldPriceText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(good.stockCount)) {
            mAvailableText.setVisibility(View.GONE);
        } else {
            mAvailableText.setText(good.stockCount);
            mAvailableText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(good.unitPrice)) {
            mTvGoodPrice.setVisibility(View.GONE);
            mTvGoodPriceDec.setVisibility(View.GONE);
        } else {
            // The split result is read at indices 0 and 1 into two separate views, so it must have
            // at least two entries.
            String[] prices = Strings.getPriceSplit(good.unitPrice);
            mTvGoodPrice.setText(prices[0]);
            mTvGoodPriceDec.setText(prices[1]);
            mTvGoodPrice.setVisibility(View.VISIBLE);
            mTvGoodPriceDec.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(good.newPromoteType)) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            mPromoteIcon.setVisibility(View.INVISIBLE);

        } else {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            if (isAdded()) {

                float sizePromotion = getResources().getDimension(R.dimen.promote_icon_size_big);
                // The icon url is requested at the pixel size of the promote_icon_size_big
                // dimension. Loading happens only while the fragment is attached.
                Picasso.with(getActivity()).load(DataManager.getInstance().getImageUrl(good.newPromoteType, (int) sizePromotion)).into(mPromoteIcon);

            }
        }
        divider_view.setVisibility(View.VISIBLE);
        // Density converts dp values to pixels, for example 2dp at density 3.0 gives 6px of
        // padding.
        final ArrayList<PromotionInfo> infos = good.mGoodsItem.promotionInfos;
        float density = getResources().getDisplayMetrics().density;
        if(infos !=null &&  infos.size() > 0 ){
            ll_cu_xiao.setVisibility(View.VISIBLE);

            // 最多显示 3 条促销信息
            for (int i = 0; i < infos.size() && i != 3; i++) {

                // The loop builds at most three rows, since it stops when i reaches 3. For
                // example, 5 promotions give rows 0 to 2 plus the more arrow, while 2 promotions
                // give two rows and no arrow.
                final PromotionInfo info = infos.get(i);
                RelativeLayout rl_row = new RelativeLayout(getContext());
                rl_row.setBackgroundResource(R.drawable.bg_check_box);
                TextView tv_title = new TextView(getContext());
                // The title needs an id so the description can be placed to its right with
                // RIGHT_OF.
                tv_title.setId(R.id.tv_title);
                tv_title.setText(info.title);
                tv_title.setTextColor(getResources().getColor(R.color.promotion_tag_text_color));
                tv_title.setBackgroundResource(R.drawable.promotion_tag_bg);
                tv_title.setTextSize(13);
                tv_title.setPadding((int) (2 * density),(int) (2 * density),(int) (2 * density),(int) (2 * density));
                RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_title.addRule(RelativeLayout.CENTER_VERTICAL);
                TextView tv_desc = new TextView(getContext());
                tv_desc.setText(info.desc);
                tv_desc.setTextColor(0xFF292929);
                tv_desc.setTextSize(13);
                tv_desc.setPadding((int) (7 * density),0,0,0);
                // The description is limited to one line about 15 ems wide and cut with an
                // ellipsis at the end.
                tv_desc.setSingleLine(true);
                tv_desc.setEllipsize(TextUtils.TruncateAt.END);
                tv_desc.setEms(15);
                RelativeLayout.LayoutParams lp_desc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_desc.addRule(RelativeLayout.CENTER_VERTICAL);
                lp_desc.addRule(RelativeLayout.RIGHT_OF,R.id.tv_title);
                rl_row.addView(tv_title,lp_title);
                rl_row.addView(tv_desc,lp_desc);
                // The arrow is added once, on the first row, and only when at least three
                // promotions exist. It goes into rl_cu_xiao, aligned to the right.
                if(i == 0 && infos.size() >=3){
                    ImageView iv_more = new ImageView(getContext());
                    iv_more.setImageResource(R.drawable.arrow_gray_right);
                    moreView = new LinearLayout(getContext());
                    moreView.setPadding((int) (20 * density),0,(int) (20 * density),0);
                    RelativeLayout.LayoutParams lp_more = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp_more.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp_more.setMargins(0,(int) (20 * density),0,0);
                    moreView.setPadding((int) (20 * density),(int) (20 * density),(int) (20 * density),(int) (20 * density));
                    moreView.addView(iv_more);
                    rl_cu_xiao.addView(moreView,lp_more);

                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The arrow is disabled so that repeated taps cannot open several
                            // dialogs. The dialog gets the full promotion list, and the banner's
                            // auto-scroll is stopped while it is open.
                            moreView.setEnabled(false);
                            UiUtils.showEffectDialog(getContext(),0,infos);
                            if(mBannersView!= null && mBannersView.getBannersView()!= null){
                                mBannersView.getBannersView().stopAutoScroll();
                            }

                        }
                    });
                }
                LinearLayout.LayoutParams lp_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                rl_row.setPadding(0,(int) (5 * density),0,(int) (5 * density));
                // A row opens the web view only when its promotion has a url. Rows without one are
                // not clickable.
                if(!Strings.isNullOrEmpty(info.url)){
                    rl_row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent goUrlIntent = new Intent(getContext(),WebViewActivity.class);
                            goUrlIntent.putExtra("extra_url",info.url);
                            startActivity(goUrlIntent);
                        }
                    });
                }

                ll_cu_xiao.addView(rl_row,lp_row);
            }
            // After the rows are laid out, the listener removes itself so that it runs once. It
            // then pushes the activity's comment guide view down by the promotion block's height,
            // for example a height of 180px adds 180 to topMargin, and shows the guide. This
            // relies on the host being a GoodDetailActivity.
            ll_cu_xiao.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ll_cu_xiao.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    View mCommentGuildView = ((GoodDetailActivity) getActivity()).mCommentGuildView;
                    if(mCommentGuildView != null){
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCommentGuildView.getLayoutParams();
                        layoutParams.topMargin += ll_cu_xiao.getHeight();
                        mCommentGuildView.requestLayout();
                        mCommentGuildView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }else{
            // With no promotions, the guide is shown without any offset.
            View mCommentGuildView = ((GoodDetailActivity) getActivity()).mCommentGuildView;
            if(mCommentGuildView != null)
            mCommentGuildView.setVisibility(View.VISIBLE);
        }

        // The field now refers to the good's list, and the adapter receives a copy of it.
        mGoodsDetailImageTxtList = good.mImageInfos;
        notifyDataSource(mGoodsDetailImageTxtList);

        // The server's settings decide whether the adapter offers commenting, what it shows and
        // the label of its button.
        if (mCommentAdapter != null) {
            mCommentAdapter.setCanComment(goodDetail.canComment);
            mCommentAdapter.setCommentShow(goodDetail.commentShow);
            mCommentAdapter.setBtnName(goodDetail.commentBtnName);
        }
        if (isAdded()) {
            if (getActivity() instanceof GoodDetailActivity) {
                // The activity's share view is bound to the good's share title, url, icon and text
                // for later use by the share click.
                mShareLayout = ((GoodDetailActivity) getActivity()).mShareLayout;
                if (mShareLayout != null)
                    mShareLayout.bind(goodDetail.share.title, goodDetail.share.shareurl, goodDetail.share.iconImgurl, goodDetail.share.shareContent);
            }
        }


    }

    /**
     * Does nothing while the fragment is detached. Each banner url becomes a Banner with no second
     * value. bind is deferred until after layout so the view has its size. The banner is 244dp
     * tall and fills the width of mLlBanner.
     */
    public void addBannerView(List<String> imgUrl) {

        if (isAdded()) {
            mBannersView = new BannersView(getActivity());

            final List<Banner> banners = new ArrayList<Banner>();
            for (String s : imgUrl) {
                banners.add(new Banner(s, null));
            }

            GlobalLayoutUtils.runAfterLayout(mBannersView, new Runnable() {
                @Override
                public void run() {
                    mBannersView.bind(banners);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(SystemFramework.getInstance().getGlobalContext(), 244));
            mLlBanner.addView(mBannersView, layoutParams);
        }

    }

    @Override
    public void onResume() {
        // Re-enables the promotion arrow that was disabled when its dialog opened.
        super.onResume();
        if(moreView!= null)
        moreView.setEnabled(true);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Back finishes the activity, and the two tab views switch the list. Share opens the share
        // view only when it is currently GONE, masking the activity first when the host is a
        // GoodDetailActivity.
        switch (v.getId()) {
            case R.id.iv_good_detail_back:
                if (isAdded()) {
                    getActivity().finish();
                }
                break;
            case R.id.tv_goods_detail:
                mCurrentTab = "image_txt_tab";
                if (mImageTxtView1 != null && mCommentView1 != null) {
                    setImageTxtIconShow();
                }
                if (mCommentAdapter != null) {
                    mCommentAdapter.setCurrentTab(mCurrentTab);
                }
                notifyDataSource(mGoodsDetailImageTxtList);
                break;
            case R.id.tv_goods_comment:
                mCurrentTab = "comment_tab";
                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_goodDetail_commentBtn");
                if (mCommentView1 != null && mImageTxtView1 != null) {
                    setCommentIconShow();
                }

                // The first time the comment tab is opened it fetches page one. Later visits reuse
                // the cached comments without another request.
                if (mNormalList.size() == 0) {
                    fetchData(true, "/v5/commodity/{good_id}/comments");
                } else {
                    if (mCommentAdapter != null) {
                        mCommentAdapter.setCurrentTab(mCurrentTab);
                    }
                    notifyDataSource(mNormalList);
                    if (mAutoLoadMoreListView != null) {
                        mAutoLoadMoreListView.onLoadMoreComplete();
                    }
                }
                break;
            case R.id.iv_good_detail_share:
                // If no share view was stored yet, it is taken from the activity.
                if (mShareLayout == null)
                    mShareLayout = getShareGoodView();
                if (mShareLayout != null ) {
                    if(mShareLayout.getVisibility() == View.GONE ){
                        if(isAdded()) {
                            if (getActivity() instanceof GoodDetailActivity)
                                ((GoodDetailActivity) getActivity()).startMasking();
                        }
                        mShareLayout.openShareViewWithAnim();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null list is ignored. When the adapter and its list exist, their contents are replaced and
     * the current tab's saved position is restored. Otherwise a new adapter is built directly on
     * dataSource and set on the list.
     */
    private void notifyDataSource(List dataSource) {
        if (dataSource != null) {
            if (mCommentAdapter != null && mCommentAdapter.mCommentList != null && mAutoLoadMoreListView != null) {
                mCommentAdapter.mCommentList.clear();
                mCommentAdapter.mCommentList.addAll(dataSource);
                mCommentAdapter.notifyDataSetChanged();
                if ("comment_tab".equals(mCurrentTab)) {
                    if (mCommentPosition != 0)   // 跳转到上次滚动的位置
                        mAutoLoadMoreListView.setSelection(mCommentPosition);
                } else {
                    if (mImageTxtPosition != 0)   // 跳转到上次滚动的位置
                        mAutoLoadMoreListView.setSelection(mImageTxtPosition);
                }
            } else {
                if (getActivity() != null) {
                    mCommentAdapter = new CommentAdapter(getContext(), getActivity(), dataSource);
                }
                if (mAutoLoadMoreListView != null) {
                    mAutoLoadMoreListView.setAdapter(mCommentAdapter);
                }
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Positions are saved only once scrolling stops, under whichever tab is current. A null
        // tab counts as the image tab.
        if (i == SCROLL_STATE_IDLE) {
            if("comment_tab".equals(mCurrentTab)) {
                mCommentPosition = absListView.getFirstVisiblePosition();
            } else {
                mImageTxtPosition = absListView.getFirstVisiblePosition();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Position 0 is the header. When any later item is first, the sticky tab bar appears, and
        // the red point appears too if commenting is allowed. For example, firstVisibleItem 2
        // shows the bar.
        if (mLlBar1 != null) {
            if (i != 0) {
                mLlBar1.setVisibility(View.VISIBLE);
                if (mIsShowRedPoint && mRedPointTextView != null) {
                    mRedPointTextView.setVisibility(View.VISIBLE);
                }
            } else {
                mLlBar1.setVisibility(View.GONE);
                if (mRedPointTextView != null) {
                    mRedPointTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the cached share view, otherwise the activity's, or null when the fragment is
     * detached or the host is not a GoodDetailActivity.
     */
    public ShareGoodView getShareGoodView() {
        if (mShareLayout != null)
            return mShareLayout;
        else if (isAdded()) {
            if(getActivity() instanceof GoodDetailActivity){
                return ((GoodDetailActivity) getActivity()).mShareLayout;
            }
            return null;

        }else
            return null;
    }

    /**
     * Handles string events from EventBus on the main thread: switching to the comment or image
     * tab, requesting a report with the stored mCommentId, or hiding the loading indicators. Any
     * other string is ignored.
     */
    public void onEventMainThread(String event) {
        if (event != null && "event_bus_goods_detail_comment".equals(event)) {
            mCurrentTab = "comment_tab";
            // Matches the tab click: fetch the first comment page when none are cached, otherwise
            // show the cached ones.
            if(mNormalList.size() == 0 ){
                fetchData(true, "/v5/commodity/{good_id}/comments");
            }else{
                if (mCommentAdapter != null) {
                    mCommentAdapter.setCurrentTab(mCurrentTab);
                }
                notifyDataSource(mNormalList);
            }
            if (mImageTxtView1 != null && mCommentView1 != null) {
                setCommentIconShow();
            }
        }else if (event != null && "event_bus_goods_detail_image".equals(event)) {
            mCurrentTab = "image_txt_tab";
            if (mImageTxtView1 != null && mCommentView1 != null) {
                setImageTxtIconShow();
            }
            if (mCommentAdapter != null) {
                mCommentAdapter.setCurrentTab(mCurrentTab);
            }
            notifyDataSource(mGoodsDetailImageTxtList);
        }else if(event != null && "event_bus_comment_report".equals(event)){
            fetchData(true, "/v5/commodity/comment/report");
        }else if(event != null && "event_bus_dissmiss_dialog".equals(event)){
            hideDialog();
            hidePopupWindow();
        }
    }

    /**
     * Marks the comment tab as active by giving it the ym_background color and moving the cursor
     * to the right. Both tab texts keep the same color.
     */
    private void setCommentIconShow() {
        mCommentView1.setTextColor(getResources().getColor(R.color.product_details_content_color));

        mImageTxtView1.setBackgroundColor(getResources().getColor(R.color.white));
        mCommentView1.setBackgroundColor(getResources().getColor(R.color.ym_background));
        mImageTxtView1.setTextColor(getResources().getColor(R.color.product_details_content_color));
        mLeftCursor.setVisibility(View.INVISIBLE);
        mRightCursor.setVisibility(View.VISIBLE);
    }

    /**
     * This is the mirror of setCommentIconShow, with the background and cursor on the image-text
     * tab.
     */
    private void setImageTxtIconShow() {
        mImageTxtView1.setTextColor(getResources().getColor(R.color.product_details_content_color));
        mCommentView1.setBackgroundColor(getResources().getColor(R.color.white));
        mImageTxtView1.setBackgroundColor(getResources().getColor(R.color.ym_background));
        mCommentView1.setTextColor(getResources().getColor(R.color.product_details_content_color));
        mLeftCursor.setVisibility(View.VISIBLE);
        mRightCursor.setVisibility(View.INVISIBLE);
    }

    /**
     * The fields must be stored before fetchData, because initRequestAPI reads them when it builds
     * the publish API.
     */
    public void onEventMainThread(CommentMessage commentMessage) {
        if (commentMessage != null) {
            mCommentContent = commentMessage.comment;
            mTasteCount = commentMessage.taste;
            mFreshnessCount = commentMessage.freshness;
            fetchData(true, "/v5/commodity/comment/publish");
        }
    }

    /**
     * Stores the id of the comment being reported, which initRequestAPI passes to
     * CommentReportAPI, then starts the report request.
     */
    public void onEventMainThread(CommentReportMessage commentReportMessage) {
        if (commentReportMessage != null) {
            mCommentId = commentReportMessage.commentId;
            fetchData(true, "/v5/commodity/comment/report");
        }
    }
}
