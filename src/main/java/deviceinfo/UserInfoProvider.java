package deviceinfo;

import android.content.Context;
import android.os.Process;

/**
 * The Android user that this process runs as.
 */
public class UserInfoProvider {

    /**
     * Same rule as ContainerHelper: uid 1010123 / 100000 gives user 10.
     */
    private static final int PER_USER_RANGE = 100000;
    private static UserInfoProvider instance;

    private UserInfoProvider() {
    }

    /**
     * Created on first call; later calls return the same instance.
     */
    public static synchronized UserInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoProvider();
        }
        return instance;
    }

    public long getCurrentUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
