/*
 * Persists one int under "position" in the content store context's default shared preferences;
 * getPosition gives -1 when none was saved.
 */
package contentstore.util;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.state.SharedState;

public abstract class PositionStore {

    public static int getPosition() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SharedState.getContentStore());
        return settings.getInt("position", -1);
    }

    public static void setPosition(int newPosition) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(SharedState.getContentStore());
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("position", newPosition);
        // commit writes synchronously before returning, so a following getPosition sees the new
        // value.
        editor.commit();
    }
}
