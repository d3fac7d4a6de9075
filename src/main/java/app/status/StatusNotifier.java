package app.status;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import resourceids.DrawableIds;
import resourceids.StringIds;

/**
 * The framework's status notification: the titles (battery), the detail (active mode), the footer
 * (active profile) and the connection state; each change shows them again, in the channel of the
 * services' notification.
 */
public class StatusNotifier {

    /**
     * The same id every time, so each show() replaces the one notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 10;
    private static StatusNotifier instance;

    private final Context context;

    private String title;
    private String subtitle;
    private String detail;
    private String footer;
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;

    private StatusNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatusNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new StatusNotifier(context);
        }
        return instance;
    }

    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        show();
    }

    public void setDetail(String detail) {
        this.detail = detail;
        show();
    }

    public void setFooter(String footer) {
        this.footer = footer;
        show();
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
        show();
    }

    /** Texts not yet handed over are left out. */
    private static String join(String first, String second) {
        // For example, join("80%", null) gives "80%" and join("a", "b") gives "a | b". Two nulls
        // give null, and the line then stays empty.
        return first == null ? second : second == null ? first : first + " | " + second;
    }

    /** Updates the one status notification; the channel is the one PermissionService makes. */
    private synchronized void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists keeps the importance the user may have changed,
        // so this is harmless to repeat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getString(StringIds.notificationTitle), NotificationManager.IMPORTANCE_LOW);
            // Secret visibility keeps the status off the lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            manager.createNotificationChannel(channel);
        }
        // The channel id is the package name; before Android 8.0 NotificationCompat ignores it.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, context.getPackageName())
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle(join(title, subtitle))
                .setContentText(join(detail, footer))
                .setSubText(connectionState.name())
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build());
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public String getFooter() {
        return footer;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }
}
