/*
 * Chooses once which IEmailConfigManager implementation handles email configuration calls, and
 * lets later license broadcasts replace that choice. getInterface keeps the first Context it gets,
 * fills ProxyEmailConfigManager.instanceHolder by running getIManager under a lock, and returns
 * the single static INSTANCE. getIManager probes for marker classes with Class.forName and for two
 * inventory permissions, preferring the Afex, then Safe, then Lite manager. SafeLicenseReceiver
 * later overwrites instanceHolder through the set...Manager helpers, so the object callers hold
 * stays the same when the implementation changes.
 */
package com.torlezo.android.managers.emailconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Email Configuration Manager is used for configuring email accounts.
 * Which manager will be used (Afex/Safe/Lite) is determined in {@link EmailConfigManager#getIManager()}.
 * <p/>
 * If there is an Afex Manager, it should be used.
 * If there is no Afex, then {@link EmailConfigManager#getIManager()}
 * checks the existence of KNOX Manager. If there is, also checks the
 * permissions of this application. If it is a KNOX device, but does not have sufficient permission
 * or does not have license, the Lite Manager should be used.
 *
 */

public final class EmailConfigManager {

    /**
     * Created once at class load and returned by every getInterface call; switching managers
     * changes only ProxyEmailConfigManager.instanceHolder.
     */
    private static volatile IEmailConfigManager INSTANCE = new ProxyEmailConfigManager();
    /**
     * Guards the one-time selection, so concurrent first callers run getIManager only once.
     */
    private static Object mutex = new Object();
    /**
     * All selection, permission checks and receiver registration use this context.
     */
    private static Context sContext;
    private static final boolean DIRECT_AFEX = true;

    private static final String AFEX_IDENTIFER_CLASS =
            "com.android.internal.afex.helper.AfexHelper";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS =
            "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_IDENTIFER_CLASS =
            "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS =
            "com.samsung.android.knox.license.EnterpriseLicenseManager";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION =
            "com.samsung.android.knox.permission.KNOX_INVENTORY";
    private static final String ACTION_APISIGNATURE_RESULT =
            "afex.intent.action.apisignature.result";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS =
            "com.samsung.android.knox.intent.action.LICENSE_STATUS";
    private static final String SAFE_IDENTIFER_PERMISSION =
            "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS =
            "dynamic.edm.intent.action.license.status";

    private EmailConfigManager() {
    }

    /**
     * AfexEmailConfigManager will be selected if there is an Afex Manager,
     * SafeEmailConfigManager will be selected if there is no Afex Manager and has sufficient
     * permissions, and LiteEmailConfigManager will be selected otherwise.
     * <p/>
     * If the KNOX license manager is present but the permissions are missing, a license
     * receiver is registered so that the manager can be switched later.
     *
     * @return IEmailConfigManager
     */
    private static IEmailConfigManager getIManager() {

        // Afex wins outright: if its marker class loads, no permission or license check is made.
        if (hasClass(AFEX_IDENTIFER_CLASS)) {
            return new AfexEmailConfigManager(sContext);
        } else if (hasClass(SAFE_IDENTIFER_CLASS) && (sContext.
                checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED
                || sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED)) {
            // Before returning Safe, this posts a local broadcast on the dynamic action with a
            // success status under the extra key SafeLicenseReceiver reads, so any such receiver
            // already registered locally also switches to Safe.
            Intent intent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            intent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS",
                    "success");
            LocalBroadcastManager.getInstance(sContext).
                    sendBroadcast(intent);
            return new SafeEmailConfigManager(sContext);
        } else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)
                && sContext.checkCallingOrSelfPermission
                (SAFE_KNOX3_IDENTIFER_PERMISSION) ==
                PackageManager.PERMISSION_DENIED
                && sContext.checkCallingOrSelfPermission
                (SAFE_IDENTIFER_PERMISSION) ==
                PackageManager.PERMISSION_DENIED) {

            // Reached only when the license class exists and both permissions are denied. The
            // receiver lets a later successful license broadcast with a granted permission move
            // from Lite to Safe, since selection does not run again once instanceHolder is set.
            registerSafeLicenseReceiver();

            return new LiteEmailConfigManager(sContext);
        } else {
            // Fallback with no receiver, for example when there are no marker classes, or when the
            // Safe class is present without permissions and the license class is absent.
            return new LiteEmailConfigManager(sContext);
        }
    }

    /**
     * Get an instance of {@link IEmailConfigManager}.
     *
     * @param context context of the service.
     * @return IEmailConfigManager
     */
    public static IEmailConfigManager getInterface(Context context) {
        // Only the first context given is kept, so later calls with another context still use the
        // original one.
        if (sContext == null) {
            sContext = context;
        }
        // Double-checked: the outer test skips the lock once a manager is set, and the inner test
        // stops a thread that waited on the lock from selecting again.
        if (ProxyEmailConfigManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyEmailConfigManager.instanceHolder == null) {
                    ProxyEmailConfigManager.instanceHolder = getIManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Only ClassNotFoundException is treated as the class being absent.
     */
    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * This method is used for checking API Signature permission.
     * If the check cannot be made, access is assumed.
     *
     * @return boolean
     */
    private static boolean isAfexAccessible() {
        try {
            return ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
        } catch (AfexException e) {
            return true;
        }
    }

    private static void registerAfexApiSignatureReceiver() {
        sContext.getApplicationContext().registerReceiver(
                new AfexApiSignatureReceiver(),
                new IntentFilter(ACTION_APISIGNATURE_RESULT));
    }

    private static void registerSafeLicenseReceiver() {
        // The system registration listens for the current and the older license actions. The same
        // receiver object is also registered locally for the dynamic action, which only in-process
        // broadcasts such as the one in getIManager reach.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        filter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
        IntentFilter dynamicFilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
        SafeLicenseReceiver receiver = new SafeLicenseReceiver();
        sContext.getApplicationContext()
                .registerReceiver(receiver, filter);
        LocalBroadcastManager.getInstance(sContext).
                registerReceiver(receiver, dynamicFilter);
    }

    private static boolean hasSafePermission() {
        // True when either inventory permission is granted. The receiver checks this again, so a
        // successful license alone does not select Safe.
        return sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED
                || sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private static void setAfexManager() {
        // Each set...Manager helper builds a new manager from sContext and overwrites
        // instanceHolder, whatever manager was there before.
        ProxyEmailConfigManager.instanceHolder = new AfexEmailConfigManager(sContext);
    }

    private static void setLiteManager() {
        ProxyEmailConfigManager.instanceHolder = new LiteEmailConfigManager(sContext);
    }

    private static void setSafeManager() {
        ProxyEmailConfigManager.instanceHolder = new SafeEmailConfigManager(sContext);
    }

    private static class AfexApiSignatureReceiver extends BroadcastReceiver {

        private static final String EXTRA_APISIGNATURE_RESULT =
                "afex.intent.extra.apisignature.result";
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

    /**
     * This broadcast receiver should be used if Safe is present in target device.
     */
    private static class SafeLicenseReceiver extends BroadcastReceiver {

        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE =
                "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE =
                "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
        private static final String SAFE_EXTRA_LICENSE_STATUS =
                "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS =
                "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
        private static final String SAFE_STATUS_SUCCESS = "success";
        /**
         * Serves both as the terminated code and as the default when the error extra is missing,
         * so a failure broadcast without a code counts as termination.
         */
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The current and dynamic actions share one set of extra keys; the older action reads
            // its own keys below under the same rules.
            if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS) ||
                    intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                String status = intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);
                // On success the manager becomes Safe only if an inventory permission is granted;
                // otherwise the current one stays.
                if (status.equals(SAFE_STATUS_SUCCESS)) {
                    if (hasSafePermission()) {
                        setSafeManager();
                    }
                } else {
                    // An error code of 203, or no code at all, selects Lite, while any other code
                    // leaves the current manager in place.
                    int errorCode = intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    }
                }
            } else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                String status = intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
                if (status.equals(SAFE_STATUS_SUCCESS)) {
                    if (hasSafePermission()) {
                        setSafeManager();
                    }
                } else {
                    int errorCode = intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (errorCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    }
                }
            }
        }
    }
}
