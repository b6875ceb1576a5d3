/*
 * Downloads an update APK named by a start intent into external storage, showing download progress
 * in a notification. It then starts the installer only if the file has this app's package name and
 * signatures. onStartCommand deletes any old file and starts DownloadFileAsync. onPreExecute
 * creates the notification, doInBackground streams the file, and onProgressUpdate refreshes
 * progress at most once a second. onPostExecute installs or shows a failure, then stops the
 * service.
 */
package com.dorrotec.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class UpdaterService extends Service {
    private String updateUrl;
    private NotificationCompat.Builder mBuilder = null;
    private Notification mUpdateNotification = null;
    private NotificationManager notifcationManager = null;
    /**
     * diskPath and localPath name the same file; the background task writes to diskPath, not to
     * the path it receives.
     */
    private File diskPath;
    private String localPath;
    private long lastUpdateTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service works only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without extras start no download. The file is named from versionName, e.g. "2.1"
        // gives dorrotec_2.1.apk in the storage root.
        if (intent != null && intent.getExtras() != null) {
            // Missing keys default to empty; an empty URL makes the URL constructor throw in the
            // background task, which ends in the failure notification.
            updateUrl = intent.getExtras().getString("updateUrl", "");
            String versionName = intent.getExtras().getString("versionName", "");
            diskPath = new File(Environment.getExternalStorageDirectory().getPath() + "/dorrotec_" + versionName + ".apk");
            localPath = diskPath.getPath();
            startDownload(updateUrl, localPath);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Must run before updateNotification and errorNotification, which use mBuilder and
     * notifcationManager; onPreExecute runs it first.
     */
    private void createNotification() {
        notifcationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setSmallIcon(2130903040)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle("一米鲜-正在下载")
                .setContentText("0%")
                .setProgress(100, 0, false)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false);
        mUpdateNotification = mBuilder.build();
        // FLAG_NO_CLEAR keeps the user from dismissing the notification while the download runs.
        mUpdateNotification.flags = Notification.FLAG_NO_CLEAR;
        notifcationManager.notify(R.id.updaterNotificationId, mUpdateNotification);
    }

    private void updateNotification(int value) {
        // Switching to DEFAULT_LIGHTS keeps progress updates from sounding or vibrating again;
        // value is a percentage from 0 to 100.
        mUpdateNotification = mBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setProgress(100, value, false)
                .setContentText(value + "%")
                .build();
        mUpdateNotification.flags = Notification.FLAG_NO_CLEAR;
        notifcationManager.notify(R.id.updaterNotificationId, mUpdateNotification);
    }

    private void errorNotification() {
        // The builder is reused, so the last progress bar stays; without FLAG_NO_CLEAR this notice
        // can be dismissed.
        mUpdateNotification = mBuilder.setDefaults(Notification.DEFAULT_ALL)
                .setContentText("下载失败")
                .build();
        notifcationManager.notify(R.id.updaterNotificationId, mUpdateNotification);
    }

    private void startDownload(String updateUrl, String localPath) {
        try {
            File file = new File(localPath);
            // If deleting the old file throws, no download is started.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            return;
        }

        // AsyncTask must be executed from the main thread, where onStartCommand runs.
        new DownloadFileAsync().execute(new String[]{updateUrl, localPath});
    }

    /**
     * Returns true only if the archive parses, has signatures, declares this package name, and has
     * signatures equal in order to the installed ones. Any exception gives false.
     */
    private boolean hasOwnSignature(String path) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    private void InstallApk(String path) {
        //安装软件的intent
        Intent installIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(installIntent);


        notifcationManager.cancel(R.id.updaterNotificationId);
        UpdaterService.this.stopSelf();

    }


    /**
     * Close errors are only logged, so cleanup in finally cannot replace the result.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    class DownloadFileAsync extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            createNotification();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            FileOutputStream f = null;
            InputStream in = null;
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(params[0]);

                URLConnection connection = url.openConnection();
                httpURLConnection = (HttpURLConnection) connection;
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setDoOutput(false);
                httpURLConnection.connect();


                // Is -1 when the server sends no length; progress is then never published and the
                // notification stays at 0%.
                int lenghtOfFile = httpURLConnection.getContentLength();

                f = new FileOutputStream(diskPath);

                in = connection.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0;

                while ((len1 = in.read(buffer)) > 0) {
                    total = total + len1;
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 cannot overflow int. Example: 524288 of
                        // 2097152 bytes gives 25.
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                    }
                    f.write(buffer, 0, len1);
                }
                // Closed before result is set, so a failing close counts as a failed download; the
                // second close in finally does nothing.
                f.close();

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(f);
                closeQuietly(in);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The archive is installed only when the download finished and the signature check
            // passes. Otherwise the failure notice is shown, and the service stops either way.
            if (aBoolean && hasOwnSignature(diskPath.getPath())) {
                InstallApk(diskPath.getPath());
            } else {
                errorNotification();
            }
            UpdaterService.this.stopSelf();
            super.onPostExecute(aBoolean);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            long current = System.currentTimeMillis();
            // Intermediate values are dropped; the final percentage may never be shown, since a
            // successful install cancels the notification.
            if (current - lastUpdateTime > 1000) {
                updateNotification(values[0]);
                lastUpdateTime = current;
            }

            super.onProgressUpdate(values);
        }
    }
}
