/*
 * Builds the shopping-cart requests (change a quantity, fetch the cart, remove an item, push an
 * offline cart) and parses the cart reply. The request methods read the token from DataManager and
 * the current address from SharedPreferencesHelper. When they cannot send, they post a sticky
 * "event_bus_dissmiss_dialog" string on the EventBus instead. parseJson also clears and refills
 * CartManager's mCartGoodsItems, so every parse replaces the items held there.
 */
package com.dorrotec.app.rest.api;

import android.text.TextUtils;

import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.CartDeliverGoodsGroup;
import com.dorrotec.app.model.CartUpdate;
import com.dorrotec.app.model.CartUpdateDescription;
import com.dorrotec.app.model.CartUpdateGoodsGroup;
import com.dorrotec.app.model.CartUpdateTotal;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.Store;
import com.dorrotec.app.util.SharedPreferencesHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class CartUpdateAPI extends YmxBaseAPI<CartUpdate> {
    /**
     * Id of the goods item whose count getCartUpdate changes; it is read at call time, so set it
     * before calling, otherwise 0 is sent.
     */
    public int mGoodId;
    /**
     * Sent as the trend value by getCartUpdate, read at call time like mGoodId; defaults to 0.
     */
    public int mTrend;
    /**
     * Id of the item removeCartItem deletes; must be set before calling removeCartItem.
     */
    public int mRemoveGoodId;
    /**
     * Written only by getCartInfo: true once it sent the request, false when the address lacked a
     * usable store or id.
     */
    public boolean hasNeedsParams;


    public CartUpdateAPI(Callback<Response> callback) {
        super(callback);
    }

    /**
     * Same as getCartUpdate(0), passing 0 as the shoppingCart value.
     */
    public void getCartUpdate() {
        getCartUpdate(0);
    }

    /**
     * Sends only if a current address with a non-empty storeId exists and either the parsed
     * storeId or the address id is positive; e.g. storeId "0" with id 12 still sends, with store 0
     * and address 12. Otherwise the dismiss event is posted and no request goes out. storeId must
     * hold a decimal integer, since Integer.parseInt throws on anything else.
     */
    public void getCartUpdate(int shoppingCart) {
        String token = (String) DataManager.getInstance().get("ymx_token");
        int trend = mTrend;
        int goodId = mGoodId;
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (address != null && !TextUtils.isEmpty(address.storeId)){
            int storeId = Integer.parseInt(address.storeId);
            if (storeId > 0 || address.id > 0) {
                int addressId = address.id;
                mYmxRestService.getCartUpdate(token, goodId, trend, addressId, storeId, shoppingCart, mCallback);
            } else {
                EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
            }
        }else{
            EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
        }
    }

    /**
     * Uses the same address checks as getCartUpdate but fetches the whole cart, and records in
     * hasNeedsParams whether the request went out.
     */
    public void getCartInfo() {
        String token = (String) DataManager.getInstance().get("ymx_token");
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (address != null && !TextUtils.isEmpty(address.storeId)){
            int storeId = Integer.parseInt(address.storeId);
            if (storeId > 0 || address.id > 0) {
                hasNeedsParams = true;
                int addressId = address.id;
                mYmxRestService.getCartInfo(token, addressId, storeId, mCallback);
            } else {
                hasNeedsParams = false;
                EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
            }
        }else{
            hasNeedsParams = false;
            EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
        }
    }

    /**
     * Removes mRemoveGoodId under the same address checks; when they fail, the dismiss event is
     * posted instead.
     */
    public void removeCartItem() {
        String token = (String) DataManager.getInstance().get("ymx_token");
        Address address = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (address != null && !TextUtils.isEmpty(address.storeId)){
            int storeId = Integer.parseInt(address.storeId);
            if (storeId > 0 || address.id > 0) {
                int goodId = mRemoveGoodId;
                int addressId = address.id;
                mYmxRestService.removeCartItem(token, addressId, storeId, goodId, mCallback);
            } else {
                EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
            }
        }else{
            EventBus.getDefault().postSticky(new String("event_bus_dissmiss_dialog"));
        }
    }

    @Override
    public CartUpdate parseJson(JSONObject jsonObject) {
        // Clearing first means items no longer in the server's reply do not linger; the loops
        // below refill the map.
        if (CartManager.getInstance().mCartGoodsItems != null) {
            CartManager.getInstance().mCartGoodsItems.clear();
        }
        CartUpdate cartUpdate = new CartUpdate();
        Store store = new Store(0, "");
        if (jsonObject != null) {
            // Read before unwrapping, so "notice" must sit at the outer level even when "data" is
            // present.
            cartUpdate.notice = jsonObject.optString("notice");
            // If "data" is an object, every later key is read from it instead of the outer object.
            if (jsonObject.optJSONObject("data") != null){
                jsonObject = jsonObject.optJSONObject("data");
            }
            JSONObject storeObj = jsonObject.optJSONObject("store");
            if (storeObj != null) {
                store.id = storeObj.optInt("id");
                store.cannotDeliverText = storeObj.optString("cannot_deliver_text");
                store.deliveryFee = storeObj.optInt("delivery_fee");
                store.deliveryZoneUrl = storeObj.optString("delivery_zone_url");
                store.freeDeliveryPrice = storeObj.optInt("free_delivery_price");
            }
            JSONArray delGoodsGroupsJsonArray = jsonObject.optJSONArray("deliveries_groups");
            if (delGoodsGroupsJsonArray != null) {
                List<CartDeliverGoodsGroup> deliverGoodsGroups = new ArrayList<>();
                for (int i = 0; i < delGoodsGroupsJsonArray.length(); i++) {
                    CartDeliverGoodsGroup mCartDeliverGoodsGroup = new CartDeliverGoodsGroup();
                    CartUpdateTotal total = new CartUpdateTotal();
                    JSONObject goodsGroupObj = delGoodsGroupsJsonArray.optJSONObject(i);
                    JSONObject totalObj = goodsGroupObj.optJSONObject("total");
                    if (totalObj != null) {
                        total.count = totalObj.optInt("count");
                        // optDouble yields NaN, not 0, for a missing price.
                        total.price = totalObj.optDouble("price");
                        List<CartUpdateDescription> desc = new ArrayList<>();
                        JSONArray descJsonArray = totalObj.optJSONArray("desc");
                        if (descJsonArray != null) {
                            for (int m = 0; m < descJsonArray.length(); m++) {
                                CartUpdateDescription description = new CartUpdateDescription();
                                JSONObject descObj = descJsonArray.optJSONObject(m);
                                // A non-object entry still adds a blank description, keeping the
                                // list aligned with the array.
                                if (descObj != null) {
                                    description.color = descObj.optString("color");
                                    description.content = descObj.optString("content");
                                    description.fontsize = descObj.optInt("font_size");
                                }
                                desc.add(description);
                            }
                        }
                        total.desc = desc;
                        List<CartUpdateDescription> simpleDesc = new ArrayList<>();
                        JSONArray simpleDescJsonArray = totalObj.optJSONArray("simple_desc");
                        if (simpleDescJsonArray != null) {
                            for (int m = 0; m < simpleDescJsonArray.length(); m++) {
                                CartUpdateDescription description = new CartUpdateDescription();
                                JSONObject descObj = simpleDescJsonArray.optJSONObject(m);
                                if (descObj != null) {
                                    description.color = descObj.optString("color");
                                    description.content = descObj.optString("content");
                                    description.fontsize = descObj.optInt("font_size");
                                }
                                simpleDesc.add(description);
                            }
                        }
                        total.simpleDesc = simpleDesc;
                        // The mere presence of a "need_buy" object sets isNeedBuy; but_name and
                        // pici stay unset when it is absent.
                        JSONObject need_buy = totalObj.optJSONObject("need_buy");
                        if (need_buy == null) {
                            total.isNeedBuy = false;
                        } else {
                            total.isNeedBuy = true;
                            total.but_name = need_buy.optString("but_name");
                            total.pici = need_buy.optString("pici");
                        }
                        total.giftDesc = totalObj.optString("gift_desc");
                    }
                    // Group id and name are copied into every goods item below, so each item
                    // carries its group without a lookup.
                    long groupId = goodsGroupObj.optLong("group_id");
                    mCartDeliverGoodsGroup.groupId = groupId;

                    String groupTitle = goodsGroupObj.optString("group_name");
                    mCartDeliverGoodsGroup.groupTitle = groupTitle;
                    JSONArray goodsGroupJsonArray = goodsGroupObj.optJSONArray("groups");
                    List<CartUpdateGoodsGroup> goodsGroup = new ArrayList<>();
                    if (goodsGroupJsonArray != null) {
                        // Each "groups" entry is one sub-group with its own title; entries that
                        // are not objects are skipped entirely.
                        for (int k = 0; k < goodsGroupJsonArray.length(); k++) {
                            
                            JSONObject obj = goodsGroupJsonArray.optJSONObject(k);
                            if (obj != null) {
                                CartUpdateGoodsGroup mCartUpdateGoodsGroup = new CartUpdateGoodsGroup();
                                List<GoodsItem> goods = new ArrayList<>();
                                JSONArray goodsArray = obj.optJSONArray("goods");
                                String deliverTitle = obj.optString("title");
                                if (goodsArray != null) {
                                    for (int j = 0; j < goodsArray.length(); j++) {
                                        GoodsItem goodsItem = new GoodsItem();
                                        JSONObject goodsItemObj = goodsArray.optJSONObject(j);
                                        if (goodsItemObj != null) {
                                            goodsItem.groupId = groupId;
                                            goodsItem.groupTitle = groupTitle;
                                            goodsItem.deliverTitle = deliverTitle;
                                            // Items share the group total's simpleDesc list by
                                            // reference and copy its need-buy and gift fields;
                                            // without a "total" object these hold CartUpdateTotal
                                            // defaults.
                                            goodsItem.simpleDesc = total.simpleDesc;
                                            goodsItem.isNeedBuy = total.isNeedBuy;
                                            goodsItem.but_name = total.but_name;
                                            goodsItem.pici = total.pici;
                                            goodsItem.giftDesc = total.giftDesc;
                                            goodsItem.id = goodsItemObj.optInt("id");
                                            goodsItem.name = goodsItemObj.optString("name");
                                            goodsItem.unitDesc = goodsItemObj.optString("unit_desc");
                                            goodsItem.unitPrice = goodsItemObj.optString("unit_price");
                                            goodsItem.shouldBuyCount = goodsItemObj.optInt("should_buy_count");
                                            // count is stored as a string, so a missing count
                                            // becomes "0".
                                            goodsItem.count = String.valueOf(goodsItemObj.optInt("count"));
                                            // No default is given, so a missing img_ratio yields
                                            // NaN here.
                                            goodsItem.imgRatio = (float) goodsItemObj.optDouble("img_ratio");
                                            goodsItem.img = goodsItemObj.optString("img");
                                            goodsItem.promotionImg = goodsItemObj.optString("promotion_img");
                                            goodsItem.descUrl = goodsItemObj.optString("desc_url");
                                            goodsItem.isActivated = goodsItemObj.optBoolean("is_activated");
                                            goodsItem.tips = goodsItemObj.optString("tips");
                                            goodsItem.countZeroReason= goodsItemObj.optString("count_zero_reason");
                                            goodsItem.canNotBuyReason = goodsItemObj.optString("can_not_buy_reason");
                                            goods.add(goodsItem);
                                        }
                                        // The map is keyed by goods id: a later item with the same
                                        // id replaces the earlier one in the map, while both stay
                                        // in their group lists.
                                        if (goodsItemObj != null && CartManager.getInstance().mCartGoodsItems != null) {
                                            CartManager.getInstance().mCartGoodsItems.put(goodsItem.id, goodsItem);
                                        }
                                    }
                                }
                                mCartUpdateGoodsGroup.title = deliverTitle;
                                mCartUpdateGoodsGroup.goods = goods;
                                // Each sub-group's list is handed to CartManager separately, once
                                // per sub-group.
                                CartManager.getInstance().updateAddCartGoodsItem(goods);
                                goodsGroup.add(mCartUpdateGoodsGroup);
                            }
                        }
                        // totalDesc and goodsGroup are set only when "groups" is an array;
                        // otherwise the group keeps only its id and title.
                        mCartDeliverGoodsGroup.totalDesc =  total;
                        mCartDeliverGoodsGroup.goodsGroup = goodsGroup;
                    }

                    deliverGoodsGroups.add(mCartDeliverGoodsGroup);
                }
                // store is attached only here, so a reply without "deliveries_groups" leaves store
                // unset even when "store" was present.
                cartUpdate.store = store;
                cartUpdate.delieverGoodsGroup = deliverGoodsGroups;

            }

            // Cart-wide totals come from the unwrapped object; total_price and total_money stay
            // strings, while the counts are ints defaulting to 0.
            CartUpdateTotal total = new CartUpdateTotal();
            total.totalPrice = jsonObject.optString("total_price");
            total.totalMoney = jsonObject.optString("total_money");
            total.count = jsonObject.optInt("total_count");
            total.countSKU = jsonObject.optInt("total_sku_count");
            // Unlike the per-group descriptions, desc stays unset when "total_price_desc" is
            // missing.
            JSONArray descJsonArray = jsonObject.optJSONArray("total_price_desc");
            if (descJsonArray != null) {
                List<CartUpdateDescription> desc = new ArrayList<>();
                for (int i = 0; i < descJsonArray.length(); i++) {
                    CartUpdateDescription description = new CartUpdateDescription();
                    JSONObject descObj = descJsonArray.optJSONObject(i);
                    if (descObj != null) {
                        description.color = descObj.optString("color");
                        description.content = descObj.optString("content");
                        description.fontsize = descObj.optInt("font_size");
                    }
                    desc.add(description);
                }
                total.desc = desc;
            }

            // revision is 0 when the key is absent.
            long revision = jsonObject.optLong("revision");
            cartUpdate.total = total;
            cartUpdate.revision = revision;
        }
        return cartUpdate;
    }

    /**
     * Sends the offline cart as JSON text mapping each goods id to its count, both quoted. Nothing
     * is sent without a token, with storeID equal to -1, or with a null or empty offline map. Key
     * order follows the HashMap's iteration order.
     */
    public void syncUnLoginCartData() {
        // "{"416":"1","14931":"2"}"
        String token = (String) DataManager.getInstance().get("ymx_token");
        int storeID = SharedPreferencesHelper.getInt("storeID");
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(token) && storeID != -1) {
            sb.append("{");
            if (CartManager.offLineCartMap != null && CartManager.offLineCartMap.size() > 0) {
                HashMap<Integer, GoodsItem> map = CartManager.offLineCartMap;
                if (map != null){
                    Iterator<Map.Entry<Integer, GoodsItem>> iter = map.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<Integer, GoodsItem> entry = iter.next();
                        try {
                            // Every entry ends with a comma; any exception while appending
                            // abandons the whole sync without sending.
                            sb.append("\"" + String.valueOf(entry.getKey()) + "\":\"" + entry.getValue().count + "\",");
                        }catch (Exception e){
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                else
                    return;
                // Drops the comma after the last entry before closing, so {"416":"1", becomes
                // {"416":"1"}.
                String s = sb.substring(0, sb.length() - 1);
                s = s + "}";
                mYmxRestService.getCartSyncUnLogin(s, token, storeID, mCallback);
            }
        }
    }
}
