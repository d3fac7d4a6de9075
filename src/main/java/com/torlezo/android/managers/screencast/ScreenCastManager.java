package com.torlezo.android.managers.screencast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

/**
 * Static entry point. It picks a backend once per process and hands out a single proxy whose
 * target later broadcasts can swap.
 */
public final class ScreenCastManager {
    /**
     * Never reassigned. Only the proxy's target changes.
     */
    private static volatile IScreencastManager INSTANCE = new ProxyScreencastManager();
    /**
     * Only the first context passed in is kept, and later ones are ignored. It is held statically,
     * so an Activity passed here stays referenced.
     */
    private static Context sContext;

    private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
    private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";

    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";

    /**
     * While true, the AFEX branch skips isAfexAccessible() and never registers the signature
     * receiver.
     */
    private static final boolean DIRECT_AFEX = true;

    private static Object mutex = new Object();

    private ScreenCastManager() {
    }

    /**
     * Order matters: the AFEX class wins even where the SAFE classes exist. The SAFE branch needs
     * either inventory permission, and the license branch needs both denied. Every other case ends
     * in LiteScreencastManager.
     */
    private static IScreencastManager getIManager() {
        if (hasClass(AFEX_IDENTIFER_CLASS) && (DIRECT_AFEX || isAfexAccessible())) {
            if (!DIRECT_AFEX)
                registerAfexApiSignatureReceiver();

            return new AfexScreencastManager(sContext);
        } else if (hasClass(SAFE_IDENTIFER_CLASS)
                && (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
                || sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
            // The KNOX permission is already granted, so report a successful
            // license status through the local broadcast.
            Intent fakeSuccessIntent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            fakeSuccessIntent.putExtra(SafeLicenseReceiver.SAFE_EXTRA_LICENSE_STATUS, SafeLicenseReceiver.SAFE_STATUS_SUCCESS);
            // LocalBroadcastManager delivers only to receivers registered with it in this process.
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(fakeSuccessIntent);
            return new SafeScreencastManager(sContext);
        } else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)
                && (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)
                && (sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)) {
            // Lite serves calls until a license broadcast moves the target to Safe or back to
            // Lite.
            registerSafeLicenseReceiver();
            return new LiteScreencastManager(sContext);
        }
        return new LiteScreencastManager(sContext);
    }

    public static IScreencastManager getInterface(Context context) {
        if (sContext == null) {
            sContext = context;

        }

        // Double-checked under mutex so concurrent first callers build only one backend.
        if (ProxyScreencastManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyScreencastManager.instanceHolder == null) {
                    ProxyScreencastManager.instanceHolder = getIManager();
                }
            }
        }
        return INSTANCE;
    }

    private static boolean hasClass(final String className) {
        try {
            // The single-argument forName also initializes the class, running its static
            // initializer.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;

    }

    private static boolean isAfexAccessible() {
        boolean hasAccess = false;
        try {
            hasAccess = ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
        } catch (AfexException e) {
            // An AfexException counts as access granted, so a failed signature query still selects
            // the AFEX backend.
            hasAccess = true;
        }

        return hasAccess;
    }

    private static void registerAfexApiSignatureReceiver() {
        AfexApiSignatureReceiver afexApiSignatureReceiver = new AfexApiSignatureReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_APISIGNATURE_RESULT);
        // Registered on the application context so the receiver outlives the calling component.
        sContext.getApplicationContext().registerReceiver(afexApiSignatureReceiver, intentFilter);
    }

    private static void registerSafeLicenseReceiver() {
        IntentFilter licenseIntentFilter = new IntentFilter();
        licenseIntentFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        licenseIntentFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
        IntentFilter dynamicLicenseIntentFilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
        SafeLicenseReceiver safeLicenseReceiver = new SafeLicenseReceiver();
        // One receiver instance listens both to system broadcasts and to the in-process local
        // broadcast that carries the dynamic action.
        sContext.getApplicationContext().registerReceiver(safeLicenseReceiver, licenseIntentFilter);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(safeLicenseReceiver, dynamicLicenseIntentFilter);
    }

    /**
     * These setters run on the broadcast thread and replace the target without taking mutex.
     */
    private static void setAfexManager() {
        ProxyScreencastManager.instanceHolder = new AfexScreencastManager(sContext);
    }

    private static void setLiteManager() {
        ProxyScreencastManager.instanceHolder = new LiteScreencastManager(sContext);
    }

    private static void setSafeManager() {
        ProxyScreencastManager.instanceHolder = new SafeScreencastManager(sContext);
    }

    private static class AfexApiSignatureReceiver extends BroadcastReceiver {

        private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";
        private static final String RESULT_ADDED = "added";
        private static final String RESULT_REMOVED = "removed";

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
                String result = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
                // "added" selects AFEX and "removed" selects Lite. Any other value leaves the
                // target unchanged.
                if (result.equals(RESULT_ADDED)) {
                    ScreenCastManager.setAfexManager();
                } else if (result.equals(RESULT_REMOVED)) {
                    ScreenCastManager.setLiteManager();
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
        /**
         * Also the default for a missing error code. A non-success intent without a code is
         * therefore treated as terminated and drops to Lite, while other codes keep the current
         * target.
         */
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The current and dynamic actions share one set of extra keys. The backwards action
            // reads the older LICENSE_* keys.
            if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS)
                    || intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                if (intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS).equals(SAFE_STATUS_SUCCESS)) {
                    ScreenCastManager.setSafeManager();
                } else if (intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE,
                        SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
                    ScreenCastManager.setLiteManager();
                }
            } else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                if (intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS).equals(SAFE_STATUS_SUCCESS)) {
                    ScreenCastManager.setSafeManager();
                } else if (intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE,
                        SAFE_ERROR_LICENSE_TERMINATED) == SAFE_ERROR_LICENSE_TERMINATED) {
                    ScreenCastManager.setLiteManager();
                }
            }
        }
    }
}
