/*
 * Contract for a component that reports disconnection and broadcasts its status.
 */
package belvania;

public interface XpManager
{
    boolean isDisconnected();
    void broadcastStatus();
}
