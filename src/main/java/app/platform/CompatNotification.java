package app.platform;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Notifications for Android versions without notification channels (before 8.0).
 */
public abstract class CompatNotification {

    /** Builds a notification without a channel; the channel id is kept for the caller's symmetry. */
    public static class CompatNotificationBuilder {

        /**
         * Everything is delegated to the platform builder; each setter returns this so calls can
         * be chained as on the platform builder.
         */
        private final Notification.Builder builder;

        /**
         * The context-only constructor is deprecated from Android 8.0, where channels are
         * required. This class is meant only for the older versions.
         */
        @SuppressWarnings("deprecation")
        public CompatNotificationBuilder(Context context, String channelId) {
            // The channel id is ignored on purpose, because these versions have no channels.
            builder = new Notification.Builder(context);
        }

        public CompatNotificationBuilder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public CompatNotificationBuilder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public CompatNotificationBuilder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public CompatNotificationBuilder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public CompatNotificationBuilder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public CompatNotificationBuilder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public CompatNotificationBuilder setColor(int color) {
            builder.setColor(color);
            return this;
        }

        /**
         * Priority is deprecated from Android 8.0 in favour of channel importance. On older
         * versions it still orders the notification.
         */
        @SuppressWarnings("deprecation")
        public CompatNotificationBuilder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public CompatNotificationBuilder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
