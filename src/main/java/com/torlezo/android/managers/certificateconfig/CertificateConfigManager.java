package com.torlezo.android.managers.certificateconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Entry point of the certificate calls: picks the Safe or Lite manager once, as the other manager
 * facades do. There is no Afex certificate service.
 */
public final class CertificateConfigManager {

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

    private static Object mutex = new Object();
    private static Context sContext;

    /**
     * getInterface always returns this object. The chosen manager lives in
     * ProxyCertificateConfigManager.instanceHolder, which the license receiver may replace later.
     */
    private static volatile ICertificateConfigManager INSTANCE =
            new ProxyCertificateConfigManager();

    private CertificateConfigManager() {

    }

    /**
     * Order: Safe when an inventory permission is already granted, else Lite. When only the
     * license class is present and both permissions are denied, Lite is returned now and a
     * receiver may switch to Safe or Lite once a license result arrives.
     */
    private static ICertificateConfigManager getIManager() {
        if (hasClass(SAFE_IDENTIFER_CLASS)
                && (sContext.checkCallingOrSelfPermission(
                SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
                || sContext.checkCallingOrSelfPermission(
                SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
            // Posts a local success status on the dynamic action. Only receivers registered for it
            // on the local broadcast manager see it.
            final Intent intent =
                    new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            intent.putExtra(SafeLicenseReceiver.SAFE_EXTRA_LICENSE_STATUS,
                    SafeLicenseReceiver.SAFE_STATUS_SUCCESS);
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
            return new SafeCertificateConfigManager(sContext);
        } else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)) {
            // -1 is PackageManager.PERMISSION_DENIED, so the receiver is registered only when both
            // permissions are denied.
            if (sContext.checkCallingOrSelfPermission(
                    SAFE_KNOX3_IDENTIFER_PERMISSION) == -1
                    && sContext.checkCallingOrSelfPermission(
                    SAFE_IDENTIFER_PERMISSION) == -1) {
                registerSafeLicenseReceiver();
            }
        }
        return new LiteCertificateConfigManager(sContext);
    }

    /**
     * Only the first context passed in is kept, and later ones are ignored. The manager is picked
     * once, at the first call.
     */
    public static ICertificateConfigManager getInterface(final Context context) {
        if (sContext == null) {
            sContext = context;
        }
        // The outer check skips the lock on later calls. The inner check stops two threads from
        // both building a manager.
        if (ProxyCertificateConfigManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyCertificateConfigManager.instanceHolder == null) {
                    ProxyCertificateConfigManager.instanceHolder =
                            getIManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only ClassNotFoundException counts as absent. Class.forName also initializes the class, and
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
     * One receiver listens on two channels. The system license actions come through the
     * application context. The dynamic action, the one getIManager posts, comes through the local
     * broadcast manager.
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
     * These replace the held manager without taking mutex; only the license receiver calls them.
     */
    private static void setLiteManager() {
        ProxyCertificateConfigManager.instanceHolder =
                new LiteCertificateConfigManager(sContext);
    }

    private static void setSafeManager() {
        ProxyCertificateConfigManager.instanceHolder =
                new SafeCertificateConfigManager(sContext);
    }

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
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(final Context context, final Intent intent) {

            final String action = intent.getAction();
            // The current action and the dynamic one carry the status under the same extra names.
            if (SAFE_ACTION_KNOX_LICENSE_STATUS.equals(action)
                    || SAFE_DYNAMIC_ACTION_LICENSE_STATUS.equals(action)) {
                final String status = intent.getStringExtra(
                        SAFE_EXTRA_LICENSE_STATUS);
                if (SAFE_STATUS_SUCCESS.equals(status)) {
                    setSafeManager();
                    return;
                } else {
                    // A missing error code defaults to SAFE_ERROR_LICENSE_TERMINATED, so a failure
                    // without a code also falls back to Lite. Any other code leaves the current
                    // manager as it is.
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
