/*
 * Finds the type name text and the type icon of a StoreTypeListItemView by id and casts them;
 * reset nulls both fields.
 */
package com.dorrotec.app.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class StoreTypeListItemView$$ViewInjector<T extends StoreTypeListItemView> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws if its id is missing from the layout.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.store_type_text, "field 'mTypeName'");
    target.mTypeName = (TextView) finder.castView(view, R.id.store_type_text, "field 'mTypeName'");
    view = finder.findRequiredView(source, R.id.store_type_icon, "field 'mTypeIcon'");
    target.mTypeIcon = (ImageView) finder.castView(view, R.id.store_type_icon, "field 'mTypeIcon'");
  }

  @Override public void reset(T target) {
    target.mTypeName = null;
    target.mTypeIcon = null;
  }
}
