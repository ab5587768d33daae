/*
 * Handles a tap on a posted notification, which arrives as a broadcast. It acts only when the
 * intent carries both a notification id and a non-empty message item. It then posts 0 to the
 * "clicked_notification" event, passes the message item to
 * RouterActivity.Companion.routePushMessage, and clears the notification through NotifyManager.
 */
package com.fenlerel.rmbook.utils.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.fenlerel.rmbook.module.push.RouterActivity;

/**
 * 点击通知栏的广播
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification_id";
    public static final String MESSAGE_ITEM = "message_item";

    @Override
    public void onReceive(Context context,Intent intent){
        String message_item = intent.getStringExtra(MESSAGE_ITEM);
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, -1);
        // A missing id reads as -1, so an incomplete intent is ignored rather than routed.
        if(notificationId != -1 && !TextUtils.isEmpty(message_item)){
            LiveEventBus.get("clicked_notification").post(0);
            // The application context is used because the receiver's own context is only valid
            // during onReceive.
            RouterActivity.Companion.routePushMessage(
                    context.getApplicationContext(), message_item);
            NotifyManager.Companion.getInstance()
            .clearNotificationByUser(notificationId);
        }
    }
}
