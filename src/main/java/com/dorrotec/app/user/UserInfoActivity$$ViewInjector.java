/*
 * Binds UserInfoActivity's settings view field through ButterKnife. inject finds the settings_view
 * view, failing with the field description if it is absent, and casts it into mSettingsView. reset
 * sets the field back to null.
 */
package com.dorrotec.app.user;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class UserInfoActivity$$ViewInjector<T extends UserInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_view, "field 'mSettingsView'");
    target.mSettingsView = finder.castView(view, R.id.settings_view, "field 'mSettingsView'");
  }

  @Override public void reset(T target) {
    target.mSettingsView = null;
  }
}
