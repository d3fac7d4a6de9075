/*
 * Reads rows of the shared "blackwhite" policy table for one product and profile pair and pushes
 * the matching entries into three device managers: app install black and white lists, blocked
 * permissions, and Wi-Fi APN black and white lists. Each apply method runs its own query over the
 * same table and keeps only rows whose type and tag fit it, so one table feeds five filters.
 * applyAllItems chains them in a fixed order and stops at the first that reports false. Per-row
 * manager failures are only logged and never change a method's result.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appcontrol.AppControlManager;
import com.torlezo.android.managers.appcontrol.IAppControlManager;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.managers.wificonfig.IWifiConfigManager;
import com.torlezo.android.managers.wificonfig.WifiConfigManager;
import com.torlezo.android.parcelables.BlackWhiteItem;
import com.torlezo.android.policyagent.provider.PolicyProvider;

/**
 * Process-wide singleton; the three manager handles are fetched once in the constructor and reused
 * by every apply call.
 */
public final class AppRestrictionPolicyApplier {

    private static final String TAG = "l";
    /**
     * Created lazily by getInstance and never reset, so the Context passed to the first call is
     * the one kept for the life of the process.
     */
    private static AppRestrictionPolicyApplier instance = null;

    private final Context context;
    private IAppInstallManager appInstallManager = null;
    private IAppControlManager appControlManager = null;
    private IWifiConfigManager wifiConfigManager = null;

    /**
     * Private so the only path to an instance is getInstance; manager handles come from the same
     * Context that later serves the content queries.
     */
    private AppRestrictionPolicyApplier(final Context context) {
        this.context = context;
        this.appInstallManager = AppInstallManager.getInterface(context);
        this.appControlManager = AppControlManager.getInterface(context);
        this.wifiConfigManager = WifiConfigManager.getInterface(context);
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances; later calls
     * ignore their context argument and return the cached one.
     */
    public static synchronized AppRestrictionPolicyApplier getInstance(
            final Context context) {
        if (instance == null) {
            instance = new AppRestrictionPolicyApplier(context);
        }
        return instance;
    }

    /**
     * Adds every blacklist row tagged for installation to the app install blacklist, passing bwkey
     * and bwvalue as the two arguments. Returns false only when no ContentResolver is available; a
     * null cursor, zero matching rows, or a manager that returns false or throws still yields
     * true.
     */
    public boolean applyBlackInstallItems(final String productname, final String profilename) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor installItemCursor = null;
            try {
                // Placeholders bind product and profile as arguments rather than splicing them
                // into SQL; product "p" with profile "q" selects only rows whose productname is
                // "p" and profilename is "q".
                final String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[] {productname, profilename};
                // Null projection asks for every column; the loop then looks columns up by name,
                // so column order in the table does not matter.
                installItemCursor = resolver.query(
                        PolicyProvider.buildContentUri("blackwhite"),
                        null, selection, selectionArgs, null);

                if (installItemCursor != null) {
                    // Walks all rows for the pair, including rows of other types and tags that the
                    // check below skips; an empty result ends the loop at once.
                    while (installItemCursor.moveToNext()) {
                        final String bwtype = installItemCursor.getString(installItemCursor.getColumnIndex("bwtype"));
                        final String bwtag = installItemCursor.getString(installItemCursor.getColumnIndex("bwtag"));
                        final String bwkey = installItemCursor.getString(installItemCursor.getColumnIndex("bwkey"));
                        final String bwvalue = installItemCursor.getString(installItemCursor.getColumnIndex("bwvalue"));
                        try {
                            // Both type and tag must match: a blacklist row tagged for
                            // permissions, or a whitelist row tagged for installation, is left to
                            // the other apply methods.
                            if (bwtype.equals(BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_BLACKLIST.toString()) &&
                                    bwtag.equals(BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_INSTALL.toString())) {
                                // A false return from the manager is logged and the loop moves on,
                                // so one bad entry does not stop the rest.
                                if (!appInstallManager.addAppToBlacklist(bwkey, bwvalue)) {
                                    Log.d(TAG, "applyBlackItemsOfInstallation()"
                                            + " Failed= addAppToBlacklist"
                                            + " [" + bwkey + "," + bwvalue +"]");
                                }
                            }
                        } catch (final AfexException ex) {
                            // The try wraps only the manager call for a single row, so a manager
                            // exception skips just that row.
                            Log.d(TAG, "applyBlackItemsOfInstallation()"
                                    + " Exception=" + ex.toString());
                        }
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when a row read or a runtime
                // exception leaves the loop early.
                if (installItemCursor != null) {
                    installItemCursor.close();
                }
            }
            // True here means the query path was reached, not that every entry was accepted by the
            // manager.
            return true;
        }
        return false;
    }

    /**
     * Adds every blacklist row tagged for permissions as a blocked permission, using only bwkey;
     * bwvalue is not read. Same result rule as the install method: false only without a
     * ContentResolver.
     */
    public boolean applyBlackPermissionItems(final String productname, final String profilename) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor installItemCursor = null;
            try {
                final String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[] {productname, profilename};
                installItemCursor = resolver.query(
                        PolicyProvider.buildContentUri("blackwhite"),
                        null, selection, selectionArgs, null);

                if (installItemCursor != null) {
                    while (installItemCursor.moveToNext()) {
                        final String bwtype = installItemCursor.getString(installItemCursor.getColumnIndex("bwtype"));
                        final String bwtag = installItemCursor.getString(installItemCursor.getColumnIndex("bwtag"));
                        final String bwkey = installItemCursor.getString(installItemCursor.getColumnIndex("bwkey"));
                        try {
                            if (bwtype.equals(BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_BLACKLIST.toString()) &&
                                    bwtag.equals(BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_PERMISSION.toString())) {
                                if (!appControlManager.addBlackPermission(bwkey)) {
                                    Log.d(TAG, "applyBlackItemsOfPermission()"
                                            + " Failed= addBlackPermission"
                                            + " [" + bwkey +"]");
                                }
                            }
                        } catch (final AfexException ex) {
                            Log.d(TAG, "applyBlackItemsOfPermission()"
                                    + " Exception=" + ex.toString());
                        }
                    }
                }
            } finally {
                if (installItemCursor != null) {
                    installItemCursor.close();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Adds every blacklist row tagged for Wi-Fi APN connection to the Wi-Fi blacklist by bwkey
     * alone; returns false only when no ContentResolver exists.
     */
    public boolean applyBlackWifiItems(final String productname, final String profilename) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor installItemCursor = null;
            try {
                final String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[] {productname, profilename};
                installItemCursor = resolver.query(
                        PolicyProvider.buildContentUri("blackwhite"),
                        null, selection, selectionArgs, null);

                if (installItemCursor != null) {
                    while (installItemCursor.moveToNext()) {
                        final String bwtype = installItemCursor.getString(installItemCursor.getColumnIndex("bwtype"));
                        final String bwtag = installItemCursor.getString(installItemCursor.getColumnIndex("bwtag"));
                        final String bwkey = installItemCursor.getString(installItemCursor.getColumnIndex("bwkey"));
                        try {
                            if (bwtype.equals(BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_BLACKLIST.toString()) &&
                                    bwtag.equals(BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_WIFI_APN_CONNECTION.toString())) {
                                if (!wifiConfigManager.addWifiApnToBlacklist(bwkey)) {
                                    Log.d(TAG, "applyBlackItemsOfWifi()"
                                            + " Failed= addWifiApnToBlacklist"
                                            + " [" + bwkey +"]");
                                }
                            }
                        } catch (final AfexException ex) {
                            Log.d(TAG, "applyBlackItemsOfWifi()"
                                    + " Exception=" + ex.toString());
                        }
                    }
                }
            } finally {
                if (installItemCursor != null) {
                    installItemCursor.close();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs five apply methods in order: blocked permissions, install blacklist, install whitelist,
     * Wi-Fi blacklist, Wi-Fi whitelist. Because && short-circuits, once one returns false the
     * later ones are not called; with the shown methods that happens only when getContentResolver
     * returns null, which fails the first call and skips the remaining four. Each method issues
     * its own query, so the table is read five times.
     */
    public boolean applyAllItems(final String productname, final String profilename) {
        boolean success = true;

        success = success && applyBlackPermissionItems(productname, profilename);
        success = success && applyBlackInstallItems(productname, profilename);
        // The install whitelist is applied after the install blacklist within the same run, both
        // through the same install manager.
        success = success && applyWhiteInstallItems(productname, profilename);
        success = success && applyBlackWifiItems(productname, profilename);
        success = success && applyWhiteWifiItems(productname, profilename);

        return success;
    }

    /**
     * Counterpart of the install blacklist method for whitelist rows tagged for installation:
     * bwkey and bwvalue go to addAppToWhitelist, failures are logged per row, and the result is
     * false only without a ContentResolver.
     */
    public boolean applyWhiteInstallItems(final String productname, final String profilename) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor installItemCursor = null;
            try {
                final String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[] {productname, profilename};
                installItemCursor = resolver.query(
                        PolicyProvider.buildContentUri("blackwhite"),
                        null, selection, selectionArgs, null);

                if (installItemCursor != null) {
                    while (installItemCursor.moveToNext()) {
                        final String bwtype = installItemCursor.getString(installItemCursor.getColumnIndex("bwtype"));
                        final String bwtag = installItemCursor.getString(installItemCursor.getColumnIndex("bwtag"));
                        final String bwkey = installItemCursor.getString(installItemCursor.getColumnIndex("bwkey"));
                        final String bwvalue = installItemCursor.getString(installItemCursor.getColumnIndex("bwvalue"));
                        try{
                            // Here the type must be the whitelist value; a blacklist row with the
                            // install tag is handled by applyBlackInstallItems instead.
                            if (bwtype.equals(BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_WHITELIST.toString()) &&
                                    bwtag.equals(BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_INSTALL.toString())) {
                                if (!appInstallManager.addAppToWhitelist(bwkey, bwvalue)) {
                                    Log.d(TAG, "applyWhiteItemsOfInstallation()"
                                            + " Failed= addAppToWhitelist"
                                            + " [" + bwkey + "," + bwvalue +"]");
                                }
                            }
                        } catch (final AfexException ex) {
                            Log.d(TAG, "applyWhiteItemsOfInstallation()"
                                    + " Exception=" + ex.toString());
                        }
                    }
                }
            } finally {
                if (installItemCursor != null) {
                    installItemCursor.close();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Adds whitelist rows tagged for Wi-Fi APN connection to the Wi-Fi whitelist by bwkey; same
     * logging and result rule as the other four apply methods.
     */
    public boolean applyWhiteWifiItems(final String productname, final String profilename) {
        final ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            Cursor installItemCursor = null;
            try {
                final String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[] {productname, profilename};
                installItemCursor = resolver.query(
                        PolicyProvider.buildContentUri("blackwhite"),
                        null, selection, selectionArgs, null);

                if (installItemCursor != null) {
                    while (installItemCursor.moveToNext()) {
                        final String bwtype = installItemCursor.getString(installItemCursor.getColumnIndex("bwtype"));
                        final String bwtag = installItemCursor.getString(installItemCursor.getColumnIndex("bwtag"));
                        final String bwkey = installItemCursor.getString(installItemCursor.getColumnIndex("bwkey"));
                        try {
                            if (bwtype.equals(BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_WHITELIST.toString()) &&
                                    bwtag.equals(BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_WIFI_APN_CONNECTION.toString())) {
                                // A false return is logged with the key and the loop continues
                                // with the next row.
                                if (!wifiConfigManager.addWifiApnToWhitelist(bwkey)) {
                                    Log.d(TAG, "applyWhiteItemsOfWifi()"
                                            + " Failed= addWifiApnToWhitelist"
                                            + " [" + bwkey + "]");
                                }
                            }
                        } catch (final AfexException ex) {
                            Log.d(TAG, "applyWhiteItemsOfWifi()"
                                    + " Exception=" + ex.toString());
                        }
                    }
                }
            } finally {
                if (installItemCursor != null) {
                    installItemCursor.close();
                }
            }
            return true;
        }
        return false;
    }


}
