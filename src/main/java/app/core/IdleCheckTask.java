/*
 * Idle check for a PersistentConnection: passes null to PersistentConnection.access$7000 first,
 * then interrupts the connection with reason connection_idle if isIdleTimedOut, else calls
 * checkIdle again.
 */
package app.core;

final class IdleCheckTask implements Runnable {
    private PersistentConnection connection;

    IdleCheckTask(PersistentConnection persistentConnection) {
        connection = persistentConnection;
    }

    @Override
    public final void run() {
        PersistentConnection.access$7000(connection, null);
        if (connection.isIdleTimedOut())
            connection.interrupt("connection_idle");
        else
            connection.checkIdle();
    }
}
