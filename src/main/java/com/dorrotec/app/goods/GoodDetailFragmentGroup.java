/*
 * Splits the goods detail into two child fragments: GoodDetailTopFragment goes in detail_root_top
 * and GoodDetailCartFragment in detail_root_bottom, each at index 0. Each gets a fresh Bundle
 * holding the "good_id" read from this group's own arguments, which GoodDetailActivity supplies.
 * Page start and end are reported to MobclickAgent on resume and pause.
 * resetInitDetailCartFragmentPlusMinitIcon lets callers rebuild the cart fragment's plus/minus
 * control.
 */
package com.dorrotec.app.goods;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.dorrotec.app.R;
import com.dorrotec.app.ui.FragmentGroup;

public class GoodDetailFragmentGroup extends FragmentGroup {

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_product_detail_group, container, false);
  }

  @Override protected void initPrimaryFragment() {
    switchPrimaryFragment(0);
  }

  @Override protected void initSecondaryFragment() {
    switchSecondaryFragment(0);
  }

  @Override protected Class<? extends Fragment> getPrimaryFragmentClass(int index) {
    return GoodDetailTopFragment.class;
  }

  @Override protected Class<? extends Fragment> getSecondaryFragmentClass(int index) {
    return GoodDetailCartFragment.class;
  }

  @Override protected Bundle getPrimaryFragmentArguments(int index) {
    super.getSecondaryFragmentArguments(index);
    // Precondition: this group was created with arguments; a null id is passed on unchanged.
    String mGoodId = getArguments().getString("good_id");
    Bundle args = new Bundle();
    args.putString("good_id", mGoodId);
    return args;
  }

  @Override protected Bundle getSecondaryFragmentArguments(int index) {
    super.getSecondaryFragmentArguments(index);
    String    mGoodId = getArguments().getString("good_id");
    Bundle args    = new Bundle();
    args.putString("good_id", mGoodId);
    return args;
  }

  @Override protected int getPrimaryFragmentStubId(int id) {
    return R.id.detail_root_top;
  }

  @Override protected int getSecondaryFragmentStubId(int id) {
    return R.id.detail_root_bottom;
  }

  @Override public void onResume() {
    super.onResume();
        // Reported under the simple class name, "GoodDetailFragmentGroup", paired with onPageEnd
        // in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
  }

  @Override public void onPause() {
    super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
  }

  /**
   * 重置PlusMinitIcon
   */
  public void resetInitDetailCartFragmentPlusMinitIcon() {
    // Does nothing until the secondary fragment exists as a GoodDetailCartFragment.
    if (mCurrentSecondaryFragment != null && mCurrentSecondaryFragment instanceof GoodDetailCartFragment) {
      ((GoodDetailCartFragment) mCurrentSecondaryFragment).initPlusMinusIcon();
    }

  }
}
