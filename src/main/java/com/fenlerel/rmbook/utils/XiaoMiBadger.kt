/*
 * Posts a notification carrying an unread count, so launchers can show that count as an app icon
 * badge. On Android O and later it first registers a channel with badges enabled. It then builds a
 * notification that opens SplashActivity when tapped. The count is set through setNumber and also,
 * by reflection, through a setMessageCount method on an extraNotification field where the
 * platform's Notification has one. Each call posts a new notification under the next id from a
 * shared counter.
 */
package com.fenlerel.rmbook.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.fenlerel.rmbook.R
import com.fenlerel.rmbook.module.guide.SplashActivity

/**
 * @desc 小米桌面角标的管理类
 */

class XiaoMiBadger {

    companion object {
        /**
         * Incremented after every post, so each call gets a fresh id and earlier badge
         * notifications are not replaced.
         */
        var notificationId = 100

        /**
         * 设置桌面角标的方法
         *
         * @param messageCount 桌面角标数字
         * @param context      上下文对象
         * @return true:设置桌面角标成功
         */
        fun setNotificationBadge(messageCount: Int, context: Context): Boolean {
            var notification: Notification
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from API 26. Creating the same channel id again on
            // later calls is accepted by the platform.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                var notificationChannel = NotificationChannel(
                    "badge",
                    "badge", NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.RED
                notificationChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            val mIntent = Intent(context, SplashActivity::class.java)
            // With request code 0, every badge notification builds the same pending intent. An
            // explicit mutability flag such as FLAG_IMMUTABLE is required when targeting Android
            // 12 or later.
            val mPendingIntent = PendingIntent.getActivity(
                context, 0,
                mIntent, PendingIntent.FLAG_IMMUTABLE
            )
            // The channel id "badge" must match the channel created above, otherwise API 26+
            // devices will not show the notification.
            notification = NotificationCompat.Builder(context, "badge")
                .setContentTitle("应用角标")
                .setContentText("您有" + messageCount + "条未读消息")
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.mipmap.ic_launcher
                    )
                )
                .setSmallIcon(R.drawable.push_small)
                .setAutoCancel(true)
                .setContentIntent(mPendingIntent)
                .setChannelId("badge")
                .setNumber(messageCount)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL).build()
            notification.let {
                (try {
                    // Where Notification has no such field or method, the exception is caught and
                    // printed, and only setNumber carries the count.
                    val field = it.javaClass.getDeclaredField("extraNotification")
                    val extraNotification = field.get(it)
                    val method = extraNotification.javaClass
                        .getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType)
                    method.invoke(extraNotification, messageCount)
                } catch (e: Exception) {
                    e.printStackTrace()
                })
            }
            notificationManager.notify(notificationId++, notification)
            // Returns true whether or not the reflective call succeeded.
            return true
        }
    }
}
