/*
 * Picks which IAppGeneralManager implementation backs a shared proxy, and swaps it later when
 * license or signature broadcasts arrive. getInterface keeps the first context it is given, then
 * under a lock asks getIManager to probe for classes and permissions and store an Afex, Safe or
 * Lite manager in ProxyAppGeneralManager.instanceHolder. Callers always get the same INSTANCE
 * object; only the holder field changes. SafeLicenseReceiver and AfexApiSignatureReceiver
 * overwrite the holder through the set*Manager helpers, so the active implementation can change
 * after getInterface has returned.
 */
package com.torlezo.android.managers.appgeneral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;

public final class AppGeneralManager {

    //////////////////////////////////CLASS IDENTIFIERS////////////////////////////////////
    private static final String AFEX_IDENTIFER_CLASS = "com.android.internal.afex.helper.AfexHelper";
    /**
     * Probed with hasClass; the Safe branch in getIManager needs this class, while the receiver
     * branch needs only the license class below.
     */
    private static final String SAFE_IDENTIFER_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";
    private static final String SAFE_LICENSE_IDENTIFER_CLASS = "com.samsung.android.knox.license.EnterpriseLicenseManager";

    //////////////////////////////////PERMISSION IDENTIFIERS////////////////////////////////////
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";
    /**
     * Wherever permissions are checked, holding either this one or the Knox inventory permission
     * is enough.
     */
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";

    //////////////////////////////////ACTION IDENTIFIERS////////////////////////////////////
    private static final String ACTION_APISIGNATURE_RESULT = "afex.intent.action.apisignature.result";
    /**
     * Sent and received only through LocalBroadcastManager, so this action stays inside the app
     * process.
     */
    private static final String SAFE_DYNAMIC_ACTION_LICENSE_STATUS = "dynamic.edm.intent.action.license.status";
    private static final String SAFE_ACTION_KNOX_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";

    private static final String SAFE_ACTION_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";

    //////////////////////////////////INTERFACE AND INSTANCE////////////////////////////////////
    private static Object mutex = new Object();
    /**
     * Created eagerly and never reassigned here, so every caller of getInterface shares this one
     * object.
     */
    private static volatile IAppGeneralManager INSTANCE = new ProxyAppGeneralManager();

    private static final boolean DIRECT_AFEX = true;

    /**
     * Set once by getInterface and then read by every helper and receiver callback; later calls
     * with other contexts do not replace it.
     */
    private static Context sContext = null;

    private AppGeneralManager() {
    }

    /**
     * Checks run in priority order: the Afex class wins even when Knox classes are also present.
     * If neither class test passes, the result is Lite.
     */
    private static IAppGeneralManager getIManager() {

        if (hasClass(AFEX_IDENTIFER_CLASS)) {
            return new AfexAppGeneralManager(sContext);
        } else if (hasClass(SAFE_IDENTIFER_CLASS) &&
                (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
                        || sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED)) {
            // Announces a successful license on the in-process dynamic action, using the Knox
            // extra key that SafeLicenseReceiver reads for this action.
            Intent intent = new Intent(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
            intent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "success");
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);

            return new SafeAppGeneralManager(sContext);
        } else if (hasClass(SAFE_LICENSE_IDENTIFER_CLASS) &&
                (sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED) &&
                (sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_DENIED)) {

            // License class present but both permissions denied: listen for license results so a
            // later success (with a permission) can swap in the Safe manager; until then the Lite
            // manager below is used.
            registerSafeLicenseReceiver();
        }
        // Reached when no class test matched and also after registering the license receiver.
        return new LiteAppGeneralManager(sContext);
    }

    public static IAppGeneralManager getInterface(Context context) {
        // The first caller must pass a non-null context, because getIManager dereferences sContext
        // for permission checks and receiver registration.
        if (sContext == null) {
            sContext = context;
        }
        // Double-checked: the unlocked read skips the lock once a manager exists, and the second
        // read stops two threads that both saw null from running detection twice.
        if (ProxyAppGeneralManager.instanceHolder == null) {
            synchronized (mutex) {
                if (ProxyAppGeneralManager.instanceHolder == null) {
                    ProxyAppGeneralManager.instanceHolder = getIManager();
                }
            }
        }
        // Returned even if a receiver has since replaced the holder; callers never see the
        // concrete manager.
        return INSTANCE;
    }

    private static boolean hasClass(String className) {
        try {
            // Class.forName also initializes the class it finds; only ClassNotFoundException is
            // turned into false.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean isAfexAccessible() {
        try {
            return ApiSignatureManager.getInterface(sContext).hasApiAccessForCallerPackage();
        } catch (AfexException e) {
            // A failure to query the signature manager is treated as having access.
            return true;
        }
    }

    private static void registerAfexApiSignatureReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_APISIGNATURE_RESULT);
        // Registered on the application context so the registration is not tied to the lifetime of
        // the caller's context.
        sContext.getApplicationContext().registerReceiver(new AfexApiSignatureReceiver(), filter);
    }

    private static void registerSafeLicenseReceiver() {
        IntentFilter safeLicenseFilter = new IntentFilter();
        safeLicenseFilter.addAction(SAFE_ACTION_KNOX_LICENSE_STATUS);
        safeLicenseFilter.addAction(SAFE_ACTION_BACKWARDS_LICENSE_STATUS);

        IntentFilter safeDynamicLicenseFilter = new IntentFilter(SAFE_DYNAMIC_ACTION_LICENSE_STATUS);
        SafeLicenseReceiver licenseReceiver = new SafeLicenseReceiver();
        // One receiver instance serves both channels: system-wide for the two Knox license actions
        // and local for the dynamic action.
        sContext.getApplicationContext().registerReceiver(licenseReceiver, safeLicenseFilter);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(licenseReceiver, safeDynamicLicenseFilter);
    }

    private static boolean hasSafePermission() {
        return sContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED
                || sContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    private static void setAfexManager() {
        // Replaces the holder directly; because it is now non-null, getInterface will not run
        // detection again.
        ProxyAppGeneralManager.instanceHolder = new AfexAppGeneralManager(sContext);
    }

    private static void setSafeManager() {
        ProxyAppGeneralManager.instanceHolder = new SafeAppGeneralManager(sContext);
    }

    private static void setLiteManager() {
        ProxyAppGeneralManager.instanceHolder = new LiteAppGeneralManager(sContext);
    }

    private static class SafeLicenseReceiver extends BroadcastReceiver {

        private static final String SAFE_EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
        private static final String SAFE_EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";

        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
        private static final String SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

        private static final String SAFE_STATUS_SUCCESS = "success";

        /**
         * Also the default when an intent carries no error code, so a non-success status with no
         * code is treated as terminated.
         */
        private static final int SAFE_ERROR_LICENSE_TERMINATED = 203;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The Knox action and the local dynamic action share the current extra names, matching
            // the extra put on the intent in getIManager.
            if (intent.getAction().equals(SAFE_ACTION_KNOX_LICENSE_STATUS) || intent.getAction().equals(SAFE_DYNAMIC_ACTION_LICENSE_STATUS)) {
                String status = intent.getStringExtra(SAFE_EXTRA_LICENSE_STATUS);
                if (SAFE_STATUS_SUCCESS.equals(status)) {
                    // A success without either permission leaves the current manager in place.
                    if (hasSafePermission()) {
                        setSafeManager();
                    }
                } else {
                    // Example: status "failed" with no code gives 203 and switches to Lite; code
                    // 201 falls to default and changes nothing.
                    int errorCode = intent.getIntExtra(SAFE_EXTRA_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    switch (errorCode) {
                        case SAFE_ERROR_LICENSE_TERMINATED:
                            setLiteManager();
                            break;
                        default:
                            break;
                    }
                }
            } else if (intent.getAction().equals(SAFE_ACTION_BACKWARDS_LICENSE_STATUS)) {
                // The older action carries its status and error code under the backwards extra
                // names; otherwise handling matches the branch above.
                String status = intent.getStringExtra(SAFE_EXTRA_BACKWARDS_LICENSE_STATUS);
                if (SAFE_STATUS_SUCCESS.equals(status)) {
                    if (hasSafePermission()) {
                        setSafeManager();
                    }
                } else {
                    int errorCode = intent.getIntExtra(SAFE_EXTRA_BACKWARDS_LICENSE_ERROR_CODE, SAFE_ERROR_LICENSE_TERMINATED);
                    switch (errorCode) {
                        case SAFE_ERROR_LICENSE_TERMINATED:
                            setLiteManager();
                            break;
                        default:
                            break;
                    }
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
                String str = intent.getStringExtra(EXTRA_APISIGNATURE_RESULT);

                // "added" switches to the Afex manager, "removed" to Lite, and any other value
                // leaves the holder unchanged.
                if (str.equals(RESULT_ADDED))
                    setAfexManager();
                else if (str.equals(RESULT_REMOVED))
                    setLiteManager();
            }
        }
    }
}
