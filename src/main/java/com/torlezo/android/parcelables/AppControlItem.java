package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The restrictions set on one application: run, network, force stop, uninstall and clear data
 * blocking, and the permissions it may not use.
 */
public class AppControlItem implements Parcelable {

    /** Separator of the permissions when they are stored as one string. */
    private static final String PERMISSION_SEPARATOR = ",";

    public static final Creator<AppControlItem> CREATOR = new Creator<AppControlItem>() {
        public AppControlItem createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: the package name, the five flags as ints
            // (nonzero means true), then the permission list.
            return new AppControlItem(in.readString(), in.readInt() != 0, in.readInt() != 0,
                    in.readInt() != 0, in.readInt() != 0, in.readInt() != 0, in.createStringArrayList());
        }

        public AppControlItem[] newArray(int size) {
            return new AppControlItem[size];
        }
    };

    private final String mPackageName;
    private final boolean mPackageBlocked;
    private final boolean mNetworkBlocked;
    private final boolean mForceStopBlocked;
    private final boolean mUninstallBlocked;
    private final boolean mClearDataBlocked;
    private final List<String> mBlockedPermissions;

    public AppControlItem(final String packageName, final boolean packageBlocked,
                          final boolean networkBlocked, final boolean forceStopBlocked,
                          final boolean uninstallBlocked, final boolean clearDataBlocked,
                          final List<String> blockedPermissions) {
        mPackageName = packageName;
        mPackageBlocked = packageBlocked;
        mNetworkBlocked = networkBlocked;
        mForceStopBlocked = forceStopBlocked;
        mUninstallBlocked = uninstallBlocked;
        mClearDataBlocked = clearDataBlocked;
        // A null list becomes an empty one, so getBlockedPermissionList never returns null.
        mBlockedPermissions = blockedPermissions != null ? blockedPermissions : new ArrayList<String>();
    }

    /**
     * Joins the permissions into the one string that the policy store keeps.
     */
    public static String concatBlockedPermissions(final List<String> permissions) {
        if (permissions == null) {
            // Null gives "", which splitBlockedPermissions turns back into an empty list.
            return "";
        }
        // For example, ["A", "B"] gives "A,B". A permission that itself holds a comma would come
        // back as two entries.
        return TextUtils.join(PERMISSION_SEPARATOR, permissions);
    }

    /**
     * Splits a string made by {@link #concatBlockedPermissions(List)}; null or empty gives an
     * empty list.
     */
    public static List<String> splitBlockedPermissions(final String permissions) {
        final List<String> result = new ArrayList<String>();
        if (permissions == null || permissions.trim().isEmpty()) {
            return result;
        }
        // split drops trailing empty strings, and blank pieces are skipped below. For example, "
        // A, ,B," gives [A, B].
        for (String permission : Arrays.asList(permissions.split(PERMISSION_SEPARATOR))) {
            if (!permission.trim().isEmpty()) {
                result.add(permission.trim());
            }
        }
        return result;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isPackageBlocked() {
        return mPackageBlocked;
    }

    public boolean isNetworkBlocked() {
        return mNetworkBlocked;
    }

    public boolean isForceStopBlocked() {
        return mForceStopBlocked;
    }

    public boolean isUninstallBlocked() {
        return mUninstallBlocked;
    }

    public boolean isClearDataBlocked() {
        return mClearDataBlocked;
    }

    /**
     * Returns the held list itself, so changes made through it show in this item.
     */
    public List<String> getBlockedPermissionList() {
        return mBlockedPermissions;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPackageName);
        out.writeInt(mPackageBlocked ? 1 : 0);
        out.writeInt(mNetworkBlocked ? 1 : 0);
        out.writeInt(mForceStopBlocked ? 1 : 0);
        out.writeInt(mUninstallBlocked ? 1 : 0);
        out.writeInt(mClearDataBlocked ? 1 : 0);
        // Pairs with createStringArrayList in CREATOR.
        out.writeStringList(mBlockedPermissions);
    }
}
