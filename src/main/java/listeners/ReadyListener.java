package listeners;

/**
 * Told when the app store becomes ready (app key, bind and session in place) or stops being so.
 */
public interface ReadyListener {
    /**
     * ready is true only while the app key, bind and session are all in place.
     */
    void onReadyChanged(boolean ready);
}
