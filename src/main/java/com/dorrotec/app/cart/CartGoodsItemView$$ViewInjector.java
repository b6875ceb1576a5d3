/*
 * Binds the cart goods item fields with ButterKnife. inject looks up each view in source by
 * resource id and stores it on the target, and reset sets the same seven fields back to null. The
 * text and image fields are cast to their declared types. The container and divider are stored as
 * plain View without a cast.
 */
package com.dorrotec.app.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CartGoodsItemView$$ViewInjector<T extends CartGoodsItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if source has no view with the id, so a layout that lacks any of
    // these views fails when it is bound rather than on first use.
    view = finder.findRequiredView(source, 2131558624, "field 'mNameText'");
    target.mNameText = finder.castView(view, 2131558624, "field 'mNameText'");
    view = finder.findRequiredView(source, 2131558650, "field 'mPriceText'");
    target.mPriceText = finder.castView(view, 2131558650, "field 'mPriceText'");
    view = finder.findRequiredView(source, 2131558653, "field 'mQuantityText'");
    target.mQuantityText = finder.castView(view, 2131558653, "field 'mQuantityText'");
    view = finder.findRequiredView(source, 2131558652, "field 'mPlusButton'");
    target.mPlusButton = finder.castView(view, 2131558652, "field 'mPlusButton'");
    view = finder.findRequiredView(source, 2131558651, "field 'mMinusButton'");
    target.mMinusButton = finder.castView(view, 2131558651, "field 'mMinusButton'");
    view = finder.findRequiredView(source, 2131558649, "field 'mItemContainer'");
    target.mItemContainer = view;
    view = finder.findRequiredView(source, 2131558640, "field 'mDividerView'");
    target.mDividerView = view;
  }

  @Override public void reset(T target) {
    target.mNameText = null;
    target.mPriceText = null;
    target.mQuantityText = null;
    target.mPlusButton = null;
    target.mMinusButton = null;
    target.mItemContainer = null;
    target.mDividerView = null;
  }
}
