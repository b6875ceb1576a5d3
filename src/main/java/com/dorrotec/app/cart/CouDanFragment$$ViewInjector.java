/*
 * Binds fourteen view fields of the cart-filling fragment to views looked up by integer id in a
 * source object, and later clears them. inject runs the same two steps for every field:
 * findRequiredView locates the view, with the quoted field name describing what was wanted if the
 * lookup fails, and castView converts it to the field's declared type before assignment. reset
 * nulls exactly the same fields so the fragment stops holding on to views once its view hierarchy
 * is gone.
 */
package com.dorrotec.app.cart;

import android.view.View;

import butterknife.ButterKnife;

public class CouDanFragment$$ViewInjector<T extends com.dorrotec.app.cart.CouDanFragment> implements ButterKnife.Injector<T> {
  /**
   * Each field is assigned independently, so a field added to the fragment needs its own
   * find-and-cast pair here and a matching line in reset.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558804, "field 'mSearchTipsHistoryContainer'");
    target.mSearchTipsHistoryContainer = finder.castView(view, 2131558804, "field 'mSearchTipsHistoryContainer'");
    view = finder.findRequiredView(source, 2131558812, "field 'mSearchContentContainer'");
    target.mSearchContentContainer = finder.castView(view, 2131558812, "field 'mSearchContentContainer'");
    view = finder.findRequiredView(source, 2131558805, "field 'mSearchTipsContainer'");
    target.mSearchTipsContainer = finder.castView(view, 2131558805, "field 'mSearchTipsContainer'");
    view = finder.findRequiredView(source, 2131558810, "field 'mSearchHistoryContainer'");
    target.mSearchHistoryContainer = finder.castView(view, 2131558810, "field 'mSearchHistoryContainer'");
    view = finder.findRequiredView(source, 2131558811, "field 'mClearSearchHistoryTv'");
    target.mClearSearchHistoryTv = finder.castView(view, 2131558811, "field 'mClearSearchHistoryTv'");
    view = finder.findRequiredView(source, 2131558807, "field 'mFlowLayoutContainer'");
    target.mFlowLayoutContainer = finder.castView(view, 2131558807, "field 'mFlowLayoutContainer'");
    view = finder.findRequiredView(source, 2131558808, "field 'mSearchHistoryTitle'");
    target.mSearchHistoryTitle = finder.castView(view, 2131558808, "field 'mSearchHistoryTitle'");
    view = finder.findRequiredView(source, 2131558637, "field 'mAutoLoadMoreListView'");
    target.mAutoLoadMoreListView = finder.castView(view, 2131558637, "field 'mAutoLoadMoreListView'");
    view = finder.findRequiredView(source, 2131558818, "field 'mCartDetailView'");
    target.mCartDetailView = finder.castView(view, 2131558818, "field 'mCartDetailView'");
    view = finder.findRequiredView(source, 2131558819, "field 'mCartDetailContent'");
    target.mCartDetailContent = finder.castView(view, 2131558819, "field 'mCartDetailContent'");
    view = finder.findRequiredView(source, 2131558607, "field 'mCartView'");
    target.mCartView = finder.castView(view, 2131558607, "field 'mCartView'");
    view = finder.findRequiredView(source, 2131558820, "field 'mDetailCartHide'");
    target.mDetailCartHide = finder.castView(view, 2131558820, "field 'mDetailCartHide'");
    view = finder.findRequiredView(source, 2131558806, "field 'mHotTipsTitle'");
    target.mHotTipsTitle = finder.castView(view, 2131558806, "field 'mHotTipsTitle'");
    view = finder.findRequiredView(source, 2131558821, "field 'mLlNoData'");
    target.mLlNoData = finder.castView(view, 2131558821, "field 'mLlNoData'");
  }

  /**
   * Mirrors inject field by field; any field bound above but left out here would keep a view
   * reachable after the fragment's view is destroyed.
   */
  @Override public void reset(T target) {
    target.mSearchTipsHistoryContainer = null;
    target.mSearchContentContainer = null;
    target.mSearchTipsContainer = null;
    target.mSearchHistoryContainer = null;
    target.mClearSearchHistoryTv = null;
    target.mFlowLayoutContainer = null;
    target.mSearchHistoryTitle = null;
    target.mAutoLoadMoreListView = null;
    target.mCartDetailView = null;
    target.mCartDetailContent = null;
    target.mCartView = null;
    target.mDetailCartHide = null;
    target.mHotTipsTitle = null;
    target.mLlNoData = null;
  }
}
