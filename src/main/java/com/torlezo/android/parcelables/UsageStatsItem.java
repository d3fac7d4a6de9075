package com.torlezo.android.parcelables;

import android.os.Parcel;

import java.util.Map;

import app.usage.UsageStatsEntry;

/**
 * The usage statistics of one application (name, package, launch count, usage time and the last
 * resume time of each component), as {@link UsageStatsEntry} holds them.
 */
public class UsageStatsItem extends UsageStatsEntry {

    public static final Creator<UsageStatsItem> CREATOR = new Creator<UsageStatsItem>() {
        public UsageStatsItem createFromParcel(Parcel in) {
            // Reads the parent's layout with the parent's CREATOR, then copies its fields into a
            // UsageStatsItem. The parcel format is therefore whatever UsageStatsEntry writes.
            UsageStatsEntry entry = UsageStatsEntry.CREATOR.createFromParcel(in);
            return new UsageStatsItem(entry.getAppName(), entry.getPackageName(),
                    entry.getLaunchCount(), entry.getUsageTime(), entry.getComponentResumeTimes());
        }

        public UsageStatsItem[] newArray(int size) {
            return new UsageStatsItem[size];
        }
    };

    public UsageStatsItem(String appName, String packageName, int launchCount, long usageTime,
                          Map componentResumeTimes) {
        // The map is handed to the parent as passed.
        super(appName, packageName, launchCount, usageTime, componentResumeTimes);
    }
}
