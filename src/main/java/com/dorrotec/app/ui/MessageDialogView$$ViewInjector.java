/*
 * Binds MessageDialogView's view fields: inject looks up each required view by id in source and
 * casts it to the field's type, and reset sets the same seven fields back to null.
 */
package com.dorrotec.app.ui;

import android.view.View;

import butterknife.ButterKnife;

public class MessageDialogView$$ViewInjector<T extends com.dorrotec.app.ui.MessageDialogView> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in source, and the quoted field name appears
    // in that failure's message.
    view = finder.findRequiredView(source, 2131558851, "field 'mTitleText'");
    target.mTitleText = finder.<android.widget.TextView>castView(view, 2131558851, "field 'mTitleText'");
    view = finder.findRequiredView(source, 2131558928, "field 'mContentText'");
    target.mContentText = finder.<android.widget.TextView>castView(view, 2131558928, "field 'mContentText'");
    view = finder.findRequiredView(source, 2131558930, "field 'mButtonDivider'");
    // mButtonDivider is declared as a plain View, so the found view is assigned without a cast.
    target.mButtonDivider = view;
    view = finder.findRequiredView(source, 2131558929, "field 'mCancelText'");
    target.mCancelText = finder.<android.widget.TextView>castView(view, 2131558929, "field 'mCancelText'");
    view = finder.findRequiredView(source, 2131558931, "field 'mConfirmText'");
    target.mConfirmText = finder.<android.widget.TextView>castView(view, 2131558931, "field 'mConfirmText'");
    view = finder.findRequiredView(source, 2131558927, "field 'mLlDialogContainer'");
    target.mLlDialogContainer = finder.<android.widget.LinearLayout>castView(view, 2131558927, "field 'mLlDialogContainer'");
    view = finder.findRequiredView(source, 2131558562, "field 'mFlDialogContainer'");
    target.mFlDialogContainer = finder.<android.widget.FrameLayout>castView(view, 2131558562, "field 'mFlDialogContainer'");
  }

  @Override
  public void reset(T target) {
    // Dropping the references means the target no longer holds these views after it is unbound.
    target.mTitleText = null;
    target.mContentText = null;
    target.mButtonDivider = null;
    target.mCancelText = null;
    target.mConfirmText = null;
    target.mLlDialogContainer = null;
    target.mFlDialogContainer = null;
  }
}
