/*
 * Requests a store's session data through the shared REST service and turns the returned JSON into
 * a SessionDataBean. getSessionData reads the saved token from DataManager and picks one of two
 * service calls, depending on whether a special id was given. The response goes to the callback
 * passed to the constructor. parseJson converts such JSON into the bean, filling its specials,
 * banners and goods lists.
 */
package com.dorrotec.app.rest.api;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.ImageInfo;
import com.dorrotec.app.model.KV;
import com.dorrotec.app.model.SessionDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class SessionDataAPI extends YmxBaseAPI<SessionDataBean> {

    //storeId不能为空,specialid可以为空
    public String storeId;
    /**
     * Optional; an empty or null value selects the shorter service call in getSessionData.
     */
    public String specialId;
    /**
     * Passed unchanged to both service call variants.
     */
    public String deliveryMode;

    /**
     * @param storeId
     * @param specialId      可以为空，为空时不传入该参数
     * @param deliveryMode
     * @param callback
     */
    public SessionDataAPI(String storeId, String specialId,String deliveryMode, Callback<Response> callback) {
        // The base class stores the callback in mCallback, which getSessionData hands to the
        // service.
        super(callback);
        this.storeId = storeId;
        this.specialId = specialId;
        this.deliveryMode = deliveryMode;
    }

    /**
     * Returns nothing: the request goes out through Retrofit and its result arrives in mCallback.
     */
    public void getSessionData() {
        // The token comes from the in-memory DataManager under "ymx_token", not from the stored
        // user that getUserToken in the base class reads.
        String token = (String)DataManager.getInstance().get("ymx_token");
        // A null token is replaced by an empty string, so the service always receives a non-null
        // token.
        if (StringUtils.isEmpty(token)) {
            token = "";
        }
        // Both branches send the token, storeId and deliveryMode in the same order; only the
        // specialId argument differs.
        if (StringUtils.isEmpty(specialId)) {
            mYmxRestService.getSessionData(token, storeId, deliveryMode, mCallback);
        } else {
            mYmxRestService.getSessionData(token, storeId, specialId, deliveryMode, mCallback);
        }
    }

    /**
     * Returns null only when json is null; otherwise a bean is always created. When
     * cannot_deliver_text is non-empty, only that field is set, and specialId, the ratio and the
     * three lists keep their defaults. A key that is absent leaves its list unset rather than
     * empty.
     */
    public SessionDataBean parseJson(JSONObject json) {
        SessionDataBean mSessionDataBean = null;
        if (json != null) {
            mSessionDataBean = new SessionDataBean();
            // optString gives an empty string for a missing key, so an absent field counts as
            // deliverable and the rest is parsed.
            mSessionDataBean.cannotDeliverText = json.optString("cannot_deliver_text");

            if (StringUtils.isEmpty(mSessionDataBean.cannotDeliverText)) {
                JSONArray json_specials = null;
                mSessionDataBean.specialId = json.optString("special_id");
                // optDouble yields NaN when the key is missing or not numeric.
                mSessionDataBean.bannersImageRatio = json.optDouble("banners_image_ratio");
                //活动列表
                if ((json_specials = json.optJSONArray("specials")) != null) {
                    // Each special becomes a KV with its id as keyId and its name as value, kept
                    // in JSON order.
                    List<KV> specials = new ArrayList<KV>();
                    mSessionDataBean.specials = specials;
                    for (int j = 0; j < json_specials.length(); j++) {
                        JSONObject json_special = json_specials.optJSONObject(j);
                        KV special = new KV();
                        special.keyId = json_special.optString("id");
                        special.value = json_special.optString("name");
                        specials.add(special);
                    }
                }

                //轮播图
                JSONArray json_banners = json.optJSONArray("banners");
                if (json_banners != null) {
                    // Banners keep their JSON order, each with an image and a url string.
                    List<ImageInfo> imageInfos = new ArrayList<>();
                    mSessionDataBean.banners = imageInfos;
                    for (int banner_i = 0; banner_i < json_banners.length(); banner_i++) {
                        JSONObject json_banner_i = json_banners.optJSONObject(banner_i);
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.image = json_banner_i.optString("image");
                        imageInfo.url = json_banner_i.optString("url");
                        imageInfos.add(imageInfo);
                    }
                }

                //商品
                JSONArray json_goods;
                if ((json_goods = json.optJSONArray("goods")) != null) {
                    ArrayList<GoodsItem> goods = new ArrayList<>();
                    mSessionDataBean.goods = goods;
                    for (int i = 0; i < json_goods.length(); i++) {
                        JSONObject json_good = json_goods.optJSONObject(i);
                        GoodsItem good = new GoodsItem();
                        // optInt gives 0 for a missing or non-numeric id.
                        good.id = json_good.optInt("id");
                        good.name = json_good.optString("name");
                        good.subName = json_good.optString("sub_name");
                        // imgRatio is assigned only when img_ratio is present and non-empty, so
                        // otherwise GoodsItem's own default stays; for example "1.5" becomes 1.5f.
                        if (!StringUtils.isEmpty(json_good.optString("img_ratio"))) {
                            good.imgRatio = (float) json_good.optDouble("img_ratio");
                        }
                        good.img = json_good.optString("img");
                        good.promotionImg = json_good.optString("promotion_img");
                        good.descUrl = json_good.optString("desc_url");
                        good.unitDesc = json_good.optString("unit_desc");
                        good.saleStatus = json_good.optString("sale_status");
                        // Prices and the stock count keep the server's string form, while
                        // buying_group_price below is read as an int.
                        good.unitPrice = json_good.optString("unit_price");
                        good.stockCount = json_good.optString("stock_count");
                        // start_time is read as a long and is 0 when missing.
                        good.start_time = json_good.optLong("start_time");
                        good.countZeroReason = json_good.optString("count_zero_reason");
                        good.unitOldPrice = json_good.optString("unit_old_price");
                        // These counts and the group flag default to 0 when absent.
                        good.shouldBuyCount = json_good.optInt("should_buy_count");
                        good.isBuyingGroup = json_good.optInt("is_buying_group");
                        good.buyingGroupCount = json_good.optInt("buying_group_count");
                        good.buyingGroupPrice = json_good.optInt("buying_group_price");
                        goods.add(good);
                    }
                }
            }
        }
        return mSessionDataBean;
    }
}
