/*
 * Binds six AddressView fields to views found in source and nulls them all on reset. mSelectedBand
 * and mBottomDivider are typed View, so they are assigned without a cast; the other four are cast
 * to their field types.
 */
package com.dorrotec.app.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class AddressView$$ViewInjector<T extends AddressView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddressText'");
    target.mAddressText = finder.castView(view, R.id.address, "field 'mAddressText'");
    // The selection band is the view with id list_item.
    view = finder.findRequiredView(source, R.id.list_item, "field 'mSelectedBand'");
    target.mSelectedBand = view;
    view = finder.findRequiredView(source, R.id.bottom_divider, "field 'mBottomDivider'");
    target.mBottomDivider = view;
    view = finder.findRequiredView(source, R.id.edit_icon, "field 'mEditIcon'");
    target.mEditIcon = finder.castView(view, R.id.edit_icon, "field 'mEditIcon'");
    view = finder.findRequiredView(source, R.id.tv_tag, "field 'mTvTag'");
    target.mTvTag = finder.castView(view, R.id.tv_tag, "field 'mTvTag'");
  }

  @Override public void reset(T target) {
    target.mNameText = null;
    target.mAddressText = null;
    target.mSelectedBand = null;
    target.mBottomDivider = null;
    target.mEditIcon = null;
    target.mTvTag = null;
  }
}
