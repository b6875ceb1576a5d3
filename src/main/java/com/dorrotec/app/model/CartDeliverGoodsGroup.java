/*
 * One delivery group of a cart: a title, an id, totals and goods groups, with the totals object
 * and the goods list created empty at construction.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartDeliverGoodsGroup implements Serializable {

	public String groupTitle;
	public CartUpdateTotal totalDesc = new CartUpdateTotal();
	public List<CartUpdateGoodsGroup> goodsGroup = new ArrayList<CartUpdateGoodsGroup>();
	public long groupId;

}
