/*
 * Keeps the app's user, licence, session and device state in static fields, next to activity
 * classes, ModeConfig objects and service handles that other code registers through setters.
 * saveUser merges most scalar fields into a JSON object stored through SharedPrefs under key
 * "user" in "ModeAppSharedPreference", and loadUser copies that object back into the fields.
 * resetAll puts in-memory defaults back without touching storage. clearStoredUser deletes the
 * stored object and resets only session and status fields. Activity classes, configs, service
 * handles and flags such as kioskMode, lockEnabled, remoteLocked, kioskLocked and sessionActive
 * are never saved, so every new process starts them from their field initialisers.
 */
package app.apps;

import android.util.Log;

import com.torlezo.android.interfaces.IAfexCustomLauncherService;
import com.torlezo.android.modeagent.services.ModeService;
import com.torlezo.csfw.ARCSPCommunicatorService;

import appcontext.AppContext;
import app.cloudmessage.ResultListener;
import config.ModeConfig;
import app.utils.SharedPrefs;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppState {

    private static String mail;
    private static String firstName;
    private static String lastName;
    private static String activeProfile;
    private static String activePolicy;
    /**
     * The coordinates are kept as strings and never parsed here. They read "0.0" until a setter or
     * loadUser changes them, and neither resetAll nor clearStoredUser resets them.
     */
    private static String latitude = "0.0";
    private static String longitude = "0.0";
    private static String userCode;
    private static String sessionKey;
    /**
     * These activity classes are supplied through setters and returned unchanged. They are not
     * saved, and neither reset method clears them, so they keep their values for the whole
     * process.
     */
    private static Class homeActivityClass;
    private static Class loginActivityClass;
    private static Class kioskActivityClass;
    private static Class updateActivityClass;
    private static Class passwordActivityClass;
    private static Class setupActivityClass;
    private static Class lockActivityClass;
    /**
     * The status codes are plain ints whose meaning is set by callers, and each starts at 0.
     * resetAll sets most of them back to 0 but leaves googleActivationStatus alone.
     * clearStoredUser sets appStoreStatus and contentStoreStatus to 1 instead.
     */
    private static int loginStatus;
    private static int licenseStatus;
    private static int activationStatus;
    private static int provisionCheckStatus;
    private static int passwordSetStatus;
    private static int appStoreStatus;
    private static int contentStoreStatus;
    private static int customerSupportStatus;
    private static int fotaManagementStatus;
    private static int googleActivationStatus;
    private static boolean developerModeStatus;
    private static boolean lockEnabled;
    /**
     * These two flags exist only in memory. They start false in every process, and no reset method
     * touches them.
     */
    private static boolean passwordRequired = false;
    private static boolean kioskMode = false;
    private static JSONArray loggedUsers;
    private static String productName;
    private static String appKey;
    /**
     * hash starts as the string "0", not null, and resetAll restores that same value. Because it
     * stays non-null, saveUser keeps writing a hash key unless a caller sets null.
     */
    private static String hash = "0";
    private static String productId;
    /**
     * resetAll restores these same defaults, with two exceptions: licenseCode and loginPassword.
     * It sets those to null rather than the empty string they start with.
     */
    private static boolean autoLogin = true;
    private static boolean logoutEnable = false;
    private static boolean createPasswordEnable = true;
    private static String loginPassword = "";
    private static String licenseCode = "";
    private static boolean userPasswordEncryptEnable = true;
    private static boolean keyListenerEnabled;

    /**
     * The flags from here down to kioskLocked all start false. Of these, saveUser writes only
     * deviceOrProfileOwnerIsInitialized, receivedSetConfiguration, createdByDeviceOwner,
     * createContainerRequestIsShown, the two seamless-registration flags and forceMode.
     * remoteLocked, keyListenerEnabled's neighbours lockEnabled and kioskLocked live only in
     * memory.
     */
    private static boolean deviceOrProfileOwnerIsInitialized;
    private static boolean remoteLocked;
    private static boolean receivedSetConfiguration;
    private static boolean createdByDeviceOwner;
    private static boolean createContainerRequestIsShown;
    private static boolean seamlessRegistrationIsEnabled;
    private static boolean accessCodeRequestIsEnabledWhileSeamlessRegistration;
    private static boolean forceMode;
    private static boolean kioskLocked;
    /**
     * These config slots are filled only by their setters. Nothing here derives one from another,
     * saves them or resets them.
     */
    private static ModeConfig licenseConfig;
    private static ModeConfig deviceConfig;
    private static ModeConfig userConfig;
    private static ModeConfig activeConfig;
    private static ModeConfig pendingConfig;
    private static String autoLoginProfileId;
    private static String autoLoginProfileName;
    private static String autoLoginPolicyName;
    /**
     * This flag is saved under the key "isUserSwitchEnabled" rather than its field name, so
     * saveUser and loadUser must keep using the same key.
     */
    private static boolean userSwitchEnabled = true;
    private static String userSwitchPassword;
    private static String lastAppVersion;
    private static boolean autoStart;
    /**
     * modeState is set back to 0 by resetAll but is never saved, so it also starts at 0 in each
     * new process.
     */
    private static int modeState;
    /**
     * This is the tag for the debug logs written when the JSON save or load fails.
     */
    private static final String logTag = "g";
    private static String activationCode = "";
    /**
     * This flag exists only in memory. Besides its setter, only clearStoredUser writes it, setting
     * it to false.
     */
    private static boolean sessionActive;
    private static String deviceLabel = "";
    private static String brand = "";
    private static String mailNotification = "";
    private static int remoteControlStatus;
    private static boolean manualSettingsStatus;

    /**
     * remoteControlStatus is saved and restored like the other status ints. Both resetAll and
     * clearStoredUser set it to 0.
     */
    public static int getRemoteControlStatus() {
        return remoteControlStatus;
    }

    public static void setRemoteControlStatus(int remoteControlStatus) {
        AppState.remoteControlStatus = remoteControlStatus;
    }

    private static boolean launcherReady = true;

    public static boolean getLauncherReady() {
        return launcherReady;
    }

    /**
     * The kiosk activity class is set and read like the other activity classes and is never saved
     * or reset.
     */
    public static Class getKioskActivityClass() {
        return kioskActivityClass;
    }

    public static void setKioskActivityClass(Class kioskActivityClass) {
        AppState.kioskActivityClass = kioskActivityClass;
    }

    public static boolean getAccessCodeRequestIsEnabledWhileSeamlessRegistration() {
        return accessCodeRequestIsEnabledWhileSeamlessRegistration;
    }

    /**
     * Saved and restored under a key spelled exactly like the field. resetAll sets it back to
     * false.
     */
    public static void setAccessCodeRequestIsEnabledWhileSeamlessRegistration(boolean accessCodeRequestIsEnabledWhileSeamlessRegistration) {
        AppState.accessCodeRequestIsEnabledWhileSeamlessRegistration =
                accessCodeRequestIsEnabledWhileSeamlessRegistration;
    }

    public static void setUserConfig(ModeConfig userConfig) {
        AppState.userConfig = userConfig;
    }

    public static String getLicenseCode() {
        return licenseCode;
    }

    public static void setLicenseCode(String licenseCode) {
        AppState.licenseCode = licenseCode;
    }


    /**
     * activationCode starts as "" and resetAll restores "". Because it never becomes null through
     * this class's own code, saveUser writes it as an empty string rather than dropping the key.
     */
    public static void setActivationCode(String code) {
        activationCode = code;
    }

    public static void setPasswordActivityClass(Class cls) {
        passwordActivityClass = cls;
    }

    public static int getLicenseStatus() {
        return licenseStatus;
    }

    public static void setActivationStatus(int activationStatus) {
        AppState.activationStatus = activationStatus;
    }


    public static void setManualSettingsStatus(boolean manualSettingsStatus) {
        AppState.manualSettingsStatus = manualSettingsStatus;
    }

    public static String getLastName() {
        return lastName;
    }

    public static void setActivePolicy(String activePolicy) {
        AppState.activePolicy = activePolicy;
    }

    /**
     * This stores the handle as given. It is not saved and not cleared by either reset method.
     */
    public static void setModeService(ModeService modeService) {
        AppState.modeService = modeService;
    }

    /**
     * This returns the live JSONArray instance. Changes made through it alter what the next
     * saveUser writes, and after loadUser it is the array parsed from storage.
     */
    public static JSONArray getLoggedUsers() {
        return loggedUsers;
    }

    public static void setActiveProfile(String activeProfile) {
        AppState.activeProfile = activeProfile;
    }

    /**
     * This is memory-only state, so a restarted process always begins with 0 until a caller sets
     * it.
     */
    public static void setModeState(int state) {
        modeState = state;
    }

    public static String getUserCode() {
        return userCode;
    }

    public static void setActiveConfig(ModeConfig activeConfig) {
        AppState.activeConfig = activeConfig;
    }

    public static void setPasswordSetStatus(int passwordSetStatus) {
        AppState.passwordSetStatus = passwordSetStatus;
    }

    public static String getMail() {
        return mail;
    }

    public static void setMail(String mail) {
        AppState.mail = mail;
    }

    public static void setHomeActivityClass(Class homeActivityClass) {
        AppState.homeActivityClass = homeActivityClass;
    }

    private static Class switchActivityClass;

    public static void setSwitchActivityClass(Class switchActivityClass) {
        AppState.switchActivityClass = switchActivityClass;
    }

    private static Class supportActivityClass;

    public static void setSupportActivityClass(Class supportActivityClass) {
        AppState.supportActivityClass = supportActivityClass;
    }

    public static String getFirstName() {
        return firstName;
    }

    /**
     * lockEnabled is memory-only. resetAll sets it to false, but clearStoredUser leaves it as it
     * is.
     */
    public static boolean getLockEnabled() {
        return lockEnabled;
    }

    public static void setLockEnabled(boolean state) {
        lockEnabled = state;
    }

    /**
     * The communicator service handle is kept only for the life of the process. It is null until
     * setCommunicatorService has been called.
     */
    public static ARCSPCommunicatorService getCommunicatorService() {
        return communicatorService;
    }

    public static void setProductId(String productId) {
        AppState.productId = productId;
    }

    public static String getLoginPassword() {
        return loginPassword;
    }

    public static void setAppKey(String appKey) {
        AppState.appKey = appKey;
    }

    public static void setProductName(String productName) {
        AppState.productName = productName;
    }

    public static int getLoginStatus() {
        return loginStatus;
    }

    public static void setAppStoreStatus(int status) {
        appStoreStatus = status;
    }

    public static void setProvisionCheckStatus(int status) {
        provisionCheckStatus = status;
    }

    /**
     * mailNotification starts as "" and both reset methods set it back to "". Unless a caller
     * passes null, saveUser always keeps its key.
     */
    public static void setMailNotification(String contact) {
        mailNotification = contact;
    }

    public static String getMailNotification() {
        return mailNotification;
    }

    public static void setPasswordRequired(boolean required) {
        passwordRequired = required;
    }

    public static void setReceivedSetConfiguration(boolean receivedSetConfiguration) {
        AppState.receivedSetConfiguration = receivedSetConfiguration;
    }

    public static ModeConfig getUserConfig() {
        return userConfig;
    }

    public static void setAutoLogin(boolean autoLogin) {
        AppState.autoLogin = autoLogin;
    }

    /**
     * Only getWirelessPrefix reads this, and nothing in this class assigns it. It therefore stays
     * "WIRELESS_".
     */
    private static String wirelessPrefix = "WIRELESS_";

    public static void setDeviceConfig(ModeConfig config) {
        deviceConfig = config;
    }

    public static Class getPasswordActivityClass() {
        return passwordActivityClass;
    }

    public static String getAutoLoginPolicyName() {
        return autoLoginPolicyName;
    }

    public static void setAutoLoginPolicyName(String autoLoginPolicyName) {
        AppState.autoLoginPolicyName = autoLoginPolicyName;
    }


    /**
     * These two handles are declared below their accessors, which is legal for static fields. They
     * are never saved or reset.
     */
    private static ARCSPCommunicatorService communicatorService;
    private static ModeService modeService;

    public static void setLoginActivityClass(Class cls) {
        loginActivityClass = cls;
    }

    public static boolean getManualSettingsStatus() {
        return manualSettingsStatus;
    }


    public static void setAutoLoginProfileId(String autoLoginProfileId) {
        AppState.autoLoginProfileId = autoLoginProfileId;
    }


    public static void setAutoLoginProfileName(String autoLoginProfileName) {
        AppState.autoLoginProfileName = autoLoginProfileName;
    }

    /**
     * pendingConfig is held only in memory, and no reset method clears it.
     */
    public static void setPendingConfig(ModeConfig Config) {
        pendingConfig = Config;
    }

    public static ModeConfig getPendingConfig() {
        return pendingConfig;
    }

    public static int getPasswordSetStatus() {
        return passwordSetStatus;
    }

    public static String getBrand() {
        return brand;
    }

    public static void setBrand(String brand) {
        AppState.brand = brand;
    }

    public static void setLockActivityClass(Class cls) {
        lockActivityClass = cls;
    }

    public static Class getSupportActivityClass() {
        return supportActivityClass;
    }

    /**
     * kioskLocked is memory-only, and neither reset method touches it, so it keeps its value until
     * set again.
     */
    public static boolean getKioskLocked() {
        return kioskLocked;
    }

    public static void setKioskLocked(boolean state) {
        kioskLocked = state;
    }

    public static void setSetupActivityClass(Class cls) {
        setupActivityClass = cls;
    }

    public static String getProductId() {
        return productId;
    }

    public static void setContentStoreStatus(int status) {
        contentStoreStatus = status;
    }

    public static void setSeamlessRegistrationIsEnabled(boolean seamlessRegistrationIsEnabled) {
        AppState.seamlessRegistrationIsEnabled = seamlessRegistrationIsEnabled;
    }

    public static String getProductName() {
        return productName;
    }

    public static void setCreateContainerRequestIsShown(boolean createContainerRequestIsShown) {
        AppState.createContainerRequestIsShown = createContainerRequestIsShown;
    }

    public static void setSessionKey(String sessionKey) {
        AppState.sessionKey = sessionKey;
    }

    public static int getProvisionCheckStatus() {
        return provisionCheckStatus;
    }

    public static void setCreatePasswordEnable(boolean createPasswordEnable) {
        AppState.createPasswordEnable = createPasswordEnable;
    }

    public static void setAutoStart(boolean autoStart) {
        AppState.autoStart = autoStart;
    }

    public static ModeConfig getDeviceConfig() {
        return deviceConfig;
    }

    public static void setCreatedByDeviceOwner(boolean createdByDeviceOwner) {
        AppState.createdByDeviceOwner = createdByDeviceOwner;
    }

    public static boolean getCreatedByDeviceOwner() {
        return createdByDeviceOwner;
    }

    public static void setUserPasswordEncryptEnable(boolean userPasswordEncryptEnable) {
        AppState.userPasswordEncryptEnable = userPasswordEncryptEnable;
    }

    public static Class getLoginActivityClass() {
        return loginActivityClass;
    }

    /**
     * The launcher service stub is stored by reference. The same object is handed back by
     * getLauncherService.
     */
    public static void setLauncherService(IAfexCustomLauncherService.Stub service) {
        launcherService = service;
    }

    public static void setUserSwitchEnabled(boolean userSwitchEnabled) {
        AppState.userSwitchEnabled = userSwitchEnabled;
    }

    public static int getCustomerSupportStatus() {
        return customerSupportStatus;
    }

    public static String getUserSwitchPassword() {
        return userSwitchPassword;
    }

    public static void setUserSwitchPassword(String userSwitchPassword) {
        AppState.userSwitchPassword = userSwitchPassword;
    }

    private static IAfexCustomLauncherService.Stub launcherService;

    public static void setKioskMode(boolean status) {
        kioskMode = status;
    }

    public static String getWirelessPrefix() {
        return wirelessPrefix;
    }

    public static Class getLockActivityClass() {
        return lockActivityClass;
    }

    public static void setDeveloperModeStatus(boolean status) {
        developerModeStatus = status;
    }

    /**
     * Reads the currently stored user object and overwrites each key with the current field value.
     * The whole object is then written back, so any stored keys this method does not write
     * survive. With org.json, putting a null value removes the key instead of storing null. A
     * field that is null at save time therefore disappears from storage, and the next loadUser
     * skips it and keeps the in-memory value. If a JSONException occurs, it is logged and nothing
     * is written, because putJson runs only after every put has succeeded.
     */
    public static void saveUser() {
        try {
            JSONObject userJson = SharedPrefs.getJson(AppContext.getContext(), "ModeAppSharedPreference", "user");
            // A null result means nothing is stored yet, for example after clearStoredUser. In
            // that case the merge starts from an empty object.
            if (userJson == null)
                userJson = new JSONObject();

            userJson.put("mail", getMail());
            userJson.put("firstName", getFirstName());
            userJson.put("lastName", getLastName());
            // The coordinates are written as JSON strings and read back with getString, so a value
            // such as "0.0" round-trips unchanged.
            userJson.put("latitude", getLatitude());
            userJson.put("longitude", getLongitude());
            // The status codes are stored as JSON numbers and read back with getInt.
            userJson.put("licenseStatus", getLicenseStatus());
            userJson.put("activationStatus", getActivationStatus());
            userJson.put("loginStatus", getLoginStatus());
            userJson.put("userCode", getUserCode());
            userJson.put("sessionKey", getSessionKey());
            userJson.put("passwordSetStatus", getPasswordSetStatus());
            userJson.put("googleActivationStatus", getGoogleActivationStatus());
            userJson.put("appStoreStatus", getAppStoreStatus());
            userJson.put("contentStoreStatus", getContentStoreStatus());
            userJson.put("customerSupportStatus", getCustomerSupportStatus());
            userJson.put("fotaManagementStatus", getFotaManagementStatus());
            userJson.put("forceMode", getForceMode());
            userJson.put("appKey", getAppKey());
            userJson.put("hash", getHash());
            // The array is nested as-is. If loggedUsers is null, for instance after resetAll, the
            // key is removed.
            userJson.put("loggedUsers", getLoggedUsers());
            userJson.put("activePolicy", getActivePolicy());
            userJson.put("activeProfile", getActiveProfile());
            userJson.put("lastAppVersion", getLastAppVersion());
            userJson.put("productName", getProductName());
            userJson.put("productId", getProductId());
            userJson.put("autoLogin", getAutoLogin());
            userJson.put("logoutEnable", getLogoutEnable());
            userJson.put("createPasswordEnable", getCreatePasswordEnable());
            userJson.put("loginPassword", getLoginPassword());
            userJson.put("userPasswordEncryptEnable", getUserPasswordEncryptEnable());
            userJson.put("licenseCode", getLicenseCode());
            userJson.put("provisionCheckStatus", getProvisionCheckStatus());
            userJson.put("deviceOrProfileOwnerIsInitialized", getDeviceOrProfileOwnerIsInitialized());
            userJson.put("receivedSetConfiguration", getReceivedSetConfiguration());
            userJson.put("createdByDeviceOwner", getCreatedByDeviceOwner());
            userJson.put("createContainerRequestIsShown", getCreateContainerRequestIsShown());
            userJson.put(
                    "seamlessRegistrationIsEnabled", getSeamlessRegistrationIsEnabled()
            );
            userJson.put(
                    "accessCodeRequestIsEnabledWhileSeamlessRegistration",
                    getAccessCodeRequestIsEnabledWhileSeamlessRegistration()
            );
            userJson.put("autoLoginProfileId", getAutoLoginProfileId());
            userJson.put("autoLoginProfileName", getAutoLoginProfileName());
            userJson.put("autoLoginPolicyName", getAutoLoginPolicyName());
            // The saved key differs from the field name, and loadUser reads this same
            // "isUserSwitchEnabled" key.
            userJson.put("isUserSwitchEnabled", getUserSwitchEnabled());
            userJson.put("userSwitchPassword", getUserSwitchPassword());
            userJson.put("activationCode", getActivationCode());
            userJson.put("deviceLabel", getDeviceLabel());
            userJson.put("developerModeStatus", getDeveloperModeStatus());
            userJson.put("brand", getBrand());
            userJson.put("mailNotification", getMailNotification());
            userJson.put("keyListenerEnabled", getKeyListenerEnabled());
            userJson.put("remoteControlStatus", getRemoteControlStatus());
            userJson.put("manualSettingsStatus", getManualSettingsStatus());

            // The merged object replaces the stored entry in a single call at the end.
            SharedPrefs.putJson(AppContext.getContext(), "ModeAppSharedPreference", "user", userJson);
        } catch (JSONException e) {
            // The failure is only logged at debug level with its full stack trace. The caller is
            // not told, and the stored entry is left as it was.
            Log.d(logTag, ExceptionUtils.getStackTrace(e));
        }
    }

    // Restores the values stored by saveUser(); keys that are missing leave the current value untouched
    public static void loadUser() {
        // Any JSONException stops the restore at the key that failed, for example when a stored
        // value cannot be read as the requested type. Fields already set keep their new values,
        // and the rest keep their old ones.
        try {
            JSONObject userJson = SharedPrefs.getJson(AppContext.getContext(), "ModeAppSharedPreference", "user");
            // With no stored object, no field changes, so the field initialisers or earlier setter
            // values remain.
            if (userJson != null) {
                if (userJson.has("mail")) {
                    setMail(userJson.getString("mail"));
                }
                if (userJson.has("firstName")) {
                    setFirstName(userJson.getString("firstName"));
                }
                if (userJson.has("lastName")) {
                    setLastName(userJson.getString("lastName"));
                }
                if (userJson.has("latitude")) {
                    setLatitude(userJson.getString("latitude"));
                }
                if (userJson.has("longitude")) {
                    setLongitude(userJson.getString("longitude"));
                }
                if (userJson.has("loginStatus")) {
                    // Here loginStatus is restored before licenseStatus, which is the reverse of
                    // the write order in saveUser. Each key is independent, so the order has no
                    // effect.
                    setLoginStatus(userJson.getInt("loginStatus"));
                }
                if (userJson.has("licenseStatus")) {
                    setLicenseStatus(userJson.getInt("licenseStatus"));
                }
                if (userJson.has("activationStatus")) {
                    setActivationStatus(userJson.getInt("activationStatus"));
                }
                if (userJson.has("userCode")) {
                    setUserCode(userJson.getString("userCode"));
                }
                if (userJson.has("sessionKey")) {
                    setSessionKey(userJson.getString("sessionKey"));
                }
                if (userJson.has("passwordSetStatus")) {
                    setPasswordSetStatus(userJson.getInt("passwordSetStatus"));
                }
                if (userJson.has("googleActivationStatus")) {
                    setGoogleActivationStatus(userJson.getInt("googleActivationStatus"));
                }
                if (userJson.has("appStoreStatus")) {
                    setAppStoreStatus(userJson.getInt("appStoreStatus"));
                }
                if (userJson.has("contentStoreStatus")) {
                    setContentStoreStatus(userJson.getInt("contentStoreStatus"));
                }
                if (userJson.has("customerSupportStatus")) {
                    setCustomerSupportStatus(userJson.getInt("customerSupportStatus"));
                }
                if (userJson.has("fotaManagementStatus")) {
                    setFotaManagementStatus(userJson.getInt("fotaManagementStatus"));
                }
                if (userJson.has("appKey")) {
                    setAppKey(userJson.getString("appKey"));
                }
                if (userJson.has("hash")) {
                    setHash(userJson.getString("hash"));
                }
                // The parsed array becomes the live loggedUsers instance returned by
                // getLoggedUsers.
                if (userJson.has("loggedUsers")) {
                    setLoggedUsers(userJson.getJSONArray("loggedUsers"));
                }
                if (userJson.has("activePolicy")) {
                    setActivePolicy(userJson.getString("activePolicy"));
                }
                if (userJson.has("activeProfile")) {
                    setActiveProfile(userJson.getString("activeProfile"));
                }
                if (userJson.has("lastAppVersion")) {
                    setLastAppVersion(userJson.getString("lastAppVersion"));
                }
                if (userJson.has("productName")) {
                    setProductName(userJson.getString("productName"));
                }
                // forceMode is read out of order relative to saveUser, but since each key is
                // checked on its own this does not change the result.
                if (userJson.has("forceMode")) {
                    setForceMode(userJson.getBoolean("forceMode"));
                }
                if (userJson.has("productId")) {
                    setProductId(userJson.getString("productId"));
                }
                if (userJson.has("autoLogin")) {
                    // autoLogin stays at its default of true unless the stored object has this
                    // key.
                    setAutoLogin(userJson.getBoolean("autoLogin"));
                }
                if (userJson.has("logoutEnable")) {
                    setLogoutEnable(userJson.getBoolean("logoutEnable"));
                }
                if (userJson.has("createPasswordEnable")) {
                    setCreatePasswordEnable(userJson.getBoolean("createPasswordEnable"));
                }
                if (userJson.has("loginPassword")) {
                    setLoginPassword(userJson.getString("loginPassword"));
                }
                if (userJson.has("userPasswordEncryptEnable")) {
                    setUserPasswordEncryptEnable(userJson.getBoolean("userPasswordEncryptEnable"));
                }
                if (userJson.has("licenseCode")) {
                    setLicenseCode(userJson.getString("licenseCode"));
                }
                if (userJson.has("provisionCheckStatus")) {
                    setProvisionCheckStatus(userJson.getInt("provisionCheckStatus"));
                }
                if (userJson.has("deviceOrProfileOwnerIsInitialized")) {
                    setDeviceOrProfileOwnerIsInitialized(userJson.getBoolean("deviceOrProfileOwnerIsInitialized"));
                }
                if (userJson.has("receivedSetConfiguration")) {
                    setReceivedSetConfiguration(userJson.getBoolean("receivedSetConfiguration"));
                }
                if (userJson.has("createdByDeviceOwner")) {
                    setCreatedByDeviceOwner(userJson.getBoolean("createdByDeviceOwner"));
                }
                if (userJson.has("createContainerRequestIsShown")) {
                    setCreateContainerRequestIsShown(userJson.getBoolean("createContainerRequestIsShown"));
                }
                if (userJson.has("seamlessRegistrationIsEnabled")) {
                    setSeamlessRegistrationIsEnabled(userJson.getBoolean("seamlessRegistrationIsEnabled"));
                }
                if (userJson.has("accessCodeRequestIsEnabledWhileSeamlessRegistration")) {
                    setAccessCodeRequestIsEnabledWhileSeamlessRegistration(
                            userJson.getBoolean("accessCodeRequestIsEnabledWhileSeamlessRegistration")
                    );
                }
                if (userJson.has("autoLoginProfileId")) {
                    setAutoLoginProfileId(userJson.getString("autoLoginProfileId"));
                }
                if (userJson.has("autoLoginProfileName")) {
                    setAutoLoginProfileName(userJson.getString("autoLoginProfileName"));
                }
                if (userJson.has("autoLoginPolicyName")) {
                    setAutoLoginPolicyName(userJson.getString("autoLoginPolicyName"));
                }
                // The key here must match the one written in saveUser, which differs from the
                // field name.
                if (userJson.has("isUserSwitchEnabled")) {
                    setUserSwitchEnabled(userJson.getBoolean("isUserSwitchEnabled"));
                }
                if (userJson.has("userSwitchPassword")) {
                    setUserSwitchPassword(userJson.getString("userSwitchPassword"));
                }
                // An activation code stored as "" restores as "", matching the field's initial
                // value.
                if (userJson.has("activationCode")) {
                    setActivationCode(userJson.getString("activationCode"));
                }
                if (userJson.has("deviceLabel")) {
                    setDeviceLabel(userJson.getString("deviceLabel"));
                }
                if (userJson.has("developerModeStatus")) {
                    setDeveloperModeStatus(userJson.getBoolean("developerModeStatus"));
                }
                if (userJson.has("brand")) {
                    setBrand(userJson.getString("brand"));
                }
                if (userJson.has("mailNotification")) {
                    setMailNotification(userJson.getString("mailNotification"));
                }
                if (userJson.has("keyListenerEnabled")) {
                    setKeyListenerEnabled(userJson.getBoolean("keyListenerEnabled"));
                }
                if (userJson.has("remoteControlStatus")) {
                    setRemoteControlStatus(userJson.getInt("remoteControlStatus"));
                }
                if (userJson.has("manualSettingsStatus")) {
                    // This is the last key restored. A failure on any earlier key means it is
                    // never reached.
                    setManualSettingsStatus(userJson.getBoolean("manualSettingsStatus"));
                }
            }
        } catch (JSONException e) {
            Log.d(logTag, ExceptionUtils.getStackTrace(e));
        }
    }

    public static String getActivationCode() {
        return activationCode;
    }

    public static Class getSetupActivityClass() {
        return setupActivityClass;
    }


    public static Class getSwitchActivityClass() {
        return switchActivityClass;
    }

    public static int getActivationStatus() {
        return activationStatus;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setDeviceLabel(String label) {
        deviceLabel = label;
    }


    public static String getActivePolicy() {
        return activePolicy;
    }

    public static boolean getUserPasswordEncryptEnable() {
        return userPasswordEncryptEnable;
    }

    public static void setDeviceOrProfileOwnerIsInitialized(
            boolean deviceOrProfileOwnerIsInitialized
    ) {
        AppState.deviceOrProfileOwnerIsInitialized = deviceOrProfileOwnerIsInitialized;
    }

    public static String getActiveProfile() {
        return activeProfile;
    }

    public static boolean getUserSwitchEnabled() {
        return userSwitchEnabled;
    }

    public static void setForceMode(boolean mode) {
        forceMode = mode;
    }

    /**
     * activeConfig is only set and read here. It is not restored by loadUser.
     */
    public static ModeConfig getActiveConfig() {
        return activeConfig;
    }

    public static void setUpdateActivityClass(Class cls) {
        updateActivityClass = cls;
    }

    /**
     * The device admin receiver of the mode agent.
     */
    public static Class getAdminReceiverClass() {
        return com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver.class;
    }

    public static Class getUpdateActivityClass() {
        return updateActivityClass;
    }

    public static Class getHomeActivityClass() {
        return homeActivityClass;
    }

    public static void setFotaManagementStatus(int status) {
        fotaManagementStatus = status;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean getPasswordRequired() {
        return passwordRequired;
    }

    public static void setGoogleActivationStatus(int status) {
        googleActivationStatus = status;
    }

    public static int getAppStoreStatus() {
        return appStoreStatus;
    }

    public static boolean getAutoLogin() {
        return autoLogin;
    }

    /**
     * This is saved and restored. resetAll sets it to "0", the same value as the field
     * initialiser.
     */
    public static void setHash(String hash) {
        AppState.hash = hash;
    }

    public static String getAutoLoginProfileId() {
        return autoLoginProfileId;
    }

    public static String getAutoLoginProfileName() {
        return autoLoginProfileName;
    }

    public static void setRemoteLocked(boolean locked) {
        remoteLocked = locked;
    }

    /**
     * Saved and restored. resetAll sets it to false, but clearStoredUser leaves it unchanged.
     */
    public static boolean getCreateContainerRequestIsShown() {
        return createContainerRequestIsShown;
    }

    public static void setKeyListenerEnabled(boolean enabled) {
        keyListenerEnabled = enabled;
    }

    public static boolean getKeyListenerEnabled() {
        return keyListenerEnabled;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static boolean getCreatePasswordEnable() {
        return createPasswordEnable;
    }

    public static void setLogoutEnable(boolean logoutEnable) {
        AppState.logoutEnable = logoutEnable;
    }

    public static boolean getLogoutEnable() {
        return logoutEnable;
    }

    public static String getDeviceLabel() {
        return deviceLabel;
    }


    /**
     * This flag is saved and restored but is not cleared by resetAll or clearStoredUser.
     */
    public static boolean getDeviceOrProfileOwnerIsInitialized() {
        return deviceOrProfileOwnerIsInitialized;
    }

    public static String getHash() {
        return hash;
    }

    public static boolean getRemoteLocked() {
        return remoteLocked;
    }

    /**
     * This is the only saved status code that resetAll does not set back to 0.
     */
    public static int getGoogleActivationStatus() {
        return googleActivationStatus;
    }

    /**
     * autoStart is memory-only and has no reset, so it starts false in each process.
     */
    public static boolean getAutoStart() {
        return autoStart;
    }

    public static String getLastAppVersion() {
        return lastAppVersion;
    }

    public static int getFotaManagementStatus() {
        return fotaManagementStatus;
    }

    /**
     * The licence config is only set and read here. It is not saved.
     */
    public static ModeConfig getLicenseConfig() {
        return licenseConfig;
    }

    public static boolean getForceMode() {
        return forceMode;
    }

    /**
     * This returns the listener stored by setPreferenceHolder, which is declared further down. It
     * is null until that setter has been called.
     */
    public static ResultListener getPreferenceHolder() {
        return preferenceHolder;
    }

    public static void setPreferenceHolder(ResultListener preferenceHolder) {
        AppState.preferenceHolder = preferenceHolder;
    }

    public static boolean getKioskMode() {
        return kioskMode;
    }

    public static void setLoginPassword(String loginPassword) {
        AppState.loginPassword = loginPassword;
    }

    public static int getContentStoreStatus() {
        return contentStoreStatus;
    }

    public static boolean getReceivedSetConfiguration() {
        return receivedSetConfiguration;
    }

    /**
     * The value is stored verbatim as a string, and no parsing or range check is applied.
     */
    public static void setLatitude(String latitude) {
        AppState.latitude = latitude;
    }

    public static boolean getSeamlessRegistrationIsEnabled() {
        return seamlessRegistrationIsEnabled;
    }

    private static ResultListener preferenceHolder;

    public static IAfexCustomLauncherService.Stub getLauncherService() {
        return launcherService;
    }

    public static void setUserCode(String userCode) {
        AppState.userCode = userCode;
    }

    public static boolean getDeveloperModeStatus() {
        return developerModeStatus;
    }

    public static void setLongitude(String longitude) {
        AppState.longitude = longitude;
    }

    public static void setCustomerSupportStatus(int status) {
        customerSupportStatus = status;
    }

    public static void setLastName(String lastName) {
        AppState.lastName = lastName;
    }

    public static void setFirstName(String firstName) {
        AppState.firstName = firstName;
    }

    /**
     * This keeps the service reference for the rest of the process. Neither reset method clears
     * it.
     */
    public static void setCommunicatorService(ARCSPCommunicatorService service) {
        AppState.communicatorService = service;
    }

    /**
     * The value is saved under the key "lastAppVersion". Neither reset method clears it.
     */
    public static void setLastAppVersion(String revisionCode) {
        AppState.lastAppVersion = revisionCode;
    }

    /**
     * This stores the reference itself. If set to null, the next saveUser removes the loggedUsers
     * key.
     */
    public static void setLoggedUsers(JSONArray loggedUsers) {
        AppState.loggedUsers = loggedUsers;
    }

    public static void setLicenseConfig(ModeConfig Config) {
        licenseConfig = Config;
    }

    /**
     * Puts in-memory defaults back for most user and licence fields without touching storage. A
     * later saveUser merges these values into the stored object, and null values drop their keys
     * there. For example, after setProductId(null) and saveUser, the stored productId is gone, so
     * a later loadUser leaves productId at whatever is in memory. sessionKey, the coordinates,
     * googleActivationStatus, developerModeStatus, lastAppVersion,
     * deviceOrProfileOwnerIsInitialized and every memory-only handle or class are left untouched.
     */
    public static void resetAll() {
        // These two become null, not their initial "", so their getters return null until they are
        // set again.
        setLicenseCode(null);
        setLoginPassword(null);
        setCreatePasswordEnable(true);
        setLogoutEnable(false);
        setAutoLogin(true);
        setProductId(null);
        setForceMode(false);
        setProductName(null);
        setActiveProfile(null);
        setActivePolicy(null);
        setLoggedUsers(null);
        setHash("0");
        setAppKey(null);
        // These four become 0 here, whereas clearStoredUser sets app store and content store
        // status to 1.
        setContentStoreStatus(0);
        setAppStoreStatus(0);
        setCustomerSupportStatus(0);
        setFotaManagementStatus(0);
        setPasswordSetStatus(0);
        setUserCode(null);
        setLicenseStatus(0);
        setActivationStatus(0);
        setLoginStatus(0);
        setProvisionCheckStatus(0);
        setMail(null);
        setLastName(null);
        setFirstName(null);
        // lockEnabled and modeState are reset even though saveUser never writes them.
        setLockEnabled(false);
        setModeState(0);
        setUserPasswordEncryptEnable(true);
        setReceivedSetConfiguration(false);
        setCreatedByDeviceOwner(false);
        setCreateContainerRequestIsShown(false);
        setSeamlessRegistrationIsEnabled(false);
        setAccessCodeRequestIsEnabledWhileSeamlessRegistration(false);
        setAutoLoginProfileId(null);
        setAutoLoginProfileName(null);
        setAutoLoginPolicyName(null);
        setUserSwitchEnabled(true);
        setUserSwitchPassword(null);
        // These four are reset to "" rather than null, so a following saveUser keeps their keys
        // with empty values.
        setActivationCode("");
        setDeviceLabel("");
        setBrand("");
        setMailNotification("");
        setKeyListenerEnabled(false);
        setRemoteControlStatus(0);
        setManualSettingsStatus(false);

    }

    public static void setLicenseStatus(int status) {
        licenseStatus = status;
    }

    public static ModeService getModeService() {
        return modeService;
    }

    public static void setLoginStatus(int loginStatus) {
        AppState.loginStatus = loginStatus;
    }

    /**
     * Deletes the stored user object first, then resets only the session and status fields. Names,
     * mail, product, licence and policy data stay in memory, so a later saveUser writes them back
     * into a fresh entry. After this call, getAppStoreStatus() and getContentStoreStatus() return
     * 1, while after resetAll they return 0.
     */
    public static void clearStoredUser() {
        SharedPrefs.removeJson(AppContext.getContext(), "ModeAppSharedPreference", "user");
        // The session key is nulled, so if saveUser runs before a new key is set, no sessionKey
        // entry is written.
        setSessionKey(null);
        setSessionActive(false);
        setLicenseStatus(0);
        setLoginStatus(0);
        setActivationStatus(0);
        setPasswordSetStatus(0);
        // These two are set to 1 here, not the 0 that the field initialisers and resetAll use.
        setAppStoreStatus(1);
        setContentStoreStatus(1);
        setForceMode(false);
        setMailNotification("");
        setKeyListenerEnabled(false);
        setRemoteControlStatus(0);
        setManualSettingsStatus(false);
    }

    /**
     * This flag is memory-only and is never written by saveUser or loadUser.
     */
    public static void setSessionActive(boolean active) {
        AppState.sessionActive = active;
    }
}
