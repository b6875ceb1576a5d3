/*
 * Turns GeTui push payloads into system notifications. onReceive handles only the payload-message
 * action: it parses the payload bytes as JSON into a GeTuiPushModel and builds a notification with
 * the title and description. Tapping the notification opens YMXMainActivity, which gets the pushed
 * url as an extra. Any other action, and an intent with no extras, are ignored.
 */
package com.dorrotec.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dorrotec.app.R;
import com.dorrotec.app.SystemFramework;
import com.dorrotec.app.activity.YMXMainActivity;
import com.dorrotec.app.model.GeTuiPushModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GeTui
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt("action")) {
            // payload message
            case 10001: {
                // A missing payload skips the whole case, so no notification is shown.
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decodes with the platform default charset.
                    String source = new String(payload);
                    JSONObject jsonObject = null;
                    // An empty payload leaves jsonObject null, so the notification is still
                    // posted, but with no title, text or url. Malformed JSON breaks out of the
                    // switch and posts nothing.
                    if (!TextUtils.isEmpty(source)) {
                        try {
                            jsonObject = new JSONObject(source);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    GeTuiPushModel model = new GeTuiPushModel();
                    if (jsonObject != null) {
                        // optString returns an empty string for a missing key, so each field is
                        // non-null, and trimming makes a whitespace-only value count as empty in
                        // the checks below.
                        model.title = jsonObject.optString("title").trim();
                        model.desc = jsonObject.optString("desc").trim();
                        model.url = jsonObject.optString("url").trim();
                    }
                    NotificationManager notificationManager = (NotificationManager) SystemFramework.getInstance().getGlobalContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                            SystemFramework.getInstance().getGlobalContext())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setDefaults(Notification.DEFAULT_ALL);
                    // Title, text and ticker are set only when present; otherwise the builder
                    // keeps its defaults.
                    if (model != null && !TextUtils.isEmpty(model.title)) {
                        mBuilder.setContentTitle(model.title);
                    }
                    if (model != null && !TextUtils.isEmpty(model.desc)) {
                        mBuilder.setContentText(model.desc);
                        mBuilder.setTicker(model.desc);
                    }
                    mBuilder.setAutoCancel(true);
                    Intent resultIntent = new Intent(SystemFramework.getInstance().getGlobalContext(), YMXMainActivity.class);
                    // The url is attached with type 0 only when present, so the main activity gets
                    // neither extra for a push without a url.
                    if (model != null && !TextUtils.isEmpty(model.url)) {
                        resultIntent.putExtra("transmitted_message_extra", model.url);
                        resultIntent.putExtra("transmitted_message_type", 0);
                    }
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Every push uses request code 99, so they all share one PendingIntent:
                    // FLAG_UPDATE_CURRENT replaces its extras with those of the newest push, and
                    // FLAG_ONE_SHOT lets it be fired only once.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(
                            SystemFramework.getInstance().getGlobalContext(),
                            99, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(mPendingIntent);
                    Notification notification = mBuilder.build();
                    // On API levels below 16 the flags are overwritten with just FLAG_AUTO_CANCEL
                    // after build.
                    if (Build.VERSION.SDK_INT < 16) {
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                    }
                    // Notification id 0 is the same for every push, so a new push replaces the one
                    // already shown instead of adding another.
                    notificationManager.notify(0, notification);
                }
                break;
            }

            default:
                break;
        }
    }
}
