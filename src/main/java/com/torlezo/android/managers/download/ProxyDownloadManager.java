/*
 * Forwards every IDownloadManager call unchanged to the implementation held in the static
 * instanceHolder field, returning its result and letting its AfexException pass through. Callers
 * can keep one proxy object while whatever code fills instanceHolder swaps the implementation
 * under them. instanceHolder has to be assigned before the first call, because each method
 * dereferences it directly.
 */
package com.torlezo.android.managers.download;

import android.net.Uri;

import com.torlezo.android.exceptions.AfexException;

import java.util.Map;

/**
 * Delegates every call to the currently selected download manager.
 */
class ProxyDownloadManager implements IDownloadManager {

    /**
     * Static, so it is shared by every proxy instance, and replacing it redirects all existing
     * proxies at once. It is package-private so other classes in this package can assign it.
     */
    static IDownloadManager instanceHolder;

    public ProxyDownloadManager() {
    }

    @Override
    public boolean cancelDownload(long l) throws AfexException {
        // The id is passed through untouched. The proxy adds no checks, logging or exception
        // wrapping, so results and errors are exactly those of the current implementation.
        return instanceHolder.cancelDownload(l);
    }

    @Override
    public String getDownloadFilename(long l) throws AfexException {
        return instanceHolder.getDownloadFilename(l);
    }

    @Override
    public long getDownloadIdByTitle(String title) throws AfexException {
        return instanceHolder.getDownloadIdByTitle(title);
    }

    @Override
    public long getDownloadIdByTitleAndDestination(String title, int destination) throws AfexException {
        return instanceHolder.getDownloadIdByTitleAndDestination(title, destination);
    }

    @Override
    public int getDownloadState(long l) throws AfexException {
        return instanceHolder.getDownloadState(l);
    }

    @Override
    public Uri getUriForDownloadedFile(long l) throws AfexException {
        return instanceHolder.getUriForDownloadedFile(l);
    }

    @Override
    public void removeDownloadsByTitle(String title) throws AfexException {
        instanceHolder.removeDownloadsByTitle(title);
    }

    @Override
    public void removeDownloadsByTitleAndDestination(String title, int destination) throws AfexException {
        instanceHolder.removeDownloadsByTitleAndDestination(title, destination);
    }

    @Override
    public void removeFile(String absolutePath) throws AfexException {
        instanceHolder.removeFile(absolutePath);
    }

    @Override
    public void setDownloadStateObserver(long l) throws AfexException {
        instanceHolder.setDownloadStateObserver(l);
    }

    @Override
    public int setTitle(long requestId, String title) throws AfexException {
        return instanceHolder.setTitle(requestId, title);
    }

    @Override
    public void showProgressOnConsole(long requestId) throws AfexException {
        instanceHolder.showProgressOnConsole(requestId);
    }

    @Override
    public long silentFileDownload(String url, String destinationDirectory, String title) throws AfexException {
        return instanceHolder.silentFileDownload(url, destinationDirectory, title);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public long startDownload(String url, String title, String description, String destinationDirectory,
                              boolean isAllowSystemApplications, int networkType, Map requestHeaders, boolean showProgress,
                              String fileType, String userAgent, String cookie) throws AfexException {
        // The raw header Map and the other arguments are forwarded in declaration order, so any
        // change to the interface's parameter order must be mirrored here.
        return instanceHolder.startDownload(url, title, description, destinationDirectory, isAllowSystemApplications, networkType,
                requestHeaders, showProgress, fileType, userAgent, cookie);
    }
}
