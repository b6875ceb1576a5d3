/*
 * Finds the store type list, the expandable store list and the loading area of a StorePickView by
 * id, and casts each to the concrete type of its field. reset nulls all three fields.
 */
package com.dorrotec.app.location;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class StorePickView$$ViewInjector<T extends StorePickView> implements ButterKnife.Injector<T> {
  /**
   * Any of the three ids missing from the inflated layout makes findRequiredView throw here, with
   * the field's name in the message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.store_type_list, "field 'mStoreTypeListView'");
    target.mStoreTypeListView = (ListView) finder.castView(view, R.id.store_type_list, "field 'mStoreTypeListView'");
    view = finder.findRequiredView(source, R.id.store_list, "field 'mStoreListView'");
    target.mStoreListView = (ExpandableListView) finder.castView(view, R.id.store_list, "field 'mStoreListView'");
    view = finder.findRequiredView(source, R.id.loading_area, "field 'mLoadingArea'");
    target.mLoadingArea = (FrameLayout) finder.castView(view, R.id.loading_area, "field 'mLoadingArea'");
  }

  @Override public void reset(T target) {
    target.mStoreTypeListView = null;
    target.mStoreListView = null;
    target.mLoadingArea = null;
  }
}
