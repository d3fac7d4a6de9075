/*
 * Holds static content-store settings, a download folder and a provider authority, and reads the
 * stored app key from default shared preferences.
 */
package contentstore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import appcontext.AppContext;

public abstract class ContentConfig {

    /**
     * Evaluated once at class load: the public Downloads directory with "/ContentStore" appended.
     */
    public static final String DOWNLOAD_DIR = Environment
            .getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
            + "/ContentStore";

    /**
     * Also computed at class load, so AppContext.getContext() must already return a context when
     * this class is first used.
     */
    public static final String AUTHORITY = AppContext.getContext()
            .getPackageName() + ".provider";


    public static String getAppKey(Context context) {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Returns "" when no key has been saved.
        String appKey = settings.getString("appKey", "");
        return appKey;
    }
}
