/*
 * Fallback backend that supports nothing: every method throws an AfexException of type NA before
 * reading its arguments. DownloadManager returns it when no other backend applies, and switches to
 * it when a license is terminated or an API signature is removed, so callers must handle
 * AfexException even when no service is involved.
 */
package com.torlezo.android.managers.download;

import android.content.Context;
import android.net.Uri;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;

import java.util.Map;

class LiteDownloadManager implements IDownloadManager {

	/**
	 * The context is ignored and the class holds no state, so every instance behaves the same.
	 */
	LiteDownloadManager(final Context context) {

	}

	/**
	 * Methods that return a value never actually return, so callers get no default such as false,
	 * 0 or null.
	 */
	@Override
	public boolean cancelDownload(final long downloadId) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public String getDownloadFilename(final long downloadId)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public long getDownloadIdByTitle(final String title) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public long getDownloadIdByTitleAndDestination(
			final String title, final int destination) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public int getDownloadState(final long downloadId) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public Uri getUriForDownloadedFile(final long downloadId)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void removeDownloadsByTitle(final String title)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void removeDownloadsByTitleAndDestination(
			final String title, final int destination) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void removeFile(final String filepath) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void setDownloadStateObserver(final long downloadId)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public int setTitle(final long downloadId, final String title)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public void showProgressOnConsole(final long downloadId)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	@Override
	public long silentFileDownload(final String title,
			final String description, final String mDestinationInternalPath)
			throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

	/**
	 * Fails before touching the url or any other argument, so invalid input is never reported
	 * separately from the NA error.
	 */
	@Override
	public long startDownload(final String url, final String title,
			final String description, final String destination,
			final boolean allowRoaming, final int visibility,
			final Map headers, final boolean enableDrm,
			final String cookieData, final String cookiePath,
			final String md5) throws AfexException {
		throw new AfexException(AfexExceptionType.NA.toString());
	}

}
