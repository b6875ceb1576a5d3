/*
 * Binds the thirteen view fields of a SessionRecyclerViewAdapter.ItemHolder to views found in a
 * source, and clears them again. The ItemHolder constructor's ButterKnife.inject call reaches
 * inject, which looks up each id and casts the view to the field's type. reset sets every one of
 * those fields back to null.
 */
package com.dorrotec.app.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrilor.sdk.R;

public class SessionRecyclerViewAdapter$ItemHolder$$ViewInjector<T extends SessionRecyclerViewAdapter.ItemHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is not in source; the third argument is the
    // field description used in that error message.
    view = finder.findRequiredView(source, R.id.list_item, "field 'listItem'");
    // castView converts the found View to the declared type of the field (a RelativeLayout here),
    // so a view of the wrong type fails here rather than later.
    target.listItem = finder.castView(view, R.id.list_item, "field 'listItem'");
    // The literal numbers are view ids used the same way as R.id.list_item above; each lookup and
    // cast pair must use the same id.
    view = finder.findRequiredView(source, 2131558849, "field 'mGoodsImage'");
    target.mGoodsImage = finder.castView(view, 2131558849, "field 'mGoodsImage'");
    view = finder.findRequiredView(source, 2131559083, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, 2131559083, "field 'mTitleText'");
    view = finder.findRequiredView(source, 2131559084, "field 'leftCount'");
    target.leftCount = finder.castView(view, 2131559084, "field 'leftCount'");
    view = finder.findRequiredView(source, 2131558879, "field 'onceCount'");
    target.onceCount = finder.castView(view, 2131558879, "field 'onceCount'");
    view = finder.findRequiredView(source, 2131559085, "field 'startSale'");
    target.startSale = finder.castView(view, 2131559085, "field 'startSale'");
    view = finder.findRequiredView(source, 2131559081, "field 'mPromotionImage'");
    target.mPromotionImage = finder.castView(view, 2131559081, "field 'mPromotionImage'");
    view = finder.findRequiredView(source, 2131559082, "field 'linRightTop'");
    target.linRightTop = finder.castView(view, 2131559082, "field 'linRightTop'");
    view = finder.findRequiredView(source, 2131559089, "field 'buyPriceText'");
    target.buyPriceText = finder.castView(view, 2131559089, "field 'buyPriceText'");
    view = finder.findRequiredView(source, 2131559088, "field 'oldPriceText'");
    target.oldPriceText = finder.castView(view, 2131559088, "field 'oldPriceText'");
    // mControlArea and mControlTuanArea are the two FrameLayouts that bindData toggles between for
    // normal and group-buy items.
    view = finder.findRequiredView(source, 2131558860, "field 'mControlArea'");
    target.mControlArea = finder.castView(view, 2131558860, "field 'mControlArea'");
    view = finder.findRequiredView(source, 2131558864, "field 'mTuanButton'");
    target.mTuanButton = finder.castView(view, 2131558864, "field 'mTuanButton'");
    view = finder.findRequiredView(source, 2131558863, "field 'mControlTuanArea'");
    target.mControlTuanArea = finder.castView(view, 2131558863, "field 'mControlTuanArea'");
  }

  /**
   * After reset the holder keeps no view references, and none of these fields may be used until
   * inject runs again.
   */
  @Override public void reset(T target) {
    target.listItem = null;
    target.mGoodsImage = null;
    target.mTitleText = null;
    target.leftCount = null;
    target.onceCount = null;
    target.startSale = null;
    target.mPromotionImage = null;
    target.linRightTop = null;
    target.buyPriceText = null;
    target.oldPriceText = null;
    target.mControlArea = null;
    target.mTuanButton = null;
    target.mControlTuanArea = null;
  }
}
