/*
 * Downloads an APK in the background and hands it to the installer, showing progress in a
 * notification. onStartCommand reads the URL and version name from the intent extras. When a URL
 * is present, startDownload posts the notification and enqueues an OkHttp call. A network
 * interceptor wraps the response body in ProgressResponseBody, so saveResponse's copy to a file
 * drives updateProgress. On success the notification is cancelled, installation is requested and
 * the service stops. On failure the notification becomes a tap-to-retry entry that restarts this
 * service with the same extras.
 */
package com.calvelin.xcamera.ui.update;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import xhey.com.common.utils.CommonUtils;
import xhey.com.common.utils.FileProxy;

public class UpdateService extends Service {
    private String versionName;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * One fixed id, so progress, error and cancel all act on the same notification.
     */
    private int notificationId = 1001;
    private String downloadUrl;
    private String saveDirectory;
    private String apkFileName;
    private OkHttpClient httpClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can hand a service a null intent when it restarts it; there is nothing to
        // download then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        this.versionName = intent.getStringExtra("updateVersionName");
        // A fixed name, so each download overwrites the previous APK in the same directory.
        this.apkFileName = "todayCamera.apk";
        this.downloadUrl = intent.getStringExtra("downloadUrl");
        // The file goes in a TodayCamera folder under the app's external Downloads directory. The
        // trailing separator lets installApk append apkFileName directly.
        File downloadFile = new FileProxy(TodayApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "TodayCamera");
        this.saveDirectory = downloadFile.getPath() + File.separator;
        if (!TextUtils.isEmpty(this.downloadUrl)) {
            startDownload();
        }
        return super.onStartCommand(intent, 1, startId);
    }

    private void startDownload() {
        // Must run first: it creates notificationBuilder and notificationManager, which
        // updateProgress and showDownloadError rely on.
        showDownloadNotification();
        Request request = new Request.Builder().url(downloadUrl).build();
        // enqueue runs the callbacks on an OkHttp worker thread, so writing the file and the
        // progress updates stay off the calling thread.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showDownloadError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status is turned into an IOException so it takes the same
                    // error-notification path as a thrown exception.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    saveResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    showDownloadError(e);
                }
            }
        });
    }

    /**
     * Built lazily on first use and then reused for later downloads by this service instance.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // As a network interceptor, it wraps the body of every response this client fetches
            // over the network.
            builder.addNetworkInterceptor(this::proceedWithProgress);
            httpClient = builder.build();
        }
        return httpClient;
    }

    private Response proceedWithProgress(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The method reference adapts each int percentage to updateProgress's Integer parameter.
        return response.newBuilder().body(new ProgressResponseBody(response, this::updateProgress)).build();
    }

    /**
     * Copies the body to the APK file in 2048-byte chunks. Reading the body is what fires the
     * progress callbacks, and any exception propagates to onResponse's error handling.
     */
    private void saveResponse(Response response) throws Exception {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            File dir = new FileProxy(saveDirectory);
            // If the directory cannot be created, opening the FileOutputStream throws and the
            // error notification is shown.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File apkFile = new FileProxy(dir, apkFileName);
            fos = new FileOutputStream(apkFile);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // Installation is requested inside the try, before finally closes the streams, so an
            // exception here also reaches the error notification.
            installApk();
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    private void installApk() {
        cancelNotification();
        Context context = getApplicationContext();
        CommonUtils.BuildConfigReader.installApk(context, saveDirectory + apkFileName);
        // The service stops itself once the install has been handed off.
        stopSelf();
    }

    private void showDownloadError(final Exception e) {
        Intent intent = new Intent(this, UpdateService.class);
        intent.putExtra("downloadUrl", downloadUrl);
        intent.putExtra("updateVersionName", versionName);
        // Tapping re-enters onStartCommand with the same URL and version name, which starts a
        // fresh download.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
        // No longer ongoing, so the user can swipe the failed notification away.
        notificationBuilder.setContentText("下载失败，请点击重试")
                .setOngoing(false)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, notificationBuilder.build());
        com.orhanobut.logger.Logger.d((Object) e.getMessage());
    }

    private void showDownloadNotification() {
        // Starts as an ongoing 0-of-100 bar. setOnlyAlertOnce keeps later progress updates from
        // alerting again, and priority 2 is NotificationCompat.PRIORITY_MAX.
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "default")
                .setTicker(getString(R.string.ticker))
                .setSmallIcon(R.mipmap.ic_launcher_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_icon))
                .setContentTitle("正在下载更新")
                .setContentText("0%")
                .setOngoing(true)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setPriority(2)
                .setProgress(100, 0, false);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Runs on the thread reading the body, only when the percentage rises, so there are at most
     * 100 updates per download.
     */
    public void updateProgress(Integer progress) {
        notificationBuilder.setContentText(progress + "%");
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
