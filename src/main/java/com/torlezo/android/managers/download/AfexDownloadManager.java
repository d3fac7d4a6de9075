/*
 * Forwards each download operation to a remote download service reached through a binder stub, and
 * gets and refreshes that binding through BaseManager. Every public call first runs
 * interrogateService, which pings the current binding and, on any exception, asks BaseManager for
 * a fresh one via reconnectService before the real call is made. mService starts null, so the very
 * first ping throws and triggers the first connection. A RemoteException from the forwarded call
 * is logged under TAG and rethrown as an AfexException of type REMOTE, with the original exception
 * as its cause.
 */
package com.torlezo.android.managers.download;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IDownloadService;
import com.torlezo.android.managers.BaseManager;

import java.util.Map;

import app.log.Logger;

final class AfexDownloadManager extends BaseManager implements IDownloadManager {

	private static final String TAG = "AfexDownloadManager";
	/**
	 * Current service binding; only reconnectService and disconnectService write it, and every
	 * forwarded call reads it.
	 */
	private IDownloadService mService = null;

	/**
	 * Hands BaseManager the stub class name and the "afex_download" string; no binding is made
	 * here, only on first use.
	 */
	AfexDownloadManager(final Context context) {
		super(context, IDownloadService.Stub.class.getName(),
				"afex_download");
	}

	/**
	 * Returns the service's boolean unchanged; because the ping runs first, a binding that fails
	 * it is swapped for a new one before the cancel is sent.
	 */
	@Override
	public boolean cancelDownload(final long downloadId) throws AfexException {
		interrogateService();
		try {
			return mService.cancelDownload(downloadId);
		} catch (RemoteException e) {
			Logger.error(TAG, "cancelDownload() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Stores whatever BaseManager's disconnect hook returns, so the next call's ping decides
	 * whether a reconnect is needed.
	 */
	@Override
	protected void disconnectService() throws AfexException {
		mService = (IDownloadService)onServiceDisconnected();
	}

	@Override
	public String getDownloadFilename(final long downloadId)
			throws AfexException {
		interrogateService();
		try {
			return mService.getDownloadFilename(downloadId);
		} catch (RemoteException e) {
			Logger.error(TAG, "getDownloadFilename() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * The id comes straight from the service; this class adds no not-found handling of its own.
	 */
	@Override
	public long getDownloadIdByTitle(final String title) throws AfexException {
		interrogateService();
		try {
			return mService.getDownloadIdByTitle(title);
		} catch (RemoteException e) {
			Logger.error(TAG, "getDownloadIdByTitle() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * destination is passed through untouched; IDownloadManager names DESTINATION_EXTERNAL,
	 * DESTINATION_FILE_URI and DESTINATION_SYSTEMCACHE_PARTITION as its values.
	 */
	@Override
	public long getDownloadIdByTitleAndDestination(
			final String title, final int destination) throws AfexException {
		interrogateService();
		try {
			return mService.getDownloadIdByTitleAndDestination(title,
					destination);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"getDownloadIdByTitleAndDestination() Exception="
							+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Returns the service's int as it comes; no mapping to the STATUS_ constants happens here.
	 */
	@Override
	public int getDownloadState(final long downloadId) throws AfexException {
		interrogateService();
		try {
			return mService.getDownloadState(downloadId);
		} catch (RemoteException e) {
			Logger.error(TAG, "getDownloadState() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public Uri getUriForDownloadedFile(final long downloadId)
			throws AfexException {
		interrogateService();
		try {
			return mService.getUriForDownloadedFile(downloadId);
		} catch (RemoteException e) {
			Logger.error(TAG, "getUriForDownloadedFile() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Catches Exception rather than only RemoteException, so the NullPointerException from a null
	 * binding also leads to reconnecting. The failure is only logged, and any AfexException thrown
	 * by reconnectService propagates to the caller.
	 */
	@Override
	protected void interrogateService() throws AfexException {
		try {
			mService.interrogateService();
		} catch (final Exception e) {
			Logger.error(TAG, "interrogateService() Service not ready!");
			reconnectService();
		}
	}

	/**
	 * Replaces the binding with the object BaseManager returns, cast to IDownloadService.
	 */
	@Override
	protected void reconnectService() throws AfexException {
		mService = (IDownloadService)onServiceReconnected();
	}

	/**
	 * Removal returns nothing, so the AfexException raised for a RemoteException is the only
	 * failure signal callers get.
	 */
	@Override
	public void removeDownloadsByTitle(final String title)
			throws AfexException {
		interrogateService();
		try {
			mService.removeDownloadsByTitle(title);
		} catch (RemoteException e) {
			Logger.error(TAG, "removeDownloadsByTitle() Exception : "
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public void removeDownloadsByTitleAndDestination(
			final String title, final int destination) throws AfexException {
		interrogateService();
		try {
			mService.removeDownloadsByTitleAndDestination(title, destination);
		} catch (RemoteException e) {
			Logger.error(TAG,
					"removeDownloadsByTitleAndDestination() Exception : "
							+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public void removeFile(final String filepath) throws AfexException {
		interrogateService();
		try {
			mService.removeFile(filepath);
		} catch (RemoteException e) {
			Logger.error(TAG, "removeFile() Exception : " + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Nothing is kept on this side; only the id is sent to the service.
	 */
	@Override
	public void setDownloadStateObserver(final long downloadId)
			throws AfexException {
		interrogateService();
		try {
			mService.setDownloadStateObserver(downloadId);
		} catch (RemoteException e) {
			Logger.error(TAG, "setDownloadStateObserver() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public int setTitle(final long downloadId, final String title)
			throws AfexException {
		interrogateService();
		try {
			return mService.setTitle(downloadId, title);
		} catch (RemoteException e) {
			Logger.error(TAG, "setTitle() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	@Override
	public void showProgressOnConsole(final long downloadId)
			throws AfexException {
		interrogateService();
		try {
			mService.showProgressOnConsole(downloadId);
		} catch (RemoteException e) {
			Logger.error(TAG, "showProgressOnConsole() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * Takes no URL, only a title, a description and an internal destination path, passed in that
	 * order; the returned id is the service's own.
	 */
	@Override
	public long silentFileDownload(final String title,
			final String description, final String mDestinationInternalPath)
			throws AfexException {
		interrogateService();
		try {
			return mService.silentFileDownload(title, description,
					mDestinationInternalPath);
		} catch (RemoteException e) {
			Logger.error(TAG, "silentFileDownload() Exception="
					+ e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

	/**
	 * All eleven arguments go to the service in declaration order; headers is a raw Map, so its
	 * entry types are not checked here.
	 */
	@Override
	public long startDownload(final String url, final String title,
			final String description, final String destination,
			final boolean allowRoaming, final int visibility,
			final Map headers, final boolean enableDrm,
			final String cookieData, final String cookiePath,
			final String md5) throws AfexException {
		interrogateService();
		try {
			return mService.startDownload(url, title, description, destination,
					allowRoaming, visibility, headers, enableDrm, cookieData,
					cookiePath, md5);
		} catch (RemoteException e) {
			Logger.error(TAG, "startDownload() Exception=" + e.toString());
			throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
		}
	}

}
