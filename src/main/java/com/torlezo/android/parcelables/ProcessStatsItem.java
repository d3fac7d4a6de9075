package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CPU and memory use of one application's process, as display strings.
 */
public class ProcessStatsItem implements Parcelable {

    public static final Creator<ProcessStatsItem> CREATOR = new Creator<ProcessStatsItem>() {
        public ProcessStatsItem createFromParcel(Parcel in) {
            // Reads cpu, memory, package, then process. This is the constructor's order and
            // matches writeToParcel. The usage values stay display strings and are never parsed.
            return new ProcessStatsItem(in.readString(), in.readString(), in.readString(), in.readString());
        }

        public ProcessStatsItem[] newArray(int size) {
            return new ProcessStatsItem[size];
        }
    };

    private final String mCpuUsage;
    private final String mMemoryUsage;
    private final String mPackageName;
    private final String mProcessName;

    public ProcessStatsItem(final String cpuUsage, final String memoryUsage, final String packageName,
                            final String processName) {
        mCpuUsage = cpuUsage;
        mMemoryUsage = memoryUsage;
        mPackageName = packageName;
        mProcessName = processName;
    }

    public String getCpuUsage() {
        return mCpuUsage;
    }

    public String getMemoryUsage() {
        return mMemoryUsage;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getProcessName() {
        return mProcessName;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mCpuUsage);
        out.writeString(mMemoryUsage);
        out.writeString(mPackageName);
        out.writeString(mProcessName);
    }
}
