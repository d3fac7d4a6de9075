/*
 * Holds one long setting, the NTP check interval, in a mutable bean with a no-argument
 * constructor.
 */
package com.torlezo.android.statusagent.processors.datetime;

public class DateTimeCustomConfig {


    private long checkNtpInterval;

    public DateTimeCustomConfig() {}

    public long getCheckNtpInterval() {
        return checkNtpInterval;
    }

    public void setCheckNtpInterval(long checkNtpInterval) {
        this.checkNtpInterval = checkNtpInterval;
    }


}
