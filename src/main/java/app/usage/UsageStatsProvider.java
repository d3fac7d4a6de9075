/*
 * Fetches per-package usage records from the system "usagestats" service through the internal
 * IUsageStats interface, and returns them as UsageStatsEntry items sorted by mode: 0 by usage
 * time, 1 by launch count, 2 by label. The single instance resolves the service in its
 * constructor, and getUsageStats tries again if that failed. On every call StatsLoader rebuilds
 * the stats list and the label map, gives the labels to LabelComparator, sorts, then wraps each
 * record. Null means the service could not be reached; an empty list means the fetch itself
 * failed.
 */
package app.usage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.app.IUsageStats;
import com.android.internal.os.PkgUsageStats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UsageStatsProvider
{
    private final static String TAG = "a";

	private IUsageStats usageStatsService = null;
	private StatsLoader loader = null;

	private final class StatsLoader
	{
		private List statsList = null;
		private Map labelMap = null;
		private int sortMode = 0;
		private UsageTimeComparator usageTimeComparator = new UsageTimeComparator();
		private LaunchCountComparator launchCountComparator = new LaunchCountComparator();
		private LabelComparator labelComparator = new LabelComparator();

		/**
		 * Returns null when the package is not found or has no label; the caller then uses the
		 * package name.
		 */
		private String getAppName(String packageName)
		{
			try
			{
				PackageManager packageManager = appContext.getPackageManager();
				ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
				CharSequence label = packageManager.getApplicationLabel(appInfo);
				return label == null ? null : label.toString();
			}
			catch(PackageManager.NameNotFoundException e)
			{
				Log.e(TAG, "getAppName() Exception=" + e.toString(), e);
				return null;
			}
		}

		/**
		 * Both collections are reset first, so a failed fetch leaves them empty or partly filled.
		 * It returns false when the service gives null or the remote call throws.
		 */
		private boolean refreshUsageStats()
		{
			statsList = new ArrayList();
			labelMap = new HashMap();

			try
			{
				PkgUsageStats[] pkgUsageStats = usageStatsService.getAllPkgUsageStats();
				if(pkgUsageStats == null)
					return false;
				for(int i = 0; i < pkgUsageStats.length; i++)
				{
					PkgUsageStats stats = pkgUsageStats[i];

					statsList.add(stats);
					String label = getAppName(stats.packageName);
					if(label == null)
						label = stats.packageName;
					labelMap.put(stats.packageName, label);
				}

				// The labels must be set before sorting, because mode 2 reads them inside the
				// comparator.
				labelComparator.setLabels(labelMap);
			}
			catch(RemoteException e)
			{
				Log.e(TAG, "refreshUsageStats() Exception=" + e.toString(), e);
				return false;
			}

			sortStats();

			return true;
		}

		private void sortStats()
		{
			// Any other sortMode value leaves the records in the order the service gave them.
			if(sortMode == 0)
				Collections.sort(statsList, usageTimeComparator);
			else
				if(sortMode == 1)
					Collections.sort(statsList, launchCountComparator);
				else
					if(sortMode == 2)
						Collections.sort(statsList, labelComparator);
		}

		public List loadStats(int sortMode)
		{
			this.sortMode = sortMode;

			List resultList = new ArrayList();

			// When the refresh fails, an empty list is returned.
			if(refreshUsageStats() == true)
			{
				Iterator iter = statsList.iterator();

				while(iter.hasNext())
				{
					PkgUsageStats stats = (PkgUsageStats)iter.next();

					CharSequence label = (CharSequence)labelMap.get(stats.packageName);
					// The refresh always stores a label, using the package name as a fallback, so
					// "noname" appears only if a record has no map entry.
					String displayName = "noname";
					if(label != null)
						displayName = label.toString();

					UsageStatsEntry entry = new UsageStatsEntry(displayName, stats.packageName, stats.launchCount, stats.usageTime, stats.componentResumeTimes);
					resultList.add(entry);
				}
			}

			return resultList;
		}
	}
	
	private UsageStatsProvider()
	{
		initialize();
	}

	private abstract static class InstanceHolder
	{
		private static final UsageStatsProvider INSTANCE = new UsageStatsProvider();
	}

    private static Context appContext;

	public static UsageStatsProvider getInstance(Context context)
	{
		if(appContext == null)
			appContext = context;

		return InstanceHolder.INSTANCE;
	}

	private boolean initialize()
	{
		if(usageStatsService == null)
		{
			usageStatsService = com.android.internal.app.IUsageStats.Stub.asInterface(android.os.ServiceManager.getService("usagestats"));
			if(usageStatsService == null)
			{
				Log.i(TAG, "initialize() Failed to retrieve usagestats service!");
				return false;
			}
		}

		// The loader is created only once a service reference exists, and a failed lookup leaves
		// it null.
		loader = this.new StatsLoader();

		return true;
	}

	public List getUsageStats(int sortMode)
	{
		// The service lookup is retried lazily here, so a service that was missing at construction
		// can still be used later.
		if(usageStatsService == null || loader == null)
			if(initialize() == false)
				return null;

		return loader.loadStats(sortMode);
	}

	// Orders by usage time, longest first.
	private static final class UsageTimeComparator
			implements Comparator, Serializable
	{
		public int compareUsageTime(PkgUsageStats lhs, PkgUsageStats rhs)
		{
			// Longest usage first. Example: lhs 500 and rhs 200 give a diff of 300, which returns
			// -1, so lhs sorts first.
			long diff = lhs.usageTime - rhs.usageTime;
			if(diff == 0L)
				return 0;
			return diff < 0L ? 1 : -1;
		}

		public int compare(Object o1, Object o2)
		{
			return compareUsageTime((PkgUsageStats)o1, (PkgUsageStats)o2);
		}

	}

	private static final class LaunchCountComparator
			implements Comparator, Serializable
	{
		public int compareLaunchCount(PkgUsageStats lhs, PkgUsageStats rhs)
		{
			// Highest launch count first. Example: lhs 3 and rhs 7 give 4, which is positive, so
			// rhs sorts ahead.
			return rhs.launchCount - lhs.launchCount;
		}

		public int compare(Object o1, Object o2)
		{
			return compareLaunchCount((PkgUsageStats)o1, (PkgUsageStats)o2);
		}

	}

	private static final class LabelComparator
			implements Comparator, Serializable
	{
		/**
		 * A private copy of the labels that setLabels replaces whole on each refresh.
		 */
		private final Map labels = new HashMap();

		public int compareLabels(PkgUsageStats lhs, PkgUsageStats rhs)
		{
			CharSequence llabel = (CharSequence)labels.get(lhs.packageName);
			CharSequence rlabel = (CharSequence)labels.get(rhs.packageName);
			String lstr = "noname";
			if(llabel != null)
				lstr = llabel.toString();
			String rstr = "noname";
			if(rlabel != null)
				rstr = rlabel.toString();
			// String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zoo" sorts
			// before "apple".
			return lstr.compareTo(rstr);
		}

		public void setLabels(Map map)
		{
			labels.clear();
			labels.putAll(map);
		}

		public int compare(Object o1, Object o2)
		{
			return compareLabels((PkgUsageStats)o1, (PkgUsageStats)o2);
		}
	}
}
