/*
 * Declares a broadcast receiver, with the no-argument constructor Android needs to instantiate it
 * for delivered intents.
 */
package com.dorrotec.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushNotificationReceiver extends BroadcastReceiver {
    public PushNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
