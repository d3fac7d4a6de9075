/*
 * Keeps one process-wide running flag in a static volatile field, so a value set on one thread is
 * seen by readers on other threads without locking.
 */
package app.db.model;

public abstract class ServiceState
{
    private static volatile boolean mRunning = false;

    public static boolean isRunning()
    {
        return mRunning;
    }


    public static void setRunning( boolean running )
    {
        ServiceState.mRunning = running;
    }

}
