/*
 * Binds and releases ShowOrdersActivity's list view field through ButterKnife. inject finds the
 * orders_list view in the source, failing with the field description if it is absent, and casts it
 * into mOrdersListView. reset sets the field back to null.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class ShowOrdersActivity$$ViewInjector<T extends ShowOrdersActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.orders_list, "field 'mOrdersListView'");
    target.mOrdersListView = finder.castView(view, R.id.orders_list, "field 'mOrdersListView'");
  }

  @Override public void reset(T target) {
    target.mOrdersListView = null;
  }
}
