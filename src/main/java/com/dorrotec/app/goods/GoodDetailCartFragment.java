/*
 * Runs the cart strip at the bottom of the goods detail screen. On view creation it binds its
 * views, subscribes to sticky EventBus events and hands dialogs the host's container. It then
 * registers a local broadcast receiver, builds the plus/minus control for the good, and asks
 * CartManager for a quantity broadcast so the badge fills right away. The receiver updates the
 * badge and shows count or money limit dialogs. Plus/minus EventBus messages go to
 * dealPlusMinusProtocol, and both HTTP callbacks re-enable the buttons and hide the popup. Tapping
 * the cart icon opens the cart, returns to CouDanFragment, or opens registration.
 */
package com.dorrotec.app.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.PlusMinusIconMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.cart.CartDetailActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.CouDanFragment;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.fragment.DialogGoodDetailFragment;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.rest.api.CartUpdateAPI;
import com.dorrotec.app.ui.AnimationFrameLayout;
import com.dorrotec.app.ui.DetailCartView;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.PaoWuXianAnimTool;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class GoodDetailCartFragment extends DialogGoodDetailFragment
    implements View.OnClickListener, GoodsItemPresenter.OnPlusButtonClickListener {

  @InjectView(R.id.product_detail_bottom) DetailCartView mBottomCartView;/*购物车区域*/
  /**
   * Set only when initPlusMinusIcon finds a goods item; it is the end point of the throw animation
   * in onPlusButtonClick and stays null otherwise.
   */
  private AnimationFrameLayout mCart;/*购物车*/
  private FrameLayout mPlucMinusIconContainer;
  @InjectView(R.id.detail_root) RelativeLayout mMainFrame;
  private LocalBroadcastManager mBroadcastManager;
  /**
   * Its pending callbacks and messages are all removed in onDetach.
   */
  private Handler mHandler = new Handler();
  private String mGoodId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_product_detail_new, container, false);
    ButterKnife.inject(this, view);
    // 判断客户端是否登录, 没有登录显示本地购物车信息
    if (!CartManager.getInstance().isUserLogin()) {
      // When no user is logged in, CartManager gets the bottom view's total description view to
      // show the local cart there.
      CartManager.getInstance().setCartQuantityTextView(mBottomCartView.getTotalSimpleDescription());
    }
    if (!EventBus.getDefault().isRegistered(this)) {
      // registerSticky delivers the latest sticky event of each handled type at once, so messages
      // posted before this view existed are still handled; the handlers then remove them so they
      // are not replayed.
      EventBus.getDefault().registerSticky(this);
    }
    // Precondition: the host is a GoodDetailActivity, because the cast fails for any other
    // activity.
    setDialogView(((GoodDetailActivity) getActivity()).mDialogContainer);
    regQuantityChangeBroadcast();
    initPlusMinusIcon();
    // The receiver is registered above before this request, so mReceiver can catch the quantity
    // broadcast it triggers.
    CartManager.getInstance().sendQuantityChangeBroadCast();
    return view;
  }

  public void initPlusMinusIcon() {
    // The id is trimmed and parsed, so "12 " becomes key 12; a non-numeric id falls back to key 0.
    // If the new id is empty, the previous mGoodId is kept.
    String goodId = getArguments().getString("good_id");
    if (!TextUtils.isEmpty(goodId)) {
      mGoodId = goodId.trim();
    }
    GoodsItem gi = null;
    if (!TextUtils.isEmpty(mGoodId)) {
      int goodid = 0;
      try {
        goodid = Integer.parseInt(mGoodId);
      } catch (NumberFormatException e) {
      }
      gi = CartManager.getInstance().mIdToGoodsItem.get(goodid);
    }

    // With no matching entry in mIdToGoodsItem, nothing is built and mCart keeps its previous
    // value.
    if (null != gi) {
      mCart = mBottomCartView.getCartViewIcon();
      if (null != mCart) {
        mCart.setOnClickListener(this);
      }
      if (mBottomCartView != null) {
        mPlucMinusIconContainer = mBottomCartView.getPlusMinusContainer();
        mPlusMinusIcon = new PlusMinusIcon(SystemFramework.getInstance().getGlobalContext(), gi, "intent.1mxian.detailfragment.button");
        mPlusMinusIcon.setOnPlusButtonClickListener(this);
        // Clearing first means repeated calls, such as through GoodDetailFragmentGroup, leave
        // exactly one icon in the container.
        mPlucMinusIconContainer.removeAllViews();
        mPlucMinusIconContainer.addView(mPlusMinusIcon);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (null != mPlusMinusIcon) {
      mPlusMinusIcon.setEnabled(true);
    }
    mPlusMinusIcon = null;
    EventBus.getDefault().unregister(this);
    // Pairs with the registration in regQuantityChangeBroadcast, which runs with each new view.
    if (null != mReceiver && null != mBroadcastManager) {
      mBroadcastManager.unregisterReceiver(mReceiver);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // A second unregister after onDestroyView finds no entry in LocalBroadcastManager and simply
    // returns.
    if (null != mReceiver && null != mBroadcastManager) {
      mBroadcastManager.unregisterReceiver(mReceiver);
    }
  }

  @Override public void onResume() {
    // Refreshes the icon's count on each resume, before the base class resumes.
    if (null != mPlusMinusIcon) {
      mPlusMinusIcon.updatePlusMinusIconCount();
    }
    super.onResume();
  }

  public void regQuantityChangeBroadcast() {
    // Registered against the global application context rather than the activity.
    mBroadcastManager = LocalBroadcastManager.getInstance(SystemFramework.getInstance().getGlobalContext());
    IntentFilter filterAddressChange = new IntentFilter();
    filterAddressChange.addAction("intent.1mxian.quantity.change");
    // A cart change the server refused with a limit: good_id 0 is the count limit, any other the
    // money limit with its item_gifttype_min_price.
    filterAddressChange.addAction("intent.1mxian.detailfragment.button");
    mBroadcastManager.registerReceiver(mReceiver, filterAddressChange);
  }

  /**
   * 初始化 Http请求 API
   *
   * @param requestKeys 请求 Key 值
   */
  public void initRequestAPI(String requestKeys) {
    // 判断请求的类型
    if (requestKeys != null) {
      // 处理请求购物车详情
      if ("cart_update_api".equals(requestKeys) && mCartUpdateAPI == null) {
        // Built only once; later calls with "cart_update_api" keep the same instance, and null or
        // other keys do nothing.
        mCartUpdateAPI = new CartUpdateAPI(this);
      }
    }
  }

  /**
   * Only results whose key contains "/v5/cart/sync" are parsed and applied to CartManager with the
   * current icon, but the popup hides after any success.
   */
  @Override public void onHttpSuccess(String apiResultKey, JSONObject responseJson) {
    if (mCartUpdateAPI != null) {
      CartUpdateAPI restAPI = mCartUpdateAPI;
      if (apiResultKey.contains("/v5/cart/sync")) {
        CartUpdate result = mCartUpdateAPI.parseJson(responseJson);
        CartManager.getInstance().updateCartGoods(result, mPlusMinusIcon);
        if (mPlusMinusIcon != null) {
          mPlusMinusIcon.setButtonCanClick(true);
        }
      }
    }
    hidePopupWindow();
  }

  /**
   * Re-enabling the buttons after a failure lets the user try the change again.
   */
  @Override public void OnHttpFailure(String url, String message, boolean isNet) {
    if (mPlusMinusIcon != null) {
      mPlusMinusIcon.setButtonCanClick(true);
    }
    hidePopupWindow();
  }

  /**
   * Only "cart_update_api" leads to an API being created; any other key is ignored.
   */
  @Override public void fetchDataFromNetwork(String reqKey) {
    // 判断是否购物车列表，初始化请求数据API
    if ("cart_update_api".equals(reqKey)) {
      initRequestAPI(reqKey);
    }
  }

  /**
   * 处理加减号隐藏对话框
   *
   * @param str 控制说明
   */
  public void onEventMainThread(String str) {
    // Only "event_bus_dissmiss_dialog" is acted on; removing the sticky copy stops a later
    // registerSticky from replaying it.
    if (null != str) {
      if ("event_bus_dissmiss_dialog".equals(str)) {
        hidePopupWindow();
        if (null != mPlusMinusIcon) {
          mPlusMinusIcon.setButtonCanClick(true);
        }
        EventBus.getDefault().removeStickyEvent(str);
      }
    }
  }

  /**
   * 处理加减号
   */
  public void onEventMainThread(PlusMinusIconMessage message) {
    // Either of the two message strings is accepted, and the icon carried by the message becomes
    // the current mPlusMinusIcon.
    if (null != message) {
      if ("intent.1mxian.detailfragment.button".equals(message.message) || "intent.1mxian.detailfragment.button/IsFisrt".equals(message.message)) {
        mPlusMinusIcon = message.icon;
        dealPlusMinusProtocol();
        EventBus.getDefault().removeStickyEvent(message);
      }
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cart_iv:
        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_goodDetail_cartBtn");
        // Compared to "1" ignoring case; a missing extra is null and takes the normal cart path.
        String isFromCouDan = this.getActivity().getIntent().getStringExtra("isFromCouDanPage");
        if (isLogin()) {
          if ("1".equalsIgnoreCase(isFromCouDan)) {
            //组团后进入商品详情，点击购物车按钮，只返回CouDanFragment
            this.getActivity().setResult(CouDanFragment.FROM_COU_DAN);
            this.getActivity().finish();
          } else {
            DateUtil.setCityUMeng(null, "new_bottom_cartBtn");
            startActivity(CartDetailActivity.buildIntent(getActivity()));
          }
        } else {
          Intent intent = new Intent(getActivity(), UserRegistrationActivity.class);
          // Request code 24.
          startActivityForResult(intent, 24);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Counts as logged in when DataManager holds any non-null "ymx_token" value, whatever its
   * content.
   */
  public boolean isLogin() {
    DataManager dm = DataManager.getInstance();
    Object token = dm.get("ymx_token");
    if (token == null) {
      return false;
    }
    return true;
  }

  @Override public void onPlusButtonClick(View view, Point point, Bitmap bm) {
    // Animates the bitmap from the tapped view toward the cart icon mCart.
    PaoWuXianAnimTool.startAnim(getActivity(), view, mCart, bm, 100, 600);
  }

  @Override
  public void onDetach() {
    if (mHandler != null) {
      // A null token removes every pending callback and message from this handler.
      mHandler.removeCallbacksAndMessages(null);
    }
    super.onDetach();
  }

  BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      if ("intent.1mxian.quantity.change".equals(intent.getAction())) {
        // A missing "quantity_change" value shows as 0 on the badge.
        int quantity = intent.getExtras().getInt("quantity_change", 0);
        if (mBottomCartView != null) {
          mBottomCartView.setBadgeIcon(quantity);
        }
      }
      if ("intent.1mxian.detailfragment.button".equals(intent.getAction())) {
        if (intent.getIntExtra("good_id", 0) == 0) {
          showCountLimitDialog();
        } else {
          // Without "item_gifttype_min_price" in the intent, 0f is passed to the money dialog.
          showMoneyLimitDialog(intent.getFloatExtra("item_gifttype_min_price", 0));
        }
      }
    }
  };
}
