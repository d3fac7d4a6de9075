package core.app.common.config.server;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Address of the gateway that resolves the SMS activation service URL: the default preference
 * "sms_gateway_url", or the gateway's public address when it is not set.
 */
public final class SmsUrlResolver {
    public static final String KEY_SMS_GATEWAY_URL = "sms_gateway_url";
    private static final String DEFAULT_URL = "https://gateway.example/services/";

    private SmsUrlResolver() {
    }

    /**
     * A stored value is returned as is, even if empty. Only an absent key gives the default.
     */
    public static String getBaseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_SMS_GATEWAY_URL, DEFAULT_URL);
    }
}
