package config;

import android.app.Activity;

/**
 * Base of the mode screens that AppState keeps as its license, device, user, active and pending
 * configs. The kiosk home (LauncherUI) is the user config.
 */
public abstract class ModeConfig extends Activity {

    /**
     * Builds the screen again, e.g. after the developer mode was switched.
     */
    public void reload() {
        // recreate destroys and rebuilds the activity, so onCreate runs again.
        recreate();
    }

    public void onDeveloperModeChanged() {
        reload();
    }
}
