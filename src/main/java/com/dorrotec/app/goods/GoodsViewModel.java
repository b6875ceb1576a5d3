/*
 * Bundles a banner list, a banner ratio and one GoodsItem; the constructor stores the references
 * as given, and every field stays public and mutable.
 */
package com.dorrotec.app.goods;

import com.dorrotec.app.model.Banner;
import com.dorrotec.app.model.GoodsItem;

import java.util.List;

/**
 * 单品购物视图模型
 **/
public class GoodsViewModel {

    public List<Banner> banners;

    public float bannersRatio;

   public GoodsItem goods;

    public GoodsViewModel(List<Banner> banners, float bannersRatio, GoodsItem goods) {
        this.banners = banners;
        this.bannersRatio = bannersRatio;
        this.goods = goods;
    }
}
