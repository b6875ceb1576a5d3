/*
 * A ButterKnife injector for GoodDetailCartFragment. inject finds each of its two required views
 * by id under source, casts it and assigns the field, and reset nulls both fields. The field name
 * passed with each id appears in the error raised when the view is missing or has the wrong type.
 */
package com.dorrotec.app.goods;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dorrotec.app.R;
import com.dorrotec.app.ui.DetailCartView;

// Generated code.
public class GoodDetailCartFragment$$ViewInjector<T extends GoodDetailCartFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View bottomCartView = finder.findRequiredView(source, R.id.product_detail_bottom, "field 'mBottomCartView'");
    target.mBottomCartView = (DetailCartView) finder.castView(bottomCartView, R.id.product_detail_bottom, "field 'mBottomCartView'");
    View mainFrame = finder.findRequiredView(source, R.id.detail_root, "field 'mMainFrame'");
    target.mMainFrame = (RelativeLayout) finder.castView(mainFrame, R.id.detail_root, "field 'mMainFrame'");
  }

  /**
   * Nulls both references; a later inject fills them again.
   */
  @Override public void reset(T target) {
    target.mBottomCartView = null;
    target.mMainFrame = null;
  }
}
