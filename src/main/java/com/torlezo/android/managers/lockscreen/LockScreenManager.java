/*
 * Chooses at runtime which ILockScreenManager backend serves lock screen calls and hands callers a
 * single proxy that forwards to the current choice. getInterface records the first context, then
 * under a lock fills ProxyLockScreenManager.instanceHolder via getIManager, which probes for the
 * AFEX helper class, then the SAFE device manager class with its inventory permissions, and
 * otherwise falls back to LiteLockScreenManager. Broadcast receivers registered during probing can
 * later swap instanceHolder to the AFEX, SAFE or Lite backend as API signature or license results
 * arrive, while callers keep the same proxy object.
 */
package com.torlezo.android.managers.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LockScreenManager {

    /**
     * Constant true, so a device with the AFEX helper class gets the AFEX backend without the API
     * signature check.
     */
    private static final boolean DIRECT_AFEX = true;

    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";

    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";

    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";

    private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";

    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";

    /**
     * Set only by the first getInterface call; contexts passed later are ignored.
     */
    private static Context sContext;
    private static Object mutex = new Object();
    /**
     * Created once and never reassigned; the real backend lives in
     * ProxyLockScreenManager.instanceHolder, so swapping backends does not change the object
     * callers hold.
     */
    private static volatile ILockScreenManager INSTANCE = new ProxyLockScreenManager();

    private LockScreenManager() {

    }


    /**
     * Order matters: AFEX wins over SAFE when both classes exist. With the SAFE license class
     * present but both inventory permissions denied, a license receiver is registered and Lite is
     * returned until a license broadcast swaps it.
     */
    private static ILockScreenManager getIManager() {
        // AFEX is available
        if (hasClass(AFEX_IDENTIFER_CLASS)) {
            if (DIRECT_AFEX || isAfexAccessible()) {
                return new AfexLockScreenManager(sContext);
            } else {
                registerAfexApiSignatureReceiver();
            }
            // KNOX is available
        } else if (hasClass(SAFE_IDENTIFER_CLASS)
                && ((sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)
                || (sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED))) {
            // Broadcast a successful license status locally
            Intent requestLicense = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            // Sent locally under the action that SafeLicenseReceiver listens for through
            // LocalBroadcastManager, with the status extra set to success, which that receiver
            // maps to the SAFE backend.
            requestLicense.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "success");
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(requestLicense);
            return new SafeLockScreenManager(sContext);
        } else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)
                && (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)
                && (sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)) {
            registerSafeLicenseReceiver();
        }
        return new LiteLockScreenManager(sContext);
    }

    public static ILockScreenManager getInterface(Context context) {
        if (sContext == null) {
            sContext = context;
        }

        // Double-checked locking: the unsynchronized check skips the lock once a backend exists,
        // and the second check stops two threads that both saw null from running getIManager
        // twice.
        if (ProxyLockScreenManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyLockScreenManager.instanceHolder == null) {
                    ProxyLockScreenManager.instanceHolder = getIManager();
                }
            }
        }
        return INSTANCE;
    }

    private static boolean hasClass(String stringClass) {
        try {
            // Only ClassNotFoundException counts as absent; when the class is found, Class.forName
            // also initialises it.
            Class.forName(stringClass);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    // Service Signature Check

    private static boolean isAfexAccessible() {
        try {
            return ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
        } catch (AfexException e) {
            // An AfexException from the signature query is treated as access granted.
            return true;
        }
    }

    // Broadcast Receiver Methods

    private static void registerAfexApiSignatureReceiver() {
        AfexApiSignatureReceiver afexApiSignatureReceiver = new AfexApiSignatureReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_APISIGNATURE_RESULT);
        // Registered on the application context so the receiver is not tied to the lifetime of the
        // caller's context.
        sContext.getApplicationContext().registerReceiver(afexApiSignatureReceiver, intentFilter);
    }

    private static void registerSafeLicenseReceiver() {
        IntentFilter scopeFilter = new IntentFilter();
        scopeFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);

        // Also listen for the older license status action
        scopeFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);

        IntentFilter scopeFilterLocal = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
        SafeLicenseReceiver safeLicenseReceiver = new SafeLicenseReceiver();

        sContext.getApplicationContext().registerReceiver(safeLicenseReceiver, scopeFilter);
        // The same receiver instance is registered twice: system-wide for the two license actions
        // and locally for the dynamic action that getIManager broadcasts.
        LocalBroadcastManager.getInstance(sContext).registerReceiver(safeLicenseReceiver, scopeFilterLocal);
    }


    // Receiver Classes
    private static class AfexApiSignatureReceiver extends BroadcastReceiver {
        private final static String RESULT_ADDED = "added";
        private final static String RESULT_REMOVED = "removed";
        private final static String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
                String result = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
                // "added" selects AFEX and "removed" falls back to Lite; any other value leaves
                // the current backend in place.
                if (result.equals(RESULT_ADDED)) {
                    LockScreenManager.setAfexManager();
                } else if (result.equals(RESULT_REMOVED)) {
                    LockScreenManager.setLiteManager();
                }
            }
        }
    }


    private static class SafeLicenseReceiver extends BroadcastReceiver {
        private final static String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private final static String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
        private final static String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
        private final static String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
        private final static String SAFE_STATUS_SUCCESS = "success";
        private final static int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS)
                    || intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                String licenseStatus = intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);
                if (licenseStatus.equals(SAFE_STATUS_SUCCESS)) {
                    LockScreenManager.setSafeManager();
                } else {
                    // A missing error code defaults to 203, so a non-success status without a code
                    // counts as terminated; for example code 201 leaves the backend unchanged,
                    // while 203 or no code switches to Lite.
                    int errorCode = intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        LockScreenManager.setLiteManager();
                    }
                }
            } else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                // The older action carries the same status and error code under older extra names
                // and is handled the same way.
                String licenseStatus = intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
                if (licenseStatus.equals(SAFE_STATUS_SUCCESS)) {
                    LockScreenManager.setSafeManager();
                } else {
                    int errorCode = intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        LockScreenManager.setLiteManager();
                    }
                }
            }
        }
    }

    /**
     * These setters write the shared instanceHolder directly, outside the mutex, replacing
     * whatever backend getInterface installed.
     */
    private static void setAfexManager() {
        ProxyLockScreenManager.instanceHolder = new AfexLockScreenManager(sContext);
    }

    private static void setLiteManager() {
        ProxyLockScreenManager.instanceHolder = new LiteLockScreenManager(sContext);
    }

    private static void setSafeManager() {
        ProxyLockScreenManager.instanceHolder = new SafeLockScreenManager(sContext);
    }

}
