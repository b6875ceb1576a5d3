/*
 * Injects and clears the three view fields of a CartNewView. inject finds each required id in the
 * source, casts the view to the field type and assigns it, and reset nulls the same three fields.
 * CartNewView.initView triggers inject through ButterKnife.inject right after inflating its
 * layout.
 */
package com.dorrotec.app.cart;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class CartNewView$$ViewInjector<T extends CartNewView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_ok, "field 'mSelectOK'");
    target.mSelectOK = finder.castView(view, R.id.select_ok, "field 'mSelectOK'");
    view = finder.findRequiredView(source, R.id.more_text_info, "field 'mAutoMoreTextLinearlayout'");
    target.mAutoMoreTextLinearlayout = finder.castView(view, R.id.more_text_info, "field 'mAutoMoreTextLinearlayout'");
    view = finder.findRequiredView(source, R.id.total_number, "field 'mTotalNumber'");
    target.mTotalNumber = finder.castView(view, R.id.total_number, "field 'mTotalNumber'");
  }

  @Override public void reset(T target) {
    target.mSelectOK = null;
    target.mAutoMoreTextLinearlayout = null;
    target.mTotalNumber = null;
  }
}
