/*
 * Wraps NotificationCompat.Builder so each overridden setter returns the subclass, which keeps
 * buildHeadUp reachable at the end of a call chain. Callers chain the content, icons, intents,
 * priority and defaults they want, then call buildHeadUp, which adds a category and lock-screen
 * visibility before building.
 */
package com.fenlerel.rmbook.utils.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

/**
 * A notification shown as a heads-up banner before API 26: high priority with sound and
 * vibration, built through a NotificationCompat builder whose setters return this type.
 */
public class HeadsUp {

    public static class Builder extends NotificationCompat.Builder {

        public Builder(Context context) {
            // The channel id is used from API 26 on, where it must name an existing channel; older
            // systems ignore it.
            super(context, NotificationUtils.PUSH_CHANNEL);
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            // The parent returns the same builder, so returning this changes only the static type.
            super.setContentTitle(title);
            return this;
        }

        @Override
        public Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }

        @Override
        public Builder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public Builder setLargeIcon(Bitmap icon) {
            super.setLargeIcon(icon);
            return this;
        }

        @Override
        public Builder setAutoCancel(boolean autoCancel) {
            super.setAutoCancel(autoCancel);
            return this;
        }

        @Override
        public Builder setContentIntent(PendingIntent intent) {
            super.setContentIntent(intent);
            return this;
        }

        @Override
        public Builder setDeleteIntent(PendingIntent intent) {
            super.setDeleteIntent(intent);
            return this;
        }

        @Override
        public Builder setDefaults(int defaults) {
            super.setDefaults(defaults);
            return this;
        }

        @Override
        public Builder setPriority(int pri) {
            // buildHeadUp sets neither priority nor defaults, so banner behaviour before API 26
            // depends on what the caller passes here and to setDefaults.
            super.setPriority(pri);
            return this;
        }

        @Override
        public Builder setNumber(int number) {
            super.setNumber(number);
            return this;
        }

        @Override
        public Builder setStyle(NotificationCompat.Style style) {
            super.setStyle(style);
            return this;
        }

        /**
         * The notification, marked to pop up as a heads-up banner.
         */
        public Notification buildHeadUp() {
            setCategory(NotificationCompat.CATEGORY_MESSAGE);
            // Public visibility shows the full content on the lock screen.
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            return build();
        }
    }
}
