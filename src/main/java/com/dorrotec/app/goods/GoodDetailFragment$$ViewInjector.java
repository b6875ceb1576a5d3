/*
 * Binds the detail-fragment layout's views to the fragment's fields and clears them again. The
 * inject method looks up each layout id in the given source, checks its type and stores it in the
 * matching field. The reset method sets every one of those fields back to null so the fragment no
 * longer holds the view tree. The two methods cover the same nineteen fields and must be kept in
 * step when a field is added or removed.
 */
package com.dorrotec.app.goods;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;
import com.dorrotec.app.ui.DetailCartView;

public class GoodDetailFragment$$ViewInjector<T extends GoodDetailFragment> implements ButterKnife.Injector<T> {
  /**
   * Each field is handled in two steps: findRequiredView fails with an error naming the field when
   * the id is absent, and castView fails with the same description when the view has the wrong
   * class. So any one missing or mistyped view stops the whole injection, and the fields assigned
   * before it stay set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_detail_title, "field 'mTvDetailTitle'");
    target.mTvDetailTitle = (TextView) finder.castView(view, R.id.tv_detail_title, "field 'mTvDetailTitle'");
    view = finder.findRequiredView(source, R.id.tv_sub_title, "field 'mTvSubTitle'");
    target.mTvSubTitle = (TextView) finder.castView(view, R.id.tv_sub_title, "field 'mTvSubTitle'");
    view = finder.findRequiredView(source, R.id.tv_good_price, "field 'mTvGoodPrice'");
    target.mTvGoodPrice = (TextView) finder.castView(view, R.id.tv_good_price, "field 'mTvGoodPrice'");
    view = finder.findRequiredView(source, R.id.tv_good_price_yuan, "field 'mTvGoodPriceYuan'");
    target.mTvGoodPriceYuan = (TextView) finder.castView(view, R.id.tv_good_price_yuan, "field 'mTvGoodPriceYuan'");
    view = finder.findRequiredView(source, R.id.sv_good_partner, "field 'mSvGoodPartner'");
    target.mSvGoodPartner = (HorizontalScrollView) finder.castView(view, R.id.sv_good_partner, "field 'mSvGoodPartner'");
    view = finder.findRequiredView(source, R.id.sv_top, "field 'mSvTop'");
    target.mSvTop = (HorizontalScrollView) finder.castView(view, R.id.sv_top, "field 'mSvTop'");
    view = finder.findRequiredView(source, R.id.ll_partner, "field 'mLlPartner'");
    target.mLlPartner = (LinearLayout) finder.castView(view, R.id.ll_partner, "field 'mLlPartner'");
    view = finder.findRequiredView(source, R.id.ll_top, "field 'mLlTop'");
    target.mLlTop = (LinearLayout) finder.castView(view, R.id.ll_top, "field 'mLlTop'");
    view = finder.findRequiredView(source, R.id.iv_partner_title, "field 'mIvPartnerTitle'");
    target.mIvPartnerTitle = (ImageView) finder.castView(view, R.id.iv_partner_title, "field 'mIvPartnerTitle'");
    view = finder.findRequiredView(source, R.id.iv_top_title, "field 'mIvTopTitle'");
    target.mIvTopTitle = (ImageView) finder.castView(view, R.id.iv_top_title, "field 'mIvTopTitle'");
    view = finder.findRequiredView(source, R.id.ll_banner, "field 'mLlBanner'");
    target.mLlBanner = (LinearLayout) finder.castView(view, R.id.ll_banner, "field 'mLlBanner'");
    view = finder.findRequiredView(source, R.id.iv_good_detail_back, "field 'mIvBack'");
    target.mIvBack = (ImageView) finder.castView(view, R.id.iv_good_detail_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.iv_showshare, "field 'mIvShare'");
    target.mIvShare = (ImageView) finder.castView(view, R.id.iv_showshare, "field 'mIvShare'");
    view = finder.findRequiredView(source, R.id.share_dialog_view, "field 'mShareLayout'");
    // ShareGoodView needs no import because it lives in this same package.
    target.mShareLayout = (ShareGoodView) finder.castView(view, R.id.share_dialog_view, "field 'mShareLayout'");
    view = finder.findRequiredView(source, R.id.container_no_data, "field 'mFrameLayoutNoDataContainer'");
    target.mFrameLayoutNoDataContainer = (FrameLayout) finder.castView(view, R.id.container_no_data, "field 'mFrameLayoutNoDataContainer'");
    view = finder.findRequiredView(source, R.id.view_no_data, "field 'mViewNoData'");
    // The field is declared as plain View, so the found view is assigned directly with no type
    // check through castView.
    target.mViewNoData = view;
    view = finder.findRequiredView(source, R.id.rl_bottom_cart, "field 'mBottomCartView'");
    target.mBottomCartView = (DetailCartView) finder.castView(view, R.id.rl_bottom_cart, "field 'mBottomCartView'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mDividerView'");
    // The field is plain View, so no cast is needed here either.
    target.mDividerView = view;
    view = finder.findRequiredView(source, R.id.animation_container, "field 'mAnimationContainer'");
    target.mAnimationContainer = (FrameLayout) finder.castView(view, R.id.animation_container, "field 'mAnimationContainer'");
  }

  /**
   * Called after the views are no longer needed; nulling each reference lets the destroyed view
   * hierarchy be garbage-collected while the fragment instance lives on.
   */
  @Override public void reset(T target) {
    target.mTvDetailTitle = null;
    target.mTvSubTitle = null;
    target.mTvGoodPrice = null;
    target.mTvGoodPriceYuan = null;
    target.mSvGoodPartner = null;
    target.mSvTop = null;
    target.mLlPartner = null;
    target.mLlTop = null;
    target.mIvPartnerTitle = null;
    target.mIvTopTitle = null;
    target.mLlBanner = null;
    target.mIvBack = null;
    target.mIvShare = null;
    target.mShareLayout = null;
    target.mFrameLayoutNoDataContainer = null;
    target.mViewNoData = null;
    target.mBottomCartView = null;
    target.mDividerView = null;
    target.mAnimationContainer = null;
  }
}
