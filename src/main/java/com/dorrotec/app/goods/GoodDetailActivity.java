/*
 * Shows one good's detail screen. It reads the good id from the launch intent and passes it as
 * "good_id" to the single primary fragment, a GoodDetailFragmentGroup placed in
 * detail_fragment_group. It holds a full-screen mask and a dialog container that child fragments
 * reach through public fields. The mask fades in through startMasking and fades out when tapped,
 * when Back closes the share view, or when an EventBus string asks for it. A comment guide stays
 * up until tapped, and the seen flag is kept in shared preferences. After any activity result it
 * restarts the banner autoscroll of the first top fragment it finds.
 */
package com.dorrotec.app.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.dorrotec.app.R;
import com.dorrotec.app.activity.BaseNaviFragmentGroupActivity;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GoodDetailActivity extends BaseNaviFragmentGroupActivity
    implements View.OnClickListener {

  // 下面是评论中心的
  private FrameLayout mGuideLayout;

  public ImageView mCommentGuildView;
  /**
   * Replaced in onCreate by the "good_id" extra, which is null when the intent lacks that key, and
   * passed on unchanged to the primary fragment.
   */
  private String mGoodId = "";
  public ShareGoodView mShareLayout;

  /**
   * 蒙层， 顶层控件
   */
  public FrameLayout mMasking;
  /**
   * 所有dialog的父容器，顶层控件
   */
  public FrameLayout mDialogContainer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_good_detail);
    // The guard matters because EventBus throws when the same subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    mGuideLayout = (FrameLayout) findViewById(R.id.guide_layout);
    mCommentGuildView = (ImageView) findViewById(R.id.guide_to_comment);
    findViewById(R.id.textview_PageTitle).setVisibility(View.GONE);
    mShareLayout = (ShareGoodView) findViewById(R.id.goods_share);
    mMasking = (FrameLayout) findViewById(R.id.masking1);
    mDialogContainer = (FrameLayout) findViewById(R.id.dialog_container);

    // Precondition: the launching intent carries extras, as buildIntent ensures.
    Bundle b = getIntent().getExtras();
    mGoodId = b.getString("good_id");

    mGuideLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Hides the guide only once: after the flag is stored as true, later taps do nothing and
        // showGuideView no longer shows it.
        if (!SharedPreferencesHelper.getGuideComment()) {
          if ((mGuideLayout != null) && (mCommentGuildView != null)) {
            mGuideLayout.setVisibility(View.GONE);
            mCommentGuildView.setVisibility(View.GONE);
            SharedPreferencesHelper.setGuideComment(true);
          }
        }
      }
    });
    // A tap on the mask closes the share view with its animation and fades the mask out in the
    // same step.
    mMasking.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (mShareLayout != null) {
          cancelMasking();
          mShareLayout.closeShareViewWithAnim();
        }
      }

    });
    showGuideView();
  }

  /**
   * Fades the mask from alpha 1 to 0 over 200 ms and sets it GONE in the same call, so callers
   * need not check mMasking themselves.
   */
  private void cancelMasking() {
    // 蒙层回来的动画
    AlphaAnimation animation = new AlphaAnimation(1, 0);
    animation.setDuration(200);
    if (mMasking != null) {
      mMasking.startAnimation(animation);
      mMasking.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the mask before starting the 0-to-1 fade, so the animation runs on a visible view; it is
   * public so child views can call it.
   */
  public void startMasking() {
    if (mMasking != null) {
      mMasking.setVisibility(View.VISIBLE);
    }
    AlphaAnimation animation = new AlphaAnimation(0, 1);
    animation.setDuration(200);
    if (mMasking != null) {
      mMasking.startAnimation(animation);
    }
  }

  /**
   * 显示引导，是否显示
   */
  private void showGuideView() {
    if (!SharedPreferencesHelper.getGuideComment()) {
      mGuideLayout.setVisibility(View.VISIBLE);
      if (mCommentGuildView.getVisibility() == View.VISIBLE) {
      }
    }
  }

  /**
   * Stores the id under "good_id", the same key onCreate reads back.
   */
  public static Intent buildIntent(Context context, String goodId) {
    final Intent intent = new Intent(context, GoodDetailActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    intent.putExtra("good_id", goodId);
    return intent;
  }

  @Override
  protected void initPrimaryFragment() {
    // getPrimaryFragmentClass ignores its index, so index 0 and every other index give
    // GoodDetailFragmentGroup.
    switchPrimaryFragment(0);
  }

  @Override
  protected Class<? extends Fragment> getPrimaryFragmentClass(int id) {
    return GoodDetailFragmentGroup.class;
  }

  @Override
  protected Bundle getPrimaryFragmentArguments(int id) {
    // A fresh Bundle on each call; GoodDetailFragmentGroup reads "good_id" from it through
    // getArguments.
    Bundle args = new Bundle();
    args.putString("good_id", mGoodId);
    return args;
  }

  @Override
  protected int getPrimaryFragmentStubId(int id) {
    return R.id.detail_fragment_group;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Keeps the mask in step with the share view on each resume: share VISIBLE gives mask VISIBLE,
    // share GONE gives mask GONE.
    if (mShareLayout != null) {
      if (mMasking != null) {
        mMasking.setVisibility(mShareLayout.getVisibility());
      }
    } else {
      if (mMasking != null) {
        mMasking.setVisibility(View.GONE);
      }
    }
    // While the static flag in YMXMainActivity is set, every resume returns result code 1000 and
    // closes this screen.
    if (YMXMainActivity.needChooseKindTab) {
      setResult(1000);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Ends the subscription made in onCreate.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // While UiUtils.isHasDialog reports a dialog, Back does nothing here.
    if (!UiUtils.isHasDialog(this)) {
      if (mCurrentPrimaryFragment != null && mCurrentPrimaryFragment instanceof GoodDetailTopFragment) { //商品详情页
        // With the share view shown, Back closes it and fades the mask instead of leaving the
        // screen.
        if (mShareLayout != null && mShareLayout.getVisibility() == View.VISIBLE) { //分享界面显示
          if (mMasking != null) {
            cancelMasking();
          }
          mShareLayout.closeShareViewWithAnim();
        } else { //分享界面不显示
          super.onBackPressed();
        }
      } else {
        super.onBackPressed();
      }
    }
  }

  public Fragment getPrimaryFragmentGroup() {
    return mCurrentPrimaryFragment;
  }

  /**
   * Gets every String posted on EventBus, as GoodDetailCartFragment does too; only the exact
   * "shareview_cancel_masking" fades the mask, and any other string is ignored.
   */
  public void onEventMainThread(String message) {
    if ((message != null) && "shareview_cancel_masking".equals(message)) {
      if (mMasking != null) {
        cancelMasking();
      }
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Looks through the top-level fragments for a GoodDetailFragmentGroup, then through its child
    // fragments for a GoodDetailTopFragment; the labelled break stops at the first match, so only
    // one banner restarts.
    List<Fragment> fs = getSupportFragmentManager().getFragments();
    // 只重启第一个商品详情顶部页面的轮播
    outer:
    for (Fragment f : fs) {
      if (f instanceof GoodDetailFragmentGroup) {
        GoodDetailFragmentGroup goodDetailFragmentGroup = (GoodDetailFragmentGroup) f;
        List<Fragment> childFragments = goodDetailFragmentGroup.getChildFragmentManager().getFragments();
        for (Fragment detailTopFragment : childFragments) {
          if (detailTopFragment instanceof GoodDetailTopFragment) {
            GoodDetailTopFragment g = (GoodDetailTopFragment) detailTopFragment;
            AutoScrollViewPager bannersViewPager = g.mBannersView.getBannersView();
            if (null != bannersViewPager) {
              bannersViewPager.startAutoScroll();
            }
            break outer;
          }
        }
      }
    }
  }

}
