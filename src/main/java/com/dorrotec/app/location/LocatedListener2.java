/*
 * A single-callback listener that only receives a successful fix as a BDLocation.
 */
package com.dorrotec.app.location;

import com.baidu.location.BDLocation;

public interface LocatedListener2 {

    //定位成功，回调BDLocation
    void locatedSuccessListener(BDLocation mBDLocation);

}
