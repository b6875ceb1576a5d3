/*
 * Holds one category's id, name, subtitle, banners and goods for display on home or category
 * pages.
 */
package com.dorrotec.app.model;

import java.util.List;

/**
 * 首页或流派和具体流派页面的用来显示的数据集合
 */
public class SortItemBean {
    public List<GoodsItem> mGoodsItems;//二级菜单下具体的商品
    public List<Banner> mBannerItems;//二级菜单下的banner图
    public String id;
    public String name;
    public String subTitle;
}
