// Stand-in for the Fabric SDK (io.fabric.sdk.android.Fabric). Crash reporting is not rebuilt: with() starts
// nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        return sInstance;
    }
}
