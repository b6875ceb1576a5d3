/*
 * Holds one page of search results plus hot goods, with both lists starting empty rather than
 * null.
 */
package com.dorrotec.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果数据
 */
public class SearchKeyResult {
    public int isMore; //是否有下一页（对于加载更多可用）
    public int nextPage;  //下一页页号（对于加载更多可用）
    public List<GoodsItem> searchResults=new ArrayList<>();   //查询结果
    public List<GoodsItem> hotGoods=new ArrayList<>();   //热卖商品
}
