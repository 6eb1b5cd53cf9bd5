/*
 * Keeps communication running while the app is in the background by making this bound service a
 * foreground service with a notification at those times. A single background thread compares the
 * app's foreground state with isForeground once a second. When the app moves to the background it
 * posts an uncancelable low-importance notification and calls startForeground. When the app
 * returns, the notification is removed and the foreground state is dropped. Since isForeground
 * starts true, nothing is shown until the first switch to the background.
 */
package com.torberio.usbd.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.ui.EmptyActivity
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 通信调试服务
 */
class CommDebugService : Service() {
    /**
     * Returned from onBind so that bound clients in the same process can reach this service
     * instance directly.
     */
    class MyBinder(val service: CommDebugService) : Binder()

    private val notificationManager by lazy {
        getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager
    }
    private var notification: Notification? = null
    /**
     * A single thread with a fixed delay means polls never overlap, because the next one-second
     * delay starts only after a run ends.
     */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * 应用是否处于前台
     */
    private var isForeground = true

    override fun onBind(intent: Intent?): IBinder {
        return MyBinder(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Trace: the app goes to the background, so isForeground is true and isOnForeground() is
        // false. That tick posts the notification, and later ticks find the two states equal and
        // do nothing.
        scheduler.scheduleWithFixedDelay({
            if (isForeground != MyApp.instance.isOnForeground()) {
                if (MyApp.instance.isOnForeground()) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                } else {
                    showNotification()
                }
                // Records the state just handled, the opposite of the last one (reading it again
                // could record a change not handled yet), so later ticks do nothing until it
                // changes again.
                isForeground = !isForeground
            }
        }, 1, 1, TimeUnit.SECONDS)
    }

    /**
     * 显示通知，使服务变成前台服务，防止被回收而终止通信
     */
    private fun showNotification() {
        // Runs on every switch to the background, and the channel id is the package name, the same
        // id the builder uses below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(packageName, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
            channel.canBypassDnd()
            channel.setBypassDnd(true)
            // Hides the notification on a secure lock screen.
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            channel.group
            notificationManager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(this, packageName)
            .setContentTitle("正在进行通信调试")
            .setContentText("请勿关闭，否则可能导致数据传输终止")
            .setSmallIcon(R.mipmap.my_launcher_icon)
            .setAutoCancel(false)
            .setShowWhen(false)
        builder.setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, EmptyActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        notification = builder.build()
        // Assigning FLAG_NO_CLEAR (rather than adding it) replaces the builder's flags, and the
        // notification then survives a clear-all.
        notification!!.flags = Notification.FLAG_NO_CLEAR
        // Uses a fixed id each time, so a repeated call replaces the same notification instead of
        // adding one.
        startForeground(NOTIFICATION_ID, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a notification still shown if the service dies in the background, and
        // shutdownNow cancels further polls.
        stopForeground(STOP_FOREGROUND_REMOVE)
        scheduler.shutdownNow()
    }

    companion object {
        private const val NOTIFICATION_ID = 63432
        private const val NOTIFICATION_CHANNEL_NAME = "通信调试"
    }
}
