/*
 * Shared static running flag; volatile, so a value set on one thread is seen by reads on other
 * threads without locking.
 */
package app.model3;

/**
 * Holds a shared running flag
 */
public abstract class ServiceState {
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        ServiceState.running = running;
    }
}
