/*
 * Switches the device from its current policy profile to another one within a product.
 * changeToProfile checks in the "products" table that the pair exists and only then calls
 * switchToProfile, which first tears down the previous profile through deactivateCurrentProfile,
 * then runs a fixed sequence of appliers that read their own rows for the pair, and finally
 * records the new active product and profile. On both paths a POLICY_CHANGED broadcast is sent,
 * followed by a profile request and a result toast. The active product and profile in
 * ActivePolicyStore are the shared state: read before clearing, nulled during deactivation and set
 * again after applying.
 */
package app.policy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ProxyInfo;
import android.os.Build;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appcontrol.AppControlManager;
import com.torlezo.android.managers.appcontrol.IAppControlManager;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.managers.browserconfig.BrowserConfigManager;
import com.torlezo.android.managers.browserconfig.IBrowserConfigManager;
import com.torlezo.android.managers.networkconfig.INetworkConfigManager;
import com.torlezo.android.managers.networkconfig.NetworkConfigManager;
import com.torlezo.android.managers.systemconfig.ISystemConfigManager;
import com.torlezo.android.managers.systemconfig.SystemConfigManager;
import com.torlezo.android.managers.wificonfig.IWifiConfigManager;
import com.torlezo.android.managers.wificonfig.WifiConfigManager;
import com.torlezo.android.parcelables.ProxyProperties;
import com.torlezo.android.policyagent.provider.PolicyProvider;
import com.torlezo.policychecker.policy.productdata.ProductEntry;

import app.syvemex.AfexModeChecker;
import app.syvemex.AfexVersionChecker;
import device.policy2.RequestDispatcher;
import policy.store.ActiveSettingsStore;
import policy.store.AfexFailureStore;
import policy.store.DefaultProfileStore;
import policy.store.ParameterDao;
import policy.store.ProductStore;

public final class ProfileSwitcher {
    private static final String TAG = "n";
    private static ProfileSwitcher instance = null;
    /**
     * When this flag is true, switchToProfile skips every applier and treats policy application as
     * successful, while still clearing the old profile and recording the new one.
     */
    private static final boolean skipPolicyApply =
                                    AfexModeChecker.deviceOwner;
    private final Context context;
    /**
     * Manager handles obtained once in the constructor; deactivateCurrentProfile uses them to
     * clear what the previous profile set.
     */
    private IAppControlManager appControlManager = null;
    private IAppInstallManager appInstallManager = null;
    private IWifiConfigManager wifiConfigManager = null;
    private INetworkConfigManager networkConfigManager = null;
    private IBrowserConfigManager browserConfigManager = null;
    private ISystemConfigManager systemConfigManager = null;

    private ProfileSwitcher(final Context context) {
        this.context = context;
        this.appControlManager = AppControlManager.getInterface(context);
        this.appInstallManager = AppInstallManager.getInterface(context);
        this.wifiConfigManager = WifiConfigManager.getInterface(context);
        this.networkConfigManager = NetworkConfigManager.getInterface(context);
        this.browserConfigManager = BrowserConfigManager.getInterface(context);
        this.systemConfigManager = SystemConfigManager.getInterface(context);
    }

    /**
     * Synchronized lazy singleton; the Context from the first call is kept and later arguments are
     * ignored.
     */
    public static synchronized ProfileSwitcher getInstance(
            final Context context) {
        if (instance == null) {
            instance = new ProfileSwitcher(context);
        }
        return instance;
    }

    /**
     * Gates the custom NTP server reset in deactivateCurrentProfile; when the check fails that
     * step is skipped and does not affect the result.
     */
    private boolean isApiRangeSupported() {
        return AfexVersionChecker.isAfexSdkAtLeast(context, 5, 19);
    }

    /**
     * Rejects null, empty and whitespace-only names: "  " fails after trim, while " a " passes and
     * is then used untrimmed in the query.
     */
    private boolean isValidProfile(String productName, String profileName) {
        return productName != null && !productName.trim().isEmpty() &&
                profileName != null && !profileName.trim().isEmpty();
    }

    /**
     * Returns true only when the "products" table holds at least one row for the exact pair;
     * invalid names return false without a query, and a missing ContentResolver or null cursor
     * also gives false.
     */
    private boolean isProfileInProduct(String productName, String profileName) {
        boolean membership = false;

        if(!isValidProfile(productName, profileName))
            return false;

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {

            Cursor profileCursor = null;
            String[] selectionArgs = new String[]{productName, profileName};
            try {
                profileCursor = contentResolver.query(PolicyProvider.buildContentUri("products")
                        ,null
                        ,"productname=? AND profilename=?"
                        ,selectionArgs
                        ,null);

                // A null cursor and an empty cursor are treated the same: not a member.
                if ((profileCursor != null) && (profileCursor.getCount() > 0)) {
                    membership = true;
                }
            }
            finally {
                if (profileCursor != null) {
                    profileCursor.close();
                }
            }
        }

        return membership;
    }

    /**
     * Returns true only if the policy step counted as successful and both the active product and
     * profile were stored.
     */
    private boolean switchToProfile(final String productname, final String profilename) {
        boolean switched = false;
        boolean policyAppliedSuccessfully;

        Log.d(TAG, " switchToProfile ["
                + productname+ "] profile [" + profilename + "]");

        // Clears the previous profile first, keeping the active product (argument false) but
        // nulling the active profile, so the appliers below start from a cleared state.
        deactivateCurrentProfile(false);

        if (!skipPolicyApply) {
            // The return values of the appliers before PolicyApplier are ignored; each reads its
            // own rows for the pair, and the order is fixed, with bookmarks applied before
            // settings and app restrictions.
            TrustedStoreApplier.getInstance(context).applyTrustedStores(productname, profilename);

            WifiApnUnconfigurableApplier.getInstance(
                    context).applyWifiApnUnconfigurable(productname, profilename);

            AppShortcutPolicyApplier.getInstance(context).applyAppShortcuts(productname, profilename);

            WifiConfigApplier.getInstance(
                    context).saveWifiConfigs(productname, profilename);

            MobileApnConfigApplier.getInstance(
                    context).saveMobileApnConfigs(productname, profilename);

            HotspotConfigApplier.getInstance(
                    context).saveHotspotConfigs(productname, profilename);

            BookmarkPolicyApplier.getInstance(
                    context).applyBookmarks(productname, profilename);

            SettingsApplier2.getInstance(context).applySettings(productname, profilename);

            AppRestrictionPolicyApplier.getInstance(context).applyAllItems(productname, profilename);

            AppControlPolicyLoader.getInstance(context).loadAppControlItems(productname, profilename);

            // Only the results of the last appliers decide the outcome
            policyAppliedSuccessfully = PolicyApplier.getInstance(context).applyPolicies(productname, profilename);

            // Below Android R, the password policy result is combined with the PolicyApplier
            // result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Non-short-circuit & so the password policy still runs when PolicyApplier failed;
                // true & false gives false, so either failure fails the switch.
                policyAppliedSuccessfully = policyAppliedSuccessfully & PasswordPolicyApplier.getInstance(context)
                        .applyStoredPolicy(productname, profilename);
            }
        } else {
            // With the flag set nothing was applied, so policy success is taken as true.
            policyAppliedSuccessfully = true;
        }

        // && means the profile is only stored if storing the product returned true. When both
        // succeed the pair is saved as the default even if policy application failed; switched
        // then carries that failure.
        if (ActivePolicyStore.getInstance(this.context).setActiveProduct(productname)
                && ActivePolicyStore.getInstance(this.context).setActiveProfile(profilename)) {
            DefaultProfileStore.getInstance(this.context).saveProfile(productname, profilename);
            switched = policyAppliedSuccessfully;
        }

        return switched;
    }

    /**
     * Returns false when the pair is not in the products table, otherwise the result of
     * switchToProfile. The product entry is fetched before the branch so both broadcast variants
     * can carry its hash and id.
     */
    public boolean changeToProfile(String productName, String profileName) {
        boolean result;
        boolean fact = isProfileInProduct(productName, profileName);

        ProductEntry productEntry =
        ProductStore.getInstance(context).getProduct(productName, profileName);

        Intent it = null;

        if(fact) {
            result = switchToProfile(productName, profileName);
            Log.d(TAG, "is Profile member of the product = "+fact + " switching between policies = " + result);

            Log.d(TAG, " changeToProfile PRODUCT ["
                    + productName + "] PROFILE ["
                    + profileName + "] returns ["
                    +  result + "]");

            // Extras read ActivePolicyStore after the switch, so on success they hold the new
            // pair; if storing failed they hold whatever the store now returns.
            it = new Intent("com.torlezo.android.policyagent.POLICY_CHANGED");
            it.putExtra("policyName",
                    ActivePolicyStore.getInstance(context).getActiveProfile());

            // The active product is put under the "profileName" key and only when non-null, so
            // receivers may find that extra absent.
            if(ActivePolicyStore.getInstance(context).getActiveProduct() != null)
                it.putExtra("profileName",
                    ActivePolicyStore.getInstance(context).getActiveProduct());

            if(productEntry != null) {
                it.putExtra("hash", productEntry.getHash());
                it.putExtra("productId", productEntry.getProductId());
            }
            else {
                Log.d(TAG, "product is null");
                // Without a product entry the hash falls back to the stored PolicyProfileHash
                // parameter and no productId extra is added.
                it.putExtra("hash", ParameterDao.getInstance(context).
                        getParamValue("PolicyProfileHash"));
            }

            it.putExtra("operationResult", result);
        }
        else {
            // Nothing is deactivated or applied on this path; the broadcast carries the
            // still-active profile, a false result and reason code 0, and no "profileName" extra.
            result = false;
            Log.d(TAG, "policy : " + profileName + " cannot be found in product:" + productName);
            it = new Intent("com.torlezo.android.policyagent.POLICY_CHANGED");
            it.putExtra("policyName",
                    ActivePolicyStore.getInstance(context).
                            getActiveProfile());

            if (productEntry != null) {
                it.putExtra("hash", productEntry.getHash());
                it.putExtra("productId", productEntry.getProductId());
            }
            else {
                Log.d(TAG, "product is null");
                it.putExtra("hash", ParameterDao.getInstance(context).
                        getParamValue("PolicyProfileHash"));
            }

            it.putExtra("operationResult", result);
            it.putExtra("reasoncode", 0);
        }
        // Sent on both paths, followed by a profile request and a result toast, so listeners are
        // notified even when the pair was rejected.
        context.sendBroadcast(it);
        RequestDispatcher.getInstance(context).requestProfile();
        RequestDispatcher.getInstance(context).showResultToast();
        return result;
    }

    /**
     * Clears every managed configuration, then nulls the active profile, and the active product
     * too when the flag is true. Returns the AND of the combined clear results; a step that throws
     * is recorded in the failure store but leaves the flag unchanged, so the result can still be
     * true.
     */
    public boolean deactivateCurrentProfile(final boolean clearActiveProduct) {
        // Read before anything is cleared so each failure record names the profile being removed,
        // not the nulls written at the end.
        String activeProduct = ActivePolicyStore.getInstance(context)
                .getActiveProduct();
        String activeProfile = ActivePolicyStore.getInstance(context)
                .getActiveProfile();
        /* Remove all configurations */
        boolean policyClearSuccessfull = true;
        // & rather than && keeps every later step running after one returns false; for example
        // true & false & true stays false, yet all three calls happen.
        policyClearSuccessfull = policyClearSuccessfull & ActiveSettingsStore
                .getInstance(context).clearAll();
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & appControlManager.clearAppControlItems();
        } catch (AfexException e) {
            String msg = "Failed to mAppControlManager clearAppControlItems " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & appControlManager.clearBlackPermissions();
        } catch (AfexException e) {
            String msg = "Failed to mAppControlManager clearBlackPermissions " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & appInstallManager.clearInstallPolicies();
        } catch (AfexException e) {
            String msg = "Failed to mAppInstallManager clearInstallPolicies " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & appInstallManager.clearBlacklist();
        } catch (AfexException e) {
            String msg = "Failed to mAppInstallManager clearBlacklist " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & appInstallManager.clearWhitelist();
        } catch (AfexException e) {
            String msg = "Failed to mAppInstallManager clearWhitelist " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & appInstallManager.clearTrustedStores();
        } catch (AfexException e) {
            String msg = "Failed to mAppInstallManager clearTrustedStores " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & wifiConfigManager.clearBlacklist();
        } catch (AfexException e) {
            String msg = "Failed to mWifiConfigManager clearBlacklist " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & wifiConfigManager.clearWhitelist();
        } catch (AfexException e) {
            String msg = "Failed to mWifiConfigManager clearWhitelist " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & wifiConfigManager.clearUnconfigurableWifiApn();
        } catch (AfexException e) {
            String msg = "Failed to mWifiConfigManager clearUnconfigurableWifiApn " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & wifiConfigManager.clearWifiNetworkPolicy();
        } catch (AfexException e) {
            String msg = "Failed to mWifiConfigManager clearWifiNetworkPolicy " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }
        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & browserConfigManager.clearDefaultBrowser();
        } catch (AfexException e) {
            String msg = "Failed to mBrowserConfigManager clearDefaultBrowser " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }

        try {
            policyClearSuccessfull = policyClearSuccessfull
                    & networkConfigManager.clearDnsBlacklist();
        } catch (AfexException e) {
            String msg = "Failed to mNetworkConfigManager clearDnsBlacklist " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }

        // The proxy reset uses the ProxyProperties call up to KitKat and a ProxyInfo direct proxy
        // after it; its result is not part of the return value, only an exception is recorded.
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                networkConfigManager.setGlobalProxy(new ProxyProperties(null, -1, null));
            } else {
                networkConfigManager.setGlobalProxyInfo(ProxyInfo.buildDirectProxy(null, -1));
            }
        } catch (AfexException e) {
            String msg = "Failed to mNetworkConfigManager setGlobalProxy " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }

        try {
            // The result of this call is not combined into the returned value; only an exception
            // is recorded.
            systemConfigManager.disableStatusBar(0);
        } catch (AfexException e) {
            String msg = "Failed to mSystemConfigManager disableStatusBar " + e;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }

        if(isApiRangeSupported()) {
            try {
                // Counted in the result only when the version check passes; otherwise the call is
                // not made at all.
                policyClearSuccessfull = policyClearSuccessfull & systemConfigManager.setCustomNtpServer(null);
            } catch (AfexException e) {
                String msg = "Failed to mSystemConfigManager setCustomNtpServer " + e;
                AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
            }
        }
        // The caller chooses whether the product survives; switchToProfile passes false so the
        // product stays set until the new one is written.
        if (clearActiveProduct)
            ActivePolicyStore.getInstance(context).setActiveProduct(null);
        ActivePolicyStore.getInstance(context).setActiveProfile(null);

        // A summary record is added on top of any per-step records when one or more combined steps
        // returned false.
        if (!policyClearSuccessfull) {
            String msg = "Failed to deactive current profile " + activeProduct + " " + activeProfile;
            AfexFailureStore.getInstance(context).insertProfileFailure(activeProduct, activeProfile, msg);
        }

        Log.d(TAG, " deactivateCurrentProfile PRODUCT[" +activeProduct + "] PROFILE ["
                + activeProfile + "] returns [" +  policyClearSuccessfull + "]");

        return policyClearSuccessfull;
    }
}
