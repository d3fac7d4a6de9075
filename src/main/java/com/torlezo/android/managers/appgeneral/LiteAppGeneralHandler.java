/*
 * Looks up facts about installed apps by package name through the platform package manager, and
 * launches them. One shared instance serves all callers, and every method reads the context held
 * in a static field, so getInstance must first be called with a non-null context. Each method
 * checks the name with AdminHelper first, then returns null, 0 or false for a rejected or unknown
 * package.
 */
package com.torlezo.android.managers.appgeneral;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import admin.AdminHelper;
import app.log.Logger;

import java.util.List;

class LiteAppGeneralHandler {

    private static final String TAG = "LiteAppGeneralHandler";
    /**
     * Only the first non-null context passed to getInstance is kept; later ones are ignored.
     */
    private static Context sContext = null;

    /**
     * The nested holder class is initialized on first access, so the instance is created once,
     * lazily, under the language's class-initialization guarantees.
     */
    private static final class InstanceHolder {
        private static final LiteAppGeneralHandler INSTANCE = new LiteAppGeneralHandler();
    }

    private LiteAppGeneralHandler() {
    }

    public static LiteAppGeneralHandler getInstance(Context context) {
        if (sContext == null)
            sContext = context;
        return InstanceHolder.INSTANCE;
    }

    public String getAppName(final String packageName) {
        if (!AdminHelper.isValidPackageName(packageName))
            return null;
        try {
            PackageManager pm = sContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(ai).toString();
        } catch (final PackageManager.NameNotFoundException e) {
            // A name that passes validation but is not installed ends here and yields null.
            Logger.error(TAG, "getAppName() Exception=" + e.toString(), e);
            return null;
        }
    }

    public int getAppUid(final String packageName) {
        if (!AdminHelper.isValidPackageName(packageName))
            return 0;

        // Scans every installed application instead of querying one package, so the cost grows
        // with the number of installed apps.
        final List<ApplicationInfo> applicationInfos = sContext
                .getPackageManager().getInstalledApplications(
                        PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : applicationInfos) {
            if (packageName.equals(applicationInfo.packageName)) {
                return applicationInfo.uid;
            }
        }
        // Reached when no installed package matches, so 0 means both "invalid" and "not found".
        return 0;
    }

    public int getAppVersionCode(final String packageName) {
        if (!AdminHelper.isValidPackageName(packageName))
            return 0;

        try {
            PackageManager pm = sContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getAppVersionCode() Exception=" + e.toString(), e);
            return 0;
        }
    }

    public String getAppVersionName(final String packageName) {
        if (!AdminHelper.isValidPackageName(packageName))
            return null;

        try {
            PackageManager pm = sContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getAppVersionName() Exception=" + e.toString(), e);
            return null;
        }
    }

    public boolean isAppRunning(final String packageName) {
        // Skips the local name check and leaves validation to AdminHelper.
        return AdminHelper.isPackageRunning(sContext, packageName);
    }

    public boolean startApp(String packageName) {
        if (!AdminHelper.isValidPackageName(packageName))
            return false;

        final PackageManager pm = sContext.getPackageManager();
        // Null when the package is not installed or has no launchable activity, which makes the
        // method return false.
        final Intent i = pm.getLaunchIntentForPackage(packageName);

        if (i != null) {
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            sContext.startActivity(i);
        } else
            return false;

        return true;
    }
}
