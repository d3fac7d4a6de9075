/*
 * Reads app usage data and storage encryption state from system services. Usage queries go through
 * a UsageStatsManager obtained once in the constructor, which stays null before Lollipop or when
 * no context was given; queryUsageStats and queryEvents then return null. getMostRecentUsageStats
 * looks back one hour and picks the newest entry with UsageTimeComparator, and getLastUsedPackage
 * reads that entry's package name. getForegroundPackage does a separate, shorter lookup of its
 * own. hasUsageAccess checks an external mode value before it checks the usage-stats app-op.
 */
package app.devicepolicy2;

import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.syvemex.AfexModeChecker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class DeviceInfoProvider {

    private static final String LOG_TAG = "s";

    private static DeviceInfoProvider instance;

    private Context context;
    private UsageStatsManager usageStatsManager;

    private DeviceInfoProvider(Context context) {
        this.context = context;

        if (context != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            }
        }
    }

    /**
     * Only the first call builds the instance, so the context given then is kept for good and
     * later arguments are ignored.
     */
    public static DeviceInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoProvider(context);
        }

        return instance;
    }

    /**
     * Entries whose lastTimeUsed is 0 are dropped before sorting, so an empty or all-zero result
     * gives null. The sort puts the newest entry first, so index 0 is the latest used.
     */
    public UsageStats getMostRecentUsageStats() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR, -1);

            List<UsageStats> stats = queryUsageStats(UsageStatsManager.INTERVAL_BEST, cal.getTimeInMillis(), System.currentTimeMillis());
            if (stats == null) return null;
            List<UsageStats> cp = new ArrayList<>();

            for (UsageStats stat : stats) {
                if (stat.getLastTimeUsed() > 0) {
                    cp.add(stat);
                }
            }

            if (cp.size() > 0) {
                Collections.sort(cp, new UsageTimeComparator());

                return cp.get(0);
            }
        }

        return null;
    }

    public String getLastUsedPackage() {

        String packageName = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStats stats = getMostRecentUsageStats();

            if (stats != null) packageName = stats.getPackageName();
        }

        return packageName;
    }

    public UsageEvents queryEvents(long beginTime, long endTime) {
        if (usageStatsManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return usageStatsManager.queryEvents(beginTime, endTime);
        }
        else return null;
    }

    /**
     * Returns the manager's list untyped; getMostRecentUsageStats relies on its elements being
     * UsageStats, and callers must handle a null result.
     */
    public List queryUsageStats(int intervalType, long beginTime, long endTime) {
        if (usageStatsManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return usageStatsManager.queryUsageStats(intervalType, beginTime, endTime);
        }
        else return null;
    }

    /** True when the device storage is encrypted (active, with or without a per-user key). */
    public boolean isEncrypted() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm == null) {
            return false;
        }
        int status = dpm.getStorageEncryptionStatus();
        return status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
                || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY
                || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER;
    }

    /**
     * The usage-stats app-op is checked only in "lite" mode on Lollipop or later; every other
     * case, including older releases, reports true. In lite mode a missing UsageStatsManager
     * yields false.
     */
    public boolean hasUsageAccess() {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                "lite".equals(AfexModeChecker.getAfexMode(context))) {
            if (usageStatsManager != null) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), context.getPackageName());
                ret = mode == AppOpsManager.MODE_ALLOWED;
            }
        }
        else {
            ret = true;
        }

        return ret;
    }

    public String getForegroundPackage() {

        // The result is an empty string, not null, whenever nothing is found.
        String pkg = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is 1000 * 1000 ms, that is 1,000,000 ms or about 16.7 minutes back from
            // now. The manager is fetched fresh here instead of being taken from the field.
            List<UsageStats> usageStatsList = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

            if (usageStatsList != null && usageStatsList.size() > 0) {

                // Keyed by lastTimeUsed, so lastKey is the newest entry. Two entries with the same
                // time collide, and the later one in the list replaces the earlier.
                TreeMap<Long, UsageStats> mySortedMap = new TreeMap<>();

                for (UsageStats usageStats : usageStatsList) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }

                if (!mySortedMap.isEmpty()) {
                    pkg = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
                else {
                    pkg = "";
                }
            }
        }
        else {
            pkg = "";
        }

        Log.i(LOG_TAG, "RETURNING PACKAGE :\n "+pkg);
        return pkg;
    }

    /**
     * Orders UsageStats by lastTimeUsed, newest first. For a at 100 and b at 200,
     * Long.compare(200, 100) is positive, so b sorts before a. Before Lollipop every pair compares
     * equal and the order is left as it was.
     */
    private static class UsageTimeComparator implements Comparator {

        public int compareLastTimeUsed(UsageStats a, UsageStats b) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
            }
            else {
                return 0;
            }
        }

        @Override
        public int compare(Object l, Object r) {
            return compareLastTimeUsed((UsageStats) l, (UsageStats) r);
        }
    }
}
