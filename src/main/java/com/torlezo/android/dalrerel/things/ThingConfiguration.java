package com.torlezo.android.dalrerel.things;

import android.text.TextUtils;

/**
 * Configuration that the cloud pushes for a thing, in milliseconds. A reading frequency of 0 means
 * "read when data arrives", -1 "do not read". Field names are the JSON keys of
 * IoTAgentConstants.ThingConfigurationMember.
 */
public class ThingConfiguration {

    private long dataReadingFrequency;
    private long offlineDataTimeout;
    private String customConfiguration;

    public ThingConfiguration() {
    }

    public long getDataReadingFrequency() {
        return dataReadingFrequency;
    }

    public long getOfflineDataTimeout() {
        return offlineDataTimeout;
    }

    public String getCustomConfiguration() {
        return customConfiguration;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ThingConfiguration)) {
            return false;
        }
        ThingConfiguration other = (ThingConfiguration) object;
        // TextUtils.equals treats two nulls as equal, so two configurations without a custom part
        // compare equal when their two times match.
        return dataReadingFrequency == other.dataReadingFrequency
                && offlineDataTimeout == other.offlineDataTimeout
                && TextUtils.equals(customConfiguration, other.customConfiguration);
    }

    @Override
    public int hashCode() {
        // Each long is folded as (int)(v ^ (v >>> 32)), the same as Long.hashCode, so
        // configurations that are equal by equals always hash alike; a null custom configuration
        // adds 0.
        int result = (int) (dataReadingFrequency ^ (dataReadingFrequency >>> 32));
        result = 31 * result + (int) (offlineDataTimeout ^ (offlineDataTimeout >>> 32));
        return 31 * result + (customConfiguration == null ? 0 : customConfiguration.hashCode());
    }
}
