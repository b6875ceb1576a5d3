package com.dorrotec.app.goods;

import com.dorrotec.app.model.GoodsItem;
import com.dorrotec.app.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods shown on the detail page, filled by GoodDetailAPI. Some fields repeat those of
 * mGoodsItem, which is the cart-facing item; id is the string form of mGoodsItem.id.
 */
public class Good {

    public String id;
    public String title;
    public String unitDesc;
    public String productby;
    public String unitPrice;
    public String unitOldPrice;
    public String stockCount;
    public String saleStatus;
    public String newPromoteType;
    public String promoType;
    public String funtionDesc;
    public double functionRatio;
    public String funtionImgurl;
    public String subName;
    public String goodsLevel;

    /**
     * Null until the response holds a "good" object.
     */
    public GoodsItem mGoodsItem;
    public List<ImageInfo> mImageInfos;
    /**
     * Never null: the parser replaces it only when "img_url" is present, and readers take its
     * size directly (an empty list hides the banner area).
     */
    public List<String> imgUrl = new ArrayList<>();

    public Good() {
    }
}
