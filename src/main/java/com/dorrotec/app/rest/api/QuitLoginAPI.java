/*
 * Sends a logout request with the stored token through the inherited service; when
 * StringUtils.isEmpty reports the token empty, no request is made and mCallback is never called.
 */
package com.dorrotec.app.rest.api;

import com.ta.utdid2.android.utils.StringUtils;

import retrofit.Callback;
import retrofit.client.Response;

public class QuitLoginAPI extends YmxBaseAPI {
    private String token;

    public QuitLoginAPI(String token, Callback<Response> callback) {
        super(callback);
        this.token = token;
    }

    public void toQuitLogin() {
        if(!StringUtils.isEmpty(token)){
            mYmxRestService.quitLogin(token, mCallback);
        }
    }
}
