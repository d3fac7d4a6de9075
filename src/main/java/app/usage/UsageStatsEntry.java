/*
 * Carries usage figures for one app, plus a map of string keys to long times, across a Parcel.
 * writeToParcel writes the two strings, the int, the long and then a Bundle built from the map,
 * and CREATOR reads them back in that same order, so the two must change together.
 */
package app.usage;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UsageStatsEntry
		implements Parcelable
{

	private final String displayName;
	private final String packageName;
	private final int launchCount;
	private final long usageTime;
	/**
	 * writeToParcel casts each key to String and each value to Long, so entries of other types
	 * make it throw ClassCastException.
	 */
	private final Map componentResumeTimes;
	public static final android.os.Parcelable.Creator<UsageStatsEntry> CREATOR = new Creator()
	{
		public UsageStatsEntry createFromParcel(Parcel in) {
			String displayName = in.readString();
			String packageName = in.readString();
			int launchCount = in.readInt();
			long usageTime = in.readLong();
			Map componentResumeTimes = new HashMap();

			// A null Bundle leaves the rebuilt HashMap empty; each value is read with getLong
			// defaulting to 0.
			Bundle bundle = in.readBundle();
			if(bundle != null)
				for(Iterator iterator = bundle.keySet().iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					componentResumeTimes.put(key, Long.valueOf(bundle.getLong(key, 0L)));
				}

			UsageStatsEntry entry = new UsageStatsEntry(displayName, packageName, launchCount, usageTime, componentResumeTimes);
			return entry;
		}

		public UsageStatsEntry[] newArray(int size) {
			return new UsageStatsEntry[size];
		}

	};


    /**
     * The map is kept by reference, so later changes made by the caller show in
     * getComponentResumeTimes and in the next parcel write.
     */
    public UsageStatsEntry(String displayName, String packageName, int launchCount, long usageTime, Map componentResumeTimes) {
        this.displayName = displayName;
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.usageTime = usageTime;
        this.componentResumeTimes = componentResumeTimes;
    }

    public String getAppName() {
        return displayName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public Map getComponentResumeTimes() {
        return componentResumeTimes;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(displayName);
        out.writeString(packageName);
        out.writeInt(launchCount);
        out.writeLong(usageTime);

        Iterator iterator = componentResumeTimes.entrySet().iterator();
        Bundle bundle = new Bundle();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            bundle.putLong((String)entry.getKey(), ((Long)entry.getValue()).longValue());
        }

        out.writeBundle(bundle);
    }
}
