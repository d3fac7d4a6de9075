/*
 * Implements the app-install manager interface on top of the Knox SDK by forwarding each call to
 * an ApplicationPolicy or RestrictionPolicy obtained once in the constructor, plus a helper that
 * handles the non-market install setting. Methods that take a package name check it first and
 * return false without touching a policy when it is invalid. Every SecurityException from a policy
 * call is logged and rethrown as an AfexException of type SECURITY, and a RemoteException from the
 * helper becomes type REMOTE. Operations with no backing here log an error and throw an
 * AfexException of type NA. Install and uninstall report 1 for success and negative codes for
 * failure, and the two ResultToString methods turn those codes into constant names by reflection.
 */
package com.torlezo.android.managers.appinstall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.managers.apisignature.ApiSignatureManager;
import com.torlezo.android.parcelables.ApiSignatureItem;
import com.torlezo.android.parcelables.AppInstallItem;
import com.torlezo.android.parcelables.PolicyItem;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.AppControlInfo;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import admin.AdminHelper;
import app.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class SafeAppInstallManager implements IAppInstallManager {

    private static final String TAG = AppInstallManager.class.getSimpleName();

    private final Context mContext;
    /**
     * Both policies are fetched once at construction and shared by all methods, so every device
     * change made by this class goes through these two objects.
     */
    private final ApplicationPolicy mAppPolicy;
    private final RestrictionPolicy mRestrictionPolicy;
    /**
     * Backs the non-market install setting; unlike the policy calls, its methods can throw
     * RemoteException, which is why those two methods catch a different exception.
     */
    private final SafeAppInstallHelper mAppInstallHelper;

    /**
     * Inventory permissions checked only in setNonMarketInstallEnabled; holding either one of the
     * two is enough to pass that check.
     */
    private static final String SAFE_IDENTIFER_PERMISSION = "android.permission.sec.MDM_INVENTORY";
    private static final String SAFE_KNOX3_IDENTIFER_PERMISSION = "com.samsung.android.knox.permission.KNOX_INVENTORY";

    /**
     * Builds both policies from a single EnterpriseDeviceManager for the given context and takes
     * the shared helper instance for that context; the context is kept for the caller-package
     * lookup and the permission checks.
     */
    SafeAppInstallManager(Context context) {

        mContext = context;
        EnterpriseDeviceManager enterpriseDeviceManager = EnterpriseDeviceManager.getInstance(mContext);
        mAppPolicy = enterpriseDeviceManager.getApplicationPolicy();
        mRestrictionPolicy = enterpriseDeviceManager.getRestrictionPolicy();
        mAppInstallHelper = SafeAppInstallHelper.getInstance(context);
    }

    /**
     * Adds the package to the device blacklist and returns the policy's own success flag.
     */
    @Override
    public boolean addAppToBlacklist(String packageName, String apiSignature) throws AfexException {

        // An invalid name returns false here, so the policy is never called with it and no
        // exception is raised for it.
        if (!AdminHelper.isValidPackageName(packageName))
            return false;

        try {
            return mAppPolicy.addAppPackageNameToBlackList(packageName);
        } catch (SecurityException se) {
            Logger.error(TAG, "addAppToBlacklist() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Adds the package to the device whitelist and returns the policy's success flag, with the
     * same name check as addAppToBlacklist.
     */
    @Override
    public boolean addAppToWhitelist(String packageName, String apiSignature) throws AfexException {

        if (!AdminHelper.isValidPackageName(packageName))
            return false;

        try {
            return mAppPolicy.addAppPackageNameToWhiteList(packageName);
        } catch (SecurityException se) {
            Logger.error(TAG, "addAppToWhitelist() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Maps the abstract policy onto the installation mode: BLACKLIST with value 1 allows installs
     * through setInstallBlocked(false), and WHITELIST with value 1 blocks them through
     * setInstallBlocked(true), so that only listed packages may install. Any other value or policy
     * name returns false and changes nothing.
     */
    @Override
    public boolean addInstallPolicy(PolicyItem.PolicyName pol, int value) throws AfexException {

        try {
            if (value == 1 && PolicyItem.PolicyName.POLICYNAME_BLACKLIST.equals(pol))
                return setInstallBlocked(false);
            if (value == 1 && PolicyItem.PolicyName.POLICYNAME_WHITELIST.equals(pol))
                return setInstallBlocked(true);

            return false;
        } catch (SecurityException se) {
            Logger.error(TAG, "addInstallPolicy() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Trusted signatures have no backing policy here, so this always logs and throws an
     * AfexException of type NA.
     */
    @Override
    public boolean addTrustedSignature(String signature) throws AfexException {
        Logger.error(TAG, "addTrustedSignature() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Trusted stores have no backing policy here; this always logs and throws type NA.
     */
    @Override
    public boolean addTrustedStore(String storeName) throws AfexException {
        Logger.error(TAG, "addTrustedStore() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Removes only the blacklist entries owned by the calling admin. The per-admin lists are
     * scanned for the first one whose adminPackageName equals the caller's package name, and each
     * of its entries is then removed one by one.
     */
    @Override
    public boolean clearBlacklist() throws AfexException {
        try {
            List<AppControlInfo> list = mAppPolicy.getAppPackageNamesAllBlackLists();
            // With no admin lists at all this reports false. Once any list exists, the method
            // returns true whether or not the caller had a list of its own.
            if (list == null || list.isEmpty())
                return false;
            String callerName = AdminHelper.getCallerPackageName(mContext);
            for (AppControlInfo i : list) {
                if (i.adminPackageName.equals(callerName)) {
                    List<String> blacklist = i.entries;
                    if (blacklist != null && !blacklist.isEmpty())
                        for (String s : blacklist)
                            mAppPolicy.removeAppPackageNameFromBlackList(s);
                    // Stop at the caller's list so that the entries other admins added stay
                    // untouched.
                    break;
                }
            }

            return true;
        } catch (SecurityException se) {
            Logger.error(TAG, "clearBlacklist() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Clearing install policies has no backing call here; always throws type NA.
     */
    @Override
    public boolean clearInstallPolicies() throws AfexException {
        Logger.error(TAG, "clearInstallPolicies() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearTrustedSignatures() throws AfexException {
        Logger.error(TAG, "clearTrustedSignatures() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean clearTrustedStores() throws AfexException {
        Logger.error(TAG, "clearTrustedStores() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Uses the same per-caller scan as clearBlacklist, applied to the whitelists: false when no
     * admin has a whitelist, true otherwise.
     */
    @Override
    public boolean clearWhitelist() throws AfexException {
        try {
            List<AppControlInfo> list = mAppPolicy.getAppPackageNamesAllWhiteLists();
            if (list == null || list.isEmpty())
                return false;
            String callerName = AdminHelper.getCallerPackageName(mContext);
            for (AppControlInfo i : list) {
                if (i.adminPackageName.equals(callerName)) {
                    List<String> whitelist = i.entries;
                    if (whitelist != null && !whitelist.isEmpty())
                        for (String s : whitelist)
                            mAppPolicy.removeAppPackageNameFromWhiteList(s);
                    break;
                }
            }

            return true;
        } catch (SecurityException se) {
            Logger.error(TAG, "clearWhitelist() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Merges the blacklist entries of every admin into one list, in the order the policy returns
     * them. A package listed by two admins therefore appears twice.
     */
    @Override
    public List<String> getBlacklist() throws AfexException {

        try {
            List<String> blacklist = new ArrayList<String>();

            List<AppControlInfo> list = mAppPolicy.getAppPackageNamesAllBlackLists();
            // Returns null rather than an empty list when no admin has a blacklist, so callers
            // have to check for null.
            if (list == null || list.isEmpty())
                return null;

            for (AppControlInfo i : list)
                if (!i.entries.isEmpty())
                    for (String s : i.entries)
                        blacklist.add(s);

            return blacklist;
        } catch (SecurityException se) {
            Logger.error(TAG, "getBlacklist() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Always reports exactly one install policy, derived from the installation mode. Blocked mode
     * is shown as WHITELIST with value 1 and any other mode as BLACKLIST with value 1, which is
     * the same mapping addInstallPolicy uses when writing.
     */
    @Override
    public List<PolicyItem> getInstallPolicyList() throws AfexException {
        try {
            List<PolicyItem> appInstallPolicyList = new ArrayList<PolicyItem>();
            if (isInstallBlocked()) {
                appInstallPolicyList.add(new PolicyItem(PolicyItem.PolicyType.POLICYTYPE_INSTALL,
                        PolicyItem.PolicyName.POLICYNAME_WHITELIST, 1));
            } else {
                appInstallPolicyList.add(new PolicyItem(PolicyItem.PolicyType.POLICYTYPE_INSTALL,
                        PolicyItem.PolicyName.POLICYNAME_BLACKLIST, 1));
            }

            return appInstallPolicyList;
        } catch (SecurityException se) {
            Logger.error(TAG, "addInstallPolicy() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Copies the policy's array of installed application IDs into a new ArrayList, so the caller
     * gets a list it can resize.
     */
    @Override
    public List<String> getInstalledList() throws AfexException {

        try {
            String[] installedList = mAppPolicy.getInstalledApplicationsIDList();
            return new ArrayList<String>(Arrays.asList(installedList));
        } catch (SecurityException se) {
            Logger.error(TAG, "getInstalledList() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public List<String> getTrustedSignatureList() throws AfexException {
        Logger.error(TAG, "getTrustedSignatureList() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public List<String> getTrustedStoreList() throws AfexException {
        Logger.error(TAG, "getTrustedStoreList() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Same merge as getBlacklist, applied to the whitelists, except that an admin whose entries
     * are null is skipped instead of being read.
     */
    @Override
    public List<String> getWhitelist() throws AfexException {
        try {
            List<String> whitelist = new ArrayList<String>();

            List<AppControlInfo> list = mAppPolicy.getAppPackageNamesAllWhiteLists();
            // As in getBlacklist, the absence of any whitelist yields null rather than an empty
            // list.
            if (list == null || list.isEmpty())
                return null;

            for (AppControlInfo i : list) {
                List<String> li = i.entries;
                if (li != null && !li.isEmpty())
                    for (String s : i.entries)
                        whitelist.add(s);
            }

            return whitelist;
        } catch (SecurityException se) {
            Logger.error(TAG, "getWhitelist() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Turns an install result code into text. The value 1 gives INSTALL_SUCCEEDED, any other
     * positive code is printed as a number (7 returns "7"), and zero or negative codes such as
     * -110 from install are looked up among the constants of IAppInstallManager.
     */
    @Override
    public String installResultToString(int installResult) {

        if (installResult == 1)
            return "INSTALL_SUCCEEDED";
        if (installResult > 0)
            return Integer.toString(installResult);

        // Look up the name of the matching public static final INSTALL_* constant
        Field[] fields = IAppInstallManager.class.getFields();
        // getFields returns only public fields, inherited ones included; the loop keeps the public
        // static final int fields whose names start with INSTALL_.
        for (Field f : fields) {
            // Only int fields can be compared through getInt, so fields of any other type are
            // skipped.
            if (f.getType() != int.class)
                continue;
            int modifiers = f.getModifiers();
            if ((modifiers & Modifier.STATIC) == 0 || (modifiers & Modifier.FINAL) == 0
                    || (modifiers & Modifier.PUBLIC) == 0)
                continue;
            String name = f.getName();
            if (!name.startsWith("INSTALL_"))
                continue;
            try {
                // getInt(null) reads a static field's value, and the first constant with an equal
                // value supplies the name. A field that cannot be read is logged, and the search
                // moves on to the next field.
                if (installResult == f.getInt(null))
                    return name;
            } catch (IllegalAccessException iae) {
                Logger.error(TAG, "installResultToString() Exception=" + iae.toString(), iae);
            }
        }

        // Falls back to the plain number when no INSTALL_ constant matches, so a code such as -5
        // with no match returns "-5".
        return Integer.toString(installResult);
    }

    /**
     * Returns false for an invalid name without asking the policy; otherwise the policy's
     * installed check decides. The single-package uninstall methods rely on this check to return
     * -1 for absent packages.
     */
    @Override
    public boolean isInstalled(String packageName) throws AfexException {

        if (!AdminHelper.isValidPackageName(packageName))
            return false;

        try {
            return mAppPolicy.isApplicationInstalled(packageName);
        } catch (SecurityException se) {
            Logger.error(TAG, "isInstalled() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isInstallBlocked() throws AfexException {

        try {
            // Installation mode 0 is the blocked state; setInstallBlocked writes 0 when blocking
            // and 1 when allowing.
            return mAppPolicy.getApplicationInstallationMode() == 0;
        } catch (SecurityException se) {
            Logger.error(TAG, "isInstallBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isInstallBlocked(AppInstallItem appInsItem) throws AfexException {

        // A null item counts as not blocked.
        if (appInsItem == null)
            return false;

        try {
            // Blocked is the negation of whether installation is enabled for the item's package
            // name.
            return !mAppPolicy.getApplicationInstallationEnabled(appInsItem.getPackageName());
        } catch (SecurityException se) {
            Logger.error(TAG, "isInstallBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean isNonMarketInstallBlocked() throws AfexException {

        try {
            // Blocked is the negation of the restriction policy's non-market allowance, the same
            // flag that setNonMarketInstallBlocked writes in inverted form.
            return !mRestrictionPolicy.isNonMarketAppAllowed();
        } catch (SecurityException se) {
            Logger.error(TAG, "isNonMarketInstallBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Reads the setting through the helper rather than a policy; a RemoteException from it is
     * rethrown as an AfexException of type REMOTE.
     */
    @Override
    public boolean isNonMarketInstallEnabled() throws AfexException {
        try {
            return mAppInstallHelper.isNonMarketInstallEnabled();
        } catch (RemoteException re) {
            Logger.error(TAG, "isNonMarketInstallEnabled() Exception=" + re.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    /**
     * Package verifier state has no backing call here; always throws type NA.
     */
    @Override
    public boolean isPackageVerifierBlocked() throws AfexException {
        Logger.error(TAG, "isPackageVerifierBlocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Always throws type NA, like isPackageVerifierBlocked.
     */
    @Override
    public boolean isPackageVerifierEnabled() throws AfexException {
        Logger.error(TAG, "isPackageVerifierEnabled() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean isUninstallBlocked() throws AfexException {

        try {
            // Mode 0 means uninstalls are blocked, which is the value setUninstallBlocked writes
            // when it is passed true.
            return mAppPolicy.getApplicationUninstallationMode() == 0;
        } catch (SecurityException se) {
            Logger.error(TAG, "isUninstallBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Installs the package file through the policy and maps its boolean result onto a code: true
     * gives 1 and false gives -110.
     */
    @Override
    public int install(String packageFileLocation) throws AfexException {
        try {
            return mAppPolicy.installApplication(packageFileLocation, false) ? 1 : -110;
        } catch (SecurityException se) {
            Logger.error(TAG, "install() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Returns the same codes as install(String) through the same policy call.
     */
    @Override
    public int install(String packageFileLocation, int flag) throws AfexException {
        try {
            return mAppPolicy.installApplication(packageFileLocation, false) ? 1 : -110;
        } catch (SecurityException se) {
            Logger.error(TAG, "install() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Installs each location in order and stores one code, 1 or -110, at the same index as its
     * input, so two paths with the second failing give [1, -110]. A SecurityException on any item
     * ends the loop, and the codes gathered so far are discarded.
     */
    @Override
    public List<Integer> install(List<String> packageFileLocations) throws AfexException {
        try {
            List<Integer> list = new ArrayList<Integer>();
            for (String packageFileLocation : packageFileLocations) {
                list.add(mAppPolicy.installApplication(packageFileLocation, false)
                        ? Integer.valueOf(1) : Integer.valueOf(-110));
            }
            return list;
        } catch (SecurityException se) {
            Logger.error(TAG, "install() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Same loop and codes as install(List).
     */
    @Override
    public List<Integer> install(List<String> packageFileLocations, int flag) throws AfexException {
        try {
            List<Integer> list = new ArrayList<Integer>();
            for (String packageFileLocation : packageFileLocations) {
                list.add(mAppPolicy.installApplication(packageFileLocation, false)
                        ? Integer.valueOf(1) : Integer.valueOf(-110));
            }
            return list;
        } catch (SecurityException se) {
            Logger.error(TAG, "install() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Removes the package from the device blacklist, with the same name check as the add methods.
     */
    @Override
    public boolean removeAppFromBlacklist(String packageName) throws AfexException {

        if (!AdminHelper.isValidPackageName(packageName))
            return false;

        try {
            return mAppPolicy.removeAppPackageNameFromBlackList(packageName);
        } catch (SecurityException se) {
            Logger.error(TAG, "removeAppFromBlacklist() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Removes the package from the device whitelist, with the same name check as the add methods.
     */
    @Override
    public boolean removeAppFromWhitelist(String packageName) throws AfexException {

        if (!AdminHelper.isValidPackageName(packageName))
            return false;

        try {
            return mAppPolicy.removeAppPackageNameFromWhiteList(packageName);
        } catch (SecurityException se) {
            Logger.error(TAG, "removeAppFromWhitelist() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Install policies cannot be removed here; always throws type NA.
     */
    @Override
    public boolean removeInstallPolicy(PolicyItem.PolicyName pol) throws AfexException {
        Logger.error(TAG, "removeInstallPolicy() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeTrustedSignature(String signature) throws AfexException {
        Logger.error(TAG, "removeTrustedSignature() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    @Override
    public boolean removeTrustedStore(String storeName) throws AfexException {
        Logger.error(TAG, "removeTrustedStore() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * true writes installation mode 0 (blocked) and false writes mode 1; the return value is the
     * policy's success flag, and isInstallBlocked reads the same mode back.
     */
    @Override
    public boolean setInstallBlocked(boolean enabled) throws AfexException {

        try {
            if (enabled)
                return mAppPolicy.setApplicationInstallationMode(0);
            return mAppPolicy.setApplicationInstallationMode(1);
        } catch (SecurityException se) {
            Logger.error(TAG, "setInstallBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    @Override
    public boolean setNonMarketInstallBlocked(boolean enabled) throws AfexException {

        try {
            // The flag is inverted because the restriction policy stores whether non-market apps
            // are allowed: blocking (true) writes false.
            return mRestrictionPolicy.setAllowNonMarketApps(!enabled);
        } catch (SecurityException se) {
            Logger.error(TAG, "setNonMarketInstallBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Refuses with an AfexException of type NA when the API signature manager reports holding the
     * item built here, or when neither inventory permission is granted to the calling process or
     * to this app. Only when both checks pass does the helper change the setting and report its
     * result.
     */
    @Override
    public boolean setNonMarketInstallEnabled(boolean enabled) throws AfexException {

        try {
            if (ApiSignatureManager.getInterface(mContext).hasApiSignature(new ApiSignatureItem("", ""))
                    || ((mContext.checkCallingOrSelfPermission(SAFE_KNOX3_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED) &&
                        (mContext.checkCallingOrSelfPermission(SAFE_IDENTIFER_PERMISSION) != PackageManager.PERMISSION_GRANTED))) {
                Logger.error(TAG, "setNonMarketInstallEnabled() Exception");
                throw new AfexException(AfexExceptionType.NA.toString());
            }

            return mAppInstallHelper.setNonMarketInstallEnabled(enabled);
        } catch (RemoteException re) {
            Logger.error(TAG, "setNonMarketInstallEnabled() Exception=" + re.toString());
            throw new AfexException(AfexExceptionType.REMOTE.toString(), re);
        }
    }

    /**
     * Always throws type NA; there is no package verifier control here.
     */
    @Override
    public boolean setPackageVerifierBlocked(boolean enabled) throws AfexException {
        Logger.error(TAG, "setPackageVerifierBlocked() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * Always throws type NA, like setPackageVerifierBlocked.
     */
    @Override
    public boolean setPackageVerifierEnabled(boolean enabled) throws AfexException {
        Logger.error(TAG, "setPackageVerifierEnabled() Exception");
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    /**
     * true writes uninstallation mode 0 (blocked) and false writes mode 1, which is the mode
     * isUninstallBlocked reads.
     */
    @Override
    public boolean setUninstallBlocked(boolean enabled) throws AfexException {

        try {
            if (enabled)
                return mAppPolicy.setApplicationUninstallationMode(0);
            return mAppPolicy.setApplicationUninstallationMode(1);

        } catch (SecurityException se) {
            Logger.error(TAG, "setUninstallBlocked() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Returns -1 without calling the policy when isInstalled is false, which also covers invalid
     * names. Otherwise it returns 1 on policy success and -1 on failure. An AfexException thrown
     * by isInstalled propagates unchanged.
     */
    @Override
    public int uninstall(String packageName) throws AfexException {
        if (isInstalled(packageName) == false) {
            return -1;
        }

        try {
            return mAppPolicy.uninstallApplication(packageName, false) ? 1 : -1;
        } catch (SecurityException se) {
            Logger.error(TAG, "uninstall() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Same check and codes as uninstall(String).
     */
    @Override
    public int uninstall(String packageName, int flag) throws AfexException {
        if (isInstalled(packageName) == false) {
            return -1;
        }

        try {
            return mAppPolicy.uninstallApplication(packageName, false) ? 1 : -1;
        } catch (SecurityException se) {
            Logger.error(TAG, "uninstall() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Hands the whole list to the policy in one call instead of checking each package first.
     */
    @Override
    public List<Integer> uninstall(List<String> packageNames) throws AfexException {
        try {
            List<Integer> list = new ArrayList<Integer>();
            List<String> resultPackageList = mAppPolicy.uninstallApplications(packageNames);
            // With a returned list, the result holds one 1 per element of that returned list, so
            // three names with two names returned yield [1, 1].
            if (resultPackageList != null) {
                for (int pos = 0; pos < resultPackageList.size(); pos++) {
                    list.add(pos, Integer.valueOf(1));
                }
            } else {
                // A null result marks every input as failed, so three names yield [-1, -1, -1].
                for (int pos = 0; pos < packageNames.size(); pos++) {
                    list.add(pos, Integer.valueOf(-1));
                }
            }
            return list;
        } catch (SecurityException se) {
            Logger.error(TAG, "uninstall() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Same single policy call and code mapping as uninstall(List).
     */
    @Override
    public List<Integer> uninstall(List<String> packageNames, int flag) throws AfexException {
        try {
            List<Integer> list = new ArrayList<Integer>();
            List<String> resultPackageList = mAppPolicy.uninstallApplications(packageNames);
            if (resultPackageList != null) {
                for (int pos = 0; pos < resultPackageList.size(); pos++) {
                    list.add(pos, Integer.valueOf(1));
                }
            } else {
                for (int pos = 0; pos < packageNames.size(); pos++) {
                    list.add(pos, Integer.valueOf(-1));
                }
            }
            return list;
        } catch (SecurityException se) {
            Logger.error(TAG, "uninstall() Exception=" + se.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), se);
        }
    }

    /**
     * Uses the same reflective lookup as installResultToString but matches names starting with
     * DELETE_. The value 1 gives DELETE_SUCCEEDED and other positive codes print as numbers. The
     * -1 returned by uninstall resolves to whichever DELETE_ constant equals -1, or to "-1" if
     * none does.
     */
    @Override
    public String uninstallResultToString(int uninstallResult) {

        if (uninstallResult == 1)
            return "DELETE_SUCCEEDED";
        if (uninstallResult > 0)
            return Integer.toString(uninstallResult);

        // Look up the name of the matching public static final DELETE_* constant
        Field[] fields = IAppInstallManager.class.getFields();
        for (Field f : fields) {
            if (f.getType() != int.class)
                continue;
            int modifiers = f.getModifiers();
            if ((modifiers & Modifier.STATIC) == 0 || (modifiers & Modifier.FINAL) == 0
                    || (modifiers & Modifier.PUBLIC) == 0)
                continue;
            String name = f.getName();
            // Only DELETE_ constants are considered, so an INSTALL_ constant with the same value
            // is never returned here.
            if (!name.startsWith("DELETE_"))
                continue;
            try {
                if (uninstallResult == f.getInt(null))
                    return name;
            } catch (IllegalAccessException iae) {
                Logger.error(TAG, "uninstallResultToString() Exception=" + iae.toString(), iae);
            }
        }

        return Integer.toString(uninstallResult);
    }
}
