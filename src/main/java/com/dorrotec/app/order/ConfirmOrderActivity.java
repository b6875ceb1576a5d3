/*
 * Drives checkout for one cart group: it makes sure the user is signed in and has a current
 * address, asks the data service to validate the order for that address, and draws address, goods,
 * coupon, delivery, payment and price views from the returned ValidatedOrder. Picking a delivery
 * mode or coupon revalidates through reShowOrder and redraws via showOrder. Paying creates the
 * order asynchronously, getOrder then polls by task id until the order exists, and startPay hands
 * it to the parent's payment flow and starts the payment countdown. The fields mValidatedOrder,
 * mCurrentDeliveryModeId, mBoundId and mSelectCoupon carry the user's choices between these round
 * trips.
 */
package com.dorrotec.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.EventBusDomain.OrderListPointTab;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.address.ChooseAddressOrStoreActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.AppConfig;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.model.User;
import com.dorrotec.app.model.ValidatedOrder;
import com.dorrotec.app.receiver.ButtonClickTransHelper;
import com.dorrotec.app.ui.MessageDialogView;
import com.dorrotec.app.user.UserRegistrationActivity;
import com.dorrotec.app.util.DateUtil;
import com.dorrotec.app.util.NetworkUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

// 确认订单页面
public class ConfirmOrderActivity extends AbstractOrderActivity implements View.OnClickListener {

    @InjectView(R.id.store_address_info_title)
    TextView mStoreAddressInfoTitle;
    @InjectView(R.id.delivery_method_title)
    TextView mDeliveryMethodTitle;
    @InjectView(R.id.address_view)
    AddressViewForConfirmOrder mAddressView;
    @InjectView(R.id.delivery_model_view)
    DeliveryModelNewView mDeliveryModeView;
    @InjectView(R.id.orderGoodsListView)
    LinearLayout mOrderGoodsListView;
    @InjectView(R.id.free_order_goods_list_view)
    OrderGoodsListView mFreeOrderGoodsListView;
    @InjectView(R.id.free_goods_title)
    TextView mFreeGoodsTitle;
    @InjectView(R.id.payment_button)
    View mPayButton;
    @InjectView(R.id.fruit_coupon_view)
    FruitCouponView mFruitCouponView;
    @InjectView(R.id.prices_view)
    PricesView mPricesView;


    /**
     * Latest validation result; every redraw reads items, coupons, delivery options, payment
     * methods and prices from it, and it is replaced only by a successful validation.
     */
    private ValidatedOrder mValidatedOrder;
    /**
     * True while the configured confirm-order message still has to be shown before paying; it is
     * cleared once the user confirms, so the prompt appears at most once per screen.
     */
    private boolean mIsShowBuyTips;
    private String mConfirmOrderMessage; //   确认订单时弹出的提示
    private CartManager mCartManager;
    private AppConfig mAppConfig;
    private Address mAddress;

    /**
     * Lets the coupon red-dot event be posted only the first time showOrder finds a preselected
     * coupon.
     */
    private boolean isClearRedPoint = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsPayFinished = true;

        // Without a stored token the user is sent to registration with request code 24;
        // onActivityResult resumes with checkAddressId on RESULT_OK and closes the screen
        // otherwise.
        if (DataManager.getInstance().get("ymx_token") == null) {
            Intent intent = new Intent(this, UserRegistrationActivity.class);
            startActivityForResult(intent, 24);
        } else {
            DateUtil.setCityUMeng(null, "new_account_pv");
            checkAddressId();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 如果有地址则展示订单页面，没有地址则进入地址选择页面
     */
    private void checkAddressId() {
        // With no stored current address, the chooser is opened in mode 0 with request code 25;
        // onActivityResult comes back here on RESULT_OK, so the check repeats until an address
        // exists or the user cancels.
        mAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (mAddress == null) {
            // 进入地址列表界面
            Intent intent = new Intent(this, ChooseAddressOrStoreActivity.class);
            intent.putExtra("extra_mode", 0);
            startActivityForResult(intent, 25);
        } else { // 立即刷新数据
            resumeOnCreate(false);
        }
    }

    /**
     * Only called with false in this class; each such call inflates the layout, injects the views
     * and starts a validation, while true does nothing.
     */
    private void resumeOnCreate(boolean isNotSwing) {
        if (!isNotSwing) {
            setContentView(R.layout.activity_confirm_order);
            ButterKnife.inject(this);
            initView();
            mFruitCouponView.setOnClickListener(this);

            //获取购物车订单信息
            groupId = getIntent().getLongExtra("group_id", 0L);
            // A missing or non-positive group id means there is nothing to confirm, so the screen
            // closes before any request is made.
            if (groupId <= 0) {
                finish();
                return;
            }

            // Section titles follow the stored address type: a pickup address labels them as
            // pickup point and pickup time, any other as delivery address and delivery method and
            // time.
            if (!mAddress.isPickup) {
                mStoreAddressInfoTitle.setText("配送地址");
                mDeliveryMethodTitle.setText("配送方式和时间");
            } else {
                mStoreAddressInfoTitle.setText("自提点");
                mDeliveryMethodTitle.setText("自提时间");
            }
            // The title-bar back button goes through onBackPressed so it shows the same
            // leave-confirmation dialog as the system back key.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            mCartManager = CartManager.getInstance();
            mAppConfig = (AppConfig) mDataManager.get("ymx_app_config");
            // The buy tip is used only when the app config exists and carries a non-empty
            // confirmOrderMessage.
            if (mAppConfig != null && !TextUtils.isEmpty(mAppConfig.confirmOrderMessage)) {
                mIsShowBuyTips = true;
                mConfirmOrderMessage = mAppConfig.confirmOrderMessage;
            } else {
                mIsShowBuyTips = false;
            }
            validateOrder();
        }
    }

    /**
     * 校验订单
     */
    private void validateOrder() {
        // The progress dialog is shown first; the missing-id exit and both callbacks dismiss it by
        // reassigning the field from UiUtils.dismiss.
        mProgressDialog = UiUtils.showProgressDialog(this, "创建订单...");

        if (mAddress == null) {
            finish();
            return;
        }

        // The address is read again from preferences rather than taken from mAddress; an id of 0
        // cannot be validated, so the dialog is dismissed and no request is sent.
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (address == null || address.id == 0) {
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            return;
        }

        // This first validation sends only group and address id, while reShowOrder uses the
        // overload that also passes the chosen delivery mode and coupon. Results are observed on
        // the main thread because both callbacks touch views.
        mYmxDataService.validateOrderByAddressId(groupId, address.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ValidatedOrder>() {
                    @Override
                    public void call(ValidatedOrder order) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        mValidatedOrder = order;

                        if (mValidatedOrder != null) {
                            if (mValidatedOrder.getItems() == null || mValidatedOrder.getItems().size() == 0) {
                                showNoEnoughMessage();
                                // Throwing inside the success action lets RxJava route it to the
                                // error action below, whose message check skips the toast and
                                // finish, so the stock notice alone decides when the screen
                                // closes.
                                throw new RuntimeException("果品库存不足");
                            }
                            // The server's preselected coupon id becomes mBoundId, which
                            // reShowOrder later sends back.
                            mBoundId = mValidatedOrder.getBonusId();
                            showOrder();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        // Any error other than the stock-shortage message is toasted and closes
                        // the screen; a null throwable also takes this branch.
                        if (throwable == null || !"果品库存不足".equals(throwable.getMessage())) {
                            UiUtils.toastError(ConfirmOrderActivity.this, throwable);
                            finish();
                        }
                    }
                });
    }

    /**
     * Shows a blocking notice that the goods are expired or sold out; its button logs an analytics
     * event, removes the notice and finishes the activity.
     */
    private void showNoEnoughMessage() {
        final MessageDialogView messageDialogView = new MessageDialogView(this);
        messageDialogView.bind("提示", "订单中的商品已过期或者售空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ConfirmOrderActivity.this, "confirm_order_no_enough");
                mAllContentFrame.removeView(messageDialogView);
                finish();
            }
        });
        mAllContentFrame.addView(messageDialogView);
    }

    @OnClick(R.id.payment_button)
    public void onPaymentButtonClicked(View view) {
        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_account_payBtn");
        // Analytics is logged before the double-click check, so rapid repeat taps are still
        // counted but do nothing more.
        if (UiUtils.isFastDoubleClick()) return;
        // mCurrentDeliveryModeId stays -1 until the delivery-mode listener stores a choice and is
        // set back to -1 when revalidation fails, so the user must pick a delivery mode or pickup
        // time before paying.
        if (mCurrentDeliveryModeId == -1) {
            if (mAddress == null) {
                finish();
                return;
            }
            dialog = UiUtils.showOKDialog(ConfirmOrderActivity.this,
                    mAddress.isPickup ? "请您选择自提时间" : "请您选择配送方式和时间",
                    "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtils.hideDialog(dialog);
                        }
                    });
            return;
        }
        // 点击进行支付
        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "confirm_order_pay");
        // 下订单
        if (mValidatedOrder != null) {
            // A zero canPlaceOrder blocks paying, with the server's reason toasted when one is
            // given.
            if (mValidatedOrder.canPlaceOrder == 0) {
                if (!StringUtils.isEmpty(mValidatedOrder.cnpoReason)) {
                    UiUtils.showToast(mValidatedOrder.cnpoReason);
                }
                return;
            }
        }

        // With a buy tip pending, paying waits for the dialog: confirm clears the flag and
        // continues, cancel only removes the dialog.
        if (mIsShowBuyTips) {
            final MessageDialogView messageDialogView = new MessageDialogView(this);
            messageDialogView.bindConfirm("提示", mConfirmOrderMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAllContentFrame.removeView(messageDialogView);
                    mIsShowBuyTips = false;
                    createOrderAndPay();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAllContentFrame.removeView(messageDialogView);
                }
            });
            UiUtils.setHierarchyChangeListener(mAllContentFrame, this);
            mAllContentFrame.addView(messageDialogView);
        } else {
            createOrderAndPay();
        }

    }

    private void createOrderAndPay() {
        // isCreateOrder stays true until startPay succeeds; later taps skip creation and restart
        // payment for the stored mOrder instead of creating a second order.
        if (isCreateOrder) {
            // 创建订单
            createAsyncOrder();
        } else {
            if (mOrder != null) {
                startPay(mOrder);
            }
        }
    }

    /**
     * Runs once an order exists: the form is locked so address, delivery mode and coupon can no
     * longer be changed, and the countdown text is shown.
     */
    private void startCountDown() {
        // 将所有的地址跟配送方式全部设置为不可点击,配送方式的选择器全部设置为不可点击
        mAddressView.setEnabled(false);
        mDeliveryModeView.setEnabled(false);
        mFruitCouponView.setClickable(false);
        mFruitCouponView.setHideBackImage();
        mCountDownTextView.setVisibility(View.VISIBLE);

        // 如果订单创建成功,取到订单创建成功的时间作为倒计时的计时点,启动倒计时
        if (duration == -1) {
            // duration is -1 until set here, so the countdown starts only once. paymentDueAt is
            // parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone; a parse failure
            // leaves date null and no countdown starts.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = sdf.parse(mOrder.paymentDueAt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                // Seconds left until payment is due: a due time 15 minutes from now gives 900000
                // ms / 1000 = 900, and a due time already past gives a negative value.
                duration = (date.getTime() - System.currentTimeMillis()) / 1000;
                countDownTimerStart(duration);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration (24) and address selection (25) both lead back to checkAddressId on
        // RESULT_OK; any other result closes the screen.
        if (requestCode == 24) {
            if (resultCode != RESULT_OK) {
                finish();
                return;
            } else {
                checkAddressId();
            }
        }
        if (requestCode == 25) {
            if (resultCode != RESULT_OK) {
                finish();
                return;
            } else {
                checkAddressId();
            }
        }

        // Request code 27 revalidates the order whatever its result.
        if (requestCode == 27) {
            validateOrder();
        }

        // Result code 1000 carries the coupon picker's answer: coupon_select is an index into the
        // bonus list, or -1 for no coupon, which sets mBoundId to 0; either way the order is
        // revalidated with the new coupon.
        if (1000 == resultCode) {
            int select = data.getIntExtra("coupon_select", -1);

            mSelectCoupon = select;
            if (select != -1) {
                mBoundId = mValidatedOrder.getBonus().get(select).getId();
                mFruitCouponView.setFruitCouponSelect(mValidatedOrder.getBonus().get(select));
                reShowOrder();
            } else {
                mBoundId = 0;
                mFruitCouponView.setNoFruitCouponSelect(mValidatedOrder.getBonus());
                reShowOrder();
            }
        }
    }

    // 展示订单
    private void showOrder() {
        // Redraws everything from mValidatedOrder; it runs after the first validation, after each
        // revalidation, and after a failed one using the previous result.
        mPayButton.setVisibility(View.VISIBLE);
        mContentFrame.setVisibility(View.VISIBLE);
        if (mAddress != null) {
            if (!mAddress.isPickup) {
                mAddressView.bind(SharedPreferencesHelper.getAddress("ymx_current_address"));
            } else {
                User user = (User) mDataManager.get("ymx_current_user");
                if (user != null) {
                    mAddressView.bind(SharedPreferencesHelper.getPickUpStoreName(), user.tel);
                }
            }
            addGoodsView();
            mFreeGoodsTitle.setVisibility(View.GONE);
            mFreeOrderGoodsListView.setVisibility(View.GONE);
            // The coupon index is recomputed from the server's bonus id on every redraw; if
            // several coupons share that id the last one wins, and no match leaves -1.
            mSelectCoupon = -1;
            if (mValidatedOrder.getBonus() != null) {
                for (int i = 0; i < mValidatedOrder.getBonus().size(); ++i) {
                    if (mValidatedOrder.getBonus().get(i).getId() == mValidatedOrder.getBonusId()) {
                        mSelectCoupon = i;
                    }
                }
            }

            // 设置选中的值
            if (mSelectCoupon != -1) {
                // The red-dot clearing event for the coupon tab is posted only once per screen,
                // guarded by isClearRedPoint.
                if (isClearRedPoint) {
                    EventBus.getDefault().post(new OrderListPointTab(0, "BONUS", true));

                    isClearRedPoint = false;
                }
                mFruitCouponView.setFruitCouponSelect(mValidatedOrder.getBonus().get(mSelectCoupon));
            } else {
                mFruitCouponView.setNoFruitCouponSelect(mValidatedOrder.getBonus());
            }

            // The previous payment method survives a redraw only if its id is still offered;
            // otherwise mCurrentPayMethodName becomes empty and bindViewByPaymethod falls back to
            // the first method, e.g. a stored id missing from the new list resets to the list's
            // first id.
            String payWay = mCurrentPayMethodName;
            if (mValidatedOrder != null && mValidatedOrder.getPaymentMethods() != null) {
                mCurrentPayMethodName = "";
                for (ValidatedOrder.PaymentMethods options : mValidatedOrder.getPaymentMethods()) {
                    if (options == null || payWay == null || !payWay.equals(options.getId())) {
                        continue;
                    }
                    mCurrentPayMethodName = options.getId();
                    break;
                }
            }

            // 配送方式和时间
            ValidatedOrder.DeliveryOptions deliveryModeId;
            deliveryModeId = mValidatedOrder.getDeliveryOptions().get(0);

            // 支付方式
            bindViewByPaymethod(mValidatedOrder.getPaymentMethods());

            // 费用明细
            bindViewByPrice(mValidatedOrder.getPriceComponents());
            // 绑定配送方式
            mDeliveryModeView.bind(mValidatedOrder.getDeliveryOptions(), mValidatedOrder.getDeliveryOptionId(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view instanceof DeliveryModelNewView) {
                                int deliveryModeId = ((DeliveryModelNewView) view).getDeliveryModeId();
                                // A tap on the already current mode is ignored when more than one
                                // option exists; with a single option it still revalidates.
                                if (mCurrentDeliveryModeId == deliveryModeId && mValidatedOrder.getDeliveryOptions().size() >1) {
                                    return;
                                }
                                // 无网络时提示网络异常
                                if (!NetworkUtils.isNetworkAvaliable(SystemFramework.getInstance().getGlobalContext())) {
                                    // Offline, the tap is rejected and showOrder rebinds the view
                                    // to the current result's delivery option.
                                    UiUtils.showToast(getString(R.string.network_error));
                                    showOrder();
                                } else {
                                    // The choice is stored before revalidating because reShowOrder
                                    // sends mCurrentDeliveryModeId to the server.
                                    mCurrentDeliveryModeId = deliveryModeId;
                                    for (ValidatedOrder.DeliveryOptions options : mValidatedOrder.getDeliveryOptions()) {
                                        if (options.getId() == mCurrentDeliveryModeId) {
                                            bindViewByPaymethod(mValidatedOrder.getPaymentMethods());
                                        }

                                    }

                                    reShowOrder();
                                }
                            }
                        }
                    },
                    this);
        }
    }

    // 设置费用明细中的值
    private void bindViewByPrice(List<ValidatedOrder.PriceComponents> priceList) {
        List<ValidatedOrder.PriceComponents> mList = new ArrayList<ValidatedOrder.PriceComponents>();
        // Only price components with an empty raw name go into the breakdown; the total shown
        // comes from getPriceToPay.
        for (int i = 0; i < priceList.size(); i++) {
            if (TextUtils.isEmpty(priceList.get(i).getRawName())) {
                mList.add(priceList.get(i));
            }
        }
        mPricesView.bindView(mList, mValidatedOrder.getPriceToPay());
    }

    private void bindViewByPaymethod(List<ValidatedOrder.PaymentMethods> payment) {

        User user = (User) mDataManager.get("ymx_current_user");
        // An empty current method defaults to the first offered one, so a method is selected
        // whenever any are offered.
        if (TextUtils.isEmpty(mCurrentPayMethodName) && payment != null && !payment.isEmpty()) {
            mCurrentPayMethodName = payment.get(0).getId();
        }
        if (payment != null) {
            HashMap<String, String> map = new HashMap<>();
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < payment.size(); i++) {
                ids.add(payment.get(i).getId());
                map.put(payment.get(i).getId(), payment.get(i).getName());
            }
            // The method titles map is kept on mAppConfig, so without a config the screen is
            // closed instead.
            if (mAppConfig == null) {
                finish();
                return;
            }
            mAppConfig.mPaymentMethodTitles = map;
            if (user != null) {
                // For a signed-in user the shown balance is the order's remainingBalance when
                // present, else the last stored value starting at 0.00; without a user 0.0 is
                // shown. Tapping a method item stores its name as the current method.
                if (mValidatedOrder != null && !TextUtils.isEmpty(mValidatedOrder.remainingBalance)) {
                    remainingBalance = mValidatedOrder.remainingBalance;
                }
                mPaymentMethodView.bind(ids, remainingBalance + "", mAppConfig.mPaymentMethodTitles,
                        mCurrentPayMethodName, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view instanceof PaymentMethodItemView) {
                                    mCurrentPayMethodName = ((PaymentMethodItemView) view).getPayMethodName();
                                }
                            }
                        });
            } else {
                mPaymentMethodView.bind(ids, "0.0",
                        mAppConfig.mPaymentMethodTitles, mCurrentPayMethodName,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view instanceof PaymentMethodItemView) {
                                    mCurrentPayMethodName = ((PaymentMethodItemView) view).getPayMethodName();
                                }
                            }
                        }
                );
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending polls and posted runnables so they do not run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected String getTitleBarText() {
        return getString(R.string.title_activity_confirm_order);
    }

    @Override
    public void onClick(View v) {
        // With no validation result nothing happens; with no coupons a toast is shown; otherwise
        // all coupons are unchecked, the selected index is rechecked and the picker is opened with
        // 1000, whose answer onActivityResult reads by result code 1000.
        switch (v.getId()) {
            case R.id.fruit_coupon_view:
                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_account_changeBonusBtn");
                ArrayList<ValidatedOrder.Bonus> list = new ArrayList<>();
                if (mValidatedOrder != null) {
                    if (mValidatedOrder.getBonus() != null) {
                        list.addAll(mValidatedOrder.getBonus());
                    }
                    if (list.size() == 0) {
                        UiUtils.showToast("当前没有优惠券可用!");
                        return;
                    } else {
                        for (int i = 0; i < list.size(); ++i) {
                            list.get(i).setChecked(false);
                        }
                        if (mSelectCoupon != -1) {
                            list.get(mSelectCoupon).setChecked(true);
                        }
                        startActivityForResult(SelectCouponActivity.buildIntent(this, list), 1000);
                    }
                }
                break;
        }
    }

    public void reShowOrder() {
        // Same flow as validateOrder but also sends mCurrentDeliveryModeId and mBoundId so the
        // server prices the chosen delivery and coupon; a null order keeps the previous result.
        mProgressDialog = UiUtils.showProgressDialog(this, "创建订单...");

        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (address == null || address.id == 0) {
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            return;
        }

        mYmxDataService.validateOrderByAddressId(groupId, address.id, mCurrentDeliveryModeId, mBoundId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ValidatedOrder>() {
                    @Override
                    public void call(ValidatedOrder order) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        if (order != null) {
                            mValidatedOrder = order;
                            showOrder();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the delivery choice is cleared and the view redrawn from the
                        // previous result, so paying requires a new choice; except for the
                        // stock-shortage message the error is toasted and the screen closes.
                        mCurrentDeliveryModeId=-1;
                        showOrder();
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        if (throwable == null || !"果品库存不足".equals(throwable.getMessage())) {
                            UiUtils.toastError(ConfirmOrderActivity.this, throwable);
                            finish();
                        }
                    }
                });
    }

    public void createAsyncOrder() {
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");

        mProgressDialog = UiUtils.showProgressDialog(this, "创建订单...");

        // The pay button stays disabled while the order is created and polled; it is re-enabled on
        // failure or shortly after startPay.
        setPayButtonEnable(false);
        // Sends the validated order string with the address coordinates, or empty strings without
        // an address; the service answers with a task id, not the order.
        mYmxDataService.createAsyncOrder(mValidatedOrder.getOrderString(),
                address == null ? "" : address.longitude, address == null ? "" : address.latitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String mTaskId) {
                        // The task id is kept in the field because every later getOrder poll
                        // reuses it.
                        ConfirmOrderActivity.this.mTaskId = mTaskId;
                        getOrder();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog = UiUtils.dismiss(mProgressDialog);
                        setPayButtonEnable(true);
                        if (throwable == null || !"果品库存不足".equals(throwable.getMessage())) {
                            UiUtils.toastError(ConfirmOrderActivity.this, throwable);
                            finish();
                        }
                    }
                });
    }

    /**
     * Payment countdown length in seconds, -1 until startCountDown sets it.
     */
    private long duration = -1;

    private void setPayButtonEnable(boolean isEnable) {
        if (mPayButton != null) {
            mPayButton.setEnabled(isEnable);
        }
    }

    private String mTaskId = "";
    private Handler mHandler = new Handler();
    /**
     * Wait in milliseconds between polls while the order is still being created.
     */
    private long delayTime = 2000;
    /**
     * Id of the chosen coupon sent on revalidation; 0 means none.
     */
    private int mBoundId = 0;
    /**
     * Index of the chosen coupon in the bonus list, -1 for none.
     */
    private int mSelectCoupon = -1;
    /**
     * Counts every createOrder poll made on this screen; only getOrder increments it.
     */
    private int commitCount = 0;

    public void getOrder() {
        // After ten polls the user gets a failure dialog that closes the screen; with 2000 ms
        // between retries the tenth poll comes about 18 seconds after the first, plus request
        // time.
        if (commitCount >= 10) {
            mProgressDialog = UiUtils.dismiss(mProgressDialog);
            dialog = UiUtils.showOKDialog(this, "提交订单失败，请稍后重试", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.hideDialog(dialog);
                    finish();
                }
            });
            return;
        }
        commitCount++;

        mYmxDataService.createOrder(mTaskId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Order>() {
                    @Override
                    public void call(Order order) {
                        UiUtils.showToast("订单创建完成");
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        EventBus.getDefault().post(new OrderListPointTab(1, "ORDER", false));
                        startPay(order);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only an error whose message contains the order-in-progress text
                        // schedules another poll after delayTime; any other error, a null
                        // throwable or a null message ends polling, dismisses progress and
                        // re-enables the button.
                        if (throwable == null || throwable.getMessage() == null
                                || !throwable.getMessage().contains("订单创建中")) {
                            mProgressDialog = UiUtils.dismiss(mProgressDialog);
                            setPayButtonEnable(true);
                            UiUtils.toastError(ConfirmOrderActivity.this, throwable);
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getOrder();
                                }
                            }, delayTime);
                        }
                    }
                });
    }

    private int mCurrentDeliveryModeId = -1;
    private String mCurrentPayMethodName = "";
    private boolean isCreateOrder = true;
    private String remainingBalance = "0.00";

    public void startPay(Order order) {
        if (order != null) {
            // Result code 10 is set first, and isCreateOrder is cleared so later taps reuse this
            // order.
            setResult(10);
            isCreateOrder = false;
            mOrder = order;

            mPaymentId = order.paymentId;
            // Starts the parent's payment flow with the current method, then locks the form,
            // starts the countdown and empties the cart.
            paymentButtonClicked(mCurrentPayMethodName);
            startCountDown();
            mCartManager.clearCart();

            // 延迟后恢复支付按钮可点击
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A background thread waits 500 ms and posts back through the main-thread
                    // handler to re-enable the pay button, since views must be changed on that
                    // thread.
                    SystemClock.sleep(500);
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setPayButtonEnable(true);
                            }
                        });
                    }
                }
            }).start();

            ButtonClickTransHelper buttonClickTransHelper = new ButtonClickTransHelper();
            buttonClickTransHelper.sendNormalBroadCast("com.dorrotec.app.address.change");

        }
    }


    /**
     * 填充商品清单
     */
    public void addGoodsView() {
        // Rebuilds the goods list from scratch so revalidation does not duplicate rows; each row
        // receives its index and the total count, e.g. row 0 of 3.
        mOrderGoodsListView.removeAllViews();
        for (int i = 0; i < mValidatedOrder.getItems().size(); ++i) {
            OrderGoodsListView item = new OrderGoodsListView(this);
            item.bindView(mValidatedOrder.getItems().get(i), i, mValidatedOrder.getItems().size());
            mOrderGoodsListView.addView(item, i);
        }

    }

    @Override
    public void onBackPressed() {
        // Back shows a confirmation: leaving logs EVENT=back and finishes, staying logs
        // EVENT=cancel and only hides the dialog.
        dialog = UiUtils.showOKAndCancelDialog(this, "您真的不要下单尝尝吗？", "不考虑啦",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.hideDialog(dialog, false);
                        Map<String, String> map = new HashMap<>();
                        map.put("EVENT", "back");
                        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_account_back", map);
                        finish();
                    }
                }, "我再想想",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.hideDialog(dialog);
                        Map<String, String> map = new HashMap<>();
                        map.put("EVENT", "cancel");
                        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "new_account_back", map);
                    }
                });
    }

    /**
     * Dialog currently shown by this screen, kept so its own buttons can hide it.
     */
    private View dialog;
    /**
     * Cart group id from the launching intent; validation and revalidation requests send it.
     */
    private long groupId;

}
