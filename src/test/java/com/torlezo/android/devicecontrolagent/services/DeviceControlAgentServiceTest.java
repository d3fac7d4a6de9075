package com.torlezo.android.devicecontrolagent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.torlezo.android.dalrerel.things.ThingActionData;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.connectivity.DeviceIdReader;
import app.devicecontrol.DeviceControlAgent;
import app.request.DeviceRequest;
import message.OutgoingMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Device commands from the server, and the ring action of the "Device Control" thing. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.devicecontrolagent")
public class DeviceControlAgentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        DeviceIdReader.getInstance(app).storeDeviceIdWithType("android-id", 4);
        // no IoT agent runs here to take the "Device Control" thing
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.torlezo.android.dalrerel.services.RemoteService"));
        Robolectric.buildService(DeviceControlAgentService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void command(String name, String params) {
        command(app, name, params);
    }

    private void command(Context sender, String name, String params) {
        sender.sendBroadcast(new Intent("com.torlezo.android.csfwswitch.action.SWITCH2AGENT")
                .putExtra("command_name", name).putExtra("msgId", "m1")
                .putExtra("message", "{\"type\":\"" + name + "\",\"params\":[" + params + "]}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The state report of the command, as the server gets it (waits for commands that run on a thread). */
    private String stateReport() throws Exception {
        Field store = DeviceRequest.class.getDeclaredField("prefs");
        store.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) store.get(null);
        for (int i = 0; i < 200; i++) {
            for (Intent out : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if ("com.torlezo.android.csfwswitch.action.AGENT2SWITCH".equals(out.getAction())) {
                    OutgoingMessage message = out.getBundleExtra("responseBundle").getParcelable("message");
                    return prefs.getString(message.getMessage().getData().getString("msgId"), "");
                }
            }
            Thread.sleep(100);
        }
        return "";
    }

    @Test
    public void networkInfoReportsTheWifiState() throws Exception {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.WIFI_ON, 1);
        command("networkInfoCommand", "{\"network\":\"wifi\",\"action\":\"getstate\"}");
        String report = stateReport();
        assertTrue(report, report.contains("updateDeviceStatesFromDevice") && report.contains("<dat:messageId>m1</dat:messageId>"));
        assertTrue(report, report.contains("&quot;state&quot;:&quot;success&quot;") && report.contains("&quot;description&quot;:&quot;true&quot;"));
        assertTrue(report, report.contains("&quot;code&quot;:200"));
    }

    @Test
    public void anUnknownNetworkIsABadRequest() throws Exception {
        command("networkCommand", "{\"network\":\"bluetooth\",\"action\":\"connect\",\"name\":\"x\"}");
        String report = stateReport();
        assertTrue(report, report.contains("&quot;code&quot;:400") && report.contains("bluetooth is not supported"));
    }

    @Test
    public void anotherAppsCommandIsNotRun() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(info);
        command(app.createPackageContext("com.example.other", 0), "networkCommand",
                "{\"network\":\"bluetooth\",\"action\":\"connect\",\"name\":\"x\"}");
        for (Intent out : shadowOf(app).getBroadcastIntents()) {
            assertFalse(out.getAction(), "com.torlezo.android.csfwswitch.action.AGENT2SWITCH".equals(out.getAction()));
        }
    }

    @Test
    public void aLiteDeviceWithAScreenLockRefusesTheAdminLock() throws Exception {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        command("adminLockDevice", "{\"password\":\"1234\"}");
        String report = stateReport();
        assertTrue(report, report.contains("&quot;code&quot;:504"));
    }

    /** The Lite peripheral manager has no camera block: its NA comes back to the server as code 500. */
    @Test
    public void cameraBlockAndUnblockReportThePeripheralManagersAnswer() throws Exception {
        for (String name : new String[] {"cameraBlockCommand", "cameraUnblockCommand"}) {
            shadowOf(app).clearBroadcastIntents();
            command(name, "{}");
            String report = stateReport();
            assertTrue(report, report.contains("<dat:command>" + name + "</dat:command>") && report.contains("&quot;code&quot;:500"));
            assertTrue(report, report.contains("AfexException: NA"));
        }
    }

    @Test
    public void theRingActionRingsAndStopsAfterItsDuration() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(AudioManager.STREAM_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ThingActionData action = new ThingActionData("[{\"type\":\"ring\",\"params\":[{\"volumeLevel\":5,\"duration\":200}]}]", "action");
        new DeviceControlAgent(app).onActionReceived("Built-in Processors", "Device Control", action);
        assertEquals(5, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ALARM));

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        for (int i = 0; i < 200 && !shadowOf(vibrator).isCancelled(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(vibrator).isCancelled());
    }
}
