package com.torlezo.android.statusagent.services;

import android.content.Intent;
import android.os.IBinder;

import app.telemetry.CollectorScheduler;
import service.PermissionService;
import service.ServiceRegistry;

/**
 * The status agent: enqueues the periodic status reports and starts the log collection.
 */
public class StatusAgentService extends PermissionService {

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Marks the service as running before scheduling the reports and the log collection.
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.STATUS_AGENT_SERVICE, true);
        CollectorScheduler.schedule(this);
        startService(new Intent(this, LogCollectionService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // After the service is killed, the system recreates it and calls this again with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.STATUS_AGENT_SERVICE, false);
    }
}
