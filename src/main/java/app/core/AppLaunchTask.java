/*
 * Runnable that sends one app-launch record for an AppInfo to the measurement service held by a
 * ServiceConnector. It logs and drops the record when no service is bound or the remote call
 * fails.
 */
package app.core;

import android.os.RemoteException;

final class AppLaunchTask implements Runnable {
    private ServiceConnector owner;
    private AppInfo appInfo;

    AppLaunchTask(ServiceConnector connector, AppInfo info) {
        owner = connector;
        appInfo = info;
    }

    @Override
    public final void run() {
        // The field is read once so that the null check and the calls below all use one reference.
        IMeasurementService service = owner.service;
        if (service == null) {
            owner.getLogger().error().log("Discarding data. Failed to send app launch");
            return;
        }
        // resetData runs before sendData; if either throws, recordActivity is skipped and only the
        // error is logged.
        try {
            service.resetData(appInfo);
            owner.sendData(service, null, appInfo);
            owner.recordActivity();
            return;
        } catch (RemoteException remoteException) {
            owner.getLogger().error().log("Failed to send app launch to the service", remoteException);
            return;
        }
    }
}
