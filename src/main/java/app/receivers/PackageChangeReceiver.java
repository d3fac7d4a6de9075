/*
 * Handles package broadcasts by matching the package to a pending command id held by
 * CloudMessageStore, reporting success, resetting that record, removing the downloaded APK under
 * the contents path and broadcasting an install-success status. For added or replaced packages
 * with no pending id, nothing happens. Any other action reports an uninstall if one is pending,
 * then asks ContentAgentService to retry a pending install for that package, and sends no status
 * broadcast.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.device2.StoragePaths;
import app.install.CloudMessageStore;

import com.torlezo.android.contentagent.services.ContentAgentService;

import java.io.File;
import java.io.FilenameFilter;

public class PackageChangeReceiver extends BroadcastReceiver {
    /**
     * Recurses into directories first, then deletes the file if the parent's ".apk" listing holds
     * an entry with the same full name, extension included. Example: for contents/Foo.apk the
     * listing has Foo.apk, the names match and the file is deleted.
     */
    private void deleteApkFiles(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            for (File subFile : listFiles)
                deleteApkFiles(subFile);
        }
        File parent = file.getParentFile();
        File[] fList = parent.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".apk");
            }
        });
        // listFiles gives null when the parent can't be listed, and then nothing is deleted.
        if (fList != null) {
            for (int i = 0; i < fList.length; i++) {
                File pes = fList[i];
                String fileNameWithOutExt = pes.getName().substring(0, pes.getName().length());
                if (fileNameWithOutExt.equals(file.getName()))
                    file.delete();
            }
        }
    }

    /**
     * Gives the installed app's label, or "(unknown)" when the package can't be found.
     */
    private String getAppLabel(Context context, String packageName,
            int flags) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null) {
            return pm.getApplicationLabel(info).toString();
        } else {
            return "(unknown)";
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The package name comes from the data URI; "package:com.example" yields "com.example".
        String packageName = intent.getData().getEncodedSchemeSpecificPart();

        Intent broadcastIntent;

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            String id = CloudMessageStore.getInstalledId(String.valueOf(packageName));
            // A null id means no pending install was recorded for this package, so nothing is
            // reported or cleaned up.
            if (id == null)
                return;
            CloudMessageStore.sendResponse(context, intent, id, "success", packageName
                    + " installed");
            CloudMessageStore.setInstalled(context, id, null);
            String label = getAppLabel(context, packageName, 0);
            // The APK path is built from the app label, not the package name, so only a file saved
            // under the label is removed; a missing app gives "(unknown).apk".
            String path = StoragePaths.contentsPath + File.separator + label + ".apk";
            File file = new File(path);
            deleteApkFiles(file);
            broadcastIntent = new Intent();
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            String id = CloudMessageStore.getUpdatedId(String.valueOf(packageName));
            if (id == null)
                return;
            CloudMessageStore.sendResponse(context, intent, id, "success", packageName
                    + " updated");
            CloudMessageStore.setUpdated(context, id, null);
            String label = getAppLabel(context, packageName, 0);
            String path = StoragePaths.contentsPath + File.separator + label + ".apk";
            File file = new File(path);
            deleteApkFiles(file);
            broadcastIntent = new Intent();
        } else {
            String id = CloudMessageStore.getUninstalledId(String.valueOf(packageName));
            if (id != null) {
                CloudMessageStore.sendResponse(context, intent, id, "success", packageName
                        + " uninstalled");
                CloudMessageStore.setUninstalled(context, id, null);
            }
            // Runs for every other action, whether or not an uninstall id was found.
            ContentAgentService.retryPendingInstall(context, packageName);

            return;
        }

        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadcastIntent.setAction("com.torlezo.android.download.status.broadcast");
        // Both added and replaced packages report "install_success".
        broadcastIntent.putExtra("operation_result", "install_success");
        broadcastIntent.putExtra("packagename", packageName);
        context.sendBroadcast(broadcastIntent);
    }
}
