/*
 * Holds restriction flags for one package, parsed from JSON. Gson uses the field names below as
 * keys and leaves any absent boolean false. Two pairs of accessors share a field. The kill and
 * force-stop methods both use forceStopBlocked, and the run and package methods both use
 * packageBlocked, so setting either name of a pair changes what both of its getters return.
 */
package com.torlezo.policychecker.policy.productdata;

import java.util.List;

public class AppRestriction {

    private List<String> blockedPermissions;
    private boolean clearDataBlocked;
    private boolean forceStopBlocked;
    private boolean networkBlocked;
    private boolean packageBlocked;
    /**
     * Names the package these flags apply to; nothing here checks that it is set or unique.
     */
    private String packageName;
    private boolean uninstallBlocked;

    public List<String> getBlockedPermissions() {
        return blockedPermissions;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isClearDataBlocked() {
        return clearDataBlocked;
    }

    public boolean isForceStopBlocked() {
        return forceStopBlocked;
    }

    /**
     * Reads forceStopBlocked, so it always agrees with isForceStopBlocked; the JSON key stays
     * forceStopBlocked, as there is no killBlocked field.
     */
    public boolean isKillBlocked() {
        return forceStopBlocked;
    }

    public boolean isNetworkBlocked() {
        return networkBlocked;
    }

    public boolean isPackageBlocked() {
        return packageBlocked;
    }

    public boolean isRunBlocked() {
        return packageBlocked;
    }

    public boolean isUninstallBlocked() {
        return uninstallBlocked;
    }

    public void setBlockedPermissions(List<String> blockedPermissions) {
        this.blockedPermissions = blockedPermissions;
    }

    public void setClearDataBlocked(boolean clearDataBlocked) {
        this.clearDataBlocked = clearDataBlocked;
    }

    public void setForceStopBlocked(boolean forceStopBlocked) {
        this.forceStopBlocked = forceStopBlocked;
    }

    public void setKillBlocked(boolean forceStopBlocked) {
        this.forceStopBlocked = forceStopBlocked;
    }

    public void setNetworkBlocked(boolean networkBlocked) {
        this.networkBlocked = networkBlocked;
    }

    public void setPackageBlocked(boolean packageBlocked) {
        this.packageBlocked = packageBlocked;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Writes packageBlocked, so setRunBlocked(true) followed by setPackageBlocked(false) leaves
     * both isRunBlocked and isPackageBlocked false; whichever call runs last wins.
     */
    public void setRunBlocked(boolean packageBlocked) {
        this.packageBlocked = packageBlocked;
    }

    public void setUninstallBlocked(boolean uninstallBlocked) {
        this.uninstallBlocked = uninstallBlocked;
    }

}
