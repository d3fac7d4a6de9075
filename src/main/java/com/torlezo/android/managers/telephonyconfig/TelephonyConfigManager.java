package com.torlezo.android.managers.telephonyconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * <h1>Wrapper for open/AFEX/SAFE telephony config manager.</h1>
 * Manage Telephony settings for devices
 * <p/>
 * TelephonyConfigManager is singleton, the same proxy instance is returned
 * by the getInterface() method in the TelephonyConfigManager.
 * <p/>
 * Obtaining TelephonyConfigManager instance;
 * {@code ITelephonyConfigManager manager = TelephonyConfigManager.getInterface(context);}
 * <p/>
 */

@SuppressWarnings("ConstantConditions")
public final class TelephonyConfigManager {

    /**
     * The proxy is created once and never replaced, so every caller holds the same object; only
     * its delegate in ProxyTelephonyConfigManager.instanceHolder changes when a license or
     * whitelist broadcast arrives.
     */
    private static volatile ITelephonyConfigManager INSTANCE = new ProxyTelephonyConfigManager();
    private static Context sContext;
    private static Object mutex = new Object();

    private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
    private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";

    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";

    private static final boolean DIRECT_AFEX = true;


    private TelephonyConfigManager() {

    }

    /**
     * Returns the implemented Telephony config manager {@link ITelephonyConfigManager}
     */
    private static ITelephonyConfigManager getIManager() {

        // Probe order matters: AFEX wins over SAFE, and SAFE over LITE, when more than one marker
        // class is present.
        if (hasClass(AFEX_IDENTIFER_CLASS)) {
            // Use AFEX wrapper
            return new AfexTelephonyConfigManager(sContext);
        }

        // Either the newer or the older inventory permission is enough to pick SAFE straight away.
        if (hasClass(SAFE_IDENTIFER_CLASS) &&
                (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED ||
                        sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
            // Send DYNAMIC_EDM action
            Intent knoxStatus = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            // The newer extra key is used, which is the one SafeLicenseReceiver reads for the
            // dynamic action.
            knoxStatus.putExtra(
                    SafeLicenseReceiver.SAFE_EXTRA_LICENSE_STATUS,
                    SafeLicenseReceiver.SAFE_STATUS_SUCCESS
            );

            // LocalBroadcastManager.sendBroadcast is asynchronous, so any receiver for this action
            // runs after getIManager has returned and its result has been stored. A
            // SafeLicenseReceiver registered for this action would then call setSafeManager again.
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(knoxStatus);

            // Use SAFE wrapper
            return new SafeTelephonyConfigManager(sContext);
        }

        // The license class is present but neither permission is granted. LITE is returned for
        // now, and the receivers can later switch the delegate to SAFE when a license status
        // broadcast arrives.
        if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS) &&
                sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED &&
                sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED) {
            // Register Knox License Receiver for SAFE
            registerSafeLicenseReceiver();
        }

        // Use LITE/DEFAULT
        return new LiteTelephonyConfigManager(sContext);
    }


    /**
     * Returns the implemented Telephony config manager {@link ITelephonyConfigManager}
     *
     * @param context Android application context
     */
    public static ITelephonyConfigManager getInterface(Context context) {

        // Only the first context is kept; contexts passed on later calls are ignored, including
        // after the delegate has been chosen.
        if (sContext == null) {
            sContext = context;
        }

        // Double-checked locking: the vendor probe and any receiver registration run at most once,
        // under mutex, even if several threads call getInterface together.
        if (ProxyTelephonyConfigManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyTelephonyConfigManager.instanceHolder == null) {
                    ProxyTelephonyConfigManager.instanceHolder = getIManager();
                }
            }
        }

        return INSTANCE;

    }


    /**
     * Check whether the given class identifier is accessible to client to
     * determine the supported vendor and its features with corresponding implementation
     * <p/>
     *
     * @param className class identifier
     * @return true if the given class is accessible
     */
    private static boolean hasClass(String className) {
        // Class.forName also initializes the class. Only ClassNotFoundException is caught, so a
        // linkage or initializer error propagates to getInterface.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ignored) {
        }

        return false;
    }


    /**
     * <b>Afex Specific</b>
     * <p>Checks whether the caller package has access to the AFEX API.
     *
     * @return true if the caller package has access, or if the check fails with an AFEX error.
     */
    private static boolean isAfexAccessible() {

        try {
            return ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
        } catch (AfexException e) {
            return true;
        }

    }


    /**
     * <b>Afex Specific</b>
     * <p>Register the Afex receiver to track when the current app is whitelisted.
     */
    private static void registerAfexApiSignatureReceiver() {

        AfexApiSignatureReceiver receiver = new AfexApiSignatureReceiver();
        IntentFilter filter = new IntentFilter(ACTION_APISIGNATURE_RESULT);

        sContext
                .getApplicationContext()
                .registerReceiver(receiver, filter);
    }


    /**
     * <b>KNOX Specific</b>
     * <p>Register SAFE receivers to catch when the
     * license for KNOX is activated or deactivated.
     */
    private static void registerSafeLicenseReceiver() {

        /* Knox license status broadcasts */
        IntentFilter laterFilter = new IntentFilter();
        laterFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        laterFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
        /* Dynamic EDM license status */
        IntentFilter earlyFilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);

        SafeLicenseReceiver receiver = new SafeLicenseReceiver();

        // Knox license broadcasts are system-wide
        sContext.getApplicationContext().registerReceiver(receiver, laterFilter);
        // Dynamic EDM status is broadcast locally
        LocalBroadcastManager.getInstance(sContext).registerReceiver(receiver, earlyFilter);

    }


    /**
     * The set*Manager methods build a fresh delegate on each call and write it without taking
     * mutex.
     */
    private static void setAfexManager() {
        ProxyTelephonyConfigManager.instanceHolder = new AfexTelephonyConfigManager(sContext);
    }


    private static void setLiteManager() {
        ProxyTelephonyConfigManager.instanceHolder = new LiteTelephonyConfigManager(sContext);
    }


    private static void setSafeManager() {
        ProxyTelephonyConfigManager.instanceHolder = new SafeTelephonyConfigManager(sContext);
    }


    private static class AfexApiSignatureReceiver extends BroadcastReceiver {

        private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";

        private static final String RESULT_ADDED = "added";
        private static final String RESULT_REMOVED = "removed";


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
                String msg = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);

                if (msg.equals(RESULT_ADDED)) {
                    setAfexManager();
                } else if (msg.equals(RESULT_REMOVED)) {
                    setLiteManager();
                }
            }
        }

    }

    private static class SafeLicenseReceiver extends BroadcastReceiver {

        private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";

        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

        private static final String SAFE_STATUS_SUCCESS = "success";

        /**
         * This code also serves as the default when no error code extra is present.
         */
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;


        @Override
        public void onReceive(Context context, Intent intent) {
            // The dynamic action is grouped with the newer Knox action because both carry the
            // newer extra keys.
            if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS) ||
                    intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {

                String licenseStatus = intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);

                if (licenseStatus.equals(SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                } else {
                    // A missing error code defaults to the terminated code, so a failure broadcast
                    // without a code falls back to LITE. Any other error code leaves the current
                    // delegate in place.
                    int licenseErrorCode = intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (licenseErrorCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    }
                }
            } else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {

                String licenseStatus = intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);

                if (licenseStatus.equals(SAFE_STATUS_SUCCESS)) {
                    setSafeManager();
                } else {
                    int licenseErrorCode = intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (licenseErrorCode == SAFE_ERROR_LICENSE_TERMINATED) {
                        setLiteManager();
                    }
                }
            }
        }
    }

}
