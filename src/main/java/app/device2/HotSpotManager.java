/*
 * Applies a hotspot name and password through an INetworkConfigManager held by a lazily built
 * singleton, reporting success as a boolean.
 */
package app.device2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.contentagent.configuration.HotSpot;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.networkconfig.INetworkConfigManager;
import com.torlezo.android.managers.networkconfig.NetworkConfigManager;
import com.torlezo.android.parcelables.WifiConfigBasic;

public final class HotSpotManager {
    private static final String tag = "f";

    private static HotSpotManager instance = null;

    private INetworkConfigManager manager = null;

    private HotSpotManager(Context context) {
        manager = NetworkConfigManager.getInterface(context);
    }

    public static synchronized HotSpotManager getInstance(Context context) {
        if (instance == null) {
            instance = new HotSpotManager(context);
        }

        return instance;
    }

    /**
     * Returns false for a null hotspot, an empty SSID, password or security string, or an
     * AfexException. The security string only has to be non-empty; the config is always built with
     * SECURITY_PSK.
     */
    public boolean configureHotspot(HotSpot hotSpot) {
        boolean result = false;
        if (hotSpot != null) {
            if (!TextUtils.isEmpty(hotSpot.getSsid())
                    && !TextUtils.isEmpty(hotSpot.getPassword())
                    && !TextUtils.isEmpty(hotSpot.getSecurity())) {

                WifiConfigBasic hotspotConfig =
                        new WifiConfigBasic(hotSpot.getSsid(),
                                hotSpot.getPassword(),
                                WifiConfigBasic.SecurityType.SECURITY_PSK,
                                false);

                try {
                    // The result is the manager's own success flag; an exception is logged and
                    // leaves result false.
                    result = manager.setHotspotConfig(hotspotConfig);
                } catch (AfexException e) {
                    Log.d(tag, "setHotspotConfig() Exception=" + e.toString());
                }
            }
        }

        return result;
    }

}
