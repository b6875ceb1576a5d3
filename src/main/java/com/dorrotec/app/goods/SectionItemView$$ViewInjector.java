/*
 * Fills the three view fields of a SectionItemView from its inflated layout and clears them in
 * reset; the two texts are cast to TextView while mLeftSelectView is stored as a plain View, and
 * each lookup fails if its id is absent.
 */
package com.dorrotec.app.goods;

import android.view.View;

import butterknife.ButterKnife;

public class SectionItemView$$ViewInjector<T extends com.dorrotec.app.goods.SectionItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558851, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, 2131558851, "field 'mTitleView'");
    view = finder.findRequiredView(source, 2131559080, "field 'mSubtitleView'");
    target.mSubtitleView = finder.castView(view, 2131559080, "field 'mSubtitleView'");
    view = finder.findRequiredView(source, 2131559079, "field 'mLeftSelectView'");
    target.mLeftSelectView = view;
  }

  @Override public void reset(T target) {
    target.mTitleView = null;
    target.mSubtitleView = null;
    target.mLeftSelectView = null;
  }
}
