/*
 * Binds five view fields of OrderMvpFragment to views looked up by resource id, and clears them
 * again. inject fetches each view with findRequiredView, which takes a description string used to
 * name the field, then casts it to the field's type with castView. reset nulls the same five
 * fields so the fragment holds no views after unbinding.
 */
package com.dorrotec.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.ui.SlideViewPager;

public class OrderMvpFragment$$ViewInjector<T extends OrderMvpFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558835, "field 'mIvNoLogin'");
    target.mIvNoLogin = finder.castView(view, 2131558835, "field 'mIvNoLogin'");
    view = finder.findRequiredView(source, 2131558836, "field 'mTvLogin'");
    target.mTvLogin = finder.castView(view, 2131558836, "field 'mTvLogin'");
    view = finder.findRequiredView(source, 2131558837, "field 'mRlLogin'");
    target.mRlLogin = finder.castView(view, 2131558837, "field 'mRlLogin'");
    view = finder.findRequiredView(source, 2131558838, "field 'mTvButtonTxt'");
    target.mTvButtonTxt = finder.castView(view, 2131558838, "field 'mTvButtonTxt'");
    view = finder.findRequiredView(source, 2131558568, "field 'mSlideView'");
    target.mSlideView = finder.castView(view, 2131558568, "field 'mSlideView'");
  }

  @Override public void reset(T target) {
    target.mIvNoLogin = null;
    target.mTvLogin = null;
    target.mRlLogin = null;
    target.mTvButtonTxt = null;
    target.mSlideView = null;
  }
}
