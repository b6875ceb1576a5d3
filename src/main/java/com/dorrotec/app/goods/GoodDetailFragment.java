/*
 * Shows one product's details in a dialog-style fragment and connects its add/remove control to
 * the shared cart. onCreateView reads the "good_id" argument and builds a request key such as
 * "/v4/goods/42/show". It then starts the fetch and shows a progress dialog until the response
 * arrives. onHttpSuccess parses the reply and fills the banner, title, subtitle, price and share
 * panel, or shows an error view when parsing gives null. Cart changes reach the fragment three
 * ways: cart-sync HTTP replies, local broadcasts that update the badge or show limit dialogs, and
 * sticky EventBus messages that hand over the plus/minus icon or ask to close the popup.
 */
package com.dorrotec.app.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.PlusMinusIconMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.cart.CartDetailActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.fragment.DialogGoodDetailFragment;
import com.dorrotec.app.model.Banner;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.GoodDetail;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.rest.YmxDataService;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.rest.api.GoodDetailAPI;
import com.dorrotec.app.ui.AnimationFrameLayout;
import com.dorrotec.app.ui.DetailCartView;
import com.dorrotec.app.ui.ParabolaView;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.ui.ProgressDialogFragment;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.GlobalLayoutUtils;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 产品详情页面
 */
public class GoodDetailFragment extends DialogGoodDetailFragment implements View.OnClickListener,
        GoodsItemPresenter.OnPlusButtonClickListener, IDetailGoodItemSelect {

    /**
     * Request slot 0 holds the detail key; both fetchDataFromNetwork and onHttpSuccess look it up
     * again through this index.
     */
    private final int mGoodDetailRequestIndex = 0;//请求的key的索引

    @InjectView(R.id.tv_detail_title)
    TextView mTvDetailTitle;
    @InjectView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @InjectView(R.id.tv_good_price)
    TextView mTvGoodPrice;
    @InjectView(R.id.tv_good_price_yuan)
    TextView mTvGoodPriceYuan;

    @InjectView(R.id.sv_good_partner)
    HorizontalScrollView mSvGoodPartner;
    @InjectView(R.id.sv_top)
    HorizontalScrollView mSvTop;
    @InjectView(R.id.ll_partner)
    LinearLayout mLlPartner;
    @InjectView(R.id.ll_top)
    LinearLayout mLlTop;
    @InjectView(R.id.iv_partner_title)
    ImageView mIvPartnerTitle;
    @InjectView(R.id.iv_top_title)
    ImageView mIvTopTitle;

    @InjectView(R.id.ll_banner)
    LinearLayout mLlBanner;
    @InjectView(R.id.iv_showshare)
    ImageView mIvShare;
    @InjectView(R.id.iv_good_detail_back)
    ImageView mIvBack;

    @InjectView(R.id.share_dialog_view)
    ShareGoodView mShareLayout;
    @InjectView(R.id.container_no_data)
    FrameLayout mFrameLayoutNoDataContainer;
    @InjectView(R.id.view_no_data)
    View mViewNoData;

    @InjectView(R.id.rl_bottom_cart)
    DetailCartView mBottomCartView;
    @InjectView(R.id.divider)
    View mDividerView;
    @InjectView(R.id.animation_container)
    FrameLayout mAnimationContainer;

    private GoodDetailAPI mGoodDetailAPI;

    private AnimationFrameLayout mCart;
    private FrameLayout mPlucMinusIconContainer;
    /**
     * Created on the thread that builds the fragment; it is passed to each parabola animation.
     */
    private Handler mHandler = new Handler();
    private LocalBroadcastManager mBroadcastManager;
    private int mTotalSelectNum = 0;
    private ProgressDialogFragment mProgressDialogFragment;
    /**
     * Set from the arguments in onCreateView and used both in the request path and when the detail
     * API is created.
     */
    String mGoodId;

    private YmxDataService mYmxDataService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, the layout's root layout params are not applied; the view is
        // attached by the fragment machinery afterwards.
        View view = inflater.inflate(R.layout.fragment_good_detail_layout, null);
        mDialogView = (ViewGroup) view.findViewById(R.id.wrapper_dialog_view);
        // Must run before initData and any other code below, because those read the injected
        // fields such as mBottomCartView.
        ButterKnife.inject(this, view);
        // The registration is guarded because EventBus rejects a second registration of the same
        // subscriber. It is sticky so that a PlusMinusIconMessage or dismiss string posted before
        // this fragment existed is still delivered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        GoodsItem mGoodItem = null;
        mGoodId = getArguments().getString("good_id");
        // With no id, the method returns before the fetch, the receiver and the plus/minus icon
        // are set up, so the fragment shows a bare layout.
        if (mGoodId == null) {
            UiUtils.showToast(getActivity(), "数据传递失败");
            return view;
        } else {
            mGoodId = String.valueOf(mGoodId);
        }
        // The id must parse as an int here or parseInt throws. If the product is not in the cart
        // map, mGoodItem stays null and the icon is built without an item.
        if (CartManager.getInstance().mIdToGoodsItem.get(Integer.parseInt(mGoodId)) != null) {
            mGoodItem = CartManager.getInstance().mIdToGoodsItem.get(Integer.parseInt(mGoodId));
        }
        mProgressDialogFragment = UiUtils.showProgressDialog(getActivity(), "加载中");

        // initData assigns mPlucMinusIconContainer and mCart, so it has to run before the addView
        // call below and before setonClickListeners.
        initData();
        regAddressChangeFinishBroadcast();

        // The action string given to the icon is the same one the receiver and the EventBus
        // handler match on.
        mPlusMinusIcon = new PlusMinusIcon(SystemFramework.getInstance().getGlobalContext(), mGoodItem, "intent.1mxian.detailfragment.button");
        mPlucMinusIconContainer.addView(mPlusMinusIcon);
        setonClickListeners();
        return view;
    }

    /**
     * 初始化异步数据，底部购物车布局等
     */
    private void initData() {
        mCart = mBottomCartView.getCartViewIcon();
        mPlucMinusIconContainer = mBottomCartView.getPlusMinusContainer();
        mYmxDataService = YmxDataService.getInstance();
        // Example: good_id "42" gives the key "/v4/goods/42/show". onHttpSuccess later matches
        // responses by checking whether the URL contains this key.
        String mGoodDetailRequestKey = "/v4/goods/{id}/show".replace("{id}", mGoodId);
        setRequestKey(mGoodDetailRequestIndex, mGoodDetailRequestKey);//设置请求的key
        fetchData(true, getRequestKeyByIndex(mGoodDetailRequestIndex));
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The icon is re-enabled before the reference is dropped, and the EventBus subscription
        // ends here, while the broadcast receiver stays registered until onDestroy.
        super.onDestroyView();
        if (mLlBanner != null) {
            mLlBanner.removeAllViews();
        }
        if (mPlusMinusIcon != null){
            mPlusMinusIcon.setEnabled(true);
        }
        mPlusMinusIcon = null;
        EventBus.getDefault().unregister(this);
    }

    public void initViewWithData(GoodDetail result) {

        // Runs on both the success path and the failure path, so the loading dialog is always
        // closed once a response arrives.
        UiUtils.dismiss(mProgressDialogFragment);
        mBottomCartView.setVisibility(View.VISIBLE);

        Good mGood = result.good;//商品实体数据
        //bind banner data
        if (result.good.imgUrl.size() == 0) {
            mLlBanner.setVisibility(View.GONE);
        } else {
            addBannerView(mGood.imgUrl);
            mLlBanner.setVisibility(View.VISIBLE);
        }

        //set title
        if (TextUtils.isEmpty(mGood.title)) {
            mTvDetailTitle.setVisibility(View.GONE);
        } else {
            mTvDetailTitle.setText(mGood.title);
            mTvDetailTitle.setVisibility(View.VISIBLE);
        }

        //set unit description and place of origin
        if (TextUtils.isEmpty(mGood.unitDesc) && TextUtils.isEmpty(mGood.productby)) {
            mTvSubTitle.setVisibility(View.GONE);
        } else {
            // The literal text "null" is treated like an empty origin. Example: unitDesc "500g"
            // with productby "山东" shows "500g   产地：山东", while productby "null" shows only "500g".
            if (!TextUtils.isEmpty(mGood.productby) && !"null".equals(mGood.productby)){
                mTvSubTitle.setText(mGood.unitDesc + "   产地：" + mGood.productby);
            }else {
                mTvSubTitle.setText(mGood.unitDesc);
            }
            mTvSubTitle.setVisibility(View.VISIBLE);
        }

        //set price
        if (TextUtils.isEmpty(mGood.unitPrice)) {
            // Only the price text is hidden when the price is empty; the currency label keeps
            // whatever visibility the layout gave it.
            mTvGoodPrice.setVisibility(View.GONE);
        } else {
            mTvGoodPrice.setText(mGood.unitPrice);
            mTvGoodPriceYuan.setVisibility(View.VISIBLE);
            mTvGoodPrice.setVisibility(View.VISIBLE);
        }

        //bind data
        mShareLayout.bind(result.share.title, result.share.shareurl, result.share.iconImgurl, result.share.shareContent);

        //广播判断按钮状态
        CartManager.getInstance().sendQuantityChangeBroadCast();
    }

    public void regAddressChangeFinishBroadcast() {
        // The application context is used so the manager is not tied to this fragment's activity.
        mBroadcastManager = LocalBroadcastManager.getInstance(SystemFramework.getInstance()
                .getGlobalContext());
        // Removing any earlier registration first means a second call to this method does not
        // deliver each broadcast twice.
        mBroadcastManager.unregisterReceiver(mReceiver);
        IntentFilter filterAddressChange = new IntentFilter();
        filterAddressChange.addAction("com.dorrotec.app.address.change.finish");
        filterAddressChange.addAction("intent.1mxian.quantity.change");
        filterAddressChange.addAction("intent.1mxian.detailfragment.button");//加减按钮点击
        mBroadcastManager.registerReceiver(mReceiver, filterAddressChange);
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null && mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dorrotec.app.address.change.finish".equals(intent.getAction())) {
            }
            //更新购物车角标数量
            if ("intent.1mxian.quantity.change".equals(intent.getAction())) {
                // The badge is only updated when the cart view reports it already has a number;
                // the count defaults to 0 if the extra is absent.
                int quantity_change = intent.getExtras().getInt("quantity_change", 0);
                if (!mBottomCartView.isBadgeNumberIsNull()) {
                    mBottomCartView.setBadgeIcon(quantity_change);
                }
            }

            if ("intent.1mxian.detailfragment.button".equals(intent.getAction())) {
                // The "good_id" extra is used as a flag here, not as a product id: 0, or no extra
                // at all, selects the quantity-limit dialog, and any other value selects the
                // minimum-amount dialog with the float price from the intent.
                int isLimit = intent.getExtras().getInt("good_id", 0);
                if (isLimit == 0){//购买数量限制
                    showCountLimitDialog();
                }else {
                    float min_price = intent.getExtras().getFloat("item_gifttype_min_price");
                    showMoneyLimitDialog(min_price);
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_good_detail_back:
                // Guarded so a late click after detaching does not call finish on a null activity.
                if (isAdded())
                getActivity().finish();
                break;

            case R.id.tv_goDetails_view_cart://底部去购物车
                if (isLogin()) {
                    DateUtil.setCityUMeng(null, "new_bottom_cartBtn");
                    //直接跳转
                    startActivity(CartDetailActivity.buildIntent(getActivity()));
                } else {
                    Intent intent = new Intent(getActivity(), UserRegistrationActivity.class);
                    // Request code 24 is matched in onActivityResult, which then opens the cart.
                    startActivityForResult(intent, 24);
                }
                break;

            case R.id.iv_showshare: //分享页面
                //判断是否可见
                if (mShareLayout.getVisibility() == View.GONE) {
                    mShareLayout.openShareViewWithAnim();
                }
                break;

        }
    }

    public void addBannerView(List<String> imgUrlList) {
        Log.e("dorrotec7", "zheli1");

        // Without an attached activity no banner is built, so a response arriving after detach
        // leaves the strip empty.
        if (isAdded()) {

            final BannersView mBannersView = new BannersView(getActivity());
            final List<Banner> bannerList = new ArrayList<>();
            for (String imgUrl : imgUrlList) {
                // Each URL becomes a banner with no second value; the list keeps the order of
                // imgUrlList.
                bannerList.add(new Banner(imgUrl, null));
            }
            // Binding waits until the banner has been laid out, presumably so its measured width
            // exists when the images are sized with the 1.5 ratio set just below.
            GlobalLayoutUtils.runAfterLayout(mBannersView, new Runnable() {
                @Override
                public void run() {
                    mBannersView.bind(bannerList);
                }
            });

            mBannersView.setImageRatio(Float.valueOf("1.5"));
            mLlBanner.addView(mBannersView);
        }

    }

    public void setonClickListeners() {
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mCart.setOnClickListener(this);
    }

    //判断当前是否登录,返回数据token
    public boolean isLogin() {
        //无缓存，说明没有登录
        return DataManager.getInstance().get("ymx_token") != null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cart is opened for request 24 whatever the result code is, including when the user
        // leaves the login screen without logging in.
        if (requestCode == 24)
            startActivity(CartDetailActivity.buildIntent(getActivity()));
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPlusButtonClick(View view, Point point, Bitmap bitmap) {
        // The animated view is drawn from the tapped item's bitmap and moves between the tapped
        // point and the cart icon's location, inside the overlay container.
        ParabolaView mParabolaView = new ParabolaView(getActivity(), bitmap);
        mAnimationContainer.addView(mParabolaView);
        mParabolaView.startAnimation(mHandler, mCart.getCartLocationPoint(), point);
    }

    public void initRequestAPI(String url_Key) {
        // The APIs are created lazily. The detail API is built on every call once mGoodId is
        // known, but the cart-update API only for the "cart_update_api" key.
        if (mGoodDetailAPI == null) {
            mGoodDetailAPI = new GoodDetailAPI(mGoodId, this);
        }
        if (url_Key != null && "cart_update_api".equals(url_Key) && mCartUpdateAPI == null) {
            mCartUpdateAPI = new CartUpdateAPI(this);
        }
    }

    @Override
    public void fetchDataFromNetwork(final String url_Key) {
        // For the cart-update key, only the API object is created here and no request is sent from
        // this method.
        if ("cart_update_api".equals(url_Key)) {
            initRequestAPI(url_Key);
            return;
        }

        initRequestAPI(url_Key);
        // Only the stored detail key triggers a network call; any other key does nothing beyond
        // creating the APIs.
        if (url_Key.equals(getRequestKeyByIndex(mGoodDetailRequestIndex))) {
            mGoodDetailAPI.getGoodDetail();
        }
    }

    @Override
    public void onHttpSuccess(String url, JSONObject json) {

        // The detail check and the cart-sync check are independent, so one reply could match both.
        // In every case the popup is hidden afterwards.
        if (url.contains(getRequestKeyByIndex(mGoodDetailRequestIndex))) {
            GoodDetail mGoodDetailData = mGoodDetailAPI.parseJson(json);
            setGoodDetailData(mGoodDetailData);
        }
        /**请求更新购物车数据**/
        if (mCartUpdateAPI != null && url.contains("/v5/cart/sync")) {
            CartUpdate cartUpdate = mCartUpdateAPI.parseJson(json);
            // Once the shared cart has been updated from the sync reply, the plus/minus buttons
            // are unlocked again.
            CartManager.getInstance().updateCartGoods(cartUpdate, mPlusMinusIcon);
            /*请求成功，重新生效加减数量的按钮*/
            if (mPlusMinusIcon != null){
                mPlusMinusIcon.setButtonCanClick(true);
            }
        }
        hidePopupWindow();
    }

    @Override
    public void OnHttpFailure(String url, String errorMessage, boolean errorFromUs) {
        // On any failed request the loading dialog is closed and the buttons are unlocked, so the
        // user can retry.
        UiUtils.dismiss(mProgressDialogFragment);
        /**请求更新购物车数据**/
        if (mPlusMinusIcon != null) {
            mPlusMinusIcon.setButtonCanClick(true);
        }
        hidePopupWindow();
    }

    public void setGoodDetailData(GoodDetail goodDetailData) {

        // A null parse result switches to the error view. It reuses the shared no-data layout with
        // new text, a white background, its image hidden and the share button hidden.
        if (goodDetailData != null) {
            mFrameLayoutNoDataContainer.setVisibility(View.GONE);
            initViewWithData(goodDetailData);
            mIvShare.setVisibility(View.VISIBLE);
        } else {
            mFrameLayoutNoDataContainer.setVisibility(View.VISIBLE);
            TextView mTextView = (TextView) mViewNoData.findViewById(R.id.tv_noData);
            mTextView.setText("联网获取数据失败，请重试");
            mViewNoData.setBackgroundColor(Color.WHITE);
            mViewNoData.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
            mIvShare.setVisibility(View.GONE);
            UiUtils.dismiss(mProgressDialogFragment);
        }

    }

    public void onEventMainThread(String message){
        // Removing the sticky event keeps it from being delivered again the next time a subscriber
        // registers sticky.
        if (message != null && "event_bus_dissmiss_dialog".equals(message)){
            hidePopupWindow();
            if (mPlusMinusIcon != null) {
                mPlusMinusIcon.setButtonCanClick(true);
            }
            EventBus.getDefault().removeStickyEvent(message);
        }
    }
    public void onEventMainThread(PlusMinusIconMessage message) {

        if (message != null) {
            // The icon is adopted and the sticky event removed only for this fragment's action.
            if ("intent.1mxian.detailfragment.button".equals(message.message)) {
                // The icon carried by the message replaces the one built in onCreateView, and
                // dealPlusMinusProtocol then works on the new one. Messages with other actions are
                // left sticky for the screens they belong to.
                mPlusMinusIcon = message.icon;
                dealPlusMinusProtocol();
                EventBus.getDefault().removeStickyEvent(message);
            }
        }
    }

}
