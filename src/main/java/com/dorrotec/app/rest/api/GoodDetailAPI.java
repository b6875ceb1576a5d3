/*
 * Requests the detail of one product, with optional delivery mode, and parses the reply into a
 * GoodDetail holding the product, its images, promotions, share settings and comment flags.
 * getGoodDetail picks one of four service overloads, depending on whether the saved address gives
 * a positive store id and whether a login token exists. parseJson also updates the shared
 * CartManager id-to-item map. The first parse of a product stores its item there, and later parses
 * only refresh the buy count of the stored item.
 */
package com.dorrotec.app.rest.api;

import android.text.TextUtils;

import com.dorrotec.app.cart.CartManager;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.goods.Good;
import com.dorrotec.app.model.Address;
import com.dorrotec.app.model.GoodDetail;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.ImageInfo;
import com.dorrotec.app.model.PromotionInfo;
import com.dorrotec.app.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class GoodDetailAPI extends YmxBaseAPI<GoodDetail> {


    private String mGoodId = "";
    /**
     * Null when the two-argument constructor is used, and passed to the service as given.
     */
    private String deliveryMode;

    public GoodDetailAPI(String goodId, String deliveryMode, Callback<Response> callback) {
        super(callback);
        this.mGoodId = goodId;
        this.deliveryMode = deliveryMode;
    }

    /**
     * Sends no delivery mode.
     */
    public GoodDetailAPI(String goodId, Callback<Response> callback) {
        this(goodId, null, callback);
    }

    /**
     * The store id and token each add an argument. For example, store "12" with no token calls
     * getGoodDetailInfo(goodId, 12, deliveryMode, callback). A store id of 0 or less is treated as
     * no store.
     */
    public void getGoodDetail() {
        Address StoreAddress = SharedPreferencesHelper.getAddress("ymx_current_address");
        if (StoreAddress != null && !TextUtils.isEmpty(StoreAddress.storeId)) {
            // A non-numeric store id makes parseInt throw NumberFormatException before any request
            // is sent.
            int storeId = Integer.parseInt(StoreAddress.storeId);
            if (storeId > 0) {
                String ymx_token = (String) DataManager.getInstance().get("ymx_token");
                if (TextUtils.isEmpty(ymx_token)) {
                    mYmxRestService.getGoodDetailInfo(mGoodId, storeId, deliveryMode, mCallback);
                } else {
                    mYmxRestService.getGoodDetailInfo(mGoodId, storeId, ymx_token, deliveryMode, mCallback);
                }
            } else {
                String ymx_token = (String) DataManager.getInstance().get("ymx_token");
                if (TextUtils.isEmpty(ymx_token)) {
                    mYmxRestService.getGoodDetailInfo(mGoodId, deliveryMode, mCallback);
                } else {
                    mYmxRestService.getGoodDetailInfo(mGoodId, ymx_token, deliveryMode, mCallback);
                }
            }
        } else {
            String ymx_token = (String) DataManager.getInstance().get("ymx_token");
            if (TextUtils.isEmpty(ymx_token)) {
                mYmxRestService.getGoodDetailInfo(mGoodId, deliveryMode, mCallback);
            } else {
                mYmxRestService.getGoodDetailInfo(mGoodId, ymx_token, deliveryMode, mCallback);
            }
        }
    }

    @Override
    public GoodDetail parseJson(JSONObject rootJson) {
        // The share and good objects are attached up front, so callers always get non-null good
        // and share, even for a null or empty reply.
        GoodDetail goodDetail = new GoodDetail();
        GoodDetail.Share share = new GoodDetail.Share();
        Good good = new Good();
        goodDetail.good = good;
        goodDetail.share = share;

        if (rootJson != null) {
            JSONObject goodsDetailJson = rootJson.optJSONObject("good_detail");
            if (goodsDetailJson != null) {
                JSONObject goodsJson = goodsDetailJson.optJSONObject("good");
                if (goodsJson != null) {
                    // A new item is made for each parse. It is the object that may be placed in
                    // the cart map below.
                    goodDetail.good.mGoodsItem = new GoodsItem();
                    goodDetail.good.id = goodsJson.optString("id");
                    goodDetail.good.title = goodsJson.optString("title");
                    goodDetail.good.unitDesc = goodsJson.optString("unit_desc");
                    goodDetail.good.productby = goodsJson.optString("productby");
                    goodDetail.good.unitPrice = goodsJson.optString("unit_price");
                    goodDetail.good.unitOldPrice = goodsJson.optString("unit_old_price");
                    goodDetail.good.stockCount = goodsJson.optString("stock_count");
                    goodDetail.good.saleStatus = goodsJson.optString("sale_status");
                    goodDetail.good.newPromoteType = goodsJson.optString("new_promo_type");
                    goodDetail.good.promoType = goodsJson.optString("promo_type");
                    goodDetail.good.funtionDesc = goodsJson.optString("funtion_desc");
                    // org.json returns NaN for a missing double, unlike img_ratio below, which
                    // defaults to 0.
                    goodDetail.good.functionRatio = goodsJson.optDouble("function_ratio");
                    goodDetail.good.funtionImgurl = goodsJson.optString("funtion_imgurl");
                    goodDetail.good.subName = goodsJson.optString("sub_name");
                    // A missing or non-numeric id makes parseInt throw NumberFormatException out
                    // of parseJson.
                    goodDetail.good.mGoodsItem.id = Integer.parseInt(goodsJson.optString("id"));
                    goodDetail.good.mGoodsItem.name = goodsJson.optString("name");
                    goodDetail.good.mGoodsItem.imgRatio = (float) goodsJson.optDouble("img_ratio", 0);
                    goodDetail.good.mGoodsItem.promotionImg = goodsJson.optString("promotion_img");
                    goodDetail.good.mGoodsItem.saleStatus = goodsJson.optString("sale_status");
                    goodDetail.good.mGoodsItem.stockCount = goodsJson.optString("stock_count");
                    goodDetail.good.mGoodsItem.saleStatus = goodsJson.optString("sale_status");
                    goodDetail.good.mGoodsItem.unitPrice = goodsJson.optString("unit_price");
                    goodDetail.good.mGoodsItem.unitOldPrice = goodsJson.optString("unit_old_price");
                    goodDetail.good.mGoodsItem.shouldBuyCount = goodsJson.optInt("should_buy_count");
                    goodDetail.good.mGoodsItem.isBuyingGroup = goodsJson.optInt("is_buying_group");
                    goodDetail.good.mGoodsItem.buyingGroupCount = goodsJson.optInt("buying_group_count");
                    goodDetail.good.mGoodsItem.countZeroReason = goodsJson.optString("count_zero_reason");
                    goodDetail.good.mGoodsItem.countZeroReason = goodsJson.optString("count_zero_reason") ;
                    goodDetail.good.mGoodsItem.subName  = goodsJson.optString("sub_name") ;
                    // The new function images are always set, as an empty list when the array is
                    // missing. Entries that are not objects are skipped.
                    JSONArray imgUrlArray = goodsJson.optJSONArray("function_new_imgurl");
                    List<ImageInfo> imageInfos = new ArrayList<>();
                    if (imgUrlArray != null) {
                        for (int i = 0; i < imgUrlArray.length(); i++) {
                            JSONObject jsonObject = imgUrlArray.optJSONObject(i);
                            if (jsonObject != null) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.image = jsonObject.optString("url");
                                // A missing ratio gives NaN.
                                imageInfo.image_ratio = (float) jsonObject.optDouble("ratio");
                                // Every function image takes the same title, the product's
                                // function description.
                                imageInfo.title = goodDetail.good.funtionDesc;
                                imageInfos.add(imageInfo);
                            }
                        }
                    }
                    goodDetail.good.mImageInfos = imageInfos;
                    goodDetail.good.mGoodsItem.buyingGroupPrice = (float) goodsJson.optDouble("buying_group_price");

                    // The image URL list is replaced only when the array exists. Otherwise imgUrl
                    // keeps whatever the new Good holds.
                    JSONArray imgArray = goodsJson.optJSONArray("img_url");
                    if (imgArray != null) {
                        List<String> urls = new ArrayList<>();
                        for (int i = 0; i < imgArray.length(); i++) {
                            // The cast requires each element to be a string, and any other type
                            // throws ClassCastException.
                            String object = (String) imgArray.opt(i);
                            urls.add(object);
                        }
                        goodDetail.good.imgUrl = new ArrayList<>();
                        goodDetail.good.imgUrl.clear();
                        goodDetail.good.imgUrl.addAll(urls);
                    }
                    // promotionInfos is created only when the array is present, so it can stay
                    // unset for products without promotions.
                    JSONArray promotionArray = goodsJson.optJSONArray("promotion_info");
                    if (promotionArray != null) {
                        goodDetail.good.mGoodsItem.promotionInfos = new ArrayList<>();
                        for (int i = 0; i < promotionArray.length(); i++) {
                            PromotionInfo info = new PromotionInfo();
                            info.title = promotionArray.optJSONObject(i).optString("title");
                            // Titles longer than two characters are cut to their first two. For
                            // example, "ABCD" becomes "AB".
                            if (info.title!=null&&info.title.length()>2){
                                info.title = info.title.substring(0 , 2);
                            }
                            info.desc = promotionArray.optJSONObject(i).optString("desc");
                            info.url = promotionArray.optJSONObject(i).optString("url");
                            goodDetail.good.mGoodsItem.promotionInfos.add(info);
                        }
                    }
                }

                // Read whenever good_detail exists, even if the good object is missing.
                goodDetail.good.goodsLevel = goodsDetailJson.optString("goods_level");
                JSONObject shareConfigJson = goodsDetailJson.optJSONObject("share");
                if (shareConfigJson != null) {
                    goodDetail.share.title = shareConfigJson.optString("title");
                    goodDetail.share.iconImgurl = shareConfigJson.optString("icon_imgurl");
                    goodDetail.share.shareurl = shareConfigJson.optString("shareurl");
                    goodDetail.share.shareContent = shareConfigJson.optString("share_content");
                }
                // Missing flags read as false.
                goodDetail.canComment = goodsDetailJson.optBoolean("can_comment");
                goodDetail.commentShow = goodsDetailJson.optBoolean("comment_show");
                goodDetail.commentBtnName = goodsDetailJson.optString("comment_btn_name");
                goodDetail.tasteDesc = goodsDetailJson.optString("taste_desc");
                goodDetail.freshnessDesc = goodsDetailJson.optString("freshness_desc");

                if (goodDetail != null && goodDetail.good != null && goodDetail.good.mGoodsItem != null) {
                    // Cart lookups are keyed by the numeric item id. On a repeat visit the cached
                    // item keeps its other fields, and only shouldBuyCount is copied from this
                    // reply.
                    if (CartManager.getInstance().mIdToGoodsItem.get(goodDetail.good.mGoodsItem.id) == null) {
                        CartManager.getInstance().mIdToGoodsItem.put(goodDetail.good.mGoodsItem.id, goodDetail.good.mGoodsItem);
                    } else {
                        if (goodDetail != null && goodDetail.good != null && goodDetail.good.mGoodsItem != null) {
                            CartManager.getInstance().mIdToGoodsItem.get(goodDetail.good.mGoodsItem.id).shouldBuyCount = goodDetail.good.mGoodsItem.shouldBuyCount;
                        }
                    }
                }
            }
        }
        return goodDetail;
    }
}
