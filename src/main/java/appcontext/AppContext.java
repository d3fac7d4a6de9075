package appcontext;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import app.connectivity.DeviceIdReader;

/**
 * Holds the process-wide context that static code reads through {@link #getContext()}, and the
 * device identity that the agents report. Its {@link Application} is the manifest's application
 * (a static getDeviceId() cannot live in a Context subclass since API 34).
 */
public final class AppContext {

    /**
     * Null until Application.onCreate runs. Before that getContext returns null and the getters
     * that read it throw.
     */
    private static Context context;

    /** The program's Application: sets the context before any component starts. */
    public static class Application extends android.app.Application implements androidx.work.Configuration.Provider {
        @Override
        public void onCreate() {
            super.onCreate();
            // The application context lives as long as the process, so holding it statically keeps
            // no activity alive.
            context = getApplicationContext();
        }

        /** WorkManager (the status agent's workers) starts on first use with its defaults. */
        @Override
        public androidx.work.Configuration getWorkManagerConfiguration() {
            return new androidx.work.Configuration.Builder().build();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    /** The persistent device identifier (IMEI, MAC or Android ID, as DeviceIdReader resolves it). */
    public static String getDeviceId() {
        DeviceIdReader.DeviceId id = DeviceIdReader.getInstance(context).getDeviceId();
        // Falls back to the Android ID when DeviceIdReader finds no identifier.
        return id == null ? getDefaultDeviceId() : id.getId();
    }

    /** The Android ID, the identifier that every device has. */
    public static String getDefaultDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getUserAgent() {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static boolean isDeviceOwner() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // False when the service is unavailable or this package is not the device owner.
        return dpm != null && dpm.isDeviceOwnerApp(context.getPackageName());
    }
}
