package app.telemetry;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.List;

import app.log.Logger;
import app.usage2.StatusDao;
import app.util.TimeUtils;

/**
 * Copies today's app usage from the system's usage statistics into the status store, from which
 * the periodic report sends it.
 */
public class UsageStatsReporter {

    private static final String TAG = UsageStatsReporter.class.getSimpleName();
    private final Context context;

    public UsageStatsReporter(Context context) {
        this.context = context;
    }

    public void syncUsageStats() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long day = TimeUtils.getCurrentDate();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, day, System.currentTimeMillis());
        StatusDao statusDao = new StatusDao(context);
        for (UsageStats usage : stats) {
            if (usage.getTotalTimeInForeground() > 0) {
                statusDao.saveUsageStats(usage.getPackageName(), day, usage.getTotalTimeInForeground(), usage.getLastTimeUsed());
            }
        }
        statusDao.close();
        Logger.debug(TAG, "usage stats synced: " + stats.size());
    }
}
