/*
 * Serializable store record holding delivery terms, location, contact details, display texts and
 * the store's sections, with two constructors that leave fields in different states.
 */
package com.dorrotec.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺信息。部分参数（如isActive以及distance）不由服务端返回，而是在请求时赋值。
 */
public class Store implements Serializable {
    public boolean isActive; //用户是否处于该店铺所覆盖的范围内

    public int id;//店铺Id
    public String name;//店铺名名称
    public double freeDeliveryPrice;//免配送费起价
    public double deliveryFee;//配送费
    public String deliveryZoneUrl;//配送范围简图的网络链接
    public String deliveryType;//配送类型
    public String city;
    public String area;
    public String regionId;
    public String address;//店铺地址字符串
    public Coordinate coordinate;//经纬度坐标（键值对）
    public String tel;
    public String businessHours;
    public String detailUrl;

    public String cannotDeliverText;
    public String map_img_url;
    public String distance;//当前用户与店铺的距离字符串（如“3.4km”）
    public String notification;
    public String schoolName;
    public String type;//SCHOOL、BUSINESS或COMMUNITY（见StoreType）
    public String regionName;

    public List<Section> sections;

    /**
     * Leaves every field at its Java default, so all strings and lists are null, numbers are zero
     * and isActive is false.
     */
    public Store() {}

    /**
     * 只用id和name构造店铺，其余字段取默认值。
     */
    public Store(int id, String name) {
        // Strings assigned below become empty; map_img_url, schoolName, type and regionName are
        // not assigned and stay null, and isActive stays false.
        this.id = id;
        this.name = name;
        this.freeDeliveryPrice = .0;
        this.deliveryFee = .0;
        this.deliveryZoneUrl = "";
        this.cannotDeliverText = "";
        this.deliveryType = "";
        this.city = "";
        this.address = "";
        this.area = "";
        this.regionId = "";
        this.distance = "";
        this.detailUrl="";
        this.notification="";
        this.businessHours="";
        this.tel="";

        // Coordinate and sections stay null here, so code reading a store built this way must
        // check them before use.
        this.coordinate = null;
        this.sections = null;
    }
}
