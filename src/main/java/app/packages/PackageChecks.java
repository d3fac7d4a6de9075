/*
 * Answers yes/no questions about packages by asking the platform PackageManager: whether a package
 * carries the system flag, is signed with the same certificate as the "android" package, or is an
 * updated system app. isSystemPackage joins the first two with OR, and isCurrentPackageSystem
 * applies that test to the caller's own package. Each method returns false rather than throwing
 * when the context is null, the name is null or empty, or the package is not found.
 */
package app.packages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public abstract class PackageChecks {

    public static boolean isCurrentPackageSystem(Context context) {
        if (context == null)
            return false;

        return isSystemPackage(context, context.getPackageName());
    }

    public static boolean isSystemPackage(Context context, String packageName) {
        boolean isSystemPackage = false;
        if (context != null) {
            // Short-circuit OR: the signature check runs only when the system flag is absent.
            isSystemPackage = hasSystemFlag(context, packageName) || isPlatformSigned(context, packageName);
        }
        return isSystemPackage;
    }

    public static boolean hasSystemFlag(Context context, String packageName) {
        // Starts true and is cleared when the package is missing or its FLAG_SYSTEM bit is 0, so
        // true survives only for a found package with that bit set.
        boolean result = true;

        if (context == null || TextUtils.isEmpty(packageName))
            return false;

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException packageNotFoundException) {
            packageInfo = null;
        }

        if (packageInfo == null || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            result = false;
        }

        return result;
    }

    public static boolean isPlatformSigned(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName))
            return false;

        // checkSignatures compares the two packages' signing certificates; any result other than
        // SIGNATURE_MATCH, including the one for an unknown package, yields false.
        return (context.getPackageManager().checkSignatures("android", packageName) == PackageManager.SIGNATURE_MATCH);

    }


    public static boolean isUpdatedSystemApp(Context context, String packageName) {
        boolean result = false;

        if (context == null || TextUtils.isEmpty(packageName))
            return result;

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager
                    .getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException packageNotFoundException) {
            packageInfo = null;
        }

        // FLAG_UPDATED_SYSTEM_APP marks a system package that has been replaced by an update; a
        // package that is not found leaves the result false.
        if (packageInfo != null
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            result = true;
        }

        return result;
    }

}
