/*
 * Tells an attached UnloginMvpView to show its not-logged-in state, but only when the given footer
 * group id is the order tab; any other id does nothing.
 */
package com.dorrotec.app.mvp.presenter;

import com.dorrotec.app.R;
import com.dorrotec.app.mvp.view.UnloginMvpView;
import com.elrilor.sdk.mvp.BasePresenter;

public class UnloginPresenter extends BasePresenter<UnloginMvpView> {

    @Override
    public void attachView(UnloginMvpView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void showData(int groupId) {
        checkViewAttached();
        if (groupId == R.id.footer_tab_order) {
            getMvpView().showUnlogin();
        }
    }

}
