package core.app.agent.local.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the device's activation code from the saved user record ("user" in
 * ModeAppSharedPreference, as AppState.saveUser writes it).
 */
public final class ActivationCodeProvider {

    private ActivationCodeProvider() {
    }

    public static String getActivationCode(Context context) {
        // Mode 0 is MODE_PRIVATE. A missing record reads as "{}".
        String user = context.getSharedPreferences("ModeAppSharedPreference", 0)
                .getString("ModeApp_jsonuser", "{}");
        try {
            // A missing code gives null; so does unparseable JSON.
            return new JSONObject(user).optString("activationCode", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
