package app.ids;

import com.torlezo.android.modiverse.R;

/**
 * Holds one style resource id; the name suffix 7f08026e is the hex form of 2131231342.
 */
public abstract class StyleIds {
    public static int res7f08026e = 2131231342;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int styleAttr;

    static {
        styleAttr = R.drawable.help_desk_icon;
    }
}
