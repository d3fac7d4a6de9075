package strings;

import com.torlezo.android.modiverse.R;

/**
 * String resource ids of the geofence error messages.
 */
public abstract class StringResources {

    public static int eighth;
    public static int first;
    public static int second;
    public static int third;

    static {
        // Copied from R when the class loads, so these fields hold resource ids, not the message
        // texts.
        eighth = R.string.eighth;
        first = R.string.first;
        second = R.string.second;
        third = R.string.third;
    }
}
