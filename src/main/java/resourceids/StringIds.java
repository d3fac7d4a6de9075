package resourceids;

import com.torlezo.android.modiverse.R;

/**
 * String resource ids of the permission screens and the service notification.
 */
public abstract class StringIds {

    /**
     * Filled by the block below on first use of the class. Field names match the resource names
     * one to one, so rename both together.
     */
    public static int backgroundLocationDetail;
    public static int backgroundLocationFooter;
    public static int backgroundLocationSubtitle;
    public static int backgroundLocationTitle;
    public static int notificationText;
    public static int notificationTitle;
    public static int permissionNotificationText;
    public static int permissionNotificationTitle;

    static {
        backgroundLocationDetail = R.string.backgroundLocationDetail;
        backgroundLocationFooter = R.string.backgroundLocationFooter;
        backgroundLocationSubtitle = R.string.backgroundLocationSubtitle;
        backgroundLocationTitle = R.string.backgroundLocationTitle;
        notificationText = R.string.notificationText;
        notificationTitle = R.string.notificationTitle;
        permissionNotificationText = R.string.permissionNotificationText;
        permissionNotificationTitle = R.string.permissionNotificationTitle;
    }
}
