/*
 * Holds resource ids as public static ints: fixed literals set by their initializers, plus two
 * named ids that the static block copies from the generated R class when the class initializes. No
 * field is final, so any caller can overwrite a value and every later reader sees the change.
 */
package app.ids;

import com.torlezo.android.modiverse.R;

public abstract class ColorIds {
    public static int res7f110255 = 2131821141;
    public static int res7f110256 = 2131821142;
    public static int res7f110257 = 2131821143;
    public static int res7f110248 = 2131821128;
    public static int res7f110249 = 2131821129;
    public static int res7f110259 = 2131821145;
    public static int res7f11025a = 2131821146;
    public static int res7f11025b = 2131821147;
    public static int res7f11025c = 2131821148;
    public static int res7f11025d = 2131821149;
    public static int res7f11025e = 2131821150;
    public static int res7f11025f = 2131821151;
    public static int res7f110260 = 2131821152;
    public static int res7f110261 = 2131821153;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int spinnerTint;
    public static int helpDeskLabel;

    static {
        spinnerTint = R.color.spinnerTint;
        // Despite the class name, helpDeskLabel holds a string resource id, not a color.
        helpDeskLabel = R.string.helpDeskLabel;
    }
}
