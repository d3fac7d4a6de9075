/*
 * Starts the app's services from system broadcasts and tracks whether boot can be treated as
 * finished. Every broadcast starts OLAService and, last, ModeService in the foreground, each with
 * the incoming extras copied. Boot-completed and package-replaced broadcasts mark boot complete
 * and reload the user config. Boot-completed also runs an install scan when the mode checker is
 * enabled: it loads kiosk properties, records each .apk in the contents folder as a numbered
 * download, and counts the ones already loaded. The static flag can also become true through
 * elapsed time alone, via isBootCompleted.
 */
package com.torlezo.android.modeagent.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torlezo.android.modeagent.services.ModeService;
import com.torlezo.android.olaafex.services.OLAService;

import app.syvemex.AfexModeChecker;
import app.apps.AppState;
import app.device2.StoragePaths;
import app.install.ProductAppManager;
import app.kiosk2.KioskUtils;
import app.packages.PackageInstallHelper;

import java.io.File;
import java.io.FilenameFilter;

public class ModeStartReceiver extends BroadcastReceiver {

    private static final String logTag = ModeStartReceiver.class.getSimpleName();

    /**
     * Static, so it is shared by all callers in the process and starts false again after a process
     * restart; isBootCompleted then recovers it from uptime.
     */
    private static boolean bootCompleted = false;
    /**
     * Overwritten from the mode checker on every broadcast, whatever its action.
     */
    private static boolean autoInstallEnabled = false;

    // Boot is considered complete once a minute has passed since startup.
    private static void clearBootDelay() {
        // This only sets the flag, never clears it. For example, after a process restart at 300000
        // ms of uptime, the first isBootCompleted call returns true.
        if (60000L <= SystemClock.elapsedRealtime() && !bootCompleted) {
            bootCompleted = true;
        }
    }

    public static boolean isBootCompleted() {
        clearBootDelay();
        return bootCompleted;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        autoInstallEnabled = AfexModeChecker.getInstance(context).isEnabled();

        Intent olaService = new Intent(context, OLAService.class);
        // putExtras copies only the extras of the received intent, not its action.
        olaService.putExtras(intent);
        context.startService(olaService);

        Intent modeServiceIntent = new Intent(context, ModeService.class);
        modeServiceIntent.putExtras(intent);
        Log.d(logTag, "Received: " + intent.getAction());
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            // The boot action string is used as a boolean extra key, so ModeService receives both
            // the original extras and this marker.
            modeServiceIntent.putExtra(Intent.ACTION_BOOT_COMPLETED, true);
            bootCompleted = true;
            if (AppState.getUserConfig() != null) {
                AppState.getUserConfig().reload();
            }
            if (autoInstallEnabled) {
                KioskUtils.loadKioskProperties(context);

                FilenameFilter filenameFilter = new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // The suffix test is case-sensitive, so "app.APK" is skipped.
                        if (filename.endsWith(".apk")) {
                            return true;
                        }
                        return false;
                    }
                };
                File apkFile = new File(StoragePaths.contentsPath);
                // listFiles returns null when the path is not a readable directory, which falls
                // into the same "no apk" branch as an empty folder.
                File[] fileList = apkFile.listFiles(filenameFilter);
                if (fileList != null && fileList.length > 0) {
                    ProductAppManager.loadLoadedApps(context);
                    // The counts are reset to the number of files found before any file is
                    // recorded.
                    ProductAppManager.resetAppCounts(context, fileList.length);
                    for (int i = 0; i < fileList.length; i++) {
                        String fileName = fileList[i].getName();
                        String packageName = PackageInstallHelper.getArchivePackageName(context, fileList[i].getAbsolutePath());
                        Log.i(logTag, "Application Installation After Reboot, FileName: " + fileName
                                + ", PackageName: " + packageName);
                        // IDs are 1-based positions in the listFiles result, whose order is not
                        // guaranteed. The third file, for example, is stored as "3" with the value
                        // "name.apk:package".
                        ProductAppManager.recordDownload(context, String.valueOf(i + 1), fileName
                                + ":" + packageName);
                    }
                    for (int i = 0; i < fileList.length; i++) {
                        // This runs after every file is recorded. With three files where IDs "1"
                        // and "3" are loaded, incrementDownloaded is called twice.
                        if (ProductAppManager.isAppLoaded(String.valueOf(i + 1))) {
                            ProductAppManager.incrementDownloaded(context);
                        }
                    }
                } else {
                    Log.i(logTag, "No apk file in Downloads/Contents folder");
                }
            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) {
            // A package replacement gets the same boot flag and config reload but no install scan
            // and no boot extra.
            bootCompleted = true;
            if (AppState.getUserConfig() != null) {
                AppState.getUserConfig().reload();
            }
        }
        // ModeService is started for every action, including actions other than the two handled
        // above.
        ContextCompat.startForegroundService(context, modeServiceIntent);
    }
}
