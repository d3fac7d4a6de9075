/*
 * Writes the product and policy-profile data of a parsed PolicyData into the local stores, and
 * clears those stores all at once or for one product. storeProducts walks each product: it writes
 * the product rows for its profiles, its applications and its product profile, and only if those
 * succeed does it write each profile's bookmarks, settings, app controls, permission and install
 * lists, Wi-Fi/APN rules, shortcuts, APNs, hotspot and password policy, then record the default
 * profile. Each apply helper starts from true and combines every save with a non-short-circuit
 * AND, so later saves still run after one fails and any single failure makes the result false.
 */
package app.policy;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.parcelables.AppControlItem;
import com.torlezo.android.parcelables.BlackWhiteItem;
import com.torlezo.android.parcelables.PolicyItem;
import com.torlezo.policychecker.policy.productdata.AppFilterLists;
import com.torlezo.policychecker.policy.productdata.AppRestriction;
import com.torlezo.policychecker.policy.productdata.ApplicationInfo2;
import com.torlezo.policychecker.policy.productdata.Bookmark;
import com.torlezo.policychecker.policy.productdata.ComponentInfo;
import com.torlezo.policychecker.policy.productdata.HotspotConfig;
import com.torlezo.policychecker.policy.productdata.MobileApnConfig;
import com.torlezo.policychecker.policy.productdata.PackageSignature;
import com.torlezo.policychecker.policy.productdata.PasswordPolicy2;
import com.torlezo.policychecker.policy.productdata.PolicyData;
import com.torlezo.policychecker.policy.productdata.PolicyProfile;
import com.torlezo.policychecker.policy.productdata.ProductEntry;
import com.torlezo.policychecker.policy.productdata.ProductProfile;
import com.torlezo.policychecker.policy.productdata.SettingEntry;
import com.torlezo.policychecker.policy.productdata.StoreRules;

import policy.store.AfexFailureStore;
import policy.store.AppControlDao;
import policy.store.AppShortcutStore;
import policy.store.ApplicationDao;
import policy.store.BlackWhiteStore;
import policy.store.BookmarksDao;
import policy.store.DefaultProfileStore;
import policy.store.HotspotConfigDao;
import policy.store.MobileApnConfigDao;
import policy.store.PasswordPolicyStore;
import policy.store.PolicyDbHelper;
import policy.store.PolicyProviderStore;
import policy.store.ProductProfileStore;
import policy.store.ProductStore;
import policy.store.SettingsStore;
import policy.store.TrustedStoreDao;
import policy.store.WifiConfigDao;
import policy.store.WifiUnconfigurableApnDao;

import java.util.List;

public final class ProductPolicyManager {

    private static final String tag = "g";
    /**
     * Created lazily by getInstance and kept afterwards; the context passed on that first call is
     * the one every store call below uses.
     */
    private static ProductPolicyManager instance = null;
    private final Context context;

    private ProductPolicyManager(final Context context) {
        this.context = context;
    }

    public static ProductPolicyManager getInstance(final Context context) {
        if (ProductPolicyManager.instance == null) {
            ProductPolicyManager.instance = new ProductPolicyManager(context);
        }
        return ProductPolicyManager.instance;
    }

    /**
     * Writes one app control row per restriction, keyed by product and profile name, with each
     * boolean flag stored as the text "true" or "false" and the blocked permissions joined into
     * one string by concatBlockedPermissions. A null or empty list writes nothing and returns
     * true.
     */
    private boolean applyAppControls(final ProductEntry productEntry, final PolicyProfile profile) {
        boolean success = true;
        final List<AppRestriction> appRestrictions = profile.getApplicationPolicies();
        if (null != appRestrictions) {
            if (appRestrictions.size() > 0) {
                for (final AppRestriction appRestriction : appRestrictions) {
                    success &= AppControlDao.getInstance(this.context).save(
                            productEntry.getName(),
                            profile.getName(), appRestriction.getPackageName(),
                            String.valueOf(appRestriction.isRunBlocked()),
                            String.valueOf(appRestriction.isNetworkBlocked()),
                            String.valueOf(appRestriction.isKillBlocked()),
                            String.valueOf(appRestriction.isUninstallBlocked()),
                            String.valueOf(appRestriction.isClearDataBlocked()),
                            AppControlItem.concatBlockedPermissions(appRestriction.getBlockedPermissions()));
                    if (!success) {
                        Log.d(tag, "failure on adding/updating app control policy " + appRestriction.getPackageName());
                    }
                }
            }
        }
        return success;
    }

    /**
     * Runs the four install sub-lists in a fixed order, black list, white list, trusted stores,
     * then rule orders; all four run even if an earlier one fails, and a missing StoreRules
     * returns true without writing anything.
     */
    private boolean applyInstallationPolicies(final ProductEntry productEntry, final PolicyProfile profile) {
        boolean success = true;
        final StoreRules installationPolicies = profile.getInstallationPolicies();
        if (null != installationPolicies) {
            success &= this.applyInstallBlackList(productEntry, profile, installationPolicies);
            success &= this.applyInstallWhiteList(productEntry, profile, installationPolicies);
            success &= this.applyTrustedStores(productEntry, profile, installationPolicies);
            success &= this.applyInstallRules(productEntry, profile, installationPolicies);
        }
        return success;
    }

    /**
     * Saves each shortcut as package name plus activity under the product and profile; a null list
     * returns true.
     */
    private boolean applyAppShortcuts(final ProductEntry productEntry, final PolicyProfile profile) {
        boolean success = true;
        final List<ComponentInfo> appShortcuts = profile.getApplicationShortcuts();
        if (null != appShortcuts) {
            for (final ComponentInfo info : appShortcuts) {
                success &= AppShortcutStore.getInstance(this.context).saveShortcut(productEntry.getName(), profile.getName(), info.getPackageName(), info.getActivity());
                if (!success) {
                    Log.d(tag, "failure on adding/updating app shortcut" + info.getPackageName());
                }
            }
        }
        return success;
    }

    /**
     * Stores each black-listed permission as a black-list rule tagged as a permission, with an
     * empty string in the last position, where install rules put a package signature.
     */
    private boolean applyBlackPermissions(final ProductEntry productEntry, final PolicyProfile profile) {
        boolean success = true;
        final List<String> appBlackPerms = profile.getApplicationBlackPermissions();
        if (null != appBlackPerms) {
            if (appBlackPerms.size() > 0) {
                for (final String appPerm : appBlackPerms) {
                    success &= BlackWhiteStore.getInstance(this.context).saveRule(
                            productEntry.getName(),
                            profile.getName(),
                            BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_BLACKLIST.toString(),
                            BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_PERMISSION.toString(), appPerm, "");
                    if (!success) {
                        Log.d(tag, "failure on adding/updating app black permission " + appPerm);
                    }
                }
            }
        }
        return success;
    }

    /**
     * Saves the product's applications, not profiles: each entry's package name and its tags as
     * one string, keyed by product name only, through the writable policy database. The raw list
     * is cast to ApplicationInfo2 elements, so every element must be of that type or the loop
     * throws ClassCastException.
     */
    private boolean applyProfiles(final ProductEntry productEntry, final List applications) {
        boolean success = true;
        if (null != applications) {
            if (applications.size() > 0) {
                for (final ApplicationInfo2 applicationInfo : (List<ApplicationInfo2>) applications) {
                    success &= ApplicationDao.getInstance(this.context).saveApplication(
                            PolicyDbHelper.getInstance(this.context).getWritableDatabase(),
                            productEntry.getName(),
                            applicationInfo.getPackageName(), applicationInfo.getTagsAsString());
                    if (!success) {
                        Log.d(tag, "failure on adding/updating profile " + applicationInfo.getPackageName());
                    }
                }
            }
        }
        return success;
    }

    /**
     * Each black-listed package is saved together with its signature as an install black-list
     * rule.
     */
    private boolean applyInstallBlackList(final ProductEntry productEntry, final PolicyProfile profile, final StoreRules installationPolicies) {
        boolean success = true;
        final List<PackageSignature> installBlackList = installationPolicies.getBlackList();
        if (null != installBlackList) {
            for (final PackageSignature packageSignature : installBlackList) {
                success &= BlackWhiteStore.getInstance(this.context).saveRule(
                        productEntry.getName(),
                        profile.getName(),
                        BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_BLACKLIST.toString(),
                        BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_INSTALL.toString(),
                        packageSignature.getPackageName(),
                        packageSignature.getSignature());
                if (!success) {
                    Log.d(tag, "failure on adding/updating black application install item " + packageSignature.getPackageName());
                }
            }
        }
        return success;
    }

    /**
     * Saves each bookmark's URL and name under the product and profile; a null or empty list
     * returns true.
     */
    private boolean applyBookmarks(final ProductEntry productEntry, final PolicyProfile profile) {
        boolean success = true;
        final List<Bookmark> bookmarks = profile.getBookmarks();
        if (null != bookmarks) {
            if (bookmarks.size() > 0) {
                for (final Bookmark bookmark : bookmarks) {
                    success &= BookmarksDao.getInstance(this.context).save(productEntry.getName(), profile.getName(), bookmark.getUrl(), bookmark.getName());
                    if (!success) {
                        Log.d(tag, "failure on adding/updating bookmark " + bookmark.getName());
                    }
                }
            }
        }
        return success;
    }

    /**
     * There is no null check on the config: a null HotspotConfig makes getSsid throw inside the
     * try, the exception is printed and the method returns true, so a profile without a hotspot
     * does not fail the product. An exception from saveConfig itself also ends in true, because
     * hotspotsSuccess is only assigned after the call returns.
     */
    private boolean applyHotspot(final ProductEntry productEntry, final PolicyProfile profile) {
        final HotspotConfig hotspotConfig = profile.getHotspotConfig();
        boolean hotspotsSuccess = true;
        try {
            hotspotsSuccess &= HotspotConfigDao.getInstance(this.context)
                    .saveConfig(productEntry.getName(), profile.getName(), hotspotConfig.getSsid(), hotspotConfig.getPassword(), hotspotConfig.getSecurity());
        } catch (final Exception e) {
            e.printStackTrace();
            return hotspotsSuccess;
        }
        return hotspotsSuccess;
    }

    /**
     * Stores the rule-order names as install-type policies numbered by position from 1: for
     * ["blackList", "trustedStore"] it saves the black-list policy name with order "1" and the
     * trusted-store name with order "2". The counter advances for every entry, including names
     * that toPolicyName maps to unknown, and restarts at 1 on each call.
     */
    private boolean applyInstallRules(final ProductEntry productEntry, final PolicyProfile profile, final StoreRules installationPolicies) {
        boolean success = true;
        final List<String> installRules = installationPolicies.getRuleOrders();
        if (null != installRules) {
            int order = 1;
            for (final String policyOrder : installRules) {
                success &= PolicyProviderStore.getInstance(this.context).savePolicy(productEntry.getName(), profile.getName(), PolicyItem.PolicyType.POLICYTYPE_INSTALL.toString(),
                        this.toPolicyName(policyOrder), String.valueOf(order++));
                if (!success) {
                    Log.d(tag, "failure on adding/updating install policy rule" + policyOrder);
                }
            }
        }
        return success;
    }

    /**
     * Saves every field of each APN config as one row under the product and profile; a null list
     * returns true.
     */
    private boolean applyMobileApns(final ProductEntry productEntry, final PolicyProfile profile) {
        boolean success = true;
        final List<MobileApnConfig> apns = profile.getMobileApnConfigs();
        if (null != apns) {
            for (final MobileApnConfig mobileApnConfig : apns) {
                success &= MobileApnConfigDao.getInstance(this.context).saveConfig(productEntry.getName(), profile.getName(), mobileApnConfig.getName(),
                        mobileApnConfig.getMcc(), mobileApnConfig.getMnc(),
                        mobileApnConfig.getApn(), mobileApnConfig.getUser(),
                        mobileApnConfig.getServer(), mobileApnConfig.getPassword(),
                        mobileApnConfig.getProxy(), mobileApnConfig.getPort(),
                        mobileApnConfig.getMmsProxy(), mobileApnConfig.getMmsPort(), mobileApnConfig.getMmsc(),
                        mobileApnConfig.getAuthType(), mobileApnConfig.getProtocol(),
                        mobileApnConfig.getRoamingProtocol(), mobileApnConfig.getBearer());
                if (!success) {
                    Log.d(tag, "failure on adding/updating mobile apn config item" + mobileApnConfig.getName());
                }
            }
        }
        return success;
    }

    /**
     * A null policy writes nothing and returns true; otherwise all of the policy's values go into
     * a single row through the writable policy database.
     */
    private boolean applyPasswordPolicy(final ProductEntry productEntry, final PolicyProfile profile) {
        boolean success = true;
        final PasswordPolicy2 passwordPolicy = profile.getPasswordPolicy();
        if (null != passwordPolicy) {
            success &= PasswordPolicyStore.getInstance(this.context).savePolicy(PolicyDbHelper.getInstance(this.context).getWritableDatabase(),
                    productEntry.getName(),
                    profile.getName(),
                    passwordPolicy.getEnabled(),
                    passwordPolicy.getAlphanumbericRequired(),
                    passwordPolicy.getChangeEnforcement(),
                    passwordPolicy.getComplexRequired(),
                    passwordPolicy.getExpirationTimeout(),
                    passwordPolicy.getHistoryRestriction(),
                    passwordPolicy.getRegexPattern(),
                    passwordPolicy.getUseRegexPattern(),
                    passwordPolicy.getMaxRepeatedCharacters(),
                    passwordPolicy.getMaxRepeatedNumerics(),
                    passwordPolicy.getMaxFailedAttemptsToDisable(),
                    passwordPolicy.getMaxFailedAttemptsToWipe(),
                    passwordPolicy.getMaxPasswordAge(),
                    passwordPolicy.getMaxInactivityTimeLock(),
                    passwordPolicy.getMinComplex(),
                    passwordPolicy.getMinLength(),
                    passwordPolicy.getMinNonLetters(),
                    passwordPolicy.getMinDigits(),
                    passwordPolicy.getMinSymbols(),
                    passwordPolicy.getMinLetters(),
                    passwordPolicy.getMinLowercase(),
                    passwordPolicy.getMinUppercase());
            if (!success) {
                Log.d(tag, "failure on adding/updating passwordPolicy " + profile.getName());
            }
        }
        return success;
    }

    /**
     * Unlike the list helpers, a missing product profile counts as failure, which in storeProducts
     * also stops the per-profile writes for that product, though the default profile is still
     * recorded.
     */
    private boolean applyProductProfile(final ProductEntry productEntry, final ProductProfile productProfile) {
        boolean success = true;
        if (null != productProfile) {
            success &= ProductProfileStore.getInstance(this.context).saveProfile(
                    PolicyDbHelper.getInstance(this.context).getWritableDatabase(),
                    productEntry.getName(),
                    productProfile.getId(),
                    productProfile.getName(),
                    productProfile.isDefaultProfile(),
                    productProfile.isInContainer(),
                    productProfile.isSwitchable(),
                    productProfile.getSwitchPassword(),
                    productProfile.isByPassGoogleActivation(),
                    productProfile.isEmpoweredMode(),
                    productProfile.getActivationCode());
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Saves one product row per profile, repeating the product's default application, id and hash
     * for each profile name. A null or empty list instead saves a single row under the profile
     * name "AssignedDefaultProfile", so the product is still recorded; from storeProducts only a
     * null list reaches that branch, because products with an empty list are skipped there.
     */
    private boolean applyPolicyProfiles(final ProductEntry productEntry, final List list) {
        boolean success = true;
        if (null != list && list.size() > 0) {
            for (final PolicyProfile profile : (List<PolicyProfile>) list) {
                success = success
                        & ProductStore.getInstance(this.context).saveItem(productEntry.getName(),
                        profile.getName(), productEntry.getDefaultApplication(),
                        productEntry.getProductId(), productEntry.getHash());
                if (!success) {
                    Log.d(tag, "failure on adding/updating profile " + profile.getName());
                }
            }
        } else {
            success = true & ProductStore.getInstance(this.context).saveItem(
                    productEntry.getName(), "AssignedDefaultProfile",
                    productEntry.getDefaultApplication(), productEntry.getProductId(),
                    productEntry.getHash());
        }
        return success;
    }

    /**
     * Stores each setting as a name and value pair under the product and profile; a null or empty
     * list returns true.
     */
    private boolean applySettings(final ProductEntry productEntry, final PolicyProfile profile) {
        boolean success = true;
        final List<SettingEntry> settings = profile.getSettings();
        if (null != settings) {
            if (settings.size() > 0) {
                for (final SettingEntry settingEntry : settings) {
                    success &= SettingsStore.getInstance(this.context).saveSetting(
                            productEntry.getName(),
                            profile.getName(), settingEntry.getName(),
                            settingEntry.getValue());
                    if (!success) {
                        Log.d(tag, "failure on adding/updating setting " + settingEntry.getName());
                    }
                }
            }
        }
        return success;
    }

    /**
     * Each trusted store string is saved as it is under the product and profile; a null list
     * returns true.
     */
    private boolean applyTrustedStores(final ProductEntry productEntry, final PolicyProfile profile, final StoreRules installationPolicies) {
        boolean success = true;
        final List<String> trustedStores = installationPolicies.getTrustedStores();
        if (null != trustedStores) {
            for (final String trustedStore : trustedStores) {
                success = success & TrustedStoreDao.getInstance(this.context).save(productEntry.getName(), profile.getName(), trustedStore);
                if (!success) {
                    Log.d(tag, "failure on adding/updating trusted store " + trustedStore);
                }
            }
        }
        return success;
    }

    /**
     * Counterpart of applyInstallBlackList, saving each package and its signature as an install
     * white-list rule.
     */
    private boolean applyInstallWhiteList(final ProductEntry productEntry, final PolicyProfile profile, final StoreRules installationPolicies) {
        boolean success = true;
        final List<PackageSignature> whiteList = installationPolicies.getWhiteList();
        if (null != whiteList) {
            for (final PackageSignature packageSignature : whiteList) {
                success &= BlackWhiteStore.getInstance(this.context).saveRule(
                        productEntry.getName(),
                        profile.getName(),
                        BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_WHITELIST.toString(),
                        BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_INSTALL.toString(),
                        packageSignature.getPackageName(),
                        packageSignature.getSignature());
                if (!success) {
                    Log.d(tag, "failure on adding/updating white application install item " + packageSignature.getPackageName());
                }
            }
        }
        return success;
    }

    /**
     * Saves each black-listed Wi-Fi/APN entry as a black-list rule tagged for Wi-Fi/APN
     * connection, with an empty string in the signature position.
     */
    private boolean applyWifiApnBlackList(final ProductEntry productEntry, final PolicyProfile profile, final AppFilterLists wifiAPNPolicies) {
        boolean success = true;
        final List<String> wifiApnBlackList = wifiAPNPolicies.getBlackList();
        if (null != wifiApnBlackList) {
            for (final String packageName : wifiApnBlackList) {
                success = success & BlackWhiteStore.getInstance(this.context).saveRule(
                        productEntry.getName(),
                        profile.getName(),
                        BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_BLACKLIST.toString(),
                        BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_WIFI_APN_CONNECTION.toString(),
                        packageName, "");
                if (!success) {
                    Log.d(tag, "failure on adding/updating blackwifiapn" + packageName);
                }
            }
        }
        return success;
    }

    /**
     * Same pattern as applyInstallationPolicies for the Wi-Fi/APN lists: black list, white list,
     * unconfigurable entries, then rule orders, with a missing AppFilterLists returning true.
     */
    private boolean applyWifiApnPolicies(final ProductEntry productEntry, final PolicyProfile profile) {
        boolean success = true;
        final AppFilterLists wifiAPNPolicies = profile.getWifiApnPolicies();
        if (null != wifiAPNPolicies) {
            success &= this.applyWifiApnBlackList(productEntry, profile, wifiAPNPolicies);
            success &= this.applyWifiApnWhiteList(productEntry, profile, wifiAPNPolicies);
            success &= this.applyUnconfigurableWifiApns(productEntry, profile, wifiAPNPolicies);
            success &= this.applyWifiApnRuleOrders(productEntry, profile, wifiAPNPolicies);
        }
        return success;
    }

    /**
     * Numbers the entries from 1 in list order as APN-type policies, as applyInstallRules does for
     * install rules; the counter is local, so each profile starts again at 1.
     */
    private boolean applyWifiApnRuleOrders(final ProductEntry productEntry, final PolicyProfile profile, final AppFilterLists wifiAPNPolicies) {
        boolean success = true;
        final List<String> ruleOrders = wifiAPNPolicies.getRuleOrders();
        if (null != ruleOrders) {
            int order = 1;
            for (final String ruleOrder : ruleOrders) {
                success &= PolicyProviderStore.getInstance(this.context).savePolicy(productEntry.getName(), profile.getName(), PolicyItem.PolicyType.POLICYTYPE_APN.toString(),
                        this.toPolicyName(ruleOrder), String.valueOf(order++));
                if (!success) {
                    Log.d(tag, "failure on adding/updating rule order" + ruleOrder);
                }
            }
        }
        return success;
    }

    /**
     * Each name in the unconfigurable list is saved on its own row under the product and profile.
     */
    private boolean applyUnconfigurableWifiApns(final ProductEntry productEntry, final PolicyProfile profile, final AppFilterLists wifiAPNPolicies) {
        boolean success = true;
        final List<String> unconfigurableList = wifiAPNPolicies.getUnconfigurableList();
        if (null != unconfigurableList) {
            for (final String unconfigurableApn : unconfigurableList) {
                success &= WifiUnconfigurableApnDao.getInstance(this.context).save(
                        productEntry.getName(), profile.getName(),
                        unconfigurableApn);
                if (!success) {
                    Log.d(tag, "failure on adding/updating unconfigurable wifi apn" + unconfigurableApn);
                }
            }
        }
        return success;
    }

    /**
     * Saves each white-listed Wi-Fi/APN entry with the same tag and empty signature as the
     * black-list counterpart.
     */
    private boolean applyWifiApnWhiteList(final ProductEntry productEntry, final PolicyProfile profile, final AppFilterLists wifiAPNPolicies) {
        boolean success = true;
        final List<String> wifiApnWhiteList = wifiAPNPolicies.getWhiteList();
        if (null != wifiApnWhiteList) {
            for (final String packageName : wifiApnWhiteList) {
                success = success & BlackWhiteStore.getInstance(this.context).saveRule(
                        productEntry.getName(),
                        profile.getName(),
                        BlackWhiteItem.BlackWhiteType.BLACKWHITETYPE_WHITELIST.toString(),
                        BlackWhiteItem.BlackWhiteTag.BLACKWHITETAG_WIFI_APN_CONNECTION.toString(),
                        packageName, "");
                if (!success) {
                    Log.d(tag, "failure on adding/updating white wifi apn" + packageName);
                }
            }
        }
        return success;
    }

    /**
     * Maps the four exact, case-sensitive names whiteList, blackList, trustedStore and
     * trustedSignature to their PolicyName; any other text, such as "WhiteList", becomes
     * POLICYNAME_UNKNOWN. A null argument throws NullPointerException at the first equals call.
     */
    private String toPolicyName(final String string) {
        PolicyItem.PolicyName result = PolicyItem.PolicyName.POLICYNAME_UNKNOWN;
        if (string.equals("whiteList")) {
            result = PolicyItem.PolicyName.POLICYNAME_WHITELIST;
        } else if (string.equals("blackList")) {
            result = PolicyItem.PolicyName.POLICYNAME_BLACKLIST;
        } else if (string.equals("trustedStore")) {
            result = PolicyItem.PolicyName.POLICYNAME_TRUSTEDSTORE;
        } else if (string.equals("trustedSignature")) {
            result = PolicyItem.PolicyName.POLICYNAME_TRUSTEDSIGNATURE;
        }
        return result.toString();
    }

    /**
     * Clears rather than saves: it calls the deleteAll or clearAll method of every store that
     * storeProducts writes to, plus the default profile and Wi-Fi config stores, then sets the
     * active product and profile to null. Every call runs even after one returns false, and the
     * result is true only if all of them report success; the two active-policy setters do not
     * count toward it.
     */
    public boolean saveAll() {
        boolean success = true;
        success &= ProductStore.getInstance(this.context).deleteAll();
        success = success & true;
        success &= BookmarksDao.getInstance(this.context).deleteAll();
        success &= SettingsStore.getInstance(this.context).deleteAllSettings();
        success &= AppControlDao.getInstance(this.context).deleteAll();
        success &= PolicyProviderStore.getInstance(this.context).deleteAllPolicies();
        success &= BlackWhiteStore.getInstance(this.context).deleteAllRules();
        success &= TrustedStoreDao.getInstance(this.context).deleteAll();
        success &= DefaultProfileStore.getInstance(this.context).deleteAll();
        success &= AppShortcutStore.getInstance(this.context).clearAll();
        success &= WifiConfigDao.getInstance(this.context).deleteAll();
        success &= WifiUnconfigurableApnDao.getInstance(this.context).deleteAll();
        success &= MobileApnConfigDao.getInstance(this.context).clearAll();
        success &= HotspotConfigDao.getInstance(this.context).clearAll();
        // These three stores take the writable database from PolicyDbHelper as an argument, unlike
        // the stores above.
        success &= ApplicationDao.getInstance(this.context).deleteAllApplications(PolicyDbHelper.getInstance(this.context).getWritableDatabase());
        success &= ProductProfileStore.getInstance(this.context).deleteAll(PolicyDbHelper.getInstance(this.context).getWritableDatabase());
        success &= PasswordPolicyStore.getInstance(this.context).deleteAllPolicies(PolicyDbHelper.getInstance(this.context).getWritableDatabase());
        ActivePolicyStore.getInstance(this.context).setActiveProduct(null);
        ActivePolicyStore.getInstance(this.context).setActiveProfile(null);
        return success;
    }

    /**
     * Removes one product's rows, by product name, from the same stores saveAll clears, and
     * combines their results the same way. Only the active profile is set to null; the active
     * product is left as it is.
     */
    public boolean deleteProduct(final String productName) {
        Log.d(tag, "*************deleting product :" + productName);
        boolean success = true;
        success &= ProductStore.getInstance(this.context).deleteProduct(productName);
        success = success & true;
        success &= BookmarksDao.getInstance(this.context).deleteByProductName(productName);
        success = success &= SettingsStore.getInstance(this.context).deleteProductSettings(productName);
        success &= AppControlDao.getInstance(this.context).deleteByProductName(productName);
        success = success & true;
        success &= PolicyProviderStore.getInstance(this.context).deleteProduct(productName);
        success &= BlackWhiteStore.getInstance(this.context).deleteRules(productName);
        success &= TrustedStoreDao.getInstance(this.context).deleteByProductName(productName);
        success &= DefaultProfileStore.getInstance(this.context).deleteProfile(productName);
        success &= AppShortcutStore.getInstance(this.context).deleteByProduct(productName);
        success &= WifiConfigDao.getInstance(this.context).deleteByProductName(productName);
        success &= WifiUnconfigurableApnDao.getInstance(this.context).deleteByProductName(productName);
        success &= MobileApnConfigDao.getInstance(this.context).deleteConfig(productName);
        success &= HotspotConfigDao.getInstance(this.context).deleteConfig(productName);
        success &= ApplicationDao.getInstance(this.context).deleteApplication(PolicyDbHelper.getInstance(this.context).getWritableDatabase(), productName);
        success &= ProductProfileStore.getInstance(this.context).deleteProfile(PolicyDbHelper.getInstance(this.context).getWritableDatabase(), productName);
        success &= PasswordPolicyStore.getInstance(this.context).deletePolicy(PolicyDbHelper.getInstance(this.context).getWritableDatabase(), productName);
        ActivePolicyStore.getInstance(this.context).setActiveProfile(null);
        return success;
    }

    /**
     * Loops over every product in the PolicyData; a product whose profile list is empty is logged
     * and skipped, while a null list still goes through and gets the single
     * "AssignedDefaultProfile" product row. A failed product is written to the failure store with
     * the message version, and the return value is true only if no product failed.
     */
    public boolean storeProducts(final PolicyData policyData) {

        boolean success = true;
        for (final ProductEntry productEntry : policyData.getProduct().getProducts()) {
            final List<PolicyProfile> policyProfileList = productEntry.getPolicyProfiles();
            final List applicationList = productEntry.getApplications();
            if ((policyProfileList != null) && (policyProfileList.size() < 1)) {
                Log.d(tag, "there is no profile for this product : " + productEntry.getName() + "I do not insert into list");
            } else {
                final boolean earlierSuccess = success;
                success = this.applyPolicyProfiles(productEntry, policyProfileList);
                success = success & this.applyProfiles(productEntry, applicationList);
                success = success & this.applyProductProfile(productEntry, productEntry.getProductProfile());
                // success here covers only this product; the result of earlier products is
                // combined back in after this product is done.
                if (success && (null != policyProfileList)) {
                    // Because success is reassigned with a plain &, one failed profile marks the
                    // product failed, but the remaining profiles are still written.
                    for (final PolicyProfile profile : policyProfileList) {
                        success = success & this.applyBookmarks(productEntry, profile);
                        success = success & this.applySettings(productEntry, profile);
                        success = success & this.applyAppControls(productEntry, profile);
                        success = success & this.applyBlackPermissions(productEntry, profile);
                        success = success & this.applyInstallationPolicies(productEntry, profile);
                        success = success & this.applyWifiApnPolicies(productEntry, profile);
                        success = success & this.applyAppShortcuts(productEntry, profile);
                        success = success & this.applyMobileApns(productEntry, profile);
                        success = success & this.applyHotspot(productEntry, profile);
                        success = success & this.applyPasswordPolicy(productEntry, profile);
                    }
                }
                /**
                 * replace ActiveProfile with DefaultPolicyProfile
                 */
                String defaultProfile = productEntry.getActivePolicyProfile();
                // The active profile wins; a null or blank one falls back to the default profile,
                // and if that is also null or blank, to the name "AssignedDefaultProfile". For
                // example, active " " with default "Work" gives "Work".
                if ((null == defaultProfile) || defaultProfile.trim().isEmpty()) {
                    defaultProfile = productEntry.getDefaultPolicyProfile();
                    if ((null == defaultProfile) || defaultProfile.trim().isEmpty()) {
                        defaultProfile = "AssignedDefaultProfile";
                    }
                }
                // When the name came from the fallback literal above, nothing is written to the
                // default profile store; otherwise the chosen name is saved for this product and
                // its result joins success.
                if (defaultProfile == "AssignedDefaultProfile") {
                    Log.d(tag, "active policy profile found for + " + productEntry.getName());
                } else {
                    success &= DefaultProfileStore.getInstance(this.context).saveProfile(
                            productEntry.getName(), defaultProfile);
                }
                if (!success) {
                    final String message = "Failed to store Product Data of version [" + policyData.getProduct().getMsgVersion() + "]";
                    AfexFailureStore.getInstance(this.context).insertFailure(message);
                    Log.d(tag, message);
                }
                success = earlierSuccess & success;
            }
        }
        return success;
    }
}
