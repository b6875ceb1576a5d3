/*
 * Runs a keyword product search and parses its results. getSearchKeyResult takes the store id from
 * the saved current address and the token from DataManager. It sends them with the keyword, page
 * and delivery mode through mYmxRestService to mCallback. parseJson turns a response into a
 * SearchKeyResult with two GoodsItem lists, search results and hot goods, parsed by identical
 * mappings, plus paging values. translateArray then pairs a flat GoodsItem list into SortGoodsItem
 * rows of two, storing the rows in goodsItems as well as returning them.
 */
package com.dorrotec.app.rest.api;

import android.text.TextUtils;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.SearchKeyResult;
import com.dorrotec.app.model.SortGoodsItem;
import com.dorrotec.app.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class SearchKeyAPI extends YmxBaseAPI<SearchKeyResult>{
    /**
     * Replaced by a new list on every translateArray call, so references kept from an earlier call
     * see no later rows.
     */
    public List<SortGoodsItem> goodsItems;

    public SearchKeyAPI(Callback<Response> callback) {
        super(callback);
    }

    public void getSearchKeyResult( String keyWord, int page, String deliveryMode) {
        // storeId stays 0 when no address is saved or its storeId is empty. A non-empty value must
        // be an integer string, because Integer.parseInt throws NumberFormatException otherwise.
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        String storeIdStr = "";
        if (address != null) {
            storeIdStr = address.storeId;
        }
        String token = (String) DataManager.getInstance().get("ymx_token");
        int storeId = 0;
        if (!TextUtils.isEmpty(storeIdStr)) {
            storeId = Integer.parseInt(storeIdStr);
        }
        // A null or empty token is sent as an empty string.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        mYmxRestService.getSearchKeyResult(storeId, token, keyWord, page, deliveryMode, mCallback);
    }

    /**
     * Both lists are created before the null check, so the result never holds null lists, even for
     * a null input or missing arrays. isMore and nextPage are read only when the input is
     * non-null.
     */
    @Override
    public SearchKeyResult parseJson(JSONObject jsonObject) {
        SearchKeyResult searchKeyResult = new SearchKeyResult();
        searchKeyResult.hotGoods = new ArrayList<>();
        searchKeyResult.searchResults = new ArrayList<>();
        if (jsonObject != null){
            // is_more is kept as an int flag, and both it and next_page become 0 when absent.
            searchKeyResult.isMore = jsonObject.optInt("is_more");
            searchKeyResult.nextPage = jsonObject.optInt("next_page");
            JSONArray searchResultArray = jsonObject.optJSONArray("search_result");
            if(searchResultArray != null){
                for(int i=0; i<searchResultArray.length(); i++){
                    JSONObject searchResultObj = searchResultArray.optJSONObject(i);
                    if(searchResultObj != null){
                        GoodsItem goodsItem    = new GoodsItem();
                        goodsItem.id = searchResultObj.optInt("id");
                        goodsItem.name = searchResultObj.optString("name");
                        // imgRatio is overwritten only when img_ratio is present and non-empty;
                        // otherwise it keeps its GoodsItem default.
                        if(!StringUtils.isEmpty(searchResultObj.optString("img_ratio"))) {
                            goodsItem.imgRatio = (float) searchResultObj.optDouble("img_ratio");
                        }
                        goodsItem.img = searchResultObj.optString("img");
                        goodsItem.promotionImg = searchResultObj.optString("promotion_img");
                        goodsItem.descUrl = searchResultObj.optString("desc_url");
                        goodsItem.subName = searchResultObj.optString("sub_name");
                        goodsItem.unitDesc = searchResultObj.optString("unit_desc");
                        goodsItem.saleStatus = searchResultObj.optString("sale_status");
                        goodsItem.unitPrice = searchResultObj.optString("unit_price");
                        goodsItem.stockCount = searchResultObj.optString("stock_count");
                        goodsItem.unitOldPrice = searchResultObj.optString("unit_old_price");
                        goodsItem.shouldBuyCount = searchResultObj.optInt("should_buy_count");
                        goodsItem.isBuyingGroup = searchResultObj.optInt("is_buying_group");
                        goodsItem.buyingGroupCount = searchResultObj.optInt("buying_group_count");
                        goodsItem.buyingGroupPrice = searchResultObj.optInt("buying_group_price");
                        goodsItem.countZeroReason = searchResultObj.optString("count_zero_reason");
                        // start_time is read as a long, unlike the int counters around it.
                        goodsItem.start_time = searchResultObj.optLong("start_time");
                        searchKeyResult.searchResults.add(goodsItem);
                    }
                }
            }

            // hot_goods uses exactly the same field mapping as search_result, so a change to one
            // block needs the same change in the other.
            JSONArray hotGoodsArray = jsonObject.optJSONArray("hot_goods");
            if(hotGoodsArray != null){
                for(int i=0; i<hotGoodsArray.length(); i++){
                    JSONObject searchResultObj = hotGoodsArray.optJSONObject(i);
                    if(searchResultObj != null){
                        GoodsItem goodsItem    = new GoodsItem();
                        goodsItem.id = searchResultObj.optInt("id");
                        goodsItem.name = searchResultObj.optString("name");
                        if(!StringUtils.isEmpty(searchResultObj.optString("img_ratio"))) {
                            goodsItem.imgRatio = (float) searchResultObj.optDouble("img_ratio");
                        }
                        goodsItem.img = searchResultObj.optString("img");
                        goodsItem.promotionImg = searchResultObj.optString("promotion_img");
                        goodsItem.descUrl = searchResultObj.optString("desc_url");
                        goodsItem.subName = searchResultObj.optString("sub_name");
                        goodsItem.unitDesc = searchResultObj.optString("unit_desc");
                        goodsItem.saleStatus = searchResultObj.optString("sale_status");
                        goodsItem.unitPrice = searchResultObj.optString("unit_price");
                        goodsItem.stockCount = searchResultObj.optString("stock_count");
                        goodsItem.unitOldPrice = searchResultObj.optString("unit_old_price");
                        goodsItem.shouldBuyCount = searchResultObj.optInt("should_buy_count");
                        goodsItem.isBuyingGroup = searchResultObj.optInt("is_buying_group");
                        goodsItem.buyingGroupCount = searchResultObj.optInt("buying_group_count");
                        goodsItem.buyingGroupPrice = searchResultObj.optInt("buying_group_price");
                        goodsItem.countZeroReason = searchResultObj.optString("count_zero_reason");
                        goodsItem.start_time = searchResultObj.optLong("start_time");
                        searchKeyResult.hotGoods.add(goodsItem);
                    }
                }
            }
        }
        return searchKeyResult;
    }

    /**
     * Pairs items two per row in their original order: row j takes items 2j and 2j+1. Example: 5
     * items give three rows, (0,1), (2,3) and (4 alone). The loop runs 5 times, but iterations j=3
     * and j=4 add nothing. A null or empty input returns an empty list.
     */
    public List<SortGoodsItem> translateArray(List<GoodsItem> goodsItemList){
        goodsItems = new ArrayList<>();
        if (goodsItemList == null)
            return goodsItems;
        List<GoodsItem> items = goodsItemList;
        int size = items.size();
        for(int j=0;j<size;j++){
            SortGoodsItem sortGoodsItem = new SortGoodsItem(0);
            // A row is added only when its left item exists, which limits the rows to half the
            // size rounded up.
            if(j*2 <= size-1){
                sortGoodsItem.leftGoodsItem = items.get(j*2);
                // With an odd number of items, the last row's RightGoodsItem stays unassigned.
                if(j*2+1 <= size-1){
                    sortGoodsItem.RightGoodsItem = items.get(j*2+1);
                }
                goodsItems.add(sortGoodsItem);
            }

        }
        return goodsItems;
    }
}
