package resourceids;

import com.torlezo.android.modiverse.R;

/**
 * Layout resource ids of the permission screens and the list rows.
 */
public abstract class LayoutIds {

    /**
     * Not final, so these are not compile-time constants. They are set once when the class first
     * loads, before any field read returns. Assigning one elsewhere changes what every later
     * reader gets.
     */
    public static int backgroundLocationPermission;
    public static int batteryOptimizationPermission;
    public static int checkedItemLayout;
    public static int drawOverOtherPermission;
    public static int launcherSelector;
    public static int manageExternalStoragePermission;
    public static int textItemLayout;
    public static int unknownAppSourcesPermission;
    public static int usageAccessPermission;

    static {
        backgroundLocationPermission = R.layout.background_location_permission;
        batteryOptimizationPermission = R.layout.battery_optimization_permission;
        checkedItemLayout = R.layout.checked_item_layout;
        drawOverOtherPermission = R.layout.draw_over_other_permission;
        launcherSelector = R.layout.launcher_selector;
        manageExternalStoragePermission = R.layout.manage_external_storage_permission;
        textItemLayout = R.layout.text_item_layout;
        unknownAppSourcesPermission = R.layout.unknown_app_sources_permission;
        usageAccessPermission = R.layout.usage_access_permission;
    }
}
