package pingcontrol;

/**
 * Keeps whether the keep-alive pings run; the connection manager reads it before each ping.
 */
public class PingManagerImpl implements PingManager {

    /**
     * Volatile, so the pinging thread sees a change made on another thread. Calls do not nest: one
     * resume undoes any number of suspends.
     */
    private volatile boolean suspended;

    @Override
    public void suspendPings() {
        suspended = true;
    }

    @Override
    public void resumePings() {
        suspended = false;
    }

    @Override
    public void pauseAll() {
        suspended = true;
    }

    @Override
    public void resetPings() {
        suspended = false;
    }

    public boolean isSuspended() {
        return suspended;
    }
}
