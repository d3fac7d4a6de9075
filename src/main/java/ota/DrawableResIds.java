/*
 * Copies drawable resource ids from the generated R class into static fields once, when the class
 * is initialised, so other code can read them by these names.
 */
package ota;

public abstract class DrawableResIds {

    public static int accessAlarmIcon;
    public static int eventIcon;
    public static int helpIcon;
    public static int applyIcon;
    public static int downloadIcon;
    public static int notificationIcon;

    public DrawableResIds() {

    }

    static {
        accessAlarmIcon = R.drawable.ic_access_alarm_black_24dp;
        eventIcon = R.drawable.ic_event_black_24dp;
        helpIcon = R.drawable.ic_help_black_24dp;
        applyIcon = R.drawable.apply_icon;
        downloadIcon = R.drawable.download_icon;
        notificationIcon = R.drawable.notification_icon;
    }
}
