package com.torlezo.android.managers.afexadmin;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.text.TextUtils;

import admin.AdminHelper;

import app.log.Logger;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.container.BasePasswordPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class SafeAfexAdminHandler {

    private static final String TAG = SafeAfexAdminHandler.class.getSimpleName();

    private static final String SYSTEM_PROP_DISABLE_CAMERA = "sys.secpolicy.camera.disabled";

    private static Context mContext = null;

    private final DevicePolicyManager mDevicePolicyManager;

    private final EnterpriseDeviceManager edm;

    private final PasswordPolicy passwordPolicy;

    private BasePasswordPolicy basePasswordPolicy;

    /**
     * Built once, lazily, by InstanceHolder; reads the static mContext, so getInstance must have
     * stored a non-null context before the first INSTANCE access or this constructor throws.
     */
    private SafeAfexAdminHandler() {
        mDevicePolicyManager = (DevicePolicyManager)
                mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);

        edm = EnterpriseDeviceManager.getInstance(mContext);
        passwordPolicy = edm.getPasswordPolicy();
        // getBasePasswordPolicy is absent on some Knox API levels; the NoSuchMethodError is caught
        // so a null basePasswordPolicy means "use DevicePolicyManager only" everywhere below.
        try {
            basePasswordPolicy = edm.getBasePasswordPolicy();
        } catch (NoSuchMethodError noSuchMethodError) {
            basePasswordPolicy = null;
        }
    }

    /**
     * Only the first context passed is kept; later contexts are ignored, and the singleton keeps
     * whatever services that first context produced.
     */
    public static SafeAfexAdminHandler getInstance(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {

        private static final SafeAfexAdminHandler INSTANCE = new SafeAfexAdminHandler();
    }

    /**
     * Returns true only when the admin is already active. When it is not, an enable prompt is
     * shown only if the stored context is an Activity, and false is returned either way, so the
     * caller's policy call is skipped rather than retried after the user answers.
     */
    private boolean setActiveAdmin(ComponentName componentName) {
        if (!mDevicePolicyManager.isAdminActive(componentName)) {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;

                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        componentName);

                activity.startActivityForResult(intent, 0);
            }
            return false;
        } else {
            return true;
        }
    }

    public ComponentName getActiveAdmin() {
        return AdminHelper.getCallerDeviceAdmin(mContext);
    }

    /*
     * Function returns active password quality
     * of the device.
     * @param void
     * @return
     *          DevicePolicyManager Password Qualities
     *              PASSWORD_QUALITY_MANAGED
     *              PASSWORD_QUALITY_UNSPECIFIED
     *              PASSWORD_QUALITY_ALPHANUMERIC
     *              PASSWORD_QUALITY_NUMERIC_COMPLEX
     *              PASSWORD_QUALITY_NUMERIC
     *              PASSWORD_QUALITY_SOMETHING
     *              PASSWORD_QUALITY_COMPLEX
     *
     */
    public int getActivePasswordQuality() {
        ComponentName admin = getActiveAdmin();

        // Without an active admin the quality cannot be read, so UNSPECIFIED stands in for "no
        // requirement known".
        if (!setActiveAdmin(admin)) {
            return DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED;
        }

        if (basePasswordPolicy != null) {
            return basePasswordPolicy.getPasswordQuality(admin);
        } else {
            return mDevicePolicyManager.getPasswordQuality(admin);
        }
    }

    /*
     * Function returns restriction on the maximum number of times
     * the character can be repeated in sequence.
     * @param void
     * @return max letter sequence
     */
    public int getPasswordMaximumLetterSequence() {
        return passwordPolicy.getMaximumCharacterSequenceLength();
    }

    /*
     * Function returns restriction on the maximum number of times
     * the digit can be repeated.
     * @param void
     * @return max numeric sequence
     */
    public int getPasswordMaximumNumericSequence() {
        return passwordPolicy.getMaximumNumericSequenceLength();
    }

    /*
     * Function returns regular expression type specifying a password pattern
     * that must be set by the user.
     * @param void
     * @return regular expression
     */
    public String getRequiredPasswordPattern() {
        return passwordPolicy.getRequiredPwdPatternRestrictions(false);
    }

    /*
     * Function checks if the active password is sufficient and
     * enforces a password change if it is not.
     * @param void
     * @return true/false
     */
    public boolean isActivePasswordSufficient() {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return false;
        }

        boolean ret;
        if (basePasswordPolicy != null) {
            ret = basePasswordPolicy.isActivePasswordSufficient();
        } else {
            ret = mDevicePolicyManager.isActivePasswordSufficient();
        }

        // An insufficient password triggers a forced change as a side effect of this query, so
        // calling it is not read-only.
        if (!ret) {
            passwordPolicy.enforcePwdChange();
        }
        return ret;
    }

    /*
     * Function returns the camera status of the device
     * @param void
     * @return true/false
     */
    
    public boolean isCameraDisabled() {
        // The system property holds "1" when the camera is disabled; a missing property yields an
        // empty or other value and counts as enabled.
        return "1".equals(SystemProperties.get(SYSTEM_PROP_DISABLE_CAMERA));
    }

    /*
     * Function returns whether the device is locked
     * @param void
     * @return true/false
     */
    public boolean isLocked() {
        KeyguardManager keyguardManager =
                (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // A null KeyguardManager is reported as unlocked rather than thrown.
        if (keyguardManager == null) {
            Logger.error(TAG, "isLocked() NullPointerException occured for KeyguardManager.");
            return false;
        } else {
            return keyguardManager.inKeyguardRestrictedInputMode();
        }
    }

    /*
     * Function locks device immediately 
     * @param void
     * @return void
     */
    public void lockNow() {
        ComponentName componentName = getActiveAdmin();

        if (!setActiveAdmin(componentName)) {
            return;
        }

        mDevicePolicyManager.lockNow();
    }

    /*
     * 
     * Function resets parameter as users new password 
     * @param String password
     * @param int flags
     * @return pass/fail
     */    
    public boolean resetPassword(String password, int flags) {
        // Only flags 0 and 1 are accepted; any other bit combination is refused here before
        // reaching either policy backend.
        if (password == null || (flags != 0 && flags != 1)) {
            Logger.error(TAG, "resetPassword() password or flags is inconsistent.");
            return false;
        }

        if (basePasswordPolicy != null) {
            return basePasswordPolicy.resetPassword(password, flags);
        } else {
            return mDevicePolicyManager.resetPassword(password, flags);
        }
    }

    /*
     * Function sets camera state with the given parameter 
     * @param boolean disabled
     * @return void
     */  
    public void setCameraDisabled(boolean disabled) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        mDevicePolicyManager.setCameraDisabled(admin, disabled);
    }

    /*
     * Function sets the number of times user can enter incorrect password before 
     * factory reset
     * @param int value
     * @return void
     */      
    public void setMaximumFailedPasswordsForWipe(int value) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        // Each setter writes the value to the Knox base policy when it exists and then to
        // DevicePolicyManager unconditionally, so both stores end up with the same value; dropping
        // the second call would leave the platform policy stale on Knox devices.
        if (basePasswordPolicy != null) {
            basePasswordPolicy.setMaximumFailedPasswordsForWipe(admin, value);
        }

        mDevicePolicyManager.setMaximumFailedPasswordsForWipe(admin, value);
    }

    /*
     * Function is for setting the maximum period of inactivity after which device
     * should be locked
     * @param long timeMs
     * @return void
     */          
    public void setMaximumTimeToLock(long timeMs) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setMaximumTimeToLock(admin, timeMs);
        }

        mDevicePolicyManager.setMaximumTimeToLock(admin, timeMs);
    }

    /*
     * Function enforces a password change when enabled
     * @param boolean enabled
     * @return pass/fail
     */              
    public boolean setPasswordChangeEnforced(boolean enabled) {
        // Passing false does not clear a pending enforcement; it simply reports success without
        // any call.
        if (enabled) {
            return passwordPolicy.enforcePwdChange();
        }
        return true;
    }

    /*
     * Function sets the length for password expiration period.
     * @param long timeMs
     * @return void
     */    
    public void setPasswordExpirationTimeout(long timeMs) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordExpirationTimeout(admin, timeMs);
        }

        mDevicePolicyManager.setPasswordExpirationTimeout(admin, timeMs);
    }

    /*
     * Function sets the length for password history during which a new password should not
     * match previously used password.
     * @param int length
     * @return void
     */      
    public void setPasswordHistoryLength(int length) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordHistoryLength(admin, length);
        }

        mDevicePolicyManager.setPasswordHistoryLength(admin, length);
    }

    /*
     * Function sets restriction on maximum number of times the character can be repeated in sequence.
     * @param int length
     * @return status
     */          
    public boolean setPasswordMaximumLetterSequence(int length) {
        return passwordPolicy.setMaximumCharacterSequenceLength(length);
    }

    /*
     * Function sets restriction on maximum number of times the digit can be repeated.
     * @param int length
     * @return status
     */      
    public boolean setPasswordMaximumNumericSequence(int length) {
        return passwordPolicy.setMaximumNumericSequenceLength(length);
    }

    /*
     * Function sets password minimum length
     * @param int length
     * @return void
     */      
    public void setPasswordMinimumLength(int length) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordMinimumLength(admin, length);
        }

        mDevicePolicyManager.setPasswordMinimumLength(admin, length);
    }

    /*
     * Function sets minimum number of letters required in the password.
     * @param int length
     * @return void
     */      
    public void setPasswordMinimumLetters(int length) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordMinimumLetters(admin, length);
        }

        mDevicePolicyManager.setPasswordMinimumLetters(admin, length);
    }

    /*
     * Function sets minimum number of lower cased letters
     * @param int length
     * @return void
     */      
    public void setPasswordMinimumLowerCase(int length) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordMinimumLowerCase(admin, length);
        }

        mDevicePolicyManager.setPasswordMinimumLowerCase(admin, length);
    }

    /*
     * Function sets minimum number of non-letter characters
     * @param int length
     * @return void
     */       
    public void setPasswordMinimumNonLetter(int length) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordMinimumNonLetter(admin, length);
        }

        mDevicePolicyManager.setPasswordMinimumNonLetter(admin, length);
    }

    /*
     * Function sets minimum number of numeric characters
     * @param int length
     * @return void
     */         
    public void setPasswordMinimumNumeric(int length) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordMinimumNumeric(admin, length);
        }

        mDevicePolicyManager.setPasswordMinimumNumeric(admin, length);
    }

    /*
     * Function sets minimum number of symbols required in password
     * 
     * @param int length
     * @return void
     */           
    public void setPasswordMinimumSymbols(int length) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordMinimumSymbols(admin, length);
        }

        mDevicePolicyManager.setPasswordMinimumSymbols(admin, length);
    }

    /*
     * Function sets minimum number of upper cased characters required in password
     * 
     * @param int length
     * @return void
     */               
    public void setPasswordMinimumUpperCase(int length) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordMinimumUpperCase(admin, length);
        }

        mDevicePolicyManager.setPasswordMinimumUpperCase(admin, length);
    }

    /*
     * Function sets password quality
     * 
     * @param int quality
     * @return void
     */                   
    public void setPasswordQuality(int quality) {
        ComponentName admin = getActiveAdmin();

        if (!setActiveAdmin(admin)) {
            return;
        }

        if (basePasswordPolicy != null) {
            basePasswordPolicy.setPasswordQuality(admin, quality);
        }

        mDevicePolicyManager.setPasswordQuality(admin, quality);
    }

    /*
     * Function sets the regular expression that passwords must match;
     * an empty value removes all restrictions
     * 
     * @param String regex
     * @return pass/fail
     */                       
    public boolean setRequiredPasswordPattern(String regex) {
        boolean ret = false;

        // Null or empty input clears every pattern restriction instead of setting an empty
        // pattern.
        if (TextUtils.isEmpty(regex)) {
            ret = passwordPolicy.deleteAllRestrictions();
        } else {
            try {
                // Compiling first rejects malformed expressions locally, so an invalid pattern is
                // logged and reported as false without being sent to the password policy.
                Pattern.compile(regex);

                ret = passwordPolicy.setRequiredPasswordPattern(regex);
            } catch (PatternSyntaxException e) {
                Logger.error(TAG, "setRequiredPasswordPattern() Exception=" + e.toString());
                ret = false;
            }
        }

        return ret & true;
    }

    /*
     * Function sets the storage encryption option
     * 
     * @param boolean encrypt
     * @return encryption status
     */    
    public int setStorageEncryption(boolean encrypt) {
        ComponentName admin = getActiveAdmin();

        // Without an active admin, UNSUPPORTED is returned so callers treat the request as not
        // applied.
        if (!setActiveAdmin(admin)) {
            return DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED;
        }

        return mDevicePolicyManager.setStorageEncryption(admin, encrypt);
    }

    /*
     * Function starts storage encryption
     * 
     * @param void
     * @return pass/fail
     */    
    public boolean startStorageEncryption() {
        // The encryption screen is launched only when the device reports encryption support at
        // all; the return value says the screen was started, not that encryption finished.
        if (mDevicePolicyManager.getStorageEncryptionStatus()
                == DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED) {
            return false;
        }

        Intent intent = new Intent(DevicePolicyManager.ACTION_START_ENCRYPTION);
        // NEW_TASK is required because the stored context may be a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        return true;
    }

    /*
     * Function validates password pattern
     * 
     * @param String password
     * @return String
     */        
    public String validatePasswordPattern(String password) {
        // Returns null when no pattern is configured, "" when the password passes, or a message
        // describing the first failed check; callers must tell null and "" apart.
        String match = getRequiredPasswordPattern();
        if (match == null) {
            return null;
        }

        // Blank or whitespace-only passwords are rejected before quality and pattern are checked.
        if (password == null || password.trim().isEmpty()) {
            return "Password contains an illegal character.";
        }

        int passwordQuality = getActivePasswordQuality();
        // Only alphabetic, alphanumeric and complex qualities allow pattern checks; numeric or
        // unspecified quality fails here even if the password would match.
        boolean passwordSufficient =
                DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC == passwordQuality ||
                        DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC == passwordQuality ||
                        DevicePolicyManager.PASSWORD_QUALITY_COMPLEX == passwordQuality;

        if (!passwordSufficient) {
            return "Password quality is not sufficient.";
        }

        // The stored pattern must match the whole password, not a substring, because matches() is
        // used instead of find().
        Pattern pattern = Pattern.compile(match);
        Matcher matcher = pattern.matcher(password);
        if (!matcher.matches()) {
            return "Password must match to " + match + " regular expression.";
        }

        return "";
    }

    /*
     * Function validates password letter sequence
     * 
     * @param String password
     * @return String
     */      
    public String validatePasswordSequence(String password) {
        // Same return contract as validatePasswordPattern: null when neither sequence limit is
        // set, "" on success, otherwise a message.
        String result = null;

        int maxLetterSequence = getPasswordMaximumLetterSequence();
        int maxNumericSequence = getPasswordMaximumNumericSequence();
        // A limit of zero or less means that limit is off; the check runs if either limit is
        // positive.
        if (maxLetterSequence <= 0 && maxNumericSequence <= 0) {
            return result;
        } else if (password == null || password.trim().isEmpty()) {
            return "Password contains an illegal character.";
        }

        int passwordQuality = getActivePasswordQuality();
        boolean passwordSufficient =
                DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC == passwordQuality ||
                        DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC == passwordQuality ||
                        DevicePolicyManager.PASSWORD_QUALITY_COMPLEX == passwordQuality;

        if (!passwordSufficient) {
            return "Password quality is not sufficient.";
        }

        int currentLetterCount = 0;
        int currentDigitCount = 0;
        int maxFoundLetterCount = 0;
        int maxFoundDigitCount = 0;
        for (int i = 0; i < password.length(); ++i) {
            char currentChar = password.charAt(i);
            // Only printable ASCII from space through 127 is allowed; control characters and
            // anything above 127 end validation at once.
            if (currentChar < ' ' || currentChar > 127) {
                return "Password contains an illegal character.";
            } else if (currentChar >= '0' && currentChar <= '9') {
                ++currentDigitCount;
                currentLetterCount = 0;
            } else if ((currentChar >= 'A' && currentChar <= 'Z') ||
                    (currentChar >= 'a' && currentChar <= 'z')) {
                ++currentLetterCount;
                currentDigitCount = 0;
            } else {
                currentDigitCount = 0;
                currentLetterCount = 0;
            }

            // At most one counter is non-zero after each character, so only that run's maximum is
            // updated.
            if (currentLetterCount > 0) {
                maxFoundLetterCount = Math.max(maxFoundLetterCount, currentLetterCount);
            } else if (currentDigitCount > 0) {
                maxFoundDigitCount = Math.max(maxFoundDigitCount, currentDigitCount);
            }
        }

        // The limit is exceeded only when the longest run is strictly greater. Example: limit 3
        // with "abcd" gives 4 and fails, "abc" passes. The letter check wins when both limits are
        // exceeded.
        if (maxLetterSequence > 0 && maxLetterSequence < maxFoundLetterCount) {
            result = "Password must contain at most " + maxLetterSequence + "letter sequence.";
        } else if (maxNumericSequence > 0 && maxNumericSequence < maxFoundDigitCount) {
            result = "Password must contain at most " + maxNumericSequence + " number sequence.";
        } else {
            result = "";
        }

        return result;
    }

    /*
     * Function wipes data according to the flag which is set
     * 
     * @param int flags
     * @return void
     */          
    public void wipeData(int flags) {
        ComponentName admin = getActiveAdmin();

        // The wipe is issued only through an active admin; without one the request is silently
        // dropped.
        if (!setActiveAdmin(admin)) {
            return;
        }

        mDevicePolicyManager.wipeData(flags);
    }
}
