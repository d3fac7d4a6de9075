/*
 * Keeps one kiosk package name, under the key kioskModeApp, in three static places: an in-memory
 * Properties cache, the ENTERPRISE_KIOSK_MODE preferences, and kioskPackageName.txt in the app
 * files directory. loadKioskProperties fills the cache from the file, saveKioskProperties writes
 * the value to all three, and clearKioskProperties resets them. The prefs, editor and properties
 * fields are shared by every method and reassigned on each call. Two helpers ask PackageManager
 * whether a package is installed or provides a home screen.
 */
package app.kiosk2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public abstract class KioskUtils {
	private static final String TAG = "a";
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	private static final Properties properties = new Properties();

	public static void clearKioskProperties(Context context) {
		try {
			properties.clear();
			// Saving the string "null" writes it to the cache, preferences and file. The
			// preference key is then removed, so getKioskModeApp returns its "null" default while
			// the cache and file keep the stored "null" text.
			saveKioskProperties(context, "null");
			prefs = context.getSharedPreferences(
					"ENTERPRISE_KIOSK_MODE",
					Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
			if (prefs.contains("kioskModeApp")) {
				prefsEditor.remove("kioskModeApp");
				prefsEditor.commit();
			}
		} catch (Exception e) {
			Log.d(TAG,
					e.getMessage() != null ? e.getMessage() : "Exception");
			Log.d(TAG, "clearKioskProporties exception: " + e.getMessage());
		}
	}

	public static String getKioskModeApp(Context context) {
		if (context != null) {
			prefs = context.getSharedPreferences(
					"ENTERPRISE_KIOSK_MODE",
					Context.MODE_PRIVATE);
			// Two empty cases differ: a missing key gives the string "null", while a null context
			// gives Java null.
			return prefs.getString("kioskModeApp", "null");
		}
		return null;
	}

	public static String getCachedKioskModeApp(Context context) {
		// The context is unused. The result is null until loadKioskProperties or
		// saveKioskProperties has set the key.
		return properties.getProperty("kioskModeApp");
	}

	/*
	 * Belirtilen paketin Android cihazda kurulu olup olmadigini kontrol eder.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean isInstalled;
		try {
			// A missing package raises NameNotFoundException, which is the only path to false.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	public static boolean isHomeApp(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent homeAppIntent = new Intent(Intent.ACTION_MAIN);
		homeAppIntent.addCategory(Intent.CATEGORY_HOME);
		// Lists activities that answer MAIN with the HOME category, so a match means the package
		// offers at least one home activity.
		List<ResolveInfo> resolveInfoList = packageManager
				.queryIntentActivities(homeAppIntent, 0);
		if (!resolveInfoList.isEmpty()) {
			for (ResolveInfo resolveInfo : resolveInfoList) {
				if (resolveInfo.activityInfo.packageName
						.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void loadKioskProperties(Context context) {
		prefs = context.getSharedPreferences(
				"ENTERPRISE_KIOSK_MODE", Context.MODE_PRIVATE);
		FileInputStream fis = null;
		try {
			File file = new File(context.getFilesDir().getAbsolutePath()
					+ "/kioskPackageName.txt");
			if (!file.exists()) {
				// Creating an empty file lets the first load read zero entries instead of failing
				// to open.
				file.createNewFile();
			} else {
				Log.i(TAG, "Properties file is exist : ");
			}

			fis = new FileInputStream(file);
			// load adds to existing cache entries without clearing them first.
			properties.load(fis);

		} catch (Exception e) {
			Log.d(TAG,
					e.getMessage() != null ? e.getMessage() : "Exception");
			Log.i(TAG, "loadKioskPropertiesFile exception1: " + e.getMessage());
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					Log.d(TAG,
							e.getMessage() != null ? e.getMessage()
									: "Exception");
					Log.i(TAG, "loadKioskPropertiesFile exception2: "
							+ e.getMessage());
				}
		}
	}

	public static void saveKioskProperties(Context context, String packageName) {
		// The cache is updated before any write that can fail, so it holds the new value even if
		// the preference or file write throws.
		properties.setProperty("kioskModeApp", packageName);
		prefs = context.getSharedPreferences(
				"ENTERPRISE_KIOSK_MODE", Context.MODE_PRIVATE);
		FileOutputStream fileOutputStream = null;
		try {
			prefsEditor = prefs.edit();
			prefsEditor.putString("kioskModeApp", packageName);
			prefsEditor.commit();
			// Opening the stream truncates the file, and store rewrites every cached property with
			// the comment header.
			fileOutputStream = new FileOutputStream(context.getFilesDir()
					.getAbsolutePath() + "/kioskPackageName.txt");
			properties.store(fileOutputStream, "Saved Kiosk Package Name");
			Log.i(TAG,
					"SaveKioskPropertiesFile Operation : "
							+ properties.toString());
		} catch (Exception e) {
			Log.d(TAG,
					e.getMessage() != null ? e.getMessage() : "Exception");
			Log.i(TAG, "saveKioskPropertiesFile exception1: " + e.getMessage());
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					Log.d(TAG,
							e.getMessage() != null ? e.getMessage()
									: "Exception");
					Log.d(TAG,
							"saveKioskPropertiesFile exception2: "
									+ e.getMessage());
				}
			}
		}
	}
}
