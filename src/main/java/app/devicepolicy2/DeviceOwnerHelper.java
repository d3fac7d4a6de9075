/*
 * Performs device-owner and profile-owner operations through DevicePolicyManager: creating,
 * removing and switching secondary users, enabling system apps, and setting lock-task packages. A
 * single shared instance holds the context, the policy manager, the admin component supplied by
 * AdminHelper, and a UserManager that stays null before Jelly Bean MR1. Most actions first check
 * isDeviceOwner or isDeviceOrProfileOwner and return false or do nothing when the check fails.
 * Users are referred to by UserManager serial numbers. createUserSerial hands one out, and
 * removeUserBySerial and switchUserBySerial turn a serial back into a UserHandle before acting.
 */
package app.devicepolicy2;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import admin.AdminHelper;
import app.devicepolicy.DeviceOwnerManager;
import app.util.BundleConverter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class DeviceOwnerHelper {

    private static final String LOG_TAG = "k";

    private static DeviceOwnerHelper instance;

    private Context context;

    private final DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    private UserManager userManager;

    private DeviceOwnerHelper(Context context) {

        this.context = context;

        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        this.adminComponent = AdminHelper.getCallerDeviceAdmin(this.context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userManager = (UserManager) this.context.getSystemService(Context.USER_SERVICE);
        }
    }

    /**
     * Only the first call builds the instance; the context passed on any later call is ignored.
     */
    public static DeviceOwnerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceOwnerHelper(context);
        }

        return instance;
    }

    /**
     * Scans every installed package, including ones flagged as uninstalled, and returns the first
     * that the policy manager reports as device owner. Returns null when none matches or no
     * PackageManager is available.
     */
    public String getDeviceOwnerPackage() {

        PackageManager pm = context.getPackageManager();
        if (pm != null) {

            String ret = null;
            List<ApplicationInfo> afexapps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            if (afexapps != null) {
                for (int i = 0; i < afexapps.size(); i++) {
                    if (isDeviceOwnerPackage(afexapps.get(i).packageName)) {
                        ret = afexapps.get(i).packageName;
                        break;
                    }
                }
            }

            return ret;
        }

        return null;
    }

    /**
     * Creates and manages a new user when this app is device owner,
     * returns null otherwise or if creation fails
     */
    private UserHandle createManagedUser(String name, ComponentName adminComponent, PersistableBundle adminExtras) {
        // The field adminComponent is the calling admin, while the parameter of the same name
        // becomes the admin of the new user. SKIP_SETUP_WIZARD starts the user without the setup
        // flow, and a NullPointerException yields null.
        UserHandle ret = null;
        if (isDeviceOwner()) {
            try {
                ret = devicePolicyManager.createAndManageUser(this.adminComponent,
                        name,
                        adminComponent,
                        adminExtras,
                        DevicePolicyManager.SKIP_SETUP_WIZARD);
            }
            catch (NullPointerException ex) {
            }
        }

        return ret;
    }

    /**
     * Returns the new user's serial, or -1 when no user was created. On Nougat and later the
     * extras are converted to a PersistableBundle and accountName is not used; earlier releases
     * pass all four arguments to DeviceOwnerManager.
     */
    public long createUserSerial(String name,
                                 String accountName,
                                 ComponentName adminComponent,
                                 Bundle adminExtras
    ) {

        UserHandle userHandle = null;
        long serial = -1;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                userHandle = createManagedUser(name,
                        adminComponent,
                        BundleConverter.toPersistableBundle(adminExtras));
            }
            else {
                userHandle = DeviceOwnerManager
                        .getInstance(context)
                        .createUser(name,
                                accountName,
                                adminComponent,
                                adminExtras);
            }
        }
        catch (NullPointerException ex) {
        }

        if (userHandle != null) {
            serial = userManager.getSerialNumberForUser(userHandle);
        }

        return serial;
    }

    /**
     * Looks up UserHandle.getCallingUserHandle by reflection and invokes it with a null target
     * because the method is static. Any reflection failure, or a release before Jelly Bean MR1,
     * gives null.
     */
    public UserHandle getCallingUser() {
        UserHandle handle = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method m = UserHandle.class.getMethod("getCallingUserHandle");

                if (m != null) {
                    handle = (UserHandle) m.invoke(null);
                }
            }
            catch (NoSuchMethodException |
                    IllegalAccessException |
                    IllegalArgumentException |
                    InvocationTargetException ex) {
            }
        }

        return handle;
    }

    /**
     * Returns 0 when no calling user handle is available, unlike the -1 that createUserSerial uses
     * for failure.
     */
    public long getCallingUserSerial() {

        long serial = 0;
        UserHandle handle = getCallingUser();

        if (handle == null)
            return serial;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            serial = userManager.getSerialNumberForUser(handle);
        }

        return serial;
    }

    /**
     * Checks fully qualified device owner package name
     */
    public boolean isDeviceOwnerPackage(String PACKAGE_CANON_NAME) {
        // The log line reports this app's own status, while the returned value is for the package
        // passed in. Before Lollipop the answer is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(LOG_TAG, "isDeviceOwner: " + devicePolicyManager.isDeviceOwnerApp(context.getPackageName()));
            return devicePolicyManager.isDeviceOwnerApp(PACKAGE_CANON_NAME);
        }
        else {
            return false;
        }
    }

    public boolean isDeviceOwner() {
        return isDeviceOwnerPackage(context.getPackageName());
    }

    public boolean isProfileOwner() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(LOG_TAG, "isProfileOwner: " + devicePolicyManager.isProfileOwnerApp(context.getPackageName()));
            return devicePolicyManager.isProfileOwnerApp(context.getPackageName());
        }
        else {
            return false;
        }
    }

    public boolean isDeviceOrProfileOwner() {
        return isDeviceOwner() || isProfileOwner();
    }

    /**
     * True only when the caller is device or profile owner and either the package's flags include
     * FLAG_INSTALLED or no PackageManager is available. An unknown package name gives false.
     */
    private boolean isPackageHidden(String packageName) {
        boolean ret = false;

        if (isDeviceOrProfileOwner()) {

            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    int flag = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).flags;
                    ret = (flag & ApplicationInfo.FLAG_INSTALLED) != 0;
                }
                catch (PackageManager.NameNotFoundException ex) {
                }
            }
            else {
                ret = true;
            }
        }

        return ret;
    }

    private void enableSystemApp(String packageName) {
        if (isDeviceOrProfileOwner()) {
            devicePolicyManager.enableSystemApp(adminComponent, packageName);
        }
    }

    /**
     * Calls enableSystemApp for each installed package for which isPackageHidden returns false. An
     * IllegalArgumentException for one package is dropped so the loop goes on to the next.
     */
    public void enableAllSystemApps() {
        if (isDeviceOrProfileOwner()) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<ApplicationInfo> afexapps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

                if (afexapps != null) {
                    for (int i = 0; i < afexapps.size(); i++) {
                        if (!isPackageHidden(afexapps.get(i).packageName)) {
                            try {
                                enableSystemApp(afexapps.get(i).packageName);
                            }
                            catch (IllegalArgumentException ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean removeUserBySerial(long serial) {
        // A negative serial, such as the -1 that createUserSerial returns on failure, is rejected
        // before any lookup, and an unknown serial gives false.
        if (isDeviceOwner() && serial >= 0) {
            UserHandle user = userManager.getUserForSerialNumber(serial);

            if (user != null) {
                return removeUser(user);
            }
        }

        return false;
    }

    public boolean removeUser(UserHandle user) {
        if (isDeviceOwner()) {
            return devicePolicyManager.removeUser(this.adminComponent, user);
        }
        else return false;
    }

    /**
     * Applies the same device-owner and serial checks as removeUserBySerial before passing the
     * handle to switchUser.
     */
    public boolean switchUserBySerial(long serial) {
        if (isDeviceOwner() && serial >= 0) {
            UserHandle user = userManager.getUserForSerialNumber(serial);
            if (user != null) {
                return switchUser(user);
            }
        }

        return false;
    }

    public boolean switchUser(UserHandle user) {
        if (isDeviceOwner()) {
            return devicePolicyManager.switchUser(adminComponent, user);
        }
        else return false;
    }

    /**
     * The list must hold only Strings for the toArray copy into String[] to succeed. Any
     * exception, from the copy, a null list or the policy call, is dropped silently.
     */
    public void setLockTaskPackages(List packages) {
        if (isDeviceOwner()) {
            try {
                devicePolicyManager.setLockTaskPackages(this.adminComponent,
                        (String[]) packages.toArray(new String[packages.size()]));
            }
            catch (Exception e) {
            }
        }
    }
}
