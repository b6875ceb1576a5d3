/*
 * Shows a cart bar with a total price, an item badge and a checkout button, and slides an item
 * list up from under the bar when the cart icon is tapped. Construction inflates and injects the
 * views, then wires the click handlers and a clamped spring whose value runs from 0 (list hidden)
 * to 1 (list shown). Show and hide only move the spring's end value; the spring listener moves the
 * views on each update and settles mCurrentState when the spring rests. The host supplies the list
 * contents and the checkout action through Adapter, which must be set before the list opens or the
 * button is pressed.
 */
package com.dorrotec.app.cart;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.common.Constants;
import com.dorrotec.app.common.SpringCreator;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.util.GlobalLayoutUtils;
import com.dorrotec.app.util.SharedPreferencesHelper;

/**
 * 购物车视图
 * 这是一个用于支持购物功能的复杂的视图
 */
public class CartView extends FrameLayout {
    
    /* 购物车列表弹簧的SpringConfig*/
    private static final SpringConfig LIST_SPRING_CONFIG =
            SpringConfig.fromOrigamiTensionAndFriction(50, 7);

    /**
     * UI状态的枚举类型
     */
    private enum State {
        /**
         * LIST_HIDDEN and LIST_SHOWN hold while the spring rests at 0 or 1; ANIMATING covers the
         * travel between them, and show and hide requests are ignored during it.
         */
        LIST_HIDDEN,
        LIST_SHOWN,
        ANIMATING
    }

    @InjectView(R.id.i_cart)
    FrameLayout mCart;
    @InjectView(R.id.lv_cart)
    ListView mCartListView;
    @InjectView(R.id.tv_cart_text)
    TextView mBarText;
    @InjectView(R.id.tv_cart_button)
    TextView mBarButton;
    @InjectView(R.id.tv_badge_number)
    TextView mBadgeNumber;
    @InjectView(R.id.v_touchable_layer)
    View mTouchLayer;
    @InjectView(R.id.i_cart_bar)
    View mBarBackgroundView;

    /* Spring动画 */
    private Spring mListSpring;
    /* 数据管理器 */
    private DataManager mDataManager;
    /* 当前状态 */
    private State mCurrentState;
    /* 购物车列表高度 */
    private int mListHeight;

    /* 该视图适配器 */
    private Adapter mAdapter;
    /* 标识购物车中是否有商品 */
    private boolean mHasGoods;

    /* 代码构造器 */
    public CartView(Context context) {
        super(context);
        initCartView();
    }

    /* XML构造器 */
    public CartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCartView();
    }

    /* XML构造器 */
    public CartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCartView();
    }

    /* 初始化方法 */
    private void initCartView() {
        // inflate view
        LayoutInflater.from(getContext()).inflate(R.layout.i_cart_bar, this);
        // inject views
        ButterKnife.inject(this);
        mCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),"home_cart");
                // Opening needs goods in the cart; while ANIMATING neither branch runs, so taps
                // during the slide are ignored.
                if (mHasGoods && mCurrentState == State.LIST_HIDDEN) {
                    showCartList();
                } else if (mCurrentState == State.LIST_SHOWN) {
                    hideCartList();
                }
            }
        });
        mBarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is closed at once before the checkout action, so it is not left open or
                // half moved when the host reacts.
                hideCartListWithoutAnimation();
                mAdapter.onButtonClicked();
            }
        });

        mDataManager = DataManager.getInstance();
        mCurrentState = State.LIST_HIDDEN;
        // Starts at rest at 0 to match LIST_HIDDEN; overshoot clamping stops the value from
        // passing its target, so the views never travel beyond the list height.
        mListSpring = SpringCreator.create()
                .setSpringConfig(LIST_SPRING_CONFIG)
                .setOvershootClampingEnabled(true)
                .setCurrentValue(0)
                .setAtRest()
                .addListener(new ListSpringListener());

        mTouchLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == State.LIST_SHOWN) {
                    hideCartList();
                }
            }
        });
    }
    
    /**
     * 设置所有按钮的状态
     */
    public void setAllButtonsEnabled(boolean isEnabled) {
        // With an empty cart the checkout button stays disabled even when enabling:
        // setAllButtonsEnabled(true) with mHasGoods false leaves it off.
        mBarButton.setEnabled(isEnabled && mHasGoods);
        mCart.setEnabled(isEnabled);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 设置购物车总价格
     */
    public void setTotalPrice(float price) {
        // A positive price below half a cent would round to 0.00 at two decimals, so the text is
        // hidden instead.
        if (price < 0.005) {
            mBarText.setVisibility(View.INVISIBLE);
        } else {
            mBarText.setVisibility(View.VISIBLE);
            SpannableStringBuilder barTextBuilder = new SpannableStringBuilder("果品");
            barTextBuilder.append(genPrice(price));
            // Enlarges everything after the two-character prefix, which is the price just
            // appended; text appended later is outside the span because its end is exclusive.
            barTextBuilder.setSpan(new RelativeSizeSpan(1.4f), 2, barTextBuilder.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            Store store = SharedPreferencesHelper.getStore("ymx_current_store");
            // Without a stored store, only the prefix and the price are shown.
            if (store != null) {
                float freeDeliveryPrice = (float) store.freeDeliveryPrice;
                if (price >= freeDeliveryPrice) {
                    barTextBuilder.append("元").append(Constants.SEPARATOR).append("配送费已免");
                } else {
                    // Example: a free-delivery threshold of 30 and a price of 22.5 give a
                    // remaining amount of genPrice(7.5), shown as 7.5.
                    barTextBuilder.append("元，配送费").append(genPrice((float) store.deliveryFee)).append("元").append(Constants.SEPARATOR)
                            .append("差").append(genPrice(freeDeliveryPrice - price)).append("元免配送费");
                }
            }
            mBarText.setText(barTextBuilder);
        }
    }
    
    /**
     * 美化数值格式化
     */
    private String genPrice(float d) {
        // Formats to two decimals, then strips trailing zeros and a bare point: 12.50 becomes
        // 12.5, 3.00 becomes 3 and 0.00 becomes 0. The loop stops at the point at worst, because
        // %.2f always emits one.
        String format = String.format(Locale.US, "%.2f", d);
        while (true) {
            if (format.substring(format.length() - 1).equals("0")) {
                format = format.substring(0, format.length() - 1);
            } else {
                break;
            }
        }
        if (format.substring(format.length() - 1).equals(".")) {
            format = format.substring(0, format.length() - 1);
        }
        return format;
    }

    /**
     * 设置购物车中商品数量
     */
    public void setBadgeNumber(int number) {
        mBadgeNumber.setText(String.valueOf(number));
        // mHasGoods gates opening the list and enabling checkout; a zero or negative count hides
        // the badge.
        mHasGoods = number > 0;
        mBadgeNumber.setVisibility(mHasGoods ? View.VISIBLE : View.INVISIBLE);
        mBarButton.setEnabled(mHasGoods);
    }

    /* 显示购物车列表的动画 */
    public void showCartList() {
        if (mCurrentState == State.LIST_HIDDEN) {
            mCurrentState = State.ANIMATING;
            // The list adapter is attached only while the list is open and is removed again once
            // it is hidden.
            mCartListView.setAdapter(mAdapter.getCartListAdapter());
            mCartListView.setVisibility(VISIBLE);
            mTouchLayer.setVisibility(VISIBLE);
            mTouchLayer.setAlpha(0);
            // The list was GONE and has no height yet, so the runnable waits for layout. It then
            // places the list one full height down before starting the spring, so the first frame
            // matches value 0.
            GlobalLayoutUtils.runAfterSizedLayoutOfViewHierarchy(mCartListView, new Runnable() {
                @Override
                public void run() {
                    // It is important that we measure and set the target to the end List Height
                    // AFTER it has been laid out.
                    mListHeight = mCartListView.getHeight();
                    mCartListView.setTranslationY(mListHeight);
                    mListSpring.setEndValue(1);
                }
            });
        }
    }

    /* 购物车列表是否已完全展开 */
    public boolean isCartShown() {
        return mCurrentState == State.LIST_SHOWN;
    }

    /* 隐藏购物车列表的动画 */
    public void hideCartList() {
        if (mCurrentState == State.LIST_SHOWN) {
            mCurrentState = State.ANIMATING;
            mListSpring.setEndValue(0);
        }
    }
    
    /* 隐藏购物车列表（无动画） */
    public void hideCartListWithoutAnimation() {
        // Also works during ANIMATING: it jumps the spring to 0 and does the same cleanup the rest
        // listener does after a hide.
        if (mCurrentState != State.LIST_HIDDEN) {
            mListSpring.setCurrentValue(0);
            mCurrentState = State.LIST_HIDDEN;
            mCartListView.setAdapter(null);
            mCartListView.setVisibility(GONE);
            mTouchLayer.setVisibility(GONE);
        }
    }

    /**
     * Host callbacks: the list contents while the list is open, and the checkout action.
     */
    public interface Adapter {
        /* 购物车列表的适配器*/
        BaseAdapter getCartListAdapter();

        /* 结算点击事件 */
        void onButtonClicked();
    }

    /**
     * 购物车动画转换视图位置动画
     */
    public Point getCartLocationPoint() {
        int[] location = new int[2];
        mCart.getLocationInWindow(location);
        return new Point(location[0], location[1]);
    }

    /**
     * 购物车弹簧动画
     */
    private class ListSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            onSpringMove(spring.getCurrentValue());
        }

        @Override
        public void onSpringAtRest(Spring spring) {
            // Only a rest at exactly 0 or 1 changes the state; a rest at 0 also removes the
            // adapter and hides the list and the touch layer.
            if (spring.getCurrentValue() == 0.0f) {
                mCurrentState = State.LIST_HIDDEN;
                mCartListView.setAdapter(null);
                mCartListView.setVisibility(GONE);
                mTouchLayer.setVisibility(GONE);
            } else if (spring.getCurrentValue() == 1.0f) {
                mCurrentState = State.LIST_SHOWN;
            }
        }

        @Override
        public void onSpringActivate(Spring spring) {
            // Applies the starting position as soon as the spring begins moving.
            onSpringMove(spring.getCurrentValue());
        }

        private void onSpringMove(double currentValue) {
            // Example with a list height of 600 at value 0.5: the list sits 300 down, the cart is
            // raised 300, the touch layer alpha is 0.4 and the bar background alpha is 0.925.
            mCartListView.setTranslationY((float) (mListHeight * (1.0 - currentValue)));
            mCart.setTranslationY((float) (-mListHeight * currentValue));
            mTouchLayer.setAlpha((float) (0.8 * currentValue));
            mBarBackgroundView.setAlpha((float) (0.85 + 0.15 * currentValue));
        }
    }

    public ListView getCartListView() {
        return mCartListView;
    }
}
