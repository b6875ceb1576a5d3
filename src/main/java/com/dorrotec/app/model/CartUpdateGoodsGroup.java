/*
 * A titled list of goods items; the title starts as "" and the list starts empty.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartUpdateGoodsGroup implements Serializable {

	public String title = "";
	public List<GoodsItem> goods = new ArrayList<GoodsItem>();

}
