/*
 * Stand-in for the per-package usage record that Android removed after API 19
 * (com.android.internal.os.PkgUsageStats), with the fields app.usage.UsageStatsProvider reads.
 */
package com.android.internal.os;

import java.util.Map;

public class PkgUsageStats {

    public String packageName;
    public int launchCount;
    public long usageTime;
    public Map<String, Long> componentResumeTimes;
}
