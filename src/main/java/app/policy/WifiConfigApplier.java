/*
 * Builds a full Wi-Fi network configuration from each wificonfig row stored for one product and
 * profile pair and saves it through the Wi-Fi config manager. Every row yields a basic part, plus
 * optional WEP, static IP, enterprise and proxy parts. Each optional part is filled only when the
 * row's security type or fields call for it and stays null otherwise. A shared instance built on
 * first use holds the manager handle, and rows are processed one at a time in cursor order.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.wificonfig.IWifiConfigManager;
import com.torlezo.android.managers.wificonfig.WifiConfigManager;
import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigBasic.SecurityType;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField.EapMethod;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField.Phase2Type;
import com.torlezo.android.parcelables.WifiConfigIps;
import com.torlezo.android.parcelables.WifiConfigProxy;
import com.torlezo.android.parcelables.WifiConfigWep;
import com.torlezo.android.policyagent.provider.PolicyProvider;

import java.util.ArrayList;
import java.util.List;

public final class WifiConfigApplier {
    private static final String TAG = "u";
    private final Context context;
    private IWifiConfigManager wifiConfigManager = null;
    private static WifiConfigApplier instance = null;

    private WifiConfigApplier(Context context) {
        this.context = context;
        wifiConfigManager = WifiConfigManager.getInterface(context);
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Only the context from the
     * first call is kept.
     */
    public static synchronized WifiConfigApplier getInstance(Context context) {
        if (instance == null) {
            instance = new WifiConfigApplier(context);
        }
        return instance;
    }

    /**
     * Returns false only when no ContentResolver exists. Otherwise it returns true, even when
     * every row's save failed.
     */
    public boolean saveWifiConfigs(String productName, String profileName) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            try {
                String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[]{ productName, profileName };

                cursor = resolver.query(PolicyProvider.buildContentUri("wificonfig"), null, selection, selectionArgs, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // All 24 columns are read up front as strings, and each optional part
                        // below uses only its own subset of them.
                        String ssid = cursor.getString(cursor.getColumnIndex("ssid"));
                        String psk = cursor.getString(cursor.getColumnIndex("psk"));
                        String security = cursor.getString(cursor.getColumnIndex("security"));
                        String wepIndex = cursor.getString(cursor.getColumnIndex("wepindex"));
                        String wepZero = cursor.getString(cursor.getColumnIndex("wepzero"));
                        String wepOne = cursor.getString(cursor.getColumnIndex("wepone"));
                        String wepTwo = cursor.getString(cursor.getColumnIndex("weptwo"));
                        String wepThree = cursor.getString(cursor.getColumnIndex("wepthree"));
                        String ip = cursor.getString(cursor.getColumnIndex("ip"));
                        String defaultGateway = cursor.getString(cursor.getColumnIndex("gateway"));
                        String prefix = cursor.getString(cursor.getColumnIndex("prefix"));
                        String dns1 = cursor.getString(cursor.getColumnIndex("dns1"));
                        String dns2 = cursor.getString(cursor.getColumnIndex("dns2"));
                        String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
                        String port = cursor.getString(cursor.getColumnIndex("port"));
                        String excl = cursor.getString(cursor.getColumnIndex("excl"));
                        String eapmethod = cursor.getString(cursor.getColumnIndex("eapmethod"));
                        String phase2type = cursor.getString(cursor.getColumnIndex("phase2type"));
                        String anonid = cursor.getString(cursor.getColumnIndex("anonid"));
                        String user = cursor.getString(cursor.getColumnIndex("user"));
                        String passwd = cursor.getString(cursor.getColumnIndex("passwd"));
                        String usercert = cursor.getString(cursor.getColumnIndex("usercert"));
                        String cacert = cursor.getString(cursor.getColumnIndex("cacert"));
                        String privatekey = cursor.getString(cursor.getColumnIndex("privatekey"));

                        try {
                            // The security text must be an exact SecurityType constant name. It is
                            // converted again for the WEP and EAP checks below.
                            WifiConfigBasic wifiConfigBasic = new WifiConfigBasic(ssid, psk, SecurityType.valueOf(security), false);

                            WifiConfigWep wifiConfigWep = null;
                            // Only WEP rows get a WEP part. wepindex is parsed to an int, so "2"
                            // gives index 2, and the four key strings are passed as read.
                            if (SecurityType.valueOf(security).ordinal() == SecurityType.SECURITY_WEP.ordinal()) {
                                int wepIndexInt = Integer.parseInt(wepIndex);
                                wifiConfigWep = new WifiConfigWep(wepIndexInt, wepZero, wepOne,
                                        wepTwo, wepThree);
                            }

                            WifiConfigIps wifiConfigIps = null;
                            // A non-blank ip adds a static IP part, with prefix parsed to an int,
                            // so "24" becomes prefix length 24. A blank or whitespace-only ip
                            // leaves this part null.
                            if (!ip.trim().isEmpty()) {
                                int prefixInt = Integer.parseInt(prefix);
                                wifiConfigIps = new WifiConfigIps(ip, defaultGateway, prefixInt,
                                        dns1, dns2);
                            }

                            WifiConfigEnterpriseField wifiConfigEnterpriseField = null;
                            // Only EAP rows build the enterprise part. eapmethod and phase2type
                            // must be exact constant names of EapMethod and Phase2Type, and the
                            // credential and certificate fields pass through unchanged.
                            if (SecurityType.valueOf(security).ordinal() == SecurityType.SECURITY_EAP.ordinal()) {
                                EapMethod eapMethodType = EapMethod.valueOf(eapmethod);
                                Phase2Type phase2typeInt = Phase2Type.valueOf(phase2type);

                                wifiConfigEnterpriseField = new WifiConfigEnterpriseField(
                                        eapMethodType, phase2typeInt, anonid, user, passwd,
                                        usercert, cacert, privatekey);
                            }

                            WifiConfigProxy wifiConfigProxy = null;
                            // A non-blank proxy builds the proxy part. excl is split on commas
                            // with no trimming, so "x, y" gives the entries "x" and " y", and an
                            // empty excl gives one empty entry. port is parsed to an int.
                            if (!proxy.trim().isEmpty()) {
                                List<String> list = new ArrayList<>();
                                String[] tempList = excl.split(",");
                                for (String item : tempList) {
                                    list.add(item);
                                }
                                int portInt = Integer.parseInt(port);
                                wifiConfigProxy = new WifiConfigProxy(proxy, portInt, list);
                            }

                            // All five parts are combined into one object, so the manager receives
                            // the whole network in a single save call, with unbuilt parts passed
                            // as null.
                            WifiConfig wifiConfig = new WifiConfig(wifiConfigBasic, wifiConfigWep,
                                    wifiConfigIps, wifiConfigProxy, wifiConfigEnterpriseField);
                            // Save or parse errors, including unknown enum names, skip only
                            // this row; remaining rows are still processed.
                            wifiConfigManager.saveWifiConfiguration(wifiConfig);

                        } catch (AfexException e) {
                            Log.d(TAG, "saveWifiConfigs() Exception=" + e.toString());
                        } catch (IllegalArgumentException e) {
                            Log.d(TAG, "saveWifiConfigs() Exception=" + e.toString());
                        }
                    }
                }
            } finally {
                // Closing in finally releases the cursor on every exit path, including exceptions
                // not caught inside the loop.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return true;
        }
        return false;
    }
}
