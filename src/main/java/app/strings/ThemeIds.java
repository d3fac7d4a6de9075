package app.strings;

import com.torlezo.android.modiverse.R;

/**
 * Despite the class name, MESSAGE and the two button fields hold string ids from R.string. Only
 * the three literal ints are style ids.
 */
public abstract class ThemeIds {
    public static int transparentDialog = 2131821065;
    public static int transparentDialog2 = 2131821283;
    public static int transparentTab = 2131821751;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int MESSAGE;
    public static int NEGATIVE_BUTTON;
    public static int POSITIVE_BUTTON;

    static {
        MESSAGE = R.string.MESSAGE;
        NEGATIVE_BUTTON = R.string.NEGATIVE_BUTTON;
        POSITIVE_BUTTON = R.string.POSITIVE_BUTTON;
    }
}
