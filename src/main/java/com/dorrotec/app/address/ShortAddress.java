/*
 * Builds an Address from a Baidu POI and optional coordinates: the POI's city, uid, name and
 * address are passed to the Address constructor along with id 0, several nulls and false.
 */
package com.dorrotec.app.address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorrotec.app.model.Address;

import java.io.Serializable;

public class ShortAddress extends Address implements Serializable {
    public ShortAddress(PoiInfo poiInfo, LatLng latLng) {
        // A null latLng yields empty strings for both coordinates; otherwise each double becomes
        // text, so 120.5 becomes "120.5".
        super(0, null, null, null, null, poiInfo.city, poiInfo.uid, poiInfo.name, poiInfo.address, null, null, String.valueOf(latLng == null ? "" : Double.valueOf(latLng.longitude)), String.valueOf(latLng == null ? "" : Double.valueOf(latLng.latitude)), null, false);
    }
}
