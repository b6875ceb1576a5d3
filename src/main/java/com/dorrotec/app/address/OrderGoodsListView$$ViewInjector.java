/*
 * Binds the three text views of an OrderGoodsListView from its inflated layout by id, and clears
 * those fields again on reset.
 */
package com.dorrotec.app.address;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class OrderGoodsListView$$ViewInjector<T extends OrderGoodsListView> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws when its id is absent from the layout, naming the field in the
   * message. A layout missing any of the three ids therefore fails at inject time rather than
   * later in bind.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goods_name_text, "field 'mGoodsNameText'");
    target.mGoodsNameText = finder.castView(view, R.id.goods_name_text, "field 'mGoodsNameText'");
    view = finder.findRequiredView(source, R.id.goods_quantity_text, "field 'mGoodsQuantityText'");
    target.mGoodsQuantityText = finder.castView(view, R.id.goods_quantity_text, "field 'mGoodsQuantityText'");
    view = finder.findRequiredView(source, R.id.goods_price_text, "field 'mGoodsPriceText'");
    target.mGoodsPriceText = finder.castView(view, R.id.goods_price_text, "field 'mGoodsPriceText'");
  }

  /**
   * Nulling the fields drops the target's references to the views.
   */
  @Override public void reset(T target) {
    target.mGoodsNameText = null;
    target.mGoodsQuantityText = null;
    target.mGoodsPriceText = null;
  }
}
