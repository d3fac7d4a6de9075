package resources;

import com.torlezo.android.modiverse.R;

/**
 * Colour resource ids of the e-mail credentials screen.
 */
public abstract class ColorRes {

    public static int error;
    public static int success;

    static {
        // Field names match the colour resource names; set on first use of the class.
        error = R.color.error;
        success = R.color.success;
    }
}
