/*
 * Connects SearchFragment's view fields to the inflated layout and later detaches them. inject
 * looks up each required view by its resource id in source through the Finder, casts it to the
 * field's declared type where needed, and stores it on the target. reset sets the same fields back
 * to null. SearchFragment calls ButterKnife.inject after inflating its layout and
 * ButterKnife.reset in onDestroyView, so the fragment's views are usable only between those two
 * calls.
 */
package com.dorrotec.app.search;

import android.view.View;

import butterknife.ButterKnife;

import com.elrilor.sdk.R;

/**
 * The bound T extends SearchFragment lets inject write the fragment's package-private fields
 * directly, which only works because this class sits in the same package.
 */
public class SearchFragment$$ViewInjector<T extends SearchFragment> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error naming the field from the description string when an id
   * is absent from source, so every id below must exist in the layout passed to
   * ButterKnife.inject.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks the view up first and then passes it to castView, which checks it against
    // the field's declared type; a layout element of another class fails here rather than at first
    // use.
    view = finder.findRequiredView(source, R.id.search_tips_history_container, "field 'mSearchTipsHistoryContainer'");
    target.mSearchTipsHistoryContainer = finder.castView(view, R.id.search_tips_history_container, "field 'mSearchTipsHistoryContainer'");
    view = finder.findRequiredView(source, R.id.search_content_container, "field 'mSearchContentContainer'");
    target.mSearchContentContainer = finder.castView(view, R.id.search_content_container, "field 'mSearchContentContainer'");
    view = finder.findRequiredView(source, R.id.search_tips_container, "field 'mSearchTipsContainer'");
    target.mSearchTipsContainer = finder.castView(view, R.id.search_tips_container, "field 'mSearchTipsContainer'");
    view = finder.findRequiredView(source, R.id.search_history_container, "field 'mSearchHistoryContainer'");
    target.mSearchHistoryContainer = finder.castView(view, R.id.search_history_container, "field 'mSearchHistoryContainer'");
    view = finder.findRequiredView(source, R.id.search_clear_history_tv, "field 'mClearSearchHistoryTv'");
    target.mClearSearchHistoryTv = finder.castView(view, R.id.search_clear_history_tv, "field 'mClearSearchHistoryTv'");
    view = finder.findRequiredView(source, R.id.flow_layout_container, "field 'mFlowLayoutContainer'");
    target.mFlowLayoutContainer = finder.castView(view, R.id.flow_layout_container, "field 'mFlowLayoutContainer'");
    view = finder.findRequiredView(source, R.id.search_history_title, "field 'mSearchHistoryTitle'");
    target.mSearchHistoryTitle = finder.castView(view, R.id.search_history_title, "field 'mSearchHistoryTitle'");
    view = finder.findRequiredView(source, R.id.search_second_line, "field 'mSecondLineView'");
    // mSecondLineView is declared as a plain View, so the found view is stored without castView;
    // mLeftCursor and mRightCursor at the end are handled the same way.
    target.mSecondLineView = view;
    view = finder.findRequiredView(source, R.id.auto_listview, "field 'mAutoLoadMoreListView'");
    target.mAutoLoadMoreListView = finder.castView(view, R.id.auto_listview, "field 'mAutoLoadMoreListView'");
    view = finder.findRequiredView(source, R.id.search_cart_detail, "field 'mCartDetailView'");
    target.mCartDetailView = finder.castView(view, R.id.search_cart_detail, "field 'mCartDetailView'");
    view = finder.findRequiredView(source, R.id.cart_detail_total, "field 'mCartDetailContent'");
    target.mCartDetailContent = finder.castView(view, R.id.cart_detail_total, "field 'mCartDetailContent'");
    view = finder.findRequiredView(source, R.id.cart_view, "field 'mCartView'");
    target.mCartView = finder.castView(view, R.id.cart_view, "field 'mCartView'");
    view = finder.findRequiredView(source, R.id.detail_cart_hide, "field 'mDetailCartHide'");
    target.mDetailCartHide = finder.castView(view, R.id.detail_cart_hide, "field 'mDetailCartHide'");
    view = finder.findRequiredView(source, R.id.hot_tips_title, "field 'mHotTipsTitle'");
    target.mHotTipsTitle = finder.castView(view, R.id.hot_tips_title, "field 'mHotTipsTitle'");
    view = finder.findRequiredView(source, R.id.ll_no_data, "field 'mLlNoData'");
    target.mLlNoData = finder.castView(view, R.id.ll_no_data, "field 'mLlNoData'");
    view = finder.findRequiredView(source, R.id.ll_search_tab, "field 'mSearchTabView'");
    target.mSearchTabView = finder.castView(view, R.id.ll_search_tab, "field 'mSearchTabView'");
    view = finder.findRequiredView(source, R.id.tv_search_left, "field 'mSearchLeftView'");
    target.mSearchLeftView = finder.castView(view, R.id.tv_search_left, "field 'mSearchLeftView'");
    view = finder.findRequiredView(source, R.id.tv_search_right, "field 'mSearchRightView'");
    target.mSearchRightView = finder.castView(view, R.id.tv_search_right, "field 'mSearchRightView'");
    view = finder.findRequiredView(source, R.id.ll_search_left, "field 'mLeftLinearLayout'");
    target.mLeftLinearLayout = finder.castView(view, R.id.ll_search_left, "field 'mLeftLinearLayout'");
    view = finder.findRequiredView(source, R.id.ll_search_right, "field 'mRightLinearLayout'");
    target.mRightLinearLayout = finder.castView(view, R.id.ll_search_right, "field 'mRightLinearLayout'");
    view = finder.findRequiredView(source, R.id.iv_left_dis, "field 'mLeftCursor'");
    target.mLeftCursor = view;
    view = finder.findRequiredView(source, R.id.iv_right_dis, "field 'mRightCursor'");
    target.mRightCursor = view;
  }

  /**
   * Clears all 22 fields so the fragment keeps no references to a destroyed view hierarchy;
   * afterwards SearchFragment must treat them as null, as the null checks in
   * initSearchHistoryView, showTips and initHotTipsView do.
   */
  @Override public void reset(T target) {
    target.mSearchTipsHistoryContainer = null;
    target.mSearchContentContainer = null;
    target.mSearchTipsContainer = null;
    target.mSearchHistoryContainer = null;
    target.mClearSearchHistoryTv = null;
    target.mFlowLayoutContainer = null;
    target.mSearchHistoryTitle = null;
    target.mSecondLineView = null;
    target.mAutoLoadMoreListView = null;
    target.mCartDetailView = null;
    target.mCartDetailContent = null;
    target.mCartView = null;
    target.mDetailCartHide = null;
    target.mHotTipsTitle = null;
    target.mLlNoData = null;
    target.mSearchTabView = null;
    target.mSearchLeftView = null;
    target.mSearchRightView = null;
    target.mLeftLinearLayout = null;
    target.mRightLinearLayout = null;
    target.mLeftCursor = null;
    target.mRightCursor = null;
  }
}
