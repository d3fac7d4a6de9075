/*
 * Holds one flag parsed from the JSON key keepChargeTimes, which reads false when the key is
 * absent.
 */
package com.torlezo.policychecker.policy.productdata;

public class BatteryPolicy {

    private boolean keepChargeTimes;

    public boolean isKeepChargeTimes() {
        return keepChargeTimes;
    }

    public void setKeepChargeTimes(boolean keepChargeTimes) {
        this.keepChargeTimes = keepChargeTimes;
    }

}
