package app.platform;

import android.content.Context;

/**
 * The services' hold on the IoT platform; a service lets it go when it is destroyed. Nothing in
 * the program takes such a hold yet, so there is nothing to let go.
 */
public class IotManager {

    /**
     * One shared instance. The context passed to from() is not kept.
     */
    private static IotManager instance;

    private IotManager() {
    }

    public static synchronized IotManager from(Context context) {
        if (instance == null) {
            instance = new IotManager();
        }
        return instance;
    }

    /**
     * Intentionally empty, since no hold is ever taken.
     */
    public void release() {
    }
}
