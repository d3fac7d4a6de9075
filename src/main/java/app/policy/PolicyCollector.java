/*
 * Builds one JSON snapshot of the policy profile currently applied on the device. collect() stamps
 * the active profile name, a stored profile hash and the current time, then fills a policyProfile
 * object by calling each private reader in turn. Some readers query content URIs built by
 * PolicyProvider and map cursor rows to JSON; others ask the app-control, app-install or Wi-Fi
 * config managers created once in the constructor. Most readers catch their own failures and
 * return whatever they had built, often an empty array or object, so one failing source rarely
 * stops the rest.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appcontrol.AppControlManager;
import com.torlezo.android.managers.appcontrol.IAppControlManager;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.managers.wificonfig.IWifiConfigManager;
import com.torlezo.android.managers.wificonfig.WifiConfigManager;
import com.torlezo.android.parcelables.AppControlItem;
import com.torlezo.android.parcelables.PolicyItem;
import com.torlezo.android.policyagent.provider.PolicyProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;
import policy.store.ParameterDao;

/**
 * Represents PolicyCollector which collects active policies profiles
 */

public final class PolicyCollector {

    private static final String logTag = "a";
    private final Context context;
    private static PolicyCollector instance = null;
    /**
     * These managers are static but assigned in the constructor, so they are set when the single
     * instance is created, using the first caller's Context.
     */
    private static IAppControlManager appControlManager;
    private static IAppInstallManager appInstallManager;
    private static IWifiConfigManager wifiConfigManager;

    private PolicyCollector(Context context) {
        this.context = context;
        //Init Proximy Service Intances
        appControlManager = AppControlManager.getInterface(context);
        appInstallManager = AppInstallManager.getInterface(context);
        wifiConfigManager = WifiConfigManager.getInterface(context);
    }

    /**
     * Lazily creates the single instance; the Context passed first is the one every later query
     * and manager uses, and Context arguments on later calls are ignored.
     */
    public static synchronized PolicyCollector getInstance(Context context) {
        if (instance == null) {
            instance = new PolicyCollector(context);
        }
        return instance;
    }

    /**
     * Reads every row of the bookmarks content URI into an array of {url, name} objects, with name
     * always written as an empty string. Any exception while querying or reading ends the loop
     * without logging, and the rows read so far are returned, so the result may be partial or
     * empty.
     */
    private JsonArray2 getBookmarks() {
        final JsonArray2 jsonArr = new JsonArray2();
        Cursor cursor = null;
        final ContentResolver mContent = context.getContentResolver();
        if (mContent != null) {
            try {
                final Uri uri = PolicyProvider.buildContentUri("bookmarks");
                cursor = mContent.query(uri, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final JsonObject2 item = new JsonObject2();
                        item.put("url",
                                cursor.getString(cursor.getColumnIndex("url")));
                        item.put("name", "");
                        jsonArr.put(item);
                    }
                }
            } catch (final Exception e) {
            } finally {
                // Closing in finally releases the cursor whether the loop ended normally or by
                // exception; the other cursor readers below follow the same pattern.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return jsonArr;
    }

    /**
     * Assembles trustedStores, blackList and whiteList from the install manager plus a ruleOrders
     * list naming those rule kinds in ascending policy order. Example: policies with order 2
     * (blacklist) and order 1 (whitelist) sort to whitelist first, giving ruleOrders ["whiteList",
     * "blackList"]. A JsonException or AfexException stops at that step, keeps the keys already
     * put and skips the rest, including ruleOrders.
     */
    private JsonObject2 getInstallationPolicies() {
        final JsonObject2 items = new JsonObject2();
        try {
            items.put("trustedStores", getTrustedStores());
            items.put("blackList", getActiveBlackApps2());
            items.put("whiteList", getActiveWhiteApps2());
            final List<PolicyItem> policies = appInstallManager.getInstallPolicyList();

            // The comparator never returns 0, so two items with equal order compare as "greater"
            // both ways; a null list is not sorted.
            if (policies != null)
            Collections.sort(policies, new Comparator<PolicyItem>() {
                public int compareOrder(PolicyItem o1, PolicyItem o2) {
                    if (o1.getOrder() < o2.getOrder())
                        return -1;
                    return 1;
                }

                @Override
                public int compare(final PolicyItem o1, final PolicyItem o2) {
                    return compareOrder(o1, o2);
                }
            });

            // Stays empty when the manager returns null or no policies, so ruleOrders is then
            // written as an empty collection.
            final List ruleOrder = new ArrayList<>();
            if (policies != null && policies.size() > 0) {
                for (final PolicyItem item : policies) {
                    ruleOrder.add(mapPolicyName(item.getName().toString()));
                }
            }

            items.putCollection("ruleOrders", ruleOrder);

        } catch (final JsonException | AfexException e) {
            Log.d(logTag, "getInstallationPolicies Exception=" + e.toString());
        }
        return items;
    }

    /**
     * Translates a policy name into the JSON key used for that rule kind by comparing it with each
     * PolicyName constant's string form. Any other name, including the unknown constant itself,
     * comes back as POLICYNAME_UNKNOWN's string. Trusted stores map to the singular
     * "trustedStore", whereas the array key written in getInstallationPolicies is the plural
     * "trustedStores".
     */
    private String mapPolicyName(final String name) {
        if (name.equals(PolicyItem.PolicyName.POLICYNAME_WHITELIST.toString()))
            return "whiteList";
        if (name.equals(PolicyItem.PolicyName.POLICYNAME_BLACKLIST.toString()))
            return "blackList";
        if (name.equals(PolicyItem.PolicyName.POLICYNAME_TRUSTEDSTORE.toString()))
            return "trustedStore";
        if (name.equals(PolicyItem.PolicyName.POLICYNAME_TRUSTEDSIGNATURE.toString()))
            return "trustedSignature";

        return PolicyItem.PolicyName.POLICYNAME_UNKNOWN.toString();
    }

    /**
     * Copies the install manager's trusted store names into a JSON array as plain strings; an
     * AfexException is logged and yields an empty array.
     */
    private JsonArray2 getTrustedStores() {
        final JsonArray2 jsonArr = new JsonArray2();
        List<String> stores = null;
        try {
            stores = appInstallManager.getTrustedStoreList();
        } catch (final AfexException e) {
            Log.d(logTag, "getTrustedStoresOfProductProfile() Exception=" + e.toString());
        }
        if (stores != null && stores.size() > 0) {
            for (final String store : stores) {
                jsonArr.put(store);
            }
        }
        return jsonArr;
    }

    /**
     * Wraps each whitelisted package name in a {packageName} object. An AfexException from the
     * manager is swallowed without logging and gives an empty array; an entry whose put fails is
     * logged and skipped while the remaining entries are still added.
     */
    private JsonArray2 getActiveWhiteApps2() {
        final JsonArray2 jsonArr = new JsonArray2();
        List<String> whiteApps = null;
        try {
            whiteApps = appInstallManager.getWhitelist();
        } catch (final AfexException e) {
        }
        if (whiteApps != null && whiteApps.size() > 0) {
            for (final String app : whiteApps) {
                final JsonObject2 item = new JsonObject2();
                try {
                    item.put("packageName", app);
                    jsonArr.put(item);
                } catch (final JsonException e) {
                    Log.d(logTag, "getActiveWhiteApps() Exception=" + e.toString());
                }
            }
        }
        return jsonArr;
    }

    /**
     * Same shape and error handling as the whitelist reader, fed by the install manager's
     * getBlacklist().
     */
    private JsonArray2 getActiveBlackApps2() {
        final JsonArray2 jsonArr = new JsonArray2();
        List<String> blackApps = null;
        try {
            blackApps = appInstallManager.getBlacklist();
        } catch (AfexException e) {
        }
        if (blackApps != null && blackApps.size() > 0) {
            for (final String app : blackApps) {
                final JsonObject2 item = new JsonObject2();
                try {
                    item.put("packageName", app);
                    jsonArr.put(item);
                } catch (final JsonException e) {
                    Log.d(logTag, "getActiveBlackApps() Exception=" + e.toString());
                }
            }
        }
        return jsonArr;

    }

    /**
     * Builds one object per AppControlItem with its package name, five boolean block flags (run,
     * network, force stop, uninstall, clear data) and its blocked permission list. An item whose
     * put fails is logged and left out; a manager error is logged and yields an empty array.
     */
    private JsonArray2 getActiveAppControl2() {
        final JsonArray2 jsonArr = new JsonArray2();
        List<AppControlItem> appControls = null;
        try {
            appControls = appControlManager.getAppControlItemList();
        } catch (final AfexException e) {
            Log.d(logTag, "getAppControlItemList() Exception=" + e.toString());
        }
        if (appControls != null && appControls.size() > 0) {
            for (final AppControlItem control : appControls) {
                final JsonObject2 item = new JsonObject2();

                try {
                    item.put("packageName", control.getPackageName());
                    item.putBoolean("runBlocked", control.isPackageBlocked());
                    item.putBoolean("networkBlocked", control.isNetworkBlocked());
                    item.putBoolean("forceStopBlocked", control.isForceStopBlocked());
                    item.putBoolean("uninstallBlocked", control.isUninstallBlocked());
                    item.putBoolean("clearDataBlocked", control.isClearDataBlocked());
                    item.putCollection("blockedPermissions", control.getBlockedPermissionList());

                    jsonArr.put(item);
                } catch (final JsonException e) {
                    Log.d(logTag, "getActiveAppControl() Exception=" + e.toString());

                }
            }
        }
        return jsonArr;
    }

    /**
     * Returns the manager's list as is, or null when it throws; collect() hands the result
     * straight to putCollection, so a failed lookup reaches it as null.
     */
    private List getBlackPermissions() {
        List<String> list = null;
        try {
            list = appControlManager.getBlackPermissionList();
        } catch (AfexException e) {
        }
        return list;
    }

    /**
     * Turns each wificonfig row into an object holding five nested groups: basic (ssid, password,
     * security), the WEP index and four WEP keys, static IP settings, proxy settings and EAP
     * credentials. Several column names differ from their JSON keys, for example psk becomes
     * password, excl becomes excluded and user becomes id, so renaming a column means editing the
     * matching lookup here. An exception on any row ends the loop; rows already added stay in the
     * array and a non-null message is logged.
     */
    private JsonArray2 getWifiConfigs() {

        final JsonArray2 jsonArr = new JsonArray2();

        Cursor cursor = null;

        final ContentResolver mContent = context.getContentResolver();
        try {

            if (mContent != null) {
                final Uri uri = PolicyProvider.buildContentUri("wificonfig");
                cursor = mContent.query(uri, null, null, null, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final JsonObject2 item = new JsonObject2();

                        final JsonObject2 wifiConfigBasic = new JsonObject2();
                        wifiConfigBasic
                                .put("ssid",
                                        cursor.getString(cursor.getColumnIndex("ssid")));
                        wifiConfigBasic.put("password",
                                cursor.getString(cursor.getColumnIndex("psk")));
                        wifiConfigBasic.put("security",
                                cursor.getString(cursor.getColumnIndex("security")));
                        item.put("wifiConfigBasic", wifiConfigBasic);

                        final JsonObject2 wifiConfigWep = new JsonObject2();
                        wifiConfigWep
                                .put("wepIndex", cursor.getString(cursor.getColumnIndex("wepindex")));
                        wifiConfigWep
                                .put("wepIndexZero",
                                        cursor.getString(cursor.getColumnIndex("wepzero")));
                        wifiConfigWep.put("wepIndexOne",
                                cursor.getString(cursor.getColumnIndex("wepone")));
                        wifiConfigWep.put("wepIndexTwo",
                                cursor.getString(cursor.getColumnIndex("weptwo")));
                        wifiConfigWep.put("wepIndexThree",
                                cursor.getString(cursor.getColumnIndex("wepthree")));
                        item.put("wifiConfigWep", wifiConfigWep);

                        final JsonObject2 wifiConfigIps = new JsonObject2();
                        wifiConfigIps
                                .put("ip", cursor.getString(cursor.getColumnIndex("ip")));
                        wifiConfigIps
                                .put("gateway",
                                        cursor.getString(cursor.getColumnIndex("gateway")));
                        wifiConfigIps
                                .put("prefix",
                                        cursor.getString(cursor.getColumnIndex("prefix")));
                        wifiConfigIps
                                .put("dns1", cursor.getString(cursor.getColumnIndex("dns1")));
                        wifiConfigIps
                                .put("dsn2", cursor.getString(cursor.getColumnIndex("dns2")));
                        item.put("wifiConfigIps", wifiConfigIps);

                        final JsonObject2 wifiConfigProxy = new JsonObject2();
                        wifiConfigProxy
                                .put("proxy",
                                        cursor.getString(cursor.getColumnIndex("proxy")));
                        wifiConfigProxy
                                .put("port",
                                        cursor.getString(cursor.getColumnIndex("port")));
                        wifiConfigProxy
                                .put("excluded",
                                        cursor.getString(cursor.getColumnIndex("excl")));
                        item.put("wifiConfigProxy", wifiConfigProxy);

                        final JsonObject2 wifiConfigEap = new JsonObject2();
                        wifiConfigEap
                                .put("eapMethod",
                                        cursor.getString(cursor.getColumnIndex("eapmethod")));
                        wifiConfigEap
                                .put("phase2Type",
                                        cursor.getString(cursor.getColumnIndex("phase2type")));
                        wifiConfigEap
                                .put("anonId",
                                        cursor.getString(cursor.getColumnIndex("anonid")));
                        wifiConfigEap.put("id", cursor.getString(cursor.getColumnIndex("user")));
                        wifiConfigEap
                                .put("passwd",
                                        cursor.getString(cursor.getColumnIndex("passwd")));
                        wifiConfigEap
                                .put("userCert",
                                        cursor.getString(cursor.getColumnIndex("usercert")));
                        wifiConfigEap
                                .put("caCert", cursor.getString(cursor.getColumnIndex("cacert")));
                        wifiConfigEap
                                .put("privateKey",
                                        cursor.getString(cursor.getColumnIndex("privatekey")));
                        item.put("wifiConfigEap", wifiConfigEap);

                        jsonArr.put(item);

                    }
                }
            }
        } catch (final Exception e) {
            if (e.getMessage() != null)
                Log.d(logTag, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return jsonArr;
    }

    /**
     * Reads the hotspotconfig rows into one flat object rather than an array. Each row overwrites
     * ssid, password and security, so with three rows only the third row's values remain, and with
     * no rows the object is empty.
     */
    private JsonObject2 getHotspotConfig() {
        final JsonObject2 items = new JsonObject2();

        Cursor cursor = null;

        final ContentResolver mContent = context.getContentResolver();
        try {

            if (mContent != null) {
                final Uri uri = PolicyProvider.buildContentUri("hotspotconfig");
                cursor = mContent.query(uri, null, null, null, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        items.put("ssid",
                                cursor.getString(cursor.getColumnIndex("ssid")));
                        items.put("password",
                                cursor.getString(cursor.getColumnIndex("psk")));
                        items.put("security",
                                cursor.getString(cursor.getColumnIndex("security")));
                    }
                }
            }
        } catch (final Exception e) {
            if (e.getMessage() != null)
                Log.d(logTag, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return items;
    }

    /**
     * Emits one {name, value} object per activesettings row and logs each pair as it is added.
     * Only a JsonException on a single item is caught here; any other exception leaves the method
     * once the finally block has closed the cursor.
     */
    private JsonArray2 getActiveSettings2() {
        final JsonArray2 jsonArr = new JsonArray2();

        Cursor cursor = null;

        final ContentResolver mContent = context.getContentResolver();
        try {

            if (mContent != null) {
                final Uri uri = PolicyProvider.buildContentUri("activesettings");
                cursor = mContent.query(uri, null, null, null, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final String name = cursor.getString(cursor
                                .getColumnIndex("settingname"));
                        final String value = cursor.getString(cursor
                                .getColumnIndex("settingvalue"));

                        try {
                            final JsonObject2 item = new JsonObject2();
                            item.put("name", name);
                            item.put("value", value);
                            jsonArr.put(item);
                            Log.d(logTag, "SETTING [" + name + "] VAL [" + value + "]");
                        } catch (final JsonException e) {
                            Log.d(logTag, "getActiveSettings() Exception=" + e.toString());
                        }
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return jsonArr;
    }

    /**
     * Maps each mobileapnconfig row to a flat object of APN fields. Most keys mirror their column
     * names, but passwd is written as password and the mms, auth and roaming columns as camel-case
     * keys. An exception ends the loop, keeping the rows already added and logging a non-null
     * message.
     */
    private JsonArray2 getMobileApnConfigs() {
        final JsonArray2 jsonArr = new JsonArray2();

        Cursor cursor = null;

        final ContentResolver mContent = context.getContentResolver();
        try {

            if (mContent != null) {
                final Uri uri = PolicyProvider.buildContentUri("mobileapnconfig");
                cursor = mContent.query(uri, null, null, null, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        final JsonObject2 item = new JsonObject2();

                        item.put("name",
                                cursor.getString(cursor.getColumnIndex("name")));
                        item.put("mcc",
                                cursor.getString(cursor.getColumnIndex("mcc")));
                        item.put("mnc",
                                cursor.getString(cursor.getColumnIndex("mnc")));
                        item.put("apn",
                                cursor.getString(cursor.getColumnIndex("apn")));
                        item.put("user",
                                cursor.getString(cursor.getColumnIndex("user")));
                        item.put("server",
                                cursor.getString(cursor.getColumnIndex("server")));
                        item.put("password",
                                cursor.getString(cursor.getColumnIndex("passwd")));
                        item.put("proxy",
                                cursor.getString(cursor.getColumnIndex("proxy")));
                        item.put("port",
                                cursor.getString(cursor.getColumnIndex("port")));
                        item.put("mmsProxy",
                                cursor.getString(cursor.getColumnIndex("mmsproxy")));
                        item.put("mmsPort",
                                cursor.getString(cursor.getColumnIndex("mmsport")));
                        item.put("mmsc",
                                cursor.getString(cursor.getColumnIndex("mmsc")));
                        item.put("authType",
                                cursor.getString(cursor.getColumnIndex("authtype")));
                        item.put("type",
                                cursor.getString(cursor.getColumnIndex("type")));
                        item.put("protocol",
                                cursor.getString(cursor.getColumnIndex("protocol")));
                        item.put("roamingProtocol",
                                cursor.getString(cursor
                                        .getColumnIndex("roamingprotocol")));
                        item.put("bearer",
                                cursor.getString(cursor.getColumnIndex("bearer")));

                        jsonArr.put(item);

                    }
                }
            }
        } catch (final Exception e) {
            if (e.getMessage() != null)
                Log.d(logTag, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return jsonArr;
    }

    /**
     * This and the next two wrappers return the Wi-Fi manager's list, or null when it throws
     * AfexException, for getWifiApnPolicies to pass to putCollection.
     */
    private List getWifiBlacklist() {
        List<String> list = null;
        try {
            list = wifiConfigManager.getBlacklist();
        } catch (AfexException e) {
        }
        return list;
    }

    private List getWifiWhitelist() {
        List<String> list = null;
        try {
            list = wifiConfigManager.getWhitelist();
        } catch (AfexException e) {
        }
        return list;
    }

    private List getUnconfigurableWifiApns() {
        List<String> list = null;
        try {
            list = wifiConfigManager.getAllUnconfigurableWifiApn();
        } catch (AfexException e) {
        }
        return list;
    }

    /**
     * Combines the Wi-Fi black, white and unconfigurable lists with a ruleOrders array built the
     * same way as in getInstallationPolicies, except the mapped names are added to a JsonArray2
     * with put instead of being collected into a list. A JsonException or AfexException at any
     * step keeps the keys already written and skips the rest, so ruleOrders may be absent.
     */
    private JsonObject2 getWifiApnPolicies() {
        final JsonObject2 obj = new JsonObject2();
        try {

            obj.putCollection("blackList", getWifiBlacklist());
            obj.putCollection("whiteList", getWifiWhitelist());
            obj.putCollection("unconfigurableList", getUnconfigurableWifiApns());

            final JsonArray2 arr = new JsonArray2();
            final List<PolicyItem> policies = wifiConfigManager.getAllWifiNetworkPolicy();

            // Same ordering rule as the installation policies: ascending by getOrder(), equal
            // orders never reported as equal, and a null list is not sorted.
            if (policies != null)
            Collections.sort(policies, new Comparator<PolicyItem>() {
                public int compareOrder(PolicyItem o1, PolicyItem o2) {
                    if (o1.getOrder() < o2.getOrder())
                        return -1;
                    return 1;
                }

                @Override
                public int compare(final PolicyItem o1, final PolicyItem o2) {
                    return compareOrder(o1, o2);
                }
            });

            // With a null or empty policy list ruleOrders is still written, as an empty array.
            if (policies != null && policies.size() > 0) {
                for (final PolicyItem item : policies) {
                    arr.put(mapPolicyName(item.getName().toString()));
                }
            }

            obj.put("ruleOrders", arr);

        } catch (final JsonException | AfexException e) {
            Log.d(logTag, "getWifiApnPolicies Exception=" + e.toString());
        }
        return obj;
    }

    /**
     * Key order only matters when a JsonException occurs part-way: the caller then still gets
     * result with every key added before the failure, and policyProfile is attached only when
     * every put into it succeeded. The active profile name is written twice, as activePolicy at
     * the top level and as policyProfile.name.
     */
    public JsonObject2 collect() {
        Log.d(logTag, "collect");
        final JsonObject2 result = new JsonObject2();

        try {
            result.put("activePolicy", ActivePolicyStore.getInstance(context).getActiveProfile());
            // The hash is whatever ParameterDao holds under PolicyProfileHash; it is read as
            // stored, not computed from the profile assembled below.
            result.put("hash", ParameterDao.getInstance(context).getParamValue("PolicyProfileHash"));
            // Milliseconds since the epoch, stored as a decimal string rather than a JSON number.
            result.put("timestamp", String.valueOf(System.currentTimeMillis()));

            final JsonObject2 policyProfile = new JsonObject2();
            policyProfile.put("bookmarks", getBookmarks());
            policyProfile.put("installationPolicies", getInstallationPolicies());
            policyProfile.put("mobileApnConfigs", getMobileApnConfigs());
            policyProfile.put("applicationPolicies", getActiveAppControl2());
            policyProfile.put("hotspotConfig", getHotspotConfig());
            policyProfile.put("settings", getActiveSettings2());
            policyProfile.put("wifiApnPolicies", getWifiApnPolicies());
            // Goes through putCollection because getBlackPermissions returns a plain list, which
            // is null when the manager threw.
            policyProfile.putCollection("applicationBlackPermissions", getBlackPermissions());
            policyProfile.put("wificonfigs", getWifiConfigs());
            policyProfile.put("name", ActivePolicyStore.getInstance(context).getActiveProfile());

            result.put("policyProfile", policyProfile);

        } catch (final JsonException e) {
            if (e.getMessage() != null)
                Log.d(logTag, e.getMessage());
        }

        return result;
    }

}
