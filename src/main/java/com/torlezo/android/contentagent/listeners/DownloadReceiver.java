/*
 * Reacts to download-complete broadcasts from Android's DownloadManager. It looks up the finished
 * download by id, takes its title, extension, local file and parent folder name, then branches on
 * success or failure. On success, a new thread installs an APK from a Contents folder, or only
 * counts it when ProductAppManager already tracks the id. The same thread unzips the file when
 * CloudMessageStore flags its title and reports success for any linked cloud message. On failure,
 * it reports the failure and, for a tracked APK, sends a status broadcast and removes the other
 * tracked downloads; files in Contents or ContentStore folders also trigger a download status
 * broadcast.
 */
package com.torlezo.android.contentagent.listeners;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.syvemex.AfexModeChecker;
import app.device2.ZipExtractor;
import app.install.CloudMessageStore;
import app.install.ProductAppManager;
import app.install2.ApkInstaller;
import app.privilege.PrivilegeChecker;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class DownloadReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadReceiver";
    /**
     * These fields are set during onReceive and read later by the worker thread started for a
     * successful download.
     */
    private DownloadManager downloadManager = null;
    private String recordId = null;
    private String extension = null;
    private File contentFile = null;
    private String folderName = null;
    private String title = null;


    /**
     * Hands the APK to the system installer through a FileProvider content URI. Returns 1 once the
     * view activity is started, and -2 when context is null or no URI comes back.
     */
    public static int installApk(Context context, File file) {
        int result = -2;
        if (context != null) {
            // The authority must match a FileProvider the app declares, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(context, "com.torlezo.android.afexmanager.provider", file);
            context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (contentUri != null) {
                Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed to start an activity from a non-activity context such as the
                // one a receiver gets.
                apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                apkIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                context.startActivity(apkIntent);
                result = 1;
            }

        }
        return result;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        String action = intent.getAction();

        // Fetched for every action; only the failure branch uses it, to remove other downloads.
        DownloadManager downloadManagerTmp = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            String operationResult = null;
            // A missing extra yields 0, which is then queried like any other id.
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {

                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                if (title != null) {
                    // Takes the text after the last dot; for example, the title "setup.APK" gives
                    // "APK". With no dot, lastIndexOf returns -1, so the whole title is kept.
                    extension = title.substring(title.lastIndexOf(".") + 1);
                }

                if (uriString != null) {
                    Uri uri = Uri.parse(uriString);
                    String filePath = uri.getPath();
                    contentFile = new File(filePath);
                    // For a path ending in .../Contents/a.apk this gives "Contents"; the install
                    // branch and the status broadcast depend on this name.
                    folderName = contentFile.getParentFile().getName();

                }

                // Success needs both a local URI and STATUS_SUCCESSFUL. With a URI and any other
                // non-failed status, such as pending or paused, neither branch runs, and only the
                // folder broadcast below is sent, with a null result.
                if (uriString != null && DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                    Log.d(TAG, "STATUS_SUCCESSFUL: " + downloadId);

                    operationResult = "success";

                    // Installing, unzipping and reporting run on a separate thread so that
                    // onReceive can return; the thread reads the instance fields filled above.
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {

                            if (folderName != null && folderName.equals("Contents")) {

                                if (extension.toLowerCase(Locale.getDefault()).equals("apk")) {

                                    // If ProductAppManager already lists this download id, the APK
                                    // is only counted as downloaded; otherwise it is installed.
                                    if (ProductAppManager.isAppLoaded(String.valueOf(downloadId))) {
                                        ProductAppManager.incrementDownloaded(context);
                                    } else {
                                        try {
                                            // In lite mode on Android N or later without
                                            // privilege, the intent-based installApk above is
                                            // used; every other case passes the file path to
                                            // ApkInstaller. Any exception is logged and dropped,
                                            // so the unzip and reporting steps still run.
                                            if ("lite".equals(AfexModeChecker.getAfexMode(context)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !PrivilegeChecker.getInstance(context).isPrivileged()) {
                                                installApk(context, contentFile);
                                            } else {
                                                ApkInstaller.installApk(context, contentFile.getAbsolutePath(), false);
                                            }
                                        } catch (Exception e) {
                                            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
                                        }
                                    }
                                }
                            }


                            // For a flagged title, the file is extracted into its own folder. The
                            // archive is deleted only when unzip reports success, so a failed
                            // extraction keeps the original.
                            if (CloudMessageStore.getFlag(context, title)) {
                                ZipExtractor zie = new ZipExtractor(contentFile.getAbsolutePath(), contentFile.getParentFile().getAbsolutePath());
                                boolean isZipSt = zie.unzip();
                                Log.d(TAG, "decompress completed = " + isZipSt);
                                if (isZipSt) {
                                    boolean deleted = contentFile.delete();
                                    Log.d(TAG, "contentfile = " + contentFile.getAbsolutePath() + " deleted = " + deleted);
                                }
                            }


                            // When the download id maps to a cloud message id, success is
                            // reported, and the entry keyed by the download id is overwritten with
                            // null.
                            recordId = CloudMessageStore.getMessageId(String.valueOf(downloadId));
                            if (recordId != null) {
                                CloudMessageStore.sendResponse(context, intent, recordId, "success", title + " downloaded successfully");
                                CloudMessageStore.storeEntry(context, String.valueOf(downloadId), null);
                            }
                        }
                    };

                    Thread th = new Thread(runnable);
                    th.start();

                } else if (uriString == null || DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {

                    Log.d(TAG, "Download failed: " + downloadId);

                    operationResult = "fail";

                    // Failure reporting looks up the record the same way, then stores null under
                    // the record id and clears its entries.
                    recordId = CloudMessageStore.getMessageId(String.valueOf(downloadId));
                    if (recordId != null) {
                        CloudMessageStore.sendResponse(context, intent, recordId, operationResult, title + " download failed");
                        CloudMessageStore.storeEntry(context, recordId, null);
                        CloudMessageStore.clearEntries(context, recordId);
                    }

                    // The null check covers a null title, which leaves the extension unset.
                    if (extension != null && extension.toLowerCase(Locale.getDefault()).equals("apk")) {
                        if (ProductAppManager.isAppLoaded(String.valueOf(downloadId))) {

                            ProductAppManager.sendStatusBroadcast(context, operationResult, "Download failed");
                            // Every other download id that ProductAppManager lists is removed from
                            // DownloadManager, so one failed tracked APK cancels the rest.
                            // Long.valueOf throws on a name that is not a number.
                            List<String> packageNames = ProductAppManager.getLoadedPackageNames();
                            for (String packageName : packageNames) {
                                if (!packageName.equals(String.valueOf(downloadId))) {
                                    downloadManagerTmp.remove(Long.valueOf(packageName));
                                }
                            }
                        }
                    }
                }

                if (uriString != null) {
                    // Only these two folders produce the status broadcast; operation_result is
                    // "success", "fail", or null for statuses handled by neither branch.
                    if (folderName != null && (folderName.equals("Contents") || folderName.equals("ContentStore"))) {

                        Intent i = new Intent();
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setAction("com.torlezo.android.download.status.broadcast");
                        i.putExtra("operation_result", operationResult);
                        i.putExtra("filename", title);
                        i.putExtra("local_uri", uriString);

                        context.sendBroadcast(i);
                    }
                } else {
                    // Reached only when there is no local URI, a case the failure branch above has
                    // already handled; the record lookup is repeated here.
                    recordId = CloudMessageStore.getMessageId(String.valueOf(downloadId));
                    if (recordId != null) {
                        CloudMessageStore.sendResponse(context, intent, recordId, "fail", title + " download failed");
                        CloudMessageStore.storeEntry(context, recordId, null);
                        CloudMessageStore.clearEntries(context, recordId);
                    }
                }
            }
        }
    }

}
