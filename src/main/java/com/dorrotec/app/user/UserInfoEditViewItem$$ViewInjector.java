/*
 * ButterKnife injector for a profile row. inject finds the left text, avatar image, right text and
 * arrow by id in the source and casts each one to its field's type, and reset sets all four fields
 * to null. A missing id makes findRequiredView fail with a message naming the field, so the row
 * layout must contain all four.
 */
package com.dorrotec.app.user;

import android.view.View;

import butterknife.ButterKnife;

public class UserInfoEditViewItem$$ViewInjector<T extends com.dorrotec.app.user.UserInfoEditViewItem> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558815, "field 'tvLeft'");
    target.tvLeft = finder.castView(view, 2131558815, "field 'tvLeft'");
    view = finder.findRequiredView(source, 2131559165, "field 'imgHead'");
    target.imgHead = finder.castView(view, 2131559165, "field 'imgHead'");
    view = finder.findRequiredView(source, 2131558817, "field 'tvRight'");
    target.tvRight = finder.castView(view, 2131558817, "field 'tvRight'");
    view = finder.findRequiredView(source, 2131559102, "field 'rightArrow'");
    target.rightArrow = finder.castView(view, 2131559102, "field 'rightArrow'");
  }

  @Override public void reset(T target) {
    target.tvLeft = null;
    target.imgHead = null;
    target.tvRight = null;
    target.rightArrow = null;
  }
}
