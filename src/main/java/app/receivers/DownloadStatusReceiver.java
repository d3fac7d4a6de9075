/*
 * Answers two broadcast actions. For the list query it searches the system DownloadManager for a
 * pending, running or paused download whose title equals the displayName extra and reports a match
 * through the result extras; for the other action it either enqueues an APK download through
 * DownloadHelper or asks ApkInstaller to uninstall the package.
 */
package app.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import app.device2.DownloadHelper;
import app.install2.ApkInstaller;

public class DownloadStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.torlezo.android.market.GET_DOWNLOADED_LIST")) {
            DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            String appName = intent.getStringExtra("displayName");

            DownloadManager.Query query = new DownloadManager.Query();
            // The statuses are bit flags, so OR-ing them matches any of the three states and
            // leaves out finished or failed downloads.
            query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                    | DownloadManager.STATUS_PAUSED);
            Cursor cursor = downloadManager.query(query);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));

                // Only the first matching title is reported, after which break ends the scan; with
                // no match the result extras are left untouched.
                if (appName.equals(title)) {
                    Bundle extras = getResultExtras(true);
                    extras.putBoolean("isDownloading", true);
                    extras.putString("displayName", appName);
                    setResultExtras(extras);
                    break;
                } else {
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } else if (action.equals("com.torlezo.android.market.broadcast")) {
            String fileUrl = intent.getStringExtra("url");
            String fileName = intent.getStringExtra("fileName");
            String packageName = intent.getStringExtra("packageName");
            String token = intent.getStringExtra("token");
            String operation = intent.getStringExtra("operation");

            // Any operation other than INSTALL is handled as an uninstall, and that path runs only
            // when a package name was sent.
            if (operation.equals("INSTALL"))
                DownloadHelper.enqueueDownload(context, fileUrl, token, null, fileName,
                        true, packageName, "external", true, null);
            else if (packageName != null)
                ApkInstaller.uninstallApk(context, packageName, false);
        }
    }
}
