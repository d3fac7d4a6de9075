package kiosk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.kiosk2.KioskUtils;
import appcontext.AppContext;

/**
 * The account that activation (or seamless setup) gives the device, kept in the preferences file
 * "account_store", and the kiosk settings that follow from it: the "Applications" drawer entry,
 * the kiosk browser page and the runtime permissions the device owner grants to this app.
 */
public abstract class AccountStore {

    private static final String PREFS = "account_store";

    /**
     * The cached account flag; it is null until the first read from the preferences. Every write
     * updates both the file and this field.
     */
    private static Boolean active;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveAccount(String mail, String firstName, String lastName) {
        // commit() writes synchronously, so the account is on disk when this returns. The active
        // flag is left unchanged.
        prefs(AppContext.getContext()).edit().putString("mail", mail).putString("firstName", firstName)
                .putString("lastName", lastName).commit();
    }

    /** Activation finished: the saved account becomes the device's account, and the agents hear of it. */
    public static void onActivated(Context context, Context modeService) {
        // The flag is committed before the cache is set and the broadcast is sent, so the
        // preferences already hold true when receivers run.
        prefs(context).edit().putBoolean("active", true).commit();
        active = true;
        context.sendBroadcast(new Intent("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE"));
    }

    /** Seamless setup finished: as after activation. */
    public static void applyAccount(Context context, Context modeService) {
        onActivated(context, modeService);
    }

    public static void removeAccount(Context context, Context modeService) {
        // clear() drops the account fields and the active flag together.
        prefs(context).edit().clear().commit();
        active = false;
    }

    public static boolean isActive() {
        if (active == null) {
            // The first call reads the flag from the preferences. Later calls use the cached value
            // until update or refresh runs.
            update(null);
        }
        return active;
    }

    /** The "Applications" drawer entry is shown while an account is active. */
    public static boolean isEnabled(Context context, String feature) {
        // The feature is not consulted: every feature follows the account state.
        return isActive();
    }

    /** Reads the account state again from the preferences. */
    public static void update(Object unused) {
        active = prefs(AppContext.getContext()).getBoolean("active", false);
    }

    /** The device's users changed: the account state is read again. */
    public static void refresh(SQLiteDatabase database) {
        update(null);
    }

    /** The dangerous permissions that this app's manifest requests. */
    public static List getRequiredPermissions(Context context) {
        List<String> permissions = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests no permissions.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo pi = pm.getPermissionInfo(permission, 0);
                        // Only the base protection level is compared, so flag bits ORed into
                        // protectionLevel do not hide a dangerous permission.
                        if ((pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            permissions.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // a permission that the platform does not define
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // own package: always present
        }
        return permissions;
    }

    /** The kiosk app of the policy when it is a web page (or a file) shown in the kiosk browser. */
    public static String getKioskBrowserUrl(Context context) {
        return KioskUtils.getKioskModeApp(context);
    }

    public static boolean isBrowserUrlAllowed(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
                || url.startsWith("{external}");
    }
}
