/*
 * Checks that the caller runs on Android's main thread, and otherwise throws IllegalStateException
 * through Guava's Preconditions.
 */
package com.dorrotec.app.util;

import android.os.Looper;

import com.google.common.base.Preconditions;

public class ThreadUtils {
    public static void assertOnUiThread() {
        Preconditions.checkState(Looper.getMainLooper().getThread() == Thread.currentThread(),
                "Failed to assert on ui thread.");
    }
}
