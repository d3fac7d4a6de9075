/*
 * Wraps the platform DownloadManager and its downloads content provider in one process-wide
 * instance. startDownload builds and enqueues a request and returns its id. That id then keys the
 * status, local path, failure reason, title update, cancel and observer calls. A stored
 * application Context, set by the first getInstance call, backs the system-service lookup and all
 * provider queries. registerDownloadObserver attaches a content observer for one id. On each
 * change the observer re-reads the status and broadcasts the state and id, plus a readable error
 * name on failure, then unregisters itself once the download succeeds or fails.
 */
package app.download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.log.Logger;

public final class DownloadHelper {

    private static final String TAG = "a";

    /**
     * Provider table that is queried and updated directly for title lookups, destination
     * filtering, title changes and per-download observer URIs.
     */
    private static final Uri providerUri = Uri.parse("content://downloads/my_downloads");
    private final DownloadManager downloadManager;
    /**
     * Static so the holder-created instance can read it; it is assigned only while still null, so
     * once a Context is stored later arguments to getInstance are ignored.
     */
    private static Context context = null;

    /**
     * Runs when SingletonHolder is first touched, so context must already be non-null by then or
     * the getSystemService call fails.
     */
    private DownloadHelper() {

        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Lazy holder: the JVM initializes instance on first access to this class, which happens in
     * getInstance after context is stored, giving one instance without explicit locking.
     */
    private static abstract class SingletonHolder {

        private static final DownloadHelper instance = new DownloadHelper();

    }

    public static DownloadHelper getInstance(Context con) {

        if (context == null) {
            context = con;

        }

        return SingletonHolder.instance;
    }

    /**
     * Returns the DownloadManager id, or -1 when the Request constructor rejects the URL or the
     * chosen destination throws; requestHeaders is iterated, so it must be non-null, and an empty
     * map adds no headers.
     */
    public long startDownload(String url, String downloadDirectoryType, String downDirectory, String filePath, boolean isVisibleInDownloadsUi, int notificationVisibility, Map<String, String> requestHeaders, boolean enableOverMeteredNetwork, String description, String title, String mimeType) {
        Uri source = Uri.parse(url);

        Uri destinationUri;
        //specifying file destination in device
        File destinationFile = null;
        // destinationUri is used only by the externalDir branch; the appDir and externalPublicDir
        // branches pass filePath as a subpath instead.
        if (filePath != null) {
            destinationFile = new File(filePath);
            destinationUri = Uri.fromFile(destinationFile);


        } else {
            destinationUri = null;
        }

        DownloadManager.Request request;
        // The Request constructor throws IllegalArgumentException for URIs that are not http or
        // https, which is reported as -1.
        try {
            request = new DownloadManager.Request(source);
        } catch (IllegalArgumentException exception) {
            Logger.error(TAG, "startDownload() Exception=" + exception.toString(), exception);
            return -1;
        }

        request.setVisibleInDownloadsUi(isVisibleInDownloadsUi);
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(notificationVisibility);
        // A null mimeType leaves the request's type unset.
        if (mimeType != null)
            request.setMimeType(mimeType);

        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            request.addRequestHeader(entry.getKey(), entry.getValue());
        }
        // true ORs the mobile and Wi-Fi flags so either network may carry the download; false
        // restricts it to Wi-Fi only.
        request.setAllowedNetworkTypes(enableOverMeteredNetwork ? DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI : DownloadManager.Request.NETWORK_WIFI);
        // Destination is chosen by string: appDir puts filePath under downDirectory in the app's
        // external files directory, and externalPublicDir puts it under the shared public
        // directory of that type. externalDir uses filePath as a full file URI. Any other value,
        // or externalDir with a null filePath, keeps the platform's default location.
        if ("appDir".equals(downloadDirectoryType)) {
            request.setDestinationInExternalFilesDir(context, downDirectory, filePath);
        } else if ("externalPublicDir".equals(downloadDirectoryType)) {
            try {
                // Throws IllegalStateException when the public directory cannot be found or
                // created.
                request.setDestinationInExternalPublicDir(downDirectory, filePath);
            } catch (IllegalStateException exception) {
                Logger.error(TAG, "startDownload() Exception=" + exception.toString(), exception);
                return -1;
            }
        } else if ("externalDir".equals(downloadDirectoryType) && destinationUri != null) {
            try {
                request.setDestinationUri(destinationUri);
            } catch (SecurityException exception) {
                Logger.error(TAG, "startDownload() Exception=" + exception.toString(), exception);
                return -1;
            }
        }

        // enqueue hands the request to the system service; the returned id is what
        // registerDownloadObserver, getDownloadStatus and cancelDownload expect.
        long downloadId = downloadManager.enqueue(request);

        Logger.verbose(TAG, "startDownload() DownloadID=" + downloadId);

        return downloadId;
    }

    /**
     * Removes the download and its record from DownloadManager; isCancelled turns true as soon as
     * remove returns, so the result reflects only that no IllegalArgumentException was thrown, not
     * how many rows were removed.
     */
    public boolean cancelDownload(long downloadId) {
        boolean isCancelled = false;
        int recordsDeleted;
        try {
            recordsDeleted = downloadManager.remove(downloadId);
            Logger.verbose(TAG, "cancelDownload() Downloading cancelled for DownloadID=" + downloadId);
            isCancelled = true;
        } catch (IllegalArgumentException exception) {
            Logger.error(TAG, "cancelDownload() Exception=" + exception.toString(), exception);
        }

        return isCancelled;
    }

    /**
     * Returns the id of the first provider row whose title equals title, or -1 when none matches
     * or no cursor comes back; with several same-titled downloads the first is whatever the
     * provider returns first, since no sort order is passed.
     */
    public long getDownloadIdByTitle(String title) {
        Cursor cur = null;
        long downloadId = -1;

        String[] projection = new String[]{DownloadManager.COLUMN_ID};
        String selection = DownloadManager.COLUMN_TITLE + "=?";
        String[] selectionArgs = new String[]{title};
        ContentResolver cr = context.getContentResolver();
        cur = cr.query(providerUri, projection, selection, selectionArgs, null);

        if (cur != null) {
            if (cur.moveToFirst()) {
                int idColumn = cur.getColumnIndex(DownloadManager.COLUMN_ID);
                downloadId = cur.getLong(idColumn);
                Logger.verbose(TAG, "getDownloadIdByTitle() File exists in database for DownloadID=" + downloadId);
            }
            cur.close();
        }

        return downloadId;

    }

    /**
     * Cancels every download whose title and numeric destination column both match;
     * downloadDirectoryType is compared as its decimal string, so 2 is matched as "2".
     */
    public void removeDownloadsByTitleAndDestination(String title, int downloadDirectoryType) {
        Cursor cursor = null;
        List downloadIds = new ArrayList();
        String[] projection = new String[]{DownloadManager.COLUMN_ID};
        String selection = DownloadManager.COLUMN_TITLE + "=? AND destination=?";
        String[] selectionArgs = new String[]{title, Integer.toString(downloadDirectoryType)};
        ContentResolver cr = context.getContentResolver();
        cursor = cr.query(providerUri, projection, selection, selectionArgs, null);

        long downloadId;
        if (cursor != null) {
            // On an empty result isAfterLast is already true, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                downloadIds.add(downloadId);
                Logger.verbose(TAG, "removeDownloadsByTitleAndDestination() Title matched DownloadID=" + downloadId);
                cursor.moveToNext();
            }
            cursor.close();
        }

        // Removal starts only after the cursor is closed, so no row is deleted while the query is
        // still iterating over them.
        Iterator iterator = downloadIds.iterator();

        while (iterator.hasNext()) {
            // The list is raw, so each element is the boxed Long added above and is unboxed by the
            // cast.
            downloadId = (long) iterator.next();
            cancelDownload(downloadId);
            Logger.verbose(TAG, "removeDownloadsByTitleAndDestination() Cancelled DownloadIDs=" + downloadId);

        }
    }

    public String getLocalFilePath(long downloadId) {
        Cursor cursor = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        cursor = downloadManager.query(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String localUriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String localFilePath = null;
                if (localUriString != null) {
                    Uri localUri = Uri.parse(localUriString);
                    File localUriFile = new File(localUri.getPath());
                    localFilePath = localUriFile.getAbsolutePath();
                }
                cursor.close();
                return localFilePath;
            }
        }
        return null;
    }

    /**
     * Returns one of the DownloadManager STATUS_ constants, or -1 when the id has no row;
     * DownloadStateObserver switches on this value and ignores -1.
     */
    public int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = null;
        int downloadStatus = -1;

        cursor = downloadManager.query(query.setFilterById(downloadId));

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                downloadStatus = cursor.getInt(statusColumnIndex);
            }
            cursor.close();
        }

        return downloadStatus;
    }

    /**
     * Observer bound to a single download id; it is non-static so it can call the enclosing
     * helper's status, reason and broadcast methods.
     */
    private class DownloadStateObserver extends ContentObserver {

        private final long downloadId;

        public DownloadStateObserver(long downloadId) {
            // No Handler is given, so onChange runs on the thread that delivers the notification
            // rather than being posted to a looper.
            super(null);
            this.downloadId = downloadId;
        }

        @Override
        public void onChange(boolean selfChange) {

            int downloadStatus;
            downloadStatus = getDownloadStatus(downloadId);

            // Each notification re-reads the status, so several changes with no status change
            // broadcast the same state repeatedly.
            switch (downloadStatus) {
                case DownloadManager.STATUS_PENDING:

                    Logger.verbose(TAG, "DownloadStateObserver:onChange() Download is pending.");

                    broadcastState(downloadId, "DOWNLOAD_PENDING");

                    break;
                case DownloadManager.STATUS_RUNNING:

                    Logger.verbose(TAG, "DownloadStateObserver:onChange() Download is in progress.");

                    broadcastState(downloadId, "DOWNLOAD_IN_PROGRESS");

                    break;
                case DownloadManager.STATUS_PAUSED:

                    Logger.verbose(TAG, "DownloadStateObserver:onChange() Download is paused.");

                    broadcastState(downloadId, "DOWNLOAD_PAUSED");

                    break;

                case DownloadManager.STATUS_SUCCESSFUL:

                    Logger.verbose(TAG, "DownloadStateObserver:onChange() Download is completed.");

                    broadcastState(downloadId, "DOWNLOAD_COMPLETED");
                    // Success and failure are terminal, so the observer unregisters itself here;
                    // pending, running and paused keep it registered.
                    context.getContentResolver().unregisterContentObserver(this);
                    break;

                case DownloadManager.STATUS_FAILED:

                    Logger.verbose(TAG, "DownloadStateObserver:onChange() Download is completed.");

                    // The reason is read in a second query and turned into a name by
                    // errorCodeToString before broadcasting.
                    int failureReason = getFailureReason(downloadId);

                    broadcastStateWithError(downloadId, "DOWNLOAD_FAILED", failureReason);
                    context.getContentResolver().unregisterContentObserver(this);
                    break;
            }
        }
    }

    /**
     * Writes the new title straight into the provider row at providerUri/downloadId and returns
     * the row count the provider reports.
     */
    public int updateTitle(long downloadId, String newTitle) {
        int recordsUpdated;
        ContentValues values = new ContentValues();
        values.put(DownloadManager.COLUMN_TITLE, newTitle);

        ContentResolver cr = context.getContentResolver();

        recordsUpdated = cr.update(ContentUris.withAppendedId(providerUri, downloadId), values, null, null);

        return recordsUpdated;
    }

    /**
     * Each call registers a new observer, so calling twice for one id makes every change broadcast
     * twice until both unregister; notifyForDescendants is true, so changes below that id's URI
     * trigger it too.
     */
    public void registerDownloadObserver(long downloadId) {

        ContentResolver cr = context.getContentResolver();

        Uri downloadUri = buildDownloadUri(downloadId);

        DownloadStateObserver downloadStateObserver = new DownloadStateObserver(downloadId);
        cr.registerContentObserver(downloadUri, true, downloadStateObserver);
    }

    private Uri buildDownloadUri(long downloadId) {
        return Uri.parse(providerUri + "/" + downloadId);
    }

    /**
     * Reads COLUMN_REASON for the id, or -1 when there is no row; for a failed download the value
     * is one of the ERROR_ constants or an HTTP status code.
     */
    private int getFailureReason(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = null;
        int failureReason = -1;

        cursor = downloadManager.query(query.setFilterById(downloadId));

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int statusColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                failureReason = cursor.getInt(statusColumnIndex);
            }
            cursor.close();
        }

        return failureReason;
    }

    /**
     * Receivers read the state as the string extra download_state and the id as the long extra
     * download_id.
     */
    private void broadcastState(long downloadId, String downloadState) {
        Intent intent = new Intent("com.torlezo.android.intent.action.AFEX_DOWNLOAD_STATE");
        intent.putExtra("download_state", downloadState);
        intent.putExtra("download_id", downloadId);
        context.sendBroadcast(intent);
    }


    /**
     * Same extras as broadcastState, plus download_error carrying the reason's name rather than
     * its number.
     */
    private void broadcastStateWithError(long downloadId, String downloadState, int failureReason) {
        Intent intent = new Intent("com.torlezo.android.intent.action.AFEX_DOWNLOAD_STATE");
        intent.putExtra("download_state", downloadState);
        intent.putExtra("download_id", downloadId);
        intent.putExtra("download_error", errorCodeToString(failureReason));
        context.sendBroadcast(intent);
    }

    /**
     * Any reason outside the listed ERROR_ constants, such as an HTTP status code like 404 or the
     * -1 returned when no row exists, becomes "Error".
     */
    private String errorCodeToString(int failureReason) {

        String downloadErrorCode;
        switch (failureReason) {
            case DownloadManager.ERROR_CANNOT_RESUME:
                downloadErrorCode = "ERROR_CANNOT_RESUME";
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                downloadErrorCode = "ERROR_DEVICE_NOT_FOUND";
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                downloadErrorCode = "ERROR_FILE_ALREADY_EXISTS";
                break;
            case DownloadManager.ERROR_FILE_ERROR:
                downloadErrorCode = "ERROR_FILE_ERROR";
                break;
            case DownloadManager.ERROR_HTTP_DATA_ERROR:
                downloadErrorCode = "ERROR_HTTP_DATA_ERROR";
                break;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                downloadErrorCode = "ERROR_INSUFFICIENT_SPACE";
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                downloadErrorCode = "ERROR_TOO_MANY_REDIRECTS";
                break;
            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                downloadErrorCode = "ERROR_UNHANDLED_HTTP_CODE";
                break;
            case DownloadManager.ERROR_UNKNOWN:
                downloadErrorCode = "ERROR_UNKNOWN";
                break;
            default:
                downloadErrorCode = "Error";
        }

        return downloadErrorCode;
    }

}
