/*
 * Runnable that calls the TimedHandler's handle with the delay value fixed at construction.
 */
package app.core;

final class DelayedCall implements Runnable {
    private TimedHandler owner;
    private long delayMillis;

    DelayedCall(TimedHandler owner, long delayMillis) {
        this.owner = owner;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        owner.handle(delayMillis);
    }
}
