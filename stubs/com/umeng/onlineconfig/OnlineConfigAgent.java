// Stand-in for the Umeng online configuration SDK (com.umeng.onlineconfig.OnlineConfigAgent). The service
// is not rebuilt and the app reads no online value, so updating does nothing.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
    }
}
