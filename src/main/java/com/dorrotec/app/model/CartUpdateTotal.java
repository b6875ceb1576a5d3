/*
 * Cart totals with counts, price, money strings, and button and gift text. desc and simpleDesc
 * start as empty lists, while the String fields start null.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartUpdateTotal implements Serializable {

	public int count;
	public int countSKU;
	public double price;
	public String totalMoney;
	public String totalPrice;
	public List<CartUpdateDescription> desc = new ArrayList<CartUpdateDescription>();
	public List<CartUpdateDescription> simpleDesc = new ArrayList<CartUpdateDescription>();
	public String but_name;
	public String giftDesc;
	public String pici;
	public boolean isNeedBuy;
}
