/*
 * Row item for the home-page adapter: the constructor sets only the type, and the banner,
 * goods-pair, row-list, id and name fields are assigned afterwards.
 */
package com.dorrotec.app.model;

import java.util.List;

/**
 * 为首页Adapter提供item数据
 */
public class SortGoodsItem {

    public int type;
    public List<Banner> mBannerItems;
    public String id;
    public String name;
    public GoodsItem leftGoodsItem;
    public GoodsItem RightGoodsItem;
    public List<GoodsItem > rowData;

    public SortGoodsItem(int type) {
        this.type = type;
    }
}
