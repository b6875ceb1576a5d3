// Stand-in for the Baidu location SDK callback (com.baidu.location.BDLocationListener). Called on the
// main thread, after LocationClient.start() has returned.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
