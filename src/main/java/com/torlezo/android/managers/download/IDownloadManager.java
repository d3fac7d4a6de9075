/*
 * Defines the operations every download backend offers, along with the shared constants for
 * destinations, notification visibility and download status; every method reports failure through
 * AfexException.
 */
package com.torlezo.android.managers.download;

import android.net.Uri;

import com.torlezo.android.exceptions.AfexException;

import java.util.Map;

public interface IDownloadManager {

	/**
	 * A shared action string; nothing in this interface sends or receives it.
	 */
	public static final String ACTION_AFEX_DOWNLOAD_STATE = "com.torlezo.android.intent.action.AFEX_DOWNLOAD_STATE";

	public static final int DESTINATION_EXTERNAL = 0;
	public static final int DESTINATION_FILE_URI = 4;
	public static final int DESTINATION_SYSTEMCACHE_PARTITION = 5;
	/**
	 * NOTIFY values are the consecutive codes 0 to 3, unlike the STATUS values below.
	 */
	public static final int NOTIFY_HIDDEN = 2;
	public static final int NOTIFY_VISIBLE = 0;
	public static final int NOTIFY_VISIBLE_COMPLETED = 1;
	public static final int NOTIFY_VISIBLE_ONLY_COMPLETION = 3;
	/**
	 * STATUS values are distinct powers of two (1, 2, 4, 8 and 16), so several can be ORed into
	 * one mask and tested with a bitwise AND.
	 */
	public static final int STATUS_FAILED = 16;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_SUCCESSFUL = 8;

	boolean cancelDownload(long downloadId) throws AfexException;

	String getDownloadFilename(long downloadId) throws AfexException;

	long getDownloadIdByTitle(String title) throws AfexException;

	long getDownloadIdByTitleAndDestination(String title, int destination)
			throws AfexException;

	int getDownloadState(long downloadId) throws AfexException;

	Uri getUriForDownloadedFile(long id) throws AfexException;

	void removeDownloadsByTitle(String title) throws AfexException;

	void removeDownloadsByTitleAndDestination(String title, int destination)
			throws AfexException;

	void removeFile(String filepath) throws AfexException;

	void setDownloadStateObserver(long downloadId) throws AfexException;

	int setTitle(long downloadId, String title) throws AfexException;

	void showProgressOnConsole(long downloadId) throws AfexException;

	long silentFileDownload(String title, String description,
			String mDestinationInternalPath) throws AfexException;

	/**
	 * destination is a String here, while the lookup and removal methods take an int destination
	 * code.
	 */
	long startDownload(String url, String title, String description,
			String destination, boolean allowRoaming, int visibility,
			Map headers, boolean enableDrm, String cookieData,
			String cookiePath, String md5) throws AfexException;
}
