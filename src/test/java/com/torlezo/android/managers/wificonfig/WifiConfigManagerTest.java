package com.torlezo.android.managers.wificonfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.torlezo.android.parcelables.WifiConfig;
import com.torlezo.android.parcelables.WifiConfigBasic;
import com.torlezo.android.parcelables.WifiConfigBasic.SecurityType;
import com.torlezo.android.parcelables.WifiConfigIps;
import com.torlezo.android.parcelables.WifiConfigProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The managers keep their first context in statics, so this class runs in a sandbox of its own
 * (the instrumented package makes the sandbox key differ from other tests'), and each test starts
 * as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.managers.wificonfig")
public class WifiConfigManagerTest {

    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(WifiConfigManager.class, "sContext", null);
        ReflectionHelpers.setStaticField(LiteWifiConfigHandler.class, "sContext", null);
        ProxyWifiConfigManager.instanceHolder = null;
    }

    @Test
    public void savesAPskProfileAndConnectsToIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IWifiConfigManager manager = WifiConfigManager.getInterface(context);
        WifiConfig office = new WifiConfig(new WifiConfigBasic("Office", "secret123", SecurityType.SECURITY_PSK, false),
                null, null, null, null);

        int netId = manager.saveWifiConfiguration(office);

        assertNotEquals(-1, netId);
        ShadowWifiManager wifi = shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        assertTrue(wifi.wasConfigurationSaved());
        WifiConfiguration saved = wifi.getWifiConfiguration(netId);
        assertEquals("\"Office\"", saved.SSID);
        assertEquals("\"secret123\"", saved.preSharedKey);
        assertTrue(saved.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        assertTrue(manager.isWifiApnConfigured("Office"));
        assertEquals(SecurityType.SECURITY_PSK, manager.getConfiguredWifiApnSecurityType(netId));

        assertTrue(manager.connectToWifiApn(netId));
        assertTrue(wifi.isNetworkEnabled(netId));

        // Saving the same SSID again updates the stored network instead of adding another.
        assertEquals(netId, manager.saveWifiConfiguration(office));
        assertEquals(1, manager.getAllConfiguredWifiApn().size());

        // So does saving it with another security type.
        assertEquals(netId, manager.saveWifiConfiguration(new WifiConfig(
                new WifiConfigBasic("Office", null, SecurityType.SECURITY_NONE, false), null, null, null, null)));
        assertEquals(1, manager.getAllConfiguredWifiApn().size());
        assertEquals(SecurityType.SECURITY_NONE, manager.getConfiguredWifiApnSecurityType(netId));
    }

    @Test
    public void comparesAPskProfileWithTheStoredNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IWifiConfigManager manager = WifiConfigManager.getInterface(context);
        WifiConfig office = new WifiConfig(new WifiConfigBasic("Office", "secret123", SecurityType.SECURITY_PSK, false),
                null, null, null, null);
        int netId = manager.saveWifiConfiguration(office);
        WifiConfiguration stored = shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .getWifiConfiguration(netId);

        assertFalse(manager.isConfigDifferent(office, stored));
        stored.hiddenSSID = true;
        assertTrue(manager.isConfigDifferent(office, stored));
    }

    @Test
    public void savesAStaticIpProfileBehindAProxy() throws Exception {
        IWifiConfigManager manager = WifiConfigManager.getInterface(RuntimeEnvironment.getApplication());
        WifiConfig lab = new WifiConfig(new WifiConfigBasic("Lab", null, SecurityType.SECURITY_NONE, false), null,
                new WifiConfigIps("192.168.7.20", "192.168.7.1", 24, "192.168.7.2", ""),
                new WifiConfigProxy("proxy.lab", 3128, Arrays.asList("localhost", "intranet")), null);

        int netId = manager.saveWifiConfiguration(lab);

        WifiConfig saved = manager.getWifiConfiguration(netId);
        assertEquals("192.168.7.20", saved.getWcIps().getIpAddress());
        assertEquals("192.168.7.1", saved.getWcIps().getGateway());
        assertEquals(24, saved.getWcIps().getNetPrefix());
        assertEquals("192.168.7.2", saved.getWcIps().getDns1());
        assertEquals("proxy.lab", saved.getWcProxy().getHost());
        assertEquals(3128, saved.getWcProxy().getPort());
        assertEquals(Arrays.asList("localhost", "intranet"), saved.getWcProxy().getExcList());
        // The stored network, with its one DNS server, is the same as the profile.
        WifiConfiguration stored = shadowOf((WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE)).getWifiConfiguration(netId);
        assertFalse(manager.isConfigDifferent(lab, stored));
    }

    @Test
    public void savesAProxyProfileWithoutExclusionList() throws Exception {
        IWifiConfigManager manager = WifiConfigManager.getInterface(RuntimeEnvironment.getApplication());
        WifiConfigProxy proxy = new WifiConfigProxy("proxy.cafe", 8080, null);
        proxy.setExcList(null);
        WifiConfig cafe = new WifiConfig(new WifiConfigBasic("Cafe", null, SecurityType.SECURITY_NONE, false), null,
                null, proxy, null);

        int netId = manager.saveWifiConfiguration(cafe);

        assertNotEquals(-1, netId);
        assertEquals("proxy.cafe", manager.getWifiConfiguration(netId).getWcProxy().getHost());
        WifiConfiguration stored = shadowOf((WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE)).getWifiConfiguration(netId);
        assertFalse(manager.isConfigDifferent(cafe, stored));
    }

    @Test
    public void wifiLeftOnInAirplaneModeCountsAsOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IWifiConfigManager manager = WifiConfigManager.getInterface(context);
        // The system keeps 2 while Wi-Fi is on in airplane mode, 3 while airplane mode turned it off.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.WIFI_ON, 2);
        assertTrue(manager.isWifiOn());
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.WIFI_ON, 3);
        assertFalse(manager.isWifiOn());
    }

    @Test
    public void refusesAProfileWithoutSsid() throws Exception {
        IWifiConfigManager manager = WifiConfigManager.getInterface(RuntimeEnvironment.getApplication());
        assertEquals(-1, manager.saveWifiConfiguration(
                new WifiConfig(new WifiConfigBasic(" ", "x", SecurityType.SECURITY_PSK, false), null, null, null, null)));
        assertFalse(manager.isWifiApnConfigured(" "));
    }
}
