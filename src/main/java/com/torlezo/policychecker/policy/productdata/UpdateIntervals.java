/*
 * Holds two int intervals, a default one and an emergency one, with no unit or range check; unlike
 * PasswordPolicy2 there is no -1 marker, so both read 0 until set.
 */
package com.torlezo.policychecker.policy.productdata;

public class UpdateIntervals {

	private int defaultUpdateInterval;
	private int emergencyUpdateInterval;

	public int getDefaultUpdateInterval() {
		return defaultUpdateInterval;
	}

	public int getEmergencyUpdateInterval() {
		return emergencyUpdateInterval;
	}

	public void setDefaultUpdateInterval(int defaultUpdateInterval) {
		this.defaultUpdateInterval = defaultUpdateInterval;
	}

	public void setEmergencyUpdateInterval(int emergencyUpdateInterval) {
		this.emergencyUpdateInterval = emergencyUpdateInterval;
	}
}
