// Stand-in for the LitePal database library's Application base class (org.litepal.LitePalApplication).
// The app stores nothing through LitePal, so it is a plain Application.
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
