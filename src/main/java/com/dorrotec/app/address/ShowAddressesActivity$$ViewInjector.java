/*
 * Binds the views of ShowAddressesActivity's layout to its fields and wires its two click
 * handlers. inject uses the Butter Knife Finder to look up each required view by id and cast it to
 * the field's type, so it must run after the layout is set. reset nulls the six view fields that
 * inject assigned, but the click listeners stay on the views.
 */
package com.dorrotec.app.address;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class ShowAddressesActivity$$ViewInjector<T extends ShowAddressesActivity>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click handler, so the message names both for the
    // error raised when the id is missing.
    view = finder.findRequiredView(source, R.id.locating_button, "field 'mLocatingButton' and method 'onLocatingButtonClicked'");
    target.mLocatingButton =
        finder.castView(view, R.id.locating_button, "field 'mLocatingButton'");
    // The library's debouncing listener ignores rapid repeat clicks and passes a single click on
    // to doClick.
    view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
              android.view.View p0
          ) {
            // castParam casts the clicked view to FrameLayout so that it matches the handler's
            // declared parameter type.
            target.onLocatingButtonClicked(
                finder.<android.widget.FrameLayout>castParam(p0, "doClick", 0, "onLocatingButtonClicked", 0)
            );
          }
        });
    view = finder.findRequiredView(source, R.id.address_view, "field 'mAddressesView'");
    target.mAddressesView =
        finder.castView(view, R.id.address_view, "field 'mAddressesView'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgressBar'");
    target.mProgressBar =
        finder.castView(view, R.id.progressbar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.locating_icon, "field 'mLocatingIcon'");
    target.mLocatingIcon =
        finder.castView(view, R.id.locating_icon, "field 'mLocatingIcon'");
    view = finder.findRequiredView(source, R.id.locating_text, "field 'mLocatingText'");
    target.mLocatingText =
        finder.castView(view, R.id.locating_text, "field 'mLocatingText'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView =
        finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    // This button has no field; only its click is bound, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.add_address_button, "method 'onAddAddressButtonClicked'");
    view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
              android.view.View p0
          ) {
            target.onAddAddressButtonClicked(
                finder.<android.widget.TextView>castParam(p0, "doClick", 0, "onAddAddressButtonClicked", 0)
            );
          }
        });
  }

  /**
   * Clears only the fields. The listeners set in inject remain attached to their views.
   */
  @Override public void reset(T target) {
    target.mLocatingButton = null;
    target.mAddressesView = null;
    target.mProgressBar = null;
    target.mLocatingIcon = null;
    target.mLocatingText = null;
    target.mLoadingView = null;
  }
}
