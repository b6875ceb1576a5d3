/*
 * Serializable goods entry used by cart, category, home and order data, holding naming, price,
 * stock, buying-group, promotion, comment and timing fields. Most text fields start as "" or null,
 * and simpleDesc starts as an empty list. Prices and counts are kept as strings, except
 * buyingGroupPrice and buyingGroupCount.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsItem implements Serializable {

	public String pici;
	public long groupId;
	public String groupTitle;
	public String name;
	public String subName;
	public String itemAttr = "";
	public String price;
	public String count;
	public String img;
	public float imgRatio;
	public int isBuyingGroup;
	public boolean isActivated = true;
	public String stockCount = "";
	public List<CartUpdateDescription> simpleDesc = new ArrayList<CartUpdateDescription>();
	public String giftDesc;
	public boolean isNeedBuy;
	public String but_name;
	public int id;
	public String descUrl;
	public long start_time;
	public long remaining_time;
	public String tips = "";
	public float buyingGroupPrice;
	public int buyingGroupCount;
	public GoodsGiftType typeGift;
	public String textIndent = "";
	public String tasteDesc = "";
	public String freshnessDesc = "";
	public boolean canComment; // 是否可以进行评论
	public String countZeroReason = ""; // 购买数量为0的原因(如：活动已结束，购买已售罄)
	public String canNotBuyReason = "";
	public String unitPrice; // 单位(如、5元/斤)
	public String deliverTitle;
    public int shouldBuyCount;
    public String promotionImg;
    public ArrayList<PromotionInfo> promotionInfos;
	public String unitOldPrice;
	public String saleStatus;
	public String unitDesc;
	public String totalPrice;

	/**
	 * Empty nested type, so typeGift can only hold an instance of it or null and carries no data
	 * either way.
	 */
	public static class GoodsGiftType {

	}


	/**
	 * The only getter on the class; groupId stays 0 until it is set.
	 */
	public long getGroupId() {
		return groupId;
	}

}
