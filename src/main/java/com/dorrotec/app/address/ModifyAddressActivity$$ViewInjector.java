/*
 * Binds the address-editing screen's views to ModifyAddressActivity's fields and wires its click
 * handlers. inject looks up each view by resource ID in the source, casts it to the field's type
 * and stores it on the target. It also installs click listeners that forward the clicked view,
 * cast to the handler's parameter type, to the matching activity method. reset later clears the
 * bound fields. The activity calls inject right after setContentView, so every looked-up ID must
 * already be in the inflated layout.
 */
package com.dorrotec.app.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrotec.app.R;

public class ModifyAddressActivity$$ViewInjector<T extends ModifyAddressActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field follows the same pattern: a required lookup, then a checked cast. The description
   * strings such as "field 'mNameEditText'" only appear in the error raised when a view is absent
   * or of the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails fast with an exception instead of returning null, so a layout missing
    // any of these IDs breaks inject rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'");
    target.mNameEditText = finder.castView(view, R.id.name_edit_text, "field 'mNameEditText'");
    view = finder.findRequiredView(source, R.id.phone_number_edit_text, "field 'mPhoneNumberEditText'");
    target.mPhoneNumberEditText = finder.castView(view, R.id.phone_number_edit_text, "field 'mPhoneNumberEditText'");
    view = finder.findRequiredView(source, R.id.room_number_edit_text, "field 'mRoomNumberEditText'");
    target.mRoomNumberEditText = finder.castView(view, R.id.room_number_edit_text, "field 'mRoomNumberEditText'");
    view = finder.findRequiredView(source, R.id.tag_edit_text, "field 'mTagEditText'");
    target.mTagEditText = finder.castView(view, R.id.tag_edit_text, "field 'mTagEditText'");
    // The confirm button is both stored in a field and given a click handler, so its description
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mSubmitButton' and method 'onSubmitButtonClicked'");
    target.mSubmitButton = finder.castView(view, R.id.confirm_button, "field 'mSubmitButton'");
    // DebouncingOnClickListener suppresses repeat clicks that arrive in quick succession, so one
    // tap cannot start two submissions.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // castParam casts the clicked view to TextView, the parameter type onSubmitButtonClicked
          // declares; a view of another type fails here with the method named in the message.
          target.onSubmitButtonClicked(finder.<TextView>castParam(p0, "doClick", 0, "onSubmitButtonClicked", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.select_city_button, "field 'mSelectCityButton' and method 'onSelectCityButtonClicked'");
    target.mSelectCityButton = finder.castView(view, R.id.select_city_button, "field 'mSelectCityButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSelectCityButtonClicked(finder.<TextView>castParam(p0, "doClick", 0, "onSelectCityButtonClicked", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.select_address_button, "field 'mSelectAddressButton' and method 'onSelectAddressButtonClicked'");
    target.mSelectAddressButton = finder.castView(view, R.id.select_address_button, "field 'mSelectAddressButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSelectAddressButtonClicked(finder.<TextView>castParam(p0, "doClick", 0, "onSelectAddressButtonClicked", 0));
        }
      });
    // The lady and gentleman views share onGenderIconClicked, which tells them apart by the
    // clicked view's text.
    view = finder.findRequiredView(source, R.id.lady_text, "field 'mLadyText' and method 'onGenderIconClicked'");
    target.mLadyText = finder.castView(view, R.id.lady_text, "field 'mLadyText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGenderIconClicked(finder.<TextView>castParam(p0, "doClick", 0, "onGenderIconClicked", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.gentleman_text, "field 'mGentlemanText' and method 'onGenderIconClicked'");
    target.mGentlemanText = finder.castView(view, R.id.gentleman_text, "field 'mGentlemanText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGenderIconClicked(finder.<TextView>castParam(p0, "doClick", 0, "onGenderIconClicked", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.original_address, "field 'mOriginalAddress'");
    target.mOriginalAddress = finder.castView(view, R.id.original_address, "field 'mOriginalAddress'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.back_button, "field 'mBackButton'");
    target.mBackButton = finder.castView(view, R.id.back_button, "field 'mBackButton'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title_text, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton' and method 'onDeleteButtonClicked'");
    target.mDeleteButton = finder.castView(view, R.id.delete_button, "field 'mDeleteButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The delete handler takes an ImageView, so the cast here targets ImageView rather than
          // TextView.
          target.onDeleteButtonClicked(finder.<ImageView>castParam(p0, "doClick", 0, "onDeleteButtonClicked", 0));
        }
      });
    // The tag arrow is bound only to a click method, not to a field, which is why reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tag_down_arrow, "method 'onTagDownArrowClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTagDownArrowClicked(finder.<ImageView>castParam(p0, "doClick", 0, "onTagDownArrowClicked", 0));
        }
      });
  }

  /**
   * Nulls every field that inject assigned so the activity no longer holds the views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.mNameEditText = null;
    target.mPhoneNumberEditText = null;
    target.mRoomNumberEditText = null;
    target.mTagEditText = null;
    target.mSubmitButton = null;
    target.mSelectCityButton = null;
    target.mSelectAddressButton = null;
    target.mLadyText = null;
    target.mGentlemanText = null;
    target.mOriginalAddress = null;
    target.mProgressBar = null;
    target.mBackButton = null;
    target.mTitleText = null;
    target.mDeleteButton = null;
  }
}
