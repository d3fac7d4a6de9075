/*
 * Reads the hotspot rows stored for one product and profile pair from the policy content provider
 * and hands each usable row to the network configuration manager as a hotspot setting. A shared
 * instance, built on the first getInstance call, keeps the context and manager handle for every
 * later call. Each row is handled on its own, so a failing row is logged and skipped while the
 * rest still apply.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.networkconfig.INetworkConfigManager;
import com.torlezo.android.managers.networkconfig.NetworkConfigManager;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class HotspotConfigApplier {
    private static final String TAG = "o";
    private final Context context;
    private INetworkConfigManager networkConfigManager = null;
    private static HotspotConfigApplier instance = null;

    private HotspotConfigApplier(Context context) {
        this.context = context;
        networkConfigManager = NetworkConfigManager.getInterface(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The context from the
     * first call is kept, and contexts passed on later calls are ignored.
     */
    public static synchronized HotspotConfigApplier getInstance(Context context) {
        if (instance == null) {
            instance = new HotspotConfigApplier(context);
        }
        return instance;
    }


    /**
     * Returns false only when no ContentResolver is available. Otherwise it returns true, even
     * when no rows match or every row fails.
     */
    public boolean saveHotspotConfigs(String policyName, String afexProfileId) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            try {
                String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[]{policyName, afexProfileId};

                cursor = resolver.query(PolicyProvider.buildContentUri("hotspotconfig"),
                        null, selection, selectionArgs, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String ssid = cursor.getString(cursor.getColumnIndex("ssid"));
                        String psk = cursor.getString(cursor.getColumnIndex("psk"));
                        String secType = cursor.getString(cursor.getColumnIndex("security"));

                        // Rows lacking an SSID or a security type are skipped silently. The PSK is
                        // passed through as read, even if it is empty.
                        if(!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(secType)) {
                            try {
                                // SecurityType.valueOf accepts only an exact constant name. Any
                                // other text throws IllegalArgumentException, which the generic
                                // catch logs before the loop moves to the next row.
                                WifiConfigBasic wifiConfigBasic = new WifiConfigBasic(ssid,
                                        psk, WifiConfigBasic.SecurityType.valueOf(secType), false);

                                networkConfigManager.setHotspotConfig(wifiConfigBasic);
                            } catch (AfexException e) {
                                Log.d(TAG, "saveHotspotConfig() Exception=" + e.toString());
                            } catch (Exception e) {
                                Log.d(TAG, "saveHotspotConfig() Exception=" + e.toString());
                            }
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
