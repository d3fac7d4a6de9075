/*
 * Queues file downloads with Android's DownloadManager and reports failures back as cloud message
 * responses. enqueueDownload picks a destination folder from the requested path and storage type.
 * It keeps that folder inside the device storage or the contents folder by comparing canonical
 * paths with isInsideDir, creates the folder, applies the overwrite rule, and returns the queued
 * download id as a string or null. reportError logs a message and, when a DeviceStatesUpdate is
 * given, sends a fail response for its message id and clears that id's stored entries.
 * isDownloadActive tells callers whether a queued id is still pending, paused or running.
 */
package app.device2;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.install.CloudMessageStore;
import app.request.DeviceStatesUpdate;

import java.io.File;
import java.io.IOException;

public abstract class DownloadHelper {
    private static final String tag = "b";

    /**
     * Returns null when the folder exists or was created, otherwise an error message; callers test
     * the result with TextUtils.isEmpty.
     */
    private static String createFolder(String folderName) {
        String errorMessage = null;
        File dir = new File(folderName);
        try {
            if (!dir.exists()) {
                boolean result = dir.mkdirs();
                if (!result) {
                    errorMessage = "Error while creating folder";
                }
            }
        } catch (Exception e) {
            errorMessage = "Error while creating folder: "
                    + e;
        }

        return errorMessage;
    }

    /**
     * Appending a separator before the prefix test stops a sibling such as /x/ab from passing as
     * inside /x/a, and the folder itself does not count as inside. Canonical paths resolve .. and
     * symbolic links first. Example: dir /x/a and file /x/a/../b give /x/b, which does not start
     * with /x/a/.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        return file.getCanonicalPath().startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * Returns false when no row matches the id or the status is anything other than paused,
     * pending or running; the cursor is closed in every case.
     */
    public static boolean isDownloadActive(Context context, int downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = manager.query(query);
        try {
            if (cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (downloadStatus == DownloadManager.STATUS_PAUSED ||
                        downloadStatus == DownloadManager.STATUS_PENDING ||
                        downloadStatus == DownloadManager.STATUS_RUNNING) {
                    return true;
                }
            }
        } finally {
            cursor.close();
        }

        return false;
    }

    /**
     * Without an update the message is only logged; with one, the fail response and the clearing
     * of entries both use its message id, in that order.
     */
    public static void reportError(Context context, DeviceStatesUpdate update, String message, Exception e) {
        if (e != null) {
            message += " : " + e;
            e.printStackTrace();
        }

        Log.d(tag, message);

        if (update != null) {
            CloudMessageStore.sendResponse(context,
                    new Intent(),
                    update.getMessageId(),
                    "fail",
                    message);

            CloudMessageStore.clearEntries(context, update.getMessageId());
        }
    }

    /**
     * Returns the DownloadManager id as a string, or null on any refusal. A null localDestPath
     * means the contents folder. Otherwise externalDownloadDir selects how localDestPath is read,
     * and a value other than internal or external leaves the request without a destination set
     * here.
     */
    public static String enqueueDownload(Context context,
                                          String url,
                                          String authToken,
                                          String localDestPath,
                                          String localDestName,
                                          boolean isUsePublicDownloadDir,
                                          String publicDownloadDir,
                                          String externalDownloadDir,
                                          boolean overwrite,
                                          DeviceStatesUpdate update) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);

        DownloadManager.Request request = null;
        try {
            // A URL the Request constructor rejects returns null without calling reportError.
            request = new DownloadManager.Request(uri);
            request.addRequestHeader("X-Auth-Token", authToken);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        File downloadDir = null;

        try {
            if (localDestPath != null) {
                // "internal" takes the path as an absolute one, on pre-Q devices only. The
                // canonical check keeps it in the device storage (the storage folder itself or
                // below it), as "external" is kept in the contents folder.
                if (externalDownloadDir.equals("internal")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        reportError(context,  update, "Downloads to internal storage are not allowed for Q and higher versions", null);
                        return null;
                    }
                    File storageDir = Environment.getExternalStorageDirectory();
                    File destDir = new File(localDestPath);
                    // The storage folder itself is allowed by the equals test, since isInsideDir
                    // accepts only paths below it.
                    if (!destDir.getCanonicalPath().equals(storageDir.getCanonicalPath())
                            && !isInsideDir(storageDir, destDir)) {
                        reportError(context, update, "Download folder is outside of the device storage", null);
                        return null;
                    }
                } else if (externalDownloadDir.equals("external")) {
                    // Example: localDestPath media/x becomes the contents path plus /media/x,
                    // while ../../y resolves above the contents folder and is refused by the check
                    // below.
                    localDestPath = StoragePaths.contentsPath + File.separator + localDestPath;
                    File contentsDir = new File(StoragePaths.contentsPath);
                    File destDir = new File(localDestPath);
                    if (!destDir.getCanonicalPath().equals(contentsDir.getCanonicalPath())
                            && !isInsideDir(contentsDir, destDir)) {
                        reportError(context, update, "Download folder is outside of the contents folder", null);
                        return null;
                    }
                } else {
                    // Unknown downloadDir
                    localDestPath = null;
                }

                if (localDestPath != null) {
                    final String errorMessage = createFolder(localDestPath);
                    // When folder creation fails and no update is given, downloadDir stays null
                    // and the download is queued without a destination set here.
                    if (TextUtils.isEmpty(errorMessage)) {
                        downloadDir = new File(localDestPath);
                    } else if (update != null) {
                        reportError(context, update, errorMessage, null);
                        return null;
                    }
                }
            } else {
                downloadDir = new File(StoragePaths.contentsPath);
            }

            if (downloadDir != null) {
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                // localDestName is joined as given, so a name such as ../f resolves outside
                // downloadDir and is refused here.
                String downloadFilePath = downloadDir.getAbsolutePath() + File.separator + localDestName;
                File downloadFile = new File(downloadFilePath);
                if (!isInsideDir(downloadDir, downloadFile)) {
                    reportError(context, update, "Download file is outside of the download folder", null);
                    return null;
                }
                Uri localUri = Uri.fromFile(downloadFile);

                // With overwrite the old file is deleted first; without it an existing file ends
                // the call with null and no error report.
                if (overwrite && downloadFile.exists()) {
                    downloadFile.delete();
                } else if (!overwrite && downloadFile.exists()) {
                    Log.d(tag, downloadFile.getName() + " is exist, download operation stoped.");
                    return null;
                }

                request.setDestinationUri(localUri);
                Log.d(tag, "localUri=" + localUri.toString());

                String mimeType = null;
                // The MIME type is guessed from the destination file's extension and set only when
                // MimeTypeMap knows it.
                String extension = MimeTypeMap.getFileExtensionFromUrl(localUri.toString());
                if (extension != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Log.d(tag, "mimeType: " + mimeType);
                    if (mimeType != null) {
                        request.setMimeType(mimeType);
                    }
                }
            }
        } catch (SecurityException ex) {
            reportError(context, update, "Error while downloading content", ex);
            return null;
        } catch (IOException ex) {
            reportError(context, update, "Error while downloading content", ex);
            return null;
        }

        request.setTitle(localDestName);
        // This replaces the VISIBILITY_VISIBLE set earlier, so the notification also stays after
        // completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        long downloadId = -1;
        try {
            downloadId = downloadManager.enqueue(request);
        } catch (SecurityException ex) {
            reportError(context,  update, "Error while downloading content", ex);
            return null;
        }

        return String.valueOf(downloadId);
    }
}
