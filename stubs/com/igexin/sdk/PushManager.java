// Stand-in for the GeTui push SDK (com.igexin.sdk.PushManager). The push service is not rebuilt and
// nothing connects; initialize hands out a client id per install, as the push service would, kept
// in the app's own preferences. getClientid answers null until then.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        if (prefs.getString("client_id", null) == null) {
            prefs.edit().putString("client_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public String getClientid(Context context) {
        return context.getSharedPreferences("getui_push", Context.MODE_PRIVATE).getString("client_id", null);
    }
}
