/*
 * Binds the address-editing activity's view fields to the views found in a source, and sets click
 * handlers that forward to the activity's methods. inject must run before the activity touches any
 * of these fields. reset sets the same seventeen fields back to null.
 */
package com.dorrotec.app.address;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ModifyOrCreateAddressActivity$$ViewInjector<T extends ModifyOrCreateAddressActivity> implements ButterKnife.Injector<T> {
  /**
   * Each step looks up a view by integer id, casts it to the field's type and stores it on target.
   * findRequiredView fails when the view is absent, so every id here must exist in the layout
   * already set on source. The quoted text only names the field or method in that failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener below attaches to whatever view was
    // fetched just before it.
    View view;
    view = finder.findRequiredView(source, 2131558936, "field 'mNameEditText'");
    target.mNameEditText = finder.castView(view, 2131558936, "field 'mNameEditText'");
    view = finder.findRequiredView(source, 2131558535, "field 'mPhoneNumberEditText'");
    target.mPhoneNumberEditText = finder.castView(view, 2131558535, "field 'mPhoneNumberEditText'");
    view = finder.findRequiredView(source, 2131558946, "field 'mRoomNumberEditText'");
    target.mRoomNumberEditText = finder.castView(view, 2131558946, "field 'mRoomNumberEditText'");
    view = finder.findRequiredView(source, 2131558947, "field 'mTagEditText'");
    target.mTagEditText = finder.castView(view, 2131558947, "field 'mTagEditText'");
    // A single lookup serves both the field and the click method, which is why its description
    // names both.
    view = finder.findRequiredView(source, 2131558934, "field 'mSubmitButton' and method 'onSubmitButtonClicked'");
    target.mSubmitButton = finder.castView(view, 2131558934, "field 'mSubmitButton'");
    // ButterKnife's debouncing listener drops extra clicks that arrive before the first one has
    // been handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the clicked view to TextView to match onSubmitButtonClicked's parameter.
        // A view of another type fails here, and the message names the method and parameter.
        target.onSubmitButtonClicked(finder.<TextView>castParam(p0, "doClick", 0, "onSubmitButtonClicked", 0));
      }
    });
    view = finder.findRequiredView(source, 2131558941, "field 'mSelectCityButton'");
    target.mSelectCityButton = finder.castView(view, 2131558941, "field 'mSelectCityButton'");
    view = finder.findRequiredView(source, 2131558940, "field 'selectProvinceButton'");
    target.selectProvinceButton = finder.castView(view, 2131558940, "field 'selectProvinceButton'");
    view = finder.findRequiredView(source, 2131558943, "field 'selectDistrictButton'");
    target.selectDistrictButton = finder.castView(view, 2131558943, "field 'selectDistrictButton'");
    view = finder.findRequiredView(source, 2131558944, "field 'mSelectAddressButton' and method 'onSelectAddressButtonClicked'");
    target.mSelectAddressButton = finder.castView(view, 2131558944, "field 'mSelectAddressButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectAddressButtonClicked(finder.<TextView>castParam(p0, "doClick", 0, "onSelectAddressButtonClicked", 0));
      }
    });
    view = finder.findRequiredView(source, 2131558945, "field 'et_address'");
    target.et_address = finder.castView(view, 2131558945, "field 'et_address'");
    // Both gender views forward to onGenderIconClicked, which reads the text of whichever view was
    // clicked.
    view = finder.findRequiredView(source, 2131558937, "field 'mLadyText' and method 'onGenderIconClicked'");
    target.mLadyText = finder.castView(view, 2131558937, "field 'mLadyText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGenderIconClicked(finder.<TextView>castParam(p0, "doClick", 0, "onGenderIconClicked", 0));
      }
    });
    // Same handler as the other gender view, so the two views differ only by their text.
    view = finder.findRequiredView(source, 2131558938, "field 'mGentlemanText' and method 'onGenderIconClicked'");
    target.mGentlemanText = finder.castView(view, 2131558938, "field 'mGentlemanText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGenderIconClicked(finder.<TextView>castParam(p0, "doClick", 0, "onGenderIconClicked", 0));
      }
    });
    view = finder.findRequiredView(source, 2131558935, "field 'mOriginalAddress'");
    target.mOriginalAddress = finder.castView(view, 2131558935, "field 'mOriginalAddress'");
    view = finder.findRequiredView(source, 2131558933, "field 'mBackButton'");
    target.mBackButton = finder.castView(view, 2131558933, "field 'mBackButton'");
    view = finder.findRequiredView(source, 2131558851, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, 2131558851, "field 'mTitleText'");
    view = finder.findRequiredView(source, 2131558949, "field 'mDeleteButton' and method 'onDeleteButtonClicked'");
    target.mDeleteButton = finder.castView(view, 2131558949, "field 'mDeleteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteButtonClicked(finder.<TextView>castParam(p0, "doClick", 0, "onDeleteButtonClicked", 0));
      }
    });
    // district_line is a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, 2131558942, "field 'district_line'");
    target.district_line = view;
    // This id is bound to a method only, with no field, and the handler takes a View, so p0 is
    // passed without casting.
    view = finder.findRequiredView(source, 2131558939, "method 'onSelectCityButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectCityButtonClicked(p0);
      }
    });
    // The arrow view has no field either; the clicked view is cast to ImageView for
    // onTagDownArrowClicked.
    view = finder.findRequiredView(source, 2131558948, "method 'onTagDownArrowClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTagDownArrowClicked(finder.<ImageView>castParam(p0, "doClick", 0, "onTagDownArrowClicked", 0));
      }
    });
  }

  /**
   * Only the fields are cleared; any code that reads them after reset sees null.
   */
  @Override public void reset(T target) {
    target.mNameEditText = null;
    target.mPhoneNumberEditText = null;
    target.mRoomNumberEditText = null;
    target.mTagEditText = null;
    target.mSubmitButton = null;
    target.mSelectCityButton = null;
    target.selectProvinceButton = null;
    target.selectDistrictButton = null;
    target.mSelectAddressButton = null;
    target.et_address = null;
    target.mLadyText = null;
    target.mGentlemanText = null;
    target.mOriginalAddress = null;
    target.mBackButton = null;
    target.mTitleText = null;
    target.mDeleteButton = null;
    target.district_line = null;
  }
}
