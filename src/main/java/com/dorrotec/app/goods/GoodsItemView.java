/*
 * A FrameLayout for one goods item: it holds ButterKnife-annotated views for image, name, count,
 * price, corner badge, buy area and sold-out label, plus a selection listener. Nothing in the
 * class calls ButterKnife.inject, so the fields stay null until GoodsItemView$$ViewInjector runs
 * against this view.
 */
package com.dorrotec.app.goods;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorrotec.app.R;

public class GoodsItemView extends FrameLayout {
  @InjectView(R.id.iv_good) ImageView   mIvGoodImg;
  @InjectView(R.id.fruit_name) TextView mTvFruitName;
  @InjectView(R.id.fruit_num) TextView mTvFruitNum;
  /** 加减图标 */
  @InjectView(R.id.cart_item_img) ImageView mIvCartItem;
  /** 商品价格 */
  @InjectView(R.id.tv_good_item_price) TextView mTvGoodItemPrice;
  /** 商品左上角内容 */
  @InjectView(R.id.iv_top1) ImageView mIvTop1;
  /** 立即购买 */
  @InjectView(R.id.rl_buy) RelativeLayout mRlBuy;
  /** 售罄 */
  @InjectView(R.id.tv_soldout) TextView mTvSoldout;

  private IDetailGoodItemSelect mButtonListener;

  /**
   * Replaces any earlier listener; passing null clears it.
   */
  public void setGoodItemButtonListener(IDetailGoodItemSelect listener) {
    this.mButtonListener = listener;
  }

  protected GoodsItemView() {
    super(null);
  }
}
