// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent). The update service is not rebuilt:
// no update is ever found, so update() does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
