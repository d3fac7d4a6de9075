package com.torlezo.android.managers.browserconfig;

import android.graphics.Bitmap;

import com.torlezo.android.exceptions.AfexException;

/**
 * Browser policies of the device. Setters return false when the change could not be applied or
 * stored.
 */
public interface IBrowserConfigManager {

	boolean setBrowsersBlocked(boolean blocked) throws AfexException;

	boolean isBrowsersBlocked() throws AfexException;

	boolean setDefaultBrowser(String packageName) throws AfexException;

	String getDefaultBrowser() throws AfexException;

	boolean clearDefaultBrowser() throws AfexException;

	boolean addBookmark(String url, String title) throws AfexException;

	boolean addBookmark(String url, String title, Bitmap icon) throws AfexException;

	boolean removeBookmark(String url) throws AfexException;

	boolean removeBookmark(String url, String title) throws AfexException;
}
