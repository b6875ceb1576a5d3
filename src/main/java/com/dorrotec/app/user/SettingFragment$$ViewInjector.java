/*
 * Fills the five view fields of SettingFragment by looking each one up in source by its numeric id
 * and casting it to the field's type; reset sets them all back to null. The label string passed
 * with each id names the field in any error that the finder raises.
 */
package com.dorrotec.app.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingFragment$$ViewInjector<T extends SettingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If no view with this id exists in source, findRequiredView fails and its error names
    // mQuitButton, so the field is never left null without notice.
    view = finder.findRequiredView(source, 2131558825, "field 'mQuitButton'");
    target.mQuitButton = finder.castView(view, 2131558825, "field 'mQuitButton'");
    view = finder.findRequiredView(source, 2131558822, "field 'mVersionCodeTextView'");
    target.mVersionCodeTextView = finder.castView(view, 2131558822, "field 'mVersionCodeTextView'");
    view = finder.findRequiredView(source, 2131558823, "field 'mClearCacheButton'");
    target.mClearCacheButton = finder.castView(view, 2131558823, "field 'mClearCacheButton'");
    view = finder.findRequiredView(source, 2131558824, "field 'mCacheSizeText'");
    target.mCacheSizeText = finder.castView(view, 2131558824, "field 'mCacheSizeText'");
    view = finder.findRequiredView(source, 2131558562, "field 'mDialogView'");
    target.mDialogView = finder.castView(view, 2131558562, "field 'mDialogView'");
  }

  /**
   * Drops every bound view reference so the fragment no longer holds views it has released.
   */
  @Override public void reset(T target) {
    target.mQuitButton = null;
    target.mVersionCodeTextView = null;
    target.mClearCacheButton = null;
    target.mCacheSizeText = null;
    target.mDialogView = null;
  }
}
