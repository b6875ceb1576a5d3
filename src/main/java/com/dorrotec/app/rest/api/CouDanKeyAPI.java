/*
 * Loads the goods list for a given batch and group, using the saved current address for location
 * and store. It parses the reply's goods array into GoodsItem objects, and it can then pair those
 * items into two-column rows. getCouDanData only sends a request when an address is saved.
 * parseJson fills one GoodsItem for each array entry. translateArray rebuilds the public
 * goodsItems field on every call.
 */
package com.dorrotec.app.rest.api;

import android.text.TextUtils;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class CouDanKeyAPI extends YmxBaseAPI<List<GoodsItem>>{



    public CouDanKeyAPI( Callback<Response> callback) {
        super(callback);
    }

    public void getCouDanData(String pici , String group_id){
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        // With no saved address no request is sent, so the callback is never called.
        if (address == null) {
            return;
        }
        String storeId= "";
        if (address != null) {
            storeId=address.storeId;
        }
        String token = (String) DataManager.getInstance().get("ymx_token");
        if (!TextUtils.isEmpty(storeId)) {
            Integer.parseInt(storeId);
        }
        // A missing token is sent as an empty string, so the request still goes out for users who
        // are not logged in.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        mYmxRestService.getCouDanData(address.longitude, address.latitude, storeId, token, pici, group_id,mCallback);
    }


    @Override
    public List<GoodsItem> parseJson(JSONObject rootJson) {
        // A reply with no goods array yields an empty list, not null.
        JSONArray goodsArray = rootJson.optJSONArray("goods");

        List<GoodsItem> mGoodsItems = new ArrayList<>();
        if (goodsArray != null) {
            for (int i = 0; i < goodsArray.length(); i++) {
                JSONObject itemObject = goodsArray.optJSONObject(i);
                GoodsItem entity = new GoodsItem();
                entity.id = itemObject.optInt("id");
                entity.name = itemObject.optString("name");
                // The ratio is set only when the key holds a non-empty string. Otherwise the item
                // keeps its default ratio instead of a NaN.
                if (!StringUtils.isEmpty(itemObject.optString("img_ratio"))) {
                    entity.imgRatio = (float) itemObject.optDouble("img_ratio");
                }
                entity.img = itemObject.optString("img");
                entity.promotionImg = itemObject.optString("promotion_img");
                entity.descUrl = itemObject.optString("desc_url");
                entity.unitDesc = itemObject.optString("unit_desc");
                entity.saleStatus = itemObject.optString("sale_status");
                entity.unitPrice = itemObject.optString("unit_price");
                entity.stockCount = itemObject.optString("stock_count");
                entity.start_time = itemObject.optLong("start_time");
                entity.unitOldPrice = itemObject.optString("unit_old_price");
                entity.shouldBuyCount = itemObject.optInt("should_buy_count");
                entity.isBuyingGroup = itemObject.optInt("is_buying_group");
                entity.buyingGroupCount = itemObject.optInt("buying_group_count");
                entity.buyingGroupPrice = itemObject.optInt("buying_group_price");
                entity.countZeroReason = itemObject.optString("count_zero_reason") ;
                mGoodsItems.add(entity);
            }
        }
        return mGoodsItems;
    }

    /**
     * Holds the rows from the most recent translateArray call and is replaced on each call.
     */
    public List<SortGoodsItem> goodsItems;


    /**
     * 将商品列表按两个一组拼成行
     */
    public List<SortGoodsItem> translateArray(List<GoodsItem> goodsItemList) {
        this.goodsItems = new ArrayList<>();
        if (goodsItemList == null) {
            return this.goodsItems;
        }
        int itemCount = goodsItemList.size();
        for (int i = 0; i < itemCount; i++) {
            SortGoodsItem array = new SortGoodsItem(0);
            if (i*2<=itemCount-1){
                array.leftGoodsItem = goodsItemList.get(i*2);
                if (i*2+1<=itemCount-1) {

                    array.RightGoodsItem = goodsItemList.get(i*2+1);
                }
                this.goodsItems.add(array);
            }
        }
        return this.goodsItems;
    }

}
