package com.torlezo.android.statusagent.services;

import android.content.Intent;
import android.os.IBinder;

import app.telemetry.CollectorScheduler;
import iot.datetime.DateTimeSync;
import service.PermissionService;
import service.ServiceRegistry;

/**
 * The status agent: enqueues the periodic status reports, starts the log collection and keeps the
 * "Date Time" thing of the "Device Status" node, which reports the clock and sets the NTP check
 * alarm from its configuration.
 */
public class StatusAgentService extends PermissionService {

    private DateTimeSync dateTimeSync;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.STATUS_AGENT_SERVICE, true);
        CollectorScheduler.schedule(this);
        startService(new Intent(this, LogCollectionService.class));
        dateTimeSync = new DateTimeSync(getApplicationContext());
        dateTimeSync.onRebuildRequested();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dateTimeSync.stopTimers();
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.STATUS_AGENT_SERVICE, false);
    }
}
