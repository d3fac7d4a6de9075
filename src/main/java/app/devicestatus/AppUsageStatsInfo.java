/*
 * Loads app usage statistics from a StatusDao for the moment the object was created and keeps the
 * list for getUsageStats. The timestamp is fixed in the constructor, so repeated dump calls query
 * the same moment.
 */
package app.devicestatus;

import android.content.Context;
import android.util.Log;

import java.util.List;

import app.usage2.StatusDao;
import util.TimeUtils;

public class AppUsageStatsInfo extends StatusBase {
  private static final String TAG = AppUsageStatsInfo.class.getSimpleName();
  private StatusDao usageStatsHelper;
  private List usageStats = null;
  private Context appContext;
  private long timestamp;

  public AppUsageStatsInfo(Context appContext) {
    super(appContext);
    this.appContext = appContext;
    usageStatsHelper = new StatusDao(this.appContext);
    this.timestamp = TimeUtils.currentTimeMillis();
  }

  public void dump() {
    usageStats = usageStatsHelper.getUsageStats(timestamp);

    Log.d(TAG, "AppUsageStatsDump" + usageStats.toString() + ":" + this.timestamp);
  }

  /**
   * Null until dump has run.
   */
  public List getUsageStats() {
    return usageStats;
  }
}
