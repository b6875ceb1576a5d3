// Stand-in for the LitePal library's logger (org.litepal.util.LogUtil).
package org.litepal.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
