package activation;

/**
 * Called by RetryTimer when its delay runs out and by PeriodicTask at each period.
 */
public interface ActivationListener {

    /**
     * Called again at every period of a PeriodicTask, so it must tolerate repeated calls.
     */
    void onActivate();
}
