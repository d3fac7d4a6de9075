package store;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * The app store's application key, as the mode agent handed it out (saved by common.ServiceHub).
 */
public final class AppKeyProvider {

    private AppKeyProvider() {
    }

    public static String getKey(Context context) {
        // Returns an empty string, not null, until a key is saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("appKey", "");
    }
}
