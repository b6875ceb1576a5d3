/*
 * Extends the base cart item binding: inject binds every base field first and then the freebie
 * title text, and reset clears the base fields before clearing that title.
 */
package com.dorrotec.app.cart;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CartFreebieGoodsItemView$$ViewInjector<T extends CartFreebieGoodsItemView> extends CartGoodsItemView$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, 2131558639, "field 'mFreebieTitleText'");
    target.mFreebieTitleText = finder.castView(view, 2131558639, "field 'mFreebieTitleText'");
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.mFreebieTitleText = null;
  }
}
