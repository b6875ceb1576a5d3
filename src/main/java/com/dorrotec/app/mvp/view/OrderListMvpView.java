/*
 * Order-list view contract: load a URL and switch list loading on or off.
 */
package com.dorrotec.app.mvp.view;

import com.dorrotec.app.mvp.basehttp.BaseHttpMvpView;

public interface OrderListMvpView extends BaseHttpMvpView {

    /**
     * 加载地址
     *
     * @param url
     */
    void loadURL(String url);

    void setListViewEnable(boolean b);
}
