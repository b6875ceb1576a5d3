/*
 * A sharing panel that sends the bound goods link through WeChatUtils with either the
 * WECHAT_CIRCLE or the WECHAT_FRIEND share type, or just closes. Each constructor inflates the
 * layout into this FrameLayout and wires the three buttons. bind must run before a share button is
 * tapped, because onClick passes the stored strings on, and until then they are empty. Every tap
 * posts the same string event on the default EventBus and then slides the panel out with
 * closeShareViewWithAnim, which hides it only when the animation ends; openShareViewWithAnim shows
 * it and slides it back in.
 */
package com.dorrotec.app.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrotec.app.R;
import com.dorrotec.app.util.WeChatUtils;

import de.greenrobot.event.EventBus;

public class ShareGoodView extends FrameLayout implements View.OnClickListener {

    /**
     * The fields are package-private, not private, because ShareGoodView$$ViewInjector in the same
     * package assigns them directly.
     */
    @InjectView(R.id.tv_share_friend_group)
    TextView mTvShareFriendGroup;
    @InjectView(R.id.tv_share_wechat_friend)
    TextView mTvShareWechatFriend;
    @InjectView(R.id.tv_cancel)
    TextView mTvCancel;

    /**
     * The share data starts as empty strings, so a tap before bind passes "" rather than null to
     * the share call.
     */
    private String mShareName = "";
    private String mShareURL = "";
    private String mShareStr = "";
    private String mIconUrl = "";
    private String mShareContent = "";

    public ShareGoodView(Context context) {
        super(context);
        initGoodsView();
    }

    public ShareGoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGoodsView();
    }

    public ShareGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGoodsView();
    }

    private void initGoodsView() {
        // Inflating with this as the root attaches the layout's views to this view, which inject
        // needs in order to find the ids; the listeners are set after inject because the fields
        // are null until then.
        LayoutInflater.from(getContext()).inflate(R.layout.view_share_good, this);
        ButterKnife.inject(this);

        mTvCancel.setOnClickListener(this);
        mTvShareFriendGroup.setOnClickListener(this);
        mTvShareWechatFriend.setOnClickListener(this);
    }

    /**
     * Stores the strings as given, null included; note that the argument order differs from
     * share2weixin, which takes the URL, name, content and icon.
     */
    public void bind(String shareName, String shareURL, String iconUrl, String shareContent) {
        mShareName = shareName;
        mShareURL = shareURL;
        mIconUrl = iconUrl;
        mShareContent = shareContent;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three buttons fall through the switch and do nothing; each branch
        // posts the event first, shares (share buttons only), then closes.
        switch (view.getId()) {
            case R.id.tv_share_friend_group:
                EventBus.getDefault().post(new String("shareview_cancel_masking"));
                WeChatUtils.getInstance().share2weixin(mShareURL, mShareName, mShareContent, mIconUrl, WeChatUtils.ShareType.WECHAT_CIRCLE);
                closeShareViewWithAnim();
                break;
            case R.id.tv_share_wechat_friend:
                EventBus.getDefault().post(new String("shareview_cancel_masking"));
                // Same arguments as the circle branch; only the share type differs.
                WeChatUtils.getInstance().share2weixin(mShareURL, mShareName, mShareContent, mIconUrl, WeChatUtils.ShareType.WECHAT_FRIEND);
                closeShareViewWithAnim();
                break;
            case R.id.tv_cancel:
                EventBus.getDefault().post(new String("shareview_cancel_masking"));
                closeShareViewWithAnim();
                break;
        }
    }

    /**
     * The view keeps its visibility while the slide-out plays and becomes GONE only in
     * onAnimationEnd, so it stays drawn during the animation.
     */
    public void closeShareViewWithAnim(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.out_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.startAnimation(animation);
    }

    public void openShareViewWithAnim(){
        // Visibility is set first because a GONE view draws nothing, so the slide-in would not be
        // seen.
        setVisibility(VISIBLE);
        Animation openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_bottom);
        this.startAnimation(openAnimation);
    }
}
