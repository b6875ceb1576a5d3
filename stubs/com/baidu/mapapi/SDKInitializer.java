// Stand-in for the Baidu map SDK initializer (com.baidu.mapapi.SDKInitializer). The map, search and
// location stand-ins in stubs/ have no native engine or key check to set up, so this does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
