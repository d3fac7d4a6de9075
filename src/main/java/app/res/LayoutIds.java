package app.res;

/**
 * Layout ids named by their hex value, e.g. 0x7f030006 is 2130903046.
 */
public abstract class LayoutIds {
    public static int res7f030006 = 2130903046;
    public static int res7f030007 = 2130903047;
    public static int res7f030008 = 2130903048;
    public static int res7f030009 = 2130903049;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int hotspot_fragment;
    public static int wifi_config_fragment;

    static {
        hotspot_fragment = R.layout.hotspot_fragment;
        wifi_config_fragment = R.layout.wifi_config_fragment;
    }
}
