/*
 * Stores JSON objects as strings in a named preferences file under keys prefixed "ModeApp_json",
 * so key "x" is saved as "ModeApp_jsonx".
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SharedPrefs {

    public static JSONObject getJson(Context context, String file, String key) throws JSONException {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(file, 0);
        // A missing entry parses as an empty object. A stored string that is not valid JSON throws
        // JSONException.
        JSONObject object = new JSONObject(prefs.getString("ModeApp_json" + key, "{}"));
        return object;
    }

    public static void removeJson(Context context, String file, String key) {
        SharedPreferences prefs = context.getSharedPreferences(file, 0);
        if (prefs.contains("ModeApp_json" + key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("ModeApp_json" + key);
            editor.commit();
        }

    }

    public static void putJson(Context context, String file, String key, JSONObject json) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, 0).edit();
        editor.putString("ModeApp_json" + key, json.toString());
        // commit writes synchronously before returning.
        editor.commit();
    }

}
