/*
 * Carries one password policy, tied to a product name and a profile name, as a flat set of numeric
 * limits and flags plus an optional regex text. Every int field starts at DEFAULT_INT_VALUE
 * instead of Java's default zero, so a reader can tell a limit that was never assigned from one
 * set to 0. The accessors do no checking: each setter stores any int, negative included, and each
 * getter returns the stored value unchanged. Nothing here validates a password; the class only
 * stores the settings.
 */
package com.torlezo.policychecker.policy.productdata;

public class PasswordPolicy2 {
	/**
	 * Marks an int setting as unassigned, and is public so callers can compare against it, e.g.
	 * getMinLength() == DEFAULT_INT_VALUE means minLength was never set. A setter given -1 leaves
	 * its field indistinguishable from one that was never set.
	 */
	public static final int DEFAULT_INT_VALUE = -1;
	/**
	 * The two name fields and regexPattern have no initializer, so they start null.
	 */
	private String productName;
	private String profileName;
	private int enabled = DEFAULT_INT_VALUE;
	private int alphanumbericRequired = DEFAULT_INT_VALUE;
	private int changeEnforcement = DEFAULT_INT_VALUE;
	private int complexRequired = DEFAULT_INT_VALUE;
	private int expirationTimeout = DEFAULT_INT_VALUE;
	private int historyRestriction = DEFAULT_INT_VALUE;
	/**
	 * Stored independently of useRegexPattern: setting one does not change the other, and nothing
	 * here compiles or checks the pattern.
	 */
	private String regexPattern;
	/**
	 * Uses the same -1 unset marker as the other int settings rather than a boolean, so it reads
	 * -1 when never assigned.
	 */
	private int useRegexPattern = DEFAULT_INT_VALUE;
	private int maxRepeatedCharacters = DEFAULT_INT_VALUE;
	private int maxRepeatedNumerics = DEFAULT_INT_VALUE;
	private int maxFailedAttemptsToDisable = DEFAULT_INT_VALUE;
	private int maxFailedAttemptsToWipe = DEFAULT_INT_VALUE;
	private int maxPasswordAge = DEFAULT_INT_VALUE;
	private int maxInactivityTimeLock = DEFAULT_INT_VALUE;
	private int minComplex = DEFAULT_INT_VALUE;
	private int minLength = DEFAULT_INT_VALUE;
	private int minNonLetters = DEFAULT_INT_VALUE;
	private int minDigits = DEFAULT_INT_VALUE;
	private int minSymbols = DEFAULT_INT_VALUE;
	private int minLetters = DEFAULT_INT_VALUE;
	private int minLowercase = DEFAULT_INT_VALUE;
	private int minUppercase = DEFAULT_INT_VALUE;

	public int getAlphanumbericRequired() {
		return alphanumbericRequired;
	}

	public int getChangeEnforcement() {
		return changeEnforcement;
	}

	public int getComplexRequired() {
		return complexRequired;
	}

	/**
	 * Returns -1 until setEnabled is called, so checking only for zero does not detect an unset
	 * value.
	 */
	public int getEnabled() {
		return enabled;
	}

	public int getExpirationTimeout() {
		return expirationTimeout;
	}

	public int getHistoryRestriction() {
		return historyRestriction;
	}

	public int getMaxFailedAttemptsToDisable() {
		return maxFailedAttemptsToDisable;
	}

	public int getMaxFailedAttemptsToWipe() {
		return maxFailedAttemptsToWipe;
	}

	public int getMaxInactivityTimeLock() {
		return maxInactivityTimeLock;
	}

	public int getMaxPasswordAge() {
		return maxPasswordAge;
	}

	public int getMaxRepeatedCharacters() {
		return maxRepeatedCharacters;
	}

	public int getMaxRepeatedNumerics() {
		return maxRepeatedNumerics;
	}

	public int getMinComplex() {
		return minComplex;
	}

	public int getMinDigits() {
		return minDigits;
	}

	public int getMinLength() {
		return minLength;
	}

	public int getMinLetters() {
		return minLetters;
	}

	public int getMinLowercase() {
		return minLowercase;
	}

	public int getMinNonLetters() {
		return minNonLetters;
	}

	public int getMinSymbols() {
		return minSymbols;
	}

	public int getMinUppercase() {
		return minUppercase;
	}

	public String getProductName() {
		return productName;
	}

	public String getProfileName() {
		return profileName;
	}

	public String getRegexPattern() {
		return regexPattern;
	}

	public int getUseRegexPattern() {
		return useRegexPattern;
	}

	public void setAlphanumbericRequired(int alphanumbericRequired) {
		this.alphanumbericRequired = alphanumbericRequired;
	}

	public void setChangeEnforcement(int changeEnforcement) {
		this.changeEnforcement = changeEnforcement;
	}

	public void setComplexRequired(int complexRequired) {
		this.complexRequired = complexRequired;
	}

	/**
	 * Any int is accepted, including -1, which puts the field back to the unset marker.
	 */
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public void setExpirationTimeout(int expirationTimeout) {
		this.expirationTimeout = expirationTimeout;
	}

	public void setHistoryRestriction(int historyRestriction) {
		this.historyRestriction = historyRestriction;
	}

	public void setMaxFailedAttemptsToDisable(int maxFailedAttemptsToDisable) {
		this.maxFailedAttemptsToDisable = maxFailedAttemptsToDisable;
	}

	public void setMaxFailedAttemptsToWipe(int maxFailedAttemptsToWipe) {
		this.maxFailedAttemptsToWipe = maxFailedAttemptsToWipe;
	}

	public void setMaxInactivityTimeLock(int maxInactivityTimeLock) {
		this.maxInactivityTimeLock = maxInactivityTimeLock;
	}

	public void setMaxPasswordAge(int maxPasswordAge) {
		this.maxPasswordAge = maxPasswordAge;
	}

	public void setMaxRepeatedCharacters(int maxRepeatedCharacters) {
		this.maxRepeatedCharacters = maxRepeatedCharacters;
	}

	public void setMaxRepeatedNumerics(int maxRepeatedNumerics) {
		this.maxRepeatedNumerics = maxRepeatedNumerics;
	}

	public void setMinComplex(int minComplex) {
		this.minComplex = minComplex;
	}

	public void setMinDigits(int minDigits) {
		this.minDigits = minDigits;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public void setMinLetters(int minLetters) {
		this.minLetters = minLetters;
	}

	public void setMinLowercase(int minLowercase) {
		this.minLowercase = minLowercase;
	}

	public void setMinNonLetters(int minNonLetters) {
		this.minNonLetters = minNonLetters;
	}

	public void setMinSymbols(int minSymbols) {
		this.minSymbols = minSymbols;
	}

	public void setMinUppercase(int minUppercase) {
		this.minUppercase = minUppercase;
	}

	/**
	 * The name is stored exactly as given, with no trimming and no null check.
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public void setRegexPattern(String regexPattern) {
		this.regexPattern = regexPattern;
	}

	public void setUseRegexPattern(int useRegexPattern) {
		this.useRegexPattern = useRegexPattern;
	}

	@Override
	public String toString() {
		// Labels the output PasswordPolicy and prints every setting in field order, including
		// regexPattern, but not productName or profileName, so policies for two different products
		// can print identically; unset ints show as -1 and a missing regex as null.
		return "PasswordPolicy [enabled=" + enabled + ", alphanumbericRequired=" + alphanumbericRequired + ", changeEnforcement="
				+ changeEnforcement + ", complexRequired=" + complexRequired + ", expirationTimeout=" + expirationTimeout
				+ ", historyRestriction=" + historyRestriction + ", regexPattern=" + regexPattern + ", useRegexPattern="
				+ useRegexPattern + ", maxRepeatedCharacters=" + maxRepeatedCharacters + ", maxRepeatedNumerics=" + maxRepeatedNumerics
				+ ", maxFailedAttemptsToDisable=" + maxFailedAttemptsToDisable + ", maxFailedAttemptsToWipe=" + maxFailedAttemptsToWipe
				+ ", maxPasswordAge=" + maxPasswordAge + ", maxInactivityTimeLock=" + maxInactivityTimeLock + ", minComplex=" + minComplex
				+ ", minLength=" + minLength + ", minNonLetters=" + minNonLetters + ", minDigits=" + minDigits + ", minSymbols=" + minSymbols
				+ ", minLetters=" + minLetters + ", minLowercase=" + minLowercase + ", minUppercase=" + minUppercase + "]";
	}
}
