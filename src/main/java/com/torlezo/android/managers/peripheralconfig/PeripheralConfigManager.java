/*
 * Chooses which peripheral config implementation backs the shared proxy, and can swap it later
 * when license or API signature broadcasts arrive. getInterface stores the first non-null context,
 * runs getIManager under a double-checked lock to fill
 * ProxyPeripheralConfigManager.instanceHolder, and returns the single proxy instance. getIManager
 * probes for platform classes and permissions to pick Afex, Safe or Lite. When only the license
 * class is present and both permissions are denied, it also registers SafeLicenseReceiver. The
 * receivers call setSafeManager, setLiteManager or setAfexManager, which overwrite instanceHolder
 * so that every later proxy call goes to the new backing manager.
 */
package com.torlezo.android.managers.peripheralconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * This class provides an interface to access peripheral config based services.
 * It behaves as a proxy class which delegates to the peripheral config manager
 * selected for the device. If no Afex or Safe manager is available, the
 * proxy behaves as the lite peripheral config manager.
 * <p/>
 * Following peripheral config managers are supported;
 * <ul>
 * <li>Afex</li>
 * <li>Lite</li>
 * <li>Safe (Samsung Knox)</li>
 * </ul>
 *
 * @see IPeripheralConfigManager
 * @see AfexPeripheralConfigManager
 * @see LitePeripheralConfigManager
 * @see SafePeripheralConfigManager
 */
public final class PeripheralConfigManager {

    /**
     * First non-null context passed to getInterface. getIManager, the set*Manager methods and the
     * receiver registrations all build on it, so getInterface must run before any of them.
     */
    private static Context sContext;

    /**
     * Used to create the backing manager only once.
     */
    private static Object mutex = new Object();

    /**
     * Singleton proxy instance handed to clients.
     */
    private static volatile IPeripheralConfigManager INSTANCE = new ProxyPeripheralConfigManager();

    /**
     * Broadcast actions matched by the receivers below; the dynamic action is the one posted and
     * listened for through LocalBroadcastManager rather than system-wide.
     */
    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
    /**
     * If either permission is granted, getIManager may choose the Safe manager; if both are
     * denied, the license receiver may be registered instead.
     */
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
    /**
     * Class names probed with hasClass to detect which platform support exists on the device.
     */
    private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
    private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
    /**
     * Value isAfexAccessible returns when the signature check throws.
     */
    private static final boolean DIRECT_AFEX = true;

    private PeripheralConfigManager() {
    }

    /**
     * Selection order is Afex, then Safe, then Lite, and the first match wins, so a device with
     * the Afex helper class gets Afex even when the Safe permissions are granted.
     */
    private static IPeripheralConfigManager getIManager() {

        if (hasClass(AFEX_IDENTIFER_CLASS)) {
            return new AfexPeripheralConfigManager(sContext);
        } else if (hasClass(SAFE_IDENTIFER_CLASS)
                && (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
                || sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
            // Posts a local success status on the dynamic action; a SafeLicenseReceiver registered
            // locally for that action would react by selecting the Safe manager.
            Intent licenseIntent = new Intent(
                    SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            licenseIntent.putExtra(
                    SafeLicenseReceiver.SAFE_EXTRA_LICENSE_STATUS,
                    SafeLicenseReceiver.SAFE_STATUS_SUCCESS);
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(licenseIntent);
            return new SafePeripheralConfigManager(sContext);
        } else {
            // The license class exists but neither permission is granted, so the receiver is
            // registered to switch to Safe once a success status arrives; until then Lite is used.
            if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)
                    && sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED
                    && sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED) {
                registerSafeLicenseReceiver();
            }
            return new LitePeripheralConfigManager(sContext);
        }

    }

    /**
     * Provides the proxy {@link IPeripheralConfigManager}. The backing manager
     * is selected on the first call. Keeps a reference to passed context and
     * performs necessary registrations.
     *
     * @param dsContext context of clients.
     * @return the proxy {@link IPeripheralConfigManager}.
     */
    public static IPeripheralConfigManager getInterface(Context dsContext) {
        // Only the first non-null context is kept and later ones are ignored; a null on the first
        // call leaves sContext unset until a non-null one is passed.
        if (sContext == null)
            sContext = dsContext;
        // Double-checked: the outer test skips the lock once a manager exists, and the inner test
        // under mutex stops two threads from both running getIManager.
        if (ProxyPeripheralConfigManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyPeripheralConfigManager.instanceHolder == null) {
                    ProxyPeripheralConfigManager.instanceHolder = getIManager();
                }
            }
        }
        // Always the same proxy object; a later switch of the backing manager does not change the
        // reference callers hold.
        return INSTANCE;
    }

    /**
     * Class.forName also initializes the class when it is found; only ClassNotFoundException maps
     * to false, and other linkage errors propagate to the caller.
     */
    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /**
     * Returns the signature manager's verdict for the calling package. When that check throws
     * AfexException the result follows DIRECT_AFEX, which is true here, so a failing check still
     * counts as accessible.
     */
    private static boolean isAfexAccessible() {
        try {
            return ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
        } catch (AfexException afexException) {
            if (!DIRECT_AFEX) {
                return false;
            } else {
                return true;
            }

        }

    }

    /**
     * Registers on the application context so the receiver is not tied to the caller's component
     * lifetime; each call registers a new receiver instance.
     */
    @SuppressWarnings("unused")
    private static void registerAfexApiSignatureReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                ACTION_APISIGNATURE_RESULT);
        sContext.getApplicationContext()
                .registerReceiver(new AfexApiSignatureReceiver(), intentFilter);
    }

    /**
     * One receiver instance serves two channels: system broadcasts for the two license actions via
     * the application context, and the dynamic action via LocalBroadcastManager, where getIManager
     * posts its success status.
     */
    private static void registerSafeLicenseReceiver() {
        IntentFilter licenseFilter = new IntentFilter();
        licenseFilter
                .addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        licenseFilter
                .addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
        IntentFilter dynamicLicenseFilter;

        dynamicLicenseFilter = new IntentFilter(
                SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
        SafeLicenseReceiver safeLicenseReceiver = new SafeLicenseReceiver();
        sContext.getApplicationContext().registerReceiver(safeLicenseReceiver,
                licenseFilter);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(safeLicenseReceiver,
                dynamicLicenseFilter);
    }

    /**
     * The set*Manager methods replace the backing manager without taking mutex; the proxy picks up
     * the new object on its next call.
     */
    private static void setAfexManager() {
        ProxyPeripheralConfigManager.instanceHolder = new AfexPeripheralConfigManager(sContext);
    }

    private static void setLiteManager() {
        ProxyPeripheralConfigManager.instanceHolder = new LitePeripheralConfigManager(sContext);
    }

    private static void setSafeManager() {
        ProxyPeripheralConfigManager.instanceHolder = new SafePeripheralConfigManager(sContext);
    }

    private static class AfexApiSignatureReceiver extends BroadcastReceiver {

        /** Indicates result string. */
        private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";

        private static final String RESULT_ADDED = "added";
        private static final String RESULT_REMOVED = "removed";

        /**
         * The result extra decides the switch: "added" selects Afex, "removed" selects Lite, and
         * any other value leaves the current manager in place.
         */
        @Override
        public void onReceive(Context ctx, Intent intent) {

            if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
                String resultString = intent
                        .getStringExtra(EXTRA_APISIGNATURE_RESULT);

                if (resultString.equals(RESULT_ADDED))
                    setAfexManager();
                else if (resultString.equals(RESULT_REMOVED))
                    setLiteManager();
            }
        }

    }

    private static class SafeLicenseReceiver extends BroadcastReceiver {

        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
        private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
        private static final String SAFE_STATUS_SUCCESS = "success";

        /**
         * Also used as the getIntExtra default, so a non-success status that carries no error code
         * extra is treated as this code.
         */
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    SAFE_ACTION_KNOX_LICENSE_STATUS)
                    || intent
                    .getAction()
                    .equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                // The current and dynamic actions read the non-backwards extras. Example: status
                // "failed" with error code 201 keeps the current manager, while "failed" with no
                // code defaults to 203 and selects Lite.
                if (intent.getStringExtra(
                        SAFE_EXTRA_LICENSE_STATUS).equals(SAFE_STATUS_SUCCESS)) {
                    PeripheralConfigManager.setSafeManager();
                } else if (intent.getIntExtra(
                        SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED)
                    PeripheralConfigManager.setLiteManager();
            } else if (intent
                    .getAction()
                    .equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                // Same decision as above, reading the backwards status and error code extras.
                if (intent.getStringExtra(
                        SAFE_EXTRA_BACKWARDS_LICENSE_STATUS).equals(SAFE_STATUS_SUCCESS)) {
                    PeripheralConfigManager.setSafeManager();
                } else if (intent.getIntExtra(
                        SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED)
                    PeripheralConfigManager.setLiteManager();
            }
        }

    }

}
