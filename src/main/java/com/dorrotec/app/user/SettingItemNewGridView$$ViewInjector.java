/*
 * Sets mIcon of SettingItemNewGridView to the view found under one id in source, cast to its field
 * type, and clears it again in reset.
 */
package com.dorrotec.app.user;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class SettingItemNewGridView$$ViewInjector<T extends SettingItemNewGridView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131559094, "field 'mIcon'");
    target.mIcon = finder.castView(view, 2131559094, "field 'mIcon'");
  }

  @Override public void reset(T target) {
    target.mIcon = null;
  }
}
