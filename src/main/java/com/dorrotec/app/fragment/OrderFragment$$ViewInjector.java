/*
 * Binds five views from an OrderFragment layout into the fragment's fields and later releases
 * them. inject finds each view through the finder, which fails if the view is missing, then casts
 * it to the field's type; reset nulls the same five fields.
 */
package com.dorrotec.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrilor.sdk.widget.ListViewLoadMore.AutoPullToRefreshListView;

public class OrderFragment$$ViewInjector<T extends OrderFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the error the finder raises when a lookup or cast fails;
    // each pair of calls uses the same id.
    view = finder.findRequiredView(source, 2131558803, "field 'mOrdersListView'");
    target.mOrdersListView = finder.castView(view, 2131558803, "field 'mOrdersListView'");
    view = finder.findRequiredView(source, 2131558835, "field 'mIvNoLogin'");
    target.mIvNoLogin = finder.castView(view, 2131558835, "field 'mIvNoLogin'");
    view = finder.findRequiredView(source, 2131558836, "field 'mTvLogin'");
    target.mTvLogin = finder.castView(view, 2131558836, "field 'mTvLogin'");
    view = finder.findRequiredView(source, 2131558837, "field 'mRlLogin'");
    target.mRlLogin = finder.castView(view, 2131558837, "field 'mRlLogin'");
    view = finder.findRequiredView(source, 2131558838, "field 'mTvButtonTxt'");
    target.mTvButtonTxt = finder.castView(view, 2131558838, "field 'mTvButtonTxt'");
  }

  /**
   * Must stay in step with inject, since any field not nulled here keeps the target holding a view
   * after it is torn down.
   */
  @Override public void reset(T target) {
    target.mOrdersListView = null;
    target.mIvNoLogin = null;
    target.mTvLogin = null;
    target.mRlLogin = null;
    target.mTvButtonTxt = null;
  }
}
