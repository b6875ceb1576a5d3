/*
 * Home page data, not Serializable, unlike most models here: materials keyed by string, a goods
 * list, delivery texts, store id and name, image ratio, notice and ad window.
 */
package com.dorrotec.app.model;

import java.util.List;
import java.util.Map;

public class HomeDataBean {

    public Map<String, Material> dataMap;
    public List<GoodsItem> mList;
    public String deliveryZoneUrl;
    public String cannotDeliverText;
    public boolean isActive;
    public int id;
    public String name;
    public double imageRatio;
    public String regionId;
    public String storeNotice;
    public HomeAdWindow mHomeAdWindow;

}
