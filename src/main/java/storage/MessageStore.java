package storage;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Message logs kept as a JSON array under a key of a shared-preferences file.
 */
public abstract class MessageStore {

    /**
     * A missing key gives an empty array. Stored text that is not a JSON array throws.
     */
    public static JSONArray getMessages(Context context, String prefsName, String key) throws JSONException {
        return new JSONArray(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "[]"));
    }

    /** Adds a message at the end of the log under the key. */
    public static synchronized void addMessage(Context context, String prefsName, String key, String message) {
        try {
            // Read, append and write run under the class lock, so concurrent adds here are not
            // lost. If the stored log does not parse, the message is dropped and only logged.
            JSONArray messages = getMessages(context, prefsName, key);
            messages.put(message);
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, messages.toString()).commit();
        } catch (JSONException e) {
            Log.d(MessageStore.class.getSimpleName(), e.getMessage());
        }
    }

    public static synchronized void clearMessages(Context context, String prefsName, String key) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
