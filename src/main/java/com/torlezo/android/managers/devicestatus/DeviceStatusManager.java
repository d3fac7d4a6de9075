/*
 * Picks the device status implementation for the running device and keeps it in
 * ProxyDeviceStatusManager.instanceHolder, while getInterface always hands callers the one
 * INSTANCE created when the class loads. The first getInterface call stores the context and then,
 * under a double-checked lock, runs getIManager, which probes for marker classes and permissions
 * to choose the Afex, Safe or Lite manager. Where a license class exists but neither inventory
 * permission is granted, a SafeLicenseReceiver is registered. Later license or API signature
 * broadcasts then replace instanceHolder through the set*Manager methods, so the object behind the
 * same INSTANCE can change at runtime.
 */
package com.torlezo.android.managers.devicestatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class DeviceStatusManager {

    private static final String AFEX_IDENTIFER_CLASS =
        "com.android.internal.afex.helper.AfexHelper";

    private static final String SAFE_IDENTIFER_CLASS =
        "com.samsung.android.knox.EnterpriseDeviceManager";

    private static final String SAFE_LICENSE_IDENTIFER_CLASS =
        "com.samsung.android.knox.license.EnterpriseLicenseManager";

    private static final String SAFE_IDENTIFER_PERMISSION =
        "android.permission.sec.MDM_INVENTORY";

    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION =
        "com.samsung.android.knox.permission.KNOX_INVENTORY";

    private static final String ACTION_APISIGNATURE_RESULT =
        "afex.intent.action.apisignature.result";

    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS =
        "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";

    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS =
        "dynamic.edm.intent.action.license.status";

    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";

    /**
     * Lock used only for the first fill of instanceHolder in getInterface; the set*Manager writes
     * from the receivers do not take it.
     */
    private static Object mutex = new Object();

    /**
     * First context given to getInterface; every manager built here and every receiver
     * registration uses it, so it must be set before getIManager runs.
     */
    private static Context sContext = null;

    private static final boolean DIRECT_AFEX = true;

    private static volatile IDeviceStatusManager INSTANCE = new ProxyDeviceStatusManager();

    private DeviceStatusManager() {
    }

    /**
     * The order of the checks sets priority: a device that has both the Afex and the Safe classes
     * gets the Afex manager, and a device with the Safe class but neither permission granted falls
     * through to the license check and ends with Lite.
     */
    private static IDeviceStatusManager getIManager() {
        if (hasClass(AFEX_IDENTIFER_CLASS)) {
            return new AfexDeviceStatusManager(sContext);
        } else if (hasClass(SAFE_IDENTIFER_CLASS)) {
            if (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
                || sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                // Sent through LocalBroadcastManager, so it reaches only receivers in this process
                // registered for the dynamic action, such as a SafeLicenseReceiver, which would
                // call setSafeManager on the "success" status.
                Intent intent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
                intent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "success");
                LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
                return new SafeDeviceStatusManager(sContext);
            }
        }
        if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)) {
            // The receiver is registered only when both permissions are denied, so a later license
            // result is the only path shown that moves a Lite manager to Safe.
            if (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED
                && sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)
                registerSafeLicenseReceiver();
        }
        return new LiteDeviceStatusManager(sContext);
    }

    public static IDeviceStatusManager getInterface(Context context) {
        // The context is stored only while sContext is still null; contexts passed on later calls
        // are ignored.
        Context tempContext = sContext;
        if (tempContext == null) {
            sContext = context;
        }
        // Double-checked locking: the outer test skips the lock once a manager exists, and the
        // inner test stops two threads that both saw null from each running getIManager and
        // registering receivers twice.
        if (ProxyDeviceStatusManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyDeviceStatusManager.instanceHolder == null) {
                    ProxyDeviceStatusManager.instanceHolder = getIManager();
                }
            }
        }
        return INSTANCE;
    }

    private static boolean hasClass(String className) {
        boolean hasClass = false;
        try {
            // Only ClassNotFoundException maps to false; any other error raised while loading or
            // initialising the class propagates to the caller.
            Class.forName(className);
            hasClass = true;
        } catch (ClassNotFoundException e) {
            hasClass = false;
        }
        return hasClass;
    }

    /**
     * Checks through ApiSignatureManager whether the calling package may use
     * the Afex API.
     */
    private static boolean isAfexAccessible() {
        boolean isAfexUsable;
        try {
            isAfexUsable = ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
        } catch (AfexException e) {
            // Any failure counts as accessible.
            isAfexUsable = true;
        }
        return isAfexUsable;
    }

    private static void registerAfexApiSignatureReceiver() {
        // Registered on the application context, so the receiver is tied to the application rather
        // than to whatever component supplied sContext.
        sContext.getApplicationContext().registerReceiver(new AfexApiSignatureReceiver(), new IntentFilter(ACTION_APISIGNATURE_RESULT));
    }

    private static void registerSafeLicenseReceiver() {
        IntentFilter safeIntentFilter, backwardsIntentFilter;
        // The two license actions come as system-wide broadcasts and use the application context,
        // while the dynamic action goes only to the local manager, so only in-process senders such
        // as getIManager can deliver it; both filters share one receiver.
        safeIntentFilter = new IntentFilter();
        safeIntentFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        safeIntentFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);

        backwardsIntentFilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);

        final SafeLicenseReceiver mReceiver = new SafeLicenseReceiver();

        sContext.getApplicationContext().registerReceiver(mReceiver, safeIntentFilter);
        LocalBroadcastManager helper = LocalBroadcastManager.getInstance(sContext);
        helper.registerReceiver(mReceiver, backwardsIntentFilter);
    }

    /**
     * Maps the API signature result "added" to the Afex manager and "removed" to Lite; any other
     * result leaves instanceHolder unchanged.
     */
    private static class AfexApiSignatureReceiver extends BroadcastReceiver {

        private static final String EXTRA_APISIGNATURE_RESULT =
            "afex.intent.extra.apisignature.result";

        private static final String RESULT_ADDED = "added";

        private static final String RESULT_REMOVED = "removed";

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
                String resultMessage = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
                if (resultMessage.equals(RESULT_ADDED)) {
                    setAfexManager();
                } else if (resultMessage.equals(RESULT_REMOVED)) {
                    setLiteManager();
                }
            }
        }
    }

    private static class SafeLicenseReceiver extends BroadcastReceiver {

        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";

        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

        private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";

        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";

        private static final String SAFE_STATUS_SUCCESS = "success";

        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        /**
         * The backwards action reads the non-prefixed status and error extras, and the other two
         * actions read the prefixed ones. "success" switches to Safe, and otherwise the manager
         * drops to Lite only on error 203: status "failed" with code 201 leaves the current
         * manager in place.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = "failed";
            int errorCode = SAFE_ERROR_LICENSE_TERMINATED;

            if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                status = intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
                if (status.equals(SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                } else {
                    // A missing error extra defaults to 203, so a failure reported without a code
                    // is treated as a terminated license and drops to Lite.
                    errorCode = intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);

                    if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    }
                }
            } else if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS)
                || intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                status = intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);
                if (status.equals(SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                } else {
                    errorCode = intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    }
                }

            }
        }
    }

    /**
     * Plain static write outside the mutex that replaces whatever getInterface chose; each call
     * builds a fresh manager with sContext.
     */
    private static void setAfexManager() {
        ProxyDeviceStatusManager.instanceHolder = new AfexDeviceStatusManager(sContext);
    }

    private static void setLiteManager() {
        ProxyDeviceStatusManager.instanceHolder = new LiteDeviceStatusManager(sContext);
    }

    private static void setSafeManager() {
        ProxyDeviceStatusManager.instanceHolder = new SafeDeviceStatusManager(sContext);
    }

}
