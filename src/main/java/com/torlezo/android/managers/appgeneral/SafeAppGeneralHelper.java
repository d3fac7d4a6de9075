/*
 * Answers app queries and actions by combining Android's ActivityManager and PackageManager with
 * the Samsung Knox ApplicationPolicy: network stats, uid, version code, label, storage sizes,
 * recent tasks, cache clearing and recent-task removal. One lazily built singleton fetches all
 * three services from the static context in its constructor, so the first getInstance call must
 * supply a usable Context. Knox network stats pass through getNetworkStatsItemList into parcelable
 * items, and getAppNetworkStat searches that list. Methods that check the package name with
 * AdminHelper return false, 0 or null for a rejected name instead of throwing.
 */
package com.torlezo.android.managers.appgeneral;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityTaskManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import admin.AdminHelper;
import app.log.Logger;
import app.tasks.TaskManager;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.NetworkStatsItem;
import com.torlezo.android.parcelables.PackageStatsItem;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.application.NetworkStats;

import java.util.ArrayList;
import java.util.List;

final class SafeAppGeneralHelper {

    private static final String TAG = SafeAppGeneralHelper.class.getSimpleName();

    /**
     * Number of recent tasks searched when removing a task.
     */
    private static final int MAX_RECENT_TASKS = 20;

    /**
     * Negative sentinel placed in the PackageStatsItem slots that getPackageStats has no measured
     * value for.
     */
    private static final long INVALID_SIZE = -1;

    private static final long MAX_WAIT_TIME = 60 * 1000;
    private static final long INC_WAIT_TIME = 10 * 1000;

    /**
     * Assigned only while it is null, so once a context is stored, later contexts passed to
     * getInstance are ignored.
     */
    private static Context sContext;

    private final ActivityManager mActivityManager;
    private final PackageManager mPackageManager;
    private final ApplicationPolicy mAppPolicy;

    /**
     * Created on the first clearAppCache call and reused for every later one.
     */
    private ClearCacheObserver mClearCacheObserver;

    /**
     * INSTANCE is built when this holder is first touched, inside getInstance after sContext is
     * assigned; if that context is null the constructor throws, and the holder class can then
     * never initialise.
     */
    private static final class InstanceHolder {
        private static final SafeAppGeneralHelper INSTANCE = new SafeAppGeneralHelper();
    }

    private SafeAppGeneralHelper() {
        mActivityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        mPackageManager = sContext.getPackageManager();

        EnterpriseDeviceManager mEdm = EnterpriseDeviceManager.getInstance(sContext);

        mAppPolicy = mEdm.getApplicationPolicy();
    }

    public static SafeAppGeneralHelper getInstance(Context context) {
        if (sContext == null) {
            sContext = context;
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * Copies the uid and the mobile and Wi-Fi receive and transmit byte counts into
     * NetworkStatsItem; null entries are skipped, and a null input list yields null rather than an
     * empty list.
     */
    private List<NetworkStatsItem> getNetworkStatsItemList(List<NetworkStats> listOfKnoxNetworkStat) {
        if (listOfKnoxNetworkStat != null) {
            List<NetworkStatsItem> outListOfKnoxNetworkStats = new ArrayList<NetworkStatsItem>();
            for (NetworkStats item : listOfKnoxNetworkStat) {
                if (item != null) {
                    outListOfKnoxNetworkStats
                            .add(new NetworkStatsItem(item.uid, item.mobileRxBytes, item.mobileTxBytes,
                                    item.wifiRxBytes, item.wifiTxBytes));
                }
            }
            return outListOfKnoxNetworkStats;
        } else {
            return null;
        }
    }

    class ClearCacheObserver extends IPackageDataObserver.Stub {
        /**
         * Only logs the outcome; success or failure is not reported back to the caller of
         * clearAppCache.
         */
        public void onRemoveCompleted(final String packageName, final boolean succeeded) {
            Logger.verbose(TAG, "Clearing application cache for " + packageName + " succeeded=" + succeeded);

        }
    }

    public boolean clearAppCache(final String packageName) throws RemoteException {
        if (!AdminHelper.isValidPackageName(packageName)) {
            return false;
        }
        if (mClearCacheObserver == null) {
            mClearCacheObserver = new ClearCacheObserver();
        }
        // The deletion finishes asynchronously through the observer, so the true returned below
        // means the request was issued, not that the cache is already empty.
        mPackageManager.deleteApplicationCacheFiles(packageName, mClearCacheObserver);
        return true;
    }

    public List<NetworkStatsItem> getAllAppNetworkStat() throws AfexException {
        List<NetworkStatsItem> returnValue = null;

        List<NetworkStats> listOfKnoxNetworkStat = mAppPolicy.getApplicationNetworkStats();
        List<NetworkStatsItem> listOfKnoxNetworkStatItem = getNetworkStatsItemList(listOfKnoxNetworkStat);

        if (listOfKnoxNetworkStatItem != null) {
            returnValue = listOfKnoxNetworkStatItem;
        }

        return returnValue;
    }

    public NetworkStatsItem getAppNetworkStat(int uid) throws AfexException {
        NetworkStatsItem returnValue = null;

        List<NetworkStatsItem> listOfKnoxNetworkStatItem = getAllAppNetworkStat();
        if (listOfKnoxNetworkStatItem == null) {
            return returnValue;
        }

        // Returns the first item with a matching uid; for example, if uid 10123 is absent from the
        // stats, the result is null, as it is when Knox gave no list.
        for (NetworkStatsItem item : listOfKnoxNetworkStatItem) {
            if (item.getUid() == uid) {
                return item;
            }
        }
        return returnValue;
    }

    public int getAppUid(final String packageName) throws RemoteException {
        if (!AdminHelper.isValidPackageName(packageName)) {
            return 0;
        }
        // 0 stands for both a rejected name and a package that is not installed, so callers cannot
        // tell these apart from an app whose uid really is 0.
        int result = 0;
        final String keyword = packageName;

        final List<ApplicationInfo> apps = sContext.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);

        // The loop does not stop at a match, so if several entries shared the package name, the
        // uid of the last one would win.
        for (final ApplicationInfo appInfo : apps) {

            if (keyword.equals(appInfo.packageName)) {
                result = appInfo.uid;
            }
        }
        return result;
    }

    public int getAppVersionCode(final String packageName) throws RemoteException {

        if (!AdminHelper.isValidPackageName(packageName)) {
            return 0;
        }
        int result = 0;
        try {
            final PackageManager manager = sContext.getPackageManager();
            result = manager.getPackageInfo(packageName, 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getAppVersionCode() Exception=" + e.toString(), e);
        }

        return result;
    }

    public String getApplicationLabelName(final String packageName) {
        try {
            // The flags value -1 has every bit set, so every flag is requested; this lookup skips
            // AdminHelper, and a missing package returns null.
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName, -1);
            return mPackageManager.getApplicationLabel(appInfo).toString();
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getApplicationInfo() Exception=" + e.toString(), e);
            return null;
        }
    }

    public PackageStatsItem getPackageStats(String packageName) throws RemoteException {
        if (!AdminHelper.isValidPackageName(packageName)) {
            return null;
        }
        // Code, data, cache and total sizes come from the Knox policy, with INVALID_SIZE in the
        // three slots between them, so after the package name the arguments alternate between a
        // policy value and -1.
        PackageStatsItem result = new PackageStatsItem(packageName, mAppPolicy.getApplicationCodeSize(packageName),
                INVALID_SIZE, mAppPolicy.getApplicationDataSize(packageName), INVALID_SIZE,
                mAppPolicy.getApplicationCacheSize(packageName), INVALID_SIZE,
                mAppPolicy.getApplicationTotalSize(packageName));
        return result;
    }

    public List<String> getRecentTasks(final int numTasks, final int flags) throws RemoteException {
        List<String> recentTaskList = new ArrayList<String>();
        // A negative count or negative flags give an empty list without calling ActivityManager,
        // and so does a null result from it.
        if (numTasks < 0 || flags < 0) {
            return recentTaskList;
        }
        List<ActivityManager.RecentTaskInfo> recentTasks = mActivityManager.getRecentTasks(numTasks, flags);
        if (recentTasks != null) {
            for (int i = 0; i < recentTasks.size(); i++) {
                ActivityManager.RecentTaskInfo info = recentTasks.get(i);
                // One package name is added per task whose base intent names a component, so a
                // package with two recent tasks appears twice, and tasks with no component are
                // dropped.
                ComponentName comp = info.baseIntent.getComponent();
                if (comp != null) {
                    recentTaskList.add(comp.getPackageName());
                }
            }
        }
        return recentTaskList;
    }

    public void moveTaskToFront(int taskId, int flags) throws RemoteException {
        mActivityManager.moveTaskToFront(taskId, flags);
    }

    public boolean removeRecentTask(final String packageName, final int maxNum, final int userId) throws RemoteException {
        if (!AdminHelper.isValidPackageName(packageName) || maxNum < 0 || userId < 0) {
            return false;
        }
        // Always asks for MAX_RECENT_TASKS tasks, and maxNum is passed as the flags argument, not
        // as the count.
        List<ActivityManager.RecentTaskInfo> recentTasks = mActivityManager.getRecentTasks(MAX_RECENT_TASKS, maxNum);
        if ((recentTasks != null) && (0 < recentTasks.size())) {
            for (int i = 0; i < recentTasks.size(); i++) {
                ActivityManager.RecentTaskInfo info = recentTasks.get(i);
                ComponentName comp = info.baseIntent.getComponent();
                if (comp == null) {
                    continue;
                }
                // Only the first task whose component package matches is removed, and its result
                // is returned at once; later tasks of the same package stay.
                if (comp.getPackageName().equals(packageName)) {
                    boolean result = false;
                    // Up to and including LOLLIPOP the removal goes through TaskManager with
                    // userId; before Q ActivityManagerNative is used and from Q on
                    // ActivityTaskManager.removeTask, where userId is only checked for being non-negative.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        result = TaskManager.getInstance(sContext).removeTask(info.persistentId, userId);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        result = ActivityManagerNative.getDefault().removeTask(info.persistentId);
                    } else {
                        result = ActivityTaskManager.getService().removeTask(info.persistentId);
                    }
                    Logger.verbose(TAG, "removeRecentTask() Removing recent " + comp.getPackageName()
                            + " task result=" + result);
                    return result;
                }
            }
        }
        // Reached when there are no recent tasks or none of them belongs to the package.
        return false;
    }
}
