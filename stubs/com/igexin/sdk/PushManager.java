// Stand-in for the GeTui push SDK (com.igexin.sdk.PushManager). The push service is not rebuilt: nothing
// connects, so no client id is ever assigned and getClientid answers null.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public String getClientid(Context context) {
        return null;
    }
}
