/*
 * Long-running service that creates eight processing components and stops or restarts them as a
 * group. onCreate builds every component, registers one receiver and runs restartProcessors. After
 * that, a reset broadcast stops the components and a cloud-registration broadcast restarts them
 * through the same method. Five components are constructed per service instance and three come
 * from getInstance.
 */
package com.torlezo.android.builtinsensoragent.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import app.dalrerel.WifiThingManager;

import app.datetime.DateTimeProcessor;

import app.log.Logger;

import app.playservices.GeofenceManager;

import app.network2.MobileNetworkWatcher;

import app.sensors.BuiltinSensorProcessor;

import app.devicecontrol.DeviceControlAgent;

import builtin.mdm.MdmAgent;

import iot.datetime.DateTimeSync;

import service.PermissionService;
import service.ServiceRegistry;

public class BuiltinSensorService extends PermissionService {

    private final static String TAG4 = "BuiltinSensorService";

    private IntentFilter resetFilter;
    /**
     * Prevents double registration and prevents unregisterReceiver on a receiver never registered,
     * which throws IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    private WifiThingManager sensorProcessor;
    private DateTimeProcessor cronManager;
    private GeofenceManager dataStore;

    private DeviceControlAgent alarmProcessor;
    private MdmAgent deviceProcessor;
    private DateTimeSync statusProcessor;
    private MobileNetworkWatcher flowManager;
    private BuiltinSensorProcessor eventProcessor;

    /**
     * Handles only the two actions in its filter; any other action does nothing.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.log(TAG4, "Received: " + intent.getAction());

            if ("com.torlezo.android.modiverse.RESET_YOURSELF".equals(intent.getAction())) {
                // Reset only stops the components; this service restarts nothing until a
                // CLOUD_REGISTERED_COMPLETE broadcast or a new onCreate.
                sensorProcessor.stopAll();

                // startRebuildTimer cancels the pending rebuild; the cron alarms are cancelled too,
                // so the cron processor stops as the other processors do.
                cronManager.startRebuildTimer();
                cronManager.cancelAlarms();

                dataStore.stop();

                flowManager.stop();

                eventProcessor.stop();

                alarmProcessor.startRebuildTimer();

                deviceProcessor.stopAll();

                statusProcessor.stopTimers();

                Logger.log(TAG4, "Builtin Sensor Service Yourself Broadcast Arrived!");

            } else if ("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE".equals(intent.getAction())) {
                //Cloud registration completed!
                restartProcessors();

                Logger.log(TAG4, "Builtin Sensor Service Licence Broadcast Arrived!");
            }
        }
    };

    private void registerStateReceiver() {
        if (!receiverRegistered) {

            resetFilter = new IntentFilter("com.torlezo.android.modiverse.RESET_YOURSELF");
            resetFilter.addAction("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE");

            // Broadcasts from senders that lack the shared permission are not delivered to this
            // receiver.
            registerReceiver(stateReceiver, resetFilter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);

            receiverRegistered = true;
        }
    }

    /**
     * Stops and then starts each component in a fixed order, pairing every stop-type call with its
     * start or rebuild call. It is public and runs both from onCreate and from the registration
     * broadcast, so it may be called while the components are already running.
     */
    public void restartProcessors() {

        sensorProcessor.stopAll();
        sensorProcessor.rebuildIfWifiConnected();

        flowManager.stop();
        flowManager.start();

        eventProcessor.stop();
        eventProcessor.start();

        cronManager.startRebuildTimer();
        cronManager.rebuildNow();

        dataStore.stop();
        dataStore.start();

        alarmProcessor.startRebuildTimer();
        alarmProcessor.rebuildNow();

        deviceProcessor.stopAll();
        deviceProcessor.rebuildIgnite();

        statusProcessor.stopTimers();
        statusProcessor.onRebuildRequested();

        Logger.log(TAG4, "restartProcessors");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG4, "onCreate()");

        // Marks this service as running in the shared registry; onDestroy clears the flag again.
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.BUILTIN_SENSOR_AGENT_SERVICE, true);

        Logger.log(TAG4, "Builtin Sensor Service Started!");

        sensorProcessor = new WifiThingManager(getApplicationContext());

        cronManager = new DateTimeProcessor(getApplicationContext());

        dataStore = GeofenceManager.getInstance(getApplicationContext());

        flowManager = MobileNetworkWatcher.getInstance(getApplicationContext());

        eventProcessor = BuiltinSensorProcessor.getInstance(getApplicationContext());

        alarmProcessor = new DeviceControlAgent(getApplicationContext());

        deviceProcessor = new MdmAgent(getApplicationContext());

        statusProcessor = new DateTimeSync(getApplicationContext());

        // Registered only after every field is assigned, since the handler calls methods on all of
        // them.
        registerStateReceiver();

        // Runs the full restart once at creation, so the components start without waiting for a
        // broadcast.
        restartProcessors();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.BUILTIN_SENSOR_AGENT_SERVICE, false);

        if (receiverRegistered) {
            unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        return START_STICKY;// Restart the service if it will be killed while it's running for some reason.
    }
}
