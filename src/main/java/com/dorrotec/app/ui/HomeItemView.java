/*
 * Shows one goods entry in a list: image, name, unit text, a price split into integer and decimal
 * parts, an old-price or stock line, and one of three control areas that replace each other (cart
 * plus/minus icon, sale-status button, group-buy button). The constructors inflate the layout and
 * inject the child views, then bindData fills everything from a GoodsItem. bindData reads the
 * current cart quantity from CartManager and creates a PlusMinusIcon once, reusing it on later
 * binds. The same view can be rebound to other items, so bindData resets the sale button, the
 * control areas and the item click listener on each call. Taps open the goods detail screen, a web
 * page for group-buy items, or add one unit through the icon.
 */
package com.dorrotec.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.GoodDetailActivity;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;
import com.elrilor.sdk.util.DensityUtils;
import com.elrilor.sdk.util.DeviceUtils;

public class HomeItemView extends LinearLayout {

    private Context mContext;

    /**
     * The last item bound with a nonzero id. It becomes null when bindData gets null, and stays
     * unchanged when the item's id is 0.
     */
    private GoodsItem mGoodsItem;

    private DataManager mDataManager;

    /**
     * Created on the first full bind and kept in a field, so the same Picasso target object is
     * reused by every later image load.
     */
    private Target target;

    /**
     * Created on the first full bind and added to mControlArea. Later binds only pass it the new
     * item and quantity.
     */
    private PlusMinusIcon mPlusMinusIcon;
    /**
     * Used to request goods images at a quarter of the screen width.
     */
    private int mScreenWidth;

    /**
     * Handed to the icon only when the icon is created, so it must be set before the first
     * bindData with a real item.
     */
    private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;

    /**
     * Package-private so the injector can assign it. Filled by ButterKnife.inject in initView and
     * valid only after that.
     */
    @InjectView(R.id.list_item)
    FrameLayout mListItem;
    @InjectView(R.id.img_goods)
    ImageView imageView;
    @InjectView(R.id.iv_promotion_icon)
    ImageView mPromotionImage;
    @InjectView(R.id.title)
    TextView mTitleText;
    @InjectView(R.id.title_sub)
    TextView mTitleTextSub;
    @InjectView(R.id.once_count)
    TextView onceCount;
    @InjectView(R.id.real_money)
    TextView realMoney;
    @InjectView(R.id.real_money_decimal)
    TextView realMoneyDecimal;
    @InjectView(R.id.ll_bottom_moeny)
    LinearLayout linBottomMoney;
    @InjectView(R.id.left_count)
    TextView leftCount;
    @InjectView(R.id.control_area)
    FrameLayout mControlArea;
    @InjectView(R.id.control_sale_status_area)
    FrameLayout mControlSaleStatusArea;
    @InjectView(R.id.sale_status_button)
    TextView mSaleStatusButton;
    @InjectView(R.id.tv_old_money)
    TextView oldMoney;
    @InjectView(R.id.old_rmb)
    TextView mOldRmb;
    @InjectView(R.id.tuan_button)
    TextView mTuanButton;
    @InjectView(R.id.control_tuan_area)
    FrameLayout mControlTuanArea;

    /**
     * Pixels per dp, used to turn the group-buy padding into pixels.
     */
    private float density;
    /**
     * Read when the item is tapped and sent as the "isFromCouDanPage" extra: "1" when true, an
     * empty string otherwise.
     */
    private boolean isFromCouDanPage;

    public HomeItemView(Context context) {
        super(context);
        initView(context);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The flag is stored before initView runs, and the field initializer has already run by then,
     * so the passed value is kept.
     */
    public HomeItemView(Context context, boolean is230Init) {
        super(context);
        this.is230Init = is230Init;
        initView(context);
    }

    /**
     * The layout must be inflated into this view before ButterKnife.inject, because injection
     * searches this view's children for the ids.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(getContext()).inflate(2130968685, this);
        ButterKnife.inject(this);
        int padding = DensityUtils.dp2px(getContext(), 15);
        mScreenWidth = DeviceUtils.getScreenWidth(getContext());
        mDataManager = DataManager.getInstance();
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnPlusButtonClickListener(
            GoodsItemPresenter.OnPlusButtonClickListener onPlusButtonClickListener) {
        mOnPlusButtonClickListener = onPlusButtonClickListener;
    }

    /**
     * Binds with is230Init false and the old price shown.
     */
    public void bindData(final GoodsItem goodsItem, String type) {
        bindData(goodsItem, type, false, true);
    }

    /**
     * There are three outcomes. A null item hides the view and forgets the item. An item with id 0
     * only hides the view. Any other item is fully bound. INVISIBLE keeps the cell's space in the
     * layout, so neighbouring cells do not shift.
     */
    public void bindData(final GoodsItem goodsItem, String type, boolean is230Init,
            boolean showOldPrice) {
        if (goodsItem == null) {
            this.setVisibility(INVISIBLE);
            mGoodsItem = null;
        } else {
            if (goodsItem.id == 0) {
                this.setVisibility(INVISIBLE);
            } else {
                this.setVisibility(VISIBLE);
                // The image URL is built for a quarter of the screen width, e.g. 270 px on a 1080
                // px screen.
                String imgUrl = mDataManager.getImageUrl(goodsItem.img, mScreenWidth / 4);
                Picasso picasso = Picasso.with(getContext());
                picasso.load(imgUrl).placeholder(2130837749).into(imageView);
                mTitleText.setText(goodsItem.name);
                String customers = "";
                // Group-buy items get the group size, then two more spaces, then unitDesc. For
                // example, count 3 and unitDesc "500g" give "3人团    500g". Other items show only
                // unitDesc, or nothing.
                if (goodsItem.isBuyingGroup == 1) {
                    customers = goodsItem.buyingGroupCount + "人团  ";
                }
                if (goodsItem.isBuyingGroup == 1) {
                    customers += "  "
                            + (StringUtils.isEmpty(goodsItem.unitDesc) ? "" : goodsItem.unitDesc);
                    onceCount.setText(customers);
                } else {
                    customers = StringUtils.isEmpty(goodsItem.unitDesc) ? "" : goodsItem.unitDesc;
                    onceCount.setText(customers);
                }

                // The quantity comes from the cart map, keyed by the item id. It is 0 when there
                // is no map or no entry. The stored count is parsed with Integer.parseInt, so a
                // non-numeric count throws NumberFormatException.
                int count = 0;
                CartManager mCartManager = CartManager.getInstance();
                if (mCartManager.mCartGoodsItems != null) {
                    if (goodsItem != null) {
                        if (mCartManager.mCartGoodsItems.get(goodsItem.id) == null) {
                            count = 0;
                        } else {
                            count = Integer.parseInt(mCartManager.mCartGoodsItems.get(goodsItem.id).count);
                        }
                    }
                }
                // The icon is built with the global context and given both control areas, so it
                // can swap between them itself when the quantity changes.
                if (mPlusMinusIcon == null) {
                    mPlusMinusIcon = new PlusMinusIcon(
                            SystemFramework.getInstance().getGlobalContext(), goodsItem, type, null,
                            null, showOldPrice);
                    mPlusMinusIcon.setBuyViewChangedLayout(mControlSaleStatusArea, mControlArea);
                    mControlArea.addView(mPlusMinusIcon);
                    mPlusMinusIcon.setQuantity(count);
                    mPlusMinusIcon.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
                } else {
                    mPlusMinusIcon.updateGoodsItem(goodsItem);
                    mPlusMinusIcon.setQuantity(count);
                }
                // This is the default choice: the icon area if the item is already in the cart,
                // else the buy button. A sale status or group-buy flag further down overrides it.
                if (count > 0) {
                    mControlSaleStatusArea.setVisibility(INVISIBLE);
                    mControlArea.setVisibility(VISIBLE);
                } else {
                    mControlSaleStatusArea.setVisibility(VISIBLE);
                    mControlArea.setVisibility(INVISIBLE);
                }

                // Strings.getPriceSplit must return at least two parts. Part 0 fills the integer
                // text and part 1 the decimal text.
                if (StringUtils.isEmpty(goodsItem.unitPrice)) {
                    realMoney.setText("");
                    realMoneyDecimal.setText("");
                } else {
                    String[] prices = Strings.getPriceSplit(goodsItem.unitPrice);
                    realMoney.setText(prices[0]);
                    realMoneyDecimal.setText(prices[1]);
                }
                // The old price is struck through. Its row is shown only when an old price exists,
                // and a non-empty stockCount hides that row in favour of leftCount.
                oldMoney.setText(
                        StringUtils.isEmpty(goodsItem.unitOldPrice) ? "" : goodsItem.unitOldPrice);
                oldMoney.setPaintFlags(
                        oldMoney.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                linBottomMoney.setVisibility(VISIBLE);
                if (StringUtils.isEmpty(goodsItem.unitOldPrice)) {
                    linBottomMoney.setVisibility(GONE);
                }
                leftCount.setVisibility(GONE);
                if (!StringUtils.isEmpty(goodsItem.stockCount)) {
                    leftCount.setText(goodsItem.stockCount + "");
                    leftCount.setVisibility(VISIBLE);
                    linBottomMoney.setVisibility(GONE);
                }
                // Reset the sale button to its default text and look on every bind. Otherwise a
                // previous item's status would stay on this reused cell.
                mSaleStatusButton.setTextSize(12);
                mSaleStatusButton.setText("立即购买");
                mSaleStatusButton.setBackgroundResource(2130837853);
                mSaleStatusButton.setTextColor(
                        ContextCompat.getColor(getContext(), 2131493038));
                // A non-empty status shows the status area even when the item is in the cart.
                // Labels longer than four characters drop to 10 sp, so a five-character status
                // fits.
                if (!StringUtils.isEmpty(goodsItem.saleStatus)) {
                    mControlSaleStatusArea.setVisibility(VISIBLE);
                    mControlArea.setVisibility(INVISIBLE);
                    mSaleStatusButton.setText(goodsItem.saleStatus);
                    if (goodsItem.saleStatus.length() > 4) {
                        mSaleStatusButton.setTextSize(10);
                    }
                    mSaleStatusButton.setTextColor(
                            ContextCompat.getColor(getContext(), 2131493066));
                    mSaleStatusButton
                            .setBackgroundResource(2130837860);
                }
                mGoodsItem = goodsItem;
                // onBitmapLoaded uses only fields (mContext, mPlusMinusIcon), not the bound item,
                // so one target can serve every bind.
                if (target == null) {
                    target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap back, Picasso.LoadedFrom from) {
                            int bit_width = back.getWidth();
                            int bit_height = back.getHeight();
                            // The radius is half the shorter side, using integer division. For a
                            // 200×150 bitmap the radius is 75 and the centre is (100, 75). SRC_IN
                            // then keeps the image's pixels only inside the circle already drawn.
                            float rad_leng = bit_width > bit_height ? (bit_height / 2) : (bit_width
                                    / 2);
                            float x = bit_width / 2;
                            float y = bit_height / 2;
                            Bitmap bm_circle = Bitmap.createBitmap(bit_width, bit_height,
                                    Bitmap.Config.ARGB_8888);
                            Canvas canvas_circle = new Canvas(bm_circle);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            canvas_circle.drawCircle(x, y, rad_leng, paint);
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                            canvas_circle.drawBitmap(back, 0, 0, paint);

                            // Both axes are scaled to 40 dp, so the aspect ratio is not kept. At
                            // density 3, dd is 120, and a 200×150 bitmap scales by 0.6 and 0.8 to
                            // 120×120.
                            Matrix matrix = new Matrix();
                            //类型是float
                            float dd = mContext.getResources().getDisplayMetrics().density * 40;
                            float scaleWidht = dd / bit_width;
                            float scaleHeight = dd / bit_height;
                            matrix.setScale(scaleWidht, scaleHeight);
                            mPlusMinusIcon.setShowBack(Bitmap
                                    .createBitmap(bm_circle, 0, 0, bit_width, bit_height, matrix,
                                            false));
                            bm_circle.recycle();
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                }
                // This second load of the same URL feeds the circular thumbnail for the icon,
                // separate from the image shown in imageView.
                picasso.load(imgUrl).into(target);

                // The promotion badge shows only when promotionImg is set, and is requested at the
                // width of a dimension resource.
                if (Strings.isNullOrEmpty(mGoodsItem.promotionImg)) {
                    mPromotionImage.setVisibility(View.GONE);
                } else {
                    mPromotionImage.setVisibility(View.VISIBLE);
                    int width = getResources().getDimensionPixelSize(2131230933);
                    imgUrl = mDataManager.getImageUrl(mGoodsItem.promotionImg, width);
                    picasso.load(imgUrl).into(mPromotionImage);
                }
                // Group-buy items hide both other control areas and show only the group button.
                // The button is disabled when shouldBuyCount is below 1. Inside YMXMainActivity it
                // gets 5 dp of top padding, e.g. 10 px at density 2.
                mControlTuanArea.setVisibility(View.GONE);
                if (goodsItem.isBuyingGroup == 1) {
                    mControlArea.setVisibility(View.GONE);
                    mControlSaleStatusArea.setVisibility(View.GONE);
                    mControlTuanArea.setVisibility(View.VISIBLE);

                    if (goodsItem.shouldBuyCount < 1) {
                        mTuanButton.setEnabled(false);
                    } else {
                        mTuanButton.setEnabled(true);
                    }
                    if (getContext() instanceof YMXMainActivity) {
                        mControlTuanArea.setPadding(0, (int) (5 * density), 0, 0);
                    }
                }
                // New listeners are made on every bind and capture this goodsItem, so taps act on
                // the current item rather than an earlier one. With a sale status, a tap only
                // shows a toast; otherwise it adds one unit through the icon.
                mSaleStatusButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!StringUtils.isEmpty(goodsItem.saleStatus)) {
                            Toast.makeText(HomeItemView.this.getContext(),
                                    "商品" + goodsItem.saleStatus, Toast.LENGTH_SHORT).show();
                        } else {
                            if (mPlusMinusIcon != null) {
                                mPlusMinusIcon.clickPlus();
                            }
                        }
                    }
                });
                mTuanButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startTuan(goodsItem);
                    }
                });
                // Item taps work only when descUrl is set. Non-group items open the detail screen
                // for a result with request code 1000, which requires the view's context to be an
                // Activity for the cast to succeed. Group items take the startTuan path.
                if (!Strings.isNullOrEmpty(goodsItem.descUrl)) {
                    mListItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        if (goodsItem.isBuyingGroup == 0) {
                            MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(), "home_good_item_image");
                            String isFromCouDanPageFlag ="";
                            if(isFromCouDanPage){
                                isFromCouDanPageFlag="1";
                            }
                                ((Activity) getContext()).startActivityForResult(
                                GoodDetailActivity.buildIntent(
                                        HomeItemView.this.getContext(),
                                        String.valueOf(goodsItem.id)).putExtra("isFromCouDanPage",isFromCouDanPageFlag),1000);
                    } else {
                            startTuan(goodsItem);
                        }
                        }
                    });
                }else{
                    // Clears the listener so a reused cell does not keep opening the previous
                    // item.
                    mListItem.setOnClickListener(null);
                }
            }
        }
    }

    private boolean is230Init = false;

    /**
     * Opens the group page only when shouldBuyCount is positive. Otherwise it shows
     * countZeroReason if there is one. A null item does nothing.
     */
    private void startTuan(GoodsItem goodsItem) {
        if (goodsItem != null) {
            if (goodsItem.shouldBuyCount > 0) {
                startTuanWebActivity(goodsItem);
            } else {
                if (!TextUtils.isEmpty(goodsItem.countZeroReason)) {
                    UiUtils.showToast(goodsItem.countZeroReason);
                }
            }
        }
    }

    /**
     * The page URL is the item's descUrl, passed as "extra_url", and the activity is started from
     * the view's context.
     */
    private void startTuanWebActivity(GoodsItem goodsItem) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("extra_url", goodsItem.descUrl);
        getContext().startActivity(intent);
    }

    /**
     * The flag is read when the item is tapped, so setting it at any time before a tap takes
     * effect.
     */
    public void setIsFromCouDanPage(boolean isFromCouDanPage) {
        this.isFromCouDanPage = isFromCouDanPage;
    }

}
