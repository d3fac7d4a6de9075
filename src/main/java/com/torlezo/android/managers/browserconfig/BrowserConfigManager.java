package com.torlezo.android.managers.browserconfig;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appcontrol.AppControlManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import admin.AdminHelper;

/**
 * Browser settings of the device. Neither the ROM service nor the vendor SDK offers a browser
 * service to this program, so the plain platform does the work: browsers are blocked through the
 * app control manager, the default browser is a persistent preferred activity set by the device
 * owner, and the managed bookmarks are kept in the preferences "BROWSER_CONFIG".
 */
public final class BrowserConfigManager {

	private static volatile IBrowserConfigManager INSTANCE;

	private BrowserConfigManager() {
	}

	public static IBrowserConfigManager getInterface(Context context) {
		if (INSTANCE == null) {
			synchronized (BrowserConfigManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new LiteBrowserConfigManager(context.getApplicationContext());
				}
			}
		}
		return INSTANCE;
	}

	private static final class LiteBrowserConfigManager implements IBrowserConfigManager {

		private static final String BLOCKED = "browsersBlocked";
		private static final String DEFAULT_BROWSER = "defaultBrowser";
		private static final String BOOKMARKS = "bookmarks";

		private final Context context;
		private final SharedPreferences prefs;

		LiteBrowserConfigManager(Context context) {
			this.context = context;
			this.prefs = context.getSharedPreferences("BROWSER_CONFIG", Context.MODE_PRIVATE);
		}

		private static Intent browseIntent() {
			return new Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
					.addCategory(Intent.CATEGORY_BROWSABLE);
		}

		@Override
		public boolean setBrowsersBlocked(boolean blocked) throws AfexException {
			List<ResolveInfo> browsers = context.getPackageManager()
					.queryIntentActivities(browseIntent(), PackageManager.MATCH_ALL);
			boolean result = true;
			for (ResolveInfo browser : browsers) {
				String packageName = browser.activityInfo.packageName;
				if (!packageName.equals(context.getPackageName())) {
					result &= AppControlManager.getInterface(context).setPackageBlocked(packageName, blocked);
				}
			}
			return prefs.edit().putBoolean(BLOCKED, blocked).commit() && result;
		}

		@Override
		public boolean isBrowsersBlocked() {
			return prefs.getBoolean(BLOCKED, false);
		}

		@Override
		public boolean setDefaultBrowser(String packageName) {
			ComponentName admin = AdminHelper.getCallerDeviceAdmin(context);
			ResolveInfo browser = context.getPackageManager()
					.resolveActivity(browseIntent().setPackage(packageName), 0);
			if (admin == null || browser == null || !AdminHelper.isOwnerApp(context)) {
				return false;
			}
			IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_BROWSABLE);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme("http");
			filter.addDataScheme("https");
			String previous = getDefaultBrowser();
			if (previous != null) {
				dpm().clearPackagePersistentPreferredActivities(admin, previous);
			}
			dpm().addPersistentPreferredActivity(admin, filter,
					new ComponentName(packageName, browser.activityInfo.name));
			return prefs.edit().putString(DEFAULT_BROWSER, packageName).commit();
		}

		@Override
		public String getDefaultBrowser() {
			return prefs.getString(DEFAULT_BROWSER, null);
		}

		@Override
		public boolean clearDefaultBrowser() {
			String packageName = getDefaultBrowser();
			ComponentName admin = AdminHelper.getCallerDeviceAdmin(context);
			if (packageName != null && admin != null && AdminHelper.isOwnerApp(context)) {
				dpm().clearPackagePersistentPreferredActivities(admin, packageName);
			}
			return prefs.edit().remove(DEFAULT_BROWSER).commit();
		}

		private DevicePolicyManager dpm() {
			return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		}

		@Override
		public boolean addBookmark(String url, String title) {
			Set<String> bookmarks = new HashSet<String>(prefs.getStringSet(BOOKMARKS, new HashSet<String>()));
			bookmarks.add(url + "\n" + title);
			return prefs.edit().putStringSet(BOOKMARKS, bookmarks).commit();
		}

		@Override
		public boolean addBookmark(String url, String title, Bitmap icon) {
			return addBookmark(url, title);
		}

		@Override
		public boolean removeBookmark(String url) {
			Set<String> bookmarks = new HashSet<String>(prefs.getStringSet(BOOKMARKS, new HashSet<String>()));
			boolean removed = false;
			for (String bookmark : new HashSet<String>(bookmarks)) {
				if (bookmark.startsWith(url + "\n")) {
					removed |= bookmarks.remove(bookmark);
				}
			}
			return prefs.edit().putStringSet(BOOKMARKS, bookmarks).commit() && removed;
		}

		@Override
		public boolean removeBookmark(String url, String title) {
			Set<String> bookmarks = new HashSet<String>(prefs.getStringSet(BOOKMARKS, new HashSet<String>()));
			boolean removed = bookmarks.remove(url + "\n" + title);
			return prefs.edit().putStringSet(BOOKMARKS, bookmarks).commit() && removed;
		}
	}
}
