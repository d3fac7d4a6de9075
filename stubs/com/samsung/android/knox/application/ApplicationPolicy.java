/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so every call is refused with the SecurityException that the SDK
 * throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox.application;

import java.util.List;
import com.samsung.android.knox.AppIdentity;

public class ApplicationPolicy {
    public boolean addAppPackageNameToBlackList(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean removeAppPackageNameFromBlackList(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean addAppPackageNameToWhiteList(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean removeAppPackageNameFromWhiteList(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean addAppPermissionToBlackList(String permission) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean removeAppPermissionFromBlackList(String permission) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public String[] getAppPermissionsBlackList() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean addPackagesToClearDataBlackList(List<String> packages) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean removePackagesFromClearDataBlackList(List<String> packages) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public List<String> getPackagesFromClearDataBlackList() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean addPackagesToForceStopBlackList(List<String> packages) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean removePackagesFromForceStopBlackList(List<String> packages) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public List<String> getPackagesFromForceStopBlackList() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public int addPackageToBatteryOptimizationWhiteList(AppIdentity app) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public int removePackageFromBatteryOptimizationWhiteList(AppIdentity app) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public List<String> getPackagesFromBatteryOptimizationWhiteList() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public List<AppControlInfo> getAppPackageNamesAllBlackLists() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public List<AppControlInfo> getAppPackageNamesAllWhiteLists() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean setDisableApplication(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean setEnableApplication(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean getApplicationStateEnabled(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public String[] getApplicationStateList(boolean state) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public String[] setApplicationStateList(String[] packages, boolean state) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public void setApplicationUninstallationEnabled(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public void setApplicationUninstallationDisabled(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean getApplicationUninstallationEnabled(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean getApplicationInstallationEnabled(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean setApplicationInstallationMode(int mode) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public int getApplicationInstallationMode() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean setApplicationUninstallationMode(int mode) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public int getApplicationUninstallationMode() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean isApplicationInstalled(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean isApplicationRunning(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean installApplication(String apkPath, boolean installOnSdCard) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean uninstallApplication(String packageName, boolean keepData) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public List<String> uninstallApplications(List<String> packages) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public String[] getInstalledApplicationsIDList() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public String getApplicationName(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public String getApplicationVersion(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public int getApplicationVersionCode(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public int getApplicationUid(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public long getApplicationCodeSize(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public long getApplicationDataSize(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public long getApplicationCacheSize(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public long getApplicationTotalSize(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public long getApplicationCpuUsage(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public long getApplicationMemoryUsage(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public List<NetworkStats> getApplicationNetworkStats() {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean startApp(String packageName, String className) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean stopApp(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean wipeApplicationData(String packageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean addHomeShortcut(String packageName, String homePackageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public boolean deleteHomeShortcut(String packageName, String homePackageName) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }

    public List<android.content.ComponentName> getHomeShortcuts(String homePackageName, boolean includeHotSeat) {
        throw new SecurityException("ApplicationPolicy: no vendor device service on this device");
    }
}
