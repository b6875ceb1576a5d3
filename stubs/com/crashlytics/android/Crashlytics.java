// Stand-in for the Crashlytics crash reporting kit (com.crashlytics.android.Crashlytics). Crash reporting
// is not rebuilt: the kit does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
