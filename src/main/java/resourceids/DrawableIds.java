package resourceids;

import com.torlezo.android.modiverse.R;

/**
 * Drawable resource ids of the permission screens and the service notification.
 */
public abstract class DrawableIds {

    public static int launcherDescriptionBackground;
    public static int notificationIcon;

    static {
        // Set when the class first loads, before any field read returns.
        launcherDescriptionBackground = R.drawable.launcher_description_background;
        notificationIcon = R.drawable.notification_icon;
    }
}
