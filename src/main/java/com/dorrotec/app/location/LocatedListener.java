/*
 * Callbacks for a location request: one pair reports whether a fix was obtained, the other whether
 * POI information for it was found.
 */
package com.dorrotec.app.location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 包括定位POI信息在内的定位接口
 */
public interface LocatedListener {
    void locatedSuccessListener(BDLocation mBDLocation);
    void locatedFailedListener();
    void locatedSuccessGeoPoiInfoListener(PoiInfo mPoiInfo);
    void locatedFailedGeoPoiInfoListener();
}
