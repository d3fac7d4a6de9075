package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How this device reports its users' containers to the server: whether it reports them at all,
 * and its mode (0: one entry per created user; otherwise the device reports itself as a master).
 * Kept in the preferences file "DeviceModeSettings"; off and mode 0 until set.
 */
public class DeviceModeSettings {
    private static DeviceModeSettings instance;
    private final SharedPreferences preferences;

    private DeviceModeSettings(Context context) {
        // The application context keeps the singleton from holding on to an activity passed in.
        preferences = context.getApplicationContext().getSharedPreferences("DeviceModeSettings", Context.MODE_PRIVATE);
    }

    /**
     * The context of the first call wins; later contexts are ignored.
     */
    public static synchronized DeviceModeSettings getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceModeSettings(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return preferences.getBoolean("enabled", false);
    }

    public long getMode() {
        return preferences.getLong("mode", 0L);
    }
}
