package ota;

/**
 * Static copies of drawable resource ids, filled when the class loads.
 */
public abstract class DrawableResIds {

    public static int accessAlarmIcon;
    public static int eventIcon;
    public static int helpIcon;

    public DrawableResIds() {

    }

    static {
        accessAlarmIcon = R.drawable.ic_access_alarm_black_24dp;
        eventIcon = R.drawable.ic_event_black_24dp;
        helpIcon = R.drawable.ic_help_black_24dp;
    }
}
