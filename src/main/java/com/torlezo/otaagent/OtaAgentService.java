/*
 * Runs an Android service that carries an OS update from check to install. checkOsUpdate asks for
 * an update and posts an "update available" notification, and the notification's buttons come back
 * through onStartCommand to start the download or apply the package. Download and apply progress
 * arrives as broadcasts, goes through onDownloadState and onApplyUpdateState, and each step is
 * reported through DeviceStatesUpdate and rebroadcast as the OTA state. Most state lives in static
 * fields (otaState, downloadId, filePath, pendingUpdate and the three busy flags) that receivers,
 * the static check callback and the instance methods all share. onCreate must run first, because
 * it sets appContext, prefsEditor, notificationManager, the managers and the notifications that
 * everything else uses.
 */
package com.torlezo.otaagent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.download.DownloadManager;
import com.torlezo.android.managers.download.IDownloadManager;
import com.torlezo.android.managers.ota.AbOtaManager;
import com.torlezo.android.managers.ota.IAbOtaManager;
import com.torlezo.android.managers.ota.IOtaManager;
import com.torlezo.android.managers.ota.OtaManager;

import app.constants.ActionConstants;
import app.syvemex.AfexChecks;
import app.command.PushCommand;
import app.download.DownloadHelper;
import model.DownloadInfo;
import error.ErrorInfo;
import app.file.FileUtils;
import app.intent2.IntentHandler;
import listeners.OtaStateListener;
import listeners.OtaUpdateListener;
import app.request.DeviceStatesUpdate;
import appcontext.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ota.ApplyUpdateTask;
import ota.BatteryUtils;
import ota.DrawableResIds;
import ota.OtaUtils;
import ota.StringResIds;
import ota.UpdateServiceRequest;

import service.PermissionService;
import service.ServiceRegistry;

/**
 * Bound clients in the same process reach the instance through LocalBinder, and the notification
 * buttons reach it as start intents carrying an "actionType" extra.
 */
public class OtaAgentService extends PermissionService {
    final static String TAG = OtaAgentService.class.getSimpleName();

    /**
     * Returns the enclosing service itself, so bound clients call its methods directly rather than
     * through IPC.
     */
    public class LocalBinder extends Binder {
        public OtaAgentService getService() {
            return OtaAgentService.this;
        }
    }

    // Binder given to clients
    private final IBinder binder = new LocalBinder();

    /**
     * Built in onCreate from the saved message id and the updateOS command name. Each report sets
     * a code and a state and then calls resetParams.
     */
    DeviceStatesUpdate statusReporter;
    /**
     * Static so that the static helpers showUpdateAvailableNotification and cancelNotifications
     * can post. It stays null until onCreate assigns it.
     */
    private static NotificationManager notificationManager;

    /**
     * Set only when A/B updates are supported. Otherwise it stays null and the two-argument
     * ApplyUpdateTask constructor is used instead.
     */
    private IAbOtaManager abOtaManager = null;

    private AlarmManager alarmManager;
    /**
     * Null until scheduleOtaCheck runs, which is why cancelOtaCheck checks it before cancelling.
     */
    private PendingIntent alarmPendingIntent;

    /**
     * Id of the tracked download, shared with downloadStateReceiver to filter broadcasts.
     * getDownloadId yields -1 when nothing is found, and cancelDownload skips the cancel call for
     * -1.
     */
    private static long downloadId;
    /**
     * Package path handed to ApplyUpdateTask. startDownload sets it from the URL, and it is
     * replaced by the backend's own path in checkOtaState and on DOWNLOAD_COMPLETED.
     */
    private static String filePath;
    /**
     * Written by the checkOsUpdate callback and read when the "startDownload" action arrives in
     * onStartCommand. It is not cleared after use.
     */
    private static DownloadInfo pendingUpdate;
    /**
     * If any of these three flags is true, startDownload returns at once, so at most one download
     * or apply flow is started at a time.
     */
    private static boolean downloadInProgress = false;
    private static boolean applyInProgress = false;
    /**
     * Set while the service waits for the user, or for enough battery, before applying. Each path
     * that launches ApplyUpdateTask clears it.
     */
    private static boolean userPromptPending = false;
    /**
     * Holds either a backend download state (DOWNLOAD_*) or an OTA_STATE_* value; reportOtaStatus
     * maps both kinds. Change it only through setOtaState so the listener hears about it.
     */
    private static String otaState = "";
    /**
     * Restored from preferences in onCreate, then replaced and saved each time a download starts.
     */
    private static String messageId;
    /**
     * Battery percent. It stays 0 until a reading arrives, and isBatteryLow treats 0 as not low.
     */
    private int batteryLevel;
    private static Notification updateAvailableNotification;
    private Notification readyNotification;
    private Intent infoIntent;
    private Intent downloadIntent;
    private Intent applyIntent;
    private PendingIntent infoPendingIntent;
    private PendingIntent downloadPendingIntent;
    private PendingIntent applyPendingIntent;
    private static OtaStateListener stateListener;
    private static OtaUpdateListener checkResultListener;
    private SharedPreferences prefs;
    /**
     * Static so that the static setUserNotify can write preferences. onCreate assigns it through
     * "this".
     */
    private static SharedPreferences.Editor prefsEditor;
    private static boolean csfwReady = false;
    private static final String OTA_CHANNEL_ID = "ota_agent_updates";


    /**
     * Application context kept statically for the feature checks, broadcasts and ApplyUpdateTask
     * calls.
     */
    private static Context appContext;
    /**
     * Reacts only to the auto-check key, scheduling or cancelling the repeating alarm. Keeping the
     * listener in a field keeps it referenced while it is registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // equals is called on the resource string, so a null key simply fails the match.
            if (getString(StringResIds.autoOtaCheckKey).equals(key)) {
                Log.d(TAG, "autoOtaCheck change: " + isAutoOtaCheckEnabled());
                if (isAutoOtaCheckEnabled()) {
                    scheduleOtaCheck();
                } else {
                    cancelOtaCheck();
                }
            }
        }
    };

    /**
     * Registered in onCreate for the SWITCH2AGENT action, and only for senders holding the shared
     * permission.
     */
    private final BroadcastReceiver cloudReceiver = new CloudCommandReceiver(this);

    /**
     * Ignores state broadcasts for other downloads by comparing their id with the tracked
     * downloadId. A missing "download_id" extra reads as 0.
     */
    private final BroadcastReceiver downloadStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torlezo.android.intent.action.AFEX_DOWNLOAD_STATE")) {
                Log.d(TAG, "AFEX_DOWNLOAD_STATE intent received");
                long downloadIdReceived = intent.getLongExtra("download_id", 0);
                if (downloadIdReceived == downloadId)
                    onDownloadState(intent);
            }
        }
    };

    /**
     * Passes on every apply-state broadcast without filtering. Only senders holding the shared
     * permission can reach it.
     */
    private final BroadcastReceiver applyStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torlezo.android.intent.action.APPLY_UPDATE_STATE")) {
                Log.d(TAG, "ACTION_APPLY_UPDATE_STATE intent received");
                onApplyUpdateState(intent);
            }
        }
    };

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
                onBatteryChanged(intent);
        }
    };

    /**
     * One receiver serves two actions: the CSFW state updates csfwReady, and CHECKOSUPDATE starts
     * a fresh update check.
     */
    private final BroadcastReceiver csfwReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ActionConstants.CSFW_STATE_ACTION)) {
                csfwReady = intent.getStringExtra("state").equals("READY");
                if (csfwReady) Log.d(TAG, "csfw ready broadcast received");
            } else if (intent.getAction().equals("com.torlezo.android.CHECKOSUPDATE")) {
                Log.d(TAG, "OS update broadcast received");
                checkOsUpdate();
            }
        }
    };

    /**
     * onCreate initialises only one of these two backends, chosen by OtaUtils.isFeatureEnabled.
     * Every method repeats that check to pick one, so they rely on it answering as it did in
     * onCreate.
     */
    private DownloadHelper newOtaSystem;
    private IDownloadManager downloadManager;
    private IOtaManager otaManager;

    public static String getOtaState() {
        return otaState;
    }

    /**
     * Writes the "user_notify" flag read by isUserNotifyEnabled. When it is true, a finished
     * download waits for the user instead of being applied automatically.
     */
    static void setUserNotify(boolean enabled) {
        prefsEditor.putBoolean("user_notify", enabled).apply();
    }

    /**
     * Both notifications are posted under id 0 after cancelAll, so only one OTA notification shows
     * at a time. The new state is set but not reported or broadcast here.
     */
    private static void showUpdateAvailableNotification() {
        Log.d(TAG, "showUpdateAvailableNotification");
        setOtaState("OTA_STATE_WAITING_USER_FOR_DOWNLOAD");
        cancelNotifications();
        notificationManager.notify(0, updateAvailableNotification);
    }

    /**
     * Setting userPromptPending blocks new downloads until the user applies the update.
     */
    private void showUpdateReadyNotification() {
        Log.d(TAG, "showUpdateReadyNotification");
        setOtaState("OTA_STATE_WAITING_USER_FOR_APPLY");
        userPromptPending = true;
        cancelNotifications();
        notificationManager.notify(0, readyNotification);
    }

    /**
     * Starts a package download on whichever backend is active and records its id, path and
     * message id. Every failure resets downloadInProgress so later attempts are not blocked. The
     * local downloadId hides the static field, which is updated only after success.
     */
    final void startDownload(String url, String httpHeaderName, String token, String messageId, int wifiOnly) {
        if (downloadInProgress || applyInProgress || userPromptPending)
            return;
        if (url != null) {
            Map<String, String> customHttpHeaders = new HashMap<>();
            String currentVersion;
            boolean onlyWifiEnabled = false;
            String destFileDirectory = "/cache/";
            long downloadId;

            // 0 allows any network and 1 means Wi-Fi only. Any other value, such as the -1 that
            // checkOsUpdate sends when the server gives no "wifiOnly", falls back to the
            // preference, which defaults to true.
            switch (wifiOnly) {
                case 0:
                    onlyWifiEnabled = false;
                    break;
                case 1:
                    onlyWifiEnabled = true;
                    break;
                default:
                    onlyWifiEnabled = isWifiOnlyDownload();
                    break;
            }

            // The flag is set before the old downloads are removed and the new one started, and
            // each early return below resets it.
            downloadInProgress = true;
            // Clears earlier downloads with the same title, so the title lookup in getDownloadId
            // later finds only this one.
            removeMatchedDownloads();
            // Takes the text after the last '/'; for example, a URL ending in "/pkg.zip" gives
            // "/cache/pkg.zip". If the URL has no '/', lastIndexOf returns -1 and the whole URL is
            // appended.
            destFileDirectory += url.substring(url.lastIndexOf('/') + 1);
            currentVersion = getAgentHeader();
            // The auth header is added only when both name and token are present. C-Agent carries
            // the agent's user-agent string when there is one.
            if (httpHeaderName != null && token != null)
                customHttpHeaders.put(httpHeaderName, token);
            if (currentVersion != null)
                customHttpHeaders.put("C-Agent", currentVersion);
            if (OtaUtils.isFeatureEnabled(appContext))
                downloadId = newOtaSystem.startDownload(url, "externalPublicDir", Environment.DIRECTORY_DOWNLOADS,
                        "update.zip", false, 0, customHttpHeaders,
                        !onlyWifiEnabled, getString(StringResIds.downloadDescription), getString(StringResIds.downloadTitle), null);
            else {
                try {
                    downloadId = downloadManager.startDownload(url, "systemDir",
                            null, null, false, 0, customHttpHeaders,
                            !onlyWifiEnabled, getString(StringResIds.downloadDescription), getString(StringResIds.downloadTitle), null);
                } catch (AfexException e) {
                    Log.e(TAG, "startDownload() Exception=" + e.toString());
                    downloadInProgress = false;
                    return;
                }
            }
            // An id of -1 means the backend did not start the download.
            if (downloadId == -1) {
                downloadInProgress = false;
                return;
            } else {
                // Sets the title used by the later lookups and registers the state observer for
                // this id.
                if (OtaUtils.isFeatureEnabled(appContext)) {
                    newOtaSystem.updateTitle(downloadId, getString(StringResIds.downloadTitle));
                    newOtaSystem.registerDownloadObserver(downloadId);
                } else {
                    try {
                        downloadManager.setTitle(downloadId, getString(StringResIds.downloadTitle));
                        downloadManager.setDownloadStateObserver(downloadId);
                    } catch (AfexException e) {
                        Log.e(TAG, "startDownload() Exception=" + e.toString());
                        downloadInProgress = false;
                        return;
                    }
                }
                // These are stored only after the download has started. The message id is also
                // saved so onCreate can restore it after a restart.
                filePath = destFileDirectory;
                OtaAgentService.downloadId = downloadId;
                OtaAgentService.messageId = messageId;
                saveMessageId(messageId);
                Log.d(TAG, "New MessageId : " + OtaAgentService.messageId);
            }
        }
        else Log.d(TAG, "Download could not be started!");
    }

    /**
     * Schedules OtaAlarmReceiver with request code 99 and FLAG_UPDATE_CURRENT. Scheduling again
     * reuses the same PendingIntent and replaces the earlier alarm rather than adding a second
     * one.
     */
    private void scheduleOtaCheck() {
        Log.d(TAG, "startOtaUpdaterTask");
        Intent intent = new Intent(getApplicationContext(), OtaAlarmReceiver.class);
        // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 99, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            alarmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final int repeatInterval = 180 * 1000; // 180 seconds
        final long repeatIntervalAsDay = AlarmManager.INTERVAL_DAY;

        // The alarm repeats about once a day, inexactly, and wakes the device.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, repeatInterval, repeatIntervalAsDay, alarmPendingIntent);
    }

    /*
     * Broadcast the current OTA state
     */
    private void broadcastOtaState() {
        // Sent through the application context without a receiver permission, with the state in
        // the "state" extra.
        Log.d(TAG, "OTA state: " + getOtaState());
        final Intent stateChangeIntent = new Intent("com.torlezo.android.intent.action.OTA_STATE");
        stateChangeIntent.putExtra("state", getOtaState());
        appContext.sendBroadcast(stateChangeIntent);
    }

    private static void cancelNotifications() {
        Log.d(TAG, "cancelNotifications");
        // cancelAll removes every notification this app has posted, not just the OTA one.
        notificationManager.cancelAll();
    }

    private void cancelOtaCheck() {
        Log.d(TAG, "cancelOtaUpdaterTask");
        if (alarmPendingIntent != null)
            alarmManager.cancel(alarmPendingIntent);
    }

    /**
     * Static so that csfwReceiver can call it. It sends a mandatory type-0 update request under a
     * new UUID, and the callback handles the reply asynchronously.
     */
    public static void checkOsUpdate() {

        UpdateServiceRequest updateServiceRequest = new UpdateServiceRequest(AppContext.getContext());

        updateServiceRequest.setMessageId(UUID.randomUUID().toString());
        updateServiceRequest.setMandatory(true);
        updateServiceRequest.setType(0);

        updateServiceRequest.setCallback(new IntentHandler() {
            @Override
            public void handleIntent(Intent intent) {
                // getString and getJSONArray throw when a key is missing. Then the catch below
                // only logs: no result broadcast is sent and the listener is not called.
                String jsonString = intent.getStringExtra("message");
                int wifiOnly = -1;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String status = jsonObject.getString("status");
                    String description = jsonObject.getString("description");
                    JSONArray updateList = jsonObject.getJSONArray("updateList");

                    // The result broadcast goes out for each reply that parses, before the status
                    // is looked at.
                    Intent intentSend = new Intent("com.torlezo.android.CHECKOSUPDATERESULT");
                    intentSend.putExtra("status", status);
                    intentSend.putExtra("description", description);
                    AppContext.getContext().sendBroadcast(intentSend);

                    // "FAILED" tells the listener false. Any status other than "OK" returns
                    // without a callback.
                    if (status.equals("FAILED")) {
                        Log.d(TAG, "No updates");
                        if (checkResultListener != null) {
                            checkResultListener.onUpdateResult(false);
                        }
                        return;
                    } else if (!status.equals("OK")) {
                        return;
                    }

                    if (updateList == null || updateList.length() == 0) {
                        Log.d(TAG, "UpdateList is empty.");
                        if (checkResultListener != null) {
                            checkResultListener.onUpdateResult(false);
                        }
                        return;
                    }

                    // The listener hears true before the entry is parsed, so a malformed first
                    // entry still counts as "update found".
                    if (checkResultListener != null) {
                        checkResultListener.onUpdateResult(true);
                    }
                    Log.d(TAG, description);

                    // Only the first entry is used; any further entries are ignored.
                    jsonObject = jsonObject.getJSONArray("updateList").getJSONObject(0);

                    String url = jsonObject.getString("url");
                    String fileName = jsonObject.getString("fileName");

                    if (jsonObject.has("wifiOnly"))
                        wifiOnly = jsonObject.getInt("wifiOnly");

                    // Joins the base URL and file name with '/', so "base" and "pkg.zip" give
                    // "base/pkg.zip".
                    String downloadURL = url + "/" + fileName;

                    String token = jsonObject.getString("token");
                    // A new UUID for the download, separate from the request's own message id.
                    String messageId = UUID.randomUUID().toString();

                    Log.d(TAG, "downloadURL: " + downloadURL);
                    Log.d(TAG, "messageId: " + messageId);
                    Log.d(TAG, "header: X-Auth-Token");

                    // Nothing downloads yet. The notification's Download button later makes
                    // onStartCommand call startDownload with these values.
                    pendingUpdate = new DownloadInfo();
                    pendingUpdate.setUrl(downloadURL);
                    pendingUpdate.setHeaderName("X-Auth-Token");
                    pendingUpdate.setToken(token);
                    pendingUpdate.setMessageId(messageId);
                    pendingUpdate.setWifiOnly(wifiOnly);
                    // With notify enabled, the finished download shows the ready notification
                    // instead of being applied automatically.
                    OtaAgentService.setUserNotify(true);
                    showUpdateAvailableNotification();

                } catch (JSONException e) {
                    Log.d(TAG, e.getMessage() == null ? "JSON exception" : e.getMessage());
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage() == null ?  "exception" : e.getMessage());
                }
            }
        });

        // Sends the request. The callback above runs when the reply arrives.
        updateServiceRequest.sendResponse();
    }

    /**
     * Run once from onCreate to pick up a download left over from a previous run. It finds the
     * download by title and stops if there is none. It cleans up if the package's target build is
     * already running, and otherwise acts on the backend state.
     */
    private void checkOtaState() {
        int downloadState;

        downloadId = getDownloadId();
        if (downloadId == -1)
            return;
        // filePath must be set before isUpdateApplySuccess, which reads the package at that path.
        filePath = getDownloadFilename();
        // The update is already installed, so the download and package files are no longer needed.
        if (isUpdateApplySuccess()) {
            cancelDownload();
            return;
        }
        if (OtaUtils.isFeatureEnabled(appContext))
            downloadState = newOtaSystem.getDownloadStatus(downloadId);
        else {
            try {
                downloadState = downloadManager.getDownloadState(downloadId);
            } catch (AfexException e) {
                Log.e(TAG, "checkOTA() Exception=" + e.toString());
                return;
            }
        }
        Log.d(TAG, "downloadState: " + downloadState);
        // 2: running, 4: paused, 8: successful
        if (downloadState == 2 ||
                downloadState == 4) {
            // The observer is attached again so this run receives state broadcasts for the
            // unfinished download.
            if (OtaUtils.isFeatureEnabled(appContext))
                newOtaSystem.registerDownloadObserver(downloadId);
            else {
                try {
                    downloadManager.setDownloadStateObserver(downloadId);
                } catch (AfexException e) {
                    Log.e(TAG, "checkOTA() Exception=" + e.toString());
                    return;
                }
            }
            downloadInProgress = true;
        }
        else if (downloadState == 8
                && FileUtils.fileExists(filePath)) {
            // This branch matches the DOWNLOAD_COMPLETED case in onDownloadState: wait for
            // battery, show the ready prompt, or apply right away.
            if (isBatteryLow()) {
                userPromptPending = true;
                setOtaState("OTA_STATE_BATTERY_LOW_FOR_UPDATE");
                reportOtaStatus(null);
                broadcastOtaState();
            } else if (isUserNotifyEnabled()) {
                showUpdateReadyNotification();
            } else {
                if (OtaUtils.isAbUpdateSupported(appContext))
                    new ApplyUpdateTask(otaManager, abOtaManager, filePath).execute(appContext);
                else
                    new ApplyUpdateTask(otaManager, filePath).execute(appContext);
                userPromptPending = false;
            }
        } else {
            // Any other case, such as a successful state whose file is gone, drops the download
            // and cleans up.
            cancelDownload();
        }
    }

    private String getAgentHeader() {
        return AppContext.getUserAgent();
    }

    /**
     * Looks up the download by title. The old backend also takes the destination 5, the same value
     * removeMatchedDownloads uses there. An exception yields -1.
     */
    private long getDownloadId() {
        long downloadId;

        if (OtaUtils.isFeatureEnabled(appContext))
            downloadId = newOtaSystem.getDownloadIdByTitle(getString(StringResIds.downloadTitle));
        else {
            try {
                downloadId = downloadManager.getDownloadIdByTitleAndDestination(getString(StringResIds.downloadTitle), 5);
            } catch (AfexException e) {
                Log.e(TAG, "getDownloadId() Exception=" + e.toString());
                downloadId = -1;
            }
        }
        Log.d(TAG, "downloadId " + downloadId);
        return downloadId;
    }

    /**
     * Reads the static downloadId, so that must be set first. It returns null if the backend
     * throws.
     */
    private String getDownloadFilename() {
        String filePath;

        if (OtaUtils.isFeatureEnabled(appContext))
            filePath = newOtaSystem.getLocalFilePath(downloadId);
        else {
            try {
                filePath = downloadManager.getDownloadFilename(downloadId);
            } catch (AfexException e) {
                Log.e(TAG, "getFilename() Exception=" + e.toString());
                filePath = null;
            }
        }
        Log.d(TAG, "Download filename " + filePath);
        return filePath;
    }

    /**
     * Returns "" when no id has been saved yet.
     */
    private String getSavedMessageId() {
        return prefs.getString("ota_message_id", "");
    }

    /**
     * On Android O and later a channel is required. Creating it again with the same id is allowed,
     * so each call can safely repeat it.
     */
    private Notification.Builder newNotificationBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(OTA_CHANNEL_ID, "OTA updates",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            return new Notification.Builder(this, OTA_CHANNEL_ID);
        }
        return new Notification.Builder(this);
    }

    /**
     * Built once in onCreate. The download and apply intents both target this service and differ
     * only in the actionType extra. PendingIntent matching ignores extras, so distinct request
     * codes 0 and 1 keep them from merging, and the activity intent's code 0 does not clash
     * because activity and service PendingIntents are separate kinds.
     */
    private void createNotifications() {
        infoIntent = new Intent(this, OtaInfoActivity.class);
        downloadIntent = new Intent(this, OtaAgentService.class);
        downloadIntent.putExtra("actionType", "startDownload");
        applyIntent = new Intent(this, OtaAgentService.class);
        applyIntent.putExtra("actionType", "applyUpdate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            infoPendingIntent = PendingIntent.getActivity(this, 0, infoIntent, PendingIntent.FLAG_MUTABLE);
            downloadPendingIntent = PendingIntent.getService(this, 0, downloadIntent, PendingIntent.FLAG_MUTABLE);
            applyPendingIntent = PendingIntent.getService(this, 1, applyIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            infoPendingIntent = PendingIntent.getActivity(this, 0, infoIntent, 0);
            downloadPendingIntent = PendingIntent.getService(this, 0, downloadIntent, 0);
            applyPendingIntent = PendingIntent.getService(this, 1, applyIntent, 0);
        }
        updateAvailableNotification =
                newNotificationBuilder()
                        .setContentTitle(getString(StringResIds.updateAvailableTitle))
                        .setContentText(getString(StringResIds.updateAvailableText))
                        .setContentIntent(infoPendingIntent)
                        .setSmallIcon(DrawableResIds.notificationIcon)
                        .setAutoCancel(false)
                        .addAction(DrawableResIds.downloadIcon, getString(StringResIds.downloadActionLabel),
                                downloadPendingIntent)
                        .build();
        readyNotification =
                newNotificationBuilder()
                        .setContentTitle(getString(StringResIds.updateReadyTitle))
                        .setContentText(getString(StringResIds.updateReadyText))
                        .setContentIntent(infoPendingIntent)
                        .setSmallIcon(DrawableResIds.notificationIcon)
                        .setAutoCancel(false)
                        .addAction(DrawableResIds.applyIcon, getString(StringResIds.applyActionLabel),
                                applyPendingIntent)
                        .build();
    }

    private boolean isAutoOtaCheckEnabled() {
        return prefs.getBoolean(getString(StringResIds.autoOtaCheckKey), true);
    }

    /**
     * Low means 1 to 29 percent: 29 is low, 30 is not, and an unknown 0 is not.
     */
    private boolean isBatteryLow() {
        return (batteryLevel < 30 &&
                batteryLevel > 0);
    }

    /**
     * Defaults to true, so downloads are Wi-Fi only unless the user changes the preference.
     */
    private boolean isWifiOnlyDownload() {
        return prefs.getBoolean(getString(StringResIds.wifiOnlyKey), true);
    }

    /**
     * Compares the target build fingerprint read from the package at filePath with
     * Build.FINGERPRINT. A match means the device already runs that build, and success is reported
     * as a side effect. An exception or a null fingerprint yields false.
     */
    private boolean isUpdateApplySuccess() {
        String lastBuildFingerprint;

        if (OtaUtils.isFeatureEnabled(appContext))
            lastBuildFingerprint = OtaUtils.getPostBuildVersion(filePath);
        else {
            try {
                lastBuildFingerprint =
                        otaManager.getOtaPostBuildFingerprint(filePath);
            } catch (AfexException e) {
                Log.e(TAG, "isUpdateApplySuccess() Exception=" + e.toString());
                return false;
            }
        }
        if (lastBuildFingerprint != null &&
                lastBuildFingerprint.equals(Build.FINGERPRINT)) {
            Log.d(TAG, "OTA applied successfully-->send message to Cloud ");
            statusReporter.setStateCode(200);
            statusReporter.setState("OTA_STATE_SUCCESS");
            statusReporter.resetParams();
            return true;
        }
        return false;
    }

    /**
     * Defaults to false, so without a prior setUserNotify(true) finished downloads are applied
     * automatically.
     */
    private boolean isUserNotifyEnabled() {
        return prefs.getBoolean("user_notify", false);
    }

    /**
     * Stores the broadcast state verbatim. The flag is set while an apply runs and cleared on
     * success or on a signature or version mismatch; the mismatches also drop the package. Other
     * states leave applyInProgress unchanged.
     */
    private void onApplyUpdateState(Intent intent) {
        setOtaState(intent.getStringExtra("state"));
        if (getOtaState().equals("OTA_STATE_APPLY_UPDATE_IN_PROGRESS"))
            applyInProgress = true;
        else if (getOtaState().equals("OTA_STATE_SUCCESS"))
            applyInProgress = false;
        else if (getOtaState().equals("OTA_STATE_ERROR_SIGNATURE_MISMATCH") ||
                getOtaState().equals("OTA_STATE_ERROR_VERSION_MISMATCH")) {
            cancelDownload();
            applyInProgress = false;
        }
        reportOtaStatus(null);
        broadcastOtaState();
    }

    /**
     * Handles two changes. If the level rises from 20 to 35 while the state is
     * BATTERY_LOW_FOR_UPDATE, the deferred prompt or apply resumes. If it drops to 25 while
     * waiting for the user to apply, the state goes back to battery-low and the prompt is removed.
     * Neither case reports or broadcasts here.
     */
    private void onBatteryChanged(Intent intent) {
        batteryLevel = BatteryUtils.getBatteryPercent(intent);
        if (getOtaState().equals("OTA_STATE_BATTERY_LOW_FOR_UPDATE") && !isBatteryLow()) {
            if (isUserNotifyEnabled()) {
                showUpdateReadyNotification();
            } else {
                if (OtaUtils.isAbUpdateSupported(appContext))
                    new ApplyUpdateTask(otaManager, abOtaManager, filePath).execute(appContext);
                else
                    new ApplyUpdateTask(otaManager, filePath).execute(appContext);
                // Cleared so that later downloads are not blocked by startDownload's guard.
                userPromptPending = false;
            }
        } else if (getOtaState().equals("OTA_STATE_WAITING_USER_FOR_APPLY") && isBatteryLow()) {
            setOtaState("OTA_STATE_BATTERY_LOW_FOR_UPDATE");
            cancelNotifications();
        }
    }

    /**
     * Stores the backend's download state and updates the flags. At the end it reports and
     * broadcasts whatever otaState has become, which may already be changed by the branch taken.
     */
    private void onDownloadState(Intent intent) {
        setOtaState(intent.getStringExtra("download_state"));
        String description = null;
        if (getOtaState().equals("DOWNLOAD_IN_PROGRESS"))
            downloadInProgress = true;
        else if (getOtaState().equals("DOWNLOAD_COMPLETED")) {
            downloadInProgress = false;
            // The path is asked from the backend again, since it may differ from the one
            // startDownload built from the URL.
            filePath = getDownloadFilename();
            if (isBatteryLow()) {
                userPromptPending = true;
                setOtaState("OTA_STATE_BATTERY_LOW_FOR_UPDATE");
                reportOtaStatus(null);
                broadcastOtaState();
            } else if (isUserNotifyEnabled()) {
                showUpdateReadyNotification();
            } else {
                if (OtaUtils.isAbUpdateSupported(appContext))
                    new ApplyUpdateTask(otaManager, abOtaManager, filePath).execute(appContext);
                else
                    new ApplyUpdateTask(otaManager, filePath).execute(appContext);
                userPromptPending = false;
            }
        } else if (getOtaState().equals("DOWNLOAD_FAILED")) {
            // Only failures carry an error text, which reportOtaStatus forwards as an ErrorInfo.
            if (intent.hasExtra("download_error"))
                description = intent.getStringExtra("download_error");
            cancelDownload();
            downloadInProgress = false;
        } else if (getOtaState().equals("DOWNLOAD_PAUSED")) {
            downloadInProgress = true;
            Log.d(TAG, "Download paused");
        } else if (getOtaState().equals("DOWNLOAD_PENDING")) {
            downloadInProgress = true;
            Log.d(TAG, "Download pending");
        }
        reportOtaStatus(description);
        broadcastOtaState();
    }

    /**
     * Uses destination 0 on the new backend and 5 on the old one. Errors are logged and the
     * download still goes ahead.
     */
    private void removeMatchedDownloads() {
        if (OtaUtils.isFeatureEnabled(appContext))
            newOtaSystem.removeDownloadsByTitleAndDestination(getString(StringResIds.downloadTitle), 0);
        else {
            try {
                downloadManager.removeDownloadsByTitleAndDestination(getString(StringResIds.downloadTitle), 5);
            } catch (AfexException e) {
                Log.e(TAG, "removeAllMatchedFiles() Exception=" + e.toString());
            }
        }
    }

    /*
     * Cancel downloading of OTA packet and remove the OTA packet (if exists)
     */
    private void cancelDownload() {
        // Skips the backend cancel when the id is -1.
        if (downloadId != -1) {
            if (OtaUtils.isFeatureEnabled(appContext))
                newOtaSystem.cancelDownload(downloadId);
            else {
                try {
                    downloadManager.cancelDownload(downloadId);
                } catch (AfexException e) {
                    Log.e(TAG, "cancelDownload() Exception=" + e.toString());
                }
            }
        }
        // otaManager.cleanOtaFiles runs only when the feature check is true.
        if (OtaUtils.isFeatureEnabled(appContext)) {
            try {
                otaManager.cleanOtaFiles();
            } catch (AfexException e) {
                Log.e(TAG, "cleanOtaFiles() Exception=" + e.toString());
            }
        }
    }

    /*
     * Report the current OTA state with its status code
     */
    final void reportOtaStatus(String errorDescription) {
        String description = "";
        if (getOtaState().equals("DOWNLOAD_IN_PROGRESS")) {
            statusReporter.setStateCode(102);
            description = "OTA_STATE_DOWNLOAD_IN_PROGRESS";
        } else if (getOtaState().equals("DOWNLOAD_COMPLETED")) {
            statusReporter.setStateCode(102);
            description = "OTA_STATE_DOWNLOAD_COMPLETE";
        } else if (getOtaState().equals("DOWNLOAD_FAILED")) {
            if (errorDescription != null) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.setMessage(errorDescription);
                statusReporter.reportError(errorInfo);
            }
            statusReporter.setStateCode(500);
            description = "OTA_STATE_ERROR_DOWNLOAD_UPDATE";
        } else if (getOtaState().equals("OTA_STATE_BATTERY_LOW_FOR_UPDATE")) {
            statusReporter.setStateCode(500);
            description = "OTA_STATE_BATTERY_LOW_FOR_UPDATE";
        } else if (getOtaState().equals("OTA_STATE_APPLY_UPDATE_IN_PROGRESS")) {
            statusReporter.setStateCode(102);
            description = "OTA_STATE_APPLY_UPDATE_IN_PROGRESS";
        } else if (getOtaState().equals("OTA_STATE_SUCCESS")) {
            statusReporter.setStateCode(200);
            description = "OTA_STATE_SUCCESS";
        } else if (getOtaState().equals("OTA_STATE_ERROR_SIGNATURE_MISMATCH")) {
            statusReporter.setStateCode(500);
            description = "OTA_STATE_ERROR_SIGNATURE_MISMATCH";
        } else if (getOtaState().equals("OTA_STATE_ERROR_VERSION_MISMATCH")) {
            statusReporter.setStateCode(500);
            description = "OTA_STATE_ERROR_VERSION_MISMATCH";
        } else if (getOtaState().equals("OTA_NOT_SUPPORTED")) {
            statusReporter.setStateCode(500);
            description = "OTA_STATE_ERROR_NOT_SUPPORTED";
        }
        statusReporter.setState(description);
        statusReporter.setStateDescription(description);
        statusReporter.resetParams();
    }

    /**
     * Called for every change, including repeats of the same value. The listener runs
     * synchronously on the caller's thread.
     */
    public static void setOtaState(String state) {
        otaState = state;
        if (stateListener != null)
            stateListener.onOtaStateChanged(state);
    }

    public static void setStateListener(OtaStateListener stateListener) {
        OtaAgentService.stateListener = stateListener;
    }

    public static void setCheckResultListener(OtaUpdateListener checkResultListener) {
        OtaAgentService.checkResultListener = checkResultListener;
    }

    private void saveMessageId(String messageId) {
        // apply() writes asynchronously, but later reads through prefs see the new value at once.
        prefsEditor.putString("ota_message_id", messageId).apply();
    }

    /**
     * Returns the local binder that gives clients access to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, " onBind ");
        return binder;
    }

    /**
     * Order matters: preferences before the saved message id; the backends, statusReporter and
     * notifications before checkOtaState, which can report and notify; and the battery reading
     * before it too, so isBatteryLow sees a real level.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.OTA_AGENT_SERVICE, true);

        appContext = this.getApplicationContext();

        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Assigns the static editor used by setUserNotify and saveMessageId.
        this.prefsEditor = prefs.edit();
        messageId = this.getSavedMessageId();
        Log.d(TAG, "SWITCH_MESSAGE_ID_KEY: " + messageId);

        if (OtaUtils.isFeatureEnabled(appContext)) {
            this.newOtaSystem = DownloadHelper.getInstance(appContext);
            Log.i(TAG, "New OTA System supported");
        } else {
            this.downloadManager = DownloadManager.getInterface(appContext);
            Log.i(TAG, "Old OTA System supported");
        }

        this.otaManager = OtaManager.getInterface(appContext);

        if (OtaUtils.isAbUpdateSupported(appContext)) {
            this.abOtaManager = AbOtaManager.getInterface(appContext);
        }

        this.statusReporter = new DeviceStatesUpdate(appContext, messageId,
                PushCommand.updateOS.getCommandName(), "");

        this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotifications();

        // Registering a null receiver only returns the last sticky battery intent; nothing is
        // registered.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null)
            batteryLevel = BatteryUtils.getBatteryPercent(batteryStatus);

        checkOtaState();

        // Receivers are registered after checkOtaState, so broadcasts sent during the startup
        // check are not handled.
        registerReceiver(downloadStateReceiver, new IntentFilter("com.torlezo.android.intent.action.AFEX_DOWNLOAD_STATE"));
        registerReceiver(applyStateReceiver, new IntentFilter("com.torlezo.android.intent.action.APPLY_UPDATE_STATE"),
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(cloudReceiver, new IntentFilter("com.torlezo.android.csfwswitch.action.SWITCH2AGENT"),
                "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

        final IntentFilter csfwFilter = new IntentFilter();
        csfwFilter.addAction(ActionConstants.CSFW_STATE_ACTION);
        csfwFilter.addAction("com.torlezo.android.CHECKOSUPDATE");
        registerReceiver(csfwReceiver, csfwFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The repeating check is scheduled only when the preference allows it and AfexChecks
        // reports AFEX mode.
        if (isAutoOtaCheckEnabled() && AfexChecks.isAfexMode(AppContext.getContext())) {
            scheduleOtaCheck();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Unregisters all five receivers and the preference listener that onCreate registered, and
        // marks the service as stopped.
        unregisterReceiver(downloadStateReceiver);
        unregisterReceiver(applyStateReceiver);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(cloudReceiver);
        unregisterReceiver(csfwReceiver);
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.OTA_AGENT_SERVICE, false);
    }

    /**
     * Dispatches the notification buttons. "startDownload" needs a pendingUpdate; "applyUpdate"
     * installs the current filePath. An unknown action, or startDownload without pendingUpdate,
     * returns before the notifications are cleared, so the prompt stays.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null && intent.hasExtra("actionType")) {
            Log.d(TAG, "action type: " + intent.getStringExtra("actionType"));
            if (pendingUpdate != null &&
                "startDownload".equals(intent.getStringExtra("actionType"))) {
                startDownload(pendingUpdate.getUrl(), pendingUpdate.getHeaderName(), pendingUpdate.getToken(),
                        pendingUpdate.getMessageId(), pendingUpdate.getWifiOnly());
            } else if ("applyUpdate".equals(intent.getStringExtra("actionType"))) {
                if (OtaUtils.isAbUpdateSupported(appContext))
                    new ApplyUpdateTask(otaManager, abOtaManager, filePath).execute(appContext);
                else
                    new ApplyUpdateTask(otaManager, filePath).execute(appContext);
                // Cleared so that new downloads are no longer blocked by the prompt.
                userPromptPending = false;
            } else {
                return Service.START_STICKY;
            }
            cancelNotifications();
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above handles.
        return Service.START_STICKY;
    }
}
