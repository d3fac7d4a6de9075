/*
 * Checks whether a package is installed or available, and how its installed version compares with
 * a given one. It tries the AppInstallManager and AppGeneralManager interfaces first and falls
 * back to the platform PackageManager when they throw AfexException. When AfexModeChecker reports
 * its mode and the package is not seen as installed, isAvailable and compareVersionUnhiding ask
 * DevicePolicyManager whether the active admin has hidden the package, unhide it, repeat the check
 * and hide it again. Version results use one code scheme: -2 unknown, -1 newer, 1 older, 0 equal.
 */
package app.packages;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.afexadmin.AfexAdminManager;
import com.torlezo.android.managers.afexadmin.IAfexAdminManager;
import com.torlezo.android.managers.appgeneral.AppGeneralManager;
import com.torlezo.android.managers.appgeneral.IAppGeneralManager;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;

import java.util.List;

import app.syvemex.AfexModeChecker;

public abstract class PackageInstallHelper {

    private static final String logTag = "c";

    /**
     * Reads the package name from an archive file without installing it; returns null for a null
     * context, an empty path, a missing PackageManager or an archive that cannot be parsed.
     */
    public static String getArchivePackageName(Context context, String apkPath) {

        if (context == null || TextUtils.isEmpty(apkPath))
            return null;

        String apkPackageName = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            PackageInfo packageInfo = packageManager
                    .getPackageArchiveInfo(apkPath, 0);
            if (packageInfo != null && packageInfo.packageName != null)
                apkPackageName = packageInfo.packageName;
        }

        return apkPackageName;
    }

    public static boolean isInstalled(Context context, String packageName) {
        boolean isInstalled = false;

        // A null context or an empty name reports not installed without touching either manager.
        if (context == null || TextUtils.isEmpty(packageName))
            return isInstalled;

        // Try the AFEX manager first
        try {
            IAppInstallManager appinstallManager = AppInstallManager.getInterface(context);
            try {
                isInstalled = appinstallManager.isInstalled(packageName);
            } catch (AfexException e) {
                // Unwanted appinstall exception, try android pm
                List<ApplicationInfo> applicationInfo = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                for (ApplicationInfo info : applicationInfo) {
                    if (packageName.equals(info.packageName)) {
                        isInstalled = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // AFEX manager unavailable, report what was found so far
        }

        // Any other exception, from getInterface or from the fallback scan, lands in the outer
        // catch and keeps whatever value was already set, so a failure reads as not installed
        // unless a match was found first.
        return isInstalled;
    }

    public static boolean isAvailable(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName))
            return false;

        boolean isAvailable = false;
        boolean isInstalled = isInstalled(context, packageName);

        // An installed package counts as available at once; otherwise the package may still be
        // present but hidden, which the branch below checks.
        if (isInstalled) {
            isAvailable = true;
        } else if (AfexModeChecker.getInstance(context).isAfexMode()) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            IAfexAdminManager adminManager = AfexAdminManager
                    .getInterface(context);
            ComponentName adminComponent = null;
            // A failed admin lookup is treated as no admin, which skips the unhide step and leaves
            // the result false.
            try {
                adminComponent = adminManager
                        .getActiveAdmin();
            } catch (AfexException e) {
                adminComponent = null;
            }

            // Temporarily unhide the package to check it, then hide it again
            if (adminComponent != null
                    && devicePolicyManager.isApplicationHidden(
                    adminComponent, packageName)) {
                // The package is checked and then hidden again only when unhiding succeeds; if
                // unhiding fails, the package stays hidden and the result stays false.
                if (devicePolicyManager.setApplicationHidden(adminComponent,
                        packageName, false)) {
                    isAvailable = isInstalled(context, packageName);
                    devicePolicyManager.setApplicationHidden(adminComponent,
                            packageName, true);
                }
            }
        }

        return isAvailable;
    }

    /**
     * Returns -1 when newVersion is greater than the installed version code, 1 when it is smaller
     * and 0 when they are equal. It returns -2 for a null or empty input, a negative version, or
     * when no installed version is found. For example, newVersion 12 against installed 10 gives
     * -1.
     */
    public static int compareVersion(Context context, String packageName, Integer newVersion) {

        if (context == null || TextUtils.isEmpty(packageName) || newVersion == null || newVersion < 0)
            return -2;

        int versionResult = -2;
        IAppGeneralManager appGeneralManager = AppGeneralManager.getInterface(context);

        try {
            // Try AFEX manager versionCode first
            int installedVersion = appGeneralManager.getAppVersionCode(packageName);
            // The first test yields -1 when newVersion is larger; otherwise the second yields 1
            // when it is smaller, else 0.
            versionResult = newVersion.compareTo(installedVersion) > 0 ? -1 : newVersion.compareTo(installedVersion) < 0 ? 1 : 0;
        } catch (AfexException e) {

            // Get afex failed, try Android PM next
            PackageManager packageManager = context.getPackageManager();
            // Only AfexException leads here, and other exceptions propagate to the caller. The
            // package is found among installed applications and its versionCode is read through
            // getPackageInfo; if the package is absent, the result stays -2.
            List<ApplicationInfo> applicationInfo = packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo info : applicationInfo) {
                if (info != null && packageName.equals(info.packageName)) {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

                        if (packageInfo != null) {
                            int giverVersion = packageInfo.versionCode;
                            versionResult = newVersion.compareTo(giverVersion) > 0 ? -1 : newVersion.compareTo(giverVersion) < 0 ? 1 : 0;
                        }
                    } catch (PackageManager.NameNotFoundException e1) {
                        Log.d(logTag, "ActivityNotFoundException in startApp: " + e1);
                    }
                }
            }
        }

        return versionResult;
    }

    public static int compareVersionUnhiding(Context context, String packageName, Integer newVersion) {
        // newVersion is not validated here; compareVersion does that and still returns -2 for a
        // null or negative value.
        if (context == null || TextUtils.isEmpty(packageName))
            return -2;

        int versionResult = -2;
        boolean isInstalled = isInstalled(context, packageName);

        // Installed packages are compared directly; otherwise, in the mode AfexModeChecker
        // reports, a package hidden by the active admin is unhidden for the comparison and hidden
        // again, as in isAvailable.
        if (isInstalled) {
            versionResult = compareVersion(context, packageName, newVersion);
        } else if (AfexModeChecker.getInstance(context).isAfexMode()) {

            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            IAfexAdminManager adminManager = AfexAdminManager
                    .getInterface(context);
            ComponentName adminComponent = null;
            try {
                adminComponent = adminManager
                        .getActiveAdmin();
            } catch (AfexException e) {
                adminComponent = null;
            }

            if (adminComponent != null
                    && devicePolicyManager.isApplicationHidden(
                    adminComponent, packageName)) {
                if (devicePolicyManager.setApplicationHidden(adminComponent,
                        packageName, false)) {
                    versionResult = compareVersion(context, packageName, newVersion);
                    devicePolicyManager.setApplicationHidden(adminComponent,
                            packageName, true);
                }
            }
        }

        return versionResult;
    }
}
