/*
 * Fetches the goods and banners of one category in one store and parses them into a Category. The
 * category, store and delivery mode are fixed at construction. categoryGoodsGet sends the request
 * with the base class's user token, and parseJson builds the two lists.
 */
package com.dorrotec.app.rest.api;

import com.dorrotec.app.model.Banner;
import com.dorrotec.app.model.Category;
import com.dorrotec.app.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.client.Response;

public class CategoryGoodsAPI extends YmxBaseAPI<Category> {
    private int mCategoryId = 0;
    private String deliveryMode;
    private int storeId = 0;

    public CategoryGoodsAPI(int categoryId, int storeId, String deliveryMode, Callback<Response> callback) {
        super(callback);
        this.mCategoryId = categoryId;
        this.storeId = storeId;
        this.deliveryMode = deliveryMode;
    }

    /**
     * Both ids must be positive; otherwise the method returns silently and, unlike the other
     * requests here, posts no dismiss event, so the callback never runs.
     */
    public void categoryGoodsGet() {
        if (storeId > 0 && mCategoryId > 0) {
            mYmxRestService.categoryGoodsGet(mCategoryId, storeId, getUserToken(), deliveryMode, mCallback);
        }
    }

    @Override
    public Category parseJson(JSONObject jsonObject) {
        Category category = new Category();
        List<GoodsItem> goods = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        if (jsonObject != null) {
            JSONArray goodsArray = jsonObject.optJSONArray("goods");
            if (goodsArray != null) {
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject good = goodsArray.optJSONObject(i);
                    // Entries that are not objects are skipped, so goods may be shorter than the
                    // array.
                    if (good != null) {
                        GoodsItem goodsItem = new GoodsItem();
                        goodsItem.id = good.optInt("id");
                        goodsItem.name = good.optString("name");
                        goodsItem.subName = good.optString("sub_name");
                        // A missing img_ratio gives 0.
                        goodsItem.imgRatio = (float) good.optDouble("img_ratio", 0);
                        goodsItem.img = good.optString("img");
                        goodsItem.promotionImg = good.optString("promotion_img");
                        goodsItem.descUrl = good.optString("desc_url");
                        goodsItem.unitDesc = good.optString("unit_desc");
                        goodsItem.saleStatus = good.optString("sale_status");
                        // stock_count is kept as a string, not a number.
                        goodsItem.stockCount = good.optString("stock_count");
                        goodsItem.saleStatus = good.optString("sale_status");
                        goodsItem.unitPrice = good.optString("unit_price");
                        goodsItem.unitOldPrice = good.optString("unit_old_price");
                        goodsItem.shouldBuyCount = good.optInt("should_buy_count");
                        // is_buying_group is read as an int flag, 0 when missing.
                        goodsItem.isBuyingGroup = good.optInt("is_buying_group");
                        goodsItem.buyingGroupCount = good.optInt("buying_group_count");
                        // No default is given, so a missing buying_group_price becomes NaN rather
                        // than 0.
                        goodsItem.buyingGroupPrice = (float) good.optDouble("buying_group_price");
                        goodsItem.countZeroReason = good.optString("count_zero_reason");
                        // 时间判定
                        goodsItem.start_time = good.optLong("start_time");
                        goods.add(goodsItem);
                    }
                }
            }
            // With a non-null input, goods and banners are always set, and are empty when their
            // arrays are missing.
            category.goods = goods;

            JSONArray bannersArray = jsonObject.optJSONArray("banners");
            if (bannersArray != null) {
                for (int i = 0; i < bannersArray.length(); i++) {
                    JSONObject banner = bannersArray.optJSONObject(i);
                    if (banner != null) {
                        String image = banner.optString("image");
                        String url = banner.optString("url");
                        // A missing image or url becomes an empty string, so a Banner is still
                        // created for that entry.
                        Banner bannerObj = new Banner(image, url);
                        banners.add(bannerObj);
                    }
                }
            }
            category.banners = banners;
            // Read with optInt, so a fractional ratio such as 1.5 is truncated to 1.
            category.bannersImageRatio = jsonObject.optInt("banners_image_ratio");
        }
        return category;
    }
}
