/*
 * Three entry points turn a title, text, optional picture and caller-built Intents into a posted
 * notification. Each one wraps the click Intent, and the delete Intent where one is given, in
 * broadcast PendingIntents keyed by requestCode. It then branches on the SDK level: older devices
 * build through HeadsUp.Builder and HeadsUpManager, and newer ones register a channel and post
 * with Notification.Builder. No state is kept between calls. Posting through NotificationManager
 * with an existing notifyId replaces the notification already shown under that id.
 */
package com.fenlerel.rmbook.utils.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenlerel.rmbook.R;

/**
 * Posts push notifications. Below API 26 they go through HeadsUpManager; from 26 on they go
 * through the system NotificationManager on the PUSH_CHANNEL or PUSH_CHANNEL_HIGH channel.
 */
public class NotificationUtils {

    public static final String TAG = "NotificationUtils";

    /**
     * This is used as both the channel id and its visible name. popNormalNotification and
     * popManyCountNotification post on this channel, at default importance.
     */
    public static final String PUSH_CHANNEL = "LEI_MAN";
    /**
     * popNotification's own channel, at high importance: a channel's importance is shared by all
     * that post on it, and creating it again at default would lower it.
     */
    public static final String PUSH_CHANNEL_HIGH = "LEI_MAN_HIGH";
    /**
     * The count threshold for popManyCountNotification: a count at or below this value posts
     * nothing.
     */
    public static final int NO_NOTIFICATION = 0;

    /**
     * Posts a notification with no delete action. Below API 26 it uses PRIORITY_MAX and the
     * launcher mipmap as the large icon; from API 26 it posts on the high-importance channel. A
     * null icon leaves a plain text notification.
     */
    public static void popNotification(
            Context context,
            String title,
            String content,
            Bitmap icon,
            int requestCode,
            Intent intent,
            int notifyId) {

        // A PendingIntent is matched by requestCode plus the Intent's action, data and component,
        // but not its extras. FLAG_UPDATE_CURRENT makes a matching one take this call's extras, so
        // a tap carries the latest data. FLAG_IMMUTABLE stops the sender from changing it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Notification channels exist only from API 26 (O), so older devices take the HeadsUp
        // path, which sets priority and defaults on the notification itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            /*
            ---------------------------------------------------------------
            android sdk < 26
             */
            HeadsUpManager headsUpManager = HeadsUpManager.getInstant(context);
            HeadsUp.Builder builder = new HeadsUp.Builder(context)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.push_small)
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(content);
            // Only a non-null bitmap switches to the expanded big-picture style; otherwise the
            // content text is the body.
            if (icon != null) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(icon);
                builder.setStyle(style);
            }
            Notification notification = builder.buildHeadUp();
            headsUpManager.notify(notifyId, notification);
        } else {
            /*
            ----------------------------------------------------------------
             android sdk >= 26
             */
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating an existing channel id keeps its importance unless the new value is
            // lower, so the high channel is not shared with the default-importance methods.
            notificationManager.createNotificationChannel(new NotificationChannel(
                    PUSH_CHANNEL_HIGH,
                    PUSH_CHANNEL_HIGH,NotificationManager.IMPORTANCE_HIGH));

            // The id passed here must match a channel that has already been created, or the system
            // will not show the notification on API 26 and above.
            Notification.Builder builder = new Notification.Builder(context, PUSH_CHANNEL_HIGH);
            builder.setContentTitle(title);
            builder.setSmallIcon(R.drawable.push_small);
            // Unlike the pre-26 branch of this method, which uses the launcher mipmap, this branch
            // uses the push drawable as the large icon.
            builder.setLargeIcon(
                    BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.push));
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setContentText(content);
            if(icon != null) {
                Notification.BigPictureStyle style = new Notification.BigPictureStyle();
                style.bigPicture(icon);
                builder.setStyle(style);
            }
            // The same notifyId replaces any notification currently shown under that id instead of
            // adding a second one.
            notificationManager.notify(notifyId, builder.build());
        }
    }

    /**
     * Works like popNotification but at default priority and importance, and with an optional
     * delete action that fires when the user dismisses the notification. If intentDelete is null,
     * no delete action is attached.
     */
    public static void popNormalNotification(
            Context context,
            String title,
            String content,
            Bitmap icon,
            int requestCode,
            Intent intent,
            Intent intentDelete,
            int notifyId) {

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Stays null when no delete Intent is given, and both branches below then skip
        // setDeleteIntent.
        PendingIntent pendingDeleteIntent = null;
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, which fits a single dismissal. It
        // shares requestCode with the click intent, so the two stay separate only if their Intents
        // differ in action, data or component.
        if (intentDelete != null)
            pendingDeleteIntent = PendingIntent.getBroadcast(context,
                    requestCode, intentDelete,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            /*

            ---------------------------------------------------------------
            android sdk < 26

             */
            HeadsUpManager headsUpManager = HeadsUpManager.getInstant(context);
            HeadsUp.Builder builder = new HeadsUp.Builder(context)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.push_small)
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.push))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentText(content);
            if(pendingDeleteIntent != null)
                builder.setDeleteIntent(pendingDeleteIntent);
            if(icon != null){
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(icon);
                builder.setStyle(style);
            }
            Notification notification = builder.buildHeadUp();
            headsUpManager.notify(notifyId, notification);
        } else{
            /*

            ----------------------------------------------------------------
            android sdk >= 26

             */
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This runs on every call. For an id that is already registered, the system keeps the
            // existing lights, light colour and badge settings, so the three setters below take
            // effect only when the channel is first created.
            NotificationChannel channel = new NotificationChannel(
                    PUSH_CHANNEL,PUSH_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);

            // Must be the same id as the channel created above.
            Notification.Builder builder = new Notification.Builder(context, PUSH_CHANNEL);
            builder.setContentTitle(title);
            builder.setSmallIcon(R.drawable.push_small);
            builder.setLargeIcon(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.push));
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setContentText(content);
            // Set only when a delete Intent was supplied, so swiping the notification away
            // otherwise sends no broadcast.
            if (pendingDeleteIntent != null)
                builder.setDeleteIntent(pendingDeleteIntent);
            if (icon != null) {
                Notification.BigPictureStyle style = new Notification.BigPictureStyle();
                style.bigPicture(icon);
                builder.setStyle(style);
            }
            notificationManager.notify(notifyId, builder.build());
        }
    }

    /**
     * Works like popNormalNotification but also attaches a count through setNumber. It uses the
     * same PUSH_CHANNEL, so both methods share one channel and its importance.
     */
    public static void popManyCountNotification(
            Context context,
            String title,
            String content,
            int count,
            Bitmap icon,
            int requestCode,
            Intent intent,
            Intent intentDelete,
            int notifyId){

        // For example, a count of 3 passes this check. A count of 0 or -2 returns here, before any
        // PendingIntent is created or updated, so nothing is posted.
        if(count <= NO_NOTIFICATION)
            return;

        // Same flags as the other methods, so a matching PendingIntent from an earlier call takes
        // this call's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingDeleteIntent = null;
        if(intentDelete != null)
            pendingDeleteIntent = PendingIntent.getBroadcast(context,
                    requestCode, intentDelete, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // Below API 26 the count goes through HeadsUp.Builder.setNumber, alongside the usual
        // priority and defaults.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            /*

            ---------------------------------------------------------
            android sdk < 26

             */
            HeadsUpManager manager = HeadsUpManager.getInstant(context);
            HeadsUp.Builder builder = new HeadsUp.Builder(context)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.push_small)
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.push))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentText(content)
                    .setNumber(count);
            if(pendingDeleteIntent != null)
                builder.setDeleteIntent(pendingDeleteIntent);
            if(icon != null){
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(icon);
                builder.setStyle(style);
            }
            Notification notification = builder.buildHeadUp();
            manager.notify(notifyId, notification);
        } else{
            /*

            ----------------------------------------------------------------
            android sdk >= 26

             */
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Same id and settings as in popNormalNotification; if either method has already
            // created the channel, this call leaves its settings unchanged.
            NotificationChannel channel = new NotificationChannel(
                    PUSH_CHANNEL,PUSH_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(context, PUSH_CHANNEL);
            builder.setContentTitle(title);
            builder.setSmallIcon(R.drawable.push_small);
            builder.setLargeIcon(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.push));
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setContentText(content);
            // setNumber attaches the count to the notification, and because the channel enables
            // badges, launchers that show badge numbers can display it.
            builder.setNumber(count);
            if(pendingDeleteIntent != null)
                builder.setDeleteIntent(pendingDeleteIntent);
            // As in the other methods, a null bitmap leaves the notification as plain text with no
            // big-picture style.
            if(icon != null) {
                Notification.BigPictureStyle style = new Notification.BigPictureStyle();
                style.bigPicture(icon);
                builder.setStyle(style);
            }
            // Reposting with the same notifyId and a new count updates the shown notification
            // rather than stacking another one.
            notificationManager.notify(notifyId, builder.build());
        }
    }

}
