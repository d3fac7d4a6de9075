/*
 * Stand-in for the vendor device SDK class of the same name (Samsung Knox), which is served by no
 * registry: only the members that this project calls, written from its callers. A plain device has
 * no vendor service behind it, so its policies refuse every call with the SecurityException that
 * the SDK throws to a caller that may not use it; the managers report it as a SECURITY failure.
 */
package com.samsung.android.knox;

import android.content.ComponentName;
import android.content.Context;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.container.BasePasswordPolicy;
import com.samsung.android.knox.devicesecurity.DeviceSecurityPolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;
import com.samsung.android.knox.keystore.CertificateProvisioning;
import com.samsung.android.knox.accounts.EmailAccountPolicy;
import com.samsung.android.knox.accounts.ExchangeAccountPolicy;
import com.samsung.android.knox.accounts.EmailPolicy;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;
import com.samsung.android.knox.nfc.NfcPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.location.LocationPolicy;
import com.samsung.android.knox.datetime.DateTimePolicy;
import com.samsung.android.knox.net.vpn.VpnPolicy;
import com.samsung.android.knox.net.wifi.WifiPolicy;
import com.samsung.android.knox.net.GlobalProxy;

public class EnterpriseDeviceManager {
    private EnterpriseDeviceManager() {
    }

    public static EnterpriseDeviceManager getInstance(Context context) {
        return new EnterpriseDeviceManager();
    }

    public static int getAPILevel() {
        throw new SecurityException("EnterpriseDeviceManager: no vendor device service on this device");
    }

    public boolean isAdminActive(ComponentName admin) {
        throw new SecurityException("EnterpriseDeviceManager: no vendor device service on this device");
    }

    public boolean getAdminRemovable() {
        throw new SecurityException("EnterpriseDeviceManager: no vendor device service on this device");
    }

    public boolean setAdminRemovable(boolean removable) {
        throw new SecurityException("EnterpriseDeviceManager: no vendor device service on this device");
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return new RestrictionPolicy();
    }

    public PasswordPolicy getPasswordPolicy() {
        return new PasswordPolicy();
    }

    public BasePasswordPolicy getBasePasswordPolicy() {
        return new BasePasswordPolicy();
    }

    public DeviceSecurityPolicy getDeviceSecurityPolicy() {
        return new DeviceSecurityPolicy();
    }

    public DeviceInventory getDeviceInventory() {
        return new DeviceInventory();
    }

    public CertificateProvisioning getCertificateProvisioning() {
        return new CertificateProvisioning();
    }

    public EmailAccountPolicy getEmailAccountPolicy() {
        return new EmailAccountPolicy();
    }

    public ExchangeAccountPolicy getExchangeAccountPolicy() {
        return new ExchangeAccountPolicy();
    }

    public EmailPolicy getEmailPolicy() {
        return new EmailPolicy();
    }

    public ApnSettingsPolicy getApnSettingsPolicy() {
        return new ApnSettingsPolicy();
    }

    public PhoneRestrictionPolicy getPhoneRestrictionPolicy() {
        return new PhoneRestrictionPolicy();
    }

    public RoamingPolicy getRoamingPolicy() {
        return new RoamingPolicy();
    }

    public NfcPolicy getNfcPolicy() {
        return new NfcPolicy();
    }

    public ApplicationPolicy getApplicationPolicy() {
        return new ApplicationPolicy();
    }

    public KioskMode getKioskMode() {
        return new KioskMode();
    }

    public LocationPolicy getLocationPolicy() {
        return new LocationPolicy();
    }

    public DateTimePolicy getDateTimePolicy() {
        return new DateTimePolicy();
    }

    public VpnPolicy getVpnPolicy() {
        return new VpnPolicy();
    }

    public WifiPolicy getWifiPolicy() {
        return new WifiPolicy();
    }

    public GlobalProxy getGlobalProxy() {
        return new GlobalProxy();
    }
}
