/*
 * Runnable that hands one Metadata and AppInfo pair to the owner's worker, calling ensureReady
 * first so processing only starts on a prepared worker.
 */
package app.core;

final class UploadTask implements Runnable {
    private ServiceStub owner;
    private Metadata event;
    private AppInfo request;

    UploadTask(ServiceStub thisValue, Metadata metadata, AppInfo appInfo) {
        this.owner = thisValue;
        this.event = metadata;
        this.request = appInfo;
    }

    @Override
    public final void run() {
        this.owner.worker.ensureReady();
        this.owner.worker.process(this.event, this.request);
    }
}
