/*
 * Carries out the app-control work of the Lite edition along two paths, picked on each call by
 * AdminHelper.isOwnerApp. When the caller is the owner app, packages are blocked by hiding them
 * through DevicePolicyManager as the caller's device admin. Otherwise the handler binds to a
 * custom launcher service in its own package and adds or removes the package from that launcher's
 * list. A single instance is built lazily. It reads a static Context, so getInstance must supply
 * that Context before the first use. The constructor fills a fixed set of system apps that can be
 * blocked, and every owner-path hide of a system package is checked against that set.
 */
package com.torlezo.android.managers.appcontrol;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.interfaces.IAfexCustomLauncherService;
import com.torlezo.android.parcelables.AppControlItem;

import admin.AdminHelper;
import app.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * LiteAppControlHandler is selected in case of AFEX Lite.
 */
class LiteAppControlHandler {

    /**
     * The log tag is the manager's simple name rather than this class's, so handler messages
     * appear under the manager's tag.
     */
    private final static String TAG = LiteAppControlManager.class
            .getSimpleName();

    /**
     * bindService polls up to 20 times with 50 ms sleeps, so a failed connection costs about one
     * second before it throws.
     */
    private static final int MAX_CONNECTION_TRY_COUNT = 20;
    private static final int TIME_SERVICE_CONN_IN_MSECS = 50;
    private static final String AFEX_CUSTOM_LAUNCHER_SERVICE_INTENT_ACTION = "com.torlezo.android.interfaces.IAfexCustomLauncherService";
    private static final String AFEX_CUSTOM_LAUNCHER_SERVICE_CLASS = "com.torlezo.android.customlauncher.services.CustomLauncherService";

    /**
     * Static and set only by the first getInstance call. The constructor dereferences it, so a
     * null here on the first use would fail the holder's initialisation.
     */
    private static Context sContext = null;
    /**
     * Set and cleared only by mConn's callbacks. A non-null value is the whole test for "bound".
     */
    private IAfexCustomLauncherService mService = null;
    private final ServiceConnection mConn = new AfexCustomLauncherServiceConnection();

    /**
     * A snapshot taken once in the constructor. Packages installed or enabled later do not appear
     * until the process restarts.
     */
    private final Set<String> mSystemAppSet;
    private final DevicePolicyManager mDevicePolicyManager;
    private final PackageManager mPM;


    /**
     * Gathers system packages that have a launcher activity or an app-widget receiver. Because the
     * set removes duplicates, an app that has both is counted once.
     */
    LiteAppControlHandler() {
        mSystemAppSet = new HashSet<String>();
        mDevicePolicyManager = (DevicePolicyManager) sContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mPM = sContext.getPackageManager();

        Intent readHomeActivities = new Intent("android.intent.action.MAIN");
        readHomeActivities.addCategory("android.intent.category.LAUNCHER");
        mSystemAppSet.addAll(getSystemApps(readHomeActivities));
        mSystemAppSet.addAll(getSystemApps(new Intent("android.appwidget.action.APPWIDGET_UPDATE")));
    }

    /**
     * Binds only when no service is held, then blocks the calling thread while it polls. It
     * rechecks afterwards instead of trusting the wait's return value. A RemoteException here is
     * caught by every public caller, which logs it and returns false or null.
     */
    private void bindService() throws RemoteException {
        String packageName;

        if (!isServiceReady()) {
            packageName = sContext.getPackageName();
            Intent i = new Intent(AFEX_CUSTOM_LAUNCHER_SERVICE_INTENT_ACTION);
            i.setComponent(new ComponentName(packageName, AFEX_CUSTOM_LAUNCHER_SERVICE_CLASS));
            sContext.bindService(i, mConn, Context.BIND_AUTO_CREATE);
            waitForServiceConnection();
        }

        if (!isServiceReady()) {
            throw new RemoteException("Service not connected!");
        }
    }

    /**
     * GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data. The
     * result is never null, only empty.
     */
    private List<String> getAllApps() {
        List<String> allAppList = new ArrayList<String>();
        List<ApplicationInfo> apps = mPM.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                allAppList.add(apps.get(i).packageName);
            }
        }
        return allAppList;
    }

    /**
     * Fetches the policy service again on each call. Callers use this for the uninstall methods
     * and use mDevicePolicyManager for hiding.
     */
    private DevicePolicyManager getDpm() {
        return (DevicePolicyManager) sContext
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * An app counts as external only when both FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP are clear.
     * An updated preinstalled app is therefore excluded.
     */
    private List<String> getExternalApps() {
        List<String> externalApplist = new ArrayList<String>();

        List<ApplicationInfo> apps = mPM.getInstalledApplications(PackageManager.GET_META_DATA);
        if (apps != null) {
            for (ApplicationInfo elem : apps) {
                if (((elem.flags & ApplicationInfo.FLAG_SYSTEM) == 0) &&
                        ((elem.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)) {
                    externalApplist.add(elem.packageName);
                }
            }
        }
        return externalApplist;
    }

    /**
     * The first non-null context wins, and later contexts are ignored. Touching InstanceHolder
     * here is what triggers construction, after sContext is set.
     */
    public static LiteAppControlHandler getInstance(Context context) {
        if (sContext == null)
            sContext = context;
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps resolved activities whose app is system or updated-system and is not a default system
     * IME. A disabled app is kept only while FLAG_INSTALLED is still set. For example, a disabled
     * system app that is uninstalled for this user is skipped, while a disabled but still
     * installed one is listed. An activity package can appear once for each matching activity.
     */
    private List<String> getSystemApps(Intent intent) {
        List<String> systemAppList = new ArrayList<String>();
        Set<String> systemIMEs = new HashSet<String>(getSystemImes());
        List<ResolveInfo> resolveList = mPM.queryIntentActivities(intent,
                PackageManager.MATCH_DISABLED_COMPONENTS |
                        PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ResolveInfo resolveInfo : resolveList) {
            if (resolveInfo.activityInfo == null || resolveInfo.activityInfo.applicationInfo == null)
                continue;
            String packageName = resolveInfo.activityInfo.packageName;
            if ((((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) && !systemIMEs.contains(packageName)) {
                int appEnabledSetting = mPM.getApplicationEnabledSetting(packageName);
                if (appEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    try {
                        ApplicationInfo info = mPM.getApplicationInfo(packageName, PackageManager.MATCH_ALL);
                        if (info == null)
                            continue;
                        boolean installedState = (info.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
                        if (!installedState)
                            continue;
                    } catch (PackageManager.NameNotFoundException ex) {
                        Logger.error(TAG, "getSystemApps() Exception=" + ex.toString(), ex);
                        continue;
                    }
                }
                systemAppList.add(resolveInfo.activityInfo.packageName);

            }
        }
        return systemAppList;
    }

    /**
     * An IME is listed when it declares a nonzero isDefault resource and its package is a system
     * package. A resource that cannot be found is logged, and the IME is left out.
     */
    private List<String> getSystemImes() {
        List<String> systemImeList = new ArrayList<String>();

        InputMethodManager imm = (InputMethodManager) sContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mImmProps = imm.getInputMethodList();
        for (InputMethodInfo aMImmProps : mImmProps) {
            try {
                if (aMImmProps.getIsDefaultResourceId() != 0) {
                    if (AdminHelper.isSystemPackage(sContext, aMImmProps.getPackageName())) {
                        systemImeList.add(aMImmProps.getPackageName());
                        Logger.info(TAG, "getSystemImes() SystemIme=" + aMImmProps.getPackageName());
                    }
                }
            } catch (Resources.NotFoundException ex) {
                Logger.error(TAG, "getSystemImes() Exception=" + ex.toString(), ex);
            }
        }
        return systemImeList;
    }

    private boolean isServiceReady() {
        return mService != null;
    }

    /**
     * Despite the name, this tests FLAG_INSTALLED, not whether the app is enabled. An unknown
     * package gives false.
     */
    private boolean isSystemApplicationEnabled(String packageName) {
        if (mPM != null) {
            try {
                ApplicationInfo systemAppInfo = mPM.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (systemAppInfo != null) {
                    return (systemAppInfo.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * The return value is unused, because bindService checks mService itself after the loop.
     */
    private boolean waitForServiceConnection() {
        for (int i = 0; i < MAX_CONNECTION_TRY_COUNT; i++) {
            if (mService != null) {
                return true;
            }
            SystemClock.sleep(TIME_SERVICE_CONN_IN_MSECS);
        }
        return false;
    }

    /**
     * A null item returns false. Otherwise only the blocked flag is acted on: on the owner path it
     * hides the package; on the other path blocked=true removes the package from the launcher and
     * false adds it.
     */
    public boolean addAppControlItem(AppControlItem appControlItem) throws AfexException {
        if (appControlItem == null)
            return false;
        if (AdminHelper.isOwnerApp(sContext))
            return setPackageBlocked(appControlItem.getPackageName(), appControlItem.isPackageBlocked());
        else {
            if (!appControlItem.isPackageBlocked())
                return getInstance(sContext).addApplicationToLauncher(appControlItem.getPackageName());
            else
                return getInstance(sContext).removeApplicationFromLauncher(appControlItem.getPackageName());
        }
    }

    public boolean addApplicationToLauncher(String packageName) {
        try {
            bindService();
            return mService.addApplicationToLauncher(packageName);
        } catch (RemoteException ex) {
            Logger.error(TAG, "addApplicationToLauncher() Exception=" + ex.toString(), ex);
            return false;
        }
    }

    public boolean addApplicationsToLauncher(List<String> packageNameList) {
        try {
            bindService();
            return mService.addApplicationsToLauncher(packageNameList);
        } catch (RemoteException ex) {
            Logger.error(TAG, "addApplicationsToLauncher() Exception=" + ex.toString(), ex);
            return false;
        }
    }

    /**
     * On the owner path, every installed package is unhidden. The result of each setPackageBlocked
     * call is ignored, so this returns true even when some calls fail. On the other path, the
     * launcher service clears its own list.
     */
    public boolean clearApplicationList() throws AfexException {
        if (AdminHelper.isOwnerApp(sContext)) {
            List<String> packageList = getAllApps();
            if (packageList == null)
                return false;
            for (String packageName : packageList)
                setPackageBlocked(packageName, false);
            return true;
        } else {
            try {
                bindService();
                return mService.clearApplicationList();
            } catch (RemoteException e) {
                Logger.error(TAG, "clearApplicationList() Exception=" + e.toString(), e);
                return false;
            }
        }
    }

    /**
     * On the owner path, each installed package is checked through isPackageBlocked, which can
     * cost one policy query per package. The launcher list names the apps that are shown, so every
     * item on that path is marked as not blocked.
     */
    public List<AppControlItem> getAppControlItemList() throws AfexException {
        List<AppControlItem> retList = new ArrayList<AppControlItem>();
        if (AdminHelper.isOwnerApp(sContext)) {
            List<String> packageList = getAllApps();
            if (packageList == null) return retList;
            for (String packageName : packageList) {
                boolean isBlocked = isPackageBlocked(packageName);
                retList.add(new AppControlItem(packageName, isBlocked, false, false, false, false, null));
            }
        } else {
            List<String> launcherList = getInstance(sContext).getApplicationList();
            if (launcherList == null) return retList;
            for (String packageName : launcherList) {
                retList.add(new AppControlItem(packageName, false, false, false, false, false, null));
            }
        }
        return retList;
    }

    /**
     * Returns null when binding or the remote call fails. Callers treat that like an empty list.
     */
    public List<String> getApplicationList() {
        try {
            bindService();
            return mService.getApplicationList();
        } catch (RemoteException ex) {
            Logger.error(TAG, "getApplicationList() Exception=" + ex.toString(), ex);
            return null;
        }
    }

    public List<String> getControllableBuiltinAppList() throws AfexException {
        return new ArrayList<String>(mSystemAppSet);
    }

    public List<String> getControllableExternalAppList() throws AfexException {
        return getExternalApps();
    }

    public boolean getLauncherState() {
        try {
            bindService();
            return mService.getLauncherState();
        } catch (RemoteException ex) {
            Logger.error(TAG, "getLauncherState() Exception=" + ex.toString(), ex);
            return false;
        }
    }

    /**
     * For a system package that is no longer installed for this user, this reports blocked before
     * any admin check. Without an admin component, it reports not blocked. On the launcher path, a
     * null or empty list means nothing is blocked, even though an empty list contains no package.
     */
    @TargetApi(21)
    public boolean isPackageBlocked(String packageName) throws AfexException {
        if (AdminHelper.isOwnerApp(sContext)) {
            ComponentName componentName = AdminHelper.getCallerDeviceAdmin(sContext);
            if (AdminHelper.isSystemPackage(sContext, packageName)) {
                if (!isSystemApplicationEnabled(packageName))
                    return true;
            }
            if (componentName == null)
                return false;
            else
                return mDevicePolicyManager.isApplicationHidden(componentName, packageName);
        } else {
            List<String> appList = getApplicationList();
            if (appList == null || appList.isEmpty())
                return false;
            else
                return !appList.contains(packageName);
        }
    }

    /**
     * When the caller is not the owner app, this always returns false, because uninstall blocking
     * needs the device admin.
     */
    public boolean isUninstallBlocked(String packageName) {
        boolean ret = false;
        if (AdminHelper.isOwnerApp(sContext)) {
            ComponentName mComponentName = AdminHelper.getCallerDeviceAdmin(sContext);
            if (mComponentName == null)
                return false;
            ret = getDpm().isUninstallBlocked(mComponentName, packageName);
        }
        return ret;
    }

    public boolean removeApplicationFromLauncher(String packageName) {
        try {
            bindService();
            return mService.removeApplicationFromLauncher(packageName);
        } catch (RemoteException ex) {
            Logger.error(TAG, "removeApplicationFromLauncher() Exception=" + ex.toString(), ex);
            return false;
        }
    }

    public void setLauncherState(boolean enabled) {
        try {
            bindService();
            mService.setLauncherState(enabled);
        } catch (RemoteException ex) {
            Logger.error(TAG, "setLauncherState() Exception=" + ex.toString(), ex);
        }
    }

    /**
     * Unhiding is always passed through. Hiding a system package is refused (false) unless the
     * package is in mSystemAppSet. For example, a system package with no launcher activity and no
     * widget receiver cannot be hidden here.
     */
    @TargetApi(21)
    public boolean setPackageBlocked(String packageName, boolean packageBlocked) throws AfexException {
        if (AdminHelper.isOwnerApp(sContext)) {
            ComponentName mComponentName;
            mComponentName = AdminHelper.getCallerDeviceAdmin(sContext);
            if (mComponentName == null)
                return false;
            if (!packageBlocked)
                return mDevicePolicyManager.setApplicationHidden(mComponentName, packageName, packageBlocked);
            else {
                if (AdminHelper.isSystemPackage(sContext, packageName)) {
                    if (!getControllableBuiltinAppList().contains(packageName))
                        return false;
                }
                return mDevicePolicyManager.setApplicationHidden(mComponentName, packageName, packageBlocked);
            }
        } else {
            if (!packageBlocked) {
                return getInstance(sContext).addApplicationToLauncher(packageName);
            } else
                return getInstance(sContext).removeApplicationFromLauncher(packageName);
        }
    }

    /**
     * Returns true once the policy call is made, without reading the state back. When the caller
     * is not the owner app, it returns false.
     */
    public boolean setUninstallBlocked(String packageName, boolean isBlocked) {
        if (AdminHelper.isOwnerApp(sContext)) {
            ComponentName mComponentName = AdminHelper.getCallerDeviceAdmin(sContext);
            if (mComponentName == null)
                return false;
            getDpm().setUninstallBlocked(mComponentName, packageName, isBlocked);
            return true;
        } else return false;
    }

    /**
     * The holder idiom: the JVM builds INSTANCE on the first access, and the class initialisation
     * lock guards that step.
     */
    private static final class InstanceHolder {
        private static final LiteAppControlHandler INSTANCE = new LiteAppControlHandler();
    }

    /**
     * Keeps the first binder while one is held. A disconnect clears mService, so the next
     * bindService binds again.
     */
    class AfexCustomLauncherServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (mService == null) {
                mService = IAfexCustomLauncherService.Stub.asInterface(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    }
}
