/*
 * Binds the main screen's views to the activity's fields through Butter Knife's Injector contract.
 * inject finds each view by id in the source, casts it to the field's type and stores it on the
 * target. It also attaches debounced click listeners to the address text and user icon, which
 * forward to the activity's handlers. reset clears every field that inject assigned.
 */
package com.dorrotec.app;

import android.view.View;

/**
 * The target is typed as T, a MainActivity, so the fields and handlers are reached directly on it;
 * this is why those members must be visible from this package rather than private.
 */
public class MainActivity$$ViewInjector<T extends com.dorrotec.app.MainActivity > implements butterknife.ButterKnife.Injector<T> {
  /**
   * Views are looked up in field-declaration order. The quoted description passed with each id is
   * the text Butter Knife puts in its error when a required view is missing or has the wrong type.
   * If a lookup fails partway through, the fields after it stay unassigned.
   */
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_list, "field 'mSectionListView'");
    target.mSectionListView = (android.widget.ListView) finder.castView(view, R.id.section_list, "field 'mSectionListView'");
    view = finder.findRequiredView(source, R.id.goods_list, "field 'mGoodsItemListView'");
    target.mGoodsItemListView = (android.widget.ListView) finder.castView(view, R.id.goods_list, "field 'mGoodsItemListView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = (com.baoyz.widget.PullRefreshLayout) finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.welcome_img, "field 'mWelcomeImage'");
    target.mWelcomeImage = (android.widget.ImageView) finder.castView(view, R.id.welcome_img, "field 'mWelcomeImage'");
    view = finder.findRequiredView(source, R.id.cart_view, "field 'mCartView'");
    target.mCartView = (com.dorrotec.app.cart.CartView) finder.castView(view, R.id.cart_view, "field 'mCartView'");
    // This view backs both a field and a click handler, so its description names both, and the
    // listener below is attached to the same view that was found.
    view = finder.findRequiredView(source, R.id.address_text, "field 'mAddressText' and method 'onAddressTextClicked'");
    target.mAddressText = (android.widget.TextView) finder.castView(view, R.id.address_text, "field 'mAddressText'");
    // The debouncing listener drops a tap that arrives while an earlier tap is still being
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // castParam converts the clicked View to the handler's declared TextView parameter; the
          // method names and argument positions only feed its error message.
          target.onAddressTextClicked(
            finder.<android.widget.TextView>castParam(p0, "doClick", 0, "onAddressTextClicked", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.user_icon, "field 'mUserIcon' and method 'onUserIconClicked'");
    target.mUserIcon = (android.widget.ImageView) finder.castView(view, R.id.user_icon, "field 'mUserIcon'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onUserIconClicked(
            finder.<android.widget.ImageView>castParam(p0, "doClick", 0, "onUserIconClicked", 0)
          );
        }
      });
    // The remaining views are bound as fields only. Any behaviour they have, such as the
    // delivery-zone button's click listener, is set later by the activity at runtime.
    view = finder.findRequiredView(source, R.id.main_frame, "field 'mMainFrame'");
    target.mMainFrame = (android.widget.FrameLayout) finder.castView(view, R.id.main_frame, "field 'mMainFrame'");
    view = finder.findRequiredView(source, R.id.content_frame, "field 'mContentFrame'");
    target.mContentFrame = (android.widget.FrameLayout) finder.castView(view, R.id.content_frame, "field 'mContentFrame'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = (android.widget.LinearLayout) finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.cannot_deliver_view, "field 'mCannotDeliverView'");
    target.mCannotDeliverView = (android.widget.LinearLayout) finder.castView(view, R.id.cannot_deliver_view, "field 'mCannotDeliverView'");
    view = finder.findRequiredView(source, R.id.locating_failed_view, "field 'mLocatingFailedView'");
    target.mLocatingFailedView = (android.widget.LinearLayout) finder.castView(view, R.id.locating_failed_view, "field 'mLocatingFailedView'");
    view = finder.findRequiredView(source, R.id.show_delivery_zone_button, "field 'mShowDeliveryZoneButton'");
    target.mShowDeliveryZoneButton = (android.widget.TextView) finder.castView(view, R.id.show_delivery_zone_button, "field 'mShowDeliveryZoneButton'");
    view = finder.findRequiredView(source, R.id.cannot_deliver_text, "field 'mCannotDeliverText'");
    target.mCannotDeliverText = (android.widget.TextView) finder.castView(view, R.id.cannot_deliver_text, "field 'mCannotDeliverText'");
    view = finder.findRequiredView(source, R.id.loading_text, "field 'mLoadingText'");
    target.mLoadingText = (android.widget.TextView) finder.castView(view, R.id.loading_text, "field 'mLoadingText'");
    view = finder.findRequiredView(source, R.id.guidelines_view, "field 'mGuidelinesView'");
    target.mGuidelinesView = (com.dorrotec.app.ui.GuidelinesView) finder.castView(view, R.id.guidelines_view, "field 'mGuidelinesView'");
  }

  /**
   * Nulls the same sixteen fields that inject assigned. Listeners already attached to the views
   * are left in place.
   */
  @Override public void reset(T target) {
    target.mSectionListView = null;
    target.mGoodsItemListView = null;
    target.mRefreshLayout = null;
    target.mWelcomeImage = null;
    target.mCartView = null;
    target.mAddressText = null;
    target.mUserIcon = null;
    target.mMainFrame = null;
    target.mContentFrame = null;
    target.mLoadingView = null;
    target.mCannotDeliverView = null;
    target.mLocatingFailedView = null;
    target.mShowDeliveryZoneButton = null;
    target.mCannotDeliverText = null;
    target.mLoadingText = null;
    target.mGuidelinesView = null;
  }
}
