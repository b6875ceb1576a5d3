/*
 * Cart state from an update: overall totals, delivery groups (starting as an empty list), store,
 * revision number and notice.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartUpdate implements Serializable {

	public CartUpdateTotal total;
	public List<CartDeliverGoodsGroup> delieverGoodsGroup = new ArrayList<CartDeliverGoodsGroup>();
	public Store store;
	public long revision;
	public String notice;

}
