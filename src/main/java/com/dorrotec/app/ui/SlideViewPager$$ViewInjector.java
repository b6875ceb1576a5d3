/*
 * Binds each view field of a SlideViewPager to a child of the source view, and clears those same
 * fields again, in the form that ButterKnife's Injector interface expects. inject goes through
 * fourteen fields, and each one is a required lookup by numeric resource id followed by a cast.
 * reset nulls exactly those fourteen fields. This means the two methods have to be edited together
 * whenever a field is added or removed.
 */
package com.dorrotec.app.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SlideViewPager$$ViewInjector<T extends SlideViewPager> implements ButterKnife.Injector<T> {
  /**
   * source is the view hierarchy being searched, and target receives the views. The quoted field
   * name passed with each id only labels the error message if that lookup or cast fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field uses two steps. findRequiredView throws when no view with the id exists, and
    // castView converts the view to the type of the field being assigned. A layout element of the
    // wrong type therefore fails here, during injection, and not later on first use.
    view = finder.findRequiredView(source, 2131558815, "field 'mTvLeft'");
    target.mTvLeft = finder.castView(view, 2131558815, "field 'mTvLeft'");
    view = finder.findRequiredView(source, 2131558817, "field 'mTvRight'");
    target.mTvRight = finder.castView(view, 2131558817, "field 'mTvRight'");
    view = finder.findRequiredView(source, 2131558682, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, 2131558682, "field 'mViewPager'");
    view = finder.findRequiredView(source, 2131558620, "field 'mIvDivider'");
    target.mIvDivider = finder.castView(view, 2131558620, "field 'mIvDivider'");
    view = finder.findRequiredView(source, 2131559113, "field 'mTitleBarBackButton'");
    target.mTitleBarBackButton = finder.castView(view, 2131559113, "field 'mTitleBarBackButton'");
    view = finder.findRequiredView(source, 2131559115, "field 'mRlBottomBar'");
    target.mRlBottomBar = finder.castView(view, 2131559115, "field 'mRlBottomBar'");
    view = finder.findRequiredView(source, 2131559116, "field 'mCommentOrder'");
    target.mCommentOrder = finder.castView(view, 2131559116, "field 'mCommentOrder'");
    view = finder.findRequiredView(source, 2131559118, "field 'mComplainOrder'");
    target.mComplainOrder = finder.castView(view, 2131559118, "field 'mComplainOrder'");
    view = finder.findRequiredView(source, 2131559114, "field 'mIvDividerLine'");
    target.mIvDividerLine = finder.castView(view, 2131559114, "field 'mIvDividerLine'");
    view = finder.findRequiredView(source, 2131558565, "field 'mFlMask'");
    target.mFlMask = finder.castView(view, 2131558565, "field 'mFlMask'");
    view = finder.findRequiredView(source, 2131559112, "field 'mIvDivider2'");
    target.mIvDivider2 = finder.castView(view, 2131559112, "field 'mIvDivider2'");
    view = finder.findRequiredView(source, 2131559117, "field 'cancel_order'");
    target.cancel_order = finder.castView(view, 2131559117, "field 'cancel_order'");
    view = finder.findRequiredView(source, 2131558699, "field 'count_down_text'");
    target.count_down_text = finder.castView(view, 2131558699, "field 'count_down_text'");
    view = finder.findRequiredView(source, 2131558700, "field 'pay_button'");
    target.pay_button = finder.castView(view, 2131558700, "field 'pay_button'");
  }

  /**
   * Sets every field that inject assigned back to null. After this, the target keeps no references
   * to the old view hierarchy. A field added to inject but not here would keep its view alive.
   */
  @Override public void reset(T target) {
    target.mTvLeft = null;
    target.mTvRight = null;
    target.mViewPager = null;
    target.mIvDivider = null;
    target.mTitleBarBackButton = null;
    target.mRlBottomBar = null;
    target.mCommentOrder = null;
    target.mComplainOrder = null;
    target.mIvDividerLine = null;
    target.mFlMask = null;
    target.mIvDivider2 = null;
    target.cancel_order = null;
    target.count_down_text = null;
    target.pay_button = null;
  }
}
