/*
 * Binds three views of an OrderDetailActivity by resource id, looking each up in the source and
 * casting it into the matching field of the target, and reset sets those fields back to null.
 * Butter Knife's findRequiredView throws when an id is absent, and the quoted field name is used
 * in that error message.
 */
package com.dorrotec.app.order;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.dorrotec.app.R;
import com.dorrotec.app.goods.ShareGoodView;
import com.dorrotec.app.ui.SlideViewPager;

public class OrderDetailActivity$$ViewInjector<T extends OrderDetailActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slide_view_pager, "field 'mSlideView'");
    target.mSlideView = (SlideViewPager) finder.castView(view, R.id.slide_view_pager, "field 'mSlideView'");
    view = finder.findRequiredView(source, R.id.share_view, "field 'mShareLayout'");
    target.mShareLayout = (ShareGoodView) finder.castView(view, R.id.share_view, "field 'mShareLayout'");
    view = finder.findRequiredView(source, R.id.masking, "field 'mMasking'");
    target.mMasking = (FrameLayout) finder.castView(view, R.id.masking, "field 'mMasking'");
  }

  /**
   * Clears the same three fields that inject fills, so the target no longer refers to those views.
   */
  @Override public void reset(T target) {
    target.mSlideView = null;
    target.mShareLayout = null;
    target.mMasking = null;
  }
}
