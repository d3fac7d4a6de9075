/*
 * Picks, once per process, which IWifiConfigManager implementation goes into
 * ProxyWifiConfigManager.instanceHolder, and swaps it later when license or API-signature
 * broadcasts arrive. getInterface keeps the first Context it is given. On the first call it runs
 * getIManager under a lock to fill instanceHolder, and every call returns the same INSTANCE
 * object. getIManager prefers the Afex implementation when AFEX_IDENTIFER_CLASS loads. Next it
 * tries the Safe implementation, when SAFE_IDENTIFER_CLASS loads and either inventory permission
 * is granted. Otherwise it falls back to the Lite implementation. The nested receivers overwrite
 * instanceHolder through the set*Manager methods, and all of these read the shared sContext.
 */
package com.torlezo.android.managers.wificonfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class WifiConfigManager {
	
	/**
	 * Set only by the first getInterface call that finds it null. getIManager, the receiver
	 * registration and every setter read it, so getInterface must run before any of them.
	 */
	private static Context sContext;
	private static final boolean DIRECT_AFEX = true;
	private final static String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";
	private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
	private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
	private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
	private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
	private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
	private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
	private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
	private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
	

	/**
	 * Lock for the double-checked creation in getInterface. The receiver-driven setters write
	 * instanceHolder without taking it.
	 */
	private static Object mutex = new Object();
	
	/**
	 * The same object is returned by every getInterface call. The implementation chosen here is
	 * stored separately in ProxyWifiConfigManager.instanceHolder.
	 */
	private static volatile IWifiConfigManager INSTANCE = new ProxyWifiConfigManager();

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private WifiConfigManager() {

	};

	/**
	 * Returns the first implementation whose checks pass, in a fixed order. Example:
	 * AFEX_IDENTIFER_CLASS is absent, SAFE_IDENTIFER_CLASS loads and only
	 * SAFE_IDENTIFER_PERMISSION is granted; the second branch wins and a Safe manager is returned.
	 * The third branch has no return of its own: it registers the license receiver and falls
	 * through to Lite, which serves until a broadcast swaps it.
	 */
	private static IWifiConfigManager getIManager() {
		if (hasClass(AFEX_IDENTIFER_CLASS)) {
			return new AfexWifiConfigManager(sContext);
		}
		else if(hasClass(SAFE_IDENTIFER_CLASS) && ((sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED) ||
    			(sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED))){

			// Post a successful license status to the local receivers.
	    	Intent licenseIntent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
	    	// This uses the same extra key and value that SafeLicenseReceiver reads for success.
	    	// Any receiver registered on the local manager treats this broadcast as a granted
	    	// license and calls setSafeManager. LocalBroadcastManager delivers it only inside this
	    	// process.
	    	licenseIntent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "success");
	    	LocalBroadcastManager.getInstance(sContext).sendBroadcast(licenseIntent);
	    	
	    	return new SafeWifiConfigManager(sContext); 
		}
	    else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS) && (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED) &&
	    		(sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)){
			
			// Reached only when the license class exists but both inventory permissions are
			// denied. The receiver registered here can later upgrade the delegate to Safe or
			// confirm Lite.
			registerSafeLicenseReceiver();
	    }	
		
		// This is the result for the third branch and for any device that matches none of the
		// checks.
		return new LiteWifiConfigManager(sContext);
		
	}

	public static IWifiConfigManager getInterface(Context context) {

		// Only the first context is kept, and later calls reuse it whatever they pass.
		if (sContext == null) {
			sContext = context;
		}

		// This code performs the actual lazy loading of the Manager.
		if (ProxyWifiConfigManager.instanceHolder == null) {
			synchronized (mutex) {
				// Checked again inside the lock, so two threads that both saw null at the outer
				// check run getIManager only once. Once instanceHolder is set, the outer check
				// skips the lock entirely.
				if (ProxyWifiConfigManager.instanceHolder == null) {
					ProxyWifiConfigManager.instanceHolder = getIManager();
				}
			}
		}
		return INSTANCE;
	}

	/*********************************************
	 *** Helper Methods
	 *********************************************/

	private static boolean hasClass(String clsName) {
		// A ClassNotFoundException means false. Class.forName also initializes the class when it
		// is found.
		try {
			Class.forName(clsName);
		}
		catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	private static boolean isAfexAccessible() {
		try {
			return ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
		}
		catch (AfexException e) {
			return true; // nothing to be done here
		}
	}

	private static void registerAfexApiSignatureReceiver() {
		sContext.getApplicationContext().registerReceiver(new AfexApiSignatureReceiver(),
				new IntentFilter(ACTION_APISIGNATURE_RESULT));
	}
	
	/**
	 * Registers one SafeLicenseReceiver twice. The application context gets the two system license
	 * actions, and LocalBroadcastManager gets the in-process dynamic action that getIManager
	 * posts. Registering on the application context ties the system registration to the
	 * application, not to the context first passed in.
	 */
	private static void registerSafeLicenseReceiver() {
		
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
		statusFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
		IntentFilter localBroadcastStatusFilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
		SafeLicenseReceiver safeReceiver = new SafeLicenseReceiver();
		sContext.getApplicationContext().registerReceiver(safeReceiver, statusFilter);
		LocalBroadcastManager.getInstance(sContext).registerReceiver(safeReceiver, localBroadcastStatusFilter);
		
	}

	/*********************************************
	 *** Manager Setters
	 *********************************************/

	private static void setAfexManager() {
		// Each setter builds a new implementation from sContext and overwrites the delegate that
		// getInterface created. Only the receivers below call them.
		ProxyWifiConfigManager.instanceHolder = new AfexWifiConfigManager(sContext);
	}

	private static void setLiteManager() {
		ProxyWifiConfigManager.instanceHolder = new LiteWifiConfigManager(sContext);
	}

	private static void setSafeManager() {
		ProxyWifiConfigManager.instanceHolder = new SafeWifiConfigManager(sContext);
	}
	
	/*********************************************
	 *** Broadcast Receivers
	 *********************************************/

	private static class AfexApiSignatureReceiver extends BroadcastReceiver {
		private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";
		private static final String RESULT_ADDED = "added";
		private static final String RESULT_REMOVED = "removed";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
				String result = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
				// "added" switches to the Afex manager and "removed" switches to Lite. Any other
				// value leaves the delegate unchanged.
				if (result.equals(RESULT_ADDED)) {
					setAfexManager();
				}
				else if (result.equals(RESULT_REMOVED)) {
					setLiteManager();
				}
			}
		}
	}
	
	 /**
	  * Handles the current license action and the backwards-compatible one, which differ only in
	  * their extra keys. The local dynamic action uses the current keys.
	  */
	 private static class SafeLicenseReceiver extends BroadcastReceiver{
	    private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
	    private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
	    private static final String SAFE_STATUS_SUCCESS = "success";
	    private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
	    private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
	    /**
	     * Also used as the default when the error code extra is missing, so a non-success
	     * broadcast without a code counts as terminated.
	     */
	    private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

		@Override
		public void onReceive(Context context, Intent intent) {
			
			//if intent has the KNOX_LICENSE_STATUS action or the dynamic local license status action
			if(intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS) || intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)){
			    // A success status switches the delegate to the Safe manager.
			    if (intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS).equals(
			            SAFE_STATUS_SUCCESS)) {
			        WifiConfigManager.setSafeManager();
			    }
			    else if (intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
			        // Example: a status of "failed" with error code 203, or with no code at all,
			        // downgrades to Lite. Any other code leaves the delegate unchanged.
			        WifiConfigManager.setLiteManager();
			    }
			}else if(intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)){
			    // Same decision as above, read from the backwards-compatible extras.
			    if (intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS).equals(
			            SAFE_STATUS_SUCCESS)) {
			        WifiConfigManager.setSafeManager();
			    }
			    else if (intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
			        WifiConfigManager.setLiteManager();
			    }
			}
		}
	 }
	
}
