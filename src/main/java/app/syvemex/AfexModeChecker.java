package app.syvemex;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.afexadmin.AfexAdminManager;
import com.torlezo.android.managers.afexadmin.IAfexAdminManager;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;

/**
 * Static helpers that ask the AFEX device status manager which mode the device runs in and whether
 * the Android Device Policy app is device owner; an instance answers the same questions, and
 * whether this app manages the device, for one context.
 */
public class AfexModeChecker {

    private static AfexModeChecker instance;

    private final Context context;

    private AfexModeChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AfexModeChecker getInstance(Context context) {
        if (instance == null) {
            instance = new AfexModeChecker(context);
        }
        return instance;
    }

    public boolean isAfexMode() {
        return AfexChecks.isAfexMode(context);
    }

    /** This app is the device owner, so owner-only settings can be applied. */
    public boolean isEnabled() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isDeviceOwnerApp(context.getPackageName());
    }

    /** This app is the device owner or the profile owner. */
    public boolean isManaged() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && (dpm.isDeviceOwnerApp(context.getPackageName())
                || dpm.isProfileOwnerApp(context.getPackageName()));
    }

    /** The device shows its lock screen; false when the admin manager cannot tell. */
    public boolean isLocked() {
        try {
            IAfexAdminManager manager = AfexAdminManager.getInterface(context);
            return manager != null && manager.isLocked();
        } catch (AfexException e) {
            return false;
        }
    }

    /**
     * Returns the AFEX manager mode reported by the device status manager.
     * Returns "afex" when the AFEX SDK is older than 3.4, and "unknown" when
     * the context or the manager is missing or the query fails.
     */
    public static String getAfexMode(Context context){
        String amdmAfexMode = "unknown";

        // Only AfexException is caught; it leaves the result at "unknown".
        try{
            if(context != null){
                IDeviceStatusManager dsm = DeviceStatusManager.getInterface(context);
                if(dsm != null){
                    // SDKs below 3.4 are reported as "afex" without querying the mode, so
                    // getAfexManagerMode is called only on 3.4 or later.
                    if (!AfexVersionChecker.isAfexSdkAtLeast(context,3,4)) {
                        return "afex";
                    }else{
                        amdmAfexMode = dsm.getAfexManagerMode();
                    }
                }

            }
        } catch (AfexException e) {
            // the mode stays "unknown"
        }
        // Also "unknown" when the context is null or getInterface returns null.
        return amdmAfexMode;
    }


    /**
     * Set to true by isDeviceOwnerApp2 on a positive check; a negative check never writes it, so
     * once true it stays true.
     */
    public static boolean deviceOwner;

    /**
     * Checks whether the Android Device Policy app is the device owner and
     * records a positive result in deviceOwner.
     */
    public static boolean isDeviceOwnerApp2(Context context) {
        // isDeviceOwnerApp needs API 21 (Lollipop); on older releases the method always returns
        // false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String dpmPackageName = "com.google.android.apps.work.clouddpc";
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // This local shadows the static field of the same name.
            boolean deviceOwner = dpm.isDeviceOwnerApp(dpmPackageName);

            if(deviceOwner)
            {
                // Writes the static field, not the local, and only when the result is true.
                AfexModeChecker.deviceOwner = deviceOwner;
                return true;
            }
        }
        return false;
    }
}
