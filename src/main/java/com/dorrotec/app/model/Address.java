/*
 * Serializable address record with contact, POI, coordinate and region fields. The long
 * constructor normalises its input: it prefixes the POI id and replaces a null longitude with an
 * empty string. The MutableAddress constructor copies every field the two share, region keys and
 * storeId included, with no such normalisation.
 */
package com.dorrotec.app.model;

import com.ta.utdid2.android.utils.StringUtils;
import com.dorrotec.app.address.MutableAddress;

import java.io.Serializable;

public class Address implements Serializable {

    public int id;//用户地址ID
    public String name;
    public String gender;
    public String address;
    public String roomNo;
    public String tag;
    public String tel;
    public String city;//用户所在城市ID
    public String poiId;
    public String poiName;
    public String poiAddress;
    public String longitude = "";
    public String latitude = "";
    public String storeId = "";
    public String coordSystem;
    public boolean isPickup;

    public String cityKey;
    public String province;
    public String provinceKey;
    public String district;
    public String districtKey;
    /**
     * needUpdate starts as "0", and neither constructor sets it.
     */
    public String needUpdate = "0";

    public Address() {
    }

    public Address(int id, String name, String gender, String tel, String address, String city,
                   String poiId, String poiName, String poiAddress, String roomNo, String tag,
                   String longitude, String latitude, String coordSystem, boolean isPickup) {

        this.id = id;
        this.name = name;
        this.gender = gender;
        this.tel = tel;
        this.address = address;
        this.city = city;

        // Example: "123" becomes "bd-123", while "bd-123" and an id StringUtils.isEmpty reports as
        // empty are stored unchanged; because the test uses contains, an id with "bd-" anywhere in
        // it is also left as is.
        if (!StringUtils.isEmpty(poiId) && !poiId.contains("bd-"))
            this.poiId = "bd-" + poiId; //百度系保留原有id 加前缀
        else
            this.poiId = poiId;
        this.poiName = poiName;
        this.poiAddress = poiAddress;
        this.roomNo = roomNo;
        this.tag = tag;

        // Only longitude gets the null check; latitude is assigned as given, so a null argument
        // replaces the "" default.
        if (longitude != null)
            this.longitude = longitude;
        else
            this.longitude = "";
        this.latitude = latitude;
        this.coordSystem = coordSystem;
        this.isPickup = isPickup;

    }


    /**
     * needUpdate keeps "0", and poiId and longitude are copied without the prefix or null rules of
     * the other constructor.
     */
    public Address(MutableAddress mutableAddress) {
        this.id = mutableAddress.id;
        this.name = mutableAddress.name;
        this.gender = mutableAddress.gender;
        this.tel = mutableAddress.tel;
        this.address = mutableAddress.address;
        this.cityKey = mutableAddress.cityKey;
        this.city = mutableAddress.city;
        this.provinceKey = mutableAddress.provinceKey;
        this.province = mutableAddress.province;
        this.districtKey = mutableAddress.districtKey;
        this.district = mutableAddress.district;
        this.poiId = mutableAddress.poiId;
        this.poiName = mutableAddress.poiName;
        this.poiAddress = mutableAddress.poiAddress;
        this.roomNo = mutableAddress.roomNo;
        this.tag = mutableAddress.tag;
        this.longitude = mutableAddress.longitude;
        this.latitude = mutableAddress.latitude;
        this.coordSystem = mutableAddress.coordSystem;
        this.storeId = mutableAddress.storeId;
        this.isPickup = mutableAddress.isPickup;
    }

}
