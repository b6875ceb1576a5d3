/*
 * A share panel with two share targets and a cancel option. Construction inflates the layout,
 * binds the views, wires up cancel and starts the entry animation on mMainFrame. Callers attach
 * the two share listeners through setWeChatFriendAndCircleViewClickListener and may hide one of
 * the targets. close plays the exit animation and removes the panel from its parent only when that
 * animation ends.
 */
package com.dorrotec.app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elrilor.sdk.R;

public class ShareBoardView extends FrameLayout {

    @InjectView(R.id.wexin_friend_share_view)
    View mWeChatFriendShareView;

    @InjectView(R.id.weixin_circle_share_view)
    View mWeChatCircleShareView;

    @InjectView(R.id.main_frame)
    View mMainFrame;

    @InjectView(R.id.cancel_text)
    View mCancelText;

    public ShareBoardView(Context context) {
        super(context);
        initShareBoardView();
    }

    private void initShareBoardView() {
        LayoutInflater.from(getContext()).inflate(
                2130968754, this);
        ButterKnife.inject(this);

        // The same listener closes the panel from the cancel text and from a tap on the panel
        // itself.
        OnClickListener cancelClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        setOnClickListener(cancelClickListener);
        mCancelText.setOnClickListener(cancelClickListener);

        Animation animation = AnimationUtils.loadAnimation(getContext(),
                2131034142);
        mMainFrame.startAnimation(animation);

    }

    public void setWeChatFriendAndCircleViewClickListener(
            View.OnClickListener weChatFriendShareViewClickListener,
            View.OnClickListener weChatCircleShareViewClickListener) {
        mWeChatFriendShareView
                .setOnClickListener(weChatFriendShareViewClickListener);
        mWeChatCircleShareView
                .setOnClickListener(weChatCircleShareViewClickListener);
    }

    public void close() {
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                2131034143);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the end callback so that the exit animation plays in full; the
                // parent check skips removal when the panel has no parent.
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(ShareBoardView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mMainFrame.startAnimation(animation);
    }

    /**
     * Each hide method also makes the other target visible, so calling one after the other leaves
     * only the last choice hidden.
     */
    public void hideWeChatFriendShareView() {
        mWeChatFriendShareView.setVisibility(View.GONE);
        mWeChatCircleShareView.setVisibility(View.VISIBLE);
    }

    public void hideWeChatCircleShareView() {
        mWeChatCircleShareView.setVisibility(View.GONE);
        mWeChatFriendShareView.setVisibility(View.VISIBLE);
    }

    public void showAll() {
        mWeChatCircleShareView.setVisibility(View.VISIBLE);
        mWeChatFriendShareView.setVisibility(View.VISIBLE);
    }

}
