/*
 * Chooses which IBluetoothConfigManager implementation backs the single proxy returned to callers,
 * and lets broadcast receivers change that choice later. On the first getInterface call it stores
 * the context and picks a backend in this order: the Afex service manager when the AfexHelper
 * class loads; the enterprise-restriction manager when EnterpriseDeviceManager loads and one of
 * two inventory permissions is granted; otherwise the Lite manager, which throws on every
 * operation. Callers always get the same ProxyBluetoothConfigManager object. Reassigning
 * ProxyBluetoothConfigManager.instanceHolder from a receiver therefore redirects every existing
 * caller without handing out a new object.
 */
package com.torlezo.android.managers.bluetoothconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

public final class BluetoothConfigManager {

    /**
     * Constant switch. While it is true, the AfexHelper check runs first and takes precedence over
     * every other path.
     */
    private static final boolean DIRECT_AFEX = true;

    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent"
            + ".action.apisignature.result";

    /**
     * If this class can be loaded, getIManager selects the Afex-backed manager.
     */
    private static final String AFEX_IDENTIFER_CLASS =
            "com.android.internal.afex.helper.AfexHelper";
    /**
     * Either this permission or the newer one below, when granted, enables the enterprise path.
     */
    private static final String SAFE_IDENTIFER_PERMISSION =
            "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION =
            "com.samsung.android.knox.permission.KNOX_INVENTORY";
    private static final String SAFE_IDENTIFER_CLASS =
            "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS =
            "com.samsung.android.knox.license.EnterpriseLicenseManager";
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS =
            "dynamic.edm" + ".intent.action.license.status";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS =
            "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS =
            "com.samsung.android.knox.intent.action.LICENSE_STATUS";

    /**
     * Lock guarding the one-time creation of the delegate in getInterface.
     */
    private static Object mutex = new Object();
    /**
     * The first non-null context passed to getInterface; every manager and receiver built in this
     * class uses it.
     */
    private static Context sContext;

    /**
     * Never reassigned. Only the delegate inside ProxyBluetoothConfigManager changes, not this
     * object.
     */
    private static volatile IBluetoothConfigManager INSTANCE =
            new ProxyBluetoothConfigManager();

    private BluetoothConfigManager() {

    }

    /**
     * Called only from getInterface while holding mutex. The order of the checks sets precedence:
     * a device with both AfexHelper and EnterpriseDeviceManager gets the Afex manager.
     */
    private static IBluetoothConfigManager getIManager() {
        if (DIRECT_AFEX && hasClass(AFEX_IDENTIFER_CLASS)) {
            return new AfexBluetoothConfigManager(sContext);
        } else {
            // The enterprise path needs the class to load and at least one of the two inventory
            // permissions to be granted.
            if (hasClass(SAFE_IDENTIFER_CLASS)
                    && (sContext.checkCallingOrSelfPermission(
                    SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
                    || sContext.checkCallingOrSelfPermission(
                    SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
                // Posts a success status on the local broadcast bus under the dynamic action,
                // which SafeLicenseReceiver listens for whenever it is registered.
                final Intent intent =
                        new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
                intent.putExtra(SafeLicenseReceiver.SAFE_EXTRA_LICENSE_STATUS,
                        SafeLicenseReceiver.SAFE_STATUS_SUCCESS);
                LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
                return new SafeBluetoothConfigManager(sContext);
            } else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)) {
                // -1 is PackageManager.PERMISSION_DENIED. The receiver is registered only when
                // both permissions are denied, so that a later license broadcast can switch the
                // delegate from Lite to the enterprise manager.
                if (sContext.checkCallingOrSelfPermission(
                        SAFE_KNOX3_IDENTIFER_PERMISSION) == -1
                        && sContext.checkCallingOrSelfPermission(
                        SAFE_IDENTIFER_PERMISSION) == -1) {
                    registerSafeLicenseReceiver();
                }
            }
            // Fallback for the license-class branch and for devices with none of the checked
            // classes; every call on it throws an NA AfexException.
            return new LiteBluetoothConfigManager(sContext);
        }
    }

    public static IBluetoothConfigManager getInterface(final Context context) {
        // Keeps the first non-null context passed in; later contexts are ignored.
        if (sContext == null) {
            sContext = context;
        }
        // Double-checked so that concurrent first callers build only one delegate; after that,
        // calls skip the lock.
        if (ProxyBluetoothConfigManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyBluetoothConfigManager.instanceHolder == null) {
                    ProxyBluetoothConfigManager.instanceHolder =
                            getIManager();
                }
            }
        }
        // Returns the proxy, never the delegate, so callers see later changes made by the
        // receivers.
        return INSTANCE;
    }

    /**
     * True when Class.forName can load the name. Only ClassNotFoundException counts as absent;
     * linkage errors propagate.
     */
    private static boolean hasClass(final String className) {
        boolean hasClass = true;
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            hasClass = false;
        }
        return hasClass;
    }

    /**
     * Asks ApiSignatureManager whether the calling package has API access; if that lookup throws
     * AfexException, the result counts as true.
     */
    private static boolean isAfexAccessible() {
        boolean isResultOk = true;
        try {
            isResultOk = ApiSignatureManager.getInterface(sContext)
                    .hasApiAccessForCallerPackage();
        } catch (final AfexException e) {
            isResultOk = true;
        }
        return isResultOk;
    }

    /**
     * Registers on the application context, so the receiver is not bound to the lifetime of the
     * caller's component.
     */
    private static void registerAfexApiSignatureReceiver() {
        sContext.getApplicationContext()
                .registerReceiver(
                        new AfexApiSignatureReceiver(),
                        new IntentFilter(ACTION_APISIGNATURE_RESULT));
    }

    /**
     * One receiver instance serves two channels: the system-wide license actions on the
     * application context, and the dynamic action on the local bus that getIManager posts to.
     */
    private static void registerSafeLicenseReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        intentFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);

        final IntentFilter intentFilterDynamic =
                new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
        final SafeLicenseReceiver safeLicenseStatusReceiver =
                new SafeLicenseReceiver();
        sContext.getApplicationContext().registerReceiver(
                safeLicenseStatusReceiver, intentFilter);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(safeLicenseStatusReceiver,
                intentFilterDynamic);
    }

    /**
     * Each setter builds a new manager from sContext and installs it as the proxy's delegate; the
     * next proxy call uses it.
     */
    private static void setAfexManager() {
        ProxyBluetoothConfigManager.instanceHolder =
                new AfexBluetoothConfigManager(sContext);
    }

    private static void setLiteManager() {
        ProxyBluetoothConfigManager.instanceHolder =
                new LiteBluetoothConfigManager(sContext);
    }

    private static void setSafeManager() {
        ProxyBluetoothConfigManager.instanceHolder =
                new SafeBluetoothConfigManager(sContext);
    }

    /**
     * Switches the delegate by the API-signature result: "added" installs the Afex manager,
     * "removed" installs the Lite one, and any other or missing value changes nothing.
     */
    private static class AfexApiSignatureReceiver extends BroadcastReceiver {

        private static final String RESULT_ADDED = "added";
        private static final String RESULT_REMOVED = "removed";
        private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent"
                + ".extra.apisignature.result";

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (ACTION_APISIGNATURE_RESULT.equals(intent.getAction())) {
                final String result =
                        intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
                if (RESULT_ADDED.equals(result)) {
                    setAfexManager();
                } else if (RESULT_REMOVED.equals(result)) {
                    setLiteManager();
                }
            }
        }
    }

    /**
     * Maps license status broadcasts to a delegate. Success installs the enterprise manager, a
     * terminated license falls back to Lite, and other error codes keep the current delegate.
     */
    private static class SafeLicenseReceiver extends BroadcastReceiver {

        private static final String SAFE_EXTRA_LICENSE_STATUS =
                "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE =
                "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS =
                "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE =
                "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
        private static final String SAFE_STATUS_SUCCESS = "success";
        /**
         * Also used as the default when the error-code extra is absent, so a failure broadcast
         * without a code counts as terminated.
         */
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(final Context context, final Intent intent) {

            final String action = intent.getAction();
            // The newer action and the locally posted dynamic action share the same extra keys;
            // the older action uses the backwards-compatible keys below.
            if (SAFE_ACTION_KNOX_LICENSE_STATUS.equals(action)
                    || SAFE_DYNAMIC_ACTION_LICENSE_STATUS.equals(action)) {
                final String status = intent.getStringExtra(
                        SAFE_EXTRA_LICENSE_STATUS);
                if (SAFE_STATUS_SUCCESS.equals(status)) {
                    setSafeManager();
                    return;
                } else {
                    // Example: a status other than "success" with no error code reads 203, which
                    // matches, so the Lite manager is installed; with any other code the receiver
                    // returns and nothing changes.
                    if (intent.getIntExtra(
                            SAFE_EXTRA_LICENSE_ERROR_CODE,
                            SAFE_ERROR_LICENSE_TERMINATED)
                            == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    } else {
                        return;
                    }
                }
            } else if (SAFE_ACTION_BACKWARDS_LICENSE_STATUS.equals(action)) {
                final String backwardsStatus = intent.getStringExtra(
                        SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
                if (SAFE_STATUS_SUCCESS.equals(backwardsStatus)) {
                    setSafeManager();
                    return;
                } else {
                    // Same rule as above, applied to the backwards-compatible extras.
                    if (intent.getIntExtra(
                            SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
                            SAFE_ERROR_LICENSE_TERMINATED)
                            == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
