package com.torlezo.android.managers.devicestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Runs in a sandbox of its own: the manager and its handlers keep their first context in statics. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.managers.devicestatus")
public class DeviceStatusManagerTest {

    /** The managers keep their first context in statics; each test starts as a fresh process. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(DeviceStatusManager.class, "sContext", null);
        ReflectionHelpers.setStaticField(DeviceStatusHandler.class, "sContext", null);
        ReflectionHelpers.setStaticField(SimStatusHandler.class, "sContext", null);
        ReflectionHelpers.setStaticField(MACDeviceID.class, "sContext", null);
        ProxyDeviceStatusManager.instanceHolder = null;
    }

    @Test
    public void reportsIdentityMemoryBatteryNetworkClockAndRoot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Torlezo");
        ShadowBuild.setModel("T-100");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_000_000_000L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 80)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 251)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
        context.sendStickyBroadcast(battery);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Office");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        ShadowSystemProperties.override("ro.debuggable", "1");

        IDeviceStatusManager status = DeviceStatusManager.getInterface(context);

        assertEquals("lite", status.getAfexManagerMode());
        assertEquals("Torlezo", status.getDeviceMaker());
        assertEquals("T-100", status.getDeviceModelName());
        assertEquals(35, status.getAndroidSdkVersion());
        assertEquals(4_000_000_000L, status.getTotalRam().getSizeOverBytes());
        assertEquals(1_000_000_000L, status.getAvailableRam().getSizeOverBytes());

        status.getBatteryLevel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50", status.getBatteryLevel());
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, status.getBatterySource());
        assertEquals("25.1 \u00B0C", status.getBatteryTemperature());
        assertEquals("4100mV", status.getBatteryVoltage());

        assertEquals("Office", status.getCurrentWifiApnSsid());
        assertFalse(status.isCurrentWifiApnSsidHidden());
        assertEquals(TimeZone.getDefault().getDisplayName(), status.getCurrentTimeZone());
        assertFalse(status.getCurrentDate().isEmpty());
        assertTrue(status.isDeviceRooted());
    }

    @Test
    public void tellsTheRegisteredCallbackTheNewSimState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IDeviceStatusManager status = DeviceStatusManager.getInterface(context);
        final List<Integer> states = new ArrayList<>();
        ISimActionCallback callback = new ISimActionCallback.Stub() {
            @Override
            public void onSimStateChanged(int state) {
                states.add(state);
            }
        };
        assertTrue(status.registerSimStateAction(callback));

        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        context.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(TelephonyManager.SIM_STATE_ABSENT), states);

        assertTrue(status.unregisterSimStateAction());
        assertFalse(status.unregisterSimStateAction());
        context.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, states.size());
    }

    @Test
    public void readsTheImeiAndLeavesWifiAsItWas() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        IDeviceStatusManager status = DeviceStatusManager.getInterface(context);

        assertEquals("356938035643809", status.getDeviceUniqueId());
        assertFalse(wifi.isWifiEnabled());
    }
}
