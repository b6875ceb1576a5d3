/*
 * Requests one page of the user's orders and parses the response into a list of Order objects. The
 * constructor fixes the cursor, page size and token. getOrdersList chooses the request form from
 * the cursor. parseJson records the response's last_id in back_last_id and builds one Order per
 * entry of the orders array. Each order uses the same opt-based mapping as the detail parser, plus
 * list-only data: total_price, good_img images and speed_order progress. It skips the detail-only
 * sections: share, cancel_order, detail_delivery_info and tab_index.
 */
package com.dorrotec.app.rest.api;

import com.dorrotec.app.model.GoodImage;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.Metadata;
import com.dorrotec.app.model.Order;
import com.dorrotec.app.model.SpeedOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class OrdersListAPI extends YmxBaseAPI<List<Order>> {
    private  int pagesize;
    /**
     * A value of 0 means no cursor; getOrdersList then uses the request form without one.
     */
    private  int last_id;
    private String token = "";
    /**
     * Set by parseJson from the response's last_id, 0 when the key is absent. Nothing in this
     * class reads it, so it exists for callers to read after a parse.
     */
    public int back_last_id;

    public OrdersListAPI( int last_id,  int pagesize, String token, Callback<Response> callback) {
        super(callback);
        this.token =token;
        this.last_id =last_id;
        this.pagesize = pagesize;

    }
    public void getOrdersList(){
        // Zero selects the overload without a cursor, so 0 can never be sent as a real cursor; any
        // other value, negatives included, goes to the cursor overload. Example: last_id 0 and
        // pagesize 20 sends only the token and 20.
        if(last_id ==0 ){
            mYmxRestService.getOrdersList(token, pagesize, mCallback);
        }else{
            mYmxRestService.getOrdersList(token, last_id, pagesize, mCallback);
        }

    }

    /**
     * Returns an empty list, never null, for a null input or a missing orders array. back_last_id
     * is left untouched when the input is null.
     */
    @Override
    public List<Order> parseJson(JSONObject jsonObject) {
        List<Order> list = new ArrayList<>();
        if(jsonObject!=null){
            back_last_id =jsonObject.optInt("last_id");
            JSONArray jsonArray = jsonObject.optJSONArray("orders");

            if(jsonArray !=null){
                // Each index adds exactly one Order at the same position, so when the parse
                // completes the list is as long as the orders array.
                for(int i=0;i<jsonArray.length();i++){
                    Order mOrder = new Order();
                    JSONObject object = jsonArray.optJSONObject(i);

                        mOrder.id = object.optInt("id");

                        mOrder.status = object.optInt("status");

                        // Payment methods are parsed exactly as in the detail parser, and a
                        // missing array gives an empty list.
                        List<Order.PaymentMethods> payMethodList = new ArrayList<Order.PaymentMethods>();
                        JSONArray payMethodArray = object.optJSONArray("payment_methods");
                        if (payMethodArray != null) {
                            for (int j = 0; j < payMethodArray.length(); j++) {
                                JSONObject payMethodObject = payMethodArray.optJSONObject(j);
                                if (payMethodObject != null) {
                                    Order.PaymentMethods paymentMethods = new Order.PaymentMethods();
                                    paymentMethods.setId(payMethodObject.optString("id"));
                                    paymentMethods.setName(payMethodObject.optString("name"));

                                    payMethodList.add(paymentMethods);
                                }
                            }
                        }
                        mOrder.paymentMethods = payMethodList;

                        mOrder.paymentId = object.optString("payment_id");

                        mOrder.needsPayment = object.optBoolean("needs_payment");

                        mOrder.paymentDueAt = object.optString("payment_due_at");

                        mOrder.complainUrl = object.optString("complain_url");

                        mOrder.complainBtnName = object.optString("complain_btn_name");

                        mOrder.priceToPay = object.optString("price_to_pay");
                        
                        // total_price is read only by this list parser; the detail parser never
                        // assigns it.
                        mOrder.totalPrice = object.optString("total_price");

                        List<Metadata> metadataList = new ArrayList<Metadata>();
                        JSONArray priceComponents = object.optJSONArray("price_components");
                        if (priceComponents != null) {
                            for (int j = 0; j < priceComponents.length(); j++) {
                                JSONObject priceComponentsObject = priceComponents.optJSONObject(j);
                                if (priceComponentsObject != null) {
                                    Metadata metadata = new Metadata();
                                    metadata.name = priceComponentsObject.optString("name");
                                    metadata.url = priceComponentsObject.optString("url");
                                    metadata.value = priceComponentsObject.optString("value");
                                    metadataList.add(metadata);
                                }
                            }
                        }
                        mOrder.priceComponents = metadataList;

                        mOrder.successUrl = object.optString("success_url");

                        // deliveryInfo is always attached even when delivery_info is missing, the
                        // same rule the detail parser follows.
                        Order.DeliveryInfo deliveryInfo = new Order.DeliveryInfo();
                        JSONObject deliveryInfoObject = object.optJSONObject("delivery_info");
                        if(deliveryInfoObject != null){
                            deliveryInfo.index = deliveryInfoObject.optInt("index");
                            JSONArray statusArray = deliveryInfoObject.optJSONArray("statuses");
                            List<String> statuses = new ArrayList<String>();
                            if (statusArray != null) {
                                for (int j = 0; j < statusArray.length(); j++) {
                                    // Every status entry is kept as its string form, so statuses
                                    // mirrors the JSON array length.
                                    String statusText = statusArray.optString(j);
                                    statuses.add(statusText);
                                }
                            }
                            deliveryInfo.statuses = statuses;
                        }

                        mOrder.deliveryInfo = deliveryInfo;

                        mOrder.createdAt = object.optString("created_at");

                        mOrder.totalCount = object.optInt("total_count");

                        JSONArray metadataArray = object.optJSONArray("metadata");
                        List<Metadata> metadata = new ArrayList<Metadata>();
                        if (metadataArray != null) {
                            for (int j = 0; j < metadataArray.length(); j++) {
                                JSONObject metadataObject = metadataArray.optJSONObject(j);
                                if (metadataObject != null) {
                                    Metadata met = new Metadata();
                                    met.name = metadataObject.optString("name");
                                    met.url = metadataObject.optString("url");
                                    met.value = metadataObject.optString("value");
                                    metadata.add(met);
                                }
                            }
                        }
                        mOrder.metadata = metadata;
                        // List items carry fewer fields than detail items: item_attr and
                        // text_indent are not read here.
                        JSONArray itemsArray = object.optJSONArray("items");
                        List<GoodsItem> goodsItems = new ArrayList<>();
                        if (itemsArray != null) {
                            for (int j = 0; j < itemsArray.length(); j++) {
                                JSONObject goodsItemObject = itemsArray.optJSONObject(j);
                                if (goodsItemObject != null) {
                                    GoodsItem met = new GoodsItem();
                                    met.name = goodsItemObject.optString("name");
                                    met.id = goodsItemObject.optInt("id");
                                    met.canComment = goodsItemObject.optBoolean("can_comment");
                                    met.tasteDesc = goodsItemObject.optString("taste_desc");
                                    met.freshnessDesc = goodsItemObject.optString("freshness_desc");
                                    met.count = goodsItemObject.optString("count");
                                    met.price = goodsItemObject.optString("price");
                                    goodsItems.add(met);
                                }
                            }
                        }
                        mOrder.items = goodsItems;
                        mOrder.statusUrl = object.optString("status_url");
                        mOrder.commentBtnName = object.optString("comment_btn_name");
                        mOrder.commentUrl = object.optString("comment_url");

                        // Each good_img index adds one GoodImage. img_ratio goes through
                        // optDouble, which gives NaN for a missing key, so the float ratio is NaN
                        // in that case.
                        JSONArray goodImages = object.optJSONArray("good_img");
                        List<GoodImage> goodsImageList = new ArrayList<>();
                        if(goodImages!=null){
                            for (int j = 0; j<goodImages.length(); j++){
                                JSONObject imgObj = goodImages.optJSONObject(j);
                                GoodImage img = new GoodImage();
                                img.id = imgObj.optString("id");
                                img.img = imgObj.optString("img");
                                img.img_ratio = (float) imgObj.optDouble("img_ratio");
                                goodsImageList.add(img);
                            }
                        }
                        mOrder.goodImages = goodsImageList;

                        // A SpeedOrder is always attached. When speed_order is absent, its
                        // message, times and is_completed are left unassigned.
                        JSONObject speedObject = object.optJSONObject("speed_order");
                        SpeedOrder speedOrder = new SpeedOrder();
                        if(speedObject!=null) {
                            speedOrder.message = speedObject.optString("message");
                            // optInt truncates fractional numbers, so a total_time of 90.7 is
                            // stored as 90.
                            speedOrder.total_time = speedObject.optInt("total_time");
                            speedOrder.used_time = speedObject.optInt("used_time");
                            speedOrder.is_completed = speedObject.optBoolean("is_completed");
                        }
                        mOrder.speedOrder = speedOrder;

                    list.add(mOrder);
                }
            }


        }

        return list;
    }
}
