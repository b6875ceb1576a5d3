/*
 * Loads a goods list for a given group_id near the saved current address, parses it into GoodsItem
 * objects and lays them out two per row. getHuanGouData sends the address coordinates, store id,
 * token and group id, and sends nothing when no address is saved. parseJson turns the goods array
 * into a flat list. parseJson does not call translateArray, so a caller passes the parsed list to
 * it to fill goodsItems with left/right pairs.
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

public class HuanGouKeyAPI extends YmxBaseAPI<List<GoodsItem>> {


    /**
     * The paired rows from the last translateArray call, replaced on each call.
     */
    public List<SortGoodsItem> goodsItems;

    public HuanGouKeyAPI(Callback<Response> callback) {
        super(callback);
    }

    public void getHuanGouData(String group_id) {
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        String storeId = "";
        if (address != null) {
            storeId = address.storeId;
        }

        String token = (String) DataManager.getInstance().get("ymx_token");
        int storeIdStr = 0;
        // A non-numeric storeId makes Integer.parseInt throw here, before the address check below.
        if (!TextUtils.isEmpty(storeId)) {
            storeIdStr = Integer.parseInt(storeId);
        }
        if (TextUtils.isEmpty(token)) {
            token = "";
        }

        // Without a saved address, no request is sent.
        if (address == null) {
            return;
        }
        // The store id goes out as the raw string taken from the address.
        mYmxRestService.getHuanGouData(address.longitude, address.latitude, storeId, token, group_id, mCallback);
    }


    @Override
    public List<GoodsItem> parseJson(JSONObject jsonObject) {

        // Expects a non-null body. A missing goods array returns an empty list.
        JSONArray ja2 = jsonObject.optJSONArray("goods");
        List<GoodsItem> mGoodsItems = new ArrayList<>();
        if (ja2 != null) {
            for (int k = 0; k < ja2.length(); k++) {
                JSONObject item = ja2.optJSONObject(k);
                GoodsItem goodsItem = new GoodsItem();
                goodsItem.id = item.optInt("id");
                goodsItem.name = item.optString("name");
                // img_ratio is read only when present and non-empty, so imgRatio keeps its default
                // otherwise.
                if(!StringUtils.isEmpty(item.optString("img_ratio"))) {
                    goodsItem.imgRatio = (float) item.optDouble("img_ratio");
                }
                goodsItem.img = item.optString("img");
                goodsItem.promotionImg = item.optString("promotion_img");
                goodsItem.descUrl = item.optString("desc_url");
                goodsItem.unitDesc = item.optString("unit_desc");
                goodsItem.saleStatus = item.optString("sale_status");
                goodsItem.unitPrice = item.optString("unit_price");
                goodsItem.stockCount = item.optString("stock_count");
                goodsItem.start_time = item.optLong("start_time");
                goodsItem.unitOldPrice = item.optString("unit_old_price");
                goodsItem.shouldBuyCount = item.optInt("should_buy_count");
                goodsItem.isBuyingGroup = item.optInt("is_buying_group");
                goodsItem.buyingGroupCount = item.optInt("buying_group_count");
                goodsItem.buyingGroupPrice = item.optInt("buying_group_price");
                goodsItem.countZeroReason = item.optString("count_zero_reason");
                mGoodsItems.add(goodsItem);
            }
        }
        return mGoodsItems;
    }

    // 每行放左右两个商品
    public List<SortGoodsItem> translateArray(List<GoodsItem> goodsItemList) {
        // A new goodsItems list on each call. A null input returns it empty.
        goodsItems = new ArrayList<>();

        if (goodsItemList == null) {
            return goodsItems;
        }

        List<GoodsItem> items = goodsItemList;
        int size = items.size();
            // Row j takes items 2j and 2j+1, and indexes past the end add nothing. With 5 goods,
            // j=0 pairs 0 and 1, j=1 pairs 2 and 3, j=2 holds 4 with a null right item, and j=3
            // and j=4 add no row. That gives 3 rows, which is (size+1)/2.
            for (int j = 0; j < size; j++) {
                SortGoodsItem goodsItem = new SortGoodsItem(0);

                if(j*2<=(size-1)){
                    goodsItem.leftGoodsItem = items.get(j * 2);
                    if ((j * 2 + 1) <= (size - 1)) {
                        goodsItem.RightGoodsItem = items.get(j * 2 + 1);
                    }
                    goodsItems.add(goodsItem);
                }
            }


        return goodsItems;
    }

}
