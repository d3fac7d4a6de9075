/*
 * Starts app installs and uninstalls by opening the system installer and uninstaller screens, and
 * lets a device owner block or allow installing and uninstalling apps. Callers get the one shared
 * instance from getInstance, which stores the first non-null Context in a static field that every
 * method relies on. install and uninstall check a shared in-flight list and then queue an
 * AsyncTask. The task adds its key to that list, sends the system intent, sleeps ten seconds and
 * removes the key, so a repeat request for the same key is refused while it runs. The result codes
 * only report whether a request was queued, not whether the user finished it.
 */
package com.torlezo.android.managers.appinstall;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.os.UserManager;
import android.util.DisplayMetrics;

import androidx.core.content.FileProvider;

import admin.AdminHelper;
import app.log.Logger;
import app.packageparser.ApkParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LiteAppInstallHandler {

    private final static String TAG = LiteAppInstallHandler.class.getSimpleName();
    /**
     * Stays null until getInstance is given a context, and nearly every method dereferences it, so
     * getInstance must be called with a real Context first.
     */
    private static Context sContext = null;
    /**
     * Holds keys of queued or running tasks: APK paths for installs and package names for
     * uninstalls. Every access synchronizes on the list itself because callers may check it from
     * any thread.
     */
    private static final List<String> mThreadList = new ArrayList<String>();

    /**
     * Holder idiom: the instance is created on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final LiteAppInstallHandler INSTANCE = new LiteAppInstallHandler();
    }

    private class InstallApp extends AsyncTask<Void, Void, Void> {

        private final Context mContext;
        private final String mPackageName;
        private final String mApkPath;

        /**
         * Ten seconds (10000 ms) that the worker waits after sending the intent, so the key stays
         * in the in-flight list for that window.
         */
        private final int mSleepTime = 10000;

        public InstallApp(Context context, String packageName,
                          String apkPath) {
            mContext = context;
            mPackageName = packageName;
            mApkPath = apkPath;
        }

        @Override
        protected void onPreExecute() {
            addThreadList(mApkPath);
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            File apkFile = new File(mApkPath);
            // The installer opens only when the package is absent or the archive is newer, and the
            // file still exists. With versionCode 5 installed, an APK with 6 opens the installer
            // and one with 5 is skipped, and then the task just clears its key.
            if ((!isInstalled(mPackageName) || isAppUpdate(mPackageName, mApkPath))
                    && apkFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // setFlags replaces any flags before addFlags adds NEW_TASK, which startActivity
                // needs when the context is not an Activity. The read grant lets the installer
                // open a content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From Android N on, passing a file URI to another app throws, so a FileProvider
                // content URI is used. The authority must match a provider declared in the
                // manifest.
                Uri data = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(apkFile) : FileProvider.getUriForFile(mContext, "com.torlezo.android.afexmanager.provider", apkFile);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                mContext.startActivity(intent);
                // execute() runs tasks one at a time on the default serial executor, so each
                // queued install or uninstall also waits behind this sleep.
                SystemClock.sleep(mSleepTime);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // Only after this does a new request for the same APK path pass the in-flight check.
            removeThreadList(mApkPath);
        }

    }

    private class UninstallApp extends AsyncTask<Void, Void, Void> {

        private final Context mContext;
        private final String mPackageName;
        private final int mSleepTime = 10000;

        public UninstallApp(Context context, String packageName) {
            mContext = context;
            mPackageName = packageName;
        }

        @Override
        protected void onPreExecute() {
            addThreadList(mPackageName);
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            // Checked again because the package may have been removed between the request and the
            // run.
            if (isInstalled(mPackageName)) {
                // Sends ACTION_UNINSTALL_PACKAGE with a package: URI, which opens the system's
                // confirmation screen.
                Uri packageURI = Uri.parse("package:" + mPackageName);
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
                        packageURI);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                SystemClock.sleep(mSleepTime);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            removeThreadList(mPackageName);
        }

    }

    /**
     * Returns ALREADY_EXISTS while the same path is in flight and INTERNAL_ERROR when the archive
     * can't be parsed. SUCCEEDED means only that the task was queued.
     */
    public int install(String apkPath) {
        if (containsThreadList(apkPath)) {
            return IAppInstallManager.INSTALL_FAILED_ALREADY_EXISTS;
        }

        // The package name parsed from the archive is what the task uses for its installed and
        // version checks.
        ApplicationInfo apkInfo = getApplicationInfo(new File(apkPath));
        if (apkInfo == null) {
            return IAppInstallManager.INSTALL_FAILED_INTERNAL_ERROR;
        }

        new InstallApp(sContext, apkInfo.packageName, apkPath).execute();

        return IAppInstallManager.INSTALL_SUCCEEDED;
    }

    /**
     * Both a pending uninstall and a missing package return the same DELETE_FAILED_INTERNAL_ERROR,
     * so callers can't tell these cases apart.
     */
    public int uninstall(String packageName) {
        if (containsThreadList(packageName)) {
            return IAppInstallManager.DELETE_FAILED_INTERNAL_ERROR;
        }

        if (!isInstalled(packageName)) {
            return IAppInstallManager.DELETE_FAILED_INTERNAL_ERROR;
        }

        new UninstallApp(sContext, packageName).execute();

        return IAppInstallManager.DELETE_SUCCEEDED;
    }

    /**
     * Gives one result per path, in input order. A null list gives an empty result.
     */
    public List<Integer> install(List<String> apkPath) {
        List<Integer> resultList = new ArrayList<Integer>();
        if (apkPath != null) {
            for (String apkInfo : apkPath) {
                resultList.add(install(apkInfo));
            }
        }
        return resultList;
    }

    /**
     * Gives one result per package name, in input order. A null list gives an empty result.
     */
    public List<Integer> uninstall(List<String> packageName) {
        List<Integer> resultList = new ArrayList<Integer>();
        if (packageName != null) {
            for (String packageInfo : packageName) {
                resultList.add(uninstall(packageInfo));
            }
        }
        return resultList;
    }

    private LiteAppInstallHandler() {
    }

    private boolean addThreadList(String apkPath) {
        synchronized (mThreadList) {
            return mThreadList.add(apkPath);
        }
    }

    private boolean containsThreadList(String apkPath) {
        synchronized (mThreadList) {
            return mThreadList.contains(apkPath);
        }
    }

    /**
     * Parses with ApkParser on KitKat and older and with PackageParser after that. On a parse
     * failure it logs the error and returns null.
     */
    public static ApplicationInfo getApplicationInfo(File apkFile) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return ApkParser.getInstance(sContext).parseApplicationInfo(
                    apkFile);
        } else {
            String srcPath = apkFile.getAbsolutePath();
            PackageParser packageParser = new PackageParser();
            File srcFile = new File(srcPath);
            final DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            PackageParser.Package pkg = null;
            try {
                pkg = packageParser.parsePackage(srcFile, 0);
            } catch (PackageParser.PackageParserException e) {
                Logger.error(TAG,
                        "getApplicationInfo() Exception=" + e.toString());
            }
            if (pkg == null) {
                return null;
            } else {
                return pkg.applicationInfo;
            }
        }
    }

    private DevicePolicyManager getDpm() {
        return (DevicePolicyManager) sContext
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * Only the first non-null context is kept. Contexts passed in later calls are ignored.
     */
    public static LiteAppInstallHandler getInstance(Context context) {
        if (sContext == null) {
            sContext = context;
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the whole parsed package, or null when parsing fails, using the same version split
     * as getApplicationInfo.
     */
    public static PackageParser.Package getPackageInfo(File apkFile) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return ApkParser.getInstance(sContext).parsePackage(apkFile);
        } else {
            PackageParser packageParser = new PackageParser();
            final DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            try {
                return packageParser.parsePackage(apkFile, 0);
            } catch (PackageParser.PackageParserException e) {
                Logger.error(TAG,
                        "getPackageInfo() Exception=" + e.toString());
            }
            return null;
        }
    }

    /**
     * Removes only the first matching entry.
     */
    private boolean removeThreadList(String apkPath) {
        synchronized (mThreadList) {
            return mThreadList.remove(apkPath);
        }
    }

    /**
     * Package names of every installed application, in PackageManager's order.
     */
    public List<String> getInstalledList() {
        List<String> packages = new ArrayList<String>();
        for (ApplicationInfo pkgInfo : sContext.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA)) {
            packages.add(pkgInfo.packageName);
        }

        return packages;
    }

    /**
     * True only when the package is installed, the archive can be read, and its versionCode is
     * strictly greater. For example, installed 7 with archive 7 gives false. A missing package is
     * logged and gives false.
     */
    public boolean isAppUpdate(String packetName, String apkPath) {
        if (packetName == null || apkPath == null) {
            return false;
        }

        PackageManager pm = sContext.getPackageManager();

        PackageInfo installedPkgInfo;
        try {
            installedPkgInfo = pm.getPackageInfo(packetName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG,
                    "getAppVersionCode() Exception=" + e.toString(), e);
            return false;
        }

        if (installedPkgInfo == null) {
            return false;
        }

        PackageInfo inestallationPkgInfo = pm.getPackageArchiveInfo(
                apkPath, 0);

        if (inestallationPkgInfo != null
                && inestallationPkgInfo.versionCode > installedPkgInfo.versionCode) {
            return true;
        }

        return false;
    }

    /**
     * The name must first pass AdminHelper's check. A NameNotFoundException from the lookup is
     * logged and treated as not installed.
     */
    public boolean isInstalled(String packageName) {
        if (!AdminHelper.isValidPackageName(packageName)) {
            return false;
        }

        try {
            sContext.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "isInstalled() Exception=" + e.toString());
        }
        return false;
    }

    /**
     * Works only for the owner app with a resolvable admin component. It adds or clears
     * DISALLOW_INSTALL_APPS and returns true once the call is made.
     */
    public boolean setInstallBlocked(boolean block) {
        if (!AdminHelper.isOwnerApp(sContext)) {
            return false;
        }

        ComponentName cn = AdminHelper.getCallerDeviceAdmin(sContext);
        if (cn == null) {
            return false;
        }

        DevicePolicyManager dpm = (DevicePolicyManager) sContext
                .getSystemService(Context.DEVICE_POLICY_SERVICE);

        if (block) {
            dpm.addUserRestriction(cn, UserManager.DISALLOW_INSTALL_APPS);
        } else {
            dpm.clearUserRestriction(cn, UserManager.DISALLOW_INSTALL_APPS);
        }
        return true;
    }

    /**
     * Same steps as setInstallBlocked, but for DISALLOW_UNINSTALL_APPS, and it gets the manager
     * through getDpm.
     */
    public boolean setUninstallBlocked(boolean block) {
        if (!AdminHelper.isOwnerApp(sContext)) {
            return false;
        }

        ComponentName cn = AdminHelper.getCallerDeviceAdmin(sContext);
        if (cn == null) {
            return false;
        }

        final DevicePolicyManager dpm = getDpm();

        if (block) {
            dpm.addUserRestriction(cn, UserManager.DISALLOW_UNINSTALL_APPS);
        } else {
            dpm.clearUserRestriction(cn, UserManager.DISALLOW_UNINSTALL_APPS);
        }
        return true;
    }

}
