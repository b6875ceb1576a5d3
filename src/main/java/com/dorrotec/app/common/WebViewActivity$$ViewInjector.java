/*
 * Binds the four views of the web-page screen onto fields of its activity. inject looks up each
 * view by resource id in the given source and casts it to the field's type. reset clears the same
 * four fields, so it pairs with inject over the lifetime of the views.
 */
package com.dorrotec.app.common;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.elrilor.sdk.R;

@SuppressWarnings("unchecked")
public class WebViewActivity$$ViewInjector<T extends com.dorrotec.app.common.WebViewActivity>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder,
      T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the quoted
    // field name appears only in that error message.
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.webview_hide, "field 'mHideWebView'");
    target.mHideWebView = finder.castView(view, R.id.webview_hide, "field 'mHideWebView'");
    view = finder.findRequiredView(source, R.id.main_frame, "field 'mMainFrame'");
    target.mMainFrame = finder.castView(view, R.id.main_frame, "field 'mMainFrame'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
  }

  /**
   * Drops the view references in the same order they were set, so the target no longer holds them
   * after teardown.
   */
  @Override public void reset(T target) {
    target.mWebView = null;
    target.mHideWebView = null;
    target.mMainFrame = null;
    target.mProgressBar = null;
  }
}
