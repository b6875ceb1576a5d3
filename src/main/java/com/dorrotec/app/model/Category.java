/*
 * Category page data: sections, goods and banners start as empty lists and the two text fields as
 * "", while bannersImageRatio and storeId start at 0.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Category implements Serializable {

	public List<Section> categories = new ArrayList<Section>();
	public List<GoodsItem> goods = new ArrayList<GoodsItem>();
	public List<Banner> banners = new ArrayList<Banner>();
	public String cannotDeliverText = "";
	public String deliverZoneUrl = "";
    public int bannersImageRatio;
	public int storeId;

}
