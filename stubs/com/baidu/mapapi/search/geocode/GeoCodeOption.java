// Stand-in for the Baidu search SDK geocoding request (com.baidu.mapapi.search.geocode.GeoCodeOption):
// an address text looked up within a city.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

    String mCity;
    String mAddress;

    public GeoCodeOption city(String city) {
        mCity = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        mAddress = address;
        return this;
    }
}
