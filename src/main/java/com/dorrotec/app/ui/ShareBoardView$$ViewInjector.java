/*
 * Looks up the four share-board child views by id and stores them in ShareBoardView's
 * package-private fields, which are typed as plain View, so no cast is needed. reset nulls the
 * same four fields. A missing id makes findRequiredView throw an exception that names the field.
 */
package com.dorrotec.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.elrilor.sdk.R;

public class ShareBoardView$$ViewInjector<T extends ShareBoardView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wexin_friend_share_view, "field 'mWeChatFriendShareView'");
    target.mWeChatFriendShareView = view;
    view = finder.findRequiredView(source, R.id.weixin_circle_share_view, "field 'mWeChatCircleShareView'");
    target.mWeChatCircleShareView = view;
    view = finder.findRequiredView(source, R.id.main_frame, "field 'mMainFrame'");
    target.mMainFrame = view;
    view = finder.findRequiredView(source, R.id.cancel_text, "field 'mCancelText'");
    target.mCancelText = view;
  }

  @Override public void reset(T target) {
    target.mWeChatFriendShareView = null;
    target.mWeChatCircleShareView = null;
    target.mMainFrame = null;
    target.mCancelText = null;
  }
}
