/*
 * Keeps the app running as a foreground service that shows a persistent notification while the
 * service is alive, and does no other work here. onCreate builds the notification and promotes the
 * service to the foreground, and onDestroy takes it out of the foreground and removes the
 * notification. Each time the notification is built, it picks which activity a tap will open.
 */
package com.calvelin.xcamera.ui.workspace.roadmap.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.calvelin.xcamera.AppConfig
import com.calvelin.xcamera.EmptyActivity
import com.calvelin.xcamera.R
import com.calvelin.xcamera.ui.camera.picNew.PreviewActivity
import io.reactivex.disposables.Disposable
import xhey.com.common.utils.CommonUtils

class TrackForegroundService : Service() {
    private var disposable: Disposable? = null

    override fun onCreate() {
        // The service is promoted in onCreate, so the notification appears as soon as the service
        // is created. Android requires a nonzero id, and this one is fixed at 100.
        startForeground(100, createNotification())
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the system kills the service, it is not recreated automatically.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun createNotification(): Notification {
        // From Android O a notification must belong to a channel, so the channel is registered
        // first and its id is passed to the builder.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = AppConfig.TrackChannel.trackChannel
            channel.description = "关闭通知后不能记录实时轨迹"
            // Registering a channel id that already exists updates its name and description but
            // keeps the user's settings for it.
            notificationManager.createNotificationChannel(channel)
            Notification.Builder(applicationContext, channel.id)
        } else {
            Notification.Builder(applicationContext)
        }
        val notificationIntent = Intent()
        // Open the camera when no app screen is alive, otherwise just bring the app back
        if (CommonUtils.getTopActivity(this) == null) {
            notificationIntent.setClass(this, PreviewActivity::class.java)
        } else {
            notificationIntent.setClass(this, EmptyActivity::class.java)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
        // its extras.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.ic_launcher_icon)
            .setContentTitle("今日水印相机运行中")
            .setContentText("工作轨迹记录中")

        return builder.build()
    }

    override fun onDestroy() {
        disposable?.dispose()
        // Passing true also removes the notification from the status bar.
        stopForeground(true)
        super.onDestroy()
    }
}
