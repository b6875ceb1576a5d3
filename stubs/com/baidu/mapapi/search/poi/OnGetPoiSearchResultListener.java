// Stand-in for the Baidu search SDK place-search callback (com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener).
// Results arrive on the main thread after the search call has returned.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
