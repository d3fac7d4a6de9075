/*
 * Process-wide settings for sharing device information and for log collection, kept in static
 * fields and mirrored to the private preferences file ModeAppSharedPreference. The setters change
 * memory only, and save writes all four values to the file. load copies back only the keys the
 * file contains.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class ModeSettings {

	private static boolean deviceInfoEnabled;
	private static boolean logCollectionEnabled ;
	/**
	 * Defaults of 10 and 5 apply until load finds a stored value or a setter replaces them.
	 */
	private static int logCollectionSize = 10;
	private static int logCollectionPeriod = 5;
	
	
	public static void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ModeAppSharedPreference", Context.MODE_PRIVATE);
		
		// Checking contains first keeps the current in-memory value, not the getBoolean fallback,
		// when a key is missing. For example, a size set to 20 before load stays 20 if the file
		// has no logCollectionSize.
		if (prefs.contains("deviceInformationEnabled")){
			deviceInfoEnabled = prefs.getBoolean("deviceInformationEnabled", false);
		}
		
		if (prefs.contains("logCollectionEnabled")){
			logCollectionEnabled = prefs.getBoolean("logCollectionEnabled", false);
		}
		
		if (prefs.contains("logCollectionSize")){
			logCollectionSize = prefs.getInt("logCollectionSize",10);
		}
		
		if (prefs.contains("logCollectionPeriod")){
			logCollectionPeriod = prefs.getInt("logCollectionPeriod",5);
		}
		
	}	
	
	public static int getLogCollectionPeriod() {
		return logCollectionPeriod;
	}
	
	public static int getLogCollectionSize() {
		return logCollectionSize;
	}
	
	public static boolean isDeviceInfoEnabled() {
		return deviceInfoEnabled;
	}
	
	public static boolean isLogCollectionEnabled() {
		return logCollectionEnabled;
	}
	
	public static void setDeviceInfoEnabled(boolean deviceInfoEnabled) {
		ModeSettings.deviceInfoEnabled = deviceInfoEnabled;
	}
	
	public static void setLogCollectionEnabled(boolean logCollectionEnabled) {
		ModeSettings.logCollectionEnabled = logCollectionEnabled;
	}
	
	public static void setLogCollectionPeriod(int logCollectionPeriod) {
		ModeSettings.logCollectionPeriod = logCollectionPeriod;
	}
	
	public static void setLogCollectionSize(int logCollectionSize) {
		ModeSettings.logCollectionSize = logCollectionSize;
	}
	
	public static void save(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ModeAppSharedPreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		
		// Every key is written on each save, so once one save has run, a later load replaces all
		// four fields.
		edit.putBoolean("deviceInformationEnabled", deviceInfoEnabled);
		edit.putBoolean("logCollectionEnabled", logCollectionEnabled);
		edit.putInt("logCollectionSize", logCollectionSize);
		edit.putInt("logCollectionPeriod", logCollectionPeriod);
		// commit writes synchronously on the calling thread, and its success result is not
		// checked.
		edit.commit();
		
	}	
}
