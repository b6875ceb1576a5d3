/*
 * Binds StoreSearchView's four view fields to the children with matching ids in the given source,
 * casting the typed ones, and clears them all again in reset.
 */
package com.dorrotec.app.store;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class StoreSearchView$$ViewInjector<T extends StoreSearchView> implements ButterKnife.Injector<T> {
  /**
   * Each id must be found in the source. The quoted text names the field for the library's error
   * message when a lookup fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stores_view, "field 'mStoresView'");
    target.mStoresView = finder.castView(view, R.id.stores_view, "field 'mStoresView'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mViewLoading'");
    // The loading view is declared as a plain View, so it is assigned without a cast.
    target.mViewLoading = view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mImageBack'");
    target.mImageBack = finder.castView(view, R.id.iv_back, "field 'mImageBack'");
    view = finder.findRequiredView(source, R.id.iv_go_pickup, "field 'mImageGoPickUp'");
    target.mImageGoPickUp = finder.castView(view, R.id.iv_go_pickup, "field 'mImageGoPickUp'");
  }

  /**
   * Nulls every bound field so the target drops its references to the views.
   */
  @Override public void reset(T target) {
    target.mStoresView = null;
    target.mViewLoading = null;
    target.mImageBack = null;
    target.mImageGoPickUp = null;
  }
}
