// Stand-in for the Baidu search SDK geocoding callback (com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener).
// Results arrive on the main thread after the request call has returned.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
