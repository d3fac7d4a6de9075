/*
 * Data holder for one cron config, filled by Gson from the JSON list, whose identity rests on its
 * name alone.
 */
package com.torlezo.android.builtinsensoragent.processors.time;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.DateTime;

public class CronCustomConfigObject {

    /**
     * Gson matches JSON keys to these field names, so renaming a field changes the expected JSON.
     */
    private String name;
    private String value;
    private String expireTime;
    private long expireTimeAsLong;
    private long nextExecutionTime;
    private long lastExecutionTime;

    /**
     * Only name is compared, so two configs with the same name but different values or times are
     * equal, and two null names also count as equal. A null or foreign object fails the instanceof
     * test and returns false.
     */
    @Override
    public boolean equals(Object obj) {

        if(!(obj instanceof CronCustomConfigObject))
            return false;

        CronCustomConfigObject other = (CronCustomConfigObject) obj;

        EqualsBuilder equalsBuilder = new EqualsBuilder();

        equalsBuilder.append(this.name, other.name);

        return equalsBuilder.isEquals();
    }

    public String getExpireTime() {
        return expireTime;
    }

    public long getExpireTimeAsLong() {
        return expireTimeAsLong;
    }

    public long getLastExecutionTime() {
        return lastExecutionTime;
    }

    public String getName() {
        return name;
    }

    public long getNextExecutionTime() {
        return nextExecutionTime;
    }

    public String getValue() {
        return value;
    }

    /**
     * Hashes only the name, so objects that equals treats as the same always get the same hash, as
     * hash sets and maps require.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();

        hashCodeBuilder.append(getName());

        return hashCodeBuilder.hashCode();
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpireTimeAsLong(long expireTimeAsLong) {
        this.expireTimeAsLong = expireTimeAsLong;
    }

    public void setLastExecutionTime(long lastExecutionTime) {
        this.lastExecutionTime = lastExecutionTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextExecutionTime(long nextExecutionTime) {
        this.nextExecutionTime = nextExecutionTime;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Prints each time both as raw milliseconds and as a DateTime; an unset time of 0 prints as
     * the epoch start in the default zone.
     */
    @Override
    public String toString() {

        return"***************" + "\n" +
                name + "\n" +
                value + "\n" +
                expireTime + "\n" +
                expireTimeAsLong + "\n" +
                nextExecutionTime + "-" + new DateTime(nextExecutionTime) + "\n" +
                lastExecutionTime + "-" + new DateTime(lastExecutionTime) + "\n" +
                "***************";
    }
}
