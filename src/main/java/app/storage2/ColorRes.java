package app.storage2;

import com.torlezo.android.modiverse.R;

/**
 * Holds color resource ids
 */
public abstract class ColorRes {
    public static int colorA = 2131099822;
    public static int colorB = 2131099823;
    public static int colorC = 2131099828;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int itemBackgroundColor;
    public static int selectedBackgroundColor;
    public static int selectedTextColor;

    static {
        itemBackgroundColor = R.color.itemBackgroundColor;
        selectedBackgroundColor = R.color.selectedBackgroundColor;
        selectedTextColor = R.color.selectedTextColor;
    }
}
