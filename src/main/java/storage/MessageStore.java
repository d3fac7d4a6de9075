package storage;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Message logs kept as a JSON array under a key of a shared-preferences file.
 */
public abstract class MessageStore {

    public static JSONArray getMessages(Context context, String prefsName, String key) throws JSONException {
        return new JSONArray(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "[]"));
    }

    public static void clearMessages(Context context, String prefsName, String key) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
