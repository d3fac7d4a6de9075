/*
 * Picks one A/B OTA implementation per process and gives every caller the same shared INSTANCE
 * object. On the first getInterface call, getIManager probes the runtime. The Afex helper class is
 * preferred; next comes the SAFE device-manager class together with either inventory permission;
 * otherwise LiteAbOtaManager is used. The choice is stored in ProxyAbOtaManager.instanceHolder,
 * and SafeLicenseReceiver may later replace it with a SAFE or Lite implementation when a license
 * status broadcast arrives. Every step reads the static sContext, so getInterface must run first.
 */
package com.torlezo.android.managers.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class AbOtaManager {

    private static final boolean DIRECT_AFEX = true;
    /**
     * Holds the first non-null context passed to getInterface for the life of the process;
     * contexts passed later are ignored.
     */
    private static Context sContext;
    /**
     * Lock guarding the one-time creation of instanceHolder in getInterface.
     */
    private static Object mutex = new Object();
    /**
     * The object every getInterface call returns; it is never reassigned in this class, so callers
     * may keep it while instanceHolder changes underneath.
     */
    private static volatile IAbOtaManager INSTANCE = new ProxyAbOtaManager();

    /*
     * Afex identifier class
     */
    private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";

    /*
     * Samsung Knox SAFE identifiers and license actions
     */
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
    private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";

    private AbOtaManager() {
        super();
    }

    /**
     * Requires sContext to be set. The order of the checks is the priority: when both the Afex
     * class and the SAFE class are present, the Afex implementation is chosen.
     */
    private static IAbOtaManager getIManager() {

        if (hasClass(AFEX_IDENTIFER_CLASS)) {
            return new AfexAbOtaManager(sContext);
        } else if (hasClass(SAFE_IDENTIFER_CLASS)
                && (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
                || sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
            // Announces a successful license on the local broadcast channel, so any
            // SafeLicenseReceiver already registered there switches instanceHolder to a SAFE
            // implementation.
            Intent statusIntent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            statusIntent.putExtra(
                    SafeLicenseReceiver.SAFE_EXTRA_LICENSE_STATUS,
                    SafeLicenseReceiver.SAFE_STATUS_SUCCESS);
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(
                    statusIntent);
            return new SafeAbOtaManager(sContext);
        } else {
            // Listens for license results only when the license class exists but both permissions
            // are denied; LiteAbOtaManager serves until a broadcast replaces it.
            if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)
                    && sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED
                    && sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED) {
                registerSafeLicenseReceiver();
            }

            return new LiteAbOtaManager(sContext);

        }
    }

    /**
     * A null context on the first call leaves sContext unset, so a later call can still supply
     * one.
     */
    public static IAbOtaManager getInterface(Context context) {
        if (sContext == null) {
            sContext = context;
        }

        // Checked again inside the lock so that two threads making the first call at the same time
        // build only one implementation.
        if (ProxyAbOtaManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyAbOtaManager.instanceHolder == null) {
                    ProxyAbOtaManager.instanceHolder = getIManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Class.forName also initializes the class when it is found; only ClassNotFoundException
     * becomes false, and other loading errors propagate.
     */
    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException classNotFound) {
            return false;
        }
        return true;
    }

    private static boolean isAfexAccessible() {
        try {
            return ApiSignatureManager.getInterface(sContext)
                    .hasApiAccessForCallerPackage();
        } catch (AfexException e) {
            return true;
        }
    }

    private static void registerAfexApiSignatureReceiver() {
        AfexApiSignatureReceiver receiver = new AfexApiSignatureReceiver();
        IntentFilter filter = new IntentFilter(ACTION_APISIGNATURE_RESULT);
        sContext.getApplicationContext().registerReceiver(receiver, filter);
    }

    /**
     * A single receiver instance is registered twice: on the application context for the two
     * system license actions, and on the local broadcast manager for the dynamic action sent by
     * getIManager.
     */
    private static void registerSafeLicenseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        filter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
        final IntentFilter dynamicActionFilter = new IntentFilter(
                SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
        final SafeLicenseReceiver receiver = new SafeLicenseReceiver();

        // Using the application context keeps the registration independent of whichever component
        // supplied sContext.
        sContext.getApplicationContext().registerReceiver(receiver, filter);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(receiver,
                dynamicActionFilter);
    }

    private static void setAfexManager() {
        ProxyAbOtaManager.instanceHolder = new AfexAbOtaManager(sContext);
    }

    private static void setLiteManager() {
        ProxyAbOtaManager.instanceHolder = new LiteAbOtaManager(sContext);
    }

    private static void setSafeManager() {
        ProxyAbOtaManager.instanceHolder = new SafeAbOtaManager(sContext);
    }

    /**
     * Handles both the current and the backwards-compatible license broadcasts, which use
     * different extra names but make the same decision.
     */
    private static class SafeLicenseReceiver extends BroadcastReceiver {
        private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
        private static final String SAFE_STATUS_SUCCESS = "success";

        /**
         * Also the default for a missing error code, so a non-success status that carries no error
         * code counts as terminated.
         */
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dynamic action uses the same extra names as the current action, so both are read
            // the same way.
            if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS)
                    || intent
                    .getAction()
                    .equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                // Example: status "success" selects SAFE; status "failure" with no error code
                // reads the default 203 and selects Lite; a failure with any other code leaves the
                // implementation unchanged.
                if (intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS).equals(
                        SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                } else if (intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE,
                        SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
                    setLiteManager();
                }
            } else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                if (intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS).equals(
                        SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                } else if (intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
                        SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
                    setLiteManager();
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
                String result = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);

                if (result.equals(RESULT_ADDED)) {
                    setAfexManager();
                } else if (result.equals(RESULT_REMOVED)) {
                    setLiteManager();
                }
            }
        }
    }
}
