/*
 * Pushes a stored password policy onto the device through an admin-manager interface.
 * applyStoredPolicy loads a PasswordPolicy2 for a domain and policy type, then either resets every
 * password setting to zero or picks one of the regex, alphanumeric, complex, basic or
 * device-quality branches and applies the policy's fields through it. Each apply step skips fields
 * holding -1, and each setter wraps one admin-manager call. Setters other than setPasswordQuality
 * drop AfexException without logging, so a refused setting leaves the device's previous value in
 * place. The single shared instance holds one Context and one admin manager for its lifetime.
 */
package app.policy;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.afexadmin.AfexAdminManager;
import com.torlezo.android.managers.afexadmin.IAfexAdminManager;
import com.torlezo.policychecker.policy.productdata.PasswordPolicy2;
import policy.store.PasswordPolicyStore;
import policy.store.PolicyDbHelper;

public final class PasswordPolicyApplier {

    /**
     * Process-wide singleton, created lazily by getInstance and never cleared, so the Context of
     * the first caller is the one kept.
     */
    private static PasswordPolicyApplier instance;
    private final Context context;
    /**
     * Obtained once in the constructor. Every setter and getter below goes through this interface,
     * so all device changes come from this single handle.
     */
    private IAfexAdminManager adminManager = null;


    private PasswordPolicyApplier(Context context) {
        this.context = context;
        this.adminManager = AfexAdminManager.getInterface(context);
    }

    /**
     * The reset helpers write 0 through the matching setter. On the disabled and regex paths, 0
     * replaces any limit that an earlier policy left on the device.
     */
    private void resetMaximumTimeToLock() {
        setMaximumTimeToLock(0);
    }

    private void resetPasswordExpirationTimeout() {
        setPasswordExpirationTimeout(0);
    }

    private void resetPasswordHistoryLength() {
        setPasswordHistoryLength(0);
    }

    private void resetPasswordMaximumLetterSequence() {
        setPasswordMaximumLetterSequence(0);
    }

    private void resetPasswordMaximumNumericSequence() {
        setPasswordMaximumNumericSequence(0);
    }

    private void resetPasswordMinimumLength() {
        setPasswordMinimumLength(0);
    }

    private void resetPasswordMinimumLetters() {
        setPasswordMinimumLetters(0);
    }

    private void resetPasswordMinimumLowerCase() {
        setPasswordMinimumLowerCase(0);
    }

    private void resetPasswordMinimumNonLetter() {
        setPasswordMinimumNonLetter(0);
    }

    private void resetPasswordMinimumNumeric() {
        setPasswordMinimumNumeric(0);
    }

    private void resetPasswordMinimumSymbols() {
        setPasswordMinimumSymbols(0);
    }

    private void resetPasswordMinimumUpperCase() {
        setPasswordMinimumUpperCase(0);
    }

    /**
     * Passing null removes the required pattern. Every non-regex branch calls this so a pattern
     * from an earlier regex policy does not stay in force.
     */
    private void clearRequiredPasswordPattern() {
        setRequiredPasswordPattern(null);
    }

    /**
     * The setters from here on catch AfexException and return normally. Callers get no signal of
     * failure, and applyStoredPolicy still reports success.
     */
    private void setMaximumFailedPasswordsForWipe(int maxPwds) {
        try {
            adminManager.setMaximumFailedPasswordsForWipe(maxPwds);
        } catch (AfexException e) {
        }
    }

    private void setMaximumTimeToLock(long maxLockTime) {
        try {
            adminManager.setMaximumTimeToLock(maxLockTime);
        } catch (AfexException e) {
        }
    }

    private void setPasswordChangeEnforced(boolean pwdEnforced) {
        try {
            adminManager.setPasswordChangeEnforced(pwdEnforced);
        } catch (AfexException e) {
        }
    }

    private void setPasswordExpirationTimeout(long expirationTime) {
        try {
            adminManager.setPasswordExpirationTimeout(expirationTime);
        } catch (AfexException e) {
        }
    }

    private void setPasswordHistoryLength(int pwdHistoryLen) {
        try {
            adminManager.setPasswordHistoryLength(pwdHistoryLen);
        } catch (AfexException e) {
        }
    }

    private void setPasswordMaximumLetterSequence(int maxLetSeq) {
        try {
            adminManager.setPasswordMaximumLetterSequence(maxLetSeq);
        } catch (AfexException e) {
        }
    }

    private void setPasswordMaximumNumericSequence(int maxNumSeq) {
        try {
            adminManager.setPasswordMaximumNumericSequence(maxNumSeq);
        } catch (AfexException e) {
        }
    }

    private void setPasswordMinimumLength(int length) {
        try {
            adminManager.setPasswordMinimumLength(length);
        } catch (AfexException e) {
        }
    }

    private void setPasswordMinimumLetters(int minLetters) {
        try {
            adminManager.setPasswordMinimumLetters(minLetters);
        } catch (AfexException e) {
        }
    }

    private void setPasswordMinimumLowerCase(int minLowerCase) {
        try {
            adminManager.setPasswordMinimumLowerCase(minLowerCase);
        } catch (AfexException e) {
        }
    }

    private void setPasswordMinimumNonLetter(int minNonLetter) {
        try {
            adminManager.setPasswordMinimumNonLetter(minNonLetter);
        } catch (AfexException e) {
        }
    }

    private void setPasswordMinimumNumeric(int minNumeric) {
        try {
            adminManager.setPasswordMinimumNumeric(minNumeric);
        } catch (AfexException e) {
        }
    }

    private void setPasswordMinimumSymbols(int minSymbols) {
        try {
            adminManager.setPasswordMinimumSymbols(minSymbols);
        } catch (AfexException e) {
        }
    }

    private void setPasswordMinimumUpperCase(int minUpperCase) {
        try {
            adminManager.setPasswordMinimumUpperCase(minUpperCase);
        } catch (AfexException e) {
        }
    }

    /**
     * Alphanumeric branch: sets quality and clears the pattern first, then applies the shared
     * field steps. Unlike the complex and basic branches, it resets the symbol minimum to 0
     * instead of applying getMinComplex. A policy carrying a symbol count therefore has that count
     * discarded here.
     */
    private void applyAlphanumericPolicy(PasswordPolicy2 newPolicy) {
        setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
        clearRequiredPasswordPattern();
        applyExpirationTimeout(newPolicy);
        applyHistoryRestriction(newPolicy);
        applyMaxRepeatedCharacters(newPolicy);
        applyMaxRepeatedNumerics(newPolicy);
        applyMaxFailedAttempts(newPolicy);
        applyMaxInactivityTimeLock(newPolicy);
        applyMinLength(newPolicy);
        applyMinNonLetters(newPolicy);
        applyMinDigits(newPolicy);
        resetPasswordMinimumSymbols();
        applyMinLetters(newPolicy);
        applyMinUppercase(newPolicy);
        applyMinLowercase(newPolicy);
    }


    private void setRequiredPasswordPattern(String pattern) {
        try {
            adminManager.setRequiredPasswordPattern(pattern);
        } catch (AfexException e) {
        }
    }


    /**
     * Complex branch: the same steps as the basic branch, except that quality is set to
     * PASSWORD_QUALITY_COMPLEX, and getMinComplex is applied as the minimum symbol count.
     */
    private void applyComplexPolicy(PasswordPolicy2 newPolicy) {
        setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
        clearRequiredPasswordPattern();
        applyExpirationTimeout(newPolicy);
        applyHistoryRestriction(newPolicy);
        applyMaxRepeatedCharacters(newPolicy);
        applyMaxRepeatedNumerics(newPolicy);
        applyMaxFailedAttempts(newPolicy);
        applyMaxInactivityTimeLock(newPolicy);
        applyMinLength(newPolicy);
        applyMinNonLetters(newPolicy);
        applyMinDigits(newPolicy);
        applyMinComplex(newPolicy);
        applyMinLetters(newPolicy);
        applyMinUppercase(newPolicy);
        applyMinLowercase(newPolicy);
    }

    /**
     * Reached only when the regex flag is neither 0 nor 1 and neither the alphanumeric flag nor
     * the complex flag is 1. The branch is chosen from what the device currently enforces rather
     * than from the policy. A pattern read that fails returns null, and a quality read that fails
     * returns 0, so either failure sends control to the later checks.
     */
    private void applyPolicyByQuality(PasswordPolicy2 newPolicy){
        if(getRequiredPasswordPattern() != null){//regex
            applyRegexPolicy(newPolicy);
        }else if(getActivePasswordQuality() == DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC){
            applyAlphanumericPolicy(newPolicy);
        }else if(getActivePasswordQuality() == DevicePolicyManager.PASSWORD_QUALITY_COMPLEX){
            applyComplexPolicy(newPolicy);
        }else{
            applyExpirationTimeout(newPolicy);
            applyHistoryRestriction(newPolicy);
            applyMaxRepeatedCharacters(newPolicy);
            applyMaxRepeatedNumerics(newPolicy);
            applyMaxFailedAttempts(newPolicy);
            applyMaxInactivityTimeLock(newPolicy);
            applyMinLength(newPolicy);
            applyMinNonLetters(newPolicy);
            applyMinDigits(newPolicy);
            applyMinComplex(newPolicy);
            applyMinLetters(newPolicy);
            applyMinUppercase(newPolicy);
            applyMinLowercase(newPolicy);
        }
    }

    /**
     * The value -1 means the field is not set in the policy, and the device value is left
     * unchanged. Every apply step below follows this rule, and 0 is passed through as a real
     * value.
     */
    private void applyMaxFailedAttempts(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMaxFailedAttemptsToWipe() != -1) {
            setMaximumFailedPasswordsForWipe(newPolicy.getMaxFailedAttemptsToWipe());
        }
    }

    private void applyMaxInactivityTimeLock(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMaxInactivityTimeLock() != -1) {
            // The policy value is multiplied by 86400000, the number of milliseconds in a day, so
            // it is read as days. The cast to long comes before the multiply because 30 days gives
            // 2,592,000,000, which would overflow int arithmetic.
            setMaximumTimeToLock(((long) newPolicy.getMaxInactivityTimeLock()) * 86400000);
        }
    }

    /**
     * Basic branch, used when the regex flag is 0 and neither the alphanumeric nor the complex
     * flag is 1. It requires only PASSWORD_QUALITY_SOMETHING and applies every field step,
     * including the symbol minimum.
     */
    private void applyBasicPolicy(PasswordPolicy2 newPolicy) {
        setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
        clearRequiredPasswordPattern();
        applyExpirationTimeout(newPolicy);
        applyHistoryRestriction(newPolicy);
        applyMaxRepeatedCharacters(newPolicy);
        applyMaxRepeatedNumerics(newPolicy);
        applyMaxFailedAttempts(newPolicy);
        applyMaxInactivityTimeLock(newPolicy);
        applyMinLength(newPolicy);
        applyMinNonLetters(newPolicy);
        applyMinDigits(newPolicy);
        applyMinComplex(newPolicy);
        applyMinLetters(newPolicy);
        applyMinUppercase(newPolicy);
        applyMinLowercase(newPolicy);
    }

    /**
     * Only 0 and 1 change the setting. Any other value leaves change enforcement as the device
     * already has it.
     */
    private void applyChangeEnforcement(PasswordPolicy2 newPolicy) {
        if (newPolicy.getChangeEnforcement() == 0) {
            setPasswordChangeEnforced(false);
        } else if (newPolicy.getChangeEnforcement() == 1) {
            setPasswordChangeEnforced(true);
        }
    }

    private void applyExpirationTimeout(PasswordPolicy2 newPolicy) {
        if (newPolicy.getExpirationTimeout() != -1) {
            // Same day-to-millisecond conversion as the lock timeout. For example, 90 days becomes
            // 7,776,000,000 ms, which fits only because the multiplication is done in long.
            setPasswordExpirationTimeout(((long) newPolicy.getExpirationTimeout()) * 86400000);
        }
    }

    private void applyHistoryRestriction(PasswordPolicy2 newPolicy) {
        if (newPolicy.getHistoryRestriction() != -1) {
            setPasswordHistoryLength(newPolicy.getHistoryRestriction());
        }
    }

    private void applyMaxRepeatedCharacters(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMaxRepeatedCharacters() != -1) {
            setPasswordMaximumLetterSequence(newPolicy.getMaxRepeatedCharacters());
        }
    }

    private void applyMaxRepeatedNumerics(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMaxRepeatedNumerics() != -1) {
            setPasswordMaximumNumericSequence(newPolicy.getMaxRepeatedNumerics());
        }
    }

    private void applyMinLength(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMinLength() != -1) {
            setPasswordMinimumLength(newPolicy.getMinLength());
        }
    }

    private void applyMinLetters(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMinLetters() != -1) {
            setPasswordMinimumLetters(newPolicy.getMinLetters());
        }
    }

    private void applyMinLowercase(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMinLowercase() != -1) {
            setPasswordMinimumLowerCase(newPolicy.getMinLowercase());
        }
    }

    private void applyMinNonLetters(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMinNonLetters() != -1) {
            setPasswordMinimumNonLetter(newPolicy.getMinNonLetters());
        }
    }

    private void applyMinDigits(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMinDigits() != -1) {
            setPasswordMinimumNumeric(newPolicy.getMinDigits());
        }
    }

    /**
     * getMinComplex feeds the minimum symbol count. The alphanumeric and regex branches skip this
     * step and reset that count instead.
     */
    private void applyMinComplex(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMinComplex() != -1) {
            setPasswordMinimumSymbols(newPolicy.getMinComplex());
        }
    }

    private void applyMinUppercase(PasswordPolicy2 newPolicy) {
        if (newPolicy.getMinUppercase() != -1) {
            setPasswordMinimumUpperCase(newPolicy.getMinUppercase());
        }
    }

    /**
     * Regex branch: sets complex quality plus the policy's pattern. Of the character rules, only
     * minimum length is kept. The sequence limits and all character-class minimums are reset to 0,
     * leaving the pattern to define allowed content. Expiration, history, wipe threshold and lock
     * timeout are still applied from the policy.
     */
    private void applyRegexPolicy(PasswordPolicy2 newPolicy) {
        setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
        setRequiredPasswordPattern(newPolicy.getRegexPattern());
        applyExpirationTimeout(newPolicy);
        applyHistoryRestriction(newPolicy);
        resetPasswordMaximumLetterSequence();
        resetPasswordMaximumNumericSequence();
        applyMaxFailedAttempts(newPolicy);
        applyMaxInactivityTimeLock(newPolicy);
        applyMinLength(newPolicy);
        resetPasswordMinimumNonLetter();
        resetPasswordMinimumNumeric();
        resetPasswordMinimumSymbols();
        resetPasswordMinimumLetters();
        resetPasswordMinimumUpperCase();
        resetPasswordMinimumLowerCase();
    }


    /**
     * Quality 0 is DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED, which drops any quality
     * requirement. Only the disabled path in applyStoredPolicy uses it.
     */
    private void resetPasswordQuality() {
        setPasswordQuality(0);
    }

    private void setPasswordQuality(int quality) {
        try {
            adminManager.setPasswordQuality(quality);
        } catch (AfexException e) {
            // This is the only setter that logs its failure. It still returns normally, so the
            // remaining steps of the branch run under whatever quality the device already had.
            Log.e("PasswordPolicyApplier", "Failed to set password quality " + quality, e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create exactly one instance. The context passed
     * on later calls is ignored.
     */
    public static synchronized PasswordPolicyApplier getInstance(Context context) {
        if (instance == null) {
            instance = new PasswordPolicyApplier(context);
        }
        return instance;
    }

    //active password quality of the device, 0 if it cannot be read
    private int getActivePasswordQuality(){
        try {
            return adminManager.getActivePasswordQuality();
        } catch (AfexException e) {
            return 0;
        }
    }

    //currently required password pattern, null if it cannot be read
    private String getRequiredPasswordPattern(){
        try {
            return adminManager.getRequiredPasswordPattern();
        } catch (AfexException e) {
            return null;
        }
    }


    /**
     * Writes 0 for the wipe threshold. It is called only when a disabled policy is applied.
     */
    private void resetMaxFailedPasswordsForWipe() {
        setMaximumFailedPasswordsForWipe(0);
    }




    /**
     * Always returns true. A missing policy, an enabled value other than 0 or 1, and any setter
     * failure all leave the result unchanged, so the return value does not show whether anything
     * was applied.
     */
    public boolean applyStoredPolicy(String domain , String policyType) {

        // The lookup is keyed by both domain and policyType. When no row matches, the null result
        // skips all device changes.
        PasswordPolicy2 newPolicy = PasswordPolicyStore.getInstance(this.context)
                .getPolicy(PolicyDbHelper.getInstance(this.context).getWritableDatabase(), domain , policyType);



        if (newPolicy != null) {
            // Disabled policy: every setting this class manages is returned to its zero or null
            // state, and change enforcement is switched off. Quality is cleared first and the
            // pattern is removed before the numeric limits are reset.
            if (newPolicy.getEnabled() == 0) {
                resetPasswordQuality();
                setPasswordChangeEnforced(false);
                clearRequiredPasswordPattern();
                resetPasswordExpirationTimeout();
                resetPasswordHistoryLength();
                resetPasswordMaximumLetterSequence();
                resetPasswordMaximumNumericSequence();
                resetMaxFailedPasswordsForWipe();
                resetMaximumTimeToLock();
                resetPasswordMinimumLength();
                resetPasswordMinimumNonLetter();
                resetPasswordMinimumNumeric();
                resetPasswordMinimumSymbols();
                resetPasswordMinimumLetters();
                resetPasswordMinimumLowerCase();
                resetPasswordMinimumUpperCase();
            } else if (newPolicy.getEnabled() == 1) {
                // Flags are tested in a fixed order, so the regex flag takes priority. For
                // example, with useRegexPattern 1 and alphanumeric 1 the regex branch runs. With
                // useRegexPattern 0 and both other flags 0, the basic branch runs.
                if (newPolicy.getUseRegexPattern() == 1) {
                    applyRegexPolicy(newPolicy);
                } else if (newPolicy.getAlphanumbericRequired() == 1) {
                    applyAlphanumericPolicy(newPolicy);
                } else if (newPolicy.getComplexRequired() == 1) {
                    applyComplexPolicy(newPolicy);
                } else if (newPolicy.getUseRegexPattern() == 0) {
                    applyBasicPolicy(newPolicy); //basic
                } else {
                    applyPolicyByQuality(newPolicy);
                }
                // Runs after whichever branch applied the policy, and only for enabled policies.
                applyChangeEnforcement(newPolicy);
            }
        }
        return true;
    }
}
