/*
 * Stores string pairs in the key_value table through one shared instance, writing an update when
 * the key is present and an insert otherwise.
 */
package app.database;

import android.content.Context;

public class KeyValueManager {

    /** Instance */
    private static KeyValueManager instance;

    /** Private Constructor */
    private KeyValueManager(Context context) {
        // The KeyValueStore is built only so that its base constructor opens the shared database
        // handles used by its static methods.
        new KeyValueStore(context);
    }

    /** Save value */
    private void saveValue(String key, String value) {
        if (KeyValueStore.hasKey(key)) {
            KeyValueStore.updateKeyValue(key, value);
        } else {
            KeyValueStore.insertKeyValue(key, value);
        }
    }

    /** Get instance */
    public static KeyValueManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeyValueManager(context);
        }
        return instance;
    }

    /** Set value */
    public boolean setValue(String key, String value) {
        // A key or value containing an apostrophe is refused with false and nothing is written.
        if (!(key.contains("'") || value.contains("'"))) {
            saveValue(key, value);
            return true;
        } else {
            return false;
        }
    }
}
