/*
 * Fills the four TextView fields of a PullMessageView from views looked up by id in source, and
 * clears them again. inject must run once the layout holding those ids exists under source; reset
 * nulls the same four fields.
 */
package com.dorrotec.app.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrotec.app.R;

public class PullMessageView$$ViewInjector<T extends PullMessageView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails at this point instead of leaving a null
    // field; the quoted name only labels that failure.
    view = finder.findRequiredView(source, R.id.pull_message_title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.pull_message_title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.pull_message_content, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.pull_message_content, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.pull_message_confirm, "field 'mConfirmText'");
    target.mConfirmText = finder.castView(view, R.id.pull_message_confirm, "field 'mConfirmText'");
    view = finder.findRequiredView(source, R.id.pull_message_check, "field 'mCheckText'");
    target.mCheckText = finder.castView(view, R.id.pull_message_check, "field 'mCheckText'");
  }

  @Override public void reset(T target) {
    target.mTitleText = null;
    target.mContentText = null;
    target.mConfirmText = null;
    target.mCheckText = null;
  }
}
