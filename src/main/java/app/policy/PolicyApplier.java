/*
 * Reads the policy rows stored for one product and profile pair and registers each as an install
 * policy or a Wi-Fi network policy, using the ordering value the row carries. The row's policyname
 * column picks the list kind: blacklist, whitelist, trusted store or trusted signature. Its
 * policytype column picks the manager: install rows go to the app install manager, and APN rows go
 * to the Wi-Fi config manager. A shared instance built on first use holds both manager handles,
 * and failures are logged per row without stopping the loop.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.managers.wificonfig.IWifiConfigManager;
import com.torlezo.android.managers.wificonfig.WifiConfigManager;
import com.torlezo.android.parcelables.PolicyItem.PolicyName;
import com.torlezo.android.parcelables.PolicyItem.PolicyType;
import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class PolicyApplier {
    private static final String TAG = "q";
    private final Context context;
    /**
     * Both manager handles are fetched once in the constructor and reused for every row of every
     * call.
     */
    private IAppInstallManager appInstallManager = null;
    private IWifiConfigManager wifiConfigManager = null;
    private static PolicyApplier instance = null;

    private PolicyApplier(Context context) {
        this.context = context;
        appInstallManager = AppInstallManager.getInterface(context);
        wifiConfigManager = WifiConfigManager.getInterface(context);
    }

    /**
     * Synchronized so that concurrent first calls build one instance. The first caller's context
     * is kept, and later contexts are ignored.
     */
    public static synchronized PolicyApplier getInstance(Context context) {
        if (instance == null) {
            instance = new PolicyApplier(context);
        }
        return instance;
    }

    /**
     * Returns false only when no ContentResolver exists. Otherwise it returns true, regardless of
     * how many policies the managers accepted.
     */
    public boolean applyPolicies(String policyName, String afexProfileId) {
        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            try {
                String selection = "productname=? AND profilename=?";
                String[] selectionArgs = new String[]{policyName, afexProfileId};

                cursor = resolver.query(PolicyProvider.buildContentUri("policy"),
                        null, selection, selectionArgs, null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        // These values are compared against the toString forms of PolicyName and
                        // PolicyType, so stored text must match those strings exactly. The order
                        // column is text and is parsed to an int at each call site.
                        String policyType = cursor.getString(cursor.getColumnIndex("policytype"));
                        String policyId = cursor.getString(cursor.getColumnIndex("policyname"));
                        String policyOrder = cursor.getString(cursor.getColumnIndex("policyorder"));
                        try {
                            // Branches are tried in this order: blacklist, whitelist, trusted
                            // store, trusted signature. A policy name matching none of them is
                            // skipped without a log entry.
                            if (policyId.equals(PolicyName.POLICYNAME_BLACKLIST.toString())) {

                                // BLACKLIST
                                if (policyType.equals(PolicyType.POLICYTYPE_INSTALL.toString())) {
                                    // A false return from the manager is only logged. The row is
                                    // not retried, and later rows still run.
                                    if (!appInstallManager.addInstallPolicy(PolicyName.POLICYNAME_BLACKLIST,
                                            Integer.parseInt(policyOrder))) {
                                        Log.d(TAG, "applyProfilePolicies() Failed= addInstallPolicy BLACK order [" + policyOrder
                                                + "]");
                                    }
                                } else if (policyType.equals(PolicyType.POLICYTYPE_APN.toString())) {
                                    // APN-type rows under the blacklist become Wi-Fi network
                                    // policies through the Wi-Fi config manager.
                                    if (!wifiConfigManager.addWifiNetworkPolicy(PolicyName.POLICYNAME_BLACKLIST,
                                            Integer.parseInt(policyOrder))) {
                                        Log.d(TAG, "applyProfilePolicies() Failed= addWifiNetworkPolicy BLACK order [" + policyOrder
                                                + "]");
                                    }
                                }
                            } else if (policyId.equals(PolicyName.POLICYNAME_WHITELIST.toString())) {

                                // WHITELIST
                                if (policyType.equals(PolicyType.POLICYTYPE_INSTALL.toString())) {
                                    if (!appInstallManager.addInstallPolicy(PolicyName.POLICYNAME_WHITELIST,
                                            Integer.parseInt(policyOrder))) {
                                        Log.d(TAG, "applyProfilePolicies() Failed= addInstallPolicy WHITE order [" + policyOrder
                                                + "]");
                                    }
                                } else if (policyType.equals(PolicyType.POLICYTYPE_APN.toString())) {
                                    // Example: a row whose policyname is
                                    // POLICYNAME_WHITELIST.toString(), whose policytype is
                                    // POLICYTYPE_APN.toString() and whose policyorder is "3" ends
                                    // up here as addWifiNetworkPolicy(POLICYNAME_WHITELIST, 3).
                                    if (!wifiConfigManager.addWifiNetworkPolicy(PolicyName.POLICYNAME_WHITELIST,
                                            Integer.parseInt(policyOrder))) {
                                        Log.d(TAG, "applyProfilePolicies() Failed= addWifiNetworkPolicy WHITE order ["
                                                + policyOrder + "]");
                                    }
                                }
                            } else if (policyId.equals(PolicyName.POLICYNAME_TRUSTEDSTORE.toString())) {

                                // TRUSTEDSTORE
                                if (policyType.equals(PolicyType.POLICYTYPE_INSTALL.toString())) {
                                    // Trusted store and trusted signature rows act only for the
                                    // install type. A row of any other type under these names is
                                    // skipped.
                                    if (!appInstallManager.addInstallPolicy(PolicyName.POLICYNAME_TRUSTEDSTORE,
                                            Integer.parseInt(policyOrder))) {
                                        Log.d(TAG, "applyProfilePolicies() Failed= addInstallPolicy TRUSTEDSTORE order ["
                                                + policyOrder
                                                + "]");
                                    }
                                }

                            } else if (policyId.equals(PolicyName.POLICYNAME_TRUSTEDSIGNATURE.toString())) {

                                // TRUSTEDSIGNATURE
                                if (policyType.equals(PolicyType.POLICYTYPE_INSTALL.toString())) {
                                    if (!appInstallManager.addInstallPolicy(PolicyName.POLICYNAME_TRUSTEDSIGNATURE,
                                            Integer.parseInt(policyOrder))) {
                                        Log.d(TAG, "applyProfilePolicies() Failed= addInstallPolicy TRUSTEDSIGNATURE order ["
                                                + policyOrder
                                                + "]");
                                    }
                                }
                            }

                        } catch (AfexException e) {
                            // An AfexException from either manager drops only this row, and the
                            // loop moves on to the next one.
                            Log.d(TAG, "applyProfilePolicies() Exception=" + e.toString());
                        }
                    }
                }
            } finally {
                // Closing in finally releases the cursor on every exit path.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return true;
        }
        return false;
    }
}
