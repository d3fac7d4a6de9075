package container;

import android.content.Context;
import android.os.Process;

/**
 * Tells whether the device can host a managed container and which user the agent runs as. A
 * container exists only where the vendor's container manager is present.
 */
public class ContainerHelper {

    /**
     * Looked up by name only, so the class need not be present to compile.
     */
    private static final String CONTAINER_MANAGER = "com.samsung.android.knox.container.KnoxContainerManager";
    /** Uids of one user span this range, so uid / range is the user id. */
    private static final int PER_USER_RANGE = 100000;

    private static ContainerHelper instance;

    private final Context context;

    private ContainerHelper(Context context) {
        this.context = context;
    }

    public static synchronized ContainerHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton never holds an Activity.
            instance = new ContainerHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isContainerSupported() {
        try {
            // Passing false loads without running static initializers. Only finding the class
            // matters.
            Class.forName(CONTAINER_MANAGER, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public int getCurrentUserId() {
        // E.g. uid 1010123 / 100000 gives user 10; uids below 100000 give user 0.
        return Process.myUid() / PER_USER_RANGE;
    }
}
