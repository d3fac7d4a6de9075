/*
 * Runnable that makes the service's engine call prepare and then handleAppStart with the stored
 * AppInfo, in that order.
 */
package app.core;

final class ServiceStartTask implements Runnable {
    private MeasurementServiceImpl owner;
    private AppInfo appInfo;

    ServiceStartTask(MeasurementServiceImpl serviceImpl, AppInfo info) {
        owner = serviceImpl;
        appInfo = info;
    }

    @Override
    public final void run() {
        owner.engine.prepare();
        owner.engine.handleAppStart(appInfo);
    }
}
