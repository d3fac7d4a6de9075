/*
 * Locates files under ContentConfig.DOWNLOAD_DIR and opens content described by a RuleRecord.
 * findContentUri walks the whole directory tree through listFilesArray and listFilesRecursive,
 * then turns the first file with a matching name into a content URI under ContentConfig.AUTHORITY.
 * openContent builds an ACTION_VIEW intent from the record and starts it through
 * SharedState.getContentStore(), showing a toast if that fails.
 */
package com.torlezo.android.contentstore.workers;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.model2.RuleRecord;
import app.state.SharedState;
import app.state.StringIds;
import appcontext.AppContext;
import contentstore.util.ContentConfig;
import contentstore.util.ContentDownloadManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Vector;

public class ContentManager extends FileProvider {

    /**
     * Hands the record straight to ContentDownloadManager.enqueueDownload and does nothing else.
     */
    public static void registerHandler(RuleRecord ruleRecord){
        ContentDownloadManager.enqueueDownload(ruleRecord);
    }

    /**
     * Returns the URI of the first entry, in listing order, whose name equals fileName exactly. It
     * returns null when no entry matches or the directory cannot be listed. A name found in
     * several subfolders resolves to whichever is listed first.
     */
    public static Uri findContentUri(String fileName) {
        File directory = new File(ContentConfig.DOWNLOAD_DIR);
        Uri result = null;
        for (File file : listFilesArray(directory,null,-1)) {
            if (fileName.equals(file.getName())) {
                result = FileProvider.getUriForFile(AppContext.getContext(),ContentConfig.AUTHORITY,file.getAbsoluteFile());
                break;
            }
        }
        return result;
    }

    // A negative depth walks the whole tree; otherwise recursion stops after the given number of levels.
    private static Collection<File> listFilesRecursive(final File path,final FilenameFilter[] filters, final int depth) {
        // Each entry is added before its contents, so a parent precedes its children. With depth 1
        // the result holds the top-level entries plus the direct children of each top-level
        // directory, because the recursive call gets depth 0, which adds entries but goes no
        // deeper. In the negative branch plain files are recursed into too, but their listFiles
        // returns null, so they add nothing.
        final Vector<File> ret = new Vector<File>();
        final File[] files = path.listFiles();
        if (files != null) {
            for (final File i : files) {
                ret.add(i);
                if (depth > -1) {
                    if (depth > 0) {
                        if (i.isDirectory()) {
                            ret.addAll(listFilesRecursive(i, filters, depth - 1));
                        }
                    }
                } else {
                    ret.addAll(listFilesRecursive(i, filters, depth - 1));
                }
            }
        }
        return ret;
    }

    private static File[] listFilesArray(final File dir,final FilenameFilter[] filters, final int depth) {
        final Collection<File> files = listFilesRecursive(dir,filters, depth);
        return files.toArray(new File[files.size()]);
    }

    /**
     * The record's getOperation value is parsed as the URI and its getDuration value is used as
     * the MIME type.
     */
    public static void openContent(RuleRecord ruleRecord) {
        try {
            String contentPath = ruleRecord.getOperation();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the activity start from a context that is not an Activity, and the
            // read grant lets the receiving app open a content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            String contentType = ruleRecord.getDuration();

            if (contentType == null) {
                contentType = "*/*";
            }

            intent.setDataAndType(Uri.parse(contentPath), contentType);
            SharedState.getContentStore().startActivity(intent);

        } catch (Exception e) {
            Log.i("ContentManager","Exception :" + e);
            if (e.getMessage() != null) {
                Log.d("ContentManager",e.getMessage());
            } else {
                Log.d("ContentManager","Exception");
            }
            Toast.makeText(SharedState.getContentStore(),SharedState.getContentStore().getString(StringIds.contentOpenError),Toast.LENGTH_LONG).show();
        }
    }
}
