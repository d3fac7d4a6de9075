package app.devicepolicy;

import admin.AdminHelper;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

/** Class for managing device owner app */
public class DeviceOwnerManager {
    /**
     * Log tag for this class.
     */
    private static final String TAG = "c";
    private static DeviceOwnerManager instance = null;
    private final DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    private Context context;
    private UserManager userManager;

    private DeviceOwnerManager(Context context) {
        this.context = context;
        devicePolicyManager =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = AdminHelper.getCallerDeviceAdmin(this.context);
        // userManager stays null below API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userManager = (UserManager) this.context.getSystemService(Context.USER_SERVICE);
        }
    }

    /**
     * @param context set Context
     * @return instance
     */
    public static DeviceOwnerManager getInstance(Context context) {
        // Not synchronized. The first caller's context is kept for the life of the process, and
        // later calls ignore their argument.
        if (instance == null) {
            instance = new DeviceOwnerManager(context);
        }
        return instance;
    }

    /**
     * @param name define user name
     * @param accountName define user account name
     * @param who set device admin
     * @param adminExtras set extras
     * @return create and initialize user
     */
    public UserHandle createUser(
            String name, String accountName, ComponentName who, Bundle adminExtras) {
        UserHandle retVal = null;
        // Returns null when this app is not device owner or when the call throws
        // NullPointerException.
        if (isCurrentAppDeviceOwner()) {
            try {
                // Hidden API of the releases before N (DeviceOwnerHelper calls this only there).
                retVal = (UserHandle) DevicePolicyManager.class.getMethod("createAndInitializeUser",
                        ComponentName.class, String.class, String.class, ComponentName.class, Bundle.class)
                        .invoke(devicePolicyManager, adminComponent, name, accountName, who, adminExtras);
            } catch (NullPointerException | ReflectiveOperationException exception) {
            }
        }
        return retVal;
    }

    /**
     * @return status
     */
    public boolean isCurrentAppDeviceOwner() {
        return isDeviceOwner(context.getPackageName());
    }

    /**
     * @param packageName define package name
     * @return status
     */
    public boolean isDeviceOwner(String packageName) {
        boolean retVal = false;

        // Below Lollipop this always reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The log line checks this app's own package, whatever packageName is.
            Log.d(TAG, "isDeviceOwner: " + devicePolicyManager.isDeviceOwnerApp(context.getPackageName()));
            retVal = devicePolicyManager.isDeviceOwnerApp(packageName);
        }
        return retVal;
    }

}
