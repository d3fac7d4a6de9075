/*
 * Builds and hands out lists of package names, intent action strings and activity class names for
 * other code to check entries against. Every getter except getAllowedPackages fills its list once,
 * on the first call, and keeps it in a static field. Later calls return that same mutable list.
 * Anything one caller adds or removes is therefore seen by every later caller for the life of the
 * process.
 */
package app.apps;

import android.content.Context;
import android.os.Build;

import com.torlezo.android.modeagent.services.ModeService;

import app.constants.ActionConstants;
import app.syvemex.AfexModeChecker;

import java.util.ArrayList;
import java.util.List;

public abstract class AllowLists {

    /**
     * Each of these starts null and is filled by its getter on first use. None of them is ever
     * rebuilt afterwards.
     */
    private static List allowedActions;
    private static List allowedActivities;
    private static List pendingActions;
    private static List systemPackages;
    private static List launcherPackages;

    /**
     * This value is copied once, when the class is initialised. A later change to
     * AfexModeChecker.deviceOwner does not alter the flag or an action list that has already been
     * built.
     */
    private static final boolean debugEnabled = AfexModeChecker.deviceOwner;

    /**
     * Unlike the other getters, this one builds a new list on every call: this app's own package
     * first, then whatever ModeService.getKioskAppList() returns at that moment. Changes to the
     * kiosk app list show up at once, and callers may modify the result without affecting anyone
     * else.
     */
    public static List getAllowedPackages(Context context) {
        List tempList = new ArrayList<>();

        tempList.add(context.getPackageName());
        tempList.addAll(ModeService.getKioskAppList());

        return tempList;
    }

    /**
     * The debugEnabled check runs only while the list is being built. When debugEnabled is false,
     * the six extra actions come first and the shared entries follow. When it is true, only the
     * shared entries are present.
     */
    public static List getAllowedActions() {
        if (allowedActions == null) {
            allowedActions = new ArrayList<>();
            if (!debugEnabled) {
                allowedActions.add("com.torlezo.android.modiverse.HIDE_LAUNCHER_ICON");
                allowedActions.add("com.torlezo.android.CHECKOSUPDATERESULT");
                allowedActions.add("android.intent.action.APPLICATION_UPDATE");
                allowedActions.add("android.intent.action.KIOSKMODE_UPDATE");
                allowedActions.add("com.torlezo.android.modiverse.CERATE_CONTAINER");
                allowedActions.add("com.torlezo.android.modiverse.CONFIG_EMAIL_IN_PRODUCT");
            }

            allowedActions.add(ActionConstants.ALLOWED_ACTION);
            allowedActions.add("com.torlezo.android.modiverse.GET_USER_DATA");
            allowedActions.add("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
            allowedActions.add("com.torlezo.android.modiverse.GET_APP_KEY");
            allowedActions.add("com.torlezo.android.modiverse.GET_LICENSE_CODE");
            allowedActions.add("com.torlezo.android.modehacker.CLEAR_ALL_DATA");
            allowedActions.add("com.torlezo.android.policyagent.POLICY_CHANGED");
            allowedActions.add("com.torlezo.android.policyagent.APPLYING_PRODUCT_MESSAGE");
            allowedActions.add("com.torlezo.android.modiverse.setconfigurations");
            allowedActions.add("com.torlezo.android.modiverse.SET_SWITCH_CREDENTIAL");
            allowedActions.add("com.torlezo.android.modiverse.SET_PRODUCT_HASH");
            allowedActions.add("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE");
        }

        return allowedActions;
    }

    /**
     * The list starts empty, and nothing in this class adds to it. Its contents come only from
     * callers that modify the returned list.
     */
    public static List getPendingActions() {
        if (pendingActions == null) {
            pendingActions = new ArrayList<>();
        }
        return pendingActions;
    }

    public static List getAllowedActivities() {
        if (allowedActivities == null) {
            allowedActivities = new ArrayList<>();


            allowedActivities.add("com.android.internal.app.ResolverActivity");
            allowedActivities.add("com.android.settings.Settings$SecuritySettingsActivity");
            allowedActivities.add("com.android.settings.wifi.WifiPickerDialog");
            allowedActivities.add("com.sec.esdk.elm.useragreement.ConfirmDialog");
            allowedActivities.add("com.android.settings.bluetooth.RequestPermissionActivity");
            allowedActivities.add("com.android.settings.bluetooth.BluetoothPairingDialog");
        }

        return allowedActivities;
    }

    /**
     * The context is read only on the first call. If that call passes null, the app's own package
     * is left out for good, and contexts passed on later calls are ignored. The extra package is
     * added only on API level 21 (LOLLIPOP) or higher, and that check also runs just once.
     */
    public static List getSystemPackages(Context context) {
        if (systemPackages == null) {
            systemPackages = new ArrayList<>();
            if (context != null)
                systemPackages.add(context.getPackageName());

            systemPackages.add("com.android.phone");
            systemPackages.add("com.android.packageinstaller");
            systemPackages.add("com.google.android.packageinstaller");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                systemPackages.add("com.sec.esdk.elm");
            }

        }

        return systemPackages;
    }

    /**
     * This follows the same caching rule as getSystemPackages. The own package is included only if
     * the first call had a non-null context, and the fixed launcher entry is always added after
     * it.
     */
    public static List getLauncherPackages(Context context) {
        if (launcherPackages == null) {
            launcherPackages = new ArrayList<>();
            if (context != null) launcherPackages.add(context.getPackageName());

            launcherPackages.add("com.torlezo.android.kiosklauncher");
        }

        return launcherPackages;
    }
}
