/*
 * Implements IDownloadManager as a manager that supports none of its operations. Each method
 * writes an error line under the tag SafeDownloadManager and then throws an AfexException whose
 * message is AfexExceptionType.NA as a string. No state is kept and no method returns normally, so
 * callers must handle the exception on every call. The constructor accepts a Context but neither
 * stores nor uses it.
 */
package com.torlezo.android.managers.download;

import android.content.Context;
import android.net.Uri;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import java.util.Map;

import app.log.Logger;

/**
 * Safe Manager for DownloadManager.
 */
final class SafeDownloadManager implements IDownloadManager {

    /**
     * Log tag shared by every method, so their error lines can be filtered together.
     */
    private static final String TAG = "SafeDownloadManager";

    /**
     * The Context argument is ignored and construction has no side effects, so creating an
     * instance cannot fail here.
     */
    SafeDownloadManager(Context mContext) {

    }

    @Override
    public boolean cancelDownload(long l) throws AfexException {
        // Logging comes before the throw, so the failed call leaves a trace even if the caller
        // swallows the exception.
        Logger.error(TAG, "cancelDownload() Exception");
        // The message is the NA type name and no cause is attached, so callers that sort failures
        // by kind must compare this message.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public String getDownloadFilename(long l) throws AfexException {
        Logger.error(TAG, "getDownloadFilename() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public long getDownloadIdByTitle(String title) throws AfexException {
        Logger.error(TAG, "getDownloadIdByTitle() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public long getDownloadIdByTitleAndDestination(String title, int destination) throws AfexException {
        Logger.error(TAG, "getDownloadIdByTitleAndDestination() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public int getDownloadState(long l) throws AfexException {
        Logger.error(TAG, "getDownloadState() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public Uri getUriForDownloadedFile(long l) throws AfexException {
        Logger.error(TAG, "getUriForDownloadedFile() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void removeDownloadsByTitle(String title) throws AfexException {
        Logger.error(TAG, "removeDownloadsByTitle() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void removeDownloadsByTitleAndDestination(String title, int destination) throws AfexException {
        Logger.error(TAG, "removeDownloadsByTitleAndDestination() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void removeFile(String absolutePath) throws AfexException {
        Logger.error(TAG, "removeFile() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void setDownloadStateObserver(long l) throws AfexException {
        Logger.error(TAG, "setDownloadStateObserver() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public int setTitle(long requestId, String title) throws AfexException {
        // Unlike the other methods, this log text is only the method name without the "()
        // Exception" suffix, so a search for that suffix will not match it.
        Logger.error(TAG, "setTitle");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public void showProgressOnConsole(long requestId) throws AfexException {
        Logger.error(TAG, "showProgressOnConsole() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public long silentFileDownload(String url, String destinationDirectory, String title) throws AfexException {
        Logger.error(TAG, "silentFileDownload() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @SuppressWarnings("rawtypes")
    @Override
    public long startDownload(String url, String title, String description, String destinationDirectory,
                              boolean isAllowSystemApplications, int networkType, Map requestHeaders, boolean showProgress,
                              String fileType, String userAgent, String cookie) throws AfexException {
        Logger.error(TAG, "startDownload() Exception");
        // Thrown before any argument is looked at, so null or invalid arguments produce the same
        // NA exception as valid ones.
        throw new AfexException(AfexExceptionType.NA.toString());
    }
}
