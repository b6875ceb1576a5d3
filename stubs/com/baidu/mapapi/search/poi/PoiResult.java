// Stand-in for the Baidu search SDK place-search result (com.baidu.mapapi.search.poi.PoiResult): one page
// of places and its page number; getAllPoi() is null when the page is empty (error RESULT_NOT_FOUND).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> mPois;
    private final int mPageNum;

    PoiResult(List<PoiInfo> pois, int pageNum) {
        mPois = pois;
        mPageNum = pageNum;
        if (pois == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        }
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    public int getCurrentPageNum() {
        return mPageNum;
    }
}
