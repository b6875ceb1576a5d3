/*
 * Fetches the search hot words for the current store and parses them into a HotTips list.
 * getHotTips takes the store id from the saved current address and sends 0 when there is no
 * address or id. It sends an empty token when none is cached.
 */
package com.dorrotec.app.rest.api;

import android.text.TextUtils;

import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.HotTips;
import com.dorrotec.app.util.SharedPreferencesHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class HotTipsAPI extends YmxBaseAPI<HotTips> {


    public HotTipsAPI(Callback<Response> callback) {
        super(callback);
    }


    /**
     * 获取热词
     */
    public void getHotTips(){
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        String storeId="";
        if(address!=null){
            storeId=address.storeId;
        }
        String token = (String) DataManager.getInstance().get("ymx_token");
        int storeIdStr=0;
        if(!TextUtils.isEmpty(storeId)){
            // A non-numeric storeId makes Integer.parseInt throw NumberFormatException here.
            storeIdStr=Integer.parseInt(storeId);
        }
        if (TextUtils.isEmpty(token)) {
            token = "";
        }

        mYmxRestService.getHotTips(storeIdStr, token, mCallback);
    }

    @Override
    public HotTips parseJson(JSONObject jsonObject) {
        // Always returns a HotTips with a non-null list. A null body or a missing hot_key_word
        // gives an empty list, and blank entries are dropped, so ["a", "", "b"] gives [a, b].
        HotTips hotTips=new HotTips();
        hotTips.hotTips = new ArrayList<>();
        if(jsonObject!=null){
            JSONArray jsonArray=jsonObject.optJSONArray("hot_key_word");
            if(jsonArray!=null){
                for(int i=0;i<jsonArray.length();i++){
                    String value=jsonArray.optString(i);
                    if(!TextUtils.isEmpty(value)){
                        hotTips.hotTips.add(value);
                    }
                }
            }
        }
        return hotTips;
    }
}
