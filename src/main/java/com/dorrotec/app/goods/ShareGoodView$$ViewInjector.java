/*
 * Binds the three text views of a ShareGoodView's inflated layout to its fields and clears them
 * again. inject looks up each id in the source, casts the view and stores it on the target, and
 * reset nulls the same three fields afterwards.
 */
package com.dorrotec.app.goods;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class ShareGoodView$$ViewInjector<T extends ShareGoodView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what the finder reports if the id is missing from the source
    // or the view cannot be cast.
    view = finder.findRequiredView(source, R.id.tv_share_friend_group, "field 'mTvShareFriendGroup'");
    target.mTvShareFriendGroup = finder.castView(view, R.id.tv_share_friend_group, "field 'mTvShareFriendGroup'");
    view = finder.findRequiredView(source, R.id.tv_share_wechat_friend, "field 'mTvShareWechatFriend'");
    target.mTvShareWechatFriend = finder.castView(view, R.id.tv_share_wechat_friend, "field 'mTvShareWechatFriend'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel'");
    target.mTvCancel = finder.castView(view, R.id.tv_cancel, "field 'mTvCancel'");
  }

  @Override public void reset(T target) {
    target.mTvShareFriendGroup = null;
    target.mTvShareWechatFriend = null;
    target.mTvCancel = null;
  }
}
