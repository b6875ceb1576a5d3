/*
 * Wraps LocalBroadcastManager on the application's global context, so broadcasts stay inside this
 * app. Receivers are registered and unregistered in pairs through the two regist methods, and
 * sendNormalBroadCast posts an intent that carries only an action string.
 */
package com.dorrotec.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dorrotec.app.SystemFramework;

public class ButtonClickTransHelper {



    public void registGetTypeGiftBroadCastReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(SystemFramework.getInstance().getGlobalContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Must be given the same receiver instance that was registered, so that it stops receiving.
     */
    public void unRegistGetTypeGiftBroadCastReceiver(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(SystemFramework.getInstance().getGlobalContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * The intent has no extras, so receivers can only react to the action itself.
     */
    public void sendNormalBroadCast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(SystemFramework.getInstance().getGlobalContext()).sendBroadcast(intent);
    }



}
