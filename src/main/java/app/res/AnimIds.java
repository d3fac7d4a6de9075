/*
 * Holds resource ids for callers: a block of fixed literal ints, and named ints that the static
 * block fills from R.layout when the class is first initialized. Despite the class name, every
 * named field holds a layout id, not an animation. The fields are not final, so a caller may
 * overwrite one and all later readers see the new value.
 */
package app.res;

public abstract class AnimIds {
    /**
     * The literal values are set by their own initializers, which run before the static block in
     * textual order, and they do not depend on R.
     */
    public static int res7f0c008f = 2131493007;
    public static int res7f0c0090 = 2131493008;
    public static int res7f0c0097 = 2131493015;
    public static int res7f0c0098 = 2131493016;
    public static int res7f0c009b = 2131493019;
    public static int res7f0c009c = 2131493020;
    public static int res7f0c009d = 2131493021;
    public static int res7f0c009e = 2131493022;
    public static int res7f0c009f = 2131493023;
    public static int res7f0c00e0 = 2131493088;
    public static int res7f0c00e1 = 2131493089;
    public static int res7f0c00e8 = 2131493096;
    public static int res7f0c00e9 = 2131493097;
    public static int res7f0c00ea = 2131493098;
    public static int res7f0c00f3 = 2131493107;
    public static int res7f0c001d = 2131492893;
    public static int res7f0c001e = 2131492894;
    public static int res7f0c0022 = 2131492898;
    public static int res7f0c0023 = 2131492899;
    public static int res7f0c0024 = 2131492900;
    public static int res7f0c0027 = 2131492903;
    public static int res7f0c0028 = 2131492904;
    public static int res7f0c0029 = 2131492905;
    public static int res7f0c002a = 2131492906;
    public static int res7f0c002b = 2131492907;
    public static int res7f0c002c = 2131492908;
    public static int res7f0c002d = 2131492909;
    public static int res7f0c0032 = 2131492914;
    public static int res7f0c004b = 2131492939;
    public static int res7f0c004d = 2131492941;
    public static int res7f0c0060 = 2131492960;
    public static int res7f0c006f = 2131492975;
    public static int res7f0c0070 = 2131492976;
    public static int res7f0c0071 = 2131492977;
    public static int res7f0c0074 = 2131492980;
    public static int res7f0c007e = 2131492990;
    public static int res7f0c007f = 2131492991;
    public static int res7f0c0080 = 2131492992;
    public static int res7f0c0081 = 2131492993;
    public static int res7f0c0082 = 2131492994;
    public static int res7f0c0083 = 2131492995;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int appLauncherLayout;
    /**
     * confirmDialog and confirmDialogLayout read two different layouts, R.layout.confirm_dialog
     * and R.layout.confirm_dialog_layout, so they are not interchangeable.
     */
    public static int confirmDialog;
    public static int confirmDialogLayout;
    public static int deviceInfoLayout;
    public static int dialog_cloud_user;
    /**
     * The four fragment_seamless_ fields each take a distinct layout id, so renaming one of those
     * layout files means updating its matching line in the static block.
     */
    public static int fragment_seamless_cloud;
    public static int fragment_seamless_nfc;
    public static int fragment_seamless_qr;
    public static int fragment_seamless_scan;
    public static int gridItemLayout;
    public static int list_item_text;
    public static int networkSetupFragment;
    public static int settingsFragment;
    public static int settingsLayout;
    public static int setupLayout;

    static {
        // Each line reads one R.layout constant, so removing or renaming a layout resource makes
        // this block fail to compile. Until the block runs, the named fields hold 0.
        appLauncherLayout = R.layout.app_launcher_layout;
        confirmDialog = R.layout.confirm_dialog;
        confirmDialogLayout = R.layout.confirm_dialog_layout;
        deviceInfoLayout = R.layout.device_info_layout;
        dialog_cloud_user = R.layout.dialog_cloud_user;
        fragment_seamless_cloud = R.layout.fragment_seamless_cloud;
        fragment_seamless_nfc = R.layout.fragment_seamless_nfc;
        fragment_seamless_qr = R.layout.fragment_seamless_qr;
        fragment_seamless_scan = R.layout.fragment_seamless_scan;
        gridItemLayout = R.layout.grid_item_layout;
        list_item_text = R.layout.list_item_text;
        networkSetupFragment = R.layout.network_setup_fragment;
        settingsFragment = R.layout.settings_fragment;
        settingsLayout = R.layout.settings_layout;
        setupLayout = R.layout.setup_layout;
    }
}
