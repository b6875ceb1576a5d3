/*
 * Binds each view field of a CategoryFragment to the view with the matching resource id inside the
 * given source, and clears the same eleven fields again in reset.
 */
package com.dorrotec.app.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrilor.sdk.R;
import com.elrilor.sdk.widget.PullToRefreshView.PullToRefreshListView;

public class CategoryFragment$$ViewInjector<T extends CategoryFragment> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two calls. findRequiredView looks the id up in source, and castView converts
   * the result to the field's declared type. The quoted description goes with the id, so if the
   * view is missing the ButterKnife error names the field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_list, "field 'mSectionListView'");
    target.mSectionListView = finder.castView(view, R.id.section_list, "field 'mSectionListView'");
    view = finder.findRequiredView(source, R.id.goods_list, "field 'mGoodsItemListView'");
    target.mGoodsItemListView = finder.castView(view, R.id.goods_list, "field 'mGoodsItemListView'");
    view = finder.findRequiredView(source, R.id.main_frame, "field 'mMainFrame'");
    target.mMainFrame = finder.castView(view, R.id.main_frame, "field 'mMainFrame'");
    view = finder.findRequiredView(source, R.id.content_frame, "field 'mContentFrame'");
    target.mContentFrame = finder.castView(view, R.id.content_frame, "field 'mContentFrame'");
    view = finder.findRequiredView(source, R.id.loading_animation_llt, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_animation_llt, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.no_delivery_llt, "field 'mCannotDeliverView'");
    target.mCannotDeliverView = finder.castView(view, R.id.no_delivery_llt, "field 'mCannotDeliverView'");
    // mLocatingFailedView is bound to the llt_content_has_data id. That layout entry is therefore
    // the panel that showLocatingFailedUi and the other visibility switches in CategoryFragment
    // show and hide.
    view = finder.findRequiredView(source, R.id.llt_content_has_data, "field 'mLocatingFailedView'");
    target.mLocatingFailedView = finder.castView(view, R.id.llt_content_has_data, "field 'mLocatingFailedView'");
    view = finder.findRequiredView(source, R.id.loading_no_delivery_show_map_btn, "field 'mShowDeliveryZoneButton'");
    target.mShowDeliveryZoneButton = finder.castView(view, R.id.loading_no_delivery_show_map_btn, "field 'mShowDeliveryZoneButton'");
    view = finder.findRequiredView(source, R.id.loading_no_delivery_msg_text, "field 'mCannotDeliverText'");
    target.mCannotDeliverText = finder.castView(view, R.id.loading_no_delivery_msg_text, "field 'mCannotDeliverText'");
    view = finder.findRequiredView(source, R.id.loading_result_text, "field 'mLoadingText'");
    target.mLoadingText = finder.castView(view, R.id.loading_result_text, "field 'mLoadingText'");
    view = finder.findRequiredView(source, R.id.tv_address_name, "field 'mTextAddressButton'");
    target.mTextAddressButton = finder.castView(view, R.id.tv_address_name, "field 'mTextAddressButton'");
  }

  /**
   * Nulls every field that inject assigned, so the fragment keeps no references to these views.
   * Several CategoryFragment methods test these fields for null before using them.
   */
  @Override public void reset(T target) {
    target.mSectionListView = null;
    target.mGoodsItemListView = null;
    target.mMainFrame = null;
    target.mContentFrame = null;
    target.mLoadingView = null;
    target.mCannotDeliverView = null;
    target.mLocatingFailedView = null;
    target.mShowDeliveryZoneButton = null;
    target.mCannotDeliverText = null;
    target.mLoadingText = null;
    target.mTextAddressButton = null;
  }
}
