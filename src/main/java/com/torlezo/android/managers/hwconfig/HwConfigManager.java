/*
 * Chooses the IHwConfigManager implementation behind the shared proxy INSTANCE and replaces it
 * when licence broadcasts arrive. getInterface records the first context and, while
 * ProxyHwConfigManager.instanceHolder is null, builds it under a lock through getIManager. The
 * AFEX helper class wins first; next comes SAFE_IDENTIFER_CLASS with either inventory permission;
 * otherwise the Lite manager is used. If only the licence class exists and both permissions are
 * denied, a SafeLicenseReceiver is registered, and its later broadcasts call setSafeManager or
 * setLiteManager. Callers keep INSTANCE throughout; only the holder changes.
 */
package com.torlezo.android.managers.hwconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class HwConfigManager {

    /*
     * Lookup methods:
     * 1. Afex Manager
     * 2. SAFE Manager
     * 3. Lite Manager
     */

	private static final boolean DIRECT_AFEX = true;
	private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
	private static final String SAFE_ACTION_KNOX_LICENSE_STATUS =  "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";

	private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
	private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
	private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
	private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
	private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
	
	/**
	 * Taken from the first getInterface call that finds it null and never replaced. The permission
	 * checks in getIManager dereference it, so it must be non-null by the time the holder is first
	 * built.
	 */
	private static Context sContext = null;
    private static Object mutex = new Object();
    /**
     * Created at class load and never reassigned here; getInterface returns this same object on
     * every call.
     */
    private static volatile IHwConfigManager INSTANCE = new ProxyHwConfigManager();

    private HwConfigManager() {
    }
    
    /**
     * Returns the first match in a fixed order. Example: with SAFE_IDENTIFER_CLASS present and
     * only SAFE_IDENTIFER_PERMISSION granted, the AFEX test fails, the second test passes on its
     * right-hand permission check, and a SafeHwConfigManager comes back.
     */
    private static IHwConfigManager getIManager() {
    	if (hasClass(AFEX_IDENTIFER_CLASS)) {
    		return new AfexHwConfigManager(sContext);	
    	} else if (hasClass(SAFE_IDENTIFER_CLASS) &&
    			((sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED) ||
    					(sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED))) {
    		// This local success status reaches any receiver in the process registered for the
    		// dynamic action, including a SafeLicenseReceiver from InputControlManager, which then
    		// installs its own SAFE manager.
    		Intent intent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
			intent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "success");
			LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
    		return new SafeHwConfigManager(sContext);
    	} else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS) && 
    			(sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED) && 
    			(sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)) {
    			// There is no return here, so the caller starts on the Lite manager and the
    			// receiver can swap in the SAFE manager later.
    			registerSafeLicenseReceiver();
    	}
    	return new LiteHwConfigManager(sContext);	
    }
    
    /**
     * The outer null test skips the lock once a holder exists; the inner test stops a thread that
     * waited on mutex from building a second one.
     */
    public static IHwConfigManager getInterface(Context context) {
    	
        if (sContext == null) {
        	sContext = context;
        }
        if (ProxyHwConfigManager.instanceHolder == null) {
	        synchronized (mutex) {
	            if (ProxyHwConfigManager.instanceHolder == null) {
	            	 ProxyHwConfigManager.instanceHolder = getIManager();
	            }
	        }
        }
        return INSTANCE;
    }
    /**
     * Class.forName also initialises a class it finds; only ClassNotFoundException becomes false,
     * and other loading errors propagate.
     */
    private static boolean hasClass(String strClassName) {
		try {
			Class.forName(strClassName);
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	private static boolean isAfexAccessible() {
		boolean result;
		try {
			result = ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
		} catch (AfexException e) {
			return true;
		}
		return result;
	}

	private static void registerAfexApiSignatureReceiver() {
		AfexApiSignatureReceiver receiver = new AfexApiSignatureReceiver();
		IntentFilter filter = new IntentFilter(ACTION_APISIGNATURE_RESULT);
		sContext.getApplicationContext().registerReceiver(receiver, filter);
	}

	/**
	 * One receiver is registered twice. The application context registration covers the two system
	 * actions. The LocalBroadcastManager registration covers the dynamic action, since local
	 * broadcasts like the one sent in getIManager never reach context receivers.
	 */
	private static void registerSafeLicenseReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
		intentFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
        IntentFilter dynamicIntentFilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);

		SafeLicenseReceiver receiver = new SafeLicenseReceiver();
        sContext.getApplicationContext().registerReceiver(receiver, intentFilter);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(receiver, dynamicIntentFilter);
	}

	/**
	 * Each setter builds a new manager from sContext and overwrites the holder without taking
	 * mutex; only the receivers below call them.
	 */
	private static void setAfexManager() {
		ProxyHwConfigManager.instanceHolder = new AfexHwConfigManager(sContext);
	}

	private static void setLiteManager() {
		ProxyHwConfigManager.instanceHolder = new LiteHwConfigManager(sContext);
	}

	private static void setSafeManager() {

		ProxyHwConfigManager.instanceHolder = new SafeHwConfigManager(sContext);
	}

	/**
	 * The current and dynamic actions carry SAFE_EXTRA_LICENSE_STATUS and its error code; the
	 * older action carries the BACKWARDS pair, so each branch reads its own extras.
	 */
	private static class SafeLicenseReceiver extends BroadcastReceiver {
		
		private static final String SAFE_STATUS_SUCCESS = "success";
		private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
		private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
		
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
		private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
		private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS) || 
					intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
				// Status "success" installs the SAFE manager; any other status reads the error
				// code, which defaults to SAFE_ERROR_LICENSE_TERMINATED when absent. Example:
				// status "failed" with no code gives 203, so Lite is installed, while a code of
				// 201 leaves the holder as it is.
				String status = intent.getStringExtra(
						SAFE_EXTRA_LICENSE_STATUS);
				if (status.equals(SAFE_STATUS_SUCCESS)) {
					setSafeManager();
		        } else {
		        	int error = intent.getIntExtra(
		        			SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
		        	if (error == SAFE_ERROR_LICENSE_TERMINATED) {
		        		setLiteManager();
		        	}
		        }
			} else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {

				String status = intent.getStringExtra(
							SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
				if (status.equals(SAFE_STATUS_SUCCESS)) {
					setSafeManager();
		        } else {
		        	int error = intent.getIntExtra(
		        			SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
		        	if (error == SAFE_ERROR_LICENSE_TERMINATED) {
		        		setLiteManager();
		        	}
		        }
			}
		}	
	}
	
	private static class AfexApiSignatureReceiver extends BroadcastReceiver {

		private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";
		private static final String RESULT_ADDED = "added";
		private static final String RESULT_REMOVED = "removed";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
				String apiSignatureResult = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
				if (apiSignatureResult.equals(RESULT_ADDED)) {
					setAfexManager();
				} else if (apiSignatureResult.equals(RESULT_REMOVED)) {
					setLiteManager();
				}
			}
		}
	}
}
