/*
 * Shows one goods entry in a list: title, subtitle, unit and stock text, a split current price, a
 * struck-through old price, product and promotion images, and a purchase control. The constructor
 * inflates the layout and injects the child views. bindData then fills them from a GoodsItem,
 * reads the item's cart quantity from CartManager and drives a PlusMinusIcon that lives inside
 * mControlArea. Which purchase control shows is settled by successive steps in bindData, each able
 * to override the one before: cart quantity, then sale status, then group buying. Clicks open the
 * goods detail screen or, for group items, a web page.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.cart.GoodsItemPresenter;
import com.dorrotec.app.common.WebViewActivity;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.GoodDetailActivity;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.util.Strings;
import com.dorrotec.app.util.UiUtils;
import com.elrilor.sdk.R;
import com.elrilor.sdk.util.DeviceUtils;

/**
 * 用于展示一个商品项
 *
 */
public class SessionItemView extends RelativeLayout {

	private DataManager mDataManager;
	private GoodsItem mGoodsItem;

	@InjectView(R.id.list_item)
	RelativeLayout listItem;
	@InjectView(R.id.product_image)
	ImageView mGoodsImage;
	@InjectView(R.id.promotion_image)
	ImageView mPromotionImage;
	@InjectView(R.id.goods_title)
	TextView mTitleText;

	@InjectView(R.id.sub_name)
	TextView mSubName;

	@InjectView(R.id.sell_once_count)
	TextView onceCount;
	@InjectView(R.id.left_count)
	TextView leftCount;

	@InjectView(R.id.price_two_decimal)
	TextView buyPriceText;
	@InjectView(R.id.price_decimal)
	TextView buyPriceDecimalText;
	@InjectView(R.id.price_old)
	TextView oldPriceText;
	@InjectView(R.id.rmb_old)
	TextView mOldRmb;
	@InjectView(R.id.control_button)
	FrameLayout mControlButton;
	@InjectView(R.id.button)
	TextView mButton;
	@InjectView(R.id.control_area)
	FrameLayout mControlArea;

	@InjectView(R.id.control_tuan_area)
	FrameLayout mControlTuanArea;

	@InjectView(R.id.tuan_button)
	TextView mTuanButton;

	/**
	 * Created on the first non-null bindData and reused afterwards; it also receives the circular
	 * thumbnail made by target.
	 */
	private PlusMinusIcon mPlusMinusIcon;
	private GoodsItemPresenter.OnPlusButtonClickListener mOnPlusButtonClickListener;
	private int mScreenWidth;

	public SessionItemView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Runs once from the constructor. The injected fields stay null until ButterKnife.inject has
	 * run, and mScreenWidth later sizes the image request in bindData.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(2130968741,
				this);
		ButterKnife.inject(this);
		mScreenWidth = DeviceUtils.getScreenWidth(getContext());
		mDataManager = DataManager.getInstance();
	}

	/**
	 * The listener reaches mPlusMinusIcon only when that icon is created on the first bindData, so
	 * it must be set before that call to take effect.
	 */
	public void setOnPlusButtonClickListener(
			GoodsItemPresenter.OnPlusButtonClickListener listener) {
		mOnPlusButtonClickListener = listener;
	}

	public void bindData(final GoodsItem goodsItem) {
		// A null item only clears mGoodsItem; the views keep whatever the previous bind put in
		// them.
		if (goodsItem == null) {
			mGoodsItem = null;
			return;
		} else {
			mTitleText.setText(goodsItem.name);

			// 子标题
			mSubName.setText(goodsItem.subName);
			mSubName.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(goodsItem.subName)) {
				mSubName.setVisibility(View.GONE);
			}

			// For a group item the count prefix keeps onceCount non-empty, so the line is hidden
			// only for a non-group item that has no unitDesc.
			String groupStr = "";
			if (goodsItem.isBuyingGroup == 1) {
				groupStr = goodsItem.buyingGroupCount + "人团  ";
			}
			onceCount.setVisibility(View.VISIBLE);
			if (goodsItem.isBuyingGroup == 1) {
				onceCount.setText(groupStr + "  "
						+ (StringUtils.isEmpty(goodsItem.unitDesc) ? "" : goodsItem.unitDesc));
			} else {
				onceCount.setText((StringUtils.isEmpty(goodsItem.unitDesc) ? "" : goodsItem.unitDesc));
			}
			if (TextUtils.isEmpty(onceCount.getText())) {
				onceCount.setVisibility(View.GONE);
			}
			// 剩余件
			if (StringUtils.isEmpty(goodsItem.stockCount)) {
				leftCount.setVisibility(View.GONE);
				leftCount.setText("");
			} else {
				leftCount.setVisibility(View.VISIBLE);
				leftCount.setText(goodsItem.stockCount);
			}
			// 老的价格过滤
			if (TextUtils.isEmpty(goodsItem.unitOldPrice)) {
				oldPriceText.setVisibility(View.GONE);
				mOldRmb.setVisibility(View.GONE);
			} else {
				oldPriceText.setVisibility(View.VISIBLE);
				mOldRmb.setVisibility(View.VISIBLE);
			}

			oldPriceText.setText((StringUtils
					.isEmpty(goodsItem.unitOldPrice) ? "" : goodsItem.unitOldPrice));
			// OR-ing in the strike-through flag leaves it set no matter how many times the view is
			// rebound.
			oldPriceText.setPaintFlags(oldPriceText.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			// 购买价格
			if (StringUtils.isEmpty(goodsItem.unitPrice)) {
				buyPriceDecimalText.setText("");
				buyPriceText.setText("");
			} else {
				// Splits at the dot, so "12.50" shows "12" large and ".50" small. Without a dot,
				// "12" is parsed, floored, printed with no decimals as "12" and followed by ".0".
				if (goodsItem.unitPrice.indexOf('.') >= 0) {
					String[] pricesStr = goodsItem.unitPrice.split("\\.");
					buyPriceText.setText(pricesStr[0]);
					buyPriceDecimalText.setText("." + pricesStr[1]);
				} else {
					float price = Float.parseFloat(goodsItem.unitPrice);
					buyPriceText.setText(String.format("%.0f",
							Math.floor(price)));
					buyPriceDecimalText.setText(".0");
				}
			}

			// 购物车中该商品的数量
			int count = 0;
			// The quantity comes from the cart map keyed by item id. A missing map or absent entry
			// gives 0, and a count string that is not an integer makes parseInt throw
			// NumberFormatException.
			if (CartManager.getInstance().mCartGoodsItems != null
					&& goodsItem != null) {
				if (CartManager.getInstance().mCartGoodsItems
						.get(goodsItem.id) == null) {
					count = 0;
				} else {
					count = Integer
							.parseInt(CartManager.getInstance().mCartGoodsItems
									.get(goodsItem.id).count);
				}
			}
			// The first bind builds the icon, hands it both control containers and pins it to the
			// bottom of mControlArea; later binds only pass in the new item and quantity.
			if (mPlusMinusIcon == null) {
				mPlusMinusIcon = new PlusMinusIcon(SystemFramework
						.getInstance().getGlobalContext(), goodsItem,
						"intent.1mxian.sessionlistfragment.button");
				mPlusMinusIcon.setBuyViewChangedLayout(mControlButton,
						mControlArea);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.BOTTOM;
				mPlusMinusIcon.setLayoutParams(lp);
				mControlArea.addView(mPlusMinusIcon);
				mPlusMinusIcon.setQuantity(count);
				mPlusMinusIcon
						.setOnPlusButtonClickListener(mOnPlusButtonClickListener);
			} else {
				mPlusMinusIcon.updateGoodsItem(goodsItem);
				mPlusMinusIcon.setQuantity(count);
			}

			// Text size, label, background and color are reset on every bind, so sale-status
			// styling from one item does not carry over to the next.
			mButton.setTextSize(12);
			mButton.setText("立即购买");
			// If the item is already in the cart the plus/minus control shows; otherwise the buy
			// button does.
			if (count > 0) {
				mControlArea.setVisibility(View.VISIBLE);
				mControlButton.setVisibility(View.GONE);
			} else {
				mControlArea.setVisibility(View.GONE);
				mControlButton.setVisibility(View.VISIBLE);
			}

			mButton.setBackgroundResource(2130837853);
			mButton.setTextColor(ContextCompat.getColor(getContext(), 2131493038));
			// 商品状态
			if (!StringUtils.isEmpty(goodsItem.saleStatus)) {
				mControlArea.setVisibility(View.GONE);
				mControlButton.setVisibility(View.VISIBLE);
				mButton.setText(goodsItem.saleStatus);
				if (goodsItem.saleStatus.length() > 4) {
					mButton.setTextSize(10);
				}
				mButton.setTextColor(ContextCompat.getColor(getContext(), 2131493066));
				mButton.setBackgroundResource(2130837860);
			}

			mGoodsItem = goodsItem;
			// Requests the image at a third of the screen width, for example 360 pixels on a
			// 1080-pixel screen.
			String imgUrl = mDataManager.getImageUrl(goodsItem.img,
					mScreenWidth / 3);

			Picasso picasso = Picasso.with(getContext());
			picasso.load(imgUrl).placeholder(2130837764)
					.into(mGoodsImage);

			// Picasso holds a Target only weakly, so this one is kept in a field and built once.
			// It uses only mPlusMinusIcon and never the bound item, so the same object serves
			// every later bind.
			if (target == null) {
				target = new Target() {

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {

					}

					@Override
					public void onBitmapLoaded(Bitmap back, Picasso.LoadedFrom from) {
						int screenWidth = getResources().getDisplayMetrics().widthPixels;
						if (back.getWidth() <= screenWidth) {
							back.getWidth();
						}
						// Clips the bitmap to a circle whose diameter is the bitmap's height: the
						// circle is drawn first, then SRC_IN keeps only the bitmap pixels that
						// fall inside it.
						int height = back.getHeight();
						float radius = height / 2;
						float centerX = height / 2;
						float centerY = height / 2;
						Bitmap bm_circle = Bitmap.createBitmap(height, height,
								Bitmap.Config.ARGB_8888);
						Canvas canvas_circle = new Canvas(bm_circle);
						Paint paint = new Paint();
						paint.setAntiAlias(true);
						canvas_circle.drawCircle(centerX, centerY, radius, paint);
						paint.setXfermode(new PorterDuffXfermode(
								PorterDuff.Mode.SRC_IN));
						canvas_circle.drawBitmap(back, 0, 0, paint);

						// Scales the circle to 40 dp. At density 2 and height 200 the factor is
						// 80/200 = 0.4, giving an 80-pixel bitmap for mPlusMinusIcon, after which
						// the unscaled circle is recycled.
						Matrix matrix = new Matrix();
						float temp = 40 * getResources().getDisplayMetrics().density;
						float radiotemp = temp / height;
						matrix.setScale(radiotemp, radiotemp);
						mPlusMinusIcon.setShowBack(Bitmap.createBitmap(bm_circle,0, 0, height,height, matrix, false));
						bm_circle.recycle();
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {

					}
				};
			}
			// Loads the same URL a second time, this time into target, so the icon gets its
			// circular copy.
			picasso.load(imgUrl).placeholder(2130837764).into(target);

			// 促销logo
			if (Strings.isNullOrEmpty(mGoodsItem.promotionImg)) {
				mPromotionImage.setVisibility(View.GONE);
			} else {
				mPromotionImage.setVisibility(View.VISIBLE);
				int size = getResources().getDimensionPixelSize(2131230932);
				picasso.load(mDataManager.getImageUrl(mGoodsItem.promotionImg, size)).into(mPromotionImage);
			}

			// 团购商品的购买按钮
			mControlTuanArea.setVisibility(View.GONE);
			// Group items hide both other controls and show only the group button, which is
			// enabled when shouldBuyCount is at least 1.
			if (goodsItem.isBuyingGroup == 1) {
				mControlArea.setVisibility(View.GONE);
				mControlButton.setVisibility(View.GONE);
				mControlTuanArea.setVisibility(View.VISIBLE);
				if (goodsItem.shouldBuyCount < 1) {
					mTuanButton.setEnabled(false);
				} else {
					mTuanButton.setEnabled(true);
				}
			}

			// ========<<<点击事件>>>========
			// 立即购买按钮
			mButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a sale status set, a tap only shows a toast with that status; otherwise
					// it acts like pressing plus on the icon.
					if (!StringUtils.isEmpty(goodsItem.saleStatus)) {
						Toast.makeText(getContext(),
								"商品" + goodsItem.saleStatus, Toast.LENGTH_SHORT)
								.show();
					} else {
						mPlusMinusIcon.clickPlus();
					}
				}
			});

			mTuanButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					startTuan(goodsItem);
				}
			});

			// 商品项点击事件
			if (!Strings.isNullOrEmpty(goodsItem.descUrl)) {
				// Only items with a descUrl are clickable; for the others, the listener from any
				// previous bind is removed below.
				listItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any isBuyingGroup other than 0 takes the group path here, while the rest
						// of bindData treats only 1 as a group item. The detail branch casts the
						// context to Activity, so the view must have been created with an Activity
						// context; it starts the screen with request code 1000.
						if (goodsItem.isBuyingGroup == 0) { // 非团购
							MobclickAgent
									.onEvent(
											SystemFramework.getInstance()
													.getGlobalContext(),
											"home_good_item_image");
							// 跳转商品详情页
							((Activity) getContext())
									.startActivityForResult(
											GoodDetailActivity.buildIntent(
													getContext(),
													String.valueOf(goodsItem.id)),
											1000);
						} else {
							startTuan(goodsItem);
						}
					}
				});
			} else {
				listItem.setOnClickListener(null);
			}
		}
	}

	/**
	 * Opens the group page only when shouldBuyCount is positive. Otherwise it shows
	 * countZeroReason if one is set, and does nothing when neither holds.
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

	// 用于变成圆形图
	private Target target;

	/**
	 * Passes descUrl to WebViewActivity under the extra key extra_url.
	 */
	private void startTuanWebActivity(GoodsItem goodsItem) {
		Intent intent = new Intent(getContext(), WebViewActivity.class);
		intent.putExtra("extra_url", goodsItem.descUrl);
		getContext().startActivity(intent);
	}

}
