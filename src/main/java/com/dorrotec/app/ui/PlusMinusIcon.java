/*
 * Shows a quantity stepper for one goods item: a count label, plus and minus icons and a bar
 * button, plus optional price rows, buy layouts and a popup layout handed in by the host screen.
 * The count comes from CartManager's cart map, or from an offline map read from shared preferences
 * when the user is not logged in, and setQuantity turns that number into visibility, icons, fades
 * and the canBuy flag. Taps never change the count here; they post a PlusMinusIconMessage on
 * EventBus, and the display changes when updateQutity or setQuantity is called later.
 * mCurrentButtonState, fixed by the constructor, picks which screen's animation, analytics event,
 * login check and layout rules apply.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.PlusMinusIconMessage;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.animator.animatorUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Inflates its layout into itself, so every stepper view is a child of this FrameLayout.
 */
public class PlusMinusIcon extends FrameLayout {

    /**
     * Screen state string given to the constructor; the click handlers, setQuantity, refreshData
     * and the analytics helpers all branch on it, and it travels inside each posted
     * PlusMinusIconMessage, with "/Login" appended by checkHasToken.
     */
    public String mCurrentButtonState = "";

    @InjectView(R.id.quantity)
    public TextView mQuantityText;

    /**
     * Quantity last applied by setQuantity, after any offline-cart override, and returned by
     * getQuantity.
     */
    private int mQuantity = 0;

    @InjectView(R.id.plusgoodsitem)
    public ImageView mPlusButton;

    @InjectView(R.id.minusgoodsitem)
    public ImageView mMinusButton;
    /**
     * Bar-style add button; on the detail screen it replaces the plus icon while the count is
     * zero.
     */
    @InjectView(R.id.bar_button)
    TextView mBarButton;
    public GoodsItem mGoodsItem;
    /**
     * Records which icon was tapped last, as the plus or minus clicked string.
     */
    public String mButtonState = "";
    private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;

    /**
     * Shown at zero count and hidden above zero by setQuantity, but only once
     * setBuyViewChangedLayout has given both buy layouts.
     */
    private View mBuyButtonLayout;

    private View mBuyPlusLayout;

    /**
     * Host price rows; setQuantity shows the top row when the count is above zero and the bottom
     * row otherwise, and only when both are non-null.
     */
    public View linTopMoney;

    public View linBottomMoney;

    /**
     * Cleared by the click handlers before they post a message and set again by checkHasToken.
     */
    private boolean mIsCanClick = true;

    /**
     * Recomputed by each setQuantity as quantity < shouldBuyCount; showCannotBuyTips reads it, so
     * a tap is judged by the count of the last setQuantity call, and before any such call it stays
     * true and no tip is shown.
     */
    private boolean canBuy = true;

    /**
     * 是否点击了购物车或加购按钮
     */
    private boolean isClickCartOrAddButton = false;
    /**
     * 是否弹出层
     */
    private boolean needShowDialog = false;
    /**
     * 跳转登录后需要刷新首页
     */
    public boolean isFirstRunNeedRefresh = false;

    /**
     * Built with the thread that constructs the view, and used to run the delayed popup hide 2000
     * ms later.
     */
    private Handler handler = new Handler();
    private LinearLayout ll_go_shangcheng;

    /**
     * Defaults to true; only the six-argument constructor sets it.
     */
    public boolean isShowOldPrice = true;

    /**
     * Fields are stored before initView because initView's first setQuantity already reads the
     * item, the screen state and the price rows.
     */
    public PlusMinusIcon(Context context, GoodsItem goodsItem, String currentButtonState, LinearLayout linTopMoney, View linBottomMoney) {
        super(context);
        mGoodsItem = goodsItem;
        mCurrentButtonState = currentButtonState;
        this.linTopMoney = linTopMoney;
        this.linBottomMoney = linBottomMoney;
        initView();
    }

    /**
     * Same as the five-argument constructor, plus the isShowOldPrice flag, which is stored before
     * initView runs.
     */
    public PlusMinusIcon(Context context, GoodsItem goodsItem, String currentButtonState, LinearLayout linTopMoney, View linBottomMoney, boolean isShowOldPrice) {
        super(context);
        mGoodsItem = goodsItem;
        mCurrentButtonState = currentButtonState;
        this.linTopMoney = linTopMoney;
        this.linBottomMoney = linBottomMoney;
        this.isShowOldPrice = isShowOldPrice;
        initView();
    }

    /**
     * Leaves both price rows null, so setQuantity skips every price-row step for this icon.
     */
    public PlusMinusIcon(Context context, GoodsItem goodsItem, String currentButtonState) {
        super(context);
        mGoodsItem = goodsItem;
        mCurrentButtonState = currentButtonState;
        initView();
    }

    /**
     * Listeners and the first count are set up only when an item was given; with a null item the
     * view is inflated but has no click handling, and a later updateGoodsItem(GoodsItem) does not
     * attach any.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cart_goods_item_plus_minus_icon, this);
        // Must run before initCartGoodsItemView, which sets listeners on the injected fields.
        ButterKnife.inject(this);
        if (null != mGoodsItem) {
            initCartGoodsItemView();
            updatePlusMinusIconCount();
        }
    }

    /**
     * 更新数量和动画
     *
     * @param isBroadCast 是否需要播放加购动画
     */
    public void updateQutity(boolean isBroadCast, int id) {

        // The add animation needs all of these: a broadcast call, a set listener, and a state
        // matching one of the seven listing screens; the id check then limits it to the icon whose
        // item was added, while every icon still re-reads its count below.
        if (isBroadCast && mOnPlusButtonClickListener != null &&
                (mCurrentButtonState == "intent.1mxian.homefragment.button"
                        || mCurrentButtonState == "intent.1mxian.homenewfragment.button"
                        || mCurrentButtonState == "intent.1mxian.sessionlistfragment.button"
                        || mCurrentButtonState == "intent.1mxian.detailfragment.button"
                        || mCurrentButtonState == "intent.1mxian.searchfragment.button"
                        || mCurrentButtonState == "intent.1mxian.coudanfragment.button"
                        || mCurrentButtonState == "intent.1mxian.huangoufragment.button")) {
            if (id == mGoodsItem.id) {
                showAddAnimation();
            }
        }

        // The count is re-read before refreshData so the label is current when the refresh events
        // go out.
        updatePlusMinusIconCount();

        refreshData();
    }

    /**
     * 同步购物车中商品的不可购买原因
     */
    public void updateGoodsItem() {

        // Copies only canNotBuyReason from the cart map's entry for this id into mGoodsItem; with
        // no map, no item or no entry for the id, mGoodsItem stays as it was.
        if (CartManager.getInstance().mCartGoodsItems != null && mGoodsItem != null) {
            if (CartManager.getInstance().mCartGoodsItems.containsKey(mGoodsItem.id)) {
                if (CartManager.getInstance().mCartGoodsItems.get(mGoodsItem.id) == null)
                    return;

                GoodsItem goodsItem = CartManager.getInstance().mCartGoodsItems.get(mGoodsItem.id);
                if (goodsItem != null) {
                    mGoodsItem.canNotBuyReason = CartManager.getInstance().mCartGoodsItems.get(mGoodsItem.id).canNotBuyReason;// 售罄不可购买时提示
                }
            }
        }

    }

    /**
     * 更新数量
     */
    public void updatePlusMinusIconCount() {

        // Missing map, missing item, no entry or an empty count string all end in setQuantity(0);
        // a count "2" gives setQuantity(2), and a count that is not an integer makes
        // Integer.parseInt throw. When logged out, setQuantity may still replace the value with
        // the offline count.
        if (mGoodsItem != null && CartManager.getInstance().mCartGoodsItems != null) {
            if (CartManager.getInstance().mCartGoodsItems.get(mGoodsItem.id) != null) {
                String strCount = CartManager.getInstance().mCartGoodsItems.get(mGoodsItem.id).count;
                if (Strings.isNullOrEmpty(strCount)) {
                    setQuantity(0);
                } else {
                    setQuantity(Integer.parseInt(strCount));
                }
            } else {
                setQuantity(0);
            }
        } else {
            setQuantity(0);
        }

    }

    /**
     * Hands the plus icon's window position and animBack to the listener so the host can play the
     * add animation from that point.
     */
    public void showAddAnimation() {
        int[] start_location = new int[2];

        if (mPlusButton != null) {
            mPlusButton.getLocationInWindow(start_location);
        }

        // A zero x or y, which is also what remains when mPlusButton is null, ends here without
        // calling the listener.
        if (start_location[0] == 0 || start_location[1] == 0) {
            return;
        }

        Point mStart = new Point(start_location[0], start_location[1]);

        if (mOnPlusButtonClickListener != null) {
            mOnPlusButtonClickListener.onPlusButtonClick(mPlusButton, mStart, animBack);
        }

    }

    /**
     * Wires three taps: the bar button and plus icon ask to add, the minus icon asks to remove;
     * none of them edits the count directly.
     */
    protected void initCartGoodsItemView() {

        mBarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGoodsItem();
                // showCannotBuyTips returns true once it has shown a toast, and the tap ends there
                // with nothing posted.
                if (showCannotBuyTips()) return;
                mButtonState = "intent.1mxian.plus.button.clicked";

                String token = (String) DataManager.getInstance().get("ymx_token");
                // On the cart screen with no token the tap goes to the login path; on any other
                // screen it posts even without a token.
                if (TextUtils.isEmpty(token) && mCurrentButtonState == "intent.1mxian.cartfragment.button") {
                    checkHasToken();
                } else {
                    // Broadcast state is set before the message is posted, so whatever handles the
                    // message can read which screen asked.
                    setButtonCanClick(false);
                    CartManager.getInstance().setBroadCastState(mCurrentButtonState);
                    UMengPlusIconAgent();
                    postIconMessage();

                    // Logged-out users see the popup at once; the flag set below lets the next
                    // setQuantity show it again on listing screens once the count is above zero.
                    if (!CartManager.getInstance().isUserLogin()) {
                        showDialog();
                    }

                    // Set after posting; the next setQuantity turns it into needShowDialog and
                    // clears it.
                    isClickCartOrAddButton = true;
                }
            }
        });

        // Same steps as the bar button, plus the cart-screen event below.
        mPlusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                updateGoodsItem();
                if (showCannotBuyTips()) return;
                mButtonState = "intent.1mxian.plus.button.clicked";

                String token = (String) DataManager.getInstance().get("ymx_token");
                if (TextUtils.isEmpty(token) && mCurrentButtonState == "intent.1mxian.cartfragment.button") {
                    checkHasToken();
                } else {
                    setButtonCanClick(false);
                    CartManager.getInstance().setBroadCastState(mCurrentButtonState);
                    UMengPlusIconAgent();
                    postIconMessage();

                    if (mCurrentButtonState == "intent.1mxian.cartfragment.button") {
                        CartManager.getInstance().setBroadCastState("intent.1mxian.cartfragment.button");
                        // The event string carries the item id, so item 42 posts
                        // "event_bus_cart_fragment_hide_flmasking42".
                        EventBus.getDefault().post(new String("event_bus_cart_fragment_hide_flmasking" + PlusMinusIcon.this.mGoodsItem.id));
                    }

                    if (!CartManager.getInstance().isUserLogin()) {
                        showDialog();
                    }

                    isClickCartOrAddButton = true;
                }
            }
        });
        // Removing has no buy-limit check and no popup; it only sends analytics and the message.
        mMinusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The minus icon is clickable only while the count is above zero, as set by
                // setQuantity.
                mButtonState = "intent.1mxian.minus.button.clicked";

                String token = (String) DataManager.getInstance().get("ymx_token");
                if (TextUtils.isEmpty(token) && mCurrentButtonState == "intent.1mxian.cartfragment.button") {
                    checkHasToken();
                } else {
                    setButtonCanClick(false);
                    UMengMinusIconAgent();
                    postIconMessage();
                }
            }
        });
    }

    /**
     * Runs only when canBuy is false and picks the first matching case: shouldBuyCount below 1
     * with a countZeroReason, then shouldBuyCount above 0 with a canNotBuyReason, then
     * shouldBuyCount above 0 for a logged-out user. Example: canBuy false, shouldBuyCount 2, empty
     * canNotBuyReason and a logged-in user match no case, so it returns false and the tap goes on.
     */
    private boolean showCannotBuyTips() {
        if (mGoodsItem != null && !canBuy && mGoodsItem.shouldBuyCount < 1 && !TextUtils.isEmpty(mGoodsItem.countZeroReason)) {
            UiUtils.showToast(mGoodsItem.countZeroReason);
        } else if (mGoodsItem != null && !canBuy && mGoodsItem.shouldBuyCount > 0 && !TextUtils.isEmpty(mGoodsItem.canNotBuyReason)) {
            UiUtils.showToast(mGoodsItem.canNotBuyReason);
        } else if (mGoodsItem != null && !canBuy && mGoodsItem.shouldBuyCount > 0 && !CartManager.getInstance().isUserLogin()) {
            UiUtils.showToast("该商品已达到购买上限");// 只有游客有购买限制时提示
        } else {
            return false;
        }
        return true;
    }

    /***
     * 检查是否有token
     */
    private void checkHasToken() {
        // Clicks are enabled again because no message about a count change is posted on this path.
        setButtonCanClick(true);
        // Makes the next refreshData post a sticky home refresh, so the home screen reloads after
        // login.
        isFirstRunNeedRefresh = true;
        PlusMinusIconMessage vo = new PlusMinusIconMessage(PlusMinusIcon.this, mGoodsItem.id, false, mCurrentButtonState + "/Login");
        // Posted sticky, so a subscriber that registers after the login screen still receives this
        // last message.
        EventBus.getDefault().postSticky(vo);

        // Callers also pass an empty token here, and a null or empty token opens the login screen.
        if (TextUtils.isEmpty((String) DataManager.getInstance().get("ymx_token")) && mCurrentButtonState == "intent.1mxian.cartfragment.button") {
            // Uses the application-wide context, which is why the new-task flag below is set.
            Intent intent = new Intent(SystemFramework.getInstance().getGlobalContext(), UserRegistrationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从非 Activity 的 Context 启动时需要指定该 flag
            SystemFramework.getInstance().getGlobalContext().startActivity(intent);
        }
    }

    /**
     * 发送加减按钮点击消息，通知更新数字
     */
    private void postIconMessage() {
        // Posted non-sticky, so only subscribers registered right now receive it.
        PlusMinusIconMessage vo = new PlusMinusIconMessage(PlusMinusIcon.this, mGoodsItem.id, false, mCurrentButtonState);
        EventBus.getDefault().post(vo);
    }

    /**
     * 刷新购物车页面
     */
    private void refreshData() {

        // The post-login home refresh is sent once and the flag is cleared.
        if (isFirstRunNeedRefresh) {
            EventBus.getDefault().postSticky(new String("event_bus_home_fragment_refresh"));
            isFirstRunNeedRefresh = false;
        }

        // Cart and detail screens also request a sticky home refresh on every update.
        if (mCurrentButtonState == "intent.1mxian.cartfragment.button" || mCurrentButtonState == "intent.1mxian.detailfragment.button") {
            //刷新首页
            EventBus.getDefault().postSticky(new String("event_bus_home_fragment_refresh"));
        }
        //刷新购物车页面
        EventBus.getDefault().post(new String("event_bus_cart_fragment_refresh"));
    }

    /**
     * Turns one quantity into every visible state: buy layouts, price rows, plus and minus icons,
     * the detail bar button, the count label and the popup. The value passed in can be replaced by
     * the offline cart's count for logged-out users, so the display follows that count.
     */
    public void setQuantity(int quantity) {

        // 未登录时使用离线购物车中的数量
        if (!CartManager.getInstance().isUserLogin() && mGoodsItem != null) {
            // The map is loaded on first use, and its count applies on that same call.
            if (CartManager.offLineCartMap == null) {
                // Read from shared preferences under "goods_j" and kept in the static field, so
                // later icons reuse it without reading again.
                CartManager.offLineCartMap = (HashMap) SharedPreferencesHelper.getObject("goods_j");
            }
            if (CartManager.offLineCartMap != null && CartManager.offLineCartMap.size() > 0 && CartManager.offLineCartMap.get(mGoodsItem.id) != null) {
                // The offline entry wins over the argument: passed 0 with an entry count "3" gives
                // 3; a non-numeric count makes parseInt throw.
                quantity = Integer.parseInt(CartManager.offLineCartMap.get(mGoodsItem.id).count);
            }
        }

        if (null != mBuyButtonLayout && null != mBuyPlusLayout) {
            if (quantity > 0) {
                mBuyButtonLayout.setVisibility(INVISIBLE);
                mBuyPlusLayout.setVisibility(VISIBLE);
            } else {
                mBuyButtonLayout.setVisibility(VISIBLE);
                mBuyPlusLayout.setVisibility(INVISIBLE);
            }
        }
        // Visibility is set first, then the fades run so the change is animated rather than
        // instant.
        if (null != linTopMoney && null != linBottomMoney) {
            linTopMoney.setVisibility(VISIBLE);
            linBottomMoney.setVisibility(VISIBLE);
            if (quantity > 0) {
                linTopMoney.setVisibility(VISIBLE);
                linBottomMoney.setVisibility(INVISIBLE);
            } else {
                linTopMoney.setVisibility(INVISIBLE);
                linBottomMoney.setVisibility(VISIBLE);
            }
            // Fades run only when the top row is not already at its end alpha: quantity 2 with top
            // alpha 0 fades top 0 to 1 and bottom 1 to 0 over 300 ms, while a second call with
            // alpha already 1 starts nothing.
            if (quantity > 0 && linTopMoney.getAlpha() < 1) {
                animatorUtils.alpha(linTopMoney, 0, 1, 300L, null).start();
                animatorUtils.alpha(linBottomMoney, 1, 0, 300L, null).start();
            } else if (quantity == 0 && linTopMoney.getAlpha() > 0) {
                animatorUtils.alpha(linTopMoney, 1, 0, 300L, null).start();
                animatorUtils.alpha(linBottomMoney, 0, 1, 300L, null).start();
            }
        }
        // On the home screen the bottom row collapses to GONE above zero instead of just being
        // invisible.
        if ("intent.1mxian.homefragment.button".equals(mCurrentButtonState) && null != linBottomMoney) {
            linBottomMoney.setVisibility(quantity > 0 ? GONE : VISIBLE);
        }
        // A bottom row tagged "noOldPrice" stays invisible whatever the quantity.
        if (null != linBottomMoney && "noOldPrice".equals(linBottomMoney.getTag())) {
            linBottomMoney.setVisibility(INVISIBLE);
        }
        mQuantity = quantity;

        // With no goods item, canBuy is false. Example: shouldBuyCount 3 and quantity 3 give canBuy
        // false, so the plus icon shows its pressed image.
        canBuy = mGoodsItem != null && quantity < mGoodsItem.shouldBuyCount;
        // The plus icon stays clickable even when canBuy is false, so a tap still reaches
        // showCannotBuyTips and its toast.
        mPlusButton.setClickable(true);
        mPlusButton.setImageResource(canBuy ? R.drawable.ic_cartgoods_add_selector : R.drawable.ic_cartgoods_add_pressed);

        // Zero count makes the minus icon both unclickable and invisible, while still taking up
        // its space.
        boolean canReduce = quantity > 0;
        mMinusButton.setClickable(canReduce);

        if (canReduce) {
            mMinusButton.setVisibility(View.VISIBLE);
        } else {
            mMinusButton.setVisibility(View.INVISIBLE);
        }

        if (isClickCartOrAddButton) {
            needShowDialog = true;
        }

        // The seven listing screens share this branch; every other screen, the cart screen among
        // them, keeps the label and plus icon as they are.
        if ("intent.1mxian.homefragment.button".equals(mCurrentButtonState)
                || "intent.1mxian.homenewfragment.button".equals(mCurrentButtonState)
                || "intent.1mxian.sessionlistfragment.button".equals(mCurrentButtonState)
                || "intent.1mxian.detailfragment.button".equals(mCurrentButtonState)
                || "intent.1mxian.searchfragment.button".equals(mCurrentButtonState)
                || "intent.1mxian.coudanfragment.button".equals(mCurrentButtonState)
                || "intent.1mxian.huangoufragment.button".equals(mCurrentButtonState)) {
            mMinusButton.setImageResource(R.drawable.ic_cartgoods_remove_selector);
            // At zero the label is hidden, and on the detail screen the bar button takes the plus
            // icon's place.
            if (quantity == 0) {
                mQuantityText.setVisibility(View.GONE);
                if ("intent.1mxian.detailfragment.button".equals(mCurrentButtonState)) {
                    mPlusButton.setVisibility(View.GONE);
                    if (mBarButton != null) {
                        mBarButton.setVisibility(View.VISIBLE);
                        if (CartManager.getInstance().mIdToGoodsItem != null && mGoodsItem != null && CartManager.getInstance().mIdToGoodsItem.get(mGoodsItem.id) != null) {
                            // The bar button is styled from the item's entry in mIdToGoodsItem;
                            // shouldBuyCount 0 gets the sold-out text, and with no entry its style
                            // is left unchanged.
                            if (CartManager.getInstance().mIdToGoodsItem.get(mGoodsItem.id).shouldBuyCount == 0) {// 售罄时显示已售罄
                                mBarButton.setEnabled(true);
                                mBarButton.setBackgroundResource(2131492899);
                                mBarButton.setText("已售罄");
                            } else {
                                mBarButton.setEnabled(true);
                                mBarButton.setBackgroundResource(2131493036);
                            }
                        }
                    }
                }
            } else {
                mQuantityText.setVisibility(View.VISIBLE);
                mPlusButton.setVisibility(View.VISIBLE);
                mBarButton.setVisibility(View.GONE);
                // Shows the popup only after an add tap and only when the count is above zero.
                if (needShowDialog) {
                    showDialog();
                }
            }
        } else {
            mMinusButton.setImageResource(R.drawable.ic_cartgoods_remove_selector);
        }

        // Flags are cleared after use, so one tap shows the popup at most once.
        mQuantityText.setText(String.valueOf(quantity));
        isClickCartOrAddButton = false;
        needShowDialog = false;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Needs a non-null mGoodsItem.
     */
    public int getGoodsItemId() {
        return mGoodsItem.id;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnPlusButtonClickListener(GoodsItemPresenter.OnPlusButtonClickListener listener) {
        mOnPlusButtonClickListener = listener;
    }

    public int getQuantity() {
        return mQuantity;
    }

    /**
     * Replaces the item only; the count, icons and canBuy stay as they were until the next
     * setQuantity or updatePlusMinusIconCount.
     */
    public void updateGoodsItem(GoodsItem goodsItem) {
        this.mGoodsItem = goodsItem;
    }

    public void setButtonCanClick(boolean can) {
        mIsCanClick = can;
    }

    /**
     * Sends one analytics event through MobclickAgent for the current screen with the item id, or
     * an empty ID when there is no item; a state matching none of the eight screens sends nothing.
     */
    private void UMengPlusIconAgent() {
        if ("intent.1mxian.homefragment.button".equals(mCurrentButtonState)) {
            //分类页
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_category_addGood", map);
        } else if ("intent.1mxian.cartfragment.button".equals(mCurrentButtonState)) {
            //购物车页
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_cart_addGood", map);
        } else if ("intent.1mxian.detailfragment.button".equals(mCurrentButtonState)) {
            //商品详情页
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_goodDetail_addGood", map);
        } else if ("intent.1mxian.homenewfragment.button".equals(mCurrentButtonState)) {
            //首页
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_home_addGood", map);
        } else if ("intent.1mxian.sessionlistfragment.button".equals(mCurrentButtonState)) {
            //专场页
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_session_addGood", map);
        } else if ("intent.1mxian.searchfragment.button".equals(mCurrentButtonState)) {
            //搜索页面
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_search_addGood", map);
        } else if ("intent.1mxian.coudanfragment.button".equals(mCurrentButtonState)) {
            //凑单页
            Map<String, String> map = new HashMap<>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_addOn_addGood", map);
        } else if ("intent.1mxian.huangoufragment.button".equals(mCurrentButtonState)) {
            //换购页
            Map<String, String> map = new HashMap<>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_redemption_addGood", map);
        }
    }

    /**
     * Mirrors UMengPlusIconAgent with the reduce event names for the same eight screens.
     */
    private void UMengMinusIconAgent() {
        if ("intent.1mxian.homefragment.button".equals(mCurrentButtonState)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_category_reduceGood", map);
        } else if ("intent.1mxian.cartfragment.button".equals(mCurrentButtonState)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_cart_reduceGood", map);
        } else if ("intent.1mxian.detailfragment.button".equals(mCurrentButtonState)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_goodDetail_reduceGood", map);
        } else if ("intent.1mxian.homenewfragment.button".equals(mCurrentButtonState)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_home_reduceGood", map);
        } else if ("intent.1mxian.sessionlistfragment.button".equals(mCurrentButtonState)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_session_reduceGood", map);
        } else if ("intent.1mxian.searchfragment.button".equals(mCurrentButtonState)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_search_reduceGood", map);
        } else if ("intent.1mxian.coudanfragment.button".equals(mCurrentButtonState)) {
            Map<String, String> map = new HashMap<>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_addOn_reduceGood", map);
        } else if ("intent.1mxian.huangoufragment.button".equals(mCurrentButtonState)) {
            Map<String, String> map = new HashMap<>();
            map.put("ID", mGoodsItem == null ? "" : String.valueOf(mGoodsItem.id));
            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_redemption_reduceGood", map);
        }
    }

    /**
     * Passed to the listener by showAddAnimation; null until setShowBack is called.
     */
    private Bitmap animBack;

    public void setShowBack(Bitmap animBack) {
        this.animBack = animBack;
    }

    public Bitmap getAnimBack() {
        return animBack;
    }

    /**
     * Popup layout; showDialog and hideDialog do nothing while it is null.
     */
    public void setLl_go_shangcheng(LinearLayout ll_go_shangcheng) {
        this.ll_go_shangcheng = ll_go_shangcheng;
    }

    /**
     * The hide task that is pending now; showDialog replaces it on each call and marks the old one
     * stopped.
     */
    private DelayHideRunnable runnable;
    private TranslateAnimation showDialogAnim;
    private DelayAnimationListener animationListener;
    private TranslateAnimation hideDialogAnim;

    /**
     * Callbacks already posted to the handler are not removed, so this flag lets an older hide
     * task do nothing when it finally runs.
     */
    class DelayHideRunnable implements Runnable {
        public boolean needStop = false;

        @Override
        public void run() {
            if (!needStop) {
                hideDialog();
            }
        }
    }

    /**
     * Starts the 2000 ms hide countdown only after the slide-in ends, so the popup is fully shown
     * before the wait begins.
     */
    class DelayAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            handler.postDelayed(runnable, 2000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * A hidden popup slides up from two of its heights below over 400 ms with overshoot, and its
     * hide timer starts when that ends; a popup already shown just gets a fresh 2000 ms timer.
     * Example: a second tap 1 s after the first stops the first task, so the popup hides 2 s after
     * the second tap.
     */
    public void showDialog() {

        if (runnable != null)
            runnable.needStop = true;

        runnable = new DelayHideRunnable();

        if (ll_go_shangcheng != null) {
            if (ll_go_shangcheng.getVisibility() == INVISIBLE) {
                ll_go_shangcheng.setVisibility(VISIBLE);

                if (animationListener == null)
                    animationListener = new DelayAnimationListener();

                if (showDialogAnim == null) {
                    showDialogAnim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 2F,
                            Animation.RELATIVE_TO_SELF, 0);
                    showDialogAnim.setDuration(400);
                    showDialogAnim.setInterpolator(new OvershootInterpolator());
                    showDialogAnim.setAnimationListener(animationListener);
                }

                ll_go_shangcheng.startAnimation(showDialogAnim);
            } else {
                handler.postDelayed(runnable, 2000);
            }
        }
    }

    /**
     * Acts only when the popup is visible; it slides left by two of its widths over 300 ms with an
     * anticipate curve.
     */
    public void hideDialog() {
        if (ll_go_shangcheng != null) {
            if (ll_go_shangcheng.getVisibility() == VISIBLE) {
                ll_go_shangcheng.setVisibility(INVISIBLE);

                if (hideDialogAnim == null) {
                    hideDialogAnim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, -2F,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0);
                    hideDialogAnim.setDuration(300);
                    hideDialogAnim.setInterpolator(new AnticipateInterpolator());
                }

                ll_go_shangcheng.startAnimation(hideDialogAnim);
            }
        }
    }

    /**
     * The first view is shown at zero count and the second above zero by setQuantity.
     */
    public void setBuyViewChangedLayout(View mBuyButtonLayout, View view) {
        this.mBuyButtonLayout = mBuyButtonLayout;
        this.mBuyPlusLayout = view;
    }

    /**
     * Goes through the plus icon's listener, so the buy-limit check, analytics and message all run
     * as for a real tap.
     */
    public void clickPlus() {
        if (mPlusButton != null) {
            mPlusButton.performClick();
        }
    }

}
