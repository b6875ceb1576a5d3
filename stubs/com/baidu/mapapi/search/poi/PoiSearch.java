// Stand-in for the Baidu place search service (com.baidu.mapapi.search.poi.PoiSearch). It searches the
// place list of PoiData instead of the server and hands the page to the listener on the main thread,
// after searchInCity has returned.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Returns false when the search cannot be sent (no listener, or destroyed). */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (mDestroyed || mListener == null || option == null) {
            return false;
        }
        List<PoiData.Place> matches = PoiData.search(option.mCity, option.mKeyword);
        int capacity = Math.max(1, option.mPageCapacity);
        int from = Math.max(0, option.mPageNum) * capacity;
        List<PoiInfo> page = null;
        if (from < matches.size()) {
            page = new ArrayList<>();
            for (PoiData.Place place : matches.subList(from, Math.min(from + capacity, matches.size()))) {
                page.add(place.toPoiInfo());
            }
        }
        final PoiResult result = new PoiResult(page, Math.max(0, option.mPageNum));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
