/*
 * Fetches badge (red dot) counts for the given token and parses them into key/value pairs.
 * getRedPoint sends nothing for an empty token. parseJson maps each reddot entry's key and count.
 */
package com.dorrotec.app.rest.api;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.model.KV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

/**
 * 获取角标（红点）状态
 */
public class GetRedPointAPI extends YmxBaseAPI<List<KV>> {

    private String token;

    public GetRedPointAPI(String token, Callback<Response> callback) {
        super(callback);
        this.token = token;
    }

    /**
     * 取角标状态
     */
    public void getRedPoint() {
        // An empty token means no request, so the callback is never called.
        if (!StringUtils.isEmpty(token)) {
            mYmxRestService.getRedPoint(token, mCallback);
        }
    }

    @Override
    public List<KV> parseJson(JSONObject rootJson) {

        // A null root returns null, while a missing reddot array returns an empty list.
        if (rootJson == null) {
            return null;
        }
        List<KV> entity = new ArrayList<>();
        JSONArray resultsArray = rootJson.optJSONArray("reddot");
        if (resultsArray != null) {
            for (int i = 0; i < resultsArray.length(); i++) {
                JSONObject itemObject = resultsArray.optJSONObject(i);
                KV info = new KV();
                info.key = itemObject.optString("key");
                // The count is kept as a string in value.
                info.value = itemObject.optString("count");
                entity.add(info);
            }
        }
        return entity;
    }
}
