/*
 * Runnable that captures a key and a timestamp and, when run, passes them to the owner's
 * recordUpdate on whatever thread runs it.
 */
package app.core;

final class DeferredUpdate implements Runnable {
    private UpdateTracker owner;
    private String key;
    private long timestamp;

    DeferredUpdate(UpdateTracker thisValue, String str, long j) {
        this.owner = thisValue;
        this.key = str;
        this.timestamp = j;
    }

    @Override
    public final void run() {
        this.owner.recordUpdate(this.key, this.timestamp);
    }
}
