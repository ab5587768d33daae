/*
 * Handles the broadcast sent when the user dismisses a notification. It reads the id from the
 * intent and passes it to NotifyManager's clearNotificationByUser.
 */
package com.fenlerel.rmbook.utils.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 消息通知删除触发的广播
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_ID = "notification_id";
    public static final String MESSAGE_ITEM = "message_item";
    @Override
    public void onReceive(Context context,Intent intent){
        String action = intent.getAction();
        // Other actions are ignored, so only the cancel broadcast clears anything.
        if (!TextUtils.equals("notification_cancelled",action))
            return;
        // A missing extra gives -1, which is passed on as it is.
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, -1);
        NotifyManager.Companion.getInstance().clearNotificationByUser(notificationId);
    }


}
