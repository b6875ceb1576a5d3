/*
 * Callbacks a presenter calls to move a screen through loading, empty, offline, success and
 * failure states and to end refresh or load-more.
 */
package com.dorrotec.app.mvp.basehttp;

import com.elrilor.sdk.mvp.MvpView;

public interface BaseHttpMvpView extends MvpView {

    void showLoadingDataUI();

    void hideLoadingDataUI();

    void showNoDataUI();

    void hideNoDataUI();

    void showNetWorkUnavailableUI();

    void showHttpSucUI();

    void showHttpFailUI(String error);

    void onRefreshComplete();

    void onLoadMoreComplete();
}
