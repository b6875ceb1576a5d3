/*
 * Fills the view fields of an OrderGoodsShowAdapter from a view tree and clears them again. inject
 * looks up each required view in source by its numeric id, casts it to TextView and stores it in
 * the matching field of target, passing the quoted field name to the finder to describe the field.
 * reset sets all five of those fields back to null.
 */
package com.dorrotec.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class OrderGoodsShowAdapter$$ViewInjector<T extends OrderGoodsShowAdapter> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558980, "field 'mGoodsNameText'");
    target.mGoodsNameText = (TextView) finder.castView(view, 2131558980, "field 'mGoodsNameText'");
    view = finder.findRequiredView(source, 2131558981, "field 'mGoodsQuantityText'");
    target.mGoodsQuantityText = (TextView) finder.castView(view, 2131558981, "field 'mGoodsQuantityText'");
    view = finder.findRequiredView(source, 2131558982, "field 'mGoodsPriceText'");
    target.mGoodsPriceText = (TextView) finder.castView(view, 2131558982, "field 'mGoodsPriceText'");
    view = finder.findRequiredView(source, 2131558979, "field 'mTvGive'");
    target.mTvGive = (TextView) finder.castView(view, 2131558979, "field 'mTvGive'");
    view = finder.findRequiredView(source, 2131558978, "field 'mTvEmpty'");
    target.mTvEmpty = (TextView) finder.castView(view, 2131558978, "field 'mTvEmpty'");
  }

  @Override public void reset(T target) {
    target.mGoodsNameText = null;
    target.mGoodsQuantityText = null;
    target.mGoodsPriceText = null;
    target.mTvGive = null;
    target.mTvEmpty = null;
  }
}
