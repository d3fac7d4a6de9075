/*
 * Runnable that carries one time value and passes it to the owner's flush when run.
 */
package app.core;

final class TimedFlush implements Runnable {
    private FlushController owner;
    private long time;

    TimedFlush(FlushController thisValue, long j) {
        this.owner = thisValue;
        this.time = j;
    }

    @Override
    public final void run() {
        this.owner.flush(this.time);
    }
}
