/*
 * Binds the views of GoodDetailTopFragment's header layout to the fragment's fields, and clears
 * them again. inject looks up each of the seventeen ids in source through the ButterKnife Finder
 * and assigns the result to the matching field. reset sets the same seventeen fields back to null.
 */
package com.dorrotec.app.goods;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

/**
 * The bound on T lets subclasses of the fragment reuse this injector. The fields are assigned
 * directly, so they must not be private in the fragment.
 */
public class GoodDetailTopFragment$$ViewInjector<T extends GoodDetailTopFragment> implements ButterKnife.Injector<T> {

  /**
   * source is the header view that the fragment hands to ButterKnife.inject. findRequiredView
   * fails when an id is missing and uses the quoted field description in its message, so the
   * header layout must contain every id listed here. castView converts each found View to the
   * declared type of its field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_good_detail_title, "field 'mTvDetailTitle'");
    target.mTvDetailTitle = finder.castView(view, R.id.tv_good_detail_title, "field 'mTvDetailTitle'");
    view = finder.findRequiredView(source, R.id.tv_good_detail_sub_title, "field 'mTvSubTitle'");
    target.mTvSubTitle = finder.castView(view, R.id.tv_good_detail_sub_title, "field 'mTvSubTitle'");
    view = finder.findRequiredView(source, R.id.tv_good_detail_price, "field 'mTvGoodPrice'");
    target.mTvGoodPrice = finder.castView(view, R.id.tv_good_detail_price, "field 'mTvGoodPrice'");
    view = finder.findRequiredView(source, R.id.tv_good_detail_price_dec, "field 'mTvGoodPriceDec'");
    target.mTvGoodPriceDec = finder.castView(view, R.id.tv_good_detail_price_dec, "field 'mTvGoodPriceDec'");
    view = finder.findRequiredView(source, R.id.tv_available, "field 'mAvailableText'");
    target.mAvailableText = finder.castView(view, R.id.tv_available, "field 'mAvailableText'");
    view = finder.findRequiredView(source, R.id.tv_good_detail_old_price, "field 'mOldPriceText'");
    target.mOldPriceText = finder.castView(view, R.id.tv_good_detail_old_price, "field 'mOldPriceText'");
    view = finder.findRequiredView(source, R.id.good_detail_banner_view, "field 'mLlBanner'");
    target.mLlBanner = finder.castView(view, R.id.good_detail_banner_view, "field 'mLlBanner'");
    view = finder.findRequiredView(source, R.id.ll_shangpincu_tag, "field 'll_cu_xiao'");
    target.ll_cu_xiao = finder.castView(view, R.id.ll_shangpincu_tag, "field 'll_cu_xiao'");
    view = finder.findRequiredView(source, R.id.rl_shangpincu_tag, "field 'rl_cu_xiao'");
    target.rl_cu_xiao = finder.castView(view, R.id.rl_shangpincu_tag, "field 'rl_cu_xiao'");
    view = finder.findRequiredView(source, R.id.divider_view, "field 'divider_view'");
    // divider_view is declared as a plain View in the fragment, so the found view is assigned
    // without a cast.
    target.divider_view = view;
    view = finder.findRequiredView(source, R.id.iv_good_detail_promote_icon, "field 'mPromoteIcon'");
    target.mPromoteIcon = finder.castView(view, R.id.iv_good_detail_promote_icon, "field 'mPromoteIcon'");
    view = finder.findRequiredView(source, R.id.tv_goods_level, "field 'mGoodLevel'");
    target.mGoodLevel = finder.castView(view, R.id.tv_goods_level, "field 'mGoodLevel'");
    view = finder.findRequiredView(source, R.id.tv_goods_weight, "field 'mGoodWeight'");
    target.mGoodWeight = finder.castView(view, R.id.tv_goods_weight, "field 'mGoodWeight'");
    view = finder.findRequiredView(source, R.id.tv_goods_product_by, "field 'mGoodProductBy'");
    target.mGoodProductBy = finder.castView(view, R.id.tv_goods_product_by, "field 'mGoodProductBy'");
    view = finder.findRequiredView(source, R.id.rl_goods_detail_left, "field 'rlLeft'");
    target.rlLeft = finder.castView(view, R.id.rl_goods_detail_left, "field 'rlLeft'");
    view = finder.findRequiredView(source, R.id.rl_goods_detail_center, "field 'rlCenter'");
    target.rlCenter = finder.castView(view, R.id.rl_goods_detail_center, "field 'rlCenter'");
    view = finder.findRequiredView(source, R.id.rl_goods_detail_right, "field 'rlRight'");
    target.rlRight = finder.castView(view, R.id.rl_goods_detail_right, "field 'rlRight'");
  }

  /**
   * Drops every reference taken in inject so the fragment stops holding the views. The order of
   * the assignments does not matter.
   */
  @Override public void reset(T target) {
    target.mTvDetailTitle = null;
    target.mTvSubTitle = null;
    target.mTvGoodPrice = null;
    target.mTvGoodPriceDec = null;
    target.mAvailableText = null;
    target.mOldPriceText = null;
    target.mLlBanner = null;
    target.ll_cu_xiao = null;
    target.rl_cu_xiao = null;
    target.divider_view = null;
    target.mPromoteIcon = null;
    target.mGoodLevel = null;
    target.mGoodWeight = null;
    target.mGoodProductBy = null;
    target.rlLeft = null;
    target.rlCenter = null;
    target.rlRight = null;
  }
}
