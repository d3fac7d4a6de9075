/*
 * Runs as a sticky background service that receives management broadcasts and carries out their
 * commands: app installs, uninstalls and reinstalls, content downloads and deletes, product
 * profile setup, certificate installs, and API signature sync. onCreate registers every receiver
 * and must run first, because it sets the static appContext and the preferences that later code
 * reads. CommandReceiver sorts each broadcast first by action and then by its "command_name"
 * extra, and wraps the intent in a DeviceStatesUpdate to read items and report state. Static
 * fields carry shared state between the receiver, the static install helpers, the periodic license
 * timer tasks and the license listener. For a reinstall, the intent is parked in
 * pendingInstallIntents while the uninstall runs, and retryPendingInstall replays it as an install
 * once it is given the package name.
 */
package com.torlezo.android.contentagent.services;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torlezo.android.contentagent.CsfwAlertDialog;
import com.torlezo.android.contentagent.db.Certificates;
import com.torlezo.android.contentagent.listeners.NetworkConnNotification;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.libamputils.systemutil.SystemUtil;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;
import com.torlezo.android.managers.apisignature.IApiSignatureManager;
import com.torlezo.android.managers.certificateconfig.CertificateConfigManager;
import com.torlezo.android.managers.devicestatus.ApiLicenseListener;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;
import com.torlezo.android.managers.lockscreen.ILockScreenManager;
import com.torlezo.android.managers.lockscreen.LockScreenManager;
import com.torlezo.android.parcelables.ApiSignatureItem;
import com.torlezo.android.parcelables.EmailConfig;

import app.receivers.DownloadStatusReceiver;
import app.receivers.PackageChangeReceiver;
import app.receivers.StartupReceiver;
import app.install.ProductAppManager;
import app.install.CloudMessageStore;
import app.install.DeleteContentAction;
import app.install.AppCatalogUploader;
import app.install2.ApkInstaller;
import app.device2.DownloadHelper;
import app.device2.ZipExtractor;
import app.device2.EmailCredentialsLauncher;
import app.emailconfig.EmailConfigStore;
import app.packages.PackageInstallHelper;
import app.packages.PackageChecks;
import app.request.DeviceStatesUpdate;
import error.ErrorInfo;
import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;
import app.syvemex.AfexModeChecker;
import app.syvemex.AfexVersionChecker;
import app.util.ResetPasswordHelper;
import store.commands.StoreCommand;
import service.PermissionService;
import service.ServiceRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * LongLogTag is suppressed because TAG is longer than the log-tag length that lint accepts.
 */
@SuppressLint("LongLogTag")
public class ContentAgentService extends PermissionService {

    private static final String TAG = "***********************>ContentAgentService";
    /**
     * Set in onCreate and read by static code (findIntentByPackageName, isAnyProductInstalled,
     * CommandReceiver), so those paths depend on the service having been created first.
     */
    private static Context appContext;
    /**
     * Holds the decoded, trimmed text of an enforced signature. The empty string means none, and
     * the timer tasks and the listener check for it before they re-add anything.
     */
    private static String knoxLicenseSignature = "";
    private static String knoxBackwardsLicenseSignature = "";
    /**
     * Changed only when a certificate carries an "enforced" field, so a value set by one profile
     * carries over to later profiles that omit the field.
     */
    private static boolean knoxLicenseEnforced = false;
    private static boolean knoxBackwardsLicenseEnforced = false;
    /**
     * Set when a new key replaces a non-empty stored key. While it is true, LicenseEnforceTask
     * keeps re-adding the signature. It is cleared when the listener reports the license as added,
     * or as failed with a status other than 1 or 3.
     */
    private static boolean licenseAddPending = false;
    /**
     * Read once when the class loads. When true, the profile, content and catalog commands are
     * refused or ignored, and app installs keep per-app counters through ProductAppManager.
     */
    private static final boolean enterpriseDevice = AfexModeChecker.deviceOwner;
    /**
     * Reinstall intents whose uninstall has been started and whose install has not yet been
     * replayed. The copy-on-write list lets findIntentByPackageName iterate a snapshot while
     * entries are added or removed.
     */
    private static CopyOnWriteArrayList pendingInstallIntents = new CopyOnWriteArrayList();
    private CommandReceiver commandReceiver;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private BroadcastReceiver emailReceiver = null;
    private BroadcastReceiver connectivityReceiver = new NetworkConnNotification();
    private BroadcastReceiver packageAddedReceiver = new PackageChangeReceiver();
    private BroadcastReceiver packageReplacedReceiver = new ProductAppManager.PackageEventReceiver();
    private BroadcastReceiver initAppReceiver = new StartupReceiver();
    private DownloadStatusReceiver marketReceiver = new DownloadStatusReceiver();
    /**
     * Static, so the flag outlives a single service instance. It guards against registering or
     * unregistering the email receiver twice.
     */
    private static boolean emailReceiverRegistered = false;
    /**
     * Holds the full JSON of profile messages, keyed by message id. START_TO_DOWNLOAD_PROFILE_APPS
     * reads from it using the intent's "msgId" extra.
     */
    private SharedPreferences productMessagesPrefs;

    /**
     * Parses each intent into a DeviceStatesUpdate and scans its items for a "packageName" equal
     * to the argument. The first intent with any matching item is returned. It returns null when
     * the list is null, the name is empty, or nothing matches. It builds requests with appContext,
     * so the service must already be created.
     */
    public static Intent findIntentByPackageName(List<Intent> intents, String packageName) {
        if (intents == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        for (Intent intent : intents) {
            DeviceStatesUpdate request = new DeviceStatesUpdate(appContext, intent);
            List<JsonObject2> items = request.getItems();
            for (int i = 0; i < items.size(); ++i) {
                JsonObject2 item = items.get(i);
                String jsonString = "";
                // A JsonException leaves jsonString empty. Because packageName is non-empty here,
                // that item can never match and is skipped.
                try {
                    jsonString = item.getString("packageName");
                } catch (JsonException e) {
                }
                if (packageName.equals(jsonString)) {
                    return intent;
                }
            }

        }
        return null;
    }

    /**
     * Returns the raw Base64 key text saved by saveKnoxLicenseKey, or an empty string when none
     * was saved. syncApiSignatures compares this raw text with incoming certificate data.
     */
    private String getKnoxLicenseKey() {
        return prefs.getString("knoxLicenseKey", "");
    }

    /**
     * Sorts product certificates by type. CA and USER entries are collected for the keystore, "App
     * Signature" entries are saved to the Certificates table at once, and other types are left to
     * syncApiSignatures. If the keystore state is not 0, a temporary PIN is set around the
     * installs and cleared afterwards. Any exception is logged and swallowed, so earlier entries
     * may already be saved or installed.
     */
    private void installCertificates(Context context, JsonArray2 jsonCertificates) {
        try {
            List<CertificateEntry> certificateEntries = new ArrayList<CertificateEntry>();
            for (int i = 0; i < jsonCertificates.length(); i++) {
                CertificateEntry certificateEntry = new CertificateEntry();
                JsonObject2 jsonCertificate = jsonCertificates.getObject(i);
                String type = jsonCertificate.getString("type");
                if (type.equals("CA") || type.equals("USER")) {
                    String alias = jsonCertificate.getString("alias");
                    String data = jsonCertificate.getString("data");
                    // The password is optional and stays null when absent. installUserCertificate
                    // then receives null.
                    if (jsonCertificate.has("password")) {
                        String password = jsonCertificate.getString("password");
                        certificateEntry.password = password;
                    }
                    certificateEntry.type = type;
                    certificateEntry.alias = alias;
                    certificateEntry.data = data;
                    certificateEntries.add(certificateEntry);
                } else if ("App Signature".equals(type)) {
                    String alias = jsonCertificate.getString("alias");
                    String data = jsonCertificate.getString("data");
                    // App signatures are saved immediately rather than queued, so they persist
                    // even if a later entry throws.
                    Certificates certificate = new Certificates(alias, data, type);
                    certificate.save();
                }
            }

            if (!certificateEntries.isEmpty()) {
                // Sorting by type ignoring case puts "CA" before "USER" ('C' < 'U'), so all CA
                // certificates are installed before any user certificate.
                Collections.sort(certificateEntries, new Comparator<CertificateEntry>() {
                    @Override
                    public int compare(CertificateEntry o1, CertificateEntry o2) {
                        return o1.type.compareToIgnoreCase(o2.type);
                    }
                });
                // Any keystore state other than 0 makes the code set a temporary PIN first. The
                // method depends on the mode and SDK: "afex" on O or later uses
                // ResetPasswordHelper, "safex" on P or later uses the lock screen manager, and
                // anything else uses DevicePolicyManager.resetPassword.
                int keystoreState = CertificateConfigManager.getInterface(context).getKeystoreState();
                DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                // Records whether setting the PIN succeeded, so the finally block clears a PIN
                // only if one was actually set.
                boolean pinPasswordRemove = false;
                if (keystoreState != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "afex".equals(AfexModeChecker.getAfexMode(context))) {
                        pinPasswordRemove = ResetPasswordHelper.resetPassword(context, "0000", false, 0);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "safex".equals(AfexModeChecker.getAfexMode(context))) {
                        ILockScreenManager lockScreenManager = LockScreenManager.getInterface(getApplicationContext());
                        if (lockScreenManager != null) {
                            pinPasswordRemove = lockScreenManager.setPinPassword("0000");
                        }
                    } else {
                        pinPasswordRemove = dpm.resetPassword("0000", 0);
                    }
                }
                // The finally block clears the PIN even when an install throws. The exception then
                // reaches the outer catch and is only logged.
                try {
                for (CertificateEntry cer : certificateEntries) {
                    boolean result = false;
                    if (cer.type.equals("CA")) {
                        // Certificate data arrives Base64-encoded and is decoded with DEFAULT
                        // flags before it is handed to the manager.
                        result = CertificateConfigManager.getInterface(context).installCaCertificate(cer.alias, Base64.decode(cer.data.getBytes(), Base64.DEFAULT));
                    } else {
                        result = CertificateConfigManager.getInterface(context).installUserCertificate(cer.alias, Base64.decode(cer.data.getBytes(), Base64.DEFAULT), cer.password);
                    }
                    Log.d(TAG, "cert.alias= " + cer.alias + " cert loaded = " + result);
                }
                } finally {
                // Clearing uses the same branch order as setting, with an empty PIN. The variable
                // is reused to log whether clearing succeeded.
                if (pinPasswordRemove) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "afex".equals(AfexModeChecker.getAfexMode(context))) {
                        pinPasswordRemove = ResetPasswordHelper.resetPassword(context, "", false, 0);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "safex".equals(AfexModeChecker.getAfexMode(context))) {
                        ILockScreenManager lockScreenManager = LockScreenManager.getInterface(getApplicationContext());
                        if (lockScreenManager != null) {
                            pinPasswordRemove = lockScreenManager.setPinPassword("");
                        } else {
                            pinPasswordRemove = false;
                        }
                    } else {
                        pinPasswordRemove = dpm.resetPassword("", 0);
                    }
                    Log.d(TAG, "pin password removed= " + pinPasswordRemove);
                }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
        }
    }

    /**
     * Looks up a parked reinstall intent that has an item naming the given package, replays it as
     * an install, then removes it so it runs at most once. An empty name or no match does nothing.
     * processAppCommand catches its own exceptions, so the removal always happens after a replay.
     */
    public static void retryPendingInstall(Context context, String installedPackageName) {
        if (!TextUtils.isEmpty(installedPackageName)) {
            Intent lastInstallIntent = findIntentByPackageName(pendingInstallIntents, installedPackageName);
            if (lastInstallIntent != null) {
                DeviceStatesUpdate request = new DeviceStatesUpdate(context, lastInstallIntent);
                processAppCommand(lastInstallIntent, context, request, StoreCommand.installApplication.getCommand());
                pendingInstallIntents.remove(lastInstallIntent);
            }
        }
    }

    /**
     * Applies one action to every item of the request: install downloads a newer or missing
     * package, delete uninstalls, and reinstall uninstalls and then installs. Any exception stops
     * the remaining items and is only logged. On an enterprise device, old APK files are deleted
     * first and the app counter is set to the item count, so each install item must later call
     * recordDownload or onAppFinished.
     */
    public static void processAppCommand(Intent intent, Context context, DeviceStatesUpdate request, String action) {
        try {
            // Declared outside the loop, so an item without versionCode reuses the value from an
            // earlier item, or 0 for the first item.
            Integer jsonVersionCode = 0;
            // Limits the recursive install call to one per invocation. That call processes every
            // item of the request on its own, so repeating it for each item would install twice.
            boolean reinstallStarted = false;
            List<JsonObject2> items = request.getItems();
            if (enterpriseDevice) {
                ProductAppManager.deleteApkFiles();
                ProductAppManager.resetAppCounts(context, items.size());
            }
            for (int i = 0; i < items.size(); ++i) {
                JsonObject2 item = items.get(i);
                if (action.equals(StoreCommand.installApplication.getCommand())) {
                    String jsonUrl = item.getString("url");
                    String jsonFileName = item.getString("fileName");
                    String jsonPackageName = item.getString("packageName");
                    String jsonToken = item.getString("token");
                    if (item.has("versionCode")) {
                        jsonVersionCode = item.getInt("versionCode");
                    }
                    String contentURI = null;
                    // Nothing is queued when both fileName and url are null. contentURI then stays
                    // null, and on enterprise devices the item is counted as finished.
                    if (jsonFileName != null || jsonUrl != null) {
                        boolean installIntent;
                        if (PackageInstallHelper.isInstalled(context, jsonPackageName) == true) {
                            // A negative compareVersion result against the requested versionCode
                            // is what triggers an update download. Any other result is answered as
                            // "already installed".
                            installIntent = PackageInstallHelper.compareVersion(context, jsonPackageName, jsonVersionCode) < 0;
                            if (installIntent) {
                                // The message is tagged as an update here, or as a fresh install
                                // in the else branch, before the download is queued. storeEntry
                                // links the message id to the content URI only when queuing
                                // returned one.
                                CloudMessageStore.setUpdated(context, request.getMessageId(), jsonPackageName);
                                contentURI = DownloadHelper.enqueueDownload(context, jsonUrl, jsonToken, null, jsonFileName, true, jsonPackageName, "external", true, request);
                                if (contentURI != null) {
                                    CloudMessageStore.storeEntry(context, request.getMessageId(), contentURI);
                                }
                            } else {
                                CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "success", jsonPackageName + " already installed");
                            }
                        } else {
                            CloudMessageStore.setInstalled(context, request.getMessageId(), jsonPackageName);
                            contentURI = DownloadHelper.enqueueDownload(context, jsonUrl, jsonToken, null, jsonFileName, true, jsonPackageName, "external", true, request);
                            if (contentURI != null) {
                                CloudMessageStore.storeEntry(context, request.getMessageId(), contentURI);
                            }
                        }
                    }
                    // On enterprise devices a queued download is recorded under
                    // "fileName:packageName" (for example "app.apk:com.example.app"). Any other
                    // outcome calls onAppFinished, so the counter set earlier still counts down.
                    if (enterpriseDevice) {
                        if (!TextUtils.isEmpty(contentURI) && contentURI != null) {
                            ProductAppManager.recordDownload(context, contentURI, jsonFileName + ":" + jsonPackageName);
                        } else {
                            ProductAppManager.onAppFinished(context);
                        }
                    }
                } else if (action.equals(StoreCommand.deleteApplication.getCommand())) {
                    // If the package is already gone, success is reported immediately. Otherwise
                    // the message is tagged as an uninstall and the uninstall is started.
                    String packageName = item.getString("packageName");
                    if (packageName != null) {
                        if (!PackageInstallHelper.isInstalled(context, packageName)) {
                            CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "success", packageName + " uninstalled");
                        } else {
                            CloudMessageStore.setUninstalled(context, request.getMessageId(), packageName);
                            ApkInstaller.uninstallApk(context, packageName, true);
                        }
                    } else {
                        // An item without a package name marks the whole request failed with state
                        // code 400.
                        ErrorInfo info = new ErrorInfo("Package couldn't be found in message");
                        request.setState("failed");
                        request.setStateCode(400);
                        request.reportError(info);
                    }
                } else if (action.equals(StoreCommand.reinstallApplication.getCommand())) {
                    // Reinstall has three paths. If the package is absent, install directly. If it
                    // is a built-in app that was never updated, it cannot be removed, so report
                    // that and install directly. Otherwise park the intent and uninstall, and the
                    // install is replayed later through retryPendingInstall.
                    String packageName = item.getString("packageName");
                    if (packageName != null) {
                        if (!PackageInstallHelper.isInstalled(context, packageName)) {
                            CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "success", packageName + " uninstalled");
                            if (!reinstallStarted) {
                                reinstallStarted = true;
                                processAppCommand(intent, context, request, StoreCommand.installApplication.getCommand());
                            }
                            continue;
                        }
                        // False only for a system package that has no installed update. For
                        // example, a preinstalled app that was never updated takes the "could not
                        // remove completely" path.
                        boolean unInstallSucceed = PackageChecks.isSystemPackage(context, packageName) && !PackageChecks.isUpdatedSystemApp(context, packageName) ? false : true;
                        if (!unInstallSucceed) {
                            CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "success", packageName + " is builtin or system application, could not remove completely");
                            if (!reinstallStarted) {
                                reinstallStarted = true;
                                processAppCommand(intent, context, request, StoreCommand.installApplication.getCommand());
                            }
                            continue;
                        }

                        // The contains check keeps one entry per intent even when the same intent
                        // carries several reinstall items.
                        if (!pendingInstallIntents.contains(intent)) {
                            pendingInstallIntents.add(intent);
                        }
                        CloudMessageStore.setUninstalled(context, request.getMessageId(), packageName);
                        ApkInstaller.uninstallApk(context, packageName, true);
                    } else {
                        ErrorInfo info = new ErrorInfo("Package couldn't be found in message");
                        request.setState("failed");
                        request.setStateCode(400);
                        request.reportError(info);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
        }
    }

    /**
     * Stores the enforce status, but only in "safex" mode. In any other mode false is always
     * written. It uses prefsEditor, so onCreate must have run.
     */
    private void saveKnoxLicenseEnforced(boolean status) {
        boolean force = status;

        if (!TextUtils.equals(AfexModeChecker.getAfexMode(this), "safex")) {
            force = false;
        }
        Log.d(TAG, "force " + force);
        prefsEditor.putBoolean("knoxLicenseEnforceStatus", force).apply();
    }

    /**
     * Same rule as saveKnoxLicenseEnforced, written to a separate preference key.
     */
    private void saveBackwardsLicenseEnforced(boolean status) {
        boolean force = status;

        if (!TextUtils.equals(AfexModeChecker.getAfexMode(this), "safex")) {
            force = false;
        }
        prefsEditor.putBoolean("knoxBackwardsLicenseEnforceStatus", force).apply();
    }

    /**
     * An empty key is ignored, so the previously stored key is kept.
     */
    private void saveKnoxLicenseKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            prefsEditor.putString("knoxLicenseKey", key).apply();
        }
    }

    /**
     * Hands the basicconfs array as JSON text, together with the message id, to
     * ProductProfileBasicConfigApplier through intent extras.
     */
    private void startBasicConfigApplier(Context context, String basicConfs, String messageId) {
        Intent basicConfsIntent = new Intent(context, ProductProfileBasicConfigApplier.class);
        basicConfsIntent.putExtra("BASIC_CONFS", basicConfs);
        basicConfsIntent.putExtra("MSG_ID", messageId);
        ProductProfileBasicConfigApplier.startApplying(context, basicConfsIntent);
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Setup order matters. The registry flag and appContext are set before anything else, the
     * preferences and receivers are created, stored messages are loaded, and then the receivers
     * are registered. The command, init and market receivers require the shared permission from
     * senders. The email receiver is registered only once across instances.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.CONTENT_AGENT_SERVICE, true);
        ContentAgentService.appContext = this;
        prefs = getApplicationContext().getSharedPreferences("ContentAgentSharedPreference", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        commandReceiver = new CommandReceiver();
        String afexMode = AfexModeChecker.getAfexMode(ContentAgentService.appContext);
        productMessagesPrefs = getApplicationContext().getSharedPreferences("PUSH_PRODUCT_MESSAGES", MODE_PRIVATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torlezo.android.policyagent.GET_PRODUCT_STATUS");
        filter.addAction("com.torlezo.android.modiverse.CONTROL_DOWNLOADABLE_IN_PRODUCT");
        filter.addAction("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
        CloudMessageStore.loadMessages(this);
        // In "lite" mode with no tracked download still active, the loaded app list is reloaded
        // and the product status is set to "success", so GET_PRODUCT_STATUS reports completion.
        if ("lite".equals(afexMode) && !isAnyProductInstalled()) {
            ProductAppManager.loadLoadedApps(this);
            ProductAppManager.setProductStatus("success");
        }
        // The permission argument limits this receiver to senders that hold the shared permission.
        registerReceiver(commandReceiver, filter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
        emailReceiver = new EmailConfigReceiver();
        IntentFilter emailFilter = new IntentFilter();
        emailFilter.addAction("com.torlezo.android.modiverse.CONFIG_EMAIL");
        if (!emailReceiverRegistered) {
            registerReceiver(emailReceiver, emailFilter);
            emailReceiverRegistered = true;
        }
        // Registered at runtime only on N and later, where connectivity broadcasts are not
        // delivered to manifest-declared receivers. onDestroy applies the same check when
        // unregistering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Package broadcasts carry a "package:" data URI, so the filter needs that data scheme or
        // it would never match.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packageFilter.addDataScheme("package");
        registerReceiver(packageAddedReceiver, packageFilter);
        // A second receiver gets added and replaced events separately, so both receivers see those
        // broadcasts.
        IntentFilter packageReplacedFilter = new IntentFilter();
        packageReplacedFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageReplacedFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageReplacedFilter.addDataScheme("package");
        registerReceiver(packageReplacedReceiver, packageReplacedFilter);
        IntentFilter initFilter = new IntentFilter();
        initFilter.addAction("com.torlezo.android.broadcast.init_app");
        registerReceiver(initAppReceiver, initFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
        IntentFilter marketFilter = new IntentFilter();
        marketFilter.addAction("com.torlezo.android.market.broadcast");
        marketFilter.addAction("com.torlezo.android.market.GET_DOWNLOADED_LIST");
        registerReceiver(marketReceiver, marketFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
        // The license listener exists only when the SDK is at least 3.6. onDestroy repeats this
        // exact check, so unregistering matches registering.
        if (AfexVersionChecker.isAfexSdkAtLeast(getApplicationContext(), 3, 6)) {
            try {
                IDeviceStatusManager deviceStatusManager = DeviceStatusManager.getInterface(getApplicationContext());
                deviceStatusManager.registerApiLicenseListener(licenseListener, null);
            } catch (AfexException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes onCreate. The email receiver is unregistered only when the static flag shows it is
     * registered, and the connectivity receiver only on N or later. The registry is marked not
     * running last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(commandReceiver);
        unregisterReceiver(packageAddedReceiver);
        unregisterReceiver(packageReplacedReceiver);
        unregisterReceiver(initAppReceiver);
        unregisterReceiver(marketReceiver);
        if (emailReceiverRegistered) {
            unregisterReceiver(emailReceiver);
            emailReceiverRegistered = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(connectivityReceiver);
        }
        if (AfexVersionChecker.isAfexSdkAtLeast(getApplicationContext(), 3, 6)) {
            try {
                IDeviceStatusManager deviceStatusManager = DeviceStatusManager.getInterface(getApplicationContext());
                deviceStatusManager.unregisterApiLicenseListener(licenseListener);
            } catch (AfexException e) {
                e.printStackTrace();
            }
        }
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.CONTENT_AGENT_SERVICE, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. Setup happens
        // in onCreate, so a restart with a null intent still registers the receivers.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    /**
     * On CONFIG_EMAIL, and only while a network is active and connected, this shows the credential
     * prompt for the first account returned by getAccountsByActive(false). The break after the
     * first call means later accounts get no prompt. With no connection the broadcast is dropped.
     */
    private class EmailConfigReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.torlezo.android.modiverse.CONFIG_EMAIL")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) {
                    EmailConfigStore emailConfigStore = EmailConfigStore.getInstance(context);
                    List<EmailConfig> mdmAccounts = emailConfigStore.getAccountsByActive(false);
                    if (mdmAccounts != null) {
                        Log.d(TAG, "MDM email account number [" + mdmAccounts.size() + "]");
                        for (EmailConfig emailConfig : mdmAccounts) {
                            EmailCredentialsLauncher.getInstance(context).showEmailCredentials(emailConfig.getDisplayName(), emailConfig.getEmailAddress());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles broadcasts in this order. GET_PRODUCT_STATUS is always answered through result
     * extras. CONTROL_DOWNLOADABLE_IN_PRODUCT is handled only on non-enterprise devices.
     * Everything else needs a "command_name" extra. Profile download is non-enterprise only. Then
     * come saveContent, uploadAppCatalog, the app commands and deleteContent.
     */
    private class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.torlezo.android.policyagent.GET_PRODUCT_STATUS")) {
                String productStatus = ProductAppManager.getProductStatus();
                // getResultExtras(true) creates the bundle if there is none. The status reaches
                // the sender only when the broadcast is ordered.
                Bundle bundle = getResultExtras(true);
                bundle.putString("productStatus", productStatus);
                setResultExtras(bundle);
                return;
            }
            if (!enterpriseDevice) {
                if (action.equals("com.torlezo.android.modiverse.CONTROL_DOWNLOADABLE_IN_PRODUCT")) {
                    String afexMode = AfexModeChecker.getAfexMode(appContext);
                    // In "lite" mode, unless the status is "continue", old APK files are deleted
                    // and app downloads restart.
                    if ("lite".equals(afexMode) &&
                            !"continue".equals(ProductAppManager.getProductStatus())) {
                        Log.i(TAG, "ACTION_CONTROL_DOWNLOADABLE_IN_PRODUCT-IN");
                        ProductAppManager.deleteApkFiles();
                        ProductAppManager.downloadApps(context);
                    }
                    // Returns even when the condition fails, so this action never falls through
                    // into command parsing.
                    return;
                }
            }
            String command = intent.getStringExtra("command_name");
            // Broadcasts without a command, including the switch action when it has no extra, end
            // here.
            if (command == null) {
                return;
            }

            DeviceStatesUpdate request = new DeviceStatesUpdate(context, intent);
            String notify = "0";

            if (!enterpriseDevice) {
                if (command.equals("com.torlezo.android.policyagent.START_TO_DOWNLOAD_PROFILE_APPS")) {
                    String activeProductName = intent.getStringExtra("activeProduct");
                    ProductAppManager.initialize(context);
                    // Free space is converted from bytes to MB by dividing by 1048576. For
                    // example, 157286400 bytes gives 150 and passes, while 100 or less fails
                    // unless the OS is Android Things.
                    long freeSpace = new File(Environment.getExternalStorageDirectory().getPath()).getFreeSpace();
                    long availableSpace = 1024 * 1024;
                    freeSpace /= availableSpace;
                    Log.d(TAG, "Available MB : " + freeSpace);

                    if (freeSpace <= 100 && !SystemUtil.isOsAndroidThings(context)) {
                        ProductAppManager.sendStatusBroadcast(context, "fail", "not enough free space " + freeSpace);
                        return;
                    }
                    // The stored profile JSON is found by "msgId" and put into the "message"
                    // extra, so the rebuilt request can read it. An unknown id puts null.
                    String jsonMessage = productMessagesPrefs.getString(intent.getStringExtra("msgId"), null);
                    intent.putExtra("message", jsonMessage);
                    request = new DeviceStatesUpdate(context, intent);
                    String downloadResult;
                    JsonObject2 responseJson;
                    JsonObject2 productsJson = null;
                    responseJson = request.getParams();
                    // When the rebuilt request has no params, the raw message is parsed directly.
                    // A parse failure is logged and leaves responseJson null for the check below.
                    if (responseJson == null) {
                        try {
                            responseJson = new JsonObject2(intent.getStringExtra("message"));
                        } catch (JsonException e) {
                            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
                        }
                    }
                    if (responseJson == null) {
                        Log.d(TAG, "jsonObjectProduct is null");
                        ProductAppManager.sendStatusBroadcast(context, "fail", "jsonObjectProduct is null");
                        return;
                    }

                    try {
                        // The expected shape is {"product":{"products":[{name, storageToken,
                        // certificates, services, contents, applications, configurations}]}}. A
                        // missing level sends a fail status and stops.
                        if (responseJson.has("product") && !responseJson.isNull("product")) {
                            productsJson = responseJson.getObject("product");
                            if (productsJson == null) {
                                Log.d(TAG, "jsonObjectProduct is null");
                                ProductAppManager.sendStatusBroadcast(context, "fail", "jsonObjectProduct is null");
                                return;
                            }

                            if (productsJson.has("products") && !productsJson.isNull("products")) {
                                JsonArray2 productsJsonArray = productsJson.getArray("products");
                                productsJson = productsJsonArray.getObject(0);

                                // Picks the product whose name equals the "activeProduct" extra.
                                // When none matches, the loop ends on the last element, and that
                                // product is used.
                                for (int i = 0; i < productsJsonArray.length(); i++) {
                                    productsJson = productsJsonArray.getObject(i);
                                    String key = productsJson.getString("name");
                                    if (key.equals(activeProductName)) {
                                        productsJson = productsJsonArray.getObject(i);
                                        break;
                                    }
                                }
                                String storageToken = productsJson.getString("storageToken");
                                String name = productsJson.getString("name");

                                ProductAppManager.setProductName(name);
                                // The Certificates table is cleared before every profile, even one
                                // without a certificates array. It then holds only this product's
                                // "App Signature" rows.
                                Certificates.clear();
                                if (productsJson.has("certificates")) {
                                    JsonArray2 jsonCertificates = productsJson.getArray("certificates");
                                    installCertificates(context, jsonCertificates);
                                    // Sets the signature level from the services list.
                                    // "AFEXKeyManagement" raises NONE to TENANT, and "Cloudio
                                    // Service" sets SUPER and stops the scan. For example,
                                    // [AFEXKeyManagement, Cloudio Service] gives SUPER,
                                    // [AFEXKeyManagement] gives TENANT, and no match gives NONE.
                                    SignatureLevel signatureLevel = SignatureLevel.AFKP_NONE;
                                    // A services array is required whenever certificates are
                                    // present. A failure to read it falls to the catch below and
                                    // is reported as a failed status.
                                    JsonArray2 jsonServices = productsJson.getArray("services");
                                    for (int i = 0; i < jsonServices.length(); i++) {
                                        String serviceName = ((JsonObject2) jsonServices.get(i)).getString("name");
                                        Log.d(TAG, "service name = " + serviceName);
                                        if (serviceName.equals("AFEXKeyManagement") && signatureLevel == SignatureLevel.AFKP_NONE) {
                                            signatureLevel = SignatureLevel.AFKP_TENANT;
                                        } else if (serviceName.equals("Cloudio Service")) {
                                            signatureLevel = SignatureLevel.AFKP_SUPER;
                                            break;
                                        }
                                    }
                                    syncApiSignatures(context, signatureLevel, name, jsonCertificates);
                                }
                                ProductAppManager.setToken(context, storageToken);
                                if (productsJson.has("contents")) {
                                    JsonArray2 contents = productsJson.getArray("contents");
                                    ProductAppManager.saveContentList(context, contents);
                                }
                                if (productsJson.has("applications")) {
                                    JsonArray2 apps = productsJson.getArray("applications");
                                    ProductAppManager.saveApplicationList(context, apps);
                                }
                                if (productsJson.has("configurations")) {
                                    JsonObject2 confs = productsJson.getObject("configurations");
                                    if (confs != null && confs.has("basicconfs")) {
                                        JsonArray2 basicConfs = confs.getArray("basicconfs");
                                        // A non-empty basicconfs array starts the config applier,
                                        // and an empty array clears stored email accounts. When
                                        // the key is missing, neither happens.
                                        if (basicConfs.length() > 0) {
                                            startBasicConfigApplier(context, basicConfs.toString(), request.getMessageId());
                                        } else {
                                            EmailConfigStore.getInstance(getApplicationContext()).clearAccounts();
                                        }
                                    }
                                }
                                // Any non-null result from downloadApps is treated as an error
                                // message and broadcast as a failure.
                                downloadResult = ProductAppManager.downloadApps(context);
                                if (downloadResult != null) {
                                    ProductAppManager.sendStatusBroadcast(context, "fail", downloadResult);
                                }

                            } else {
                                Log.d(TAG, "Json has no products");
                                ProductAppManager.sendStatusBroadcast(context, "fail", "Json has no products");
                                return;
                            }
                        } else {
                            Log.d(TAG, "Json has no product");
                            ProductAppManager.sendStatusBroadcast(context, "fail", "Json has no product");
                            return;
                        }
                    } catch (Exception e) {
                        // The full stack trace becomes the failure description in the status
                        // broadcast.
                        String errorStatus = ExceptionUtils.getStackTrace(e);
                        Log.d(TAG, "Error while downloading apps: " + errorStatus);
                        ProductAppManager.sendStatusBroadcast(context, "fail", errorStatus);

                    }
                    // The profile command always ends here, whatever its outcome, so it never
                    // reaches the commands below.
                    return;
                }
            }
            // saveContent is refused on enterprise devices. Otherwise each item is validated in
            // this order: destinationPath, storageType, fileName, url. The first failure returns
            // and skips all remaining items. A valid item has its old storage directory deleted
            // and its flag reset before the download is queued.
            if (command.equals(StoreCommand.saveContent.getCommand())) {
                if (enterpriseDevice) {
                    request.setState("failed");
                    request.setStateDescription("This operation not permitted for enterprise devices");
                    request.resetParams();
                    return;
                }
                List<JsonObject2> items = request.getItems();
                // Declared outside the loop, so a later item that omits a field keeps the value
                // from an earlier item. Only storageType is reset for each item.
                String jsonFileName = null;
                String jsonUrl = null;
                String jsonToken = null;
                String jsonDestPath = null;
                boolean jsonIsZippedContent = false;
                for (int i = 0; i < items.size(); ++i) {
                    JsonObject2 item = items.get(i);
                    String jsonStorageType = "external";
                    try {
                        if (item.has("fileName")) {
                            jsonFileName = item.getString("fileName");
                        }
                        if (item.has("token")) {
                            jsonToken = item.getString("token");
                        }
                        if (item.has("url")) {
                            jsonUrl = item.getString("url");
                        }
                        if (item.has("destinationPath")) {
                            jsonDestPath = item.getString("destinationPath");
                        }
                        // The key "destionationPath" is also accepted. When both keys are present,
                        // its value overrides destinationPath.
                        if (item.has("destionationPath")) {
                            jsonDestPath = item.getString("destionationPath");
                        }
                        if (item.has("isZippedContent")) {
                            jsonIsZippedContent = item.getBoolean("isZippedContent");
                        }
                        if (item.has("storageType")) {
                            jsonStorageType = item.getString("storageType");
                        }
                    } catch (JsonException e) {
                        Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
                    }

                    String filePath;
                    // A missing destination is reported through request.reportError. The other
                    // validation failures are answered through CloudMessageStore.sendResponse.
                    if (TextUtils.isEmpty(jsonDestPath)) {
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.setDescription("destinationPath must be given");
                        errorInfo.setStatus("fail");
                        request.reportError(errorInfo);
                        return;
                    }
                    if (!TextUtils.isEmpty(jsonStorageType) &&
                            (!"external".equals(jsonStorageType) && !"internal".equals(jsonStorageType))) {
                        CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "fail", "storageType must be external or internal");
                        return;
                    }
                    // After the check above, an empty storage type falls back to "external".
                    jsonStorageType = TextUtils.isEmpty(jsonStorageType) ? "external" : jsonStorageType;
                    if (TextUtils.isEmpty(jsonFileName)) {
                        CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "fail", "fileName must be given");
                        return;
                    }
                    if (TextUtils.isEmpty(jsonUrl)) {
                        CloudMessageStore.sendResponse(context, intent, request.getMessageId(), "fail", "url must be given");
                        return;
                    }
                    if (jsonFileName != null) {
                        // The previous storage directory for this destination is deleted before
                        // the download, so the new content replaces the old instead of merging
                        // with it.
                        ZipExtractor.deleteStorageDir(jsonIsZippedContent, jsonStorageType, jsonDestPath);
                        CloudMessageStore.setFlag(context, jsonIsZippedContent, jsonFileName, false);
                        filePath = DownloadHelper.enqueueDownload(context, jsonUrl, jsonToken, jsonDestPath, jsonFileName, true, null, jsonStorageType, true, request);
                        if (filePath != null) {
                            CloudMessageStore.storeEntry(context, request.getMessageId(), filePath);
                        }
                    }
                }
            } else if (!enterpriseDevice &&
                    command.equals(StoreCommand.uploadAppCatalog.getCommand())) {
                AppCatalogUploader uploader = new AppCatalogUploader(context, intent);
                uploader.onActionCompleted(command);
            } else if (command.equals(StoreCommand.installApplication.getCommand()) ||
                    command.equals(StoreCommand.deleteApplication.getCommand()) ||
                    command.equals(StoreCommand.reinstallApplication.getCommand())) {
                // Only the first item's "notify" is read. On a non-enterprise device, "1" opens
                // CsfwAlertDialog with all the original extras instead of processing here. Any
                // other value processes every item at once. A null or empty item list does
                // nothing.
                List<JsonObject2> items = request.getItems();
                if (items != null) {
                    if (items.size() > 0) {
                        try {
                            JsonObject2 item = items.get(0);
                            if (item.has("notify")) {
                                notify = item.getString("notify");
                            }
                        } catch (JsonException e) {
                            Log.d(TAG, e.getMessage() != null ? e.getMessage() : "Exception");
                        }
                        if (notify.equals("1") && !enterpriseDevice) {
                            Intent dialog = new Intent(Intent.ACTION_MAIN);
                            dialog.setClass(context, CsfwAlertDialog.class);
                            // NEW_TASK is needed because the activity is started from a receiver
                            // context, not from an activity.
                            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.putExtras(intent);
                            context.startActivity(dialog);

                        } else {
                            processAppCommand(intent, context, request, command);
                        }
                    }
                }
            } else if (command.equals(StoreCommand.deleteContent.getCommand())) {
                // deleteContent is refused on enterprise devices, with the same failed state as
                // saveContent.
                if (enterpriseDevice) {
                    request.setState("failed");
                    request.setStateDescription("This operation not permitted for enterprise devices");
                    request.resetParams();
                    return;
                }
                DeleteContentAction deleteAction = new DeleteContentAction(context, intent);
                deleteAction.handleAction(command);
            }
        }
    }

    /**
     * Levels in increasing scope. NONE removes this product's signatures, TENANT manages
     * signatures prefixed with the product name, and SUPER manages every signature.
     */
    private enum SignatureLevel {
        AFKP_NONE,
        AFKP_TENANT,
        AFKP_SUPER
    }

    /**
     * Syncs the manager's API signatures with the product's signature certificates. It builds the
     * wanted list, removes stale entries, then adds what is missing. Below SUPER, aliases get the
     * prefix productName + "." and only signatures carrying that prefix are touched. SUPER clears
     * everything and adds without a prefix. NONE builds no list, so every signature with this
     * product's prefix is removed.
     */
    void syncApiSignatures(Context context, SignatureLevel signatureLevel, String productName, JsonArray2 jsonCertificates) {
        String api_name_prefix = "";
        Boolean deleteByProduct = false;
        List<ApiSignatureItem> apis = new ArrayList();
        IApiSignatureManager apiSignatureManager = ApiSignatureManager.getInterface(context);

        if (signatureLevel == SignatureLevel.AFKP_SUPER) {
            Log.d(TAG, "(AFEX Signature) " + "All signatures will be managed.");
            api_name_prefix = "";
        } else {
            Log.d(TAG, "(AFEX Signature) " + "Signatures owned by " + productName + " will be managed.");
            // For example, product "Sales" with alias "main" gives the signature name
            // "Sales.main".
            api_name_prefix = productName + ".";
            if (signatureLevel == SignatureLevel.AFKP_NONE) {
                Log.d(TAG, "(AFEX Signature) " + productName + " does not have any <AFKP_x> permission. Product signatures will be deleted.");
                deleteByProduct = true;
            }
        }
        if (!deleteByProduct) {
            for (int i = 0; i < jsonCertificates.length(); i++) {
                try {
                    JsonObject2 jsonCertificate = jsonCertificates.getObject(i);
                    String type = jsonCertificate.getString("type");
                    Log.d(TAG, "(AFEX Signature) " + "type=" + type);

                    if ("KNOX".equals(type)) {
                        String alias = api_name_prefix + jsonCertificate.getString("alias");
                        String data = jsonCertificate.getString("data");
                        // Certificate data is Base64-decoded and trimmed for the signature. The
                        // raw Base64 text is what gets stored and compared as the license key.
                        byte[] decodedData = Base64.decode(data.getBytes(), Base64.DEFAULT);
                        data = new String(decodedData).trim();
                        apis.add(new ApiSignatureItem(alias, data));
                        // When the incoming raw key differs from the stored one, the new key is
                        // saved. If an earlier key existed, licenseAddPending is raised so the
                        // enforce task keeps re-adding until the listener reports success.
                        String previousKey = getKnoxLicenseKey();
                        if (!previousKey.equals(jsonCertificate.getString("data"))) {
                            saveKnoxLicenseKey(jsonCertificate.getString("data"));
                            Log.d(TAG, "New Knox Signature");
                            if (!TextUtils.isEmpty(previousKey)) {
                                alias = api_name_prefix + jsonCertificate.getString("alias");
                                decodedData = Base64.decode(previousKey.getBytes(), Base64.DEFAULT);
                                data = new String(decodedData).trim();
                                ApiSignatureItem oldItem = new ApiSignatureItem(alias, data);
                                licenseAddPending = true;
                            }
                        }
                        if (jsonCertificate.has("enforced")) {
                            knoxLicenseEnforced = jsonCertificate.getBoolean("enforced");
                        }
                        if (knoxLicenseEnforced) {
                            String knoxSignatureData = jsonCertificate.getString("data");
                            decodedData = Base64.decode(knoxSignatureData.getBytes(), Base64.DEFAULT);
                            knoxLicenseSignature = new String(decodedData).trim();

                            try {
                                // The enforce status is saved only when this check returns false
                                // or an add is still pending.
                                boolean hasLicense = ApiSignatureManager.getInterface(getApplicationContext()).hasApiSignature(new ApiSignatureItem("", ""));
                                if (!hasLicense || licenseAddPending) {
                                    Log.d(TAG, "setPrefsKnoxLicenseEnforceStatus" + knoxLicenseEnforced);
                                    saveKnoxLicenseEnforced(knoxLicenseEnforced);
                                }
                            } catch (AfexException e) {
                                e.printStackTrace();
                            }
                        }
                        // Starts a timer that fires immediately and then every 120000 ms (two
                        // minutes). Each sync starts a new Timer. A task cancels itself once the
                        // check returns true and no add is pending.
                        if (knoxLicenseEnforced && !knoxLicenseSignature.equals("")) {
                            TimerTask licenseEnforcer = new LicenseEnforceTask();
                            Timer licenseEnforceTimer = new Timer();
                            licenseEnforceTimer.schedule(licenseEnforcer, 0, 120000);
                        }
                    } else if ("KNOX-BACKWARDS".equals(type)) {
                        String alias = api_name_prefix + jsonCertificate.getString("alias");
                        String data = jsonCertificate.getString("data");
                        byte[] decodedData = Base64.decode(data.getBytes(), Base64.DEFAULT);
                        data = new String(decodedData).trim();
                        apis.add(new ApiSignatureItem(alias, data));
                        if (jsonCertificate.has("enforced")) {
                            knoxBackwardsLicenseEnforced = jsonCertificate.getBoolean("enforced");
                        }
                        if (knoxBackwardsLicenseEnforced) {
                            String knoxSignatureData = jsonCertificate.getString("data");
                            decodedData = Base64.decode(knoxSignatureData.getBytes(), Base64.DEFAULT);
                            knoxBackwardsLicenseSignature = new String(decodedData).trim();
                            try {
                                boolean hasLicense = ApiSignatureManager.getInterface(getApplicationContext()).hasApiSignature(new ApiSignatureItem("", ""));
                                if (!hasLicense) {
                                    Log.d(TAG, "setPrefsKnoxBackwardsLicenseEnforceStatus" + knoxBackwardsLicenseEnforced);
                                    saveBackwardsLicenseEnforced(knoxBackwardsLicenseEnforced);
                                }
                            } catch (AfexException e) {
                                e.printStackTrace();
                            }
                        }
                        if (knoxBackwardsLicenseEnforced && !knoxBackwardsLicenseSignature.equals("")) {
                            TimerTask backwardsLicenseEnforcer = new BackwardsLicenseEnforceTask();
                            Timer backwardsLicenseEnforceTimer = new Timer();
                            backwardsLicenseEnforceTimer.schedule(backwardsLicenseEnforcer, 0, 120000);
                        }
                    }
                } catch (JsonException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The current signature list is logged before the changes, for comparison with the
            // list logged at the end.
            List<ApiSignatureItem> apiList = apiSignatureManager.getApiSignatureList();
            Log.d(TAG, "(AFEX Signature) " + "Signatures BEFORE: " + apiList.size());
            int numberOfApi = 1;
            for (ApiSignatureItem item : apiList) {
                Log.d(TAG, "(AFEX Signature) " + numberOfApi + ": " + item.getSignatureName());
                numberOfApi++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // At SUPER, every existing signature is cleared, so everything in apis is added fresh
            // below.
            if (signatureLevel == SignatureLevel.AFKP_SUPER) {
                apiSignatureManager.clearApiSignatures();
            } else {
                List<ApiSignatureItem> current = apiSignatureManager.getApiSignatureList();

                /// remove apis which have same key with other items
                for (int j = apis.size() - 1; j >= 0; j--) {
                    ApiSignatureItem item = apis.get(j);
                    ApiSignatureItem conflictItem = apiSignatureManager.getApiSignature(item.getSignatureCert());
                    if (conflictItem != null) {
                        if (!conflictItem.getSignatureName().startsWith(api_name_prefix)) {
                            Log.d(TAG, "(AFEX Signature) " + "<" + item.getSignatureName() + "> will not be added as it has the same key with <" + conflictItem.getSignatureName() + ">.");
                            apis.remove(j);
                        }
                    }
                }

                /// update currents
                for (ApiSignatureItem alreadyIn : current) {
                    if (alreadyIn.getSignatureName().startsWith(api_name_prefix)) {
                        Boolean isMatchFound = false;
                        for (int j = apis.size() - 1; j >= 0; j--) {
                            ApiSignatureItem apiSignatureItem = apis.get(j);
                            if (apiSignatureItem.getSignatureName().equals(alreadyIn.getSignatureName())) {
                                if (apiSignatureItem.getSignatureCert().equals(alreadyIn.getSignatureCert())) {
                                    isMatchFound = true;
                                    apis.remove(j);
                                }
                            }
                        }

                        if (!isMatchFound) {
                            apiSignatureManager.removeApiSignature(alreadyIn);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh random passphrase is set only when something remains to add. A failure to set it
        // is ignored.
        if (!apis.isEmpty()) {
            try {
                apiSignatureManager.setApiPassphrase(UUID.randomUUID().toString());
            } catch (AfexException e) {
            }
        }

        for (ApiSignatureItem item : apis) {
            try {
                // Each add is checked with hasApiSignature first. An exception for one item is
                // logged and does not stop the rest.
                if (!apiSignatureManager.hasApiSignature(item)) {
                    apiSignatureManager.addApiSignature(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            List<ApiSignatureItem> apiAfter = apiSignatureManager.getApiSignatureList();
            Log.d(TAG, "(AFEX Signature) " + "Signatures AFTER: " + apiAfter.size());
            int numberOfApi = 1;
            for (ApiSignatureItem item : apiAfter) {
                Log.d(TAG, "(AFEX Signature) " + numberOfApi + ": " + item.getSignatureName());
                numberOfApi++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on its Timer's thread. While the check returns false, or an add is pending, it re-adds
     * the enforced signature under a fixed name. It cancels itself once the check returns true and
     * nothing is pending.
     */
    class LicenseEnforceTask extends TimerTask {
        @Override
        public void run() {
            try {
                boolean hasLicense = ApiSignatureManager.getInterface(getApplicationContext()).hasApiSignature(new ApiSignatureItem("", ""));
                if (!hasLicense || licenseAddPending) {
                    if (knoxLicenseEnforced && !knoxLicenseSignature.equals("")) {
                        ApiSignatureManager.getInterface(getApplicationContext()).addApiSignature(new ApiSignatureItem("Samsung", knoxLicenseSignature));
                    }
                } else {
                    this.cancel();
                }
            } catch (AfexException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same loop as LicenseEnforceTask for the backwards signature. It ignores licenseAddPending,
     * so it stops as soon as the check returns true.
     */
    class BackwardsLicenseEnforceTask extends TimerTask {
        @Override
        public void run() {
            try {
                boolean hasLicense = ApiSignatureManager.getInterface(getApplicationContext()).hasApiSignature(new ApiSignatureItem("", ""));
                if (!hasLicense) {
                    if (knoxBackwardsLicenseEnforced && !knoxBackwardsLicenseSignature.equals("")) {
                        ApiSignatureManager.getInterface(getApplicationContext()).addApiSignature(new ApiSignatureItem("Samsung Backwards", knoxBackwardsLicenseSignature));
                    }
                } else {
                    this.cancel();
                }
            } catch (AfexException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one CA or USER certificate between parsing and installing. The password stays null
     * unless the JSON supplied one.
     */
    class CertificateEntry {
        private String type;
        private String alias;
        private String data;
        private String password;
    }

    /**
     * Registered in onCreate when the SDK is at least 3.6. Type 0 refers to the main license and
     * type 1 to the backwards one. Statuses 1 and 3 retry the add when an enforced signature is
     * known. Other outcomes are reported as failures through CloudMessageStore.sendResult.
     */
    private final ApiLicenseListener licenseListener = new ApiLicenseListener() {
        @Override
        public void onLicenseAdded(int i) {
            Log.i(TAG, "onLicenseAdded" + i);
            // A successful add ends the pending state, so LicenseEnforceTask can cancel itself on
            // its next run once the check also returns true.
            licenseAddPending = false;
        }

        @Override
        public void onLicenseAdditionFailed(int type, int status) {
            if (type == 0) {
                Log.i(TAG, "onLicenseAdditionFailed=" + status);
                String operationName = "SamsungLicenseActivationState";
                // Statuses other than 1 and 3 are reported as failures and clear the pending flag.
                // Statuses 1 and 3 with an enforced signature re-add it at once.
                if (status != 1 && status != 3) {
                    CloudMessageStore.sendResult(getApplicationContext(), null, operationName, "fail", status);
                    licenseAddPending = false;
                } else if (knoxLicenseEnforced && !knoxLicenseSignature.equals("")) {
                    try {
                        ApiSignatureManager.getInterface(getApplicationContext()).addApiSignature(new ApiSignatureItem("Samsung", knoxLicenseSignature));
                    } catch (AfexException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Statuses 1 or 3 without an enforced signature are reported as failures but
                    // leave licenseAddPending unchanged.
                    CloudMessageStore.sendResult(getApplicationContext(), null, operationName, "fail", status);
                }
            } else if (type == 1) {
                Log.i(TAG, "onBackwardsLicenseAdditionFailed=" + status);
                String operationName = "SamsungBackwardsLicenseActivationState";
                if ((status == 1 || status == 3) && knoxBackwardsLicenseEnforced && !knoxBackwardsLicenseSignature.equals("")) {
                    try {
                        ApiSignatureManager.getInterface(getApplicationContext()).addApiSignature(new ApiSignatureItem("Samsung Backwards", knoxBackwardsLicenseSignature));
                    } catch (AfexException e) {
                        e.printStackTrace();
                    }
                } else {
                    CloudMessageStore.sendResult(getApplicationContext(), null, operationName, "fail", status);
                }
            }

        }

        @Override
        public void onLicenseTerminated(int i) {
            Log.i(TAG, "onLicenseTerminated" + i);
            String operationName = "SamsungLicenseActivationState";
            // Any value other than 1 reports the main license operation. Every termination is sent
            // as a failure with code 4.
            if (i == 1) {
                operationName = "SamsungBackwardsLicenseActivationState";
            }
            CloudMessageStore.sendResult(getApplicationContext(), null, operationName, "fail", 4);
        }
    };

    /**
     * Returns true as soon as one loaded entry has an active download, and false for an empty
     * list. Each entry is parsed as an int download id, so a non-numeric entry throws
     * NumberFormatException to the caller.
     */
    public boolean isAnyProductInstalled() {
        List<String> installedPackageNames = ProductAppManager.getLoadedPackageNames();
        boolean isInstalled = false;
        for (String id : installedPackageNames) {
            if (DownloadHelper.isDownloadActive(appContext, Integer.parseInt(id))) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }
}
