/*
 * Holds ten separately typed settings groups, five for system or device and five for network, as
 * one mutable object with a getter and a setter per field and a toString that prints them all.
 * Nothing is built or checked here: every field starts null, each setter replaces the stored
 * reference as given, and each getter returns whatever was last set, or null.
 */
package com.torlezo.policychecker.policy.productdata;

public class EcrSettings {
    /**
     * These fields carry no access modifier, so other classes in this package can read or assign
     * them directly, bypassing the accessors below.
     */
    SystemAccessControl systemAccessControl;
    SystemTpm systemTpm;
    SystemSettings systemSettings;
    NetworkBluetooth networkBluetooth;
    NetworkDhcp networkDhcp;
    NetworkHosts networkHosts;
    NetworkRoutes networkRoutes;
    NetworkServices networkServices;
    NetworkWlan networkWlan;
    DevicePkgRepos devicePkgRepos;

    public DevicePkgRepos getDevicePkgRepos() {
        return devicePkgRepos;
    }

    public NetworkBluetooth getNetworkBluetooth() {
        return networkBluetooth;
    }

    public NetworkDhcp getNetworkDhcp() {
        return networkDhcp;
    }

    public NetworkHosts getNetworkHosts() {
        return networkHosts;
    }

    public NetworkRoutes getNetworkRoutes() {
        return networkRoutes;
    }

    public NetworkServices getNetworkServices() {
        return networkServices;
    }

    public NetworkWlan getNetworkWlan() {
        return networkWlan;
    }

    public SystemAccessControl getSystemAccessControl() {
        return systemAccessControl;
    }

    public SystemSettings getSystemSettings() {
        return systemSettings;
    }

    public SystemTpm getSystemTpm() {
        return systemTpm;
    }

    /**
     * Accepts null, which then reads back as null from the getter and prints as null in toString.
     */
    public void setDevicePkgRepos(DevicePkgRepos devicePkgRepos) {
        this.devicePkgRepos = devicePkgRepos;
    }

    public void setNetworkBluetooth(NetworkBluetooth networkBluetooth) {
        this.networkBluetooth = networkBluetooth;
    }

    public void setNetworkDhcp(NetworkDhcp networkDhcp) {
        this.networkDhcp = networkDhcp;
    }

    public void setNetworkHosts(NetworkHosts networkHosts) {
        this.networkHosts = networkHosts;
    }

    public void setNetworkRoutes(NetworkRoutes networkRoutes) {
        this.networkRoutes = networkRoutes;
    }

    public void setNetworkServices(NetworkServices networkServices) {
        this.networkServices = networkServices;
    }

    public void setNetworkWlan(NetworkWlan networkWlan) {
        this.networkWlan = networkWlan;
    }

    public void setSystemAccessControl(SystemAccessControl systemAccessControl) {
        this.systemAccessControl = systemAccessControl;
    }

    public void setSystemSettings(SystemSettings systemSettings) {
        this.systemSettings = systemSettings;
    }

    public void setSystemTpm(SystemTpm systemTpm) {
        this.systemTpm = systemTpm;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so a null group shows as the word null and a set
        // group adds its own toString output; groups print in declaration order, not in the
        // alphabetical order of the accessors.
        return "EcrSettings [systemAccessControl=" + systemAccessControl + ", systemTpm=" + systemTpm
                + ", systemSettings=" + systemSettings + ", networkBluetooth=" + networkBluetooth + ", networkDhcp="
                + networkDhcp + ", networkHosts=" + networkHosts + ", networkRoutes=" + networkRoutes
                + ", networkServices=" + networkServices + ", networkWlan=" + networkWlan + ", devicePkgRepos="
                + devicePkgRepos + "]";
    }
}
