/*
 * Chooses, on first use, which INetworkConfigManager implementation backs the shared proxy, and
 * swaps it later when license or API-signature broadcasts arrive. getInterface stores the first
 * context and then, under a lock, calls getIManager once. getIManager checks for helper classes by
 * name and checks two inventory permissions to pick the Afex, Safe or Lite implementation; on the
 * Lite path it may register a license receiver. The chosen object goes into
 * ProxyNetworkConfigManager.instanceHolder, while callers get the same proxy INSTANCE, so later
 * replacements made by the receivers reach existing callers. Every helper reads sContext, so
 * getInterface must run before any of them.
 */
package com.torlezo.android.managers.networkconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class NetworkConfigManager {

    /**
     * Set only by the first getInterface call. Contexts passed on later calls are ignored for the
     * rest of the process.
     */
    private static Context sContext;
    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";
    /**
     * Guards only the one-time creation of the backing implementation in getInterface.
     */
    private static Object mutex = new Object();
    /**
     * The proxy handed to every caller. It holds no state of its own and forwards each call to
     * ProxyNetworkConfigManager.instanceHolder.
     */
    private static volatile INetworkConfigManager INSTANCE = new ProxyNetworkConfigManager();
    /**
     * Either this permission or the one below is enough; both getIManager and hasSafePermission
     * test them with OR.
     */
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
    private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";
    /**
     * Used twice: for the success broadcast sent locally in getIManager, and for the local filter
     * in registerSafeLicenseReceiver.
     */
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
    private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
    private static final boolean DIRECT_AFEX = true;


    private NetworkConfigManager() {

    }


    /**
     * Private method to get real NetworkConfigManager instance on runtime.The
     * instance should be useable right after call to
     * getInterface method.This instance is safe if a reachable
     * Knox tool kit exists.
     */
    private static INetworkConfigManager getIManager() {
        // Checked first, so when this class exists the Afex implementation is chosen whatever
        // permissions are held.
        if (hasClass(AFEX_IDENTIFER_CLASS)) {
            return new AfexNetworkConfigManager(sContext);
        } else if (hasClass(SAFE_IDENTIFER_CLASS)
                && (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED || sContext
                .checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
            // Announces success on the local dynamic action, using the same extra key that
            // SafeLicenseReceiver reads, so any receiver registered for it locally also switches
            // to the Safe implementation.
            final Intent licenseStatusIntent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            licenseStatusIntent.putExtra(SafeLicenseReceiver.SAFE_EXTRA_LICENSE_STATUS, SafeLicenseReceiver.SAFE_STATUS_SUCCESS);
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(licenseStatusIntent);
            // Returned right away; it does not wait for the broadcast to be delivered.
            return new SafeNetworkConfigManager(sContext);
        } else {
            // The receiver is registered only when the license class exists and both permissions
            // are denied. A later success broadcast still switches to Safe only if
            // hasSafePermission is true by then.
            if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS)) {
                if (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED && sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)
                    registerSafeLicenseReceiver();
            }
        }
        // Fallback for every path that did not return earlier, including the one that just
        // registered the receiver.
        return new LiteNetworkConfigManager(sContext);
    }


    /**
     * If the given context holds the right permission to access in-built
     * NetworkConfigManager, you should call this method to get the instance. If
     * you don't have the required permission for this operation,you can not
     * avail from NetworkConfigManager. You will be using a lite
     * implementation of INetworkConfigManager.
     *
     * @param context the context that holds permission
     * @return an implementation of INetworkConfigManager
     */
    public static INetworkConfigManager getInterface(Context context) {
        if (sContext == null) {
            sContext = context;
        }
        // Double-checked so that getIManager, with its probes and broadcast, runs once even when
        // several threads call concurrently.
        if (ProxyNetworkConfigManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyNetworkConfigManager.instanceHolder == null)
                    ProxyNetworkConfigManager.instanceHolder = getIManager();
            }
        }
        // Returns the proxy, not the holder, so a later swap by a receiver takes effect for this
        // caller too.
        return INSTANCE;
    }

    /**
     * Helper method to determine if a given class exists on the vm.
     */
    private static boolean hasClass(String className) {
        try {
            // Class.forName also initializes the class. Only ClassNotFoundException is caught, so
            // linkage or initializer errors propagate to the caller.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Helper method to determine if Afex Api is accessible for third-parties.
     */
    private static boolean isAfexAccessible() {
        try {
            // Asks ApiSignatureManager whether the calling package has API access.
            return ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
        } catch (AfexException e) {
            return true; //if our test fails, we believe that afex is accessible :) 
        }
    }


    private static void registerAfexApiSignatureReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_APISIGNATURE_RESULT);
        AfexApiSignatureReceiver apiSigReceiver = new AfexApiSignatureReceiver();
        // Registered on the application context so the receiver is not tied to the lifetime of
        // whatever context was stored.
        sContext.getApplicationContext().registerReceiver(apiSigReceiver, filter);
    }


    private static void registerSafeLicenseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        filter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);
        // The same receiver object is registered twice: system-wide for the two license actions
        // and locally for the dynamic action.
        IntentFilter localFilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
        SafeLicenseReceiver safeLicenseReceiver = new SafeLicenseReceiver();
        sContext.getApplicationContext().registerReceiver(safeLicenseReceiver, filter);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(safeLicenseReceiver, localFilter);
    }

    /**
     * Each set*Manager method replaces the holder with a fresh instance built on sContext, without
     * taking the mutex.
     */
    private static void setAfexManager() {
        ProxyNetworkConfigManager.instanceHolder = new AfexNetworkConfigManager(sContext);
    }

    private static void setLiteManager() {
        ProxyNetworkConfigManager.instanceHolder = new LiteNetworkConfigManager(sContext);
    }

    private static void setSafeManager() {
        ProxyNetworkConfigManager.instanceHolder = new SafeNetworkConfigManager(sContext);
    }

    /**
     * True if either inventory permission is granted to the caller or to this app.
     */
    private static boolean hasSafePermission() {
        return sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
                || sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }


    private static class AfexApiSignatureReceiver extends BroadcastReceiver {

        private static final String EXTRA_APISIGNATURE_RESULT = "afex.intent.extra.apisignature.result";

        private static final String RESULT_ADDED = "added";
        private static final String RESULT_REMOVED = "removed";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_APISIGNATURE_RESULT)) {
                String result = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);
                // Any other value, including a missing extra, leaves the current implementation
                // unchanged.
                if (RESULT_ADDED.equals(result)) {
                    NetworkConfigManager.setAfexManager();
                } else if (RESULT_REMOVED.equals(result)) {
                    NetworkConfigManager.setLiteManager();
                }
            }
        }

    }


    private static class SafeLicenseReceiver extends BroadcastReceiver {

        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
        private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";
        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
        private static final String SAFE_STATUS_SUCCESS = "success";
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The current and dynamic actions share the same extra names; the older action below
            // uses its own names.
            if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS)
                    || intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                String result = intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);
                if (SAFE_STATUS_SUCCESS.equals(result)) {
                    if (NetworkConfigManager.hasSafePermission())
                        NetworkConfigManager.setSafeManager();
                } else {
                    // When the extra is missing the default is SAFE_ERROR_LICENSE_TERMINATED. For
                    // example, a non-success status with no error code gives 203 and switches to
                    // Lite, while an explicit different code leaves the holder as is.
                    int errorcode = intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (errorcode == SAFE_ERROR_LICENSE_TERMINATED) {
                        NetworkConfigManager.setLiteManager();
                    }
                }
            } else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                String result = intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
                if (SAFE_STATUS_SUCCESS.equals(result)) {
                    if (NetworkConfigManager.hasSafePermission())
                        NetworkConfigManager.setSafeManager();
                } else {
                    // Same default rule as above, applied to the older error-code extra.
                    int errorcode = intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    if (errorcode == SAFE_ERROR_LICENSE_TERMINATED) {
                        NetworkConfigManager.setLiteManager();
                    }
                }
            }
        }

    }
}
