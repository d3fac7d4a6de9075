/*
 * Runs a sticky Android service that takes policy push commands from permission-guarded
 * broadcasts. It applies product catalogs or profile switches one task at a time on a small thread
 * pool and reports each outcome through DeviceStatesUpdate acks. A catalog push is parsed into
 * fields that hold pending state. A background thread then waits while the static
 * productInstalling flag is set, and afterwards stores the catalog and reactivates the active
 * profile. The static applying flag keeps the queue worker busy until resetApplyState or a success
 * path clears it. On non-enterprise devices in "safex" mode a content observer keeps the preferred
 * APN matched to the active profile's setting.
 */
package com.torlezo.android.policyagent.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.constants.ActionConstants;
import app.syvemex.AfexModeChecker;
import appcontext.AppContext;
import app.command.PushCommand;
import com.torlezo.android.contentagent.configuration.ConfigurationJSONDeserializer;
import com.torlezo.android.contentagent.configuration.Configuration;
import container.ContainerHelper;
import device.policy2.PausableThreadPoolExecutor;
import device.policy2.RequestDispatcher;
import device.policy2.StringIds;
import error.ErrorInfo;
import app.intent2.IntentHandler;
import agent.ignite.IgniteAgent;
import json.JsonArray2;
import json.JsonObject2;
import app.kiosk2.KioskUtils;
import app.log.Logger;
import app.policy.ActivePolicyStore;
import app.policy.ProductPolicyManager;
import app.policy.ProductRemover;
import app.policy.ProfileSwitcher;
import app.policy.SettingsApplier;
import policy.PolicyServiceStarter;
import app.request.DeviceStatesUpdate;
import service.PermissionService;
import service.ServiceRegistry;
import device.policy.PolicySetting;
import policy.store.AfexFailureStore;
import policy.store.ApplicationDao;
import policy.store.DefaultProfileStore;
import policy.store.ParameterDao;
import policy.store.PolicyDbHelper;
import policy.store.ProductStore;
import policy.store.SettingsStore;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appcontrol.AppControlManager;
import com.torlezo.android.managers.appgeneral.AppGeneralManager;
import com.torlezo.android.managers.kioskmode.IKioskModeManager;
import com.torlezo.android.managers.kioskmode.KioskModeManager;
import com.torlezo.android.managers.systemconfig.SystemConfigManager;
import com.torlezo.android.managers.telephonyconfig.ITelephonyConfigManager;
import com.torlezo.android.managers.telephonyconfig.TelephonyConfigManager;
import com.torlezo.android.parcelables.MobileApnConfig;
import com.torlezo.android.policyagent.AlertActivity;
import com.torlezo.android.policyagent.ProgressActivity;
import com.torlezo.policychecker.policy.ProductCatalog;
import com.torlezo.policychecker.policy.productdata.ApplicationInfo2;
import com.torlezo.policychecker.policy.productdata.PolicyData;
import com.torlezo.policychecker.policy.productdata.ProductEntry;
import com.torlezo.policychecker.policy.productdata.ProductProfile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Extends PermissionService and returns no binder, so callers reach it only by starting it and by
 * sending the broadcasts registered in onCreate.
 */
@SuppressLint("NewApi")
public class PolicyAgentService extends PermissionService {

    private static final String TAG = PolicyAgentService.class.getSimpleName();

    /**
     * PREFERRED_APN_URI is the observed URI. APN_URI is the value onChange compares each reported
     * change against.
     */
    private static final Uri APN_URI = Telephony.Carriers.CONTENT_URI;
    private static final Uri PREFERRED_APN_URI = Uri.withAppendedPath(APN_URI, "preferapn");

    /**
     * DeviceStatesUpdate of the catalog push in progress. The install-wait thread and the status
     * receiver use it to send the ack long after applyPushMessage returns. resetApplyState sets it
     * to null.
     */
    private DeviceStatesUpdate pendingMessage;
    /**
     * Created only when the device is not enterprise-owned, so every use checks enterpriseDevice
     * or null first.
     */
    private IgniteAgent processors;
    /**
     * Thread pool sizing used once in onCreate. keepAliveSeconds is interpreted with
     * TimeUnit.SECONDS, so 1000 means 1000 seconds.
     */
    private int corePoolSize = 1;
    private int maxPoolSize = 2;
    private long keepAliveSeconds = 1000;
    private int queueCapacity = 50;
    private PausableThreadPoolExecutor taskExecutor = null;
    /**
     * Field initializers run in declaration order, so queueCapacity is already 50 here. Moving
     * this line above queueCapacity would pass 0, and ArrayBlockingQueue rejects a capacity below
     * 1 with IllegalArgumentException.
     */
    private final ArrayBlockingQueue taskQueue = new ArrayBlockingQueue(queueCapacity);
    private BroadcastReceiver startupReceiver = new PolicyServiceStarter();
    /**
     * Guards registering the two receivers once and unregistering them only if they were
     * registered.
     */
    private boolean registered = false;
    /**
     * Read once when the class loads, so a later change to AfexModeChecker.deviceOwner is not seen
     * by a running process. Many branches below switch between enterprise and non-enterprise
     * behaviour on this value.
     */
    private static final boolean enterpriseDevice = AfexModeChecker.deviceOwner;

    private static boolean csfwReady = false;
    /**
     * Static, so it is shared by the queue worker, the install-wait thread and mainReceiver. It is
     * set when a push or switch starts. Every exit path must clear it, or the worker in
     * queuePushMessage keeps sleeping and later queued messages keep waiting.
     */
    private static boolean applying = false;
    /**
     * True while the content agent installs a catalog's apps. The poller, the status broadcast and
     * the enterprise path clear it, and waitForInstallAndApply waits on it.
     */
    private static boolean productInstalling = false;

    private IKioskModeManager kioskModeManager;
    /**
     * A single editor kept for the life of the service. Removals staged on it, such as the one in
     * removeLastPushMessage, reach storage only when a later commit on this same editor runs.
     */
    private SharedPreferences.Editor pushMessagePrefsEditor;
    /**
     * "PUSH_PRODUCT_MESSAGES" stores push message bodies keyed by msgId, plus the key
     * "lastPushMessageID".
     */
    private SharedPreferences pushMessagePrefs;
    private SharedPreferences kioskPrefs;
    /**
     * A non-null value is the signal that waitForInstallAndApply uses to decide whether to apply
     * the catalog once installation ends.
     */
    private String pendingProductJson;
    private String pendingProductHash;
    /**
     * Last catalog taken from the ProductCatalog singleton. Both the queue worker and
     * mainReceiver's enterprise branch overwrite it.
     */
    private PolicyData productCatalog;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        // The steps below are ordered. Preferences and managers must exist before
        // loadLastPushMessageId and the APN observer use them, and receivers are registered before
        // the executor exists.
        super.onCreate();

        Logger.info(TAG, "onCreate()");

        // Marks the service as running in ServiceRegistry. onDestroy sets it back to false.
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.POLICY_AGENT_SERVICE, true);
        pushMessagePrefs = getApplicationContext().getSharedPreferences("PUSH_PRODUCT_MESSAGES", Context.MODE_PRIVATE);
        pushMessagePrefsEditor = pushMessagePrefs.edit();
        kioskPrefs = getApplicationContext().getSharedPreferences("KIOSK_MODE", Context.MODE_PRIVATE);

        // Sent on every creation, including the re-creation that START_STICKY causes.
        Intent rdy = new Intent("com.torlezo.android.broadcast.init_app");
        getApplicationContext().sendBroadcast(rdy);
        IntentFilter commandIntentFilter = new IntentFilter();

        kioskModeManager = KioskModeManager.getInterface(getApplicationContext());
        // Must be assigned before updatePreferredApn runs further down, because that method calls
        // it directly.
        telephonyConfigManager = TelephonyConfigManager.getInterface(getApplicationContext());

        containerHelper = ContainerHelper.getInstance(getApplicationContext());

        if (!enterpriseDevice) {
            processors = new IgniteAgent(this, this);
            this.restartProcessors();
        }

        // Restores the previous message id, so the next push can delete the stored body of the
        // previous one.
        loadLastPushMessageId();

        if (!registered) {

            // Setup pending policy message listener
            commandIntentFilter.addAction("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
            commandIntentFilter.addAction(ActionConstants.STATE_ACTION);
            // main broadcast listener
            commandIntentFilter.addAction("com.torlezo.android.policyagent.POLICY_CHANGED");
            if (!enterpriseDevice) {
                commandIntentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
                commandIntentFilter.addAction("com.torlezo.android.contentagent.status");
                commandIntentFilter.addAction("com.torlezo.android.policyagent.GET_KIOSK_MODE_APP");
                commandIntentFilter.addAction("com.torlezo.android.policyagent.DISABLE_APPLICATIONS_OF_OTHER_PRODUCTS");
            }
            commandIntentFilter.addAction("com.torlezo.android.policyagent.SET_ACTIVE_PRODUCT");
            commandIntentFilter.addAction("com.torlezo.android.policyagent.ACTION_GET_POLICY_PROFILE_APPLY_STATUS");
            commandIntentFilter.addAction("com.torlezo.android.ola.CHECK_UNLOCK_STATUS");
            commandIntentFilter.addAction("com.torlezo.android.modiverse.RESET_YOURSELF");
            commandIntentFilter.addAction("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE");

            // Only senders holding the shared permission reach mainReceiver. Both receivers are
            // delivered on the main thread, which is also the thread running onCreate, so no
            // broadcast is handled before taskExecutor is created below.
            this.registerReceiver(mainReceiver, commandIntentFilter,
                    "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

            // setup startup listener
            IntentFilter startupFilter = new IntentFilter();
            startupFilter.addAction(ActionConstants.STATE_ACTION);
            startupFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            startupFilter.addAction("com.torlezo.android.modiverse.START_MODE_SERVICE");
            startupFilter.addAction("com.torlezo.android.action.START_AGENT_SERVICE");
            registerReceiver(startupReceiver, startupFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION",
                    null);

            registered = true;
        }

        // Created after registration. This is still safe for queuePushMessage because main-thread
        // broadcast delivery cannot start until onCreate returns.
        taskExecutor = new PausableThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                taskQueue);

        // Re-applies the stored status bar setting of the active profile each time the service
        // starts.
        applyStatusBarSetting();

        //restore apn status when service restart
        apnObserver = new PreferredApnObserver();
        if (!enterpriseDevice && AfexModeChecker.getAfexMode(getApplicationContext()).equals("safex")) {
            apnObserver.updatePreferredApn();
            // Registration is deferred 2000 ms onto a Timer thread. Changes to the preferred APN
            // made before that, including any made by the call just above, produce no onChange.
            Timer apnReRegister = new Timer();
            apnReRegister.schedule(new TimerTask() {
                @Override
                public void run() {
                    apnObserver.registerObserver(getContentResolver());
                }
            }, 2000);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Undoes onCreate. The registered flag prevents unregisterReceiver from being called for
        // receivers that were never registered.
        super.onDestroy();
        Logger.info(TAG, "onDestroy()");
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.POLICY_AGENT_SERVICE, false);

        if (registered) {
            unregisterReceiver(mainReceiver);

            unregisterReceiver(startupReceiver);
            registered = false;
        }

        if (AfexModeChecker.getAfexMode(getApplicationContext()).equals("safex")) {
            apnObserver.unregisterObserver(getContentResolver());
        }

    }

    /**
     * getNetworkOperator returns MCC followed by MNC, so "310260" yields the country code "310".
     * An empty string, or one shorter than 4 characters, gives null, and the APN update then stops
     * at "Mobile country code is null".
     */
    private String getMobileCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String networkOperator = telephonyManager.getNetworkOperator();
            if (TextUtils.isEmpty(networkOperator)) {
                Log.d(TAG, "networkOperator is empty, could not get country code");
                return null;
            }
            if (networkOperator.length() < 4) {
                Log.d(TAG, "networkOperator.length() < 4, could not get country code: " + networkOperator);
                return null;
            }
            return networkOperator.substring(0, 3);
        }
        return null;
    }

    /**
     * Takes characters 3 and 4 of the operator string, so "310260" yields "26". A three-digit MNC
     * is cut to its first two digits. The result is compared with MobileApnConfig.getMnc() in
     * updatePreferredApn.
     */
    private String getMobileNetworkCode() {
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {

            String networkOperator = telephonyManager.getNetworkOperator();
            if (TextUtils.isEmpty(networkOperator)) {
                Log.d(TAG, "networkOperator is empty, could not get country code");
                return null;
            }
            Log.d(TAG, "networkOperator: " + networkOperator);
            if (networkOperator.length() < 5) {
                Log.d(TAG, "networkOperator.length() < 5, could not get network code: " + networkOperator);
                return null;
            }

            return networkOperator.substring(3, 5);
        }
        return null;
    }

    /**
     * msgId of the most recent modified catalog push. It is persisted under "lastPushMessageID",
     * and updateApnFromConfigurations reads the stored body under this id.
     */
    private String lastPushMessageId;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // runs again, so receivers, the executor and the APN observer are rebuilt.
        super.onStartCommand(intent, flags, startId);

        return Service.START_STICKY;
    }

    /**
     * Created with a null handler, so onChange runs directly on the thread that delivers the
     * notification. It hands the actual work to a new ApnUpdateThread.
     */
    private final class PreferredApnObserver extends ContentObserver {

        /**
         * Serializes updatePreferredApn across the main thread at startup, ApnUpdateThread and the
         * scheduleApnUpdate timer.
         */
        private final Object lock = new Object();
        /**
         * Set to false for the duration of updatePreferredApn. A notification that arrives while
         * it is false starts no new update and only sets the flag back to true.
         */
        private boolean ignoreChange = true;

        /**
         * Reads the SELECTED_MOBILE_APN setting of the active product and profile, and does
         * nothing when it is null. Otherwise it searches the saved APNs for the current country by
         * name, requires a matching MNC, and sets that APN as preferred unless it already is. A
         * successful set schedules a re-check 10 s later through scheduleApnUpdate.
         */
        public void updatePreferredApn() {
            ignoreChange = false;
            synchronized (lock) {
                try {
                    // -1 means no APN with the desired name was found. It is also the value tested
                    // after the fallback lookup.
                    long desiredApnId = -1;
                    String desiredApnName = SettingsStore.getInstance(getApplicationContext()).getSettingValue(
                            ActivePolicyStore.getInstance(getApplicationContext()).getActiveProduct(),
                            ActivePolicyStore.getInstance(getApplicationContext()).getActiveProfile(),
                            PolicySetting.SELECTED_MOBILE_APN.toString());
                    if (desiredApnName != null) {
                        Log.d(TAG, "Desired prefered apn: " + desiredApnName);
                        String mobileCountryCode = getMobileCountryCode();
                        String mobileNetworkCode = null;
                        mobileNetworkCode = getMobileNetworkCode();
                        Log.d(TAG, "mobileCountryCode: " + mobileCountryCode);
                        Log.d(TAG, "mobileNetworkCode: " + mobileNetworkCode);
                        // Read once before any change, so both branches below compare against the
                        // APN that was preferred when this run started.
                        MobileApnConfig currentPreferedApn = telephonyConfigManager.getPreferredApn();
                        if (!TextUtils.isEmpty(mobileCountryCode)) {
                            List<MobileApnConfig> apnList = telephonyConfigManager
                                    .getAllSavedMobileApnConfigsForCountry(mobileCountryCode);
                            if (apnList != null && !apnList.isEmpty()) {
                                int size = apnList.size();
                                // The loop does not break, so when several saved APNs share the
                                // desired name, the last one in the list wins.
                                for (int i = 0; i < size; i++) {
                                    MobileApnConfig config = apnList.get(i);
                                    Log.d(TAG, "MobileApn: " + config.getName());
                                    if (desiredApnName.equals(config.getName())) {
                                        desiredApnId = config.getNetId();
                                    }
                                }
                                if (desiredApnId != -1) {
                                    MobileApnConfig desiredConfig = telephonyConfigManager
                                            .getMobileApnConfig(desiredApnId);
                                    Log.d(TAG, "desireConfig: " + desiredConfig);
                                    // An APN is applied only if its MNC equals the current
                                    // network's two-character code. With operator "310260", only a
                                    // config whose getMnc() is "26" passes.
                                    if (desiredConfig != null && mobileNetworkCode != null
                                            && mobileNetworkCode.equals(desiredConfig.getMnc())) {
                                        // With no current preferred APN the set is unconditional.
                                        // Otherwise it happens only when the net ids differ.
                                        if (currentPreferedApn != null) {
                                            if (currentPreferedApn.getNetId() != desiredApnId) {
                                                boolean preferedResult = telephonyConfigManager
                                                        .setPreferredApn(desiredApnId);
                                                Log.d(TAG, "Apn set prefered result: " + preferedResult);
                                                if (preferedResult) {
                                                    scheduleApnUpdate();
                                                }
                                            } else {
                                                Log.d(TAG, "Already set prefered");
                                            }
                                        } else {
                                            boolean preferedResult = telephonyConfigManager
                                                    .setPreferredApn(desiredApnId);
                                            Log.d(TAG, "Apn set prefered result: " + preferedResult);
                                            if (preferedResult) {
                                                scheduleApnUpdate();
                                            }
                                        }
                                    } else {
                                        Log.d(TAG, "Current mnc not equal desired mnc");
                                    }
                                } else {
                                    // The name was not among the saved APNs for this country, so
                                    // the stored push message is consulted. The block below
                                    // repeats the MNC and preferred checks for whatever id comes
                                    // back.
                                    Log.d(TAG, "desiredApnId is -1, updating from configurations");
                                    //Apn not found, if lastPushMessageId and desiredApnName is not null apply updateApnFromConfigurations()
                                    desiredApnId = updateApnFromConfigurations(desiredApnName);
                                    if (desiredApnId != -1) {
                                        Log.d(TAG, "new desired apn id: " + desiredApnId);
                                        MobileApnConfig desiredConfig = telephonyConfigManager
                                                .getMobileApnConfig(desiredApnId);
                                        Log.d(TAG, "desireConfig: " + desiredConfig);
                                        if (desiredConfig != null && mobileNetworkCode != null
                                                && mobileNetworkCode.equals(desiredConfig.getMnc())) {
                                            if (currentPreferedApn != null) {
                                                if (currentPreferedApn.getNetId() != desiredApnId) {
                                                    boolean preferedResult = telephonyConfigManager
                                                            .setPreferredApn(desiredApnId);
                                                    Log.d(TAG, "Apn set prefered result: " + preferedResult);
                                                    if (preferedResult) {
                                                        scheduleApnUpdate();
                                                    }
                                                } else {
                                                    Log.d(TAG, "Already set prefered");
                                                }
                                            } else {
                                                boolean preferedResult = telephonyConfigManager
                                                        .setPreferredApn(desiredApnId);
                                                Log.d(TAG, "Apn set prefered result: " + preferedResult);
                                                if (preferedResult) {
                                                    scheduleApnUpdate();
                                                }
                                            }
                                        } else {
                                            Log.d(TAG, "Current mnc not equal desired mnc");
                                        }
                                    } else {
                                        Log.d(TAG, "desiredApnId is still -1 after updating from configurations");
                                    }
                                }
                            } else {
                                Log.d(TAG, "ApnList for country is empty");
                            }
                        } else {
                            Log.d(TAG, "Mobile country code is null");
                        }
                    }
                } catch (AfexException e) {
                    Log.d(TAG, "Afex exception on getPreferredApn or setPreferredApn : " + e);
                }
            }
            ignoreChange = true;
        }

        public PreferredApnObserver() {
            super(null);
        }

        public void registerObserver(ContentResolver cr) {
            // notifyForDescendants is true, so changes under the preferapn path are reported as
            // well.
            cr.registerContentObserver(PREFERRED_APN_URI, true, this);
        }

        public void unregisterObserver(ContentResolver cr) {
            cr.unregisterContentObserver(this);
        }

        /**
         * Calls the one-argument super method. It reacts only when the reported uri equals
         * APN_URI, and every other uri is ignored.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            if (uri.equals(APN_URI)) {
                Log.d(TAG, "change prefered apn");
                // Each accepted change starts its own thread, and the lock in updatePreferredApn
                // makes concurrent threads run one after another.
                if (ignoreChange) {
                    ApnUpdateThread apnObserverThread = new ApnUpdateThread();
                    apnObserverThread.start();
                } else {
                    ignoreChange = true;
                }
            }
        }

        /**
         * Re-checks enterpriseDevice before updating, so this thread never changes the APN on an
         * enterprise-owned device.
         */
        private final class ApnUpdateThread extends Thread {

            @Override
            public void run() {
                Log.d(TAG, "Run on Change Updater");
                if (!enterpriseDevice) {
                    updatePreferredApn();
                }
            }
        }

    }

    private ContainerHelper containerHelper;
    /**
     * Holds the single pending APN re-check. scheduleApnUpdate cancels and replaces it.
     */
    private Timer apnTimer;
    /**
     * Non-null only between startProductStatusPolling and stopProductStatusPolling. Both methods
     * are synchronized on the service.
     */
    private Timer productStatusTimer;
    private ProductStatusPoller productStatusPoller;
    private PreferredApnObserver apnObserver;
    private ITelephonyConfigManager telephonyConfigManager;

    /**
     * Stages removal of the previous message body on the shared editor without committing. In
     * applyPushMessage the commit a few lines later writes the removal together with the new
     * "lastPushMessageID".
     */
    private void removeLastPushMessage() {
        if (lastPushMessageId != null) {
            Log.d(TAG, "last message removed for lastPushMessageID = " + lastPushMessageId);
            pushMessagePrefsEditor.remove(lastPushMessageId);
            lastPushMessageId = null;
        }
    }

    private void loadLastPushMessageId() {
        lastPushMessageId = pushMessagePrefs.getString("lastPushMessageID", null);
        Log.d(TAG, "lastPushMessageID: " + lastPushMessageId);
    }

    /**
     * Runs on the install-wait thread once installation is over. It checks the first product
     * entry, replaces its stored data with the whole catalog, saves the new hash and reactivates
     * the active profile. Each outcome is acked on stateupdate. Any exception is logged, resets
     * the apply state with cleanup and acks a failure that carries the stack trace.
     */
    private void applyProductCatalog(String productJson, String productHash, DeviceStatesUpdate stateupdate,
            List products, PolicyData productCatalog) {
        try {

            // applyPushMessage only calls this when products has at least one entry, so index 0
            // exists. Only this entry drives the checks in this method.
            ProductEntry productEntry = (ProductEntry) products.get(0);
            ProductProfile productProfile = productEntry.getProductProfile();

            // On non-enterprise devices a product without a default profile is refused before
            // anything is stored. The failure ack uses pendingMessage, which is the same object
            // passed as stateupdate on the only call path.
            if (!enterpriseDevice && TextUtils.isEmpty(productEntry.getDefaultPolicyProfile())) {
                dismissProgressActivity();
                showAlert(getResources().getString(StringIds.noDefaultPolicy));

                applying = false;
                sendFailedAck("No default policy found", pendingMessage);

                return;
            }

            // When a product is active, the stored copy is deleted only if the first entry is that
            // product. With no active product, the entry is deleted by name and a failed deletion
            // is recorded in AfexFailureStore.
            if (ActivePolicyStore.getInstance(getApplicationContext()).getActiveProduct() != null) {

                if (productEntry.getName()
                        .equals(ActivePolicyStore.getInstance(getApplicationContext()).getActiveProduct())) {
                    Log.d(TAG, "deleting single product + " + productEntry.getName());
                    ProductPolicyManager.getInstance(getApplicationContext()).deleteProduct(productEntry.getName());
                }
            } else {
                boolean retRemove = ProductPolicyManager.getInstance(getApplicationContext())
                        .deleteProduct(productEntry.getName());

                if (!retRemove) {
                    String failureInfo = "In ProductCatalogDataHandler IntentService removal of product ["
                            + productEntry.getName() + "] failed";
                    AfexFailureStore.getInstance(getApplicationContext()).insertProfileFailure(productEntry.getName(),
                            " ", failureInfo);
                    Log.d(TAG, failureInfo);
                }
            }

            // storeProducts receives the whole parsed catalog, not only the first entry.
            boolean retInsert = ProductPolicyManager.getInstance(getApplicationContext()).storeProducts(productCatalog);

            if (!retInsert) {
                sendFailedAck("PolicyAgent DB failure while inserting Product Catalog", stateupdate);
                dismissProgressActivity();
                // resetApplyState(true) also broadcasts a failed POLICY_CHANGED and asks
                // RequestDispatcher for the profile again.
                resetApplyState(true);
                Log.d(TAG, "PolicyAgent DB failure while inserting Product Catalog");
            } else {
                Intent productJsonIntent = new Intent("com.torlezo.android.policyagent.APPLYING_PRODUCT_MESSAGE");
                productJsonIntent.putExtra("msgId", stateupdate.getMessageId());
                getApplicationContext().sendBroadcast(productJsonIntent);

                // The hash is written only when it differs. For example, a stored "ab12" with an
                // incoming "ab12" leaves the parameter untouched.
                String oldHash = ParameterDao.getInstance(getApplicationContext()).getParamValue("PolicyProfileHash");
                if (oldHash == null || !oldHash.equals(productHash)) {
                    ParameterDao.getInstance(getApplicationContext()).saveParam("PolicyProfileHash", productHash);
                }

                // The profile is switched again on the freshly stored data. A false result records
                // a failure and acks it, but this branch does not reset the apply state.
                if (!reactivateActiveProfile()) {
                    AfexFailureStore.getInstance(getApplicationContext())
                            .insertFailure("Could not reactivate current profile");
                    sendFailedAck("Could not reactivate current profile", stateupdate);
                } else {
                    sendSuccessAck("success", stateupdate);
                    // Credentials are broadcast only after a successful reactivation, and only
                    // when the first product carries a profile.
                    if (productProfile != null) {
                        Intent broadcastIntent = new Intent("com.torlezo.android.modiverse.SET_SWITCH_CREDENTIAL");
                        broadcastIntent.putExtra("isSwitchable", productProfile.isSwitchable());
                        broadcastIntent.putExtra("switchPassword", productProfile.getSwitchPassword());
                        sendBroadcast(broadcastIntent);
                    }
                }
                // Runs whether reactivation succeeded or not, as long as the catalog was stored.
                updateDefaultProduct();
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception occurs=" + ExceptionUtils.getStackTrace(e));
            dismissProgressActivity();
            resetApplyState(true);
            sendFailedAck("Exception occurs. Please check your schema. " + ExceptionUtils.getStackTrace(e), stateupdate);
        }

    }

    /**
     * Starts ProgressActivity with a "destroy" extra. With FLAG_ACTIVITY_SINGLE_TOP, an instance
     * already at the top of its task receives the intent instead of a new instance being created.
     */
    private void dismissProgressActivity() {
        Intent dismissIntent = new Intent(getApplicationContext(), ProgressActivity.class);
        dismissIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        dismissIntent.putExtra("destroy", "");
        getApplicationContext().startActivity(dismissIntent);
    }

    /**
     * The catalog's product entries from the last modified push. applyPushMessage removes
     * container entries from this list before the install-wait thread reads it.
     */
    private List<ProductEntry> products;

    /**
     * Runs on an executor thread for one queued broadcast. A sendProduct command validates the
     * catalog, drops container-only products, starts app installation and hands the rest to
     * waitForInstallAndApply. A switchPolicyProfile command switches to the named profile at once.
     * In both cases the message body comes from pushMessagePrefs, not from the broadcast itself.
     */
    private void applyPushMessage(Context context, Intent commandIntent) {

        String methodName = commandIntent.getStringExtra("command_name");
        // Without a command name nothing is applied, but the reset still clears applying, so the
        // queue worker can move on.
        if (methodName == null) {
            Log.d(TAG, "methodname is null. I do not apply policy");
            resetApplyState(true);
            return;
        }
        if (methodName.equals(PushCommand.sendProduct.getCommandName())) {

            Log.d(TAG, "applying push product message");

            String msgId = commandIntent.getStringExtra("msgId");
            // The body is looked up under msgId and placed into the intent's "message" extra, from
            // which DeviceStatesUpdate is built.
            String msg = pushMessagePrefs.getString(msgId, null);
            commandIntent.putExtra("message", msg);
            // the message content is not logged, it carries credentials
            Log.i(TAG, "message loaded for msgId=" + msgId);
            // Set before parsing, so ACTION_GET_POLICY_PROFILE_APPLY_STATUS already reports
            // "applying" during validation.
            applying = true;

            DeviceStatesUpdate stateupdate = new DeviceStatesUpdate(context, commandIntent);
            stateupdate.setCallback(pushAckListener);

            JsonObject2 jsonProduct = null;
            jsonProduct = stateupdate.getParams();
            if (jsonProduct == null) {
                Log.d(TAG, "push product data object is null");
                resetApplyState(true);
                sendFailedAck("PRODUCT APPLY FAILED, push product data object is null", stateupdate);
                return;
            }
            String productJson = stateupdate.getParams().toString();

            // check the JSON format
            boolean jsonResult = ProductCatalog.getInstance().checkProductCatalogDataFormat(productJson);

            if (jsonResult) {

                productCatalog = ProductCatalog.getInstance().getProduct();
                if (productCatalog == null) {
                    Log.d(TAG, "push product data object is null");
                    resetApplyState(true);
                    sendFailedAck("PRODUCT APPLY FAILED, push product data object is null", stateupdate);
                    return;
                }
                // An unmodified catalog only clears applying. No ack of either kind is sent for
                // it.
                if (productCatalog.getProduct().isModified()) {

                    products = productCatalog.getProduct().getProducts();

                    if (products == null || products.size() <= 0) {
                        resetApplyState(true);
                        sendFailedAck("PRODUCT APPLY FAILED, there is no product in product catalog", stateupdate);
                        return;
                    }

                    // An empty hash is stored as "0", so the later comparison with the saved
                    // "PolicyProfileHash" still has a value to work with.
                    pendingProductHash = productCatalog.getProduct().getHash();
                    if (TextUtils.isEmpty(pendingProductHash)) {
                        pendingProductHash = "0";
                    }

                    pendingProductJson = productJson;
                    pendingMessage = stateupdate;

                    String messageId = commandIntent.getStringExtra("msgId");
                    // Example: with last id "A" and this id "B", the body stored under "A" is
                    // staged for removal. "B" then becomes the last id, and the commit below
                    // writes both changes. When the ids are equal, the body is kept.
                    if (!TextUtils.isEmpty(lastPushMessageId) && !lastPushMessageId.equals(messageId)) {
                        removeLastPushMessage();
                    }
                    lastPushMessageId = messageId;
                    pushMessagePrefsEditor.putString("lastPushMessageID", messageId);
                    pushMessagePrefsEditor.commit();

                    // Closes any alert left over from an earlier failure before new progress is
                    // shown.
                    dismissAlert();

                    // check Container exist

                    if (!enterpriseDevice && containerHelper.isContainerSupported()
                            && containerHelper.getCurrentUserId() == 0) {

                        for (int i = 0; i < products.size(); i++) {
                            ProductEntry productEntry = products.get(i);
                            ProductProfile productProfile = productEntry.getProductProfile();
                            if (productProfile != null && productProfile.isInContainer()) {
                                String activeProfile = productEntry.getActivePolicyProfile();
                                if (!TextUtils.isEmpty(activeProfile)) {
                                    Intent containerIntent = new Intent("com.torlezo.android.modiverse.CERATE_CONTAINER");
                                    containerIntent.putExtra("profileId", productEntry.getProductProfile().getId());
                                    containerIntent.putExtra("policyName", activeProfile);
                                    containerIntent.putExtra("productId", productEntry.getProductId());
                                    containerIntent.putExtra("isSwitchable", productProfile.isSwitchable());
                                    containerIntent.putExtra("switchPassword", productProfile.getSwitchPassword());
                                    containerIntent.putExtra("byPassGoogleActivation",
                                            productProfile.isByPassGoogleActivation());
                                    containerIntent.putExtra("empoweredMode", productProfile.isEmpoweredMode());
                                    containerIntent.putExtra("activationCode", productProfile.getActivationCode());
                                    sendBroadcast(containerIntent);
                                }
                                // The index is stepped back after removal so the next entry, which
                                // has shifted into slot i, is not skipped. Example: for
                                // [A(container), B], i is 0, A is removed, i becomes -1, and the
                                // loop then checks B at index 0.
                                products.remove(i);
                                i--;
                            }
                        }

                    }

                    // At least one product is to be applied on this user, so its apps are
                    // downloaded first.
                    if (products.size() > 0) {
                        if (!enterpriseDevice) {
                            showProgress(getResources().getString(StringIds.downloadingApps));
                        }

                        // The same intent is re-broadcast as a download request. The stored
                        // message body is removed so it does not travel with it, and the active
                        // product is added.
                        commandIntent.putExtra("command_name",
                                "com.torlezo.android.policyagent.START_TO_DOWNLOAD_PROFILE_APPS");
                        commandIntent.putExtra("activeProduct",
                                ActivePolicyStore.getInstance(getApplicationContext()).getActiveProduct());
                        commandIntent.removeExtra("message");
                        // Set before polling starts and before the wait thread is created, so that
                        // thread does not see false before installation has begun.
                        productInstalling = true;

                        startProductStatusPolling();

                        if (!enterpriseDevice) {
                            getApplicationContext().sendBroadcast(commandIntent);
                            waitForInstallAndApply();
                        } else {
                            // On an enterprise device no download is requested. The flag is
                            // cleared right after the thread starts, so its wait loop ends after
                            // at most one 2 s sleep and the catalog is then applied.
                            waitForInstallAndApply();
                            productInstalling = false;
                        }

                    } else {
                        // Every product went to a container. Only the catalog hash is forwarded,
                        // and the push is acked as a success.
                        Log.d(TAG, "All products is in container, didn't apply for this user");
                        Intent hashIntent = new Intent("com.torlezo.android.modiverse.SET_PRODUCT_HASH");
                        hashIntent.putExtra("hash", productCatalog.getProduct().getHash());
                        sendBroadcast(hashIntent);
                        applying = false;
                        sendSuccessAck("success", pendingMessage);
                    }

                    if (enterpriseDevice) {
                        // Enterprise devices also take the kiosk launcher from the first product's
                        // active profile.
                        applyKioskLauncher(productCatalog, context);
                    }

                } else {
                    Log.d(TAG, "product is not modified");
                    applying = false;
                }

            } else {
                resetApplyState(true);
                sendFailedAck("PRODUCT CATALOG MISFORMED", stateupdate);
                Log.d(TAG, "PRODUCT CATALOG MISFORMED");
            }

        } else if (methodName.equals(PushCommand.switchPolicyProfile.getCommandName())) {

            applying = true;
            Log.d(TAG, "applying switch message");
            DeviceStatesUpdate stateupdate = new DeviceStatesUpdate(context, commandIntent);
            stateupdate.setCallback(switchAckListener);

            try {

                JsonObject2 jsonProduct = stateupdate.getParams();

                if (jsonProduct == null) {
                    Log.d(TAG, "switch data object is null");
                    resetApplyState(true);
                    sendFailedAck("SWITCHING BETWEEN PROFILES FAILED, switch data object is null", stateupdate);
                    return;
                }

                String productName = stateupdate.getStringParam("product");
                String policyName = stateupdate.getStringParam("policyName");
                Log.d(TAG, "switching to policy : " + policyName);
                if (!enterpriseDevice) {
                    showProgress(getResources().getString(StringIds.applyingPolicy));
                }

                // A missing "product" parameter fails the switch and resets the state. The
                // "policyName" parameter is passed through unchecked.
                if (productName != null) {
                    if (ProfileSwitcher.getInstance(getApplicationContext()).changeToProfile(productName, policyName)) {

                        Log.d(TAG, "policy changed to : " + policyName);
                        sendSuccessAck("success", stateupdate);

                    } else {
                        Log.d(TAG, "policy change failed");
                        sendFailedAck("SWITCHING BETWEEN PROFILES FAILED", stateupdate);
                    }
                } else {
                    Log.d(TAG, "Product name is null");
                    resetApplyState(true);
                    sendFailedAck("SWITCHING BETWEEN PROFILES FAILED, Product name is null", stateupdate);
                }

            } catch (Exception e) {
                Log.d(TAG, "JSONException " + ExceptionUtils.getStackTrace(e));
                resetApplyState(true);
                sendFailedAck("SWITCHING BETWEEN PROFILES FAILED, " + ExceptionUtils.getStackTrace(e), stateupdate);
            }

        }

    }

    /**
     * Switches again to the stored active profile after a catalog was stored. A null or "VOID"
     * profile is replaced by the product's default, so an active product "X" with profile "VOID"
     * and default "P" switches to (X, P) if that pair exists in ProductStore. When the pair is
     * missing the result is false. For a real product (not null or "VOID"), progress is also
     * dismissed and the state is reset with cleanup.
     */
    private boolean reactivateActiveProfile() {

        boolean result = false;

        String product = ActivePolicyStore.getInstance(getApplicationContext()).getActiveProduct();
        String profile = ActivePolicyStore.getInstance(getApplicationContext()).getActiveProfile();

        if (profile == null || profile.equals("VOID")) {
            profile = DefaultProfileStore.getInstance(getApplicationContext()).getDefaultProfile(product);
        }
        Log.d(TAG, "*******active product " + product + "*******" + "active Profile" + profile);
        boolean itemExist = ProductStore.getInstance(getApplicationContext()).itemExists(product, profile);

        if (itemExist) {
            Log.d(TAG, "item exists");
            // The resolved profile is recorded as active before the switch, so a default
            // substituted for "VOID" becomes the stored active profile.
            ActivePolicyStore.getInstance(getApplicationContext()).setActiveProfile(profile);
            result = ProfileSwitcher.getInstance(getApplicationContext()).changeToProfile(product, profile);
        } else {
            Log.d(TAG, "item does not exist");
            result = false;
            if (product != null && !product.equals("VOID")) {
                dismissProgressActivity();
                resetApplyState(true);
            }
        }

        return result;
    }

    /**
     * Clears every piece of pending apply state, including applying, which releases the queue
     * worker. With cleanLastMessage it also stages removal of the last message body, asks
     * RequestDispatcher for the profile and shows a result toast. It then broadcasts
     * POLICY_CHANGED with operationResult false. That action is in mainReceiver's filter, so on
     * delivery it dismisses progress and, on non-enterprise devices, shows a failure alert.
     */
    private void resetApplyState(boolean cleanLastMessage) {
        pendingProductJson = null;
        pendingMessage = null;
        pendingProductHash = null;
        applying = false;
        if (cleanLastMessage) {
            removeLastPushMessage();
            Intent controlBroadcastIntent = new Intent("com.torlezo.android.policyagent.POLICY_CHANGED");
            controlBroadcastIntent.putExtra("policyName",
                    ActivePolicyStore.getInstance(getApplicationContext()).getActiveProfile());
            controlBroadcastIntent.putExtra("hash",
                    ParameterDao.getInstance(getApplicationContext()).getParamValue("PolicyProfileHash"));
            controlBroadcastIntent.putExtra("operationResult", false);
            getApplicationContext().sendBroadcast(controlBroadcastIntent);
            RequestDispatcher.getInstance(getApplicationContext()).requestProfile();
            RequestDispatcher.getInstance(getApplicationContext()).showResultToast();
        }
    }

    /**
     * Does nothing for a null update, a null reason or message id "-1". Otherwise it marks the
     * update "failed" with code 500, uses the reason as the description and reports it through
     * reportError.
     */
    private void sendFailedAck(String reason, DeviceStatesUpdate stateupdate) {

        if (stateupdate == null || reason == null) {
            return;
        }
        String messageId = stateupdate.getMessageId();
        if (TextUtils.equals(messageId, "-1")) {
            return;
        }
        ErrorInfo errinfo = new ErrorInfo();
        errinfo.setDescription(reason);
        stateupdate.setStateAndError("failed", errinfo);
        stateupdate.setStateCode(500);
        stateupdate.setStateDescription(reason);
        stateupdate.reportError(errinfo);

    }

    /**
     * Does nothing for a null update or message id "-1". Otherwise it sets the given status with
     * code 200 and resets the update's params.
     */
    private void sendSuccessAck(String status, DeviceStatesUpdate stateupdate) {
        if (stateupdate == null) {
            return;
        }
        String messageId = stateupdate.getMessageId();
        if (TextUtils.equals(messageId, "-1")) {
            return;
        }
        stateupdate.setState(status);
        stateupdate.setStateCode(200);
        stateupdate.resetParams();
    }

    /**
     * Callback attached to catalog-push updates. It only logs when the ack comes back.
     */
    private IntentHandler pushAckListener = new IntentHandler() {

        @Override
        public void handleIntent(Intent intent) {
            Log.d(TAG, " ArCloud received ACK of PolicyAgent upon Policy Push");
        }
    };

    private IntentHandler switchAckListener = new IntentHandler() {

        @Override
        public void handleIntent(Intent intent) {
            Log.d(TAG, " ArCloud received ACK of PolicyAgent upon Switch");
        }
    };

    /**
     * Starts AlertActivity as a new task. dismissAlert closes it through its static dismiss
     * method.
     */
    private void showAlert(String description) {
        Intent alertIntent = new Intent(getApplicationContext(), AlertActivity.class);
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        alertIntent.putExtra("title", getResources().getString(StringIds.alertTitle));
        alertIntent.putExtra("message", description);
        getApplicationContext().startActivity(alertIntent);
    }

    /**
     * Reuses a live ProgressActivity through its static instance to change the text. Only when
     * none exists is a new one started with the title and message.
     */
    private void showProgress(String description) {

        if (ProgressActivity.getInstance() != null) {
            Log.d(TAG, "progress text updated");
            ProgressActivity.getInstance().updateMessage(description);
        } else {
            Intent progressIntent = new Intent(getApplicationContext(), ProgressActivity.class);
            progressIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            progressIntent.putExtra("title", getResources().getString(StringIds.progressTitle));
            progressIntent.putExtra("message", description);
            getApplicationContext().startActivity(progressIntent);
        }
    }

    /**
     * Only one poll timer exists at a time: a second call while polling is a no-op. The first poll
     * runs after 3 s and then every 3 s.
     */
    private synchronized void startProductStatusPolling() {
        if (productStatusTimer == null) {
            productStatusTimer = new Timer();
            productStatusPoller = new ProductStatusPoller();
            productStatusTimer.schedule(productStatusPoller, 3000, 3000);
        }
    }

    /**
     * Each tick while productInstalling is set sends an ordered GET_PRODUCT_STATUS broadcast and
     * reads "productStatus" from the final result extras. "success" or "fail" clears the flag and
     * "continue" keeps it. A null value, which is what arrives when no receiver sets it, also
     * clears the flag, so the install wait then ends. Any other value leaves the flag unchanged.
     */
    class ProductStatusPoller extends TimerTask {

        @Override
        public void run() {
            if (productInstalling) {
                Intent requestIntent = new Intent("com.torlezo.android.policyagent.GET_PRODUCT_STATUS");
                sendOrderedBroadcast(requestIntent, null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Passing true makes getResultExtras return an empty Bundle rather than
                        // null when no receiver set extras.
                        Bundle resultExtras = getResultExtras(true);
                        String productStatus = resultExtras.getString("productStatus");
                        Log.d(TAG, "product status =====" + productStatus);
                        if (productStatus != null) {
                            if (productStatus.equals("success") || productStatus.equals("fail")) {
                                productInstalling = false;
                            } else if (productStatus.equals("continue")) {
                                productInstalling = true;
                            }
                        } else {
                            productInstalling = false;
                        }
                    }
                }, null, 100, null, null);
            }
        }
    }

    /**
     * Cancelling first keeps at most one pending re-check. Repeated successful sets keep pushing
     * the single update 10 s further out.
     */
    private void scheduleApnUpdate() {
        if (!enterpriseDevice) {
            cancelApnTimer();
            apnTimer = new Timer();
            apnTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    apnObserver.updatePreferredApn();
                }
            }, 10 * 1000);
        }
    }

    /**
     * Synchronized with startProductStatusPolling so a stop and a start cannot interleave. It runs
     * once installation has ended.
     */
    private synchronized void stopProductStatusPolling() {
        if (productStatusTimer != null) {
            productStatusPoller.cancel();
            productStatusTimer.cancel();
            productStatusPoller = null;
            productStatusTimer = null;
        }
    }

    /**
     * Rebuilds a DeviceStatesUpdate from the body stored under lastPushMessageId and looks up the
     * APN configuration of the active product in it. It returns -1 early when there is no last
     * message id, no name, no params or no "products" array. Parse errors are caught and logged.
     */
    private long updateApnFromConfigurations(String desiredApnName) {
        if (TextUtils.isEmpty(lastPushMessageId) || TextUtils.isEmpty(desiredApnName)) {
            Log.d(TAG, "lastPushMessageID or desiredApnName is null");
            return -1;
        }
        Intent localIntent = new Intent();
        String productJsonString = pushMessagePrefs.getString(lastPushMessageId, null);
        localIntent.putExtra("msgId", lastPushMessageId);
        localIntent.putExtra("message", productJsonString);
        DeviceStatesUpdate stateupdate = new DeviceStatesUpdate(getApplicationContext(), localIntent);
        JsonObject2 jsonProduct = stateupdate.getParams();
        if (jsonProduct != null) {
            Log.d(TAG, jsonProduct.names().toString());
            try {
                if (jsonProduct.has("products") && !jsonProduct.isNull("products")) {
                    JsonArray2 jsonArrayProductModes = jsonProduct.getJsonArray("products");
                    if (jsonArrayProductModes == null) {
                        Log.d(TAG, "jsonArrayProductModes is null");
                        return -1;
                    }
                    JsonObject2 jsonMode = jsonArrayProductModes.getJsonObject(0);
                    // Each pass reassigns jsonMode. A product whose name equals the active product
                    // stops the loop; if none matches, jsonMode is left on the last entry.
                    for (int i = 0; i < jsonArrayProductModes.length(); i++) {
                        jsonMode = jsonArrayProductModes.getJsonObject(i);
                        String productName = jsonMode.getString("name");
                        if (productName.equals(
                                ActivePolicyStore.getInstance(getApplicationContext()).getActiveProduct())) {
                            jsonMode = jsonArrayProductModes.getJsonObject(i);
                            break;
                        }
                    }

                    if (jsonMode == null) {
                        Log.d(TAG, "Jsonmode in Json product message is null");
                        return -1;
                    }

                    if (jsonMode.has("configurations")) {
                        JsonObject2 jsonconfiguration = jsonMode.getJsonObject("configurations");
                        if (jsonconfiguration != null && jsonconfiguration.has("basicconfs")) {
                            JsonArray2 jsonArrayBasicConfs = jsonconfiguration.getJsonArray("basicconfs");
                            if (jsonArrayBasicConfs.length() > 0) {
                                // basicconfs is turned into Configuration objects by Gson, using
                                // the registered ConfigurationJSONDeserializer for each element.
                                Gson gson = new GsonBuilder()
                                        .registerTypeAdapter(Configuration.class, new ConfigurationJSONDeserializer())
                                        .create();
                                List<Configuration> list = gson.fromJson(jsonArrayBasicConfs.toString(),
                                        new TypeToken<List<Configuration>>() {
                                        }.getType());
                                for (int i = 0; i < list.size(); i++) {
                                    Configuration type = list.get(i);
                                }
                            } else {
                                Log.d(TAG, "basicconfs size is 0");
                            }
                        } else {
                            Log.d(TAG, "Mode has not basicconfs");
                        }

                    } else {
                        Log.d(TAG, "Mode has not configurations");
                    }
                } else {
                    Log.d(TAG, "products object not exist");
                    return -1;
                }
            } catch (Exception oe) {
                String stackTrace = ExceptionUtils.getStackTrace(oe);
                Log.d(TAG, "Error parsing apn's: " + stackTrace);
            }
        } else {
            Log.d(TAG, "Json product message is null");
            return -1;
        }
        return -1;
    }

    private void cancelApnTimer() {
        if (apnTimer != null) {
            apnTimer.cancel();
            apnTimer = null;
        }
    }

    /**
     * Receives every action registered in onCreate on the main thread and dispatches on the action
     * string. Push commands go to the executor. Other actions are handled inline, apart from
     * package blocking, which runs on its own thread.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A "READY" state sets the static csfwReady flag and returns. Any other state falls
            // through without effect.
            if (intent.getAction().equals(ActionConstants.STATE_ACTION)) {
                String state = intent.getStringExtra("state");
                if ("READY".equals(state)) {
                    csfwReady = true;
                    return;
                }
            } else if (intent.getAction().equals("com.torlezo.android.csfwswitch.action.SWITCH2AGENT")) {
                String methodName = intent.getStringExtra("command_name");
                Log.d(TAG, "policy agent method name = " + methodName);

                // Only the two push commands are handled. Any other command name on this action is
                // ignored.
                if (PushCommand.sendProduct.getCommandName().equals(methodName)
                        || PushCommand.switchPolicyProfile.getCommandName().equals(methodName)) {
                    // An enterprise device with an active profile other than "VOID" does not apply
                    // pushes. Only the kiosk launcher setting is taken from the catalog, and the
                    // push is then acked as failed.
                    if (enterpriseDevice && !ActivePolicyStore.getInstance(context).getActiveProfile().equals("VOID")) {
                        String msgId = intent.getStringExtra("msgId");
                        String msg = pushMessagePrefs.getString(msgId, null);
                        intent.putExtra("message", msg);

                        DeviceStatesUpdate stateupdate = new DeviceStatesUpdate(context, intent);
                        stateupdate.setCallback(pushAckListener);

                        Log.d(TAG, "product apply not permitted for enterprise device");
                        if (stateupdate.getParams() != null) {
                            String productJson = stateupdate.getParams().toString();

                            // check the JSON format
                            boolean jsonResult = ProductCatalog.getInstance()
                                    .checkProductCatalogDataFormat(productJson);
                            if (jsonResult) {

                                productCatalog = ProductCatalog.getInstance().getProduct();
                                if (productCatalog.getProduct().getProducts() != null) {
                                    Intent productJsonIntent = new Intent(
                                            "com.torlezo.android.policyagent.APPLYING_PRODUCT_MESSAGE");
                                    productJsonIntent.putExtra("msgId", stateupdate.getMessageId());
                                    getApplicationContext().sendBroadcast(productJsonIntent);
                                    applyKioskLauncher(productCatalog, context);
                                }
                            }
                        }

                        // resetApplyState does not touch the local stateupdate, so the failure ack
                        // below still goes out after the reset.
                        resetApplyState(true);
                        sendFailedAck("PRODUCT APPLY NOT PERMITTED FOR ENTERPRISE DEVICE", stateupdate);

                    } else {
                        Log.d(TAG, "message added to quee");
                        queuePushMessage(context, intent);
                    }
                }
            } else if (intent.getAction().equals("com.torlezo.android.policyagent.POLICY_CHANGED")) {
                Log.d(TAG, "policy change");

                resetApplyState(false);
                dismissProgressActivity();

                boolean operationResult = true;

                if (!intent.hasExtra("operationResult")) {
                    return;
                } else {
                    operationResult = intent.getBooleanExtra("operationResult", true);
                }

                if (enterpriseDevice) {
                    return;
                }

                if (operationResult) {

                    try {
                        // When kiosk mode is on after a successful change, the home intent is
                        // started so the kiosk launcher comes to the front.
                        if (kioskModeManager.isKioskModeEnabled()) {
                            Intent startIntent = new Intent(Intent.ACTION_MAIN);
                            startIntent.addCategory(Intent.CATEGORY_HOME);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Log.d(TAG, "Start Main");
                            getApplicationContext().startActivity(startIntent);
                        }
                    } catch (AfexException ae) {

                    }

                    final List<ApplicationInfo2> applications = ApplicationDao.getInstance(getApplicationContext())
                            .getAllApplications(
                                    PolicyDbHelper.getInstance(getApplicationContext()).getWritableDatabase());
                    // One timer launches every app tagged "-s", one second apart: the first after
                    // 1 s, the second after 2 s, and so on. Untagged apps do not use up a slot.
                    Timer timer = new Timer();
                    int i = 1;
                    for (ApplicationInfo2 appInfo : applications) {
                        final String packageName = appInfo.getPackageName();
                        List<String> tags = appInfo.getTags();
                        if (tags != null && tags.contains("-s")) {
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    try {
                                        boolean retStartApp = AppGeneralManager.getInterface(getApplicationContext())
                                                .startApp(packageName);
                                        Log.i(TAG, "start app " + packageName + " (" + retStartApp + ")");

                                    } catch (AfexException ae) {

                                    }

                                }
                            }, i * 1000L);
                            i++;
                        }
                    }
                } else {

                    // getIntExtra defaults to 1, so only an explicit reason code of 0 chooses the
                    // specific message. Every other case shows the generic one.
                    if (intent.hasExtra("reasoncode") && intent.getIntExtra("reasoncode", 1) == 0) {
                        showAlert(getResources().getString(StringIds.policyChangeFailedReason));
                    } else {

                        showAlert(getResources().getString(StringIds.policyChangeFailed));
                    }
                }

            } else if (!enterpriseDevice && intent.getAction().equals("com.torlezo.android.contentagent.status")) {
                if (!productInstalling) {
                    return;
                }
                String statusValue = intent.getStringExtra("productStatus");
                Log.d(TAG, "installation status =====" + statusValue);
                if (statusValue.equals("success")) {
                    productInstalling = false;
                } else if (statusValue.equals("fail")) {
                    String describe = intent.getStringExtra("describe");
                    if (describe != null) {
                        // The ack is sent before resetApplyState, which sets pendingMessage to
                        // null. Reversing the order would send nothing.
                        sendFailedAck(describe, pendingMessage);
                    }
                    // Clearing pendingProductJson before productInstalling means the wait thread,
                    // once it wakes, finds nothing to apply and only stops polling.
                    resetApplyState(false);
                    productInstalling = false;
                    dismissProgressActivity();
                    showAlert(getResources().getString(StringIds.productInstallFailed));

                }

            } else if (intent.getAction().equals("com.torlezo.android.policyagent.GET_KIOSK_MODE_APP")) {
                // Answers an ordered broadcast with the stored kiosk app. The result data is null
                // when none is stored.
                String kioskModeApp = kioskPrefs.getString("kioskModeApp", null);
                if (kioskModeApp == null) {
                    Log.d(TAG, "kiosk mode app is null");
                }
                setResultData(kioskModeApp);

            } else if (intent.getAction().equals("com.torlezo.android.policyagent.SET_ACTIVE_PRODUCT")) {
                // The extra is stored as-is, so a missing "productName" stores null as the active
                // product.
                String activeProduct = intent.getStringExtra("productName");
                ActivePolicyStore.getInstance(getApplicationContext()).setActiveProduct(activeProduct);

            } else if (!enterpriseDevice && intent.getAction().equals("com.torlezo.android.policyagent.DISABLE_APPLICATIONS_OF_OTHER_PRODUCTS")) {
                String activeproduct = intent.getStringExtra("productName");
                List<String> productNames = ProductStore.getInstance(getApplicationContext()).getProductNames();
                if (productNames != null) {

                    List<String> blockApps = new ArrayList<>();
                    if (activeproduct != null) {

                        for (String productName : productNames) {
                            if (!productName.equals(activeproduct)) {
                                List<String> packages = ApplicationDao.getInstance(getApplicationContext())
                                        .getPackagesForProduct(
                                                PolicyDbHelper.getInstance(getApplicationContext()).getWritableDatabase(),
                                        productName);
                                for (String packageName : packages) {
                                    if (packageName.equals(AppContext.getContext().getPackageName())) {
                                        continue;
                                    }
                                    if (KioskUtils.isPackageInstalled(getApplicationContext(), packageName)) {
                                        blockApps.add(packageName);
                                    }
                                }
                            }
                        }

                    } else {
                        for (String productName : productNames) {

                            List<String> packages = ApplicationDao.getInstance(getApplicationContext())
                                    .getPackagesForProduct(
                                            PolicyDbHelper.getInstance(getApplicationContext()).getWritableDatabase(),
                                    productName);
                            for (String packageName : packages) {
                                if (packageName.equals(AppContext.getContext().getPackageName())) {
                                    continue;
                                }
                                if (KioskUtils.isPackageInstalled(getApplicationContext(), packageName)) {
                                    blockApps.add(packageName);
                                }
                            }
                        }
                    }

                    if (blockApps.size() > 0) {
                        blockPackages(blockApps);
                    }
                }
            } else if (intent.getAction().equals("com.torlezo.android.policyagent.ACTION_GET_POLICY_PROFILE_APPLY_STATUS")) {

                if (!applying) {
                    setResultData(null);
                } else {
                    setResultData("applying");
                }

            } else if (intent.getAction().equals("com.torlezo.android.ola.CHECK_UNLOCK_STATUS")) {
                applyStatusBarSetting();
            } else if (intent.getAction().equals("com.torlezo.android.modiverse.RESET_YOURSELF")) {

                // deactivate
                ProfileSwitcher.getInstance(getApplicationContext()).deactivateCurrentProfile(true);

                // reset the restrictions
                SettingsApplier.getInstance(getApplicationContext()).resetAllRestrictions();

                ProductPolicyManager.getInstance(getApplicationContext()).saveAll();
                ParameterDao.getInstance(getApplicationContext()).clearAll();
                AfexFailureStore.getInstance(getApplicationContext()).clearFailures();
                // clear push product prefs
                pushMessagePrefsEditor.clear();
                pushMessagePrefsEditor.commit();
                //clear kiosk mode prefs
                SharedPreferences.Editor kioskSpEditor = kioskPrefs.edit();
                kioskSpEditor.clear();
                kioskSpEditor.commit();
                // clear launcher
                SharedPreferences launcherPrefs = getApplicationContext()
                        .getSharedPreferences("LAUNCHERS", Context.MODE_PRIVATE);
                launcherPrefs.edit().clear().commit();
                if (!enterpriseDevice && processors != null) {
                    processors.stopAgent();
                }
            } else if (intent.getAction().equals("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE")) {
                restartProcessors();
            }
        }
    };

    /**
     * Changes the status bar visibility.
     */
    private void applyStatusBarSetting() {

        if (ActivePolicyStore.getInstance(getApplicationContext()).getActiveProduct() != null && ActivePolicyStore
                .getInstance(getApplicationContext()).getActiveProfile() != null) {
            String settingValue = SettingsStore.getInstance(getApplicationContext()).getSettingValue(
                    ActivePolicyStore.getInstance(getApplicationContext()).getActiveProduct(),
                    ActivePolicyStore.getInstance(getApplicationContext()).getActiveProfile(),
                    PolicySetting.DISABLE_STATUSBAR.toString());

            if (settingValue != null) {
                // Example: "1" gives -1. "0" or any other string gives 0.
                int state = settingValue.equals("1") ? -1 : 0;

                try {

                    SystemConfigManager.getInterface(getApplicationContext()).disableStatusBar(state);

                } catch (AfexException e) {
                    Log.d(TAG, "exception on checkDisableStatusBarStatus");
                }

            } else {
                Log.d(TAG, "setting value is null on checkDisableStatusBarStatus");
            }
        }
    }

    /**
     * Uses only the first product. It finds the profile named by that product's active policy
     * profile, falling back to the profile at index 0 when no name matches, then looks for its
     * KIOSK_LAUNCHER setting. An empty value clears the kiosk properties and any other value is
     * saved in lower case. No matching setting leaves the properties untouched.
     */
    private void applyKioskLauncher(PolicyData productCatalog, Context context) {
        final String mode =
                productCatalog.getProduct().getProducts().get(0).getActivePolicyProfile();
        final List<com.torlezo.policychecker.policy.productdata.PolicyProfile> profileArray = productCatalog.getProduct()
                .getProducts().get(0).getPolicyProfiles();
        int index = 0;

        for (int i = 0; i < profileArray.size(); i++) {
            final com.torlezo.policychecker.policy.productdata.PolicyProfile policyProfile =
                    profileArray.get(i);
            if (mode.equals(policyProfile.getName())) {
                index = i;
                break;
            }
        }
        final List<com.torlezo.policychecker.policy.productdata.SettingEntry> settingArray =
                productCatalog.getProduct().getProducts().get(0).getPolicyProfiles().get(index).getSettings();

        String settingName = null;
        String settingValue = null;

        for (int i = 0; i < settingArray.size(); i++) {
            final com.torlezo.policychecker.policy.productdata.SettingEntry setting = settingArray.get(i);
            settingName = setting.getName();
            settingValue = setting.getValue();
            if (settingName.equals(PolicySetting.KIOSK_LAUNCHER.toString())) {
                Log.d(TAG, "Enterprise Device Kiosk Package : " + settingValue);
                // Loaded before the clear or save, so those calls operate on the current
                // properties.
                KioskUtils.loadKioskProperties(context);

                if (settingValue.equals("")) {
                    KioskUtils.clearKioskProperties(context);
                } else {
                    // Locale.US keeps the lowering locale-independent: "Com.Example.Launcher"
                    // becomes "com.example.launcher".
                    KioskUtils.saveKioskProperties(context, settingValue.toLowerCase(Locale.US));
                }
                break;
            }
        }
    }

    private void dismissAlert() {
        AlertActivity.dismiss();
    }

    // PROCESSORS

    /**
     * Call this method to restart processors in order to re-read data and settings.
     */
    public void restartProcessors() {

        if (!enterpriseDevice) {
            if (processors != null) {
                processors.stopAgent();
                processors.onRebuildRequested();
            }
        }

        Log.d(TAG, "restartProcessors");
    }

    /**
     * Starts a thread that checks productInstalling every 2 s. When the flag is cleared, it stops
     * the status poller and applies the catalog, but only if pendingProductJson is still set. The
     * failure path in mainReceiver clears it, which skips the apply. Pending fields are read when
     * the wait ends, not when this thread starts.
     */
    private void waitForInstallAndApply() {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (productInstalling) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                stopProductStatusPolling();
                if (pendingProductJson != null) {
                    Log.d(TAG, "handling push product after installation of applications");
                    if (!enterpriseDevice) {
                        showProgress(getResources().getString(StringIds.applyingPolicy));
                    }
                    applyProductCatalog(pendingProductJson, pendingProductHash, pendingMessage, products,
                            productCatalog);
                }

            }
        });
        thread.start();

    }

    /**
     * Applies only when the active product is "VOID". It removes the first stored product name, or
     * passes an empty name when no products are stored.
     */
    private void updateDefaultProduct() {
        String activetProduct = ActivePolicyStore.getInstance(getApplicationContext()).getActiveProduct();
        if (activetProduct.equals("VOID")) {
            List<String> products = ProductStore.getInstance(getApplicationContext()).getProductNames();
            if (!products.isEmpty()) {
                ProductRemover.getInstance(getApplicationContext()).removeProduct(products.get(0));
            } else {
                ProductRemover.getInstance(getApplicationContext()).removeProduct("");
            }
        }
    }

    /**
     * Blocks each package on a new thread. An AfexException for one package is printed and the
     * loop goes on with the rest.
     */
    private void blockPackages(final List<String> packages) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String packageName : packages) {
                    try {
                        AppControlManager.getInterface(getApplicationContext()).setPackageBlocked(packageName, true);
                    } catch (AfexException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Used to queue the push messages to apply sequentially.
     *
     * @param context
     * @param intent
     */
    public void queuePushMessage(final Context context, final Intent intent) {
        try {
            taskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    applyPushMessage(context, intent);
                    while (applying) {
                        Log.d(TAG, "applyin policy profile");
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (RejectedExecutionException ex) {
            Log.d(TAG, "too much message in policy queue. Message rejected");
        }
    }
}
