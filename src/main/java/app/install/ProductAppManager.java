/*
 * Runs a product install on the device. It compares a stored app list with what is present, queues
 * the APKs that are needed for download, installs them once they arrive, and then queues the
 * stored content list for download. The static methods share state through the SharedPreferences
 * (counters, status, token and the two JSON lists), a Properties map from download ID to
 * "fileName:packageName" that is mirrored in loaded_app.txt, and the pendingPackages list.
 * initialize or loadLoadedApps must run first, because they are the only methods that set prefs.
 * Progress comes back through onAppFinished and incrementDownloaded, which both call installApps;
 * in "lite" mode the nested receiver finishes the run as packages appear.
 */
package app.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.exception.ExceptionUtils;

import app.device2.DownloadHelper;
import app.device2.StoragePaths;
import app.device2.ZipExtractor;
import app.syvemex.AfexModeChecker;
import app.install2.ApkInstaller;
import app.packages.PackageInstallHelper;
import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;

public abstract class ProductAppManager {
    /**
     * Null until initialize or loadLoadedApps assigns it. Every other method that reads or writes
     * preferences uses it without a null check.
     */
    private static SharedPreferences prefs;
    /**
     * Maps each download ID to "fileName:packageName" for APKs that downloadApps queued.
     * saveLoadedApps writes it to loaded_app.txt in the app's files directory.
     */
    private static final Properties loadedProperties;
    /**
     * Set once from AfexModeChecker.deviceOwner. When true, resetAppCounts, installApps and
     * sendStatusBroadcast skip their status writes, broadcasts and content downloads.
     */
    private static final boolean debugMode;
    /**
     * Package names of APKs being installed in "lite" mode. addPendingPackages fills it,
     * PackageEventReceiver drains it, and a failed lite install run clears it.
     */
    static final List pendingPackages;

    public static void setProductName(String val) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("product_name", val);
        ed.commit();
    }

    public static void setProductStatus(String val) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("product_status", val);
        ed.commit();
    }

    /**
     * Starts a new download round. It drops earlier download records in memory and on disk, sets
     * total_app to the number of apps still to handle and sets downloaded_app to 0. With nothing
     * to download (val 0), content downloads start and success is broadcast at once; otherwise the
     * status goes back to "continue".
     */
    public static void resetAppCounts(Context context, int val) {
        loadedProperties.clear();
        saveLoadedApps(context);
        SharedPreferences.Editor ed = prefs.edit();
        if (prefs.contains("total_app")) {
            ed.remove("total_app");
        }
        if (prefs.contains("downloaded_app")) {
            ed.remove("downloaded_app");
        }
        ed.putInt("total_app", val);
        ed.putInt("downloaded_app", 0);
        ed.commit();
        if (!debugMode) {
            if (val == 0) {
                downloadContentApps(context);
                sendStatusBroadcast(context, "success", "");
            } else {
                setProductStatus("continue");
            }
        }
    }

    /**
     * Returns null when the queueing loop completes or when the app list could not be parsed.
     * Otherwise it returns the stack trace text of the first exception, which also stops the loop.
     * Each app ends in one of two ways: its download is queued and recorded by ID, or
     * onAppFinished is called at once and lowers total_app.
     */
    public static String downloadApps(Context context) {
        Log.d("ModeAppList", "startApplicationOperation");
        // The literal "token" is used when setToken has never stored a token.
        String token = prefs.getString("token", "token");
        JsonArray2 appList = getApplicationList(context);
        if (appList != null) {
            String afexMode = AfexModeChecker.getAfexMode(context);
            try {
                int totalApp = appList.length();
                // The counters must be set before the loop, because onAppFinished inside the loop
                // decrements total_app. Example: with 3 apps and 1 already current, total_app goes
                // from 3 to 2; if all 3 are skipped it reaches 0 and installApps runs.
                resetAppCounts(context, totalApp);
                for (int i = 0; i < totalApp; ++i) {
                    JsonObject2 jsonObject = appList.getObject(i);
                    String fileName = jsonObject.getString("fileName");
                    String packageName = jsonObject.getString("packageName");
                    String url = jsonObject.getString("url");
                    int versionCode = jsonObject.getInt("versionCode");
                    // In "lite" mode presence is checked with isAvailable and the version with
                    // compareVersionUnhiding; in any other mode isInstalled and compareVersion are
                    // used.
                    boolean appExist = "lite".equals(afexMode)
                            ? PackageInstallHelper.isAvailable(context, packageName)
                            : PackageInstallHelper.isInstalled(context, packageName);
                    Log.d("ModeAppList", packageName + " appExist: " + appExist);
                    String downloadID = "-1";
                    if (appExist) {
                        boolean updateExist;
                        if ("lite".equals(afexMode)) {
                            // A negative comparison result means an update is needed. The update
                            // download then passes true where a fresh install passes false.
                            updateExist = PackageInstallHelper.compareVersionUnhiding(context, packageName, versionCode) < 0;
                        } else {
                            updateExist = PackageInstallHelper.compareVersion(context, packageName, versionCode) < 0;
                        }
                        Log.d("ModeAppList", "updateExist: " + updateExist);
                        if (updateExist) {
                            downloadID = DownloadHelper.enqueueDownload(context, url, token, null, fileName, true, packageName, "external", true, null);
                        }
                    } else {
                        downloadID = DownloadHelper.enqueueDownload(context, url, token, null, fileName, true, packageName, "external", false, null);
                    }
                    if ("lite".equals(afexMode)) {
                        setProductStatus("continue");
                    }
                    Log.d("ModeAppList", "downloadID: " + downloadID);
                    // "-1" means nothing was queued, and an empty ID is handled the same way.
                    // Example: an app present at the current version keeps "-1" and goes to
                    // onAppFinished.
                    if (!TextUtils.isEmpty(downloadID) && !"-1".equals(downloadID)) {
                        recordDownload(context, downloadID, fileName + ":" + packageName);
                    } else {
                        onAppFinished(context);
                    }
                }
            } catch (Exception e) {
                String stackTrace = ExceptionUtils.getStackTrace(e);
                Log.d("ModeAppList", "Error while downloading apps: " + stackTrace);
                if ("lite".equals(afexMode)) {
                    setProductStatus("fail");
                }
                return stackTrace;
            }
        } else {
            // Reached only when the stored app list fails to parse, since getApplicationList falls
            // back to "[]" when nothing is stored.
            downloadContentApps(context);
        }
        return null;
    }

    /**
     * Queues every entry of the stored content list, with storageType "external" unless the entry
     * gives one. url, path and fileName are declared outside the loop, so an entry that lacks one
     * of those keys reuses the value from the previous entry.
     */
    public static void downloadContentApps(Context context) {
        String token = prefs.getString("token", "token");
        JsonArray2 contentList = getContentList(context);
        String url = null;
        String path = null;
        String fileName = null;
        for (int i = 0; i < contentList.length(); ++i) {
            try {
                JsonObject2 jsonObject = contentList.getObject(i);
                String storageType = "external";
                if (jsonObject.has("storageType")) {
                    storageType = jsonObject.getString("storageType");
                }
                if (jsonObject.has("fileName")) {
                    fileName = jsonObject.getString("fileName");
                }
                if (jsonObject.has("path")) {
                    path = jsonObject.getString("path");
                }
                if (jsonObject.has("url")) {
                    url = jsonObject.getString("url");
                }
                boolean compressed;
                // compressed is true only when the key is present and its value is true.
                compressed = jsonObject.has("compressed") && jsonObject.getBoolean("compressed");
                // The target storage directory is deleted and the CloudMessageStore flag is reset
                // to false before the new download is queued.
                ZipExtractor.deleteStorageDir(compressed, storageType, path);
                CloudMessageStore.setFlag(context, compressed, fileName, false);
                DownloadHelper.enqueueDownload(context, url, token, path, fileName, true, null, storageType, false, null);
            } catch (JsonException jsonException) {
                String jsonMessage = "Exception";
                if (jsonException.getMessage() != null) {
                    jsonMessage = jsonException.getMessage();
                }
                Log.d("ModeAppList", jsonMessage);
            }
        }
    }

    /**
     * Adds the archive package name of each non-null file whose package name can be read. Files
     * that cannot be read are left out, and duplicate names are not filtered.
     */
    public static void addPendingPackages(Context context, File[] fileList) {
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i] != null) {
                String packageName = PackageInstallHelper.getArchivePackageName(context, fileList[i].getAbsolutePath());
                if (packageName != null) {
                    pendingPackages.add(packageName);
                }
            }
        }
    }

    /**
     * Resets a run. It removes leftover APKs from the contents folder, empties the download
     * records, binds prefs, drops the stored content list, zeroes the install counters and sets
     * the status to "continue". Any exception is logged, not thrown.
     */
    public static void initialize(Context context) {
        try {
            deleteApkFiles();
            loadedProperties.clear();
            // saveLoadedApps does not use prefs, so it can run before prefs is assigned below.
            saveLoadedApps(context);
            prefs = context.getSharedPreferences("shared_xml", 0);
            SharedPreferences.Editor ed = prefs.edit();
            if (prefs.contains("product_content")) {
                ed.remove("product_content");
            }
            ed.putInt("already_installed_app", 0);
            ed.putInt("installed_app", 0);
            ed.putInt("already_installed_app", 0);
            ed.putString("product_status", "continue");
            ed.commit();
        } catch (Exception ex) {
            String exceptionMessage = "Exception";
            if (ex.getMessage() != null) {
                exceptionMessage = ex.getMessage();
            }
            Log.d("ModeAppList", exceptionMessage);
        }
    }

    /**
     * Deletes every file in StoragePaths.contentsPath whose name ends in ".apk". listFiles returns
     * null when the folder is missing or unreadable, and that case is skipped.
     */
    public static void deleteApkFiles() {
        File dir = new File(StoragePaths.contentsPath);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith(".apk")) {
                    return true;
                }
                return false;
            }
        });
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Deletes only the first APK whose archive package name matches. The method is synchronized on
     * the class, so two calls cannot scan and delete at the same time.
     */
    public synchronized static void deleteApkFile(Context context, String packageName) {
        File dir = new File(StoragePaths.contentsPath);
        File[] findApk = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith(".apk")) {
                    return true;
                }
                return false;
            }
        });
        if (findApk != null && findApk.length > 0) {
            for (int i = 0; i < findApk.length; i++) {
                if (packageName.equals(PackageInstallHelper.getArchivePackageName(context, findApk[i].getAbsolutePath()))) {
                    findApk[i].delete();
                    return;
                }
            }
        }
    }

    /**
     * Called for an app that needs no download. total_app goes down by one but never below 0, and
     * already_installed_app goes up by one. When total_app reaches 0, installApps runs.
     */
    public static void onAppFinished(Context context) {
        // This local holds total_app, not downloaded_app.
        int downloadedApp = prefs.getInt("total_app", 0);
        if (downloadedApp > 0) {
            downloadedApp--;
        }
        incrementAlreadyInstalled(context);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("total_app", downloadedApp);
        ed.commit();
        if (downloadedApp == 0) {
            installApps(context);
        }
    }

    public static int getAlreadyInstalledCount() {
        return prefs.getInt("already_installed_app", 0);
    }

    public static int getInstalledCount() {
        return prefs.getInt("installed_app", 0);
    }

    /**
     * Returns the keys of the download records. recordDownload fills those keys with download IDs,
     * not package names.
     */
    public static List getLoadedPackageNames() {
        List<String> packageList = new ArrayList<String>();
        for (Enumeration<?> e = loadedProperties.propertyNames(); e.hasMoreElements(); ) {
            packageList.add((String) e.nextElement());
        }
        return packageList;
    }

    /**
     * Returns the second ":"-separated field of each record value, which is the packageName part
     * of "fileName:packageName". Example: "a.apk:com.x" gives "com.x".
     */
    private static ArrayList getLoadedAppNames() {
        ArrayList<String> appList = new ArrayList<String>();
        for (Enumeration<?> e = loadedProperties.propertyNames(); e.hasMoreElements(); ) {
            appList.add(loadedProperties.getProperty((String) e.nextElement()).split(":")[1]);
        }
        return appList;
    }

    /**
     * Returns "not_initialize" until a status has been written.
     */
    public static String getProductStatus() {
        return prefs.getString("product_status", "not_initialize");
    }

    /**
     * Installs the downloaded APKs once every queued download has been counted. It is called many
     * times: it returns early while downloaded_app differs from total_app, and when total_app is 0
     * outside debugMode it installs nothing and moves on to the content downloads. Installs run in
     * sorted order and stop at the first failure, after which packages added by this run are
     * uninstalled.
     */
    public static void installApps(Context context) {
        String productName = null;
        if (!debugMode) {
            productName = prefs.getString("product_name", "not_define");
        }
        int downloadedApp = prefs.getInt("downloaded_app", 0);
        String status = "";
        int alreadyInstalled = getAlreadyInstalledCount();
        int totalApp = prefs.getInt("total_app", 0);
        String afexMode = AfexModeChecker.getAfexMode(context);
        String describe = "";
        Log.i("TAG", "installOperationStart");
        // Reached when every app was skipped. There is nothing to install, so the round goes
        // straight to content downloads and success.
        if (!debugMode && totalApp == 0) {
            downloadContentApps(context);
            sendStatusBroadcast(context, "success", "");
            // Both branches return. In "lite" mode with packages still pending, the "success"
            // written by sendStatusBroadcast is set back to "continue", and PackageEventReceiver
            // finishes the run.
            if ("lite".equals(afexMode) && !pendingPackages.isEmpty()) {
                setProductStatus("continue");
                return;
            }
            return;
        }
        // Example: total_app 2 and downloaded_app 1 means one download is still outstanding, so
        // this call does nothing and the next incrementDownloaded call tries again.
        if (totalApp != downloadedApp) {
            return;
        }
        // Snapshot of the packages present before any install. After a failure it shows which
        // recorded packages this run added.
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        File dir = new File(StoragePaths.contentsPath);
        File[] fileList = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.endsWith(".apk")) {
                    return true;
                }
                return false;
            }
        });
        if (fileList != null) {
            // Files whose name starts with "Mode" compare as greater than the rest
            Arrays.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Each name gets a key of 1000 or 0, so all "Mode" files sort after the rest.
                    // Arrays.sort on objects is stable, so order within each group is kept.
                    // Example: ModeB.apk, a.apk, ModeA.apk sorts to a.apk, ModeB.apk, ModeA.apk.
                    int a1 = a.getName().substring(0, 4).equals("Mode") ? 1000 : 0;
                    int b1 = b.getName().substring(0, 4).equals("Mode") ? 1000 : 0;
                    if (a1 < b1) {
                        return -1;
                    }
                    return a1 > b1 ? 1 : 0;
                }
            });
        }
        if (fileList != null) {
            // Every file must yield an archive package name. One unreadable APK fails the whole
            // run before anything is installed.
            if (validateApkFiles(context, fileList)) {
                status = "success";
                boolean isSuccess = true;
                if ("lite".equals(afexMode)) {
                    if (!debugMode) {
                        setProductStatus("continue");
                    }
                    // Pending names are added before any install, so PackageEventReceiver can
                    // remove each one when its ADDED or REPLACED event arrives.
                    addPendingPackages(context, fileList);
                }
                for (int i = 0; i < fileList.length; i++) {
                    File file = fileList[i];
                    try {
                        int result = ApkInstaller.installApk(context, file.getAbsolutePath(), true);
                        // ApkInstaller results 1 and -1 both count as installed; any other value
                        // is a failure.
                        if (result == 1 || result == -1) {
                            incrementInstalled(context);
                        } else {
                            status = "fail";
                            describe = "install failed " + file.getAbsolutePath();
                            isSuccess = false;
                        }
                    } catch (Exception e) {
                        status = "fail";
                        String exceptionMessage = "Exception";
                        if (e.getMessage() != null) {
                            exceptionMessage = e.getMessage();
                        }
                        Log.d("ModeAppList", exceptionMessage);
                        describe = "install failed2 " + file.getAbsolutePath();
                        isSuccess = false;
                    }
                    // Sends one progress broadcast per file, with the running installed count and
                    // whether the run has succeeded so far.
                    if (!debugMode) {
                        Intent intent = new Intent();
                        intent.setAction("com.torlezo.android.contentagent.status");
                        intent.putExtra("productName", productName);
                        intent.putExtra("total", totalApp);
                        intent.putExtra("packageName", file.getName());
                        intent.putExtra("installed", getInstalledCount());
                        intent.putExtra("alreadyinstalled", alreadyInstalled);
                        intent.putExtra("productStatus", "continue");
                        intent.putExtra("isSuccess", isSuccess);
                        context.sendBroadcast(intent);
                        setProductStatus("continue");
                    }
                    // On failure, every recorded package name that was not in the pre-install
                    // snapshot is uninstalled. The loop then stops, and later files are not
                    // installed.
                    if (!isSuccess) {
                        for (String name : (ArrayList<String>) getLoadedAppNames()) {
                            boolean isExist = false;
                            for (ApplicationInfo packageInfo : packages) {
                                if ((name).equals(packageInfo.packageName)) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                ApkInstaller.uninstallApk(context, name, true);
                            }
                        }
                        break;
                    }
                }
            } else {
                status = "fail";
                describe = "One or more apk files wrong format";
            }
        } else {
            status = "fail";
            describe = "install failed, file list empty";
        }
        // A failed lite run empties pendingPackages, so the receiver stops tracking the run.
        if ("fail".equals(status) && "lite".equals(afexMode)) {
            pendingPackages.clear();
        }
        // Stores the final status as product_status and broadcasts it together with the reason
        // text.
        sendStatusBroadcast(context, status, describe);
        if (!debugMode) {
            if (status.equals("success")) {
                downloadContentApps(context);
                // "lite" mode keeps the status at "continue" until PackageEventReceiver has seen
                // every pending package.
                if ("lite".equals(afexMode) && !pendingPackages.isEmpty()) {
                    setProductStatus("continue");
                }
            }
        }
    }

    /**
     * Returns false for a null array or context, or as soon as one file has no readable package
     * name. An empty array yields true.
     */
    private static boolean validateApkFiles(Context context, File[] files) {
        if (files != null && context != null) {
            String pkgName = null;
            for (int i = 0; i < files.length; i++) {
                pkgName = PackageInstallHelper.getArchivePackageName(context, files[i].getAbsolutePath());
                if (pkgName == null) {
                    Log.d("ModeAppList", files[i].getAbsolutePath() + " is invalid format");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Compares the argument with the record keys, which are download IDs, and returns true at the
     * first equal key.
     */
    public static boolean isAppLoaded(String packageName) {
        boolean provided = false;
        Enumeration<?> e = loadedProperties.propertyNames();
        while (e.hasMoreElements()) {
            if (((String) e.nextElement()).equals(packageName)) {
                provided = true;
                break;
            }
        }
        return provided;
    }

    /**
     * Parses the stored app list, using "[]" when none was saved. It returns null only when the
     * stored text is not valid JSON.
     */
    public static JsonArray2 getApplicationList(Context context) {
        JsonArray2 result = null;
        try {
            result = new JsonArray2(prefs.getString("product_application", "[]"));
        } catch (JsonException jsonException) {
            String errorMessage = "Exception";
            if (jsonException.getMessage() != null) {
                errorMessage = jsonException.getMessage();
            }
            Log.d("ModeAppList", errorMessage);
        }
        return result;
    }

    /**
     * Works like getApplicationList, but reads the stored content list.
     */
    private static JsonArray2 getContentList(Context context) {
        JsonArray2 result = null;
        try {
            result = new JsonArray2(prefs.getString("product_content", "[]"));
        } catch (JsonException jsonException) {
            String errorMessage = "Exception";
            if (jsonException.getMessage() != null) {
                errorMessage = jsonException.getMessage();
            }
            Log.d("ModeAppList", errorMessage);
        }
        return result;
    }

    /**
     * Binds prefs and merges loaded_app.txt into the in-memory records. If the file is missing it
     * is created empty, so the first load reads nothing instead of failing. Properties.load does
     * not clear existing entries, and errors are only logged.
     */
    public static void loadLoadedApps(Context context) {
        InputStream input = null;
        prefs = context.getSharedPreferences("shared_xml", 0);
        try {
            File filesFile = new File(context.getFilesDir().getAbsolutePath() + "/loaded_app.txt");
            if (!filesFile.exists()) {
                filesFile.createNewFile();
            }
            input = new FileInputStream(filesFile);
            loadedProperties.load(input);
        } catch (Exception ex) {
            String errorMessage = "Exception";
            if (ex.getMessage() != null) {
                errorMessage = ex.getMessage();
            }
            Log.d("ModeAppList", errorMessage);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    String errorMessage2 = "Exception";

                    if (e.getMessage() != null) {
                        errorMessage2 = e.getMessage();
                    }
                    Log.d("ModeAppList", errorMessage2);
                }
            }
        }
    }

    public static void saveApplicationList(Context context, JsonArray2 appList) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("product_application", appList.toString());
        ed.commit();
    }

    public static void saveContentList(Context context, JsonArray2 contentList) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("product_content", contentList.toString());
        ed.commit();
    }

    /**
     * Overwrites loaded_app.txt with the current records. It is called after each change, so the
     * file matches memory.
     */
    private static void saveLoadedApps(Context context) {
        OutputStream output = null;
        try {
            output = new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/loaded_app.txt");
            loadedProperties.store(output, "Saved File Permissions");
        } catch (Exception ex) {
            String errorMessage = "Exception";

            if (ex.getMessage() != null) {
                errorMessage = ex.getMessage();
            }
            Log.d("ModeAppList", errorMessage);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    String errorMessage = "Exception";

                    if (e.getMessage() != null) {
                        errorMessage = e.getMessage();
                    }
                    Log.d("ModeAppList", errorMessage);
                }
            }

        }
    }

    public static void setToken(Context context, String token) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("token", token);
        ed.commit();
    }

    /**
     * Outside debugMode, stores val as product_status and broadcasts it with the product name and
     * val2 as the description. In debugMode it does nothing.
     */
    public static void sendStatusBroadcast(Context context, String val, String val2) {
        if (!debugMode) {
            setProductStatus(val);
            String productName = prefs.getString("product_name", "not_define");
            Intent intent = new Intent();
            intent.setAction("com.torlezo.android.contentagent.status");
            intent.putExtra("productName", productName);
            intent.putExtra("productStatus", val);
            intent.putExtra("describe", val2);
            context.sendBroadcast(intent);
        }
    }

    private static void incrementAlreadyInstalled(Context context) {
        int alreadyInstalled = prefs.getInt("already_installed_app", 0);
        alreadyInstalled++;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("already_installed_app", alreadyInstalled);
        ed.commit();
    }

    /**
     * Counts one finished download and then calls installApps, which only goes ahead once
     * downloaded_app equals total_app.
     */
    public static void incrementDownloaded(Context context) {
        int downloadedApp = prefs.getInt("downloaded_app", 0);
        downloadedApp++;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("downloaded_app", downloadedApp);
        ed.commit();
        installApps(context);
    }

    public static void incrementInstalled(Context context) {
        int installed = prefs.getInt("installed_app", 0);
        installed++;
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("installed_app", installed);
        ed.commit();
    }

    /**
     * Records the download ID against "fileName:packageName" and writes the records to disk at
     * once.
     */
    public static void recordDownload(Context context, String downloadID, String name) {
        String productName = prefs.getString("product_name", "not_define");
        loadedProperties.setProperty(downloadID, name);
        saveLoadedApps(context);
    }

    /**
     * Acts only in "lite" mode and only while pendingPackages is non-empty. Each added or replaced
     * package is removed from the list, and when none remain, outside debugMode, the status
     * becomes "success".
     */
    public static class PackageEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Uri data = intent.getData();
            // For package broadcasts the scheme-specific part of the data URI is the package name.
            // Example: "package:com.x" gives "com.x".
            String pkgName = data.getEncodedSchemeSpecificPart();
            String mode = AfexModeChecker.getAfexMode(context);
            if ("lite".equals(mode) && !pendingPackages.isEmpty() && (Intent.ACTION_PACKAGE_ADDED.equals(action) || "android.intent.action.PACKAGE_REPLACED".equals(action))) {
                if (pendingPackages.contains(pkgName)) {
                    pendingPackages.remove(pkgName);
                    // In debugMode the APK file for that package is also removed from the contents
                    // folder.
                    if (ProductAppManager.debugMode) {
                        ProductAppManager.deleteApkFile(context, pkgName);
                    }
                }
                if (!debugMode && pendingPackages.isEmpty()) {
                    setProductStatus("success");
                }
            }
        }
    }

    static {
        loadedProperties = new Properties();
        pendingPackages = new ArrayList();
        // debugMode is read once, when the class is loaded.
        debugMode = AfexModeChecker.deviceOwner;
    }
}
