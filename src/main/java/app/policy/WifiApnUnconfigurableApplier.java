/*
 * Reads the unconfigurable Wi-Fi SSID rows stored for one product and profile pair and passes each
 * SSID to the Wi-Fi config manager's addUnconfigurableWifiApn. A shared instance built on first
 * use keeps the context and manager handle, and each row is handled independently of the others.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.wificonfig.IWifiConfigManager;
import com.torlezo.android.managers.wificonfig.WifiConfigManager;
import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class WifiApnUnconfigurableApplier {
    private static final String TAG = "t";
    private final Context context;
    private IWifiConfigManager wifiConfigManager = null;
    private static WifiApnUnconfigurableApplier instance = null;

    private WifiApnUnconfigurableApplier(Context context) {
        this.context = context;
        wifiConfigManager = WifiConfigManager.getInterface(context);
    }

    /**
     * Synchronized so that concurrent first calls create one instance. The first caller's context
     * is kept, and later ones are ignored.
     */
    public static synchronized WifiApnUnconfigurableApplier getInstance(Context context) {
        if (instance == null) {
            instance = new WifiApnUnconfigurableApplier(context);
        }
        return instance;
    }

    /**
     * Returns false only when no ContentResolver exists. Otherwise it returns true, regardless of
     * per-row results.
     */
    public boolean applyWifiApnUnconfigurable(String policyName, String afexProfileId) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            try {
                String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[]{policyName, afexProfileId};

                cursor = resolver.query(PolicyProvider.buildContentUri("wifiunconfigurableapn"), null, selection, selectionArgs, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String ssid = cursor
                                .getString(cursor.getColumnIndex("ssid"));
                        try {
                            // Any return value of this call is ignored, so only an AfexException,
                            // which is logged, marks a row as failed. Later rows still run.
                            wifiConfigManager.addUnconfigurableWifiApn(ssid);
                        } catch (AfexException e) {
                            Log.d(TAG, "applyWifiApnUnconfigurable() Exception=" + e.toString());
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return true;
        }
        return false;
    }
}
