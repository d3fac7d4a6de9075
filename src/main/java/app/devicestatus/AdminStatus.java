/*
 * Collects admin and mode facts about this device and app into fields that the getters return. A
 * caller builds it with a context, calls refresh to fill the values, then reads them; before
 * refresh the booleans are false and the strings are empty. refresh asks the platform
 * DevicePolicyManager whether a device admin receiver is active. It reads the managed and locked
 * flags from a shared AfexModeChecker, the encryption flag from DeviceInfoProvider, and the app's
 * version through the app general manager.
 */
package app.devicestatus;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver;

import app.syvemex.AfexModeChecker;
import app.devicepolicy2.DeviceInfoProvider;
import appcontext.AppContext;
import app.log.Logger;

public class AdminStatus extends StatusBase {
    private static final String TAG = AdminStatus.class.getSimpleName();
    /**
     * Built once when the class loads, from the package name held by the AppContext singleton, so
     * it names the receiver class inside this application's own package.
     */
    private static final String receiverClassName = AppContext.getInstance().getPackageName() + ".receivers.DeviceAdminFunctionReceiver";
    private boolean adminActive=false;
    private boolean managed = false;
    private boolean locked = false;
    private boolean encrypted = false;
    private String deviceId = "";
    private String appVersionName = "";
    private String appVersionCode = "";

    /**
     * Shared instance obtained in the constructor; refresh reads both the managed and the locked
     * flag from it.
     */
    private AfexModeChecker afexModeChecker;

    public AdminStatus(Context context) {
        super(context);
        afexModeChecker = AfexModeChecker.getInstance(context);
    }

    public void refresh() {
        Logger.debug(TAG, "dump ModiverseStatus ");


        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The first check is against the receiver class that ships with the library.
        adminActive = devicePolicyManager.isAdminActive(new ComponentName(context, DeviceAdminFunctionReceiver.class));
        if (!adminActive) {
            // Fall back to the receiver under this application's own package
            try {
                // If no class by that name can be loaded, the exception is swallowed and
                // adminActive stays false.
                Class receiverClass = Class.forName(receiverClassName);
                DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName mDeviceAdmin = new ComponentName(context, receiverClass);
                adminActive = mDPM.isAdminActive(mDeviceAdmin);
            } catch (ClassNotFoundException cnf) {
            }
        }

        managed = afexModeChecker.isManaged();
        locked = afexModeChecker.isLocked();
        encrypted = DeviceInfoProvider.getInstance(context).isEncrypted();

        // When the manager is missing, or either call below throws, the version name and code keep
        // their earlier values, which start as empty strings.
        if (getAppGeneralManager() != null) {
            try {
                appVersionName = getAppGeneralManager().getAppVersionName(context.getPackageName());
            } catch (AfexException e) {
                Log.d(TAG, "exception getAndroidVersion =" + e);
            }

            try {
                // The numeric version code is stored as text, e.g. 42 becomes "42".
                appVersionCode = String.valueOf(getAppGeneralManager().getAppVersionCode(context.getPackageName()));
            } catch (AfexException e) {
                Log.d(TAG, "exception osName =" + e);
            }
        }

        // deviceId holds the mode reported by AfexModeChecker.
        deviceId = AfexModeChecker.getAfexMode(context);


    }

    public String getDeviceId() {
        return deviceId;
    }


    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public boolean isManaged() {
        return managed;
    }

    public boolean isAdminActive() {
        return adminActive;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
