/*
 * Sends a request to clear the red point named by key for the given token; the reply goes to the
 * constructor's callback unparsed.
 */
package com.dorrotec.app.rest.api;

import com.ta.utdid2.android.utils.StringUtils;

import retrofit.Callback;
import retrofit.client.Response;

public class ClearRedPointAPI extends YmxBaseAPI {

    private String token;
    private String key;

    public ClearRedPointAPI(String token, String key, Callback<Response> cb) {
        super(cb);
        this.token = token;
        this.key = key;
    }

    /**
     * Sends nothing unless both token and key are non-empty.
     */
    public void toClearRedPoint() {
        if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(key)) {
            mYmxRestService.clearRedPoint(token, key, mCallback);
        }
    }
}
