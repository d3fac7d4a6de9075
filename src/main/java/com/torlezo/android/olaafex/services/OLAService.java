/*
 * Runs as a bound, sticky Android service that enforces a SIM-based lock policy and carries out
 * remote device commands. onCreate migrates the lock database, loads shared-preference settings
 * into the EmergencyNumbers singleton, and registers receivers for commands, configuration,
 * readiness, cloud messages and SIM state. It also starts a periodic timer and an endless restart
 * broadcaster. When the SIM's IMSI is outside the allowed MCC/MNC lists or is unapproved, a
 * persisted lock counter counts down and then locks the device through LockActivity. Cloud replies
 * routed by message ids 1012 and 1013, and pushed messages, approve SIMs, lock, unlock, wipe or
 * end the contract. Lock items live in a database shared by lockDevice, removeLock and
 * refreshLockState, while AppContextProvider holds runtime state such as the lock activity, the
 * current lock item and the cloud binding.
 */
package com.torlezo.android.olaafex.services;

import app.device.DeviceControlUtils;
import app.device.TelephonyInfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import app.constants.ActionConstants;
import app.syvemex.AfexModeChecker;
import app.appkey.AppBindBroadcaster;
import app.callback3.MessageListener;
import app.command.PushCommand;
import app.intent.IntentHandler;
import app.lockscreen.LockCounter;
import app.lockscreen.LockCounterDao;
import app.lockscreen.LockCounterNotifyingDao;
import app.lockscreen.LockScreenDao;
import app.lockscreen.LockScreenDbHelper;
import app.lockscreen.LockScreenDbHelper2;
import app.lockscreen.LockScreenItem2;
import app.lockscreen.LockScreenStore;
import app.request.DeviceStatesUpdate;
import app.util.FileUtils;
import app.util.ResetPasswordHelper;
import appcontext.AppContext;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.lockscreen.ILockScreenManager;
import com.torlezo.android.managers.lockscreen.LockScreenManager;
import com.torlezo.android.olaafex.LockActivity;
import com.torlezo.android.olaafex.MessageDialog;
import com.torlezo.android.olaafex.WarningDialog;
import com.torlezo.android.olaafex.receivers.OLAStartReceiver;
import commands.LockCommand;
import commands.MessageCommand;
import core.AppContextProvider;
import entity.DeviceInfo;
import emergency.EmergencyNumbers;
import entity.EventLog;
import core.ForegroundInfo;
import core.SessionIntents;
import entity.SimInfo;
import app.devicepolicy2.DeviceInfoProvider;
import deviceinfo.UserInfoProvider;
import res.ids.DeviceControlRequest;
import res.ids.StringIds;
import service.PermissionService;
import service.ServiceRegistry;
import storage.OlaDao;
import velvavex.VelvaVexSender;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The service extends PermissionService and is both bound, through LocalBinder, and started, since
 * onStartCommand returns START_STICKY. Most of its state is mutated from several threads: the main
 * thread, the Timer thread of PeriodicCheckTask, the SIM-ready worker thread and the Looper thread
 * of the lock counter.
 */
public class OLAService extends PermissionService {

    private static final String LOG_TAG = OLAService.class.getName() + "==================>";
    /**
     * Read once when the class loads. When true, commandReceiver ignores lock, unlock and PIN
     * commands, and onMessagePair refuses every contract and device-state message type with a
     * failed status.
     */
    private static final boolean DEVICE_OWNER_MODE = AfexModeChecker.deviceOwner;
    private ActivityManager activityManager;
    private OlaDao olaDatabase;
    private TelephonyManager telephonyManager;
    private TelephonyInfo simInfo;
    private LockScreenDao lockItemRepository;
    private LockCounterDao counterRepository;
    /**
     * Holds the counter row that registerSimReceiver reads or creates, so that a row exists before
     * startLockTimer or clearLockCounter write to it.
     */
    private LockCounter lockCounterRecord;
    /**
     * Running countdown before the lock is applied. It is created lazily in startLockCounter,
     * cancelled and nulled by clearLockCounter, and only cancelled in onDestroy.
     */
    private LockCounterTimer lockCounter;
    /**
     * Countdown to the expiry of a cloud lock item. startExpireCounter and stopExpireCounter keep
     * at most one instance referenced at a time.
     */
    private LockExpireTimer lockExpireCounter;
    /**
     * Set true on every tick of LockCounterTimer and cleared by onFinish, clearLockCounter or
     * onDestroy. For counter state 1, startLockTimer checks it so that it does not start a second
     * countdown in the same process.
     */
    private boolean counterRunning = false;
    /**
     * Set near the end of onCreate, after the DAOs exist. The SIM-ready worker in
     * onSimStateChanged polls it every 5 seconds before it calls checkImsi.
     */
    private boolean initialized = false;
    /**
     * Becomes true when a 1012 response with a result arrives, or, in device-owner mode, when any
     * 1012 response arrives. checkImsi then skips the cloud check for approved SIMs unless the
     * caller forces it.
     */
    private boolean imsiResponseReceived = false;
    /**
     * Set only by clearLocksAndStop. PeriodicCheckTask returns at once while this is true.
     */
    private boolean contractEnded = false;
    /**
     * Makes onDestroy run its body only once. clearLocksAndStop calls onDestroy directly, and the
     * system may call it again later.
     */
    private boolean destroyed = false;
    private Timer periodicTimer;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private AppBindBroadcaster appKeyRequest;
    /**
     * This handler is created when the service object is constructed, so it posts to that thread's
     * looper. foregroundChecker is always scheduled through it, and each scheduling first removes
     * pending copies.
     */
    private Handler handler = new Handler();
    /**
     * Mirrors whether refreshLockState found any stored lock. The PIN/PUK branch of
     * onSimStateChanged passes its negation as the ADB flag to removeLock.
     */
    private boolean lockActive;
    private UserSwitchReceiver userSwitchReceiver = new UserSwitchReceiver();
    private IntentFilter userFilter = new IntentFilter();
    private LockScreenItem2 currentLockItem;
    /**
     * Updated by UserSwitchReceiver. The Lollipop and usage-access branch and the fallback branch
     * of foregroundChecker force the lock screen only while this user is in the foreground.
     */
    private boolean userForeground = true;
    private BroadcastReceiver startReceiver = new OLAStartReceiver();
    /**
     * Registered only by registerSimReceiver, for SIM_STATE_CHANGED and PHONE_STATE. It therefore
     * receives nothing while OLA is disabled, no SIM is reported, or the contract-ended flag is
     * stored.
     */
    private BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {

            String stateAction = intent.getAction();

            if (stateAction.equals("android.intent.action.SIM_STATE_CHANGED")) {
                Log.d(LOG_TAG, "sim state changed");
                onSimStateChanged();
            } else if (stateAction.equals("android.intent.action.PHONE_STATE")) {
                // The PHONE_STATE "state" extra becomes IDLE when a call ends. If the device is
                // still locked at that moment, the lock screen is started again with refresh
                // allowed.
                String state = intent.getExtras().getString("state");
                Log.d(LOG_TAG, "state = " + state + "is device locked = " + AppContextProvider.isDeviceLocked());
                if (AppContextProvider.isDeviceLocked() && state.equals("IDLE")) {
                    Log.d(LOG_TAG, " i will go back to lock screen");
                    showLockScreen(AppContextProvider.getLockItem(), true);
                }
            }

        }
    };
    /**
     * Handles the switch-to-agent action registered in onCreate. The "command_name" extra selects
     * the branch, and a missing name is ignored. Except for sendMessage, every branch applies only
     * outside device-owner mode.
     */
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String commandName = intent.getStringExtra("command_name");
            if (commandName == null) {
                return;
            }
            if (commandName.equals(PushCommand.sendMessage.getCommandName())) {
                MessageCommand messageCommand = new MessageCommand(getApplicationContext(), intent);
                messageCommand.execute(commandName);
                sendEventLog(EventLog.EventCode.sendMessageByCCS.getValue(), "");
            } else if (!DEVICE_OWNER_MODE && (commandName.equals(PushCommand.lockDevice.getCommandName()) || commandName.equals(PushCommand.unLockDevice.getCommandName()))) {
                handleCommand(commandName, intent);
            } else if (!DEVICE_OWNER_MODE && commandName.equals(PushCommand.changePinCode.getCommandName())) {
                // Each outcome is reported on this DeviceStatesUpdate: 200 on success, 400 when no
                // pincode parameter is present, 500 when the change fails, and 504 when the mode
                // does not allow the operation.
                DeviceStatesUpdate deviceStatesUpdate = new DeviceStatesUpdate(context, intent);

                String pinCode = deviceStatesUpdate.getStringParam("pincode");
                if (pinCode != null) {
                    // On N and later in "lite" mode, a device that already has a secure keyguard
                    // gets a 504 reply and the password is left unchanged. Without a secure
                    // keyguard, execution continues to the generic path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "lite".equals(AfexModeChecker.getAfexMode(context))) {
                        if (isKeyguardSecure2(context)) {
                            deviceStatesUpdate.setState("failed");
                            deviceStatesUpdate.setStateCode(504);
                            deviceStatesUpdate.setStateDescription("This operation not supported on lite devices.");
                            deviceStatesUpdate.resetParams();
                            return;
                        }
                    }
                    // On O and later in "afex" mode, the PIN is set through ResetPasswordHelper.
                    // Its boolean result picks a 200 or a 500 reply.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "afex".equals(AfexModeChecker.getAfexMode(context))) {
                        if (ResetPasswordHelper.resetPassword(context, pinCode, true, 0)) {
                            deviceStatesUpdate.setState("success");
                            deviceStatesUpdate.setStateCode(200);
                        } else {
                            deviceStatesUpdate.setState("failed");
                            deviceStatesUpdate.setStateCode(500);
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "safex".equals(AfexModeChecker.getAfexMode(context))) {
                        setSafexPinCode(deviceStatesUpdate, pinCode);
                        return;
                    } else {
                        // Fallback path through DevicePolicyManager.resetPassword with no flags.
                        // On success, lockNow applies the new PIN at once. A SecurityException,
                        // which the platform throws when the app lacks the needed admin rights, is
                        // reported as 500.
                        DevicePolicyManager mDPM = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                        try {
                            boolean result = mDPM.resetPassword(pinCode, 0);
                            if (result) {
                                mDPM.lockNow();
                                deviceStatesUpdate.setState("success");
                                deviceStatesUpdate.setStateCode(200);
                            } else {
                                deviceStatesUpdate.setState("failed");
                                deviceStatesUpdate.setStateCode(500);
                            }
                        } catch (SecurityException e) {
                            Log.e("OLAService", "Security Exception: " + e);
                            deviceStatesUpdate.setState("failed");
                            deviceStatesUpdate.setStateCode(500);
                        }
                    }
                } else {
                    deviceStatesUpdate.setState("failed");
                    deviceStatesUpdate.setStateCode(400);
                }
                // Each path that did not return above reaches this call after its state and code
                // have been set.
                deviceStatesUpdate.resetParams();
            } else if (!DEVICE_OWNER_MODE && commandName.equals(PushCommand.resetPinCode.getCommandName())) {
                DeviceStatesUpdate deviceStatesUpdate = new DeviceStatesUpdate(context, intent);
                DevicePolicyManager mDPM = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "lite".equals(AfexModeChecker.getAfexMode(context))) {
                    if (isKeyguardSecure2(context)) {
                        deviceStatesUpdate.setState("failed");
                        deviceStatesUpdate.setStateCode(504);
                        deviceStatesUpdate.setStateDescription("This operation not supported on lite devices.");
                        deviceStatesUpdate.resetParams();
                        return;
                    }
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "afex".equals(AfexModeChecker.getAfexMode(context))) {
                    if (ResetPasswordHelper.resetPassword(context, "", false, 0)) {
                        deviceStatesUpdate.setState("success");
                        deviceStatesUpdate.setStateCode(200);
                    } else {
                        deviceStatesUpdate.setState("failed");
                        deviceStatesUpdate.setStateCode(500);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "safex".equals(AfexModeChecker.getAfexMode(context))) {
                    setSafexPinCode(deviceStatesUpdate, "");
                    return;
                } else {
                    try {
                        boolean result = mDPM.resetPassword("", 0);
                        if (result) {
                            deviceStatesUpdate.setState("success");
                            deviceStatesUpdate.setStateCode(200);
                        } else {
                            deviceStatesUpdate.setState("failed");
                            deviceStatesUpdate.setStateCode(500);
                        }
                    } catch (SecurityException e) {
                        Log.e("OLAService", "Security Exception: " + e);
                        deviceStatesUpdate.setState("failed");
                        deviceStatesUpdate.setStateCode(504);
                        deviceStatesUpdate.setStateDescription("This operation not supported on lite devices.");
                    }
                }
                deviceStatesUpdate.resetParams();
            }
        }
    };
    /**
     * A "READY" state marks the app as ready. With a SIM and OLA enabled, it then re-evaluates the
     * SIM and, if a device row exists, the cloud is bound and a session id is stored, uploads the
     * queued event logs. Any other state clears the ready flag.
     */
    private BroadcastReceiver readyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra("state");
            if (state.equals("READY")) {
                AppContextProvider.setReady(true);
                if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
                    onSimStateChanged();
                    // Without a stored device row there is no session id to send logs with, so the
                    // upload is skipped.
                    if (olaDatabase.getDevice() == null) {
                        return;
                    }
                    if (AppContextProvider.isCloudBound() && olaDatabase.getDevice().getSessionId() != null) {
                        uploadEventLogs();
                    }
                }
            } else {
                AppContextProvider.setReady(false);
            }
        }
    };
    /**
     * Handles the five actions registered with a permission in onCreate: re-check locks, remove
     * the lock screen, apply configuration, activate or deactivate OLA, and reset.
     */
    private BroadcastReceiver modiverseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torlezo.android.modiverse.CHECK_LOCK")) {
                // CHECK_LOCK rebuilds the lock state from the database. REMOVE_LOCK only closes
                // the lock activity and stops the foreground checker; stored lock items stay.
                refreshLockState();
            } else if (intent.getAction().equals("com.torlezo.android.modiverse.REMOVE_LOCK")) {
                releaseLockScreen();
            } else if (intent.getAction().equals("com.torlezo.android.modiverse.UPDATE_CONFIGURATIONS")) {
                // The "configurations" extra must be a JSON object. Only its "olaSettings" member
                // is applied, and malformed JSON is printed and ignored.
                String configurations = intent.getStringExtra("configurations");
                try {
                    JSONObject config = new JSONObject(configurations);
                    if (config.has("olaSettings")) {
                        applyOlaSettings(config.getJSONObject("olaSettings"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("com.torlezo.android.modiverse.ACTIVATE_OLA")) {
                // The flag is committed first. Then, if OLA was off in memory and is now requested
                // with a SIM present, it is switched on and SIM monitoring starts. If it is
                // requested but was already on, or no SIM is present, the lock counter is only
                // reset. When OLA is deactivated, every stored OLA_AGENT_LOCK item is removed.
                boolean isActive = intent.getBooleanExtra("isActive", false);
                prefsEditor.putBoolean("olaEnabled", isActive);
                prefsEditor.commit();
                if (!EmergencyNumbers.getInstance().isOlaEnabled() && isActive && isSimPresent()) {
                    Log.d(LOG_TAG, "ola functionalities enabled");
                    EmergencyNumbers.getInstance().setOlaEnabled(true);
                    registerSimReceiver();
                } else if (isActive) {
                    clearLockCounter();
                } else {
                    Log.d(LOG_TAG, "there is no ola service");
                    List<LockScreenItem2> locks = lockItemRepository.getAll(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
                    if (locks != null && locks.size() > 0) {
                        for (LockScreenItem2 lockScreenItem : locks) {
                            if (lockScreenItem.getLockName().equals("OLA_AGENT_LOCK")) {
                                // removeLock passes true, so ADB is re-enabled when no lock
                                // remains, and each removal is followed by a full refresh of the
                                // lock state.
                                removeLock(lockScreenItem, true);
                                refreshLockState();
                            }
                        }
                    }
                }
                // Reloading pulls the just-committed olaEnabled value and all other stored
                // settings back into the singleton.
                loadSettings();
            } else if (intent.getAction().equals("com.torlezo.android.modiverse.RESET_YOURSELF")) {
                // The reset values are persisted at once through saveSettings, and the cloud
                // binding and session are dropped. Any warning dialog is closed, and the counter
                // is reset to state 0.
                EmergencyNumbers.getInstance().reset();
                saveSettings();
                AppContextProvider.setCloudBound(false);
                AppContextProvider.setSessionId(null);
                if (AppContextProvider.getWarningDialog() != null) {
                    AppContextProvider.getWarningDialog().finish();
                    AppContextProvider.setWarningDialog(null);
                }
                clearLockCounter();
                // A synthetic unlock command with msgId "1" goes through the same handleCommand
                // path as a pushed unlock. That releases the lock screen, stops the expiry counter
                // and, if the device was locked, opens the home screen.
                Intent i = new Intent();
                i.putExtra("command_name", PushCommand.unLockDevice.getCommandName());
                i.putExtra("msgId", "1");
                handleCommand(PushCommand.unLockDevice.getCommandName(), i);

            }
        }
    };
    /**
     * For an ordered broadcast, the result data is set to acknowledge receipt to the sender. Every
     * cloud intent is then handed to DevaIntentService.start.
     */
    private final BroadcastReceiver cloudMessageReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent intent) {
            if (isOrderedBroadcast()) {
                setResultData("broadcast_received_ok");
            }
            DevaIntentService.start(paramContext, intent);
        }
    };
    /**
     * Registered with AppContextProvider in onCreate. onMessage carries the bind result:
     * "result_bind_ok" marks the cloud as bound and starts fetching a session, and any other value
     * marks it unbound.
     */
    private MessageListener deviceBindCallback = new MessageListener() {
        @Override
        public void onMessage(String cloudMessage) {
            Log.d(LOG_TAG, "deva bind result = " + cloudMessage);
            if (cloudMessage.equals("result_bind_ok")) {
                AppContextProvider.setCloudBound(true);
                fetchSession();
            } else {
                AppContextProvider.setCloudBound(false);
            }
        }

        @Override
        public void onMessagePair(String cloudMessage, String id) {
            try {
                Log.d(LOG_TAG, "coming cloud message id = " + id);
                JSONObject messageJson = new JSONObject(cloudMessage);
                if (messageJson.has("type")) {
                    String messageType = messageJson.getString("type");

                    if (DEVICE_OWNER_MODE) {
                        // Contract and device state commands are refused for enterprise devices
                        if (messageType.equals("reject") || messageType.equals("rejectAll") || messageType.equals("accept") || messageType.equals("acceptAll")
                                || messageType.equals("incontract") || messageType.equals("endofcontract") || messageType.equals("unMarkLostStolen") || messageType.equals("markLostStolen") || messageType.equals("markBroken")
                                || messageType.equals("markReserved") || messageType.equals(PushCommand.markFixed.getCommandName()) || messageType.equals(PushCommand.logOff.getCommandName())) {

                            // In device-owner mode, each listed contract or device-state type gets
                            // a "failed" reply with a fixed description, keyed by the incoming
                            // message id.
                            Intent intent = new Intent();
                            intent.putExtra("msgId", id);
                            intent.putExtra("command_name", PushCommand.velvaVex.getCommandName());
                            DeviceStatesUpdate deviceStatesUpdate = new DeviceStatesUpdate(AppContextProvider.getContext(), intent);
                            deviceStatesUpdate.setState("failed");
                            deviceStatesUpdate.setStateDescription("This operation not permitted for enterprise devices");
                            deviceStatesUpdate.resetParams();
                        } else if (messageType.equals("message")) {
                            sendEventLog(EventLog.EventCode.sendMessageByCCS.getValue(), "");
                            if (messageJson.has("params")) {
                                JSONObject params = messageJson.getJSONObject("params");
                                String message = params.getString("message");
                                showMessageDialog(message);
                                sendStateMessage(id, "success");
                            }
                        }

                    } else {
                        // Outside device-owner mode, the SIM approval and contract types act only
                        // when a SIM is reported and OLA is enabled; otherwise they are dropped
                        // without any reply.
                        String state;
                        // Status 1 marks a rejected SIM, which checkImsi answers by starting the
                        // unapproved-duration countdown. Status 2 marks an approved SIM, which
                        // clears the counter and the OLA lock. checkImsi(true) applies the change
                        // to the current SIM at once and, for an approved SIM, forces a new cloud
                        // check.
                        if (messageType.equals("reject")) {
                            if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
                                if (messageJson.has("params")) {
                                    JSONObject params = messageJson.getJSONObject("params");
                                    String imsi = params.getString("imsi");
                                    SimInfo sim = olaDatabase.getSimByImsi(imsi);
                                    if (sim != null) {
                                        sim.setApproveStatus(1);
                                        olaDatabase.insertSim(sim);
                                    }
                                    checkImsi(true);
                                    sendStateMessage(id, "success");
                                }
                            }

                        } else if (messageType.equals("rejectAll")) {
                            if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
                                if (messageJson.has("params")) {
                                    JSONArray params = messageJson.getJSONArray("params");
                                    for (int i = 0; i < params.length(); i++) {
                                        JSONObject param = params.getJSONObject(i);
                                        String imsi = param.getString("imsi");
                                        String imei = param.getString("imei");
                                        SimInfo sim = olaDatabase.getSimByImsi(imsi);
                                        if (sim != null && imei.equals(simInfo.getTelephonyDeviceId())) {
                                            sim.setApproveStatus(1);
                                            olaDatabase.insertSim(sim);
                                        }
                                    }
                                    checkImsi(true);
                                    sendStateMessage(id, "success");
                                }
                            }
                        } else if (messageType.equals("accept")) {
                            if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
                                if (messageJson.has("params")) {
                                    JSONObject params = messageJson.getJSONObject("params");
                                    String imsi = params.getString("imsi");
                                    SimInfo sim = olaDatabase.getSimByImsi(imsi);
                                    if (sim != null) {
                                        sim.setApproveStatus(2);
                                        olaDatabase.insertSim(sim);
                                    }
                                    checkImsi(true);
                                    sendStateMessage(id, "success");
                                }
                            }

                        } else if (messageType.equals("acceptAll")) {
                            if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
                                if (messageJson.has("params")) {
                                    JSONArray params = messageJson.getJSONArray("params");
                                    for (int i = 0; i < params.length(); i++) {
                                        JSONObject param = params.getJSONObject(i);
                                        String imsi = param.getString("imsi");
                                        String imei = param.getString("imei");
                                        SimInfo sim = olaDatabase.getSimByImsi(imsi);
                                        if (sim != null && imei.equals(simInfo.getTelephonyDeviceId())) {
                                            sim.setApproveStatus(2);
                                            olaDatabase.insertSim(sim);
                                        }
                                    }
                                    checkImsi(true);
                                    sendStateMessage(id, "success");
                                }
                            }
                        } else if (messageType.equals("incontract")) {
                            // The reply is sent before startContract or endContract because both
                            // end in clearLocksAndStop. That runs onDestroy, which closes and
                            // nulls olaDatabase, which sendStateMessage reads.
                            if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
                                sendStateMessage(id, "success");
                                startContract();
                            }
                        } else if (messageType.equals("endofcontract")) {
                            if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
                                sendStateMessage(id, "success");
                                endContract();
                            }
                        } else if (messageType.equals("unMarkLostStolen")) {
                            // Clears a lost/stolen lock: ADB is re-enabled, the lock flag and lock
                            // item are cleared, and the lock screen is released. Rooted info is
                            // reported when bound with a device row, and the counter is reset. The
                            // return skips the generic "success" handling below, so the reply
                            // state here is "UnLocked".
                            DeviceControlUtils.checkDatabase(LockScreenDao.getInstance(getApplicationContext()));
                            DeviceControlUtils.setAdbEnabled(getApplicationContext(), true);
                            AppContextProvider.setLockActive(false);
                            AppContextProvider.setLockItem(null);
                            sendEventLog(EventLog.EventCode.unlockDeviceByCCS.getValue(), "");
                            releaseLockScreen();
                            state = "UnLocked";
                            if (olaDatabase.getDevice() != null && AppContextProvider.isCloudBound()) {
                                sendRootedInfo();
                            }
                            clearLockCounter();
                            sendStateMessage(id, state);
                            return;
                        } else if (messageType.equals("message")) {
                            sendEventLog(EventLog.EventCode.sendMessageByCCS.getValue(), "");
                            if (messageJson.has("params")) {
                                JSONObject params = messageJson.getJSONObject("params");
                                String message = params.getString("message");
                                showMessageDialog(message);
                                sendStateMessage(id, "success");
                            }
                        }

                        // Only the three mark types below use this state. The other types handled
                        // above also reach this point, but none of them matches.
                        state = "success";


                        // The reply goes out first, then an OLA_AGENT_LOCK item with the
                        // lost/stolen message is stored and shown.
                        if (messageType.equals("markLostStolen")) {
                            sendStateMessage(id, state);
                            LockScreenItem2 lockScreenItem2 = createLockItem(getResources().getString(StringIds.lostStolenMessage));
                            lockDevice(lockScreenItem2);
                        } else if (messageType.equals("markBroken")) {
                            sendStateMessage(id, state);
                            // markBroken and markReserved both reply and then call
                            // DeviceControlUtils.wipeDataAfterDelay, so the reply is queued before
                            // the delayed wipe.
                            DeviceControlUtils.wipeDataAfterDelay(getApplicationContext());
                        } else if (messageType.equals("markReserved")) {
                            sendStateMessage(id, state);
                            DeviceControlUtils.wipeDataAfterDelay(getApplicationContext());
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d(LOG_TAG, e.getMessage());
            }
        }
    };
    /**
     * Shared callback for the VelvaVexSender requests built in checkLockStatus and
     * uploadEventLogs. Replies are told apart by their "extra_message_id".
     */
    private IntentHandler responseCallback = new IntentHandler() {
        @Override
        public void handleIntent2(Intent intent) {

        }

        @Override
        public void forwardIntent(Intent intent) {
            // "extra_message" holds an XML document, and parseReturnValue extracts its "return"
            // element. A missing or non-numeric id makes Integer.valueOf throw, and the catch
            // below only prints the stack trace.
            String retVal = intent.getStringExtra("extra_message");
            int messageId = 0;

            try {
                messageId = Integer.valueOf(intent.getStringExtra("extra_message_id"));
                switch (messageId) {
                    // 1012 answers checkLockStatus. Device-owner mode only records that an answer
                    // came and does not act on its contents.
                    case 1012:
                        if (!DEVICE_OWNER_MODE) {
                            analyseImsiResponse(parseReturnValue(retVal));
                        } else {
                            imsiResponseReceived = true;
                        }
                        break;
                    case 1013:
                        // 1013 answers uploadEventLogs.
                        analyseEventLogResponse(parseReturnValue(retVal));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private final IBinder binder = new LocalBinder();
    // Keeps the lock screen in front while the device is locked
    private Runnable foregroundChecker = new Runnable() {
        // Polls the foreground app about once a second while a lock is shown, and restarts
        // LockActivity when something else is in front. A branch that calls showLockScreen returns
        // at once, because showLockScreen reschedules this checker itself.
        @Override
        public void run() {
            ForegroundInfo foregroundInfo = getForegroundInfo();
            // Only the Lollipop path returns null, when no process has foreground importance. The
            // check is simply retried a second later.
            if (foregroundInfo == null) {
                handler.removeCallbacks(foregroundChecker);
                handler.postDelayed(this, 1000L);
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before Lollipop the top activity's class name is compared, so any other activity
                // of this app also counts as leaving the lock screen.
                if (!LockActivity.class.getName().equals(foregroundInfo.className)) {
                    showLockScreen(AppContextProvider.getLockItem(), true);
                    return;
                } else {
                    handler.removeCallbacks(foregroundChecker);
                    if (!AppContextProvider.isDeviceLocked())
                        return;
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || DeviceInfoProvider.getInstance(getApplicationContext()).hasUsageAccess()) {
                if (userForeground && !getPackageName().equals(foregroundInfo.packageName)) {
                    showLockScreen(AppContextProvider.getLockItem(), true);
                    return;
                } else {
                    handler.removeCallbacks(foregroundChecker);
                    if (!AppContextProvider.isDeviceLocked())
                        return;
                }
            } else {
                // Without a way to see other apps, the check only looks at whether a LockActivity
                // instance is registered with AppContextProvider.
                if (userForeground && AppContextProvider.getLockActivity() == null) {
                    showLockScreen(AppContextProvider.getLockItem(), true);
                    return;
                } else {
                    handler.removeCallbacks(foregroundChecker);
                    if (!AppContextProvider.isDeviceLocked())
                        return;
                }
            }
            // Reached only when the lock screen is in front and the device is still locked.
            // removeCallbacks in the branch above keeps a single pending copy.
            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Copies stored settings into the EmergencyNumbers singleton. The list settings are split on
     * ";", so the default MNC string "01;02;03" becomes three entries and the default emergency
     * string becomes two.
     */
    private void loadSettings() {
        String mccList = prefs.getString("mccList", "286");
        EmergencyNumbers.getInstance().setMccList(mccList.split("\\;"));
        Log.d(LOG_TAG, "mcc list = " + mccList);

        String mncList = prefs.getString("mncList", "01;02;03");
        EmergencyNumbers.getInstance().setMncList(mncList.split("\\;"));
        Log.d(LOG_TAG, "mnc list = " + mncList);

        String emenList = prefs.getString("emergencyCallList", "112;121");
        EmergencyNumbers.getInstance().setEmergencyCallList(emenList.split("\\;"));


        // Both values are minutes: startLockTimer multiplies lockDuration by 60000, so the default
        // 10 gives 600000 ms, and onTick multiplies showLockInterval the same way.
        int lockCreditTime = prefs.getInt("showLockInterval", 1);
        EmergencyNumbers.getInstance().setShowLockInterval(lockCreditTime);

        int defaultLockDuration = 10;
        int lockDuration = prefs.getInt("lockDuration", defaultLockDuration);
        EmergencyNumbers.getInstance().setLockDuration(lockDuration);

        // The contract and wait durations are not stored separately and always take the lock
        // duration's value.
        EmergencyNumbers.getInstance().setContractDuration(lockDuration);
        EmergencyNumbers.getInstance().setWaitDuration(lockDuration);

        String appKey = prefs.getString("appKey", null);

        EmergencyNumbers.getInstance().setAppKey(appKey);

        boolean olaEnabled = prefs.getBoolean("olaEnabled", false);
        EmergencyNumbers.getInstance().setOlaEnabled(olaEnabled);

    }

    /**
     * Inverse of loadSettings for the keys it writes. Arrays are joined with ";" and no trailing
     * separator, so {"112","121"} becomes "112;121", and a null array is stored as an empty
     * string.
     */
    private void saveSettings() {

        prefsEditor.putString("appKey", EmergencyNumbers.getInstance().getAppKey());

        String[] emenList = EmergencyNumbers.getInstance().getEmergencyCallList();

        StringBuffer emenBuffer = new StringBuffer();
        if (emenList != null) {
            for (int i = 0; i < emenList.length; i++) {
                emenBuffer.append(emenList[i]);
                if (i != emenList.length - 1) {
                    emenBuffer.append(";");
                }
            }
        }

        prefsEditor.putString("emergencyCallList", emenBuffer.toString());


        prefsEditor.putInt("lockDuration", EmergencyNumbers.getInstance().getLockDuration());

        String[] mccList = EmergencyNumbers.getInstance().getMccList();

        StringBuffer mccBuffer = new StringBuffer();
        if (mccList != null) {
            for (int i = 0; i < mccList.length; i++) {
                mccBuffer.append(mccList[i]);
                if (i != mccList.length - 1) {
                    mccBuffer.append(";");
                }
            }
        }

        prefsEditor.putString("mccList", mccBuffer.toString());

        String[] mncList = EmergencyNumbers.getInstance().getMncList();

        StringBuffer mncBuffer = new StringBuffer();
        if (mncList != null) {

            for (int i = 0; i < mncList.length; i++) {
                mncBuffer.append(mncList[i]);
                if (i != mncList.length - 1) {
                    mncBuffer.append(";");
                }
            }
        }
        prefsEditor.putString("mncList", mncBuffer.toString());


        prefsEditor.putBoolean("olaEnabled", EmergencyNumbers.getInstance().isOlaEnabled());

        prefsEditor.putInt("showLockInterval", EmergencyNumbers.getInstance().getShowLockInterval());
        prefsEditor.commit();
    }

    /**
     * A "result" of "0" keeps the queued events for the next upload. Any other result deletes
     * every stored event. Null input and a response without "result" leave the queue unchanged.
     */
    private void analyseEventLogResponse(String responseString) {
        Log.d(LOG_TAG, "analyseEventLogResponse " + responseString);

        if (responseString == null) {
            return;
        }
        try {
            JSONObject jsonResp = new JSONObject(responseString);
            if (jsonResp.has("result")) {
                String result = jsonResp.getString("result");
                if (result.equals("0")) {
                    Log.d(LOG_TAG, "logs cannot be sent to cloud :" + jsonResp.getString("desc"));
                } else {
                    Log.d(LOG_TAG, "logs successfully uploaded");
                    olaDatabase.deleteAllEvents();
                }
            }
        } catch (JSONException e) {
            Log.d(LOG_TAG, e.getMessage());
        }

    }

    /**
     * Handles the 1012 answer in three independent parts: the approval "result", the
     * "endOfContract" flag and the "mandatoryLock" flag.
     */
    private void analyseImsiResponse(String responseString) {
        Log.d(LOG_TAG, "analyseImsiResponse " + responseString);

        if (responseString == null) {
            return;
        }
        try {
            JSONObject jsonResp = new JSONObject(responseString);
            if (jsonResp.has("result")) {
                imsiResponseReceived = true;
                sendEventLog(EventLog.EventCode.getImeiImsiApproval.getValue(), jsonResp.getString("result"));
                // Result "0" resets the current SIM's status to 0 and starts the
                // unapproved-duration countdown. Any other result marks the SIM approved, resets
                // the counter and removes the OLA lock, enabling ADB if no lock remains.
                if (jsonResp.getString("result").equals("0")) {
                    SimInfo sim = olaDatabase.getSimByImsi(simInfo.getTelephonySubscriberId());
                    if (sim != null) {
                        sim.setApproveStatus(0);
                        olaDatabase.insertSim(sim);
                    }
                    startLockTimer(EmergencyNumbers.getInstance().getUnapprovedDuration());

                } else {
                    if (olaDatabase == null) {
                        return;
                    }
                    SimInfo sim = olaDatabase.getSimByImsi(simInfo.getTelephonySubscriberId());
                    sim.setApproveStatus(2);
                    olaDatabase.insertSim(sim);
                    clearLockCounter();
                    removeLock(new LockScreenItem2("OLA_AGENT_LOCK"), true);

                }

            }
            // isInContract is true only after endContract has stored 1. So "1" stops the service
            // only while the flag is not stored, and "0" restarts the contract only while it is
            // stored. In both cases the mandatory-lock part is skipped.
            if (jsonResp.has("endOfContract")) {
                if (jsonResp.getString("endOfContract").equals("1")) {
                    if (!isInContract()) {
                        clearLocksAndStop();
                        return;
                    }
                } else if (jsonResp.get("endOfContract").equals("0")) {
                    if (isInContract()) {
                        startContract();
                        return;
                    }
                }
            }
            if (jsonResp.has("mandatoryLock")) {
                // A mandatory lock stores a non-persistent OLA_AGENT_CLOUD_LOCK item with the
                // generic lock message. The countdown is then reset because the device is already
                // locked.
                if (jsonResp.getString("mandatoryLock").equals("1")) {
                    LockScreenItem2 lockItem = new LockScreenItem2("OLA_AGENT_CLOUD_LOCK");
                    lockItem.setMessage(getResources().getString(StringIds.lockMessage));
                    lockItem.setPersistent(false);
                    lockDevice(lockItem);
                    clearLockCounter();
                }
            }

        } catch (JSONException e) {
            Log.d(LOG_TAG, e.getMessage());
        }


    }

    /**
     * Maps cloud keys to preference keys, such as mobileCountryCode to mccList and waitTimeForLock
     * to lockDuration, and stores the values unchanged. List values therefore need to be
     * ";"-separated. A JSONException skips the commit and the reload, leaving earlier puts pending
     * in the shared editor until its next commit.
     */
    private void applyOlaSettings(JSONObject config) {
        try {
            if (config.has("mobileCountryCode")) {
                prefsEditor.putString("mccList", config.getString("mobileCountryCode"));
            }
            if (config.has("mobileNetworkCode")) {
                prefsEditor.putString("mncList", config.getString("mobileNetworkCode"));
            }
            if (config.has("lockCreditTime")) {
                prefsEditor.putInt("showLockInterval", config.getInt("lockCreditTime"));
            }
            if (config.has("unknownDuration")) {
                prefsEditor.putInt("lockUnknownDuration", config.getInt("unknownDuration"));
            }
            if (config.has("emergencyCalls")) {
                prefsEditor.putString("emergencyCallList", config.getString("emergencyCalls"));
            }
            if (config.has("waitTimeForLock")) {
                prefsEditor.putInt("lockDuration", config.getInt("waitTimeForLock"));
            }
            prefsEditor.commit();
            loadSettings();
        } catch (JSONException e) {
            Log.d(LOG_TAG, e.getMessage());
        }

    }

    /**
     * Starts SIM monitoring only with a SIM present and OLA enabled, and never once the
     * contract-ended flag is stored. The counter row is created first if missing, so later reads
     * of it find a record.
     */
    private void registerSimReceiver() {
        if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
            if (isInContract()) {
                return;
            }

            lockCounterRecord = counterRepository.queryCounter(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());

            if (lockCounterRecord == null) {
                lockCounterRecord = new LockCounter();
                counterRepository.saveCounter(lockCounterRecord, LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
            }
            IntentFilter stateFilter = new IntentFilter();
            stateFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            stateFilter.addAction("android.intent.action.PHONE_STATE");

            registerReceiver(simStateReceiver, stateFilter);
        }
    }

    /**
     * The IMSI is split by position: the first three digits are the MCC and the next two the MNC.
     * For example, "123456789012345" gives mcc "123" and mnc "45". Both parts must appear exactly,
     * as strings, in the configured lists.
     */
    private void checkImsi(boolean ignoreRetval) {
        String imsi = simInfo.getTelephonySubscriberId();
        if (imsi == null || imsi.isEmpty()) {
            Log.d(LOG_TAG, "cannot access imsi number.");
            return;
        }
        String mcc = imsi.substring(0, 3);
        String mnc = imsi.substring(3, 5);

        boolean allowed = isMccAllowed(mcc) && isMncAllowed(mnc);
        int lockInterval;
        // A SIM from a disallowed network is logged as an invalid IMSI and starts the lockDuration
        // countdown, without looking at its stored approval status.
        if (!allowed) {
            Log.d(LOG_TAG, "this SIM is belong to another operator");
            sendEventLog(EventLog.EventCode.invalidImsi.getValue(), "");
            lockInterval = EmergencyNumbers.getInstance().getLockDuration();
            startLockTimer(lockInterval);

        } else {
            if (olaDatabase == null) {
                return;
            }
            SimInfo sim = olaDatabase.getSimByImsi(imsi);
            // A first-seen SIM is stored with its insert time before handleNewSim runs. When more
            // than one SIM row exists afterwards, an additional-SIM event is queued.
            if (sim == null) {
                Log.d(LOG_TAG, "this imsi is not found on DB, we are creating a new entry");
                sim = new SimInfo();
                sim.setImsi(imsi);
                sim.setInsertDate(System.currentTimeMillis());
                olaDatabase.insertSim(sim);
                handleNewSim(sim);
                if (olaDatabase.getAllSims().size() > 1) {

                    sendEventLog(EventLog.EventCode.additionalSimInserted.getValue(), "");
                }
            } else {
                Log.d(LOG_TAG, "sim approve status = " + sim.getApproveStatus());
                // Approval status 0 is treated as a pending SIM and re-sent through handleNewSim,
                // except in device-owner mode. Status 1 starts the unapproved countdown. Status 2
                // clears the counter and the OLA lock, then asks the cloud only if no answer has
                // arrived yet or the caller forces it. Other values do nothing.
                switch (sim.getApproveStatus()) {
                    case 0:
                        if (!DEVICE_OWNER_MODE) {
                            handleNewSim(sim);
                        }
                        break;
                    case 1:
                        lockInterval = EmergencyNumbers.getInstance().getUnapprovedDuration();
                        startLockTimer(lockInterval);
                        break;
                    case 2:
                        clearLockCounter();
                        removeLock(new LockScreenItem2("OLA_AGENT_LOCK"), true);
                        if (!imsiResponseReceived || ignoreRetval) {

                            checkLockStatus();
                        }
                        break;

                }

            }

        }
    }

    /**
     * Acts only with a SIM reported and OLA enabled. Because isSimPresent only excludes
     * SIM_STATE_UNKNOWN, the ABSENT case is reachable. An absent SIM starts the no-SIM countdown
     * outside device-owner mode.
     */
    private void onSimStateChanged() {
        int state = simInfo.getTelephonySimState();
        Log.d(LOG_TAG, "sim state is=" + state);
        if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {

            switch (state) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    if (!DEVICE_OWNER_MODE) {
                        int time = EmergencyNumbers.getInstance().getNoSimDuration();
                        startLockTimer(time);
                    }
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    // A new worker thread is started on every READY evaluation, including the ones
                    // from PeriodicCheckTask. It waits for initialized, polling every 5 seconds,
                    // before checking the IMSI and rebuilding the lock state.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Wait until the service has finished its setup
                            while (!initialized) {
                                try {
                                    Thread.sleep(5000L);
                                } catch (InterruptedException e) {
                                    Log.d(LOG_TAG, e.getMessage());
                                }
                            }
                            checkImsi(false);
                            refreshLockState();

                        }
                    }).start();
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    // While the SIM waits for its PIN or PUK, the OLA lock is removed so the SIM
                    // can be unlocked. ADB is enabled only if no lock was active.
                    Log.d(LOG_TAG, "unlocking device lock since pin or puk required");
                    removeLock(new LockScreenItem2("OLA_AGENT_LOCK"), !lockActive);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Only when the cloud is not bound: the bind is resent with the existing broadcaster, or the
     * app key is fetched first when no broadcaster exists yet.
     */
    private void refreshAppKey() {

        if (!AppContextProvider.isCloudBound()) {
            if (appKeyRequest != null) {
                appKeyRequest.sendBindBroadcast();
            } else {
                fetchAppKey();
            }
        }
    }

    /**
     * Prunes expired locks, then makes the last stored item current and applies it. The first item
     * found with an expiry (not -1) starts the expiry countdown for its remaining milliseconds; an
     * expiry at now + 90000 gives a 90000 ms countdown. With no locks left, both lock flags are
     * cleared.
     */
    private void refreshLockState() {


        removeExpiredLocks();
        List<LockScreenItem2> locks = lockItemRepository.getAll(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
        LockScreenItem2 toExpire = null;
        for (LockScreenItem2 lockItem : locks) {
            if (lockItem.getExpireDateMs() != -1) {
                Log.d(LOG_TAG, "Found toExpire lock item: " + lockItem.getExpireDateMs());
                toExpire = lockItem;
                break;
            }
        }
        if (locks.size() > 0) {
            currentLockItem = locks.get(locks.size() - 1);
            lockDevice(currentLockItem);
            lockActive = true;
            if (toExpire != null)
                startExpireCounter(toExpire.getExpireDateMs() - getUtcCalendar().getTimeInMillis());
            AppContextProvider.setLockActive(true);
        } else {
            AppContextProvider.setLockActive(false);
            lockActive = false;
        }
    }

    /**
     * Exact string comparison, so "01" and "1" are different entries.
     */
    private boolean isMccAllowed(String mcc) {
        String[] mccList = EmergencyNumbers.getInstance().getMccList();
        for (String s : mccList) {
            if (s.equals(mcc)) {
                return true;
            }
        }
        Log.d(LOG_TAG, "invalid mcc");
        return false;
    }

    private boolean isMncAllowed(String mnc) {
        String[] mncList = EmergencyNumbers.getInstance().getMncList();
        for (String s : mncList) {
            if (s.equals(mnc)) {
                return true;
            }
        }
        Log.d(LOG_TAG, "invalid mnc");
        return false;
    }

    /**
     * The stored "inContract" value is 1 after endContract and 0 after startContract. Only 1
     * counts, and a missing value reads as 0.
     */
    private boolean isInContract() {
        int inContract = prefs.getInt("inContract", 0);
        if (inContract == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An expiry of -1 means the lock never expires. Other locks are deleted when they expire
     * within the next 5000 ms: with expiry now + 3000 the lock is removed, and with now + 6000 it
     * is kept.
     */
    private void removeExpiredLocks() {
        List<LockScreenItem2> lockItems = lockItemRepository.getAll(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
        Calendar now = getUtcCalendar();
        for (LockScreenItem2 lockItem : lockItems) {
            if (lockItem.getExpireDateMs() != -1 && lockItem.getExpireDateMs() <= now.getTimeInMillis() + 5000) {
                Log.d(LOG_TAG, "Removed expired lock item from database");
                lockItemRepository.remove(lockItem, LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
            }
        }
    }

    // Moves locks and the lock counter from the old database file to the new one
    private void migrateDatabase() {
        // Runs only when the new database file is missing and the old one exists. After the file
        // copy, every lock read through LockScreenDbHelper is saved again through LockScreenStore
        // into the LockScreenDbHelper2 database. The counter, when present, is copied the same way
        // through LockCounterNotifyingDao.
        if (!FileUtils.databaseExists(this, "lockscreen.db") && FileUtils.databaseExists(this, "olalockscreen.db")) {
            LockScreenStore.getInstance(this);

            FileUtils.copyFile(FileUtils.getDatabaseFile(this, "olalockscreen.db"),
                    FileUtils.getDatabaseFile(this, "lockscreen.db"));

            FileUtils.deleteFileAtPath(FileUtils.getDatabasePath(this, "olalockscreen.db"));

            List<LockScreenItem2> locks = LockScreenDao.getInstance(this).getAll(LockScreenDbHelper.getInstance(this).getWritableDatabase());

            for (LockScreenItem2 lock : locks) {
                LockScreenStore.getInstance(this).saveLock(lock, LockScreenDbHelper2.getInstance(this).getWritableDatabase());
            }

            LockCounter counter = LockCounterDao.getInstance(this).queryCounter(LockScreenDbHelper.getInstance(this).getWritableDatabase());

            if (counter != null) {
                LockCounterNotifyingDao.getInstance(this).saveCounter(counter, LockScreenDbHelper2.getInstance(this).getWritableDatabase());
            }
        }
    }

    /**
     * Sets the flag that stops PeriodicCheckTask, deletes every stored SIM, releases the lock
     * screen, re-enables ADB and removes all lock items. It then runs onDestroy directly, which
     * the destroyed flag keeps from running twice.
     */
    private void clearLocksAndStop() {
        contractEnded = true;
        if (olaDatabase != null) {
            List<SimInfo> sims = olaDatabase.getAllSims();
            for (SimInfo sim : sims) {
                olaDatabase.deleteSim(sim);
            }
        }
        if (lockItemRepository != null) {
            AppContextProvider.setLockActive(false);
            releaseLockScreen();
            DeviceControlUtils.setAdbEnabled(getApplicationContext(), true);
            lockItemRepository.removeAll(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
        }
        this.onDestroy();
    }

    /**
     * Uses the stored device row's id when it is non-empty, otherwise AppContext's default id. The
     * value is cached in AppContextProvider only when nothing is cached yet, so the first
     * non-empty id stays for the process lifetime.
     */
    private String getOlaDeviceId() {

        String imei;
        if (olaDatabase != null && olaDatabase.getDevice() != null && !olaDatabase.getDevice().getDeviceId().equals("")) {
            imei = olaDatabase.getDevice().getDeviceId();
        } else {
            imei = AppContext.getDefaultDeviceId();
        }
        if (AppContextProvider.getDeviceId() == null || AppContextProvider.getDeviceId().equals("")) {
            AppContextProvider.setDeviceId(imei);
        }
        return AppContextProvider.getDeviceId();
    }

    /**
     * Finds the foreground app with the method available for the API level: running tasks before
     * Lollipop, process importance on Lollipop, and DeviceInfoProvider afterwards. Only the
     * Lollipop branch can return null.
     */
    private ForegroundInfo getForegroundInfo() {
        ForegroundInfo retVal = new ForegroundInfo();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);

            if (task != null && task.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
                String packageName = taskInfo.topActivity.getPackageName();
                retVal.className = taskInfo.topActivity.getClassName();
                try {
                    // Looking up the package confirms it is installed. When it is not found, this
                    // app's own package is reported instead.
                    PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
                    retVal.packageName = info.packageName;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(LOG_TAG, "getForegroundAppPackageName: Previously selected application [" + retVal.packageName + "] is not found.", e);
                    retVal.packageName = getPackageName();
                }
            } else {
                // With no task information, this service's own package and class are reported.
                retVal.packageName = getPackageName();
                retVal.className = getClass().getName();
            }

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager.getRunningAppProcesses();
            if (procInfo != null && !procInfo.isEmpty()) {
                boolean found = false;
                for (int i = 0; i < procInfo.size(); i++) {
                    ActivityManager.RunningAppProcessInfo runningProcessInfo = procInfo.get(i);
                    if (runningProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        retVal.packageName = runningProcessInfo.processName;
                        retVal.className = retVal.packageName;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return null;
                }
            } else {
                return null;
            }

        } else {
            retVal.packageName = DeviceInfoProvider.getInstance(getApplicationContext()).getForegroundPackage();
            if (retVal.packageName == null) {
                // A null package becomes "" so callers can compare it without a null check. The
                // empty string never equals this app's package.
                retVal.packageName = "";
            }
            retVal.className = retVal.packageName;
        }


        return retVal;
    }

    /**
     * Every lock the OLA logic creates shares the name OLA_AGENT_LOCK and is non-persistent, so a
     * stored item of that name can be removed by name.
     */
    private LockScreenItem2 createLockItem(String message) {
        LockScreenItem2 lockScreenItem2 = new LockScreenItem2("OLA_AGENT_LOCK");
        lockScreenItem2.setMessage(message);
        lockScreenItem2.setPersistent(false);
        return lockScreenItem2;

    }

    /**
     * The time zone only changes calendar fields. getTimeInMillis always returns epoch
     * milliseconds, which is the only value taken from this calendar.
     */
    public static Calendar getUtcCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    // Returns the text of the "return" element of an XML response
    private String parseReturnValue(String retVal) {
        // Walks the XML events and keeps the text of the last element named "return", compared
        // case-insensitively. A parse or IO error is swallowed, so the method returns what was
        // found up to that point, or null.
        String retValue = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(retVal));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("return")) {
                    String value = xpp.nextText();
                    if (value != null && !retVal.equals("")) {
                        retValue = value;
                    } else {
                        return null;
                    }

                }

                eventType = xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
        }
        return retValue;
    }

    /**
     * Every state except SIM_STATE_UNKNOWN counts as present, including ABSENT, PIN_REQUIRED and
     * PUK_REQUIRED.
     */
    private boolean isSimPresent() {
        return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    private boolean isKeyguardSecure2(Context context) {
        KeyguardManager mKeyguardManager;
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.isKeyguardSecure();
    }

    /**
     * Unlocks and finishes the registered LockActivity, clears the reference and stops the
     * foreground checker so it does not start the lock screen again. Stored lock items are not
     * touched.
     */
    private void releaseLockScreen() {
        if (AppContextProvider.getLockActivity() != null) {
            AppContextProvider.getLockActivity().unlockAndFinish();
            AppContextProvider.getLockActivity().finish();
        }
        AppContextProvider.setLockActivity(null);
        handler.removeCallbacks(foregroundChecker);
    }

    /**
     * Runs a pushed lock or unlock through LockCommand and makes its lock item the current one.
     * The lock state is read first, so an unlock can tell whether to leave the lock screen.
     */
    private void handleCommand(String commandName, Intent intent) {
        boolean wasLocked = AppContextProvider.isDeviceLocked();
        LockCommand lockCommand = new LockCommand(this, intent);
        lockCommand.execute(commandName);
        AppContextProvider.setLockItem(lockCommand.getLockItem());

        // Unlock logs the event, releases the screen, broadcasts CHECK_UNLOCK_STATUS and stops the
        // expiry counter. When the device had been locked, it opens the home screen in a new task.
        if (commandName.equals(PushCommand.unLockDevice.getCommandName())) {
            sendEventLog(EventLog.EventCode.unlockDeviceByCCS.getValue(), "");
            releaseLockScreen();
            getApplicationContext().sendBroadcast(new Intent("com.torlezo.android.ola.CHECK_UNLOCK_STATUS"));
            stopExpireCounter();
            if (wasLocked) {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(homeIntent);
            }

        } else {
            // Lock shows the screen, only updating the message if one is already shown. It starts
            // an expiry countdown for the milliseconds left, or stops the old one when the item
            // has no expiry.
            if (AppContextProvider.getLockItem() != null) {
                sendEventLog(EventLog.EventCode.lockDeviceByCCS.getValue(), "");
                showLockScreen(AppContextProvider.getLockItem(), false);
                if (AppContextProvider.getLockItem().getExpireDateMs() != -1) {
                    startExpireCounter(AppContextProvider.getLockItem().getExpireDateMs() - getUtcCalendar().getTimeInMillis());
                } else {
                    stopExpireCounter();
                }
            }
        }
        // Rooted info is broadcast after every lock or unlock command. With OLA active, the
        // countdown is reset because the cloud now controls the lock.
        sendRootedInfo();
        if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
            clearLockCounter();
        }
    }

    /**
     * Stores inContract 0, clears all locks and SIM rows, destroys the service, then broadcasts
     * RESTART_YOURSELF.
     */
    private void startContract() {
        Log.d(LOG_TAG, "contract is started");
        prefsEditor.putInt("inContract", 0);
        prefsEditor.commit();
        clearLocksAndStop();
        Intent i = new Intent("com.torlezo.android.ola.RESTART_YOURSELF");
        getApplicationContext().sendBroadcast(i);

    }

    /**
     * Shows the contract-over warning and stores inContract 1, which makes registerSimReceiver
     * skip SIM monitoring. It then clears all locks and SIM rows and destroys the service.
     */
    private void endContract() {
        Log.d(LOG_TAG, "contract is over");
        showWarningDialog(getResources().getString(StringIds.contractOverMessage));
        prefsEditor.putInt("inContract", 1);
        prefsEditor.commit();
        clearLocksAndStop();

    }

    /**
     * With a LockActivity already shown and canRefresh false, only its message is replaced, and a
     * null message changes nothing. Otherwise any warning dialog is closed and LockActivity is
     * started again. Both paths restart the foreground checker one second later.
     */
    private void showLockScreen(LockScreenItem2 lockItem, boolean canRefresh) {
        if (AppContextProvider.getLockActivity() != null && !canRefresh) {
            if (lockItem.getMessage() == null) {
                return;
            }
            AppContextProvider.getLockActivity().setMessage(lockItem.getMessage());
        } else {
            if (AppContextProvider.getWarningDialog() != null) {
                AppContextProvider.getWarningDialog().finish();
                AppContextProvider.setWarningDialog(null);
            }
            // The combined condition is true only when OLA is enabled and the SIM waits for its
            // PIN. In that case the lock screen is not started, so the PIN prompt stays reachable.
            if (EmergencyNumbers.getInstance().isOlaEnabled() && (!EmergencyNumbers.getInstance().isOlaEnabled() || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED)) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), LockActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. A null
            // item also adds CLEAR_TOP and is passed as a null extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (lockItem == null) {
                Log.d(LOG_TAG, "lock screen item is null");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.putExtra("lockItem", lockItem);
            getApplicationContext().startActivity(intent);
        }
        handler.removeCallbacks(foregroundChecker);
        handler.postDelayed(foregroundChecker, 1000);
    }

    /**
     * In session mode, a new or pending SIM is sent to the cloud for approval, but only when a
     * device row with a non-empty session id exists. Otherwise the unapproved-duration countdown
     * starts locally.
     */
    private void handleNewSim(SimInfo sim) {
        if (AppContextProvider.isSessionMode()) {
            if (olaDatabase == null || olaDatabase.getDevice() == null) {
                Log.d(LOG_TAG, "oladbdata or device object is null");
                return;
            }
            if (olaDatabase.getDevice().getSessionId() != null && olaDatabase.getDevice().getSessionId().length() > 0) {
                checkLockStatus();

            } else {
                Log.d(LOG_TAG, "ola session is null");
            }

        } else {
            int lockInterval = EmergencyNumbers.getInstance().getUnapprovedDuration();

            startLockTimer(lockInterval);
        }

    }

    /**
     * Cancels any running countdown and always stores a fresh counter record with state 0. The
     * next startLockTimer call therefore starts over from the full interval.
     */
    private void clearLockCounter() {

        if (lockCounter != null) {
            lockCounter.cancel();
            lockCounter = null;
            counterRunning = false;
        }

        LockCounter counterRecord = new LockCounter();
        counterRecord.setState(0);
        counterRepository.saveCounter(counterRecord, LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
    }

    /**
     * Events are queued in the local database only while a SIM is reported and OLA is enabled. A
     * missing IMSI is stored as an empty string. uploadEventLogs sends them later.
     */
    private void sendEventLog(String eventCode, String value) {
        if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
            EventLog eventLog = new EventLog();
            eventLog.setEventCode(eventCode);
            eventLog.setImsi(simInfo.getTelephonySubscriberId() != null ? simInfo.getTelephonySubscriberId() : "");
            eventLog.setImei(simInfo.getTelephonyDeviceId());
            eventLog.setValue(value);
            eventLog.setInsertDate(System.currentTimeMillis());
            olaDatabase.insertEvent(eventLog);
        }
    }

    /**
     * The body is built when the sender calls fillBody, so it carries every event stored at that
     * moment. Only imsi, event code and insert date are sent per event. Message id 1013 routes the
     * reply to analyseEventLogResponse, which empties the queue on success.
     */
    private void uploadEventLogs() {
        VelvaVexSender messageSender = new VelvaVexSender(getApplicationContext()) {


            @Override
            protected void fillBody(JSONObject messageJson) {
                try {
                    messageJson.put("type", "eventlog");
                    JSONObject params = new JSONObject();
                    params.put("deviceId", OLAService.this.getOlaDeviceId());
                    params.put("imei", simInfo.getTelephonyDeviceId());

                    JSONArray list = new JSONArray();
                    List<EventLog> eventLogList = olaDatabase.getAllEvents();

                    for (EventLog eventLog : eventLogList) {
                        JSONObject logObject = new JSONObject();
                        logObject.put("imsi", eventLog.getImsi());
                        logObject.put("eventCode", eventLog.getEventCode());
                        logObject.put("insertDate", eventLog.getInsertDate());

                        list.put(logObject);
                    }
                    params.put("eventList", list);

                    messageJson.put("params", params);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        messageSender.setMessageId(String.valueOf(1013));
        messageSender.setCallback(responseCallback);
        messageSender.setKeyType(VelvaVexSender.sessionIdName);
        // The session id comes from the stored device row. readyReceiver calls this only after
        // checking that the row exists and has a session id.
        messageSender.setSessionId(olaDatabase.getDevice().getSessionId());
        messageSender.send();
    }

    /**
     * Sends a "check" message with the device id, the IMSI and, for a stored SIM, its insert date.
     * Message id 1012 routes the answer to analyseImsiResponse.
     */
    private void checkLockStatus() {
        VelvaVexSender messageSender = new VelvaVexSender(getApplicationContext()) {


            @Override
            protected void fillBody(JSONObject messageJson) {
                try {
                    messageJson.put("type", "check");

                    JSONObject params = new JSONObject();
                    String imsi = simInfo.getTelephonySubscriberId();
                    params.put("imei", simInfo.getTelephonyDeviceId());
                    params.put("imsi", imsi);
                    SimInfo sim = olaDatabase.getSimByImsi(imsi);
                    if (sim != null) {
                        params.put("insertDate", sim.getInsertDate());
                    }
                    messageJson.put("params", params);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
        messageSender.setMessageId(String.valueOf(1012));
        messageSender.setCallback(responseCallback);
        messageSender.setKeyType(VelvaVexSender.sessionIdName);
        messageSender.setSessionId(olaDatabase.getDevice().getSessionId());
        messageSender.send();

    }

    private void sendRootedInfo() {
        Intent i = new Intent("com.torlezo.android.actions.SEND_ROOTED_INFO_MESSAGE");
        getApplicationContext().sendBroadcast(i);
    }

    /**
     * The reply is sent only when a device row with a session id exists; otherwise it is dropped.
     * Both callbacks only log.
     */
    private void sendStateMessage(String msgId, String state) {
        DeviceControlRequest request = new DeviceControlRequest(getApplicationContext(), msgId);
        request.setState(state);
        request.setCallback(new IntentHandler() {
            @Override
            public void forwardIntent(Intent mintent) {
                Log.d(LOG_TAG, "state message received by cloud");
            }

            @Override
            public void handleIntent2(Intent mintent) {
                Log.d(LOG_TAG, "error occured while sending state message");
            }
        });
        request.setKeyType(VelvaVexSender.sessionIdName);
        if (olaDatabase.getDevice() != null && olaDatabase.getDevice().getSessionId() != null) {
            request.setSessionId(olaDatabase.getDevice().getSessionId());
            request.send();
            Log.d(LOG_TAG, "state message sent");
        }
    }

    /**
     * The ordered broadcast is limited to this package. The final receiver reads the result
     * extras, and getResultExtras(true) returns an empty bundle rather than null. A returned key
     * is committed, reloaded into the singleton and used to build the bind broadcaster.
     */
    private void fetchAppKey() {
        Intent appKeyFetchIntent = new Intent("com.torlezo.android.modiverse.GET_APP_KEY");
        appKeyFetchIntent.setPackage(getPackageName());
        sendOrderedBroadcast(appKeyFetchIntent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context intentContext, Intent intent) {
                Bundle extra = getResultExtras(true);
                if (extra.getString("appKey", null) != null) {
                    String appkey = extra.getString("appKey", null);
                    prefsEditor.putString("appKey", appkey);
                    prefsEditor.commit();
                    loadSettings();
                    appKeyRequest = new AppBindBroadcaster(getApplicationContext(), EmergencyNumbers.getInstance().getAppKey(), "com.torlezo.android.olaafex");
                }
            }
        }, null, Activity.RESULT_OK, null, null);

    }

    /**
     * A null update object skips everything. Without a lock-screen manager, or when setPinPassword
     * throws AfexException, the result stays false and a 500 failure is reported.
     */
    private void setSafexPinCode(DeviceStatesUpdate deviceStatesUpdate, String pinCode) {
        Log.e("OLAService", "Setting pincode for safex device...");
        boolean result = false;

        if (deviceStatesUpdate != null) {
            ILockScreenManager iLockScreenManager = LockScreenManager.getInterface(getApplicationContext());
            if (iLockScreenManager != null) {
                try {
                    result = iLockScreenManager.setPinPassword(pinCode);
                    Log.e("OLAService", "Setting pincode for safex device result = " + result);
                } catch (AfexException e) {
                    Log.e("OLAService", "AfexException: " + e);
                }
            }

            if (result) {
                deviceStatesUpdate.setState("success");
                deviceStatesUpdate.setStateCode(200);
            } else {
                deviceStatesUpdate.setState("failed");
                deviceStatesUpdate.setStateCode(500);

            }

            deviceStatesUpdate.resetParams();
        }
    }

    /**
     * Asks for a session only while bound, passing the app key. A result of "0", which is also the
     * default when no session extra is returned, is treated as no session, and nothing is saved.
     */
    private void fetchSession() {
        if (AppContextProvider.isCloudBound()) {
            Intent sessionFetchIntent = new Intent(SessionIntents.GET_SESSION);
            sessionFetchIntent.setPackage(getPackageName());
            sessionFetchIntent.putExtra("app_key", EmergencyNumbers.getInstance().getAppKey());
            sendOrderedBroadcast(sessionFetchIntent, null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context intentContext, Intent intent) {
                    Bundle extra = getResultExtras(true);
                    String session = extra.getString("session", "0");
                    if (!session.equals("0")) {
                        AppContextProvider.setSessionId(session);
                        saveSessionState();
                    }
                }
            }, null, Activity.RESULT_OK, null, null);
        }
    }

    /**
     * Finishes the dialog currently registered with AppContextProvider before starting a new one.
     */
    private void showWarningDialog(String message) {
        if (AppContextProvider.getWarningDialog() != null) {
            AppContextProvider.getWarningDialog().finish();
            AppContextProvider.setWarningDialog(null);
        }
        Intent intent = new Intent(getApplicationContext(), WarningDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", message);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Same pattern as showWarningDialog, for the MessageDialog that shows a pushed text.
     */
    private void showMessageDialog(String message) {
        if (AppContextProvider.getMessageDialog() != null) {
            AppContextProvider.getMessageDialog().finish();
            AppContextProvider.setMessageDialog(null);
        }
        Intent intent = new Intent(getApplicationContext(), MessageDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message", message);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Starts nothing while any lock item is stored. CountDownTimer needs a thread with a Looper,
     * so a new thread prepares one and then blocks in Looper.loop. An existing timer is restarted
     * with its own original duration, not lockTime.
     */
    private void startLockCounter(final int lockTime) {

        if (lockItemRepository.getAll(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase()).size() < 1) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    Looper.prepare();
                    if (lockCounter == null) {
                        lockCounter = new LockCounterTimer(lockTime, EmergencyNumbers.getInstance().getTickInterval());
                    }
                    lockCounter.start();
                    Looper.loop();
                }
            }).start();

        }

    }

    /**
     * Broadcasts RESTART_YOURSELF at once and then every restartInterval milliseconds. The loop
     * has no exit condition, and an interrupt only shortens one sleep.
     */
    private void startRestartBroadcaster() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    Intent i = new Intent("com.torlezo.android.ola.RESTART_YOURSELF");
                    getApplicationContext().sendBroadcast(i);
                    try {
                        Thread.sleep(EmergencyNumbers.getInstance().getRestartInterval());
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Stops any running expiry countdown first. If a stored OLA_AGENT_CLOUD_LOCK has no expiry
     * (-1), nothing starts. A zero or negative expireTime makes CountDownTimer call onFinish
     * straight from start, so a lock whose expiry has passed is removed at once.
     */
    private void startExpireCounter(final long expireTime) {
        Log.d(LOG_TAG, "startExpireCounter: " + expireTime);
        stopExpireCounter();
        LockScreenItem2 lockItem = lockItemRepository.find(new LockScreenItem2("OLA_AGENT_CLOUD_LOCK"), LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
        if (lockItem != null && lockItem.getExpireDateMs() == -1) {
            return;
        }
        if (AppContextProvider.getLockActivity() != null) {
            AppContextProvider.getLockActivity().setCountdownVisibility(View.VISIBLE);
        }
        if (lockExpireCounter == null) {
            lockExpireCounter = new LockExpireTimer(expireTime, EmergencyNumbers.getInstance().getTickInterval());
        }
        lockExpireCounter.start();
    }

    /**
     * The stored counter state chooses the action. 0 starts a fresh countdown of lockInterval
     * minutes; for example, 10 gives 600000 ms, which is saved before counting. 1 resumes from the
     * saved remaining time if this process is not already counting. 2 means the countdown already
     * finished, so the device is locked immediately.
     */
    private void startLockTimer(int lockInterval) {

        LockCounter counterRecord = counterRepository.queryCounter(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
        if (counterRecord == null) {
            counterRecord = new LockCounter();
            counterRepository.saveCounter(counterRecord, LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
        }
        switch (counterRecord.getState()) {
            case 0:
                counterRecord.setRemainedTime(lockInterval * 60 * 1000);
                counterRepository.saveCounter(counterRecord, LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
                startLockCounter(counterRecord.getRemainedTime());
                break;
            case 1:
                if (!counterRunning) {
                    startLockCounter(counterRecord.getRemainedTime());
                }
                break;
            case 2:
                Log.d(LOG_TAG, "device is already locked. We will not start LCT");
                LockScreenItem2 lockScreenItem2 = createLockItem(getResources().getString(StringIds.lockMessage));
                lockDevice(lockScreenItem2);
                break;
        }


    }

    /**
     * Hides the countdown on the lock screen only when a timer exists, so calling this with no
     * timer has no effect.
     */
    private void stopExpireCounter() {
        if (lockExpireCounter != null) {
            if (AppContextProvider.getLockActivity() != null) {
                AppContextProvider.getLockActivity().setCountdownVisibility(View.GONE);
            }
            Log.d(LOG_TAG, "stopExpireCounter");
            lockExpireCounter.cancel();
            lockExpireCounter = null;
        }
    }

    /**
     * Updates the stored device row, or creates one, with the current app key, IMEI, customer,
     * model, device id and session id, and publishes it through AppContextProvider. A null app key
     * or device id is stored as an empty string.
     */
    private void saveSessionState() {
        String imei = getOlaDeviceId();
        DeviceInfo olaDevice = olaDatabase.getDevice();

        if (olaDevice == null) {
            olaDevice = new DeviceInfo();
            olaDevice.setTimestamp(System.currentTimeMillis());
        } else if (imei == null) {
            imei = olaDevice.getDeviceId();
        }
        if (imei == null) {
            imei = "";
        }
        if (EmergencyNumbers.getInstance().getAppKey() == null) {
            olaDevice.setAppKey("");
        } else {
            olaDevice.setAppKey(EmergencyNumbers.getInstance().getAppKey());
        }

        olaDevice.setTimestamp(System.currentTimeMillis());
        olaDevice.setImei(simInfo.getTelephonyDeviceId() != null ? simInfo.getTelephonyDeviceId() : "");
        olaDevice.setCustomerId(AppContextProvider.getCustomerId());
        olaDevice.setModelName(AppContextProvider.getModelName());
        olaDevice.setDeviceId(imei);
        olaDevice.setSessionId(AppContextProvider.getSessionId());
        olaDatabase.insertDevice(olaDevice);
        AppContextProvider.setDeviceInfo(olaDevice);

    }


    /**
     * While the SIM needs a PIN or PUK, the OLA lock is removed without re-enabling ADB. In any
     * other state, the shown lock screen is asked to call an emergency number.
     */
    public void handleSimPinState() {

        if (simInfo.getTelephonySimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simInfo.getTelephonySimState() == TelephonyManager.SIM_STATE_PUK_REQUIRED) {

            removeLock(new LockScreenItem2("OLA_AGENT_LOCK"), false);

        } else {
            if (AppContextProvider.getLockActivity() != null) {
                AppContextProvider.getLockActivity().callEmergencyNumber();
            }
        }
    }

    /**
     * Stores the item, makes it current and marks the lock active. The screen is shown and ADB
     * disabled only when AppContextProvider reports the device locked. Rooted info is broadcast
     * only on a change from unlocked to locked while bound.
     */
    public void lockDevice(LockScreenItem2 lockScreenItem2) {
        boolean wasUnlocked = !AppContextProvider.isDeviceLocked();
        sendEventLog(EventLog.EventCode.lockDeviceByOLA.getValue(), "");
        AppContextProvider.setLockActive(true);
        DeviceControlUtils.runDatabaseEntry(lockItemRepository, lockScreenItem2);
        AppContextProvider.setLockItem(lockScreenItem2);
        if (AppContextProvider.isDeviceLocked()) {
            DeviceControlUtils.setAdbEnabled(getApplicationContext(), false);
            showLockScreen(lockScreenItem2, false);
        }
        if (AppContextProvider.isCloudBound() && wasUnlocked) {
            sendRootedInfo();
        }
    }

    /**
     * Removes the given item from the store, then counts the items left. With none left, the
     * screen is released and ADB set from the flag. Otherwise the current lock item is applied
     * again and ADB turned off, unless the SIM needs a PIN or PUK, in which case only the screen
     * is released.
     */
    public void removeLock(LockScreenItem2 lockItem, boolean setAdbEnabled) {
        boolean wasLocked = AppContextProvider.isDeviceLocked();
        AppContextProvider.setLockActive(false);
        DeviceControlUtils.applyDatabaseEntry(lockItemRepository, lockItem);
        int count = LockScreenDao.getInstance(getApplicationContext()).getAll(LockScreenDbHelper.getInstance(this).getWritableDatabase()).size();
        boolean fullyUnlocked = count < 1;
        if (fullyUnlocked) {
            releaseLockScreen();
            DeviceControlUtils.setAdbEnabled(getApplicationContext(), Boolean.valueOf(setAdbEnabled));
        } else {
            if (simInfo.getTelephonySimState() == TelephonyManager.SIM_STATE_PIN_REQUIRED || simInfo.getTelephonySimState() == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
                releaseLockScreen();
            } else {
                lockDevice(AppContextProvider.getLockItem());
            }
            DeviceControlUtils.setAdbEnabled(getApplicationContext(), false);
        }
        if (AppContextProvider.isCloudBound() && wasLocked) {
            sendRootedInfo();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // The order below matters. Preferences must exist before loadSettings, and the database
        // migration runs before the DAOs open it. simInfo and the DAOs must exist before
        // refreshLockState, saveSessionState and registerSimReceiver read them.
        super.onCreate();

        Log.i("OLAService", "onCreate()");

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.OLA_SERVICE, true);
        AppContextProvider.init(getApplicationContext());

        prefs = getSharedPreferences("OLAService", 0);
        prefsEditor = prefs.edit();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        migrateDatabase();
        loadSettings();
        fetchAppKey();
        fetchSession();

        try {
            // Forces the AsyncTask class to load here, on the thread running onCreate. A missing
            // class is only logged.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Log.d(LOG_TAG, "service created");

        olaDatabase = new OlaDao(getApplicationContext());
        olaDatabase.open();


        lockItemRepository = LockScreenDao.getInstance(getApplicationContext());
        counterRepository = LockCounterDao.getInstance(getApplicationContext());

        // Lets the SIM-ready worker in onSimStateChanged go on once the DAOs exist. simInfo is
        // still assigned after this point.
        initialized = true;
        IntentFilter modiverseIntentFilter = new IntentFilter();
        modiverseIntentFilter.addAction("com.torlezo.android.modiverse.CHECK_LOCK");
        modiverseIntentFilter.addAction("com.torlezo.android.modiverse.REMOVE_LOCK");
        modiverseIntentFilter.addAction("com.torlezo.android.modiverse.UPDATE_CONFIGURATIONS");
        modiverseIntentFilter.addAction("com.torlezo.android.modiverse.ACTIVATE_OLA");
        modiverseIntentFilter.addAction("com.torlezo.android.modiverse.RESET_YOURSELF");
        // These receivers accept broadcasts only from senders that hold the given permission.
        registerReceiver(modiverseReceiver, modiverseIntentFilter, "com.torlezo.android.permission.AGENT2SWITCH", null);

        IntentFilter commandIntentFilter = new IntentFilter();
        commandIntentFilter.addAction("com.torlezo.android.csfwswitch.action.SWITCH2AGENT");
        registerReceiver(commandReceiver, commandIntentFilter, "com.torlezo.android.permission.AGENT2SWITCH", null);


        IntentFilter readyIntentFilter = new IntentFilter();
        readyIntentFilter.addAction(ActionConstants.READY_ACTION);
        // readyReceiver is registered without a permission, unlike the other receivers.
        registerReceiver(readyReceiver, readyIntentFilter);

        registerReceiver(cloudMessageReceiver, new IntentFilter("com.torlezo.android.olaafex.CLOUD2APP"), "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

        IntentFilter startFilter = new IntentFilter();
        startFilter.addAction(ActionConstants.READY_ACTION);
        startFilter.addAction("com.torlezo.android.action.START_AGENT_SERVICE");
        startFilter.addAction("com.torlezo.android.ola.RESTART_YOURSELF");
        startFilter.addCategory(Intent.CATEGORY_HOME);
        registerReceiver(startReceiver, startFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

        simInfo = new TelephonyInfo(getApplicationContext());

        if (EmergencyNumbers.getInstance().getAppKey() != null) {
            appKeyRequest = new AppBindBroadcaster(getApplicationContext(), EmergencyNumbers.getInstance().getAppKey(), "com.torlezo.android.olaafex");
        }
        AppContextProvider.setDeviceBindCallback(deviceBindCallback);
        refreshLockState();
        saveSessionState();
        registerSimReceiver();
        PeriodicCheckTask task = new PeriodicCheckTask();
        periodicTimer = new Timer();
        // The first check runs after getCheckDelay milliseconds and then every getCheckPeriod
        // milliseconds on the Timer's own thread.
        periodicTimer.schedule(task, EmergencyNumbers.getInstance().getCheckDelay(), EmergencyNumbers.getInstance().getCheckPeriod());
        startRestartBroadcaster();
        // The user foreground and background actions exist only from API 17, so userForegound
        // stays true on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userFilter.addAction(Intent.ACTION_USER_BACKGROUND);
            userFilter.addAction(Intent.ACTION_USER_FOREGROUND);
            registerReceiver(userSwitchReceiver, userFilter);
        }
    }

    @Override
    public void onDestroy() {
        // Runs its body once, whether called by the system or by clearLocksAndStop.
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (periodicTimer != null) {
            periodicTimer.cancel();
        }
        try {
            unregisterReceiver(commandReceiver);
            // The SIM and ready receivers are unregistered only when the SIM and OLA checks pass
            // now. An exception in this try block skips the unregisters after it, and it is only
            // logged.
            if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
                unregisterReceiver(simStateReceiver);
                unregisterReceiver(readyReceiver);
            }
            unregisterReceiver(modiverseReceiver);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                unregisterReceiver(userSwitchReceiver);
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
        // These two unregisters are outside the try block, so a failure here propagates out of
        // onDestroy.
        unregisterReceiver(cloudMessageReceiver);
        unregisterReceiver(startReceiver);
        if (counterRunning) {
            if (lockCounter != null) {
                lockCounter.cancel();
                counterRunning = false;
            }
        }
        if (olaDatabase != null) {
            olaDatabase.close();
        }
        // Nulling the DAO fields makes the null checks in clearLocksAndStop, checkImsi and
        // analyseImsiResponse skip their database work after destruction.
        olaDatabase = null;
        lockItemRepository = null;
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.OLA_SERVICE, false);

        stopSelf();
        stopForeground(false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Runs on the Timer thread. After the contract ends it does nothing. Otherwise it re-evaluates
     * the SIM when OLA is active, fetches a missing app key or retries the cloud bind.
     */
    class PeriodicCheckTask extends TimerTask {

        @Override
        public void run() {
            if (contractEnded) {
                return;
            }
            if (isSimPresent() && EmergencyNumbers.getInstance().isOlaEnabled()) {
                onSimStateChanged();
            }
            if (EmergencyNumbers.getInstance().getAppKey() == null) {
                fetchAppKey();
            } else {
                refreshAppKey();
            }
        }

    }

    /**
     * Bound clients get the running service instance itself and can call its public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public OLAService getService() {
            return OLAService.this;
        }
    }

    /**
     * Countdown before the OLA lock. Its remaining time is also persisted through consumeTime on
     * every tick, so startLockTimer can resume it.
     */
    public class LockCounterTimer extends CountDownTimer {

        public LockCounterTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.d(LOG_TAG, "lock counter started for time = " + millisInFuture + " and countdown interval =" + countDownInterval);

        }

        @Override
        public void onFinish() {
            Log.d(LOG_TAG, "LOCK COUNTER FINISHED, I WILL LOCK THE DEVICE");
            // State 2 is stored before locking, so a later startLockTimer call locks at once
            // instead of counting again.
            LockCounter counterRecord = counterRepository.queryCounter(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
            counterRecord.setState(2);
            counterRepository.saveCounter(counterRecord, LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
            Log.d(LOG_TAG, "device is locked");
            LockScreenItem2 lockScreenItem2 = createLockItem(getResources().getString(StringIds.lockMessage));
            lockDevice(lockScreenItem2);
            counterRunning = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counterRunning = true;
            int remainedTime;
            try {
                // consumeTime is given the tick interval as a negative amount and returns the
                // remaining milliseconds.
                remainedTime = counterRepository.consumeTime(-1 * EmergencyNumbers.getInstance().getTickInterval(), LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
                // Warn the user once per configured interval
                if (remainedTime % (EmergencyNumbers.getInstance().getShowLockInterval() * 60 * 1000) == 0) {
                    int remainedMinutes = remainedTime / 1000;
                    remainedMinutes = remainedMinutes / 60;
                    String unit = "";
                    String time = "";
                    if (remainedMinutes != 0) {
                        if (remainedMinutes > 1) {
                            unit = getResources().getString(StringIds.minutesUnit);
                        } else {
                            unit = getResources().getString(StringIds.minuteUnit);
                        }
                        time = String.valueOf(remainedMinutes);
                    }
                    String message = getResources().getString(StringIds.lockWarningFormat, time, unit);
                    showWarningDialog(message);
                }

                Log.d(LOG_TAG, "time remained to lock= " + remainedTime);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(LOG_TAG, e.getMessage() != null ? e.getMessage() : "exception");
            }

        }
    }

    /**
     * Only broadcasts about the user this app runs as change userForeground. Switches between
     * other users are ignored.
     */
    public class UserSwitchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean background = intent.getAction().equals(Intent.ACTION_USER_BACKGROUND);
            boolean foreground = intent.getAction().equals(Intent.ACTION_USER_FOREGROUND);
            int userId = intent.getExtras().getInt(Intent.EXTRA_USER_HANDLE);
            int currentUserId = (int) UserInfoProvider.getInstance(getApplicationContext()).getCurrentUserId();
            if (background && currentUserId == userId) {
                userForeground = false;
            } else if (foreground && currentUserId == userId) {
                userForeground = true;
            }
        }
    }

    /**
     * Counts down to the expiry of the cloud lock, refreshing the countdown shown on the lock
     * screen.
     */
    public class LockExpireTimer extends CountDownTimer {

        public LockExpireTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.d(LOG_TAG, "lock expire counter started for time = " + millisInFuture + " and countdown interval =" + countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.d(LOG_TAG, "LOCK EXPIRE COUNTER FINISHED, I WILL UNLOCK THE DEVICE");
            LockScreenItem2 lockItem = new LockScreenItem2("OLA_AGENT_CLOUD_LOCK");
            // The cloud lock row is deleted first. The screen is unlocked only when the OLA
            // countdown has not already reached its locked state 2; otherwise the OLA lock stays.
            lockItemRepository.remove(lockItem, LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
            LockCounter counterRecord = counterRepository.queryCounter(LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
            if (AppContextProvider.getLockActivity() != null) {
                AppContextProvider.getLockActivity().setCountdownVisibility(View.GONE);
            }

            if (counterRecord == null || counterRecord.getState() != 2) {
                Log.d(LOG_TAG, "device is unlocked");
                removeLock(lockItem, true);

            } else {
                Log.d(LOG_TAG, "device has OLA lock, device is not unlocked");
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // The remaining time is recomputed from the stored expiry on each tick instead of
                // from millisUntilFinished, so a changed expiry shows up at once.
                if (lockItemRepository.exists(new LockScreenItem2("OLA_AGENT_CLOUD_LOCK"), LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase())) {

                    LockScreenItem2 scl = lockItemRepository.find(new LockScreenItem2("OLA_AGENT_CLOUD_LOCK"), LockScreenDbHelper.getInstance(AppContext.getContext()).getWritableDatabase());
                    long lockExpireDate = scl.getExpireDateMs();
                    long remainedTime;
                    if (lockExpireDate == -1) {
                        Log.d(LOG_TAG, "lock screen expire date is -1");
                        return;
                    }
                    Calendar now = getUtcCalendar();
                    Calendar end = Calendar.getInstance();

                    end.setTimeInMillis(lockExpireDate);

                    remainedTime = end.getTimeInMillis() - now.getTimeInMillis();

                    long millis = remainedTime;
                    // Splits the remaining milliseconds into display parts. For example, 93784000
                    // ms gives 1 day, 2 hours, 3 minutes and 4 seconds.
                    long second = (millis / 1000) % 60;
                    long minute = (millis / (1000 * 60)) % 60;
                    long hour = (millis / (1000 * 60 * 60)) % 24;
                    long day = (millis / (1000 * 60 * 60 * 24));

                    if (AppContextProvider.getLockActivity() != null) {
                        AppContextProvider.getLockActivity().updateCountdown(day, hour, minute, second);
                    }
                } else {
                    Log.d(LOG_TAG, "lock screen item not exist");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(LOG_TAG, e.getMessage() != null ? e.getMessage() : "exception");
            }
        }
    }
}
