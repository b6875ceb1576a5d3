/*
 * Fetches the detail of one order and maps the response into an Order. The constructor stores the
 * order id and token. getOrderInfo sends them through the inherited mYmxRestService to the
 * inherited mCallback, and parseJson converts one response object. The two methods share no state
 * beyond the constructor's fields. Every key is read with org.json's opt methods, so absent keys
 * give 0, false or empty strings instead of exceptions. When the input is non-null, the top-level
 * lists and the deliveryInfo and cancelOrder objects are always assigned, even if the matching
 * JSON is missing.
 */
package com.dorrotec.app.rest.api;

import com.dorrotec.app.model.CancelOrder;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.Metadata;
import com.dorrotec.app.model.Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class OrdersDetailAPI extends YmxBaseAPI<Order> {

    /**
     * The initial empty string is always overwritten by the constructor, with whatever the caller
     * passes.
     */
    private String token = "";

    private int orderId;

    /**
     * Both values are used only by getOrderInfo; parseJson does not read either of them.
     */
    public OrdersDetailAPI( int order_id, String token,Callback<Response> callback) {
        super(callback);
        this.token = token;
        orderId=order_id;
    }

    public void getOrderInfo(){
        // The request only hands off to mCallback; this method neither waits for nor parses the
        // response.
        mYmxRestService.getOrdersInfo(token, orderId,mCallback);
    }


    /**
     * Builds an Order from the detail response. A null input returns a fresh Order with nothing
     * assigned. Otherwise each section below is filled in on its own. Entries of the object arrays
     * that are not JSON objects are skipped instead of stopping the parse.
     */
    @Override
    public Order parseJson(JSONObject jsonObject) {
        Order mOrder = new Order();
        if(jsonObject!=null){
            mOrder.id = jsonObject.optInt("id");
            mOrder.status = jsonObject.optInt("status");
            List<Order.PaymentMethods> payMethodList = new ArrayList<Order.PaymentMethods>();
            JSONArray payMethodArray = jsonObject.optJSONArray("payment_methods");
            // A missing payment_methods key leaves an empty list rather than null, so callers can
            // iterate without a null check.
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
            mOrder.paymentId = jsonObject.optString("payment_id");
            mOrder.needsPayment = jsonObject.optBoolean("needs_payment");
            mOrder.paymentDueAt = jsonObject.optString("payment_due_at");
            mOrder.complainUrl = jsonObject.optString("complain_url");
            mOrder.priceToPay = jsonObject.optString("price_to_pay");
            mOrder.orderStatus = jsonObject.optString("order_status");

            List<Metadata> metadataList = new ArrayList<Metadata>();
            // price_components entries have the same name/url/value shape as metadata, so they are
            // parsed into the same Metadata type.
            JSONArray priceComponents = jsonObject.optJSONArray("price_components");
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

            mOrder.successUrl = jsonObject.optString("success_url");

            // deliveryInfo is created even when delivery_info is absent, so mOrder.deliveryInfo is
            // never null. In that case its index and statuses are simply left unassigned.
            Order.DeliveryInfo deliveryInfo = new Order.DeliveryInfo();
            JSONObject deliveryInfoObject = jsonObject.optJSONObject("delivery_info");
            if(deliveryInfoObject != null){
                deliveryInfo.index = deliveryInfoObject.optInt("index");
                JSONArray statusArray = deliveryInfoObject.optJSONArray("statuses");
                List<String> statuses = new ArrayList<String>();
                if (statusArray != null) {
                    for (int j = 0; j < statusArray.length(); j++) {
                        // Each entry is added as its string form and none is skipped, so the
                        // statuses list has the same length as the JSON array.
                        String statusText = statusArray.optString(j);
                        statuses.add(statusText);
                    }
                }
                deliveryInfo.statuses = statuses;
            }

            mOrder.deliveryInfo = deliveryInfo;
            mOrder.createdAt = jsonObject.optString("created_at");
            mOrder.totalCount = jsonObject.optInt("total_count");

            JSONArray metadataArray = jsonObject.optJSONArray("metadata");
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
            // Detail items read item_attr and text_indent on top of the fields the list parser
            // reads for each item.
            JSONArray itemsArray = jsonObject.optJSONArray("items");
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
                        met.itemAttr = goodsItemObject.optString("item_attr");
                        met.textIndent = goodsItemObject.optString("text_indent");
                        goodsItems.add(met);
                    }
                }
            }

            List<Order.orderStatus> statusItems = new ArrayList<>();
            // The per-step status entries come from detail_delivery_info, which is a separate
            // object from delivery_info. An absent object or an empty statuses array leaves
            // statusItems empty but non-null.
            JSONObject statusObject = jsonObject.optJSONObject("detail_delivery_info");
            if (statusObject != null) {
                JSONArray itemsStatusArray = statusObject.optJSONArray("statuses");
                if(itemsStatusArray != null && itemsStatusArray.length()>0){
                    for(int j=0; j<itemsStatusArray.length(); j++){
                        JSONObject ItemObject = itemsStatusArray.optJSONObject(j);
                        if(ItemObject!= null){
                            Order.orderStatus met = new Order.orderStatus();
                            met.name = ItemObject.optString("name");
                            met.desc = ItemObject.optString("desc");
                            met.date = ItemObject.optString("date");
                            met.url = ItemObject.optString("url");
                            met.active = ItemObject.optBoolean("active");
                            statusItems.add(met);
                        }
                    }
                }
            }

            // share is fetched here but only applied after the plain string fields below.
            JSONObject shareObject = jsonObject.optJSONObject("share");


            mOrder.statusItems = statusItems;
            mOrder.items = goodsItems;
            // tab_index is stored as indexPage; a missing key gives 0.
            mOrder.indexPage = jsonObject.optInt("tab_index");
            mOrder.statusUrl = jsonObject.optString("status_url");
            mOrder.commentBtnName = jsonObject.optString("comment_btn_name");
            mOrder.complainBtnName = jsonObject.optString("complain_btn_name");
            mOrder.commentUrl = jsonObject.optString("comment_url");

            // shareImgUrl needs only the share object. The four share_data fields also need the
            // nested share_data object, so they can be left unassigned while shareImgUrl is set.
            if (shareObject != null){
                mOrder.shareImgUrl = shareObject.optString("share_img_btn");
                JSONObject shareDataObject = shareObject.optJSONObject("share_data");
                if (shareDataObject != null) {
                    mOrder.shareUrl = shareDataObject.optString("shareurl");
                    mOrder.shareIcon = shareDataObject.optString("icon_imgurl");
                    mOrder.shareContent = shareDataObject.optString("share_content");
                    mOrder.shareTitle = shareDataObject.optString("title");
                }
            }

            JSONObject cancelObject = jsonObject.optJSONObject("cancel_order");

            // As with deliveryInfo, a CancelOrder is always attached. A missing cancel_order
            // therefore gives an object with unassigned button fields rather than a null
            // reference.
            CancelOrder cancelOrder = new CancelOrder();

            if (cancelObject != null){
                cancelOrder.cancel_button_visible = cancelObject.optBoolean("cancel_button_visible");
                cancelOrder.cancel_button_message = cancelObject.optString("cancel_button_message");
                cancelOrder.cancel_button_title = cancelObject.optString("cancel_button_title");
            }
            mOrder.cancelOrder = cancelOrder;

        }

        return mOrder;
    }
}
