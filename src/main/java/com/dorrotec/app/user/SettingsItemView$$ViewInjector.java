/*
 * ButterKnife injector for SettingsItemView. inject looks up each of the five annotated views by
 * id in the given source and stores it in the matching package-private field, and reset clears
 * those fields. findRequiredView fails with a message naming the field when an id is absent, so
 * the inflated layout must contain all five.
 */
package com.dorrotec.app.user;

import android.view.View;

import butterknife.ButterKnife;

import com.elrilor.sdk.R;

public class SettingsItemView$$ViewInjector<T extends com.dorrotec.app.user.SettingsItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
    view = finder.findRequiredView(source, 2131559099, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, 2131559099, "field 'mTitleView'");
    view = finder.findRequiredView(source, 2131559101, "field 'mLinkInfoView'");
    target.mLinkInfoView = finder.castView(view, 2131559101, "field 'mLinkInfoView'");
    view = finder.findRequiredView(source, 2131559102, "field 'mRightArrow'");
    target.mRightArrow = finder.castView(view, 2131559102, "field 'mRightArrow'");
    // The badge field is typed as a plain View, so it is assigned without the castView step.
    view = finder.findRequiredView(source, 2131559100, "field 'mAlertBadge'");
    target.mAlertBadge = view;
  }

  @Override public void reset(T target) {
    target.mIcon = null;
    target.mTitleView = null;
    target.mLinkInfoView = null;
    target.mRightArrow = null;
    target.mAlertBadge = null;
  }
}
