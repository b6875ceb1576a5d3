// Stand-in for the Baidu search SDK place type (com.baidu.mapapi.search.core.PoiInfo). Instances come
// from the place data of PoiData (stubs/com/baidu/mapapi/search/pois.tsv).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String uid;
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
