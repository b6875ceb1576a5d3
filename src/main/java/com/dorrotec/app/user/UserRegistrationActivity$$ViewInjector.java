/*
 * Attaches the views of the registration layout to the activity's fields and connects click
 * handlers to them. inject finds each view by id in source, casts it to the field's type and
 * assigns it to target. The verify-code button, the submit button and the banner image each get a
 * debouncing listener that calls a method on the activity. reset clears the same ten fields so the
 * activity no longer holds the views.
 */
package com.dorrotec.app.user;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class UserRegistrationActivity$$ViewInjector<T extends com.dorrotec.app.user.UserRegistrationActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids stops injection with
   * an error that names the field. Views are looked up one after another and assigned in that
   * order.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_user_introductions, "field 'mTvAgree'");
    target.mTvAgree = finder.castView(view, R.id.tv_user_introductions, "field 'mTvAgree'");
    view = finder.findRequiredView(source, R.id.ymx_register_forgot_password_et, "field 'mPhoneNumberEditText'");
    target.mPhoneNumberEditText = finder.castView(view, R.id.ymx_register_forgot_password_et, "field 'mPhoneNumberEditText'");
    view = finder.findRequiredView(source, R.id.ymx_register_forgot_password_code_et, "field 'mVerifyCodeEditText'");
    target.mVerifyCodeEditText = finder.castView(view, R.id.ymx_register_forgot_password_code_et, "field 'mVerifyCodeEditText'");
    view = finder.findRequiredView(source, R.id.ymx_register_forgot_password_code_tv, "field 'mGetVerifyCodeButton' and method 'onGetVerifyCodeButtonClicked'");
    target.mGetVerifyCodeButton = finder.castView(view, R.id.ymx_register_forgot_password_code_tv, "field 'mGetVerifyCodeButton'");
    // The listener is attached to the same view just cast into the field. It captures target, so
    // each click calls the activity method with the clicked view.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGetVerifyCodeButtonClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ymx_register_forgot_password_submit_tv, "field 'mSubmitVerifyCodeButton' and method 'onSubmitVerifyCodeButtonClicked'");
    target.mSubmitVerifyCodeButton = finder.castView(view, R.id.ymx_register_forgot_password_submit_tv, "field 'mSubmitVerifyCodeButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSubmitVerifyCodeButtonClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_login_banner, "field 'mIvLoginBanner' and method 'onIvLoginBannerClicked'");
    target.mIvLoginBanner = finder.castView(view, R.id.iv_login_banner, "field 'mIvLoginBanner'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onIvLoginBannerClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.v_margin, "field 'v_margin'");
    // These three fields are typed as plain View, so no cast is needed.
    target.v_margin = view;
    view = finder.findRequiredView(source, R.id.btn_wx_login, "field 'btn_wx_login'");
    target.btn_wx_login = view;
    view = finder.findRequiredView(source, R.id.rl_hezuo, "field 'rl_hezuo'");
    target.rl_hezuo = view;
  }

  /**
   * Nulls every field that inject set, including the three plain View fields.
   */
  @Override public void reset(T target) {
    target.mTvAgree = null;
    target.mPhoneNumberEditText = null;
    target.mVerifyCodeEditText = null;
    target.mGetVerifyCodeButton = null;
    target.mSubmitVerifyCodeButton = null;
    target.mIvLoginBanner = null;
    target.mIvClose = null;
    target.v_margin = null;
    target.btn_wx_login = null;
    target.rl_hezuo = null;
  }
}
