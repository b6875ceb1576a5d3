// Stand-in for the Baidu search SDK reverse geocoding result (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult):
// the address parts of the nearest known place and the known places around the point, nearest first.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    private final LatLng mLocation;
    private final String mAddress;
    private final AddressComponent mAddressDetail;
    private final List<PoiInfo> mPoiList;

    ReverseGeoCodeResult(LatLng location, String address, AddressComponent addressDetail, List<PoiInfo> poiList) {
        mLocation = location;
        mAddress = address;
        mAddressDetail = addressDetail;
        mPoiList = poiList;
        if (addressDetail == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return mAddress;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }
}
