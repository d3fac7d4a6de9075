/*
 * Runs a sticky background service that keeps a periodic log file in app storage, plus an alarm
 * that fires on a set period while log collection is enabled in ModeSettings. Two dynamic
 * receivers drive it: one reacts to enable/disable and configuration broadcasts, saves
 * ModeSettings and reapplies the state, and the other schedules the next alarm each time the alarm
 * action arrives. updateLogCollectionState is the single switch: when enabled it appends to the
 * log and schedules the alarm, otherwise it deletes both log files and cancels the alarm. onCreate
 * must load settings and build the PendingIntent and AlarmManager before that first call.
 */
package com.torlezo.android.statusagent.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.torlezo.android.statusagent.broadcastreceiver.PeriodicLogAlarmReceiver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.settings2.ModeSettings;

import app.util.FileUtils;

import service.PermissionService;
import service.ServiceRegistry;

import app.log.Logger;

import json.JsonException;
import json.JsonObject2;

public class LogCollectionService extends PermissionService {

    private static final String TAG8 = LogCollectionService.class.getSimpleName();
    /**
     * Static, so it holds across service instances; it stops the alarm receiver from being
     * registered twice and tells onDestroy whether to unregister it.
     */
    private static boolean receiverRegistered;
    /**
     * Set to this in onCreate and used as the Context when the receivers save ModeSettings.
     */
    private LogCollectionService service;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Intent alarmIntent;


    private BroadcastReceiver periodicLogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each arrival sets the following one-shot alarm, which keeps the period going on
            // Android M and later, where scheduleNextAlarm sets only a single alarm.
            if (intent.getAction().equals("com.torlezo.android.intent.action.ACTION_PERIODIC_LOG_ALARM_RECEIVED")) {
                Logger.debug(TAG8, "Log Collection Service Log Alarm Broadcast Arrived!");
                scheduleNextAlarm();
            }
        }
    };

    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action without the isActive extra is ignored; with it, the flag is saved and the
            // service starts or stops collecting at once.
            if (intent.getAction().equals("com.torlezo.android.modiverse.ACTION_ACTIVATE_DEBUGGING_AND_MONITORING")) {
                if (intent.hasExtra("isActive")) {
                    boolean isActive = intent.getBooleanExtra("isActive", false);
                    Log.d(TAG8, "IsLogCollectionActivated: " + isActive);
                    ModeSettings.setLogCollectionEnabled(isActive);
                    ModeSettings.save(service);

                    updateLogCollectionState();
                }
            } else if (intent.getAction().equals("com.torlezo.android.modiverse.UPDATE_CONFIGURATIONS")) {
                String configurations = intent.getStringExtra("configurations");
                JsonObject2 commandJson;

                try {
                    commandJson = new JsonObject2(configurations);
                    if (commandJson.has("logSettings")) {
                        JsonObject2 logSettings = commandJson.getJsonObject("logSettings");

                        // A positive size both sets the limit in megabytes and enables collection;
                        // a size of 0 or less, or no size key, disables it. For example, size 3
                        // enables a 3 MB limit and size 0 turns collection off.
                        if (logSettings.has("size")) {
                            Log.d(TAG8, "default log size updated as : " + logSettings.getInt("size"));
                            if (logSettings.getInt("size") > 0) {
                                ModeSettings.setLogCollectionSize(logSettings.getInt("size"));
                                ModeSettings.setLogCollectionEnabled(true);
                            } else {
                                ModeSettings.setLogCollectionEnabled(false);
                            }
                        } else {
                            ModeSettings.setLogCollectionEnabled(false);
                        }

                        // Period is optional and left unchanged when absent; getPeriodMillis later
                        // raises anything under 5 minutes to 5.
                        if (logSettings.has("period")) {
                            Log.d(TAG8, "log period updated as : " + logSettings.getInt("period"));
                            ModeSettings.setLogCollectionPeriod(logSettings.getInt("period"));
                        }

                        ModeSettings.save(service);
                        // Any parsed logSettings update deletes the existing log files and cancels
                        // the alarm before updateLogCollectionState rebuilds them, so the log
                        // restarts from empty under the new settings.
                        cancelPeriodicLog2();
                        updateLogCollectionState();
                    }
                } catch (JsonException e) {
                    // configurations could not be parsed; ignored
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG8, "onCreate()");

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.LOG_COLLECTION_SERVICE, true);

        service = this;

        // Settings must be loaded before updateLogCollectionState below reads the enabled flag,
        // size and period.
        ModeSettings.load(this);

        alarmIntent = new Intent(getApplicationContext(), PeriodicLogAlarmReceiver.class);
        // Android S requires an explicit mutability flag on a PendingIntent. Request code 1050
        // with the same explicit intent lets cancelAlarm match and cancel the alarm set earlier,
        // and FLAG_UPDATE_CURRENT reuses that PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1050, alarmIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1050, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torlezo.android.modiverse.ACTION_ACTIVATE_DEBUGGING_AND_MONITORING");
        intentFilter.addAction("com.torlezo.android.modiverse.UPDATE_CONFIGURATIONS");
        // Only senders holding this permission can deliver the configuration broadcasts.
        registerReceiver(configReceiver, intentFilter, "com.torlezo.android.permission.AGENT2SWITCH", null);

        IntentFilter periodicLogIntentFilter = new IntentFilter();
        periodicLogIntentFilter.addAction("com.torlezo.android.intent.action.ACTION_PERIODIC_LOG_ALARM_RECEIVED");

        if (!receiverRegistered) {
            registerReceiver(periodicLogReceiver, periodicLogIntentFilter);
            receiverRegistered = true;
        }

        updateLogCollectionState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onCreate again and restores the alarm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG8, "onDestroy()");

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.LOG_COLLECTION_SERVICE, false);

        unregisterReceiver(configReceiver);

        if (receiverRegistered) {
            unregisterReceiver(periodicLogReceiver);
            receiverRegistered = false;
        }

    }

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private synchronized void appendPeriodicLog() {
        String PERIODIC_LOG_FILENAME = getApplicationContext().getFilesDir().getAbsolutePath() + "/periodic_log.txt";
        String TEMP_LOG_FILENAME = getApplicationContext().getFilesDir().getAbsolutePath() + "/periodic_log_temp.txt";

        StringBuilder logData = new StringBuilder();
        File file = new File(PERIODIC_LOG_FILENAME);
        // Limit in bytes from the megabyte setting: size 2 gives 2 * 1024 * 1024 = 2,097,152
        // bytes. A file already past the limit is deleted and recreated empty, so the log restarts
        // rather than being trimmed.
        int sizeInBytes = ModeSettings.getLogCollectionSize() * 1024 * 1024;

        if (file.exists() && file.length() > sizeInBytes) {
            file.delete();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The temp file's content is copied in under a reboot marker; when that file is absent,
        // logData stays empty and only a line break is appended. The temp file is not removed
        // here, so its content is copied again on each call.
        if (FileUtils.fileExists(TEMP_LOG_FILENAME)) {
            logData.append("======= reboot ======");
            logData.append(LINE_SEPARATOR);
            logData.append(FileUtils.readFileAsString(TEMP_LOG_FILENAME));

        }

        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter, ModeSettings.getLogCollectionSize() * 1024 * 1024);

            bufferedWriter.append(logData.toString());
            bufferedWriter.newLine();
            bufferedWriter.flush();

        } catch (IOException e) {
            Log.d(TAG8, e.getMessage());
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }

                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used both when collection is disabled and before new settings are applied; it removes both
     * log files and cancels the pending alarm.
     */
    private void cancelPeriodicLog2() {
        Log.i(TAG8, "cancelPeriodicLog()");
        deleteLogFiles();
        cancelAlarm();
    }


    private void cancelAlarm() {
        alarmManager.cancel(pendingIntent);
    }

    private void deleteLogFiles() {
        String PERIODIC_LOG_FILENAME = getApplicationContext().getFilesDir().getAbsolutePath() + "/periodic_log.txt";
        String TEMP_LOG_FILENAME = getApplicationContext().getFilesDir().getAbsolutePath() + "/periodic_log_temp.txt";
        File logFile = new File(PERIODIC_LOG_FILENAME);
        if (logFile.exists()) {
            logFile.delete();
        }
        File tempLogFile = new File(TEMP_LOG_FILENAME);
        if (tempLogFile.exists()) {
            tempLogFile.delete();
        }
    }

    // Period is in minutes, at least 5
    private long getPeriodMillis() {
        // Example: a period of 3 is raised to 5 and gives 5 * 60 * 1000 = 300,000 ms; a period of
        // 30 gives 1,800,000 ms. The final 1000L makes the last multiplication long.
        int logPeriod = ModeSettings.getLogCollectionPeriod();
        if (logPeriod < 5) {
            logPeriod = 5;
        }
        return logPeriod * 60 * 1000L;
    }

    private void scheduleNextAlarm() {

        // Sets one wake-up alarm a period from now that may fire in idle mode. Below Android M
        // this does nothing, because scheduleRepeatingAlarm uses a repeating alarm there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + getPeriodMillis(), pendingIntent);
        }

    }

    private void scheduleRepeatingAlarm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scheduleNextAlarm();
        } else {
            // Below M, one inexact repeating alarm covers every period. Its first trigger time of
            // 60000 ms on the wall clock is already past, so AlarmManager delivers it right away.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    60000L,
                    getPeriodMillis(), pendingIntent);
        }
    }

    private void updateLogCollectionState() {
        // Called from onCreate and after each configuration change; when enabled, it appends to
        // the log at once and then schedules the alarm.
        if (ModeSettings.isLogCollectionEnabled()) {
            appendPeriodicLog();

            Log.i(TAG8, "startPeriodicLog()");
            scheduleRepeatingAlarm();

        } else {
            cancelPeriodicLog2();
        }
    }


}
