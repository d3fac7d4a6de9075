/*
 * Chooses which ISystemConfigManager implementation sits in
 * ProxySystemConfigManager.instanceHolder by probing the runtime for known platform classes and
 * permissions. getInterface keeps the first non-null context and, under a lock, calls getIManager
 * once. getIManager prefers the Afex manager, then the Safe manager when an inventory permission
 * is held, and otherwise falls back to the Lite manager. When only the license class is present
 * and no permission is granted, a receiver is registered so that later license broadcasts can swap
 * the holder to Safe or Lite. Callers always get the single INSTANCE object, and only the holder
 * changes.
 */
package com.torlezo.android.managers.systemconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class SystemConfigManager {

    /**
     * Set by the first getInterface call that passes a non-null context and never replaced after
     * that. Every manager constructor and receiver registration reads it.
     */
    private static Context sContext;

    /**
     * Handed to every caller and never reassigned in this class. The chosen implementation is
     * stored separately in ProxySystemConfigManager.instanceHolder.
     */
    private static volatile ISystemConfigManager INSTANCE = new ProxySystemConfigManager();

    /**
     * Lock for the double-checked initialisation in getInterface. The receiver-driven setters
     * write instanceHolder without taking it.
     */
    private static Object mutex = new Object();

    private final static boolean DIRECT_AFEX = true;

    private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
    private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS =
            "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS =
            "com.samsung.android.knox.intent.action.LICENSE_STATUS";
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS =
            "dynamic.edm.intent.action.license.status";
    private static final String ACTION_APISIGNATURE_RESULT =
            "afex.intent.action.apisignature.result";

    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";

    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION =
            "com.samsung.android.knox.permission.KNOX_INVENTORY";

    private SystemConfigManager() {

    }

    /**
     * The order of checks matters: the Afex class check wins outright, and the Safe branch needs
     * both the device manager class and at least one inventory permission. Every other path,
     * including the pending-license one, returns a Lite manager. Example: the license class is
     * present and both permissions are denied, so a receiver is registered and Lite is returned
     * now; SafeLicenseReceiver may replace it later.
     */
    private static ISystemConfigManager getIManager() {

        if (hasClass(AFEX_IDENTIFER_CLASS)) {
            return new AfexSystemConfigManager(sContext);
        }
        else if (hasClass(SAFE_IDENTIFER_CLASS) &&
                (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) ==
                 PackageManager.PERMISSION_GRANTED ||
                 sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) ==
                 PackageManager.PERMISSION_GRANTED)) {

            // Posts a local success status on the dynamic action, which is the action
            // SafeLicenseReceiver listens for through LocalBroadcastManager, and then returns the
            // Safe manager.
            Intent intent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            intent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "success");
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);

            return new SafeSystemConfigManager(sContext);
        }
        else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)) {
            if ((sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) ==
                 PackageManager.PERMISSION_DENIED) &&
                (sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) ==
                 PackageManager.PERMISSION_DENIED)) {
                // No inventory permission yet: wait for the license result to pick the manager
                registerSafeLicenseReceiver();
            }
        }

        return new LiteSystemConfigManager(sContext);

    }

    /**
     * Only ClassNotFoundException maps to false. Other errors thrown by Class.forName, such as
     * linkage or initialiser failures, propagate to the caller, and a class that is found also
     * gets initialised.
     */
    private static boolean hasClass(String strClasse) {
        boolean hasClass = false;
        try {
            Class<?> c = Class.forName(strClasse);
            if (null != c) {
                hasClass = true;
            }
        }
        catch (ClassNotFoundException e) {
        }
        return hasClass;
    }

    /**
     * Returns the API-signature manager's answer for the calling package. If that lookup throws
     * AfexException, the result is true.
     */
    private static boolean isAfexAccessible() {
        try {
            return ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
        }
        catch (AfexException e) {
            return true;
        }
    }

    /**
     * A single receiver instance serves two channels: system license broadcasts under the current
     * and older action names on the application context, and the dynamic status action through
     * LocalBroadcastManager. Each call registers a new receiver.
     */
    private static void registerSafeLicenseReceiver() {
        IntentFilter licenseReceiverFilter = new IntentFilter();
        licenseReceiverFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        licenseReceiverFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);

        IntentFilter licenseLocalFilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);

        SafeLicenseReceiver safeLicenseReceiver = new SafeLicenseReceiver();

        sContext.getApplicationContext().registerReceiver(safeLicenseReceiver, licenseReceiverFilter);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(safeLicenseReceiver, licenseLocalFilter);
    }

    private static void registerAfexApiSignatureReceiver() {
        sContext.getApplicationContext().registerReceiver(new AfexApiSignatureReceiver(),
                new IntentFilter(ACTION_APISIGNATURE_RESULT));
    }

    /**
     * This setter and the two below build a new manager from sContext and overwrite instanceHolder
     * directly. They are called from the receivers, outside the mutex.
     */
    private static void setLiteManager() {
        ProxySystemConfigManager.instanceHolder = new LiteSystemConfigManager(sContext);
    }

    private static void setAfexManager() {
        ProxySystemConfigManager.instanceHolder = new AfexSystemConfigManager(sContext);
    }

    private static void setSafeManager() {
        ProxySystemConfigManager.instanceHolder = new SafeSystemConfigManager(sContext);
    }

    /**
     * Only the first caller that finds instanceHolder null runs getIManager, so the class and
     * permission probes happen once. The context must be non-null by then because getIManager and
     * the managers read sContext. Once sContext is set, later context arguments are ignored.
     */
    public static ISystemConfigManager getInterface(Context context) {
        if (sContext == null) {
            sContext = context;
        }
        if (ProxySystemConfigManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxySystemConfigManager.instanceHolder == null) {
                    ProxySystemConfigManager.instanceHolder = getIManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A success status selects the Safe manager. A failure switches to Lite only when its error
     * code is 203, which is also the default when the code extra is absent; any other code leaves
     * the current manager in place.
     */
    private static class SafeLicenseReceiver extends BroadcastReceiver {

        private static final String SAFE_STATUS_SUCCESS = "success";

        private static final String SAFE_EXTRA_LICENSE_STATUS =
                "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE =
                "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";

        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS =
                "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE =
                "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(Context c, Intent intent) {
            
            if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS) ||
                    intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                String licenseStatus = intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);
                if (licenseStatus.equals(SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                }
                else {
                    // Example: status "fail" with no error extra reads the default 203 and selects
                    // Lite. The same status with any other code matches no case and changes
                    // nothing.
                    int error = intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE,
                            SAFE_ERROR_LICENSE_TERMINATED);
                    switch (error) {
                        case SAFE_ERROR_LICENSE_TERMINATED:
                            setLiteManager();
                            break;
                    }
                }
            }
            else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                String licenseStatus = intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
                if (licenseStatus.equals(SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                }
                else {
                    int error = intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
                            SAFE_ERROR_LICENSE_TERMINATED);
                    switch (error) {
                        case SAFE_ERROR_LICENSE_TERMINATED:
                            setLiteManager();
                            break;
                    }
                }
            }
        }
    }


    /**
     * A result of "added" selects the Afex manager and "removed" selects Lite. Any other value
     * leaves instanceHolder unchanged.
     */
    private static class AfexApiSignatureReceiver extends BroadcastReceiver {

        private static final String EXTRA_APISIGNATURE_RESULT =
                "afex.intent.extra.apisignature.result";
        private static final String RESULT_ADDED = "added";
        private static final String RESULT_REMOVED = "removed";

        @Override
        public void onReceive(Context c, Intent intent) {

            if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
                String result = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);

                if (result.equals(RESULT_ADDED)) {
                    setAfexManager();
                }
                else if (result.equals(RESULT_REMOVED)) {
                    setLiteManager();
                }
            }
        }
    }


}
