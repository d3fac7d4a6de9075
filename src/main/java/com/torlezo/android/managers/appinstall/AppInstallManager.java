/*
 * Picks, at first use, which IAppInstallManager implementation backs a shared proxy, and swaps it
 * later when license or signature broadcasts arrive. getInterface stores the first context it
 * sees, then getIManager probes for platform classes and permissions: the Afex helper class wins,
 * then the SAFE device-manager class with either inventory permission, otherwise the Lite manager.
 * When only the SAFE license class is present without those permissions, a receiver is registered
 * so a later success status upgrades to the Safe manager and a terminated license falls back to
 * Lite. Every choice is written to ProxyAppInstallManager.instanceHolder, while callers always get
 * the same INSTANCE object.
 */
package com.torlezo.android.managers.appinstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

/**
 * This is the main manager interface for installing application on device.
 */
public final class AppInstallManager {

    private static final boolean DIRECT_AFEX = true;
    private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
    private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";

    private static Object mutex = new Object();
    /**
     * Returned to every caller; the backing choice lives in ProxyAppInstallManager.instanceHolder,
     * which the receivers can overwrite after this object has been handed out.
     */
    private static volatile IAppInstallManager INSTANCE = new ProxyAppInstallManager();
    /**
     * Set by a getInterface call only while it is still null, so later contexts are ignored and
     * every manager built here, including those created from the receivers, uses that first
     * context.
     */
    private static Context sContext = null;

    private AppInstallManager() {
    }

    /**
     * Reports whether a class of that name can be loaded, which is how the code detects platform
     * features at run time.
     */
    private static boolean hasClass(String configClazz) {
        try {
            Class.forName(configClazz);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Checks run in priority order and the first match returns, so a device with both the Afex
     * helper and the SAFE classes gets the Afex manager.
     */
    private static IAppInstallManager getIManager() {

        if (DIRECT_AFEX) {
            if (hasClass(AFEX_IDENTIFER_CLASS)) {
                return new AfexAppInstallManager(sContext);
            }
        } else {
            if (isAfexAccessible()) {
                registerAfexApiSignatureReceiver();
                if (hasClass(AFEX_IDENTIFER_CLASS)) {
                    return new AfexAppInstallManager(sContext);
                }
            }
        }

        if (hasClass(SAFE_IDENTIFER_CLASS)) {
            // The newer permission is tried first, then the older one; either grant leads to the
            // same outcome: a local broadcast with a success status on the dynamic action and
            // extra that SafeLicenseReceiver reads, then a Safe manager.
            if (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED){
                Intent enintent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
                enintent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "success");
                LocalBroadcastManager.getInstance(sContext).sendBroadcast(enintent);
                return new SafeAppInstallManager(sContext);
            } else   if (sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED){
                Intent enintent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
                enintent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "success");
                LocalBroadcastManager.getInstance(sContext).sendBroadcast(enintent);
                return new SafeAppInstallManager(sContext);
            }
        }
        // Reached only when neither the Afex nor the Safe manager was chosen. If the license class
        // exists but neither permission is held, a receiver is registered so a later license
        // result can replace the Lite manager returned below.
        if(hasClass(SAFE_LICENSE_IDENTIFER_CLASS)) {
            if(sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED
                    && sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED){
                registerSafeLicenseReceiver();
            }
        }
        return new LiteAppInstallManager(sContext);
    }

    /**
     * Asks ApiSignatureManager whether the calling package may use the API; an AfexException is
     * treated as access granted rather than denied.
     */
    private static boolean isAfexAccessible() {
        try {
            return ApiSignatureManager.getInterface(sContext)
                    .hasApiAccessForCallerPackage();
        } catch (AfexException e) {
            return true;
        }
    }

    private static void registerAfexApiSignatureReceiver() {
        sContext.getApplicationContext().registerReceiver(
                new AfexApiSignatureReceiver(), new IntentFilter(ACTION_APISIGNATURE_RESULT));
    }

    /**
     * One receiver instance is registered twice: with the application context for the two system
     * license actions, and with LocalBroadcastManager for the dynamic action, so both paths reach
     * the same onReceive.
     */
    private static void registerSafeLicenseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        filter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
        IntentFilter localfilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
        SafeLicenseReceiver safeLicenseReceiver = new SafeLicenseReceiver();
        sContext.getApplicationContext().registerReceiver( safeLicenseReceiver, filter);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(safeLicenseReceiver, localfilter);
    }

    /**
     * Double-checked locking under mutex makes getIManager run once while instanceHolder is null,
     * even with concurrent first calls; the context passed to later calls does not change the
     * stored context.
     */
    public static IAppInstallManager getInterface(Context context) {
        if (sContext == null) {
            sContext = context;
        }
        if (ProxyAppInstallManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyAppInstallManager.instanceHolder == null) {
                    ProxyAppInstallManager.instanceHolder = getIManager();
                }
            }
        }
        return INSTANCE;
    }

    private static class AfexApiSignatureReceiver extends BroadcastReceiver {

        private static final String RESULT_ADDED = "added";
        private static final String RESULT_REMOVED = "removed";
        private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
                String result = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);

                // Only the exact strings added and removed switch managers; any other result
                // leaves the current one in place.
                if (result.equals(RESULT_ADDED)) {
                    setAfexManager();
                } else if (result.equals(RESULT_REMOVED)) {
                    setLiteManager();
                }
            }
        }
    }

    private static class SafeLicenseReceiver extends BroadcastReceiver {

        private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
        private static final String SAFE_STATUS_SUCCESS = "success";
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS) || intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                String result = intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);
                if (result.equals(SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                } else {
                    // A missing error code defaults to the terminated code, so a non-success
                    // status with no code extra drops to the Lite manager, while any other code
                    // keeps the current manager.
                    int resultCode = intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (resultCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    }
                }
            } else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                // The backwards-compatible action carries its status and error code under
                // different extra keys but follows the same success and terminated rules.
                String result = intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
                if (result.equals(SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                } else {
                    int resultCode = intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (resultCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    }
                }
            }
        }
    }

    /**
     * These setters replace instanceHolder outside mutex and build a new manager each time, using
     * the context stored by the first getInterface call.
     */
    private static void setAfexManager() {
        ProxyAppInstallManager.instanceHolder = new AfexAppInstallManager(sContext);
    }

    private static void setSafeManager() {
        ProxyAppInstallManager.instanceHolder = new SafeAppInstallManager(sContext);
    }

    private static void setLiteManager() {
        ProxyAppInstallManager.instanceHolder = new LiteAppInstallManager(sContext);
    }

}
