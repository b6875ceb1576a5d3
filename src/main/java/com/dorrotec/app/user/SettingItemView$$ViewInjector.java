/*
 * Fills the four view fields of SettingItemView (left icon, content text, right icon and phone
 * text) by finding each one in source by id and casting it to the field's type. If a required view
 * is missing, the error names the field's label. reset sets all four back to null.
 */
package com.dorrotec.app.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingItemView$$ViewInjector<T extends SettingItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131559095, "field 'mIvIcon'");
    target.mIvIcon = finder.castView(view, 2131559095, "field 'mIvIcon'");
    view = finder.findRequiredView(source, 2131559096, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, 2131559096, "field 'mTvContent'");
    view = finder.findRequiredView(source, 2131559097, "field 'mRightIcon'");
    target.mRightIcon = finder.castView(view, 2131559097, "field 'mRightIcon'");
    view = finder.findRequiredView(source, 2131559098, "field 'mTvTel'");
    target.mTvTel = finder.castView(view, 2131559098, "field 'mTvTel'");
  }

  /**
   * Clears exactly the four fields that inject set.
   */
  @Override public void reset(T target) {
    target.mIvIcon = null;
    target.mTvContent = null;
    target.mRightIcon = null;
    target.mTvTel = null;
  }
}
