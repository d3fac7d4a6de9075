/*
 * Turns a RuleRecord into a system DownloadManager request: the record's value is the URL, its
 * expression is sent as the X-Auth-Token header and its name becomes the file name and title. The
 * file is placed under ContentConfig.DOWNLOAD_DIR, and the enqueued download id comes back as a
 * string. Null is returned when building the request or setting its destination throws. All values
 * live in static fields that each call overwrites.
 */
package contentstore.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;

import app.model2.RuleRecord;
import app.state.SharedState;

public abstract class ContentDownloadManager {
    private static String url;
    private static String authToken;
    private static String destinationType; //can be "appDir" or "externalPublicDir"
    private static String dataDir;
    private static String fileName;

    public static String enqueueDownload(RuleRecord ruleRecord) {

        url = ruleRecord.getValue();
        authToken = ruleRecord.getExpression();
        destinationType = "externalPublicDir";
        dataDir = SharedState.getContentStore().getApplicationInfo().dataDir;
        fileName = ruleRecord.getName();

        // The download service and app data directory both come from the context
        // SharedState.getContentStore() returns.
        DownloadManager manager = (DownloadManager) SharedState.getContentStore().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);


        DownloadManager.Request request;

        try {
            // The Request constructor throws IllegalArgumentException for a URI that is not http
            // or https, so such a record returns null before anything is enqueued.
            request = new DownloadManager.Request(downloadUri);
            request.addRequestHeader("X-Auth-Token", authToken);

        } catch (IllegalArgumentException e) {
            Log.d("ContentDownloadManager", (e.getMessage() != null ? e.getMessage() : "Exception"));

            Log.i("ContentDownloadManager", "IllegalArgumentException :" + e);

            return null;
        }

        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        if (destinationType.equals("appDir")) {
            try {
                request.setDestinationInExternalFilesDir(SharedState.getContentStore(), dataDir, fileName);
            } catch (Exception e) {
                Log.d("ContentDownloadManager", (e.getMessage() != null ? e.getMessage() : "Exception"));

                Log.i("ContentDownloadManager", "Exception :" + e);
                return null;
            }
        } else if (destinationType.equals("externalPublicDir")) {
            try {
                File baseDir = new File(ContentConfig.DOWNLOAD_DIR);
                // Creates the ContentStore folder and any missing parents on first use.
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }

                // For a name such as "a.pdf" the target becomes DOWNLOAD_DIR + "/a.pdf"; a
                // SecurityException here returns null.
                request.setDestinationUri(Uri.fromFile(new File(baseDir.getAbsolutePath() + File.separator + fileName)));
            } catch (SecurityException e) {
                Log.d("ContentDownloadManager", (e.getMessage() != null ? e.getMessage() : "Exception"));
                Log.i("ContentDownloadManager", "SecurityException :" + e);
                return null;
            }
        }

        request.setTitle(fileName);
        // Replaces the VISIBLE setting made earlier, so the notification also stays after the
        // download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // enqueue returns the download's long id, for example 42, returned as "42".
        return String.valueOf(manager.enqueue(request));
    }
}
