package com.torlezo.android.managers.appinstall;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.AppInstallItem;
import com.torlezo.android.parcelables.PolicyItem;

import java.util.List;

/**
 * Contract shared by every backend. Install and delete results are plain ints rather than
 * exceptions, so callers must compare them against the constants below.
 */
public interface IAppInstallManager {

    /**
     * Install result codes. Success is 1, general failures run from -1 to -25, parse failures from
     * -100 to -109, and the internal error is -110.
     */
    public final static int INSTALL_SUCCEEDED = 1;
    public final static int INSTALL_FAILED_ALREADY_EXISTS = -1;
    public final static int INSTALL_FAILED_INVALID_APK = -2;
    public final static int INSTALL_FAILED_INVALID_URI = -3;
    public final static int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;
    public final static int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;
    public final static int INSTALL_FAILED_NO_SHARED_USER = -6;
    public final static int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;
    public final static int INSTALL_FAILED_SHARED_USER_INCOMPATIBLE = -8;
    public final static int INSTALL_FAILED_MISSING_SHARED_LIBRARY = -9;
    public final static int INSTALL_FAILED_REPLACE_COULDNT_DELETE = -10;
    public final static int INSTALL_FAILED_DEXOPT = -11;
    public final static int INSTALL_FAILED_OLDER_SDK = -12;
    public final static int INSTALL_FAILED_CONFLICTING_PROVIDER = -13;
    public final static int INSTALL_FAILED_NEWER_SDK = -14;
    public final static int INSTALL_FAILED_TEST_ONLY = -15;
    public final static int INSTALL_FAILED_CPU_ABI_INCOMPATIBLE = -16;
    public final static int INSTALL_FAILED_MISSING_FEATURE = -17;
    public final static int INSTALL_FAILED_CONTAINER_ERROR = -18;
    public final static int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;
    public final static int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;
    public final static int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;
    public final static int INSTALL_FAILED_VERIFICATION_FAILURE = -22;
    public final static int INSTALL_FAILED_PACKAGE_CHANGED = -23;
    public final static int INSTALL_FAILED_UID_CHANGED = -24;
    public final static int INSTALL_FAILED_VERSION_DOWNGRADE = -25;
    /**
     * Parse failures form their own block starting at -100, apart from the general install
     * failures.
     */
    public final static int INSTALL_PARSE_FAILED_NOT_APK = -100;
    public final static int INSTALL_PARSE_FAILED_BAD_MANIFEST = -101;
    public final static int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = -102;
    public final static int INSTALL_PARSE_FAILED_NO_CERTIFICATES = -103;
    public final static int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = -104;
    public final static int INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING = -105;
    public final static int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = -106;
    public final static int INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID = -107;
    public final static int INSTALL_PARSE_FAILED_MANIFEST_MALFORMED = -108;
    public final static int INSTALL_PARSE_FAILED_MANIFEST_EMPTY = -109;
    public final static int INSTALL_FAILED_INTERNAL_ERROR = -110;
    /**
     * -99 sits between the two failure blocks and is not part of either sequence. It marks an
     * install refused by an Afex install policy.
     */
    public final static int INSTALL_FAILED_AFEX_INSTALL_POLICY = -99;

    /**
     * Delete codes reuse the values 1, -1, -2 and -99 from the install codes. For example, -1
     * means INSTALL_FAILED_ALREADY_EXISTS for an install but DELETE_FAILED_INTERNAL_ERROR for a
     * delete, so a code means nothing without knowing which operation produced it.
     */
    public final static int DELETE_SUCCEEDED = 1;
    public final static int DELETE_FAILED_INTERNAL_ERROR = -1;
    public final static int DELETE_FAILED_DEVICE_POLICY_MANAGER = -2;
    /**
     * Mirrors INSTALL_FAILED_AFEX_INSTALL_POLICY: both use -99 for a refusal by an Afex policy.
     */
    public final static int DELETE_FAILED_AFEX_UNINSTALL_POLICY = -99;

    /**
     * Install flags are distinct powers of two, so they combine with bitwise OR. For example,
     * INSTALL_REPLACE_EXISTING | INSTALL_ALLOW_DOWNGRADE is 2 + 128 = 130. New flags must take an
     * unused bit.
     */
    public final static int INSTALL_FORWARD_LOCK = 1;
    public final static int INSTALL_REPLACE_EXISTING = 2;
    public final static int INSTALL_ALLOW_TEST = 4;
    public final static int INSTALL_EXTERNAL = 8;
    public final static int INSTALL_INTERNAL = 16;
    public final static int INSTALL_FROM_ADB = 32;
    public final static int INSTALL_ALL_USERS = 64;
    public final static int INSTALL_ALLOW_DOWNGRADE = 128;

    /**
     * Delete flags are bits as well: DELETE_KEEP_DATA | DELETE_ALL_USERS is 3. They form a
     * separate space from the install flags, which also use the values 1 and 2.
     */
    public static final int DELETE_KEEP_DATA = 0x0000001;
    public static final int DELETE_ALL_USERS = 0x0000002;

    /**
     * Since install and delete codes overlap, this method and uninstallResultToString must each be
     * given codes from their own operation.
     */
    public String installResultToString(int resultCode);

    public String uninstallResultToString(int resultCode);

    /**
     * This API is used to install an application with the specified apk path.
     *
     * @param apkPath The full path of the package to install.
     * @return Package install result code.
     * @throws AfexException
     */
    public int install(String apkPath) throws AfexException;

    /**
     * This API is used to uninstall an application with the specified package name.
     *
     * @param packageName The package name of the package to delete.
     * @return Package delete result code.
     * @throws AfexException
     */
    public int uninstall(String packageName) throws AfexException;

    /**
     * This API is used to install an application with the specified apk path and flag.
     *
     * @param apkPath The full path of the package to install.
     * @return Package install result code.
     * @throws AfexException
     */
    public int install(String apkPath, int flag) throws AfexException;

    /**
     * This API is used to uninstall an application with the specified package name and flag.
     *
     * @param packageName The package name of the package to delete.
     * @return Package delete result code.
     * @throws AfexException
     */
    public int uninstall(String packageName, int flag) throws AfexException;

    /**
     * This API is used to install applications with the specified apk path List.
     *
     * @param apkPathList The full path of the package List to install.
     * @return List of install result of given list.
     * @throws AfexException
     */
    public List<Integer> install(List<String> apkPathList) throws AfexException;

    /**
     * This API is used to uninstall applications with the specified package name List.
     *
     * @param packageNameList The package name of the package List to delete.
     * @return List of uninstall result of given list.
     * @throws AfexException
     */
    public List<Integer> uninstall(List<String> packageNameList) throws AfexException;

    /**
     * This API is used to install applications with the specified apk path List and flag.
     *
     * @param apkPathList The full path of the package List to install.
     * @return List of install result of given list.
     * @throws AfexException
     */
    public List<Integer> install(List<String> apkPathList, int flag) throws AfexException;

    /**
     * This API is used to uninstall applications with the specified package name List and flag.
     *
     * @param packageNameList The package name of the package List to delete.
     * @return List of uninstall result of given list.
     * @throws AfexException
     */
    public List<Integer> uninstall(List<String> packageNameList, int flag) throws AfexException;

    /**
     * This API is used for add store to trusted store list.
     *
     * @param storeName the name of trusted store
     * @return true if trusted store added successfully
     * @throws AfexException
     */
    public boolean addTrustedStore(String storeName) throws AfexException;

    /**
     * This API is used to get trusted stores from list.
     *
     * @return a list of trusted store name
     * @throws AfexException
     */
    public List<String> getTrustedStoreList() throws AfexException;

    /**
     * This API is used for remove store from trusted store list.
     *
     * @param storeName the name of trusted store
     * @return true if trusted store removed successfully
     * @throws AfexException
     */
    public boolean removeTrustedStore(String storeName) throws AfexException;

    /**
     * This API is used for clear trusted store list.
     *
     * @return true if trusted store list cleared successfully
     * @throws AfexException
     */
    public boolean clearTrustedStores() throws AfexException;

    /**
     * This API is used for add signature to trusted signatures list.
     *
     * @param certificate The hex string of certificate which is lowercase.
     * @return true if trusted signature added successfully
     * @throws AfexException
     */
    public boolean addTrustedSignature(String certificate) throws AfexException;

    /**
     * This API is used to get trusted signatures from list.
     *
     * @return a list of trusted signature string
     * @throws AfexException
     */
    public List<String> getTrustedSignatureList() throws AfexException;

    /**
     * This API is used for remove signature from trusted signatures list.
     *
     * @param certificate the string of trusted signature which is lowercased
     * @return true if trusted signature removed successfully
     * @throws AfexException
     */
    public boolean removeTrustedSignature(String certificate) throws AfexException;

    /**
     * This API is used for clear trusted signatures list.
     *
     * @return true if trusted signatures list cleared successfully
     * @throws AfexException
     */
    public boolean clearTrustedSignatures() throws AfexException;

    /**
     * This API is used for getting installed package name list.
     *
     * @return list of package names of installed application
     * @throws AfexException
     */

    public List<String> getInstalledList() throws AfexException;

    /**
     * This API is used for getting status of install operation.
     *
     * @return true if install operation blocked
     * @throws AfexException
     */

    public boolean isInstallBlocked() throws AfexException;

    /**
     * This API is used to prevent installing an application at the device
     *
     * @param block Set true to block install operations.
     * @return True if install block is set.
     * @throws AfexException
     */

    public boolean setInstallBlocked(boolean block) throws AfexException;

    /**
     * This API is used for getting status of uninstall operation.
     *
     * @return true if uninstall operation blocked
     * @throws AfexException
     */

    public boolean isUninstallBlocked() throws AfexException;

    /**
     * This API is used to prevent uninstalling the applications.
     *
     * @param block true to block uninstall
     * @return True if uninstall block is set.
     * @throws AfexException
     */
    public boolean setUninstallBlocked(boolean block) throws AfexException;

    /**
     * This API is used for enabling of package verifier application on the device.
     *
     * @param enable true to enable package verifier
     * @return true if set successfully
     * @throws AfexException
     */

    public boolean setPackageVerifierEnabled(boolean enable) throws AfexException;

    /**
     * This API is used for enabling package verifier blocking on the device.
     *
     * @param block true to block package verisfier
     * @return true if set successfully
     * @throws AfexException
     */

    public boolean setPackageVerifierBlocked(boolean block) throws AfexException;

    /**
     * This API is used for getting package verifier status on the device.
     *
     * @return true if package verifier enabled
     * @throws AfexException
     */

    public boolean isPackageVerifierEnabled() throws AfexException;

    /**
     * This API is used for getting package verifier is blocked on the device.
     *
     * @return true if blocked
     * @throws AfexException
     */

    public boolean isPackageVerifierBlocked() throws AfexException;

    /**
     * This API is used for enabling external apk installation on the device.
     *
     * @param enable true to enable external installation
     * @return true if set successfully
     * @throws AfexException
     */

    public boolean setNonMarketInstallEnabled(boolean enable) throws AfexException;

    /**
     * This API is used for enabling of external apk installations blocking on the device.
     *
     * @param block true to block external apk installations
     * @return true if set successfully
     * @throws AfexException
     */

    public boolean setNonMarketInstallBlocked(boolean block) throws AfexException;

    /**
     * This API is used for getting status of external apk instalations on the device.
     *
     * @return true if enabled
     * @throws AfexException
     */

    public boolean isNonMarketInstallEnabled() throws AfexException;

    /**
     * This API is used for getting status of external apk instalations blocked or not.
     *
     * @return true if blocked
     * @throws AfexException
     */

    public boolean isNonMarketInstallBlocked() throws AfexException;

    /**
     * This API is used for whitelisting install of the applications.
     *
     * @param name Name of apk package
     * @param apkHash Hash of the apk
     * @return True if success.
     * @throws AfexException
     */

    public boolean addAppToWhitelist(String name, String apkHash) throws AfexException;

    /**
     * This API is used for removing whitelisted application from install whitelist.
     *
     * @param name Name of apk (example.apk)
     * @return True if success.
     * @throws AfexException
     */

    public boolean removeAppFromWhitelist(String name) throws AfexException;

    /**
     * This API is used for clearing installation whitelist
     *
     * @return True if success.
     * @throws AfexException
     */

    public boolean clearWhitelist() throws AfexException;

    /**
     * This API is used for getting installation whitelist
     *
     * @return list of package names of Whitelisted application
     * @throws AfexException
     */

    public List<String> getWhitelist() throws AfexException;

    /**
     * This API is used for blacklisting install of the applications.
     *
     * @param name Name of apk package
     * @param apkHash Hash of the apk
     * @return True if success.
     * @throws AfexException
     */

    public boolean addAppToBlacklist(String name, String apkHash) throws AfexException;

    /**
     * This API is used for removing application from install blacklist.
     *
     * @param name Name of apk (example.apk)
     * @return True if success.
     * @throws AfexException
     */

    public boolean removeAppFromBlacklist(String name) throws AfexException;

    /**
     * This API is used for clearing installation blacklist
     *
     * @return True if success.
     * @throws AfexException
     */

    public boolean clearBlacklist() throws AfexException;

    /**
     * This API is used for getting installation blacklist
     *
     * @return list of package names of blacklisted application
     * @throws AfexException
     */

    public List<String> getBlacklist() throws AfexException;

    /**
     * This API is used to add install policies.
     *
     * @param name Policy name
     * @param value Policy value
     * @return true if policy added successfully
     * @throws AfexException
     */

    public boolean addInstallPolicy(PolicyItem.PolicyName name, int value) throws AfexException;

    /**
     * This API is used for removing install policy
     *
     * @param policyName policy name
     * @return true if policy removed successfully
     * @throws AfexException
     */

    public boolean removeInstallPolicy(PolicyItem.PolicyName policyName) throws AfexException;

    /**
     * This API is used for clearing install policies.
     *
     * @return true if install policies cleared successfully
     * @throws AfexException
     */

    public boolean clearInstallPolicies() throws AfexException;

    /**
     * This API is used for getting install Policy List declared on device
     *
     * @return List of PolicyItem object which is declared on device
     * @throws AfexException
     */

    public List<PolicyItem> getInstallPolicyList() throws AfexException;

    /**
     * This API is used for checking whether the install of the given app is blocked.
     *
     * @param item the target appInstallItem to check
     *
     * @return true if install of the app is blocked
     * @throws AfexException
     *
     */
    public boolean isInstallBlocked(AppInstallItem item) throws AfexException;

   /**
     * This API is used for searching app is on device or not with package name.
     *
     * @param packageName the target package name to search for devices packages.
     * @return true if package on device.
     * @throws AfexException
     */

    public boolean isInstalled(String packageName) throws AfexException;
}
