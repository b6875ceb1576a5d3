/*
 * ButterKnife injector that binds the fragment's single row-container view by id on inject and
 * clears the field on reset; findRequiredView fails with a message naming the field if the layout
 * lacks that id.
 */
package com.dorrotec.app.user;

import android.view.View;

import butterknife.ButterKnife;

public class UserInfoEditFragment$$ViewInjector<T extends com.dorrotec.app.user.UserInfoEditFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558839, "field 'mUserInfoEditView'");
    target.mUserInfoEditView = finder.castView(view, 2131558839, "field 'mUserInfoEditView'");
  }

  @Override public void reset(T target) {
    target.mUserInfoEditView = null;
  }
}
