/*
 * Lets ButterKnife fill GuidelinesView's pager and page indicator fields. inject looks up each
 * required view by resource id in the source and casts it to the field's type, and reset nulls
 * both fields so the views are no longer held.
 */
package com.dorrotec.app.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

public class GuidelinesView$$ViewInjector<T extends GuidelinesView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558682, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, 2131558682, "field 'mViewPager'");
    view = finder.findRequiredView(source, 2131558635, "field 'mPageIndicator'");
    target.mPageIndicator = finder.castView(view, 2131558635, "field 'mPageIndicator'");
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mPageIndicator = null;
  }
}
