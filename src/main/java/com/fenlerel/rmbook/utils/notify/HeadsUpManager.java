/*
 * Posts notifications through one shared NotificationManager obtained on first use.
 */
package com.fenlerel.rmbook.utils.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts heads-up notifications (see HeadsUp) through the system notification manager.
 */
public class HeadsUpManager {
    private static HeadsUpManager instance;
    private final NotificationManager notificationManager;

    private HeadsUpManager(Context context) {
        // Takes the application context so the singleton holds no activity.
        notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized HeadsUpManager getInstant(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later ones are ignored.
            instance = new HeadsUpManager(context);
        }
        return instance;
    }

    public void notify(int id, Notification notification) {
        // Posting again with the same id replaces the shown notification.
        notificationManager.notify(id, notification);
    }
}
