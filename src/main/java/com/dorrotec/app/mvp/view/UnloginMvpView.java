/*
 * View contract with a single call that shows the not-logged-in state.
 */
package com.dorrotec.app.mvp.view;

import com.elrilor.sdk.mvp.MvpView;

/**
 * @Description: 未登陆
 */
public interface UnloginMvpView extends MvpView {
    void showUnlogin();
}
