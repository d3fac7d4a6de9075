/*
 * Holds drawable resource ids: fifteen fixed literal ints, and five named ints that the static
 * block fills from R.drawable when the class initializes.
 */
package app.res;

public abstract class DrawableIds {
    public static int res7f080064 = 2131230820;
    public static int res7f080065 = 2131230821;
    public static int res7f0800e9 = 2131230953;
    public static int res7f0800ea = 2131230954;
    public static int res7f0800eb = 2131230955;
    public static int res7f080239 = 2131231289;
    public static int res7f08024d = 2131231309;
    public static int res7f080309 = 2131231497;
    public static int res7f08030d = 2131231501;
    public static int res7f080311 = 2131231505;
    public static int res7f080331 = 2131231537;
    public static int res7f08037a = 2131231610;
    public static int res7f0803af = 2131231663;
    public static int res7f0803e3 = 2131231715;
    public static int res7f0803e4 = 2131231716;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int signal_connected;
    public static int signal_disconnected;
    /**
     * statusConnected and signal_connected read different drawables from R, and so do the two
     * disconnected fields, so neither field in a pair is an alias for the other.
     */
    public static int statusConnected;
    public static int statusDisconnected;
    public static int statusReady;

    static {
        // Renaming or deleting any of these drawables breaks compilation of this block.
        signal_connected = R.drawable.signal_connected;
        signal_disconnected = R.drawable.signal_disconnected;
        statusConnected = R.drawable.status_connected;
        statusDisconnected = R.drawable.status_disconnected;
        statusReady = R.drawable.status_ready;
    }
}
