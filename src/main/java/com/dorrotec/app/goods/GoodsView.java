/*
 * Displays one goods item as a card: bind fills the title, price, stock and status texts, loads
 * the product and promotion images with Picasso, and switches the control area between a buy
 * button, a plus/minus cart counter and a group-buy button. The constructor inflates
 * view_goods_item, lets ButterKnife fill the annotated fields and reads the screen width, and bind
 * depends on all of that. The cart quantity is read from CartManager's mCartGoodsItems on every
 * bind, and the PlusMinusIcon created by the first bind is reused by later binds and by
 * setQuantity.
 */
package com.dorrotec.app.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.ui.HeightAutoAdjustableImageView;
import com.dorrotec.app.ui.PlusMinusIcon;
import com.dorrotec.app.ui.wheelview.BaseFragmentFrameLayout;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;

public class GoodsView extends BaseFragmentFrameLayout implements GoodsItemPresenter {

    @InjectView(R.id.goods_image)
    HeightAutoAdjustableImageView mGoodsImage;
    @InjectView(R.id.text_area)
    LinearLayout mTextArea;
    @InjectView(R.id.control_area)
    FrameLayout mControlArea;

    @InjectView(R.id.control_tuan_area)
    FrameLayout mControlTuanArea;
    @InjectView(R.id.goods_title)
    TextView mTitleText;
    @InjectView(R.id.sub_title)
    TextView mSubName;
    @InjectView(R.id.price_title)
    TextView mPriceTextTag;
    @InjectView(R.id.price)
    TextView mPriceText;
    @InjectView(R.id.price_desc)
    TextView mPriceTextDesc;
    @InjectView(R.id.status)
    TextView mStatusText;
    @InjectView(R.id.stock)
    TextView mStockText;
    @InjectView(R.id.space)
    TextView mSpaceText;
    @InjectView(R.id.original_price)
    TextView mOriginalPriceText;
    @InjectView(R.id.promotion_image)
    ImageView mPromotionImage;

    @InjectView(R.id.btn_tuan)
    TextView mTuanButton;

    @InjectView(R.id.count_down)
    TextView countDown;

    /** 小加减 */
    public PlusMinusIcon mPlusMinusIcon;

    @InjectView(R.id.control_button)
    FrameLayout mControlButton;
    /** 按钮：立即购买 */
    @InjectView(R.id.buy_button)
    TextView mButton;

    /**
     * Picasso target that turns the loaded product image into a round icon for the counter; it is
     * created on the first bind and the same object receives the loads of all later binds.
     */
    private Target target;

    private DataManager mDataManager;
    private GoodsItem mGoodsItem;
    /**
     * Display width in pixels, read once at construction; product images are requested at half of
     * it.
     */
    private int mScreenWidth;

    private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;
    private ButtonListener mButtonListener;

    public GoodsView(Context context) {
        super(context);
        initGoodsView();
    }

    /**
     * Has to finish before any bind, because it fills every injected field; the cast of
     * getContext() means the view must be created with an Activity context, otherwise a
     * ClassCastException is thrown here.
     */
    private void initGoodsView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_goods_item, this);
        ButterKnife.inject(this);
        mDataManager = DataManager.getInstance();
        // OR-ing in the flag keeps the existing paint flags while drawing the old price struck
        // through.
        mOriginalPriceText.setPaintFlags(mOriginalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenWidth = size.x;
    }

    /**
     * Call this before the first bind: bind hands the listener to the counter only in the branch
     * that creates the counter.
     */
    public void setOnPlusButtonClickListener(GoodsItemPresenter.OnPlusButtonClickListener l) {
        mOnPlusButtonClickListener = l;
    }

    /**
     * Rebinds this view to goodsItem and is called repeatedly on the same view, so the steps below
     * reset the visibility, text and listeners a previous item may have changed. A null item only
     * clears mGoodsItem and leaves the views showing whatever was bound last.
     */
    public void bind(final GoodsItem goodsItem) {
        if (goodsItem == null) {
            mGoodsItem = null;
            return;
        }

        int count = 0;

        // count is this item's cart quantity: 0 when the cart map is null or has no entry for the
        // id, otherwise the entry's count string parsed as an int, which throws
        // NumberFormatException if that string is not a number.
        if (CartManager.getInstance().mCartGoodsItems != null && goodsItem != null) {
            if (CartManager.getInstance().mCartGoodsItems.get(goodsItem.id) == null) {
                count = 0;
            } else {
                count = Integer.parseInt(CartManager.getInstance().mCartGoodsItems.get(goodsItem.id).count);
            }
        }
        /** 加减按钮 */
        if (mPlusMinusIcon == null) {
            // Built once, with the global application context and the first bound item, then
            // placed inside mControlArea.
            mPlusMinusIcon = new PlusMinusIcon(SystemFramework.getInstance().getGlobalContext(), goodsItem, "intent.1mxian.homefragment.button", null, mOriginalPriceText);
            mPlusMinusIcon.setBuyViewChangedLayout(mControlButton,mControlArea);
            mControlArea.addView(mPlusMinusIcon);
            mPlusMinusIcon.setQuantity(count);
            mPlusMinusIcon.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
        } else {
            mPlusMinusIcon.updateGoodsItem(goodsItem);
            mPlusMinusIcon.setQuantity(count);
        }

        mButton.setText("立即购买");
        mButton.setTextSize(14);

        // In the cart, the counter replaces the buy button; otherwise the buy button shows and the
        // counter stays INVISIBLE inside the hidden control area.
        if (count > 0) {
            mPlusMinusIcon.setVisibility(View.VISIBLE);
            mControlArea.setVisibility(View.VISIBLE);
            mControlButton.setVisibility(View.GONE);
        } else {

            mButton.setVisibility(View.VISIBLE);
            mPlusMinusIcon.setVisibility(View.INVISIBLE);
            mControlArea.setVisibility(View.GONE);
            mControlButton.setVisibility(View.VISIBLE);
        }
        mButton.setEnabled(true);
        // A non-empty saleStatus overrides the choice above: the button shows that status
        // disabled, and a status longer than four characters drops to text size 10, so five
        // characters get 10 while four keep 14.
        if(!StringUtils.isEmpty(goodsItem.saleStatus)){
            mControlArea.setVisibility(View.GONE);
            mControlButton.setVisibility(View.VISIBLE);
            mButton.setText(goodsItem.saleStatus);
            if(goodsItem.saleStatus.length()>4){
                mButton.setTextSize(10);
            }else{
                mButton.setTextSize(14);
            }
            mButton.setEnabled(false);
        }

        mGoodsItem = goodsItem;

        mGoodsImage.setImageRatio(2.5F);

        Picasso picasso = Picasso.with(getContext());
        // One URL, sized for half the screen width, feeds both the card image and the round
        // counter icon; a 1080 px wide screen asks for 540.
        String imgUrl= mDataManager.getImageUrl(goodsItem.img, mScreenWidth / 2);
        picasso.load(imgUrl).placeholder(R.drawable.goods_default).into(mGoodsImage);

        if(target==null){
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    // Crops to a circle the size of the image height: for height h the output is
                    // an h by h square with a circle centred at (h/2, h/2) and radius h/2,
                    // integer-divided, and SRC_IN then keeps only the bitmap pixels inside that
                    // circle, taken from the bitmap's top-left h by h square.
                    int bitmapWidth =bitmap.getWidth();
                    int bitmapHeight=bitmap.getHeight();
                    float roundPx = bitmapHeight/2;
                    float left = bitmapHeight / 2;
                    float top = bitmapHeight / 2;
                    // 新建一个新的输出图片
                    Bitmap output = Bitmap.createBitmap(bitmapHeight, bitmapHeight,Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);

                    final Paint paint = new Paint();
                    canvas.drawCircle(left, top, roundPx, paint);
                    // 设置两张图片相交时的模式
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    //canvas将bitmap画在上面（注意圆角弧度）
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    // Scales the circle to 40 dp: at density 2 the target is 80 px, so a 200 px
                    // circle gets scale 0.4 on both axes and comes out 80 by 80.
                    Matrix matrix =new Matrix();
                    float density=getContext().getResources().getDisplayMetrics().density;
                    float measuredWidth=40*density;
                    float sx = measuredWidth /bitmapHeight;
                    float sy =measuredWidth /bitmapHeight;
                    matrix.setScale(sx, sy);
                    Bitmap reBitmap =Bitmap.createBitmap(output, 0, 0,bitmapHeight, bitmapHeight, matrix,false);
                    mPlusMinusIcon.setShowBack(reBitmap);
                    // The intermediate square is released once the scaled copy has been drawn from
                    // it.
                    output.recycle();
                }

                // Neither a failure nor the placeholder stage changes the counter icon.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

            };
        }
        // Second request for the same URL, delivered to the target instead of an image view.
        picasso.load(imgUrl).placeholder(R.drawable.goods_default).into(target);

        // The promotion badge is hidden without an image and otherwise loaded at the list big-icon
        // dimension in pixels.
        if (Strings.isNullOrEmpty(mGoodsItem.promotionImg)) {
            mPromotionImage.setVisibility(GONE);
        } else {
            mPromotionImage.setVisibility(VISIBLE);
            int size = getResources().getDimensionPixelSize(R.dimen.image_size_list_big_icon);
            picasso.load(mDataManager.getImageUrl(mGoodsItem.promotionImg, size)).into(mPromotionImage);
        }

        mTextArea.setVisibility(View.VISIBLE);

        // Group-buy items (isBuyingGroup 1) hide the buy button and counter area and show the
        // group-buy control; its background depends on whether shouldBuyCount is below 1, and it
        // stays enabled in both cases so that startTuan decides what a tap does.
        if(goodsItem.isBuyingGroup==1){
            mButton.setVisibility(View.INVISIBLE);
            mControlArea.setVisibility(View.GONE);
            mControlTuanArea.setVisibility(View.VISIBLE);

            SpannableStringBuilder countDownText = new SpannableStringBuilder("\u00a5" + goodsItem.buyingGroupPrice);

            if(goodsItem.shouldBuyCount<1){
                mTuanButton.setBackgroundResource(R.drawable.btn_begin_tuan);
                mTuanButton.setEnabled(true);
            }else{
                mTuanButton.setBackgroundResource(R.drawable.btn_begin_tuan2);
                mTuanButton.setEnabled(true);
            }

        }else{
            mButton.setVisibility(VISIBLE);
            mControlTuanArea.setVisibility(View.GONE);
            mControlArea.setVisibility(View.VISIBLE);
        }


        mPriceTextTag.setVisibility(View.VISIBLE);
        mPriceTextDesc.setVisibility(View.VISIBLE);
        // The split result must hold at least two entries: index 0 is the main price and index 1
        // the price description.
        String[] prices = Strings.getPriceSplit(goodsItem.unitPrice);
        mPriceText.setText(prices[0]);
        mPriceTextDesc.setText(prices[1]);

        // Listeners are replaced on every bind so that they capture the current goodsItem; tapping
        // buy reveals the counter and performs its plus action.
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlusMinusIcon.setVisibility(View.VISIBLE);
                mPlusMinusIcon.clickPlus();
            }
        });

        mTuanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startTuan(goodsItem);
            }
        });

        mTitleText.setText(goodsItem.name);

        if (StringUtils.isEmpty(goodsItem.subName)) {
            mStockText.setVisibility(View.GONE);
        } else {
            mStockText.setVisibility(View.VISIBLE);
            mStockText.setText(goodsItem.stockCount);
        }
        // With no subName, mSpaceText turns INVISIBLE rather than GONE, so it still takes up
        // layout space where the sub-name was.
        if (StringUtils.isEmpty(goodsItem.subName)) {
            mSubName.setVisibility(View.GONE);
            mSpaceText.setVisibility(View.INVISIBLE);
        } else {
            mSpaceText.setVisibility(View.GONE);
            mSubName.setVisibility(View.VISIBLE);
            mSubName.setText(goodsItem.subName);
        }
        // Group-buy items put the group size in front of the unit description, so buyingGroupCount
        // 3 gives "3人团  " followed by unitDesc.
        String status = "";
        if(goodsItem.isBuyingGroup==1){
            status = goodsItem.buyingGroupCount+"人团  ";
        }

        mStatusText.setText(status + goodsItem.unitDesc);

        countDown.setVisibility(GONE);

        // The "noOldPrice" tag marks a view with no old price and is cleared when one exists.
        if (TextUtils.isEmpty(goodsItem.unitOldPrice)) {
            mOriginalPriceText.setVisibility(View.INVISIBLE);
            mOriginalPriceText.setTag("noOldPrice");
        } else {
            mOriginalPriceText.setTag(null);
            // Gone once the item is in the cart, as PlusMinusIcon.setQuantity hides it on the home
            // screen.
            mOriginalPriceText.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        }
        // The text is set even when unitOldPrice is empty, which leaves just the yen sign on an
        // invisible view.
        mOriginalPriceText.setText("\u00a5" + goodsItem.unitOldPrice);

        // Only when descUrl is set does tapping the image open the detail screen for normal items
        // or the group-buy flow for the rest; otherwise the listener left by an earlier bind is
        // removed.
        if (!Strings.isNullOrEmpty(goodsItem.descUrl)) {
            mGoodsImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsItem.isBuyingGroup == 0) {
                        MobclickAgent.onEvent(SystemFramework.getInstance().getGlobalContext(),"home_good_item_image");
                        getContext().startActivity(GoodDetailActivity.buildIntent(getContext(), String.valueOf(goodsItem.id)));
                    }else{
                        startTuan(goodsItem);
                    }
                }
            });
        } else {
            mGoodsImage.setOnClickListener(null);
        }
    }

    /**
     * Shows the cart count on the counter, which switches between buy button and counter. Does
     * nothing before the first bind, which builds the counter.
     */
    @Override
    public void setQuantity(int quantity) {
        if (mPlusMinusIcon != null) {
            mPlusMinusIcon.setQuantity(quantity);
        }
    }

    @Override
    public void setButtonListener(ButtonListener listener) {
        mButtonListener = listener;
    }

    /**
     * Id of the bound item; the view must have been bound with a non-null item.
     */
    @Override
    public int getGoodsItemId() {
        return mGoodsItem.id;
    }

    /**
     * A positive shouldBuyCount opens descUrl in WebViewActivity; at zero or below,
     * countZeroReason is shown as a toast if present, and otherwise nothing happens.
     */
    private void startTuan(GoodsItem goodsItem) {
        if (goodsItem != null) {
            if (goodsItem.shouldBuyCount > 0) {
                startTuanWebActivity(goodsItem);
            } else if (!TextUtils.isEmpty(goodsItem.countZeroReason)) {
                UiUtils.showToast(goodsItem.countZeroReason);
            }
        }
    }

    private void startTuanWebActivity(GoodsItem goodsItem) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("extra_url", goodsItem.descUrl);
        getContext().startActivity(intent);
    }
}
