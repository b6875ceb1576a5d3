/*
 * Lazily creates one shared instance, holding the application object as its context; if first
 * called before the application's onCreate, the context stays null.
 */
package com.dorrotec.app;

import android.content.Context;

public class SystemFramework {
    private static SystemFramework sInstance = null;
    private Context globalContext;

    public static synchronized SystemFramework getInstance() {
        if (sInstance == null) {
            sInstance = new SystemFramework();
            sInstance.globalContext = YMXApplication.getInstance();
        }
        return sInstance;
    }

    public Context getGlobalContext() {
        return globalContext;
    }
}
