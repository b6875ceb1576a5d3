/*
 * A ButterKnife injector for GoodsItemView's eight view fields. inject finds each required view by
 * id under source, casts it to the field's declared type and assigns it, and reset sets all eight
 * back to null. All eight are required, so the first missing id or wrong view type stops the
 * injection with an error naming that field.
 */
package com.dorrotec.app.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

// Generated code.
public class GoodsItemView$$ViewInjector<T extends GoodsItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // Each pair of lines follows one pattern, lookup and then cast-and-assign; the quoted text
    // names the field in the error raised if the step fails.
    View goodImg = finder.findRequiredView(source, R.id.iv_good, "field 'mIvGoodImg'");
    target.mIvGoodImg = (ImageView) finder.castView(goodImg, R.id.iv_good, "field 'mIvGoodImg'");
    View fruitName = finder.findRequiredView(source, R.id.fruit_name, "field 'mTvFruitName'");
    target.mTvFruitName = (TextView) finder.castView(fruitName, R.id.fruit_name, "field 'mTvFruitName'");
    View fruitNum = finder.findRequiredView(source, R.id.fruit_num, "field 'mTvFruitNum'");
    target.mTvFruitNum = (TextView) finder.castView(fruitNum, R.id.fruit_num, "field 'mTvFruitNum'");
    View cartItem = finder.findRequiredView(source, R.id.cart_item_img, "field 'mIvCartItem'");
    target.mIvCartItem = (ImageView) finder.castView(cartItem, R.id.cart_item_img, "field 'mIvCartItem'");
    View goodItemPrice = finder.findRequiredView(source, R.id.tv_good_item_price, "field 'mTvGoodItemPrice'");
    target.mTvGoodItemPrice = (TextView) finder.castView(goodItemPrice, R.id.tv_good_item_price, "field 'mTvGoodItemPrice'");
    View top1 = finder.findRequiredView(source, R.id.iv_top1, "field 'mIvTop1'");
    target.mIvTop1 = (ImageView) finder.castView(top1, R.id.iv_top1, "field 'mIvTop1'");
    View buy = finder.findRequiredView(source, R.id.rl_buy, "field 'mRlBuy'");
    target.mRlBuy = (RelativeLayout) finder.castView(buy, R.id.rl_buy, "field 'mRlBuy'");
    View soldout = finder.findRequiredView(source, R.id.tv_soldout, "field 'mTvSoldout'");
    target.mTvSoldout = (TextView) finder.castView(soldout, R.id.tv_soldout, "field 'mTvSoldout'");
  }

  /**
   * Nulls the same eight fields that inject assigns; a later inject fills them again.
   */
  @Override public void reset(T target) {
    target.mIvGoodImg = null;
    target.mTvFruitName = null;
    target.mTvFruitNum = null;
    target.mIvCartItem = null;
    target.mTvGoodItemPrice = null;
    target.mIvTop1 = null;
    target.mRlBuy = null;
    target.mTvSoldout = null;
  }
}
