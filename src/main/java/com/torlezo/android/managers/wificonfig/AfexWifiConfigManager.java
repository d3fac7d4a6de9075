/*
 * Forwards each wifi policy and configuration request to a bound IWifiConfigService and returns
 * the service's answer. Every public method first calls interrogateService(), which probes the
 * cached handle. If the probe throws for any reason, including the handle still being null before
 * first use, it logs an error and replaces the handle through reconnectService(). The request then
 * goes to mService, and a RemoteException from the binder is rethrown as an AfexException tagged
 * REMOTE, with the original as cause. Enum arguments are sent as their toString() form and enum
 * results are rebuilt with toEnum, so the service side deals only in strings.
 */
package com.torlezo.android.managers.wificonfig;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.RemoteException;

import app.log.Logger;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.interfaces.IWifiConfigService;
import com.torlezo.android.managers.BaseManager;
import com.torlezo.android.parcelables.PolicyItem;
import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigEnterpriseField;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private and final, so outside this package the class can only be used through
 * IWifiConfigManager.
 */
final class AfexWifiConfigManager extends BaseManager implements IWifiConfigManager {
    private static final String TAG = AfexWifiConfigManager.class.getSimpleName();
    /**
     * Cached service handle, null at construction; it is assigned only by reconnectService() and
     * disconnectService(), and every public method reads it right after interrogateService().
     */
    private IWifiConfigService mService = null;

    AfexWifiConfigManager(Context context) {
        // Hands BaseManager the stub class name and the string "afex_wificonfig"; this constructor
        // does not assign mService, so the first public call always finds it null and triggers a
        // reconnect.
        super(context, IWifiConfigService.Stub.class.getName(), "afex_wificonfig");
    }

    @Override
    public boolean addEapMethodToAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException {
        // The probe runs before the null check, so a null method can still cause a reconnect; the
        // method then returns false without reaching the service.
        interrogateService();

        if (method == null) {
            return false;
        }

        try {
            // The service takes EAP methods as strings, and getAllAllowedEapMethods() turns such
            // strings back into enums with toEnum.
            return mService.addEapMethodToAllowedlist(method.toString());
        } catch (RemoteException e) {
            // Only RemoteException is mapped to AfexException; any runtime exception thrown by the
            // proxy propagates unchanged. Every method below follows the same pattern.
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean addUnconfigurableWifiApn(String ssid) throws AfexException {
        interrogateService();

        try {
            // The ssid is passed through unchecked, null or empty included; this layer leaves any
            // validation to the service.
            return mService.addUnconfigurableWifiApn(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean addWifiApnToBlacklist(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.addWifiApnToBlacklist(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean addWifiApnToWhitelist(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.addWifiApnToWhitelist(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean addWifiNetworkPolicy(PolicyItem.PolicyName name, int status) throws AfexException {
        interrogateService();

        // Unlike the ssid methods, a null policy name is answered locally with false, because
        // name.toString() would otherwise throw a NullPointerException.
        if (name == null) {
            return false;
        }

        try {
            // status is forwarded as given; no range is enforced here.
            return mService.addWifiNetworkPolicy(name.toString(), status);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean clearAllowedEapMethodlist() throws AfexException {
        interrogateService();

        try {
            return mService.clearAllowedEapMethodlist();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean clearBlacklist() throws AfexException {
        interrogateService();

        try {
            return mService.clearBlacklist();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean clearUnconfigurableWifiApn() throws AfexException {
        interrogateService();

        try {
            return mService.clearUnconfigurableWifiApn();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean clearWhitelist() throws AfexException {
        interrogateService();

        try {
            return mService.clearWhitelist();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean clearWifiConfigs() throws AfexException {
        interrogateService();

        try {
            // Returns the service's boolean unchanged; a false answer is not turned into an
            // exception.
            return mService.clearWifiConfigs();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean clearWifiNetworkPolicy() throws AfexException {
        interrogateService();

        try {
            return mService.clearWifiNetworkPolicy();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean connectToWifiApn(int networkId) throws AfexException {
        interrogateService();

        try {
            // networkId is not validated here, so negative or unknown ids go to the service as
            // they are.
            return mService.connectToWifiApn(networkId);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void disconnectService() throws AfexException {
        // Replaces the handle with whatever onServiceDisconnected() returns; the cast throws
        // ClassCastException for any non-null object that is not an IWifiConfigService.
        mService = (IWifiConfigService) onServiceDisconnected();
    }

    @Override
    public List<WifiConfigEnterpriseField.EapMethod> getAllAllowedEapMethods() throws AfexException {
        interrogateService();
        try {
            // A new list is built on every call, so the caller can change it without affecting
            // anything the proxy returned.
            List<WifiConfigEnterpriseField.EapMethod> eapMethods = new ArrayList<WifiConfigEnterpriseField.EapMethod>();
            List<String> eapMethodStrings = mService.getAllAllowedEapMethods();
            // Strings map one-for-one, with order and duplicates kept; for example, a reply of
            // three strings yields a three-element list in the same order.
            for (String eapMethodString : eapMethodStrings) {
                // Whatever toEnum returns is added as is; its result is not filtered here.
                WifiConfigEnterpriseField.EapMethod eapMethod = WifiConfigEnterpriseField.EapMethod.toEnum(eapMethodString);
                eapMethods.add(eapMethod);
            }
            return eapMethods;
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public List<WifiConfigBasic> getAllConfiguredWifiApn() throws AfexException {
        interrogateService();

        try {
            // The proxy's list is returned directly, not copied into a new list as
            // getAllAllowedEapMethods() does.
            return mService.getAllConfiguredWifiApn();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public List<WifiConfigBasic> getAllInRangeWifiApnsBasicConfigs() throws AfexException {
        interrogateService();

        try {
            return mService.getAllInRangeWifiApnsBasicConfigs();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public List<String> getAllUnconfigurableWifiApn() throws AfexException {
        interrogateService();

        try {
            return mService.getAllUnconfigurableWifiApn();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public List<PolicyItem> getAllWifiNetworkPolicy() throws AfexException {
        interrogateService();

        try {
            return mService.getAllWifiNetworkPolicy();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public List<String> getBlacklist() throws AfexException {
        interrogateService();

        try {
            return mService.getBlacklist();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public WifiConfigBasic.SecurityType getConfiguredWifiApnSecurityType(int networkId) throws AfexException {
        interrogateService();

        try {
            // The security type arrives as a string; it is converted with toEnum and that result
            // is returned unchanged.
            String securityTypeString = mService.getConfiguredWifiApnSecurityType(networkId);
            return WifiConfigBasic.SecurityType.toEnum(securityTypeString);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public List<String> getWhitelist() throws AfexException {
        interrogateService();

        try {
            return mService.getWhitelist();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public int getWifiApnNetworkId(WifiConfigBasic basicConfig) throws AfexException {
        interrogateService();

        try {
            // basicConfig, null included, is sent to the service unchanged; the int the service
            // returns is passed back as the network id.
            return mService.getWifiApnNetworkId(basicConfig);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public WifiConfig getWifiConfiguration(int networkId) throws AfexException {
        interrogateService();

        try {
            return mService.getWifiConfiguration(networkId);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    /**
     * Health check that runs at the start of every public method and repairs the handle when the
     * probe fails.
     */
    @Override
    protected void interrogateService() throws AfexException {
        try {
            // With a null mService this line throws NullPointerException, which the catch below
            // turns into the first reconnect.
            mService.interrogateService();
        } catch (Exception e) {
            Logger.error(TAG, "interrogateService() Service not ready!");
            // The new handle is not probed again; the calling method uses it on its next line, and
            // an AfexException from the reconnect propagates to that caller.
            reconnectService();
        }
    }

    @Override
    public boolean isConfigDifferent(WifiConfig afexConfig, WifiConfiguration currentConfig) throws AfexException {
        interrogateService();

        try {
            // Both configurations are sent to the service and compared there; nothing is compared
            // locally.
            return mService.isConfigDifferent(afexConfig, currentConfig);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isEapWifiConfigUpdateBlocked() throws AfexException {
        interrogateService();

        try {
            return mService.isEapWifiConfigUpdateBlocked();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiApnAccessible(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.isWifiApnAccessible(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiApnAddBlocked() throws AfexException {
        interrogateService();

        try {
            return mService.isWifiApnAddBlocked();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiApnConfigured(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.isWifiApnConfigured(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiApnInBlacklist(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.isWifiApnInBlacklist(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiApnInUnconfigurablelist(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.isWifiApnInUnconfigurablelist(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiApnInWhitelist(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.isWifiApnInWhitelist(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiBlocked() throws AfexException {
        interrogateService();

        try {
            return mService.isWifiBlocked();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiEapMethodAllowedlistEmpty() throws AfexException {
        interrogateService();

        try {
            return mService.isWifiEapMethodAllowedlistEmpty();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiEapMethodInAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException {
        interrogateService();

        // A null method gives false without a remote call, the same as in
        // addEapMethodToAllowedlist().
        if (method == null) {
            return false;
        }

        try {
            return mService.isWifiEapMethodInAllowedlist(method.toString());
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiOn() throws AfexException {
        interrogateService();

        try {
            return mService.isWifiOn();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiPasswordHidden() throws AfexException {
        interrogateService();

        try {
            return mService.isWifiPasswordHidden();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiStateChangeBlocked() throws AfexException {
        interrogateService();

        try {
            return mService.isWifiStateChangeBlocked();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean isWifiSupported() throws AfexException {
        interrogateService();
        try {
            return mService.isWifiSupported();
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    protected void reconnectService() throws AfexException {
        // Swaps in the handle from onServiceReconnected(); interrogateService() depends on this
        // assignment to recover, and every later call uses the new value.
        mService = (IWifiConfigService) onServiceReconnected();
    }

    @Override
    public boolean removeEapMethodFromAllowedlist(WifiConfigEnterpriseField.EapMethod method) throws AfexException {
        interrogateService();

        // A null method gives false after the probe, without reaching the service.
        if (method == null) {
            return false;
        }

        try {
            return mService.removeEapMethodFromAllowedlist(method.toString());
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean removeUnconfigurableWifiApn(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.removeUnconfigurableWifiApn(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean removeWifiApnConfig(int networkId) throws AfexException {
        interrogateService();

        try {
            return mService.removeWifiApnConfig(networkId);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean removeWifiApnFromBlacklist(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.removeWifiApnFromBlacklist(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean removeWifiApnFromWhitelist(String ssid) throws AfexException {
        interrogateService();

        try {
            return mService.removeWifiApnFromWhitelist(ssid);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean removeWifiNetworkPolicy(PolicyItem.PolicyName name) throws AfexException {
        interrogateService();

        // A null name gives false, because name.toString() is needed for the remote call.
        if (name == null) {
            return false;
        }

        try {
            return mService.removeWifiNetworkPolicy(name.toString());
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public int saveWifiConfiguration(WifiConfig config) throws AfexException {
        interrogateService();

        try {
            // The int from the service is returned unchanged; this layer gives its value no extra
            // meaning.
            return mService.saveWifiConfiguration(config);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean setEapWifiConfigUpdateBlocked(boolean isBlocked) throws AfexException {
        interrogateService();

        try {
            // The setters from here on forward the flag as given and return the service's boolean
            // without checking it.
            return mService.setEapWifiConfigUpdateBlocked(isBlocked);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean setWifiApnAddBlocked(boolean isBlocked) throws AfexException {
        interrogateService();

        try {
            return mService.setWifiApnAddBlocked(isBlocked);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean setWifiBlocked(boolean isBlocked) throws AfexException {
        interrogateService();

        try {
            return mService.setWifiBlocked(isBlocked);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean setWifiPasswordHidden(boolean isHidden) throws AfexException {
        interrogateService();

        try {
            return mService.setWifiPasswordHidden(isHidden);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean setWifiState(boolean isEnabled) throws AfexException {
        interrogateService();

        try {
            return mService.setWifiState(isEnabled);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }

    @Override
    public boolean setWifiStateChangeBlocked(boolean isBlocked) throws AfexException {
        interrogateService();

        try {
            return mService.setWifiStateChangeBlocked(isBlocked);
        } catch (RemoteException e) {
            throw new AfexException(AfexExceptionType.REMOTE.toString(), e);
        }
    }
}
