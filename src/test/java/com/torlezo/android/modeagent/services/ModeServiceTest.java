package com.torlezo.android.modeagent.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.torlezo.android.adagent.AdAgentService;
import com.torlezo.android.modeagent.receivers.CheckPermissionsAlarmReceiver;
import com.torlezo.android.modeagent.receivers.ModeStartReceiver;
import com.torlezo.android.modeagent.receivers.ProductUpdateAlarmReceiver;
import com.torlezo.android.modeagent.receivers.RemoveModeAlarmReceiver;
import com.torlezo.android.olaafex.services.OLAService;

import app.apps.AppState;
import app.constants.ActionConstants;
import app.device2.StoragePaths;
import app.policy.ProfileSwitcher;
import app.request.DeviceRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import message.OutgoingMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ModeServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (target.getComponent() != null && receiver.getName().equals(target.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void bootStartsTheOperatorLockAndTheModeAgent() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(new ComponentName(app, ModeStartReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = startedServices();
        assertTrue(started.toString(), started.contains(OLAService.class.getName()));
        assertTrue(started.toString(), started.contains(ModeService.class.getName()));
        assertTrue(ModeStartReceiver.isBootCompleted());
    }

    @Test
    public void theModeAgentStartsTheAdAgentAndKeepsTheModeAlarms() throws Exception {
        ModeService service = Robolectric.buildService(ModeService.class).create().startCommand(0, 1).get();
        assertSame(service, AppState.getModeService());
        assertTrue(startedServices().contains(AdAgentService.class.getName()));
        assertNotNull(alarmFor(ProductUpdateAlarmReceiver.class));

        // the permission check runs once and then cancels its alarm
        ShadowAlarmManager.ScheduledAlarm permissions = alarmFor(CheckPermissionsAlarmReceiver.class);
        permissions.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarmFor(CheckPermissionsAlarmReceiver.class));

        // the product check asks the server for the policy once the framework is ready and the kiosk in use
        app.sendBroadcast(new Intent(ActionConstants.STATE_ACTION).putExtra("state", "READY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppState.getKioskLocked());
        AppState.setLockEnabled(true);
        AppState.setAppKey("key");
        AppState.setLoginStatus(1);
        alarmFor(ProductUpdateAlarmReceiver.class).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sentRequests().contains("optSetDeviceActiveProductProfilePolicy"));

        // removing the mode resets every agent
        RemoveModeAlarmReceiver.scheduleRemoval(service);
        alarmFor(RemoveModeAlarmReceiver.class).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        boolean reset = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            reset |= "com.torlezo.android.modiverse.RESET_YOURSELF".equals(sent.getAction());
        }
        assertTrue(reset);
        assertEquals(0, AppState.getLoginStatus());
    }

    @Test
    public void afterARestartTheModeAgentGivesTheAgentsTheAppKeyThatActivationSaved() {
        AppState.setAppKey("saved-key");
        AppState.saveUser();
        AppState.setAppKey(null); // a new process
        Robolectric.buildService(ModeService.class).create();
        final List<String> keys = new ArrayList<>();
        app.sendOrderedBroadcast(new Intent("com.torlezo.android.modiverse.GET_APP_KEY"), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                keys.add(getResultExtras(true).getString("appKey"));
            }
        }, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[saved-key]", keys.toString());
    }

    @Test
    public void onlyThePolicyAgentsSwitchChangesTheModeAgentsPolicy() throws Exception {
        Robolectric.buildService(ModeService.class).create();
        AppState.setActivePolicy("day");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(info);
        Context otherApp = app.createPackageContext("com.example.other", 0);
        otherApp.sendBroadcast(new Intent("com.torlezo.android.policyagent.POLICY_CHANGED").putExtra("policyName", "night"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("day", AppState.getActivePolicy());

        // the policy agent's switch to a profile outside the product reports the active profile (none yet: VOID)
        ProfileSwitcher.getInstance(app).changeToProfile("bank", "night");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VOID", AppState.getActivePolicy());
    }

    @Test
    public void bootAsDeviceOwnerTakesUpTheApksLeftInDownloads() throws Exception {
        android.app.admin.DevicePolicyManager dpm =
                (android.app.admin.DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setDeviceOwner(new ComponentName(app, com.torlezo.android.modeagent.receivers.DeviceAdminFunctionReceiver.class));
        java.io.File contents = new java.io.File(StoragePaths.contentsPath);
        contents.mkdirs();
        new java.io.FileOutputStream(new java.io.File(contents, "left.apk")).close();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(new ComponentName(app, ModeStartReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences counts = app.getSharedPreferences("shared_xml", 0);
        assertEquals(1, counts.getInt("total_app", -1));
        assertEquals(1, counts.getInt("downloaded_app", -1));
    }

    private String sentRequests() throws Exception {
        Field store = DeviceRequest.class.getDeclaredField("prefs");
        store.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) store.get(null);
        StringBuilder all = new StringBuilder();
        for (Intent out : shadowOf(app).getBroadcastIntents()) {
            if ("com.torlezo.android.csfwswitch.action.AGENT2SWITCH".equals(out.getAction())) {
                OutgoingMessage message = out.getBundleExtra("responseBundle").getParcelable("message");
                all.append(prefs.getString(message.getMessage().getData().getString("msgId"), "")).append('\n');
            }
        }
        return all.toString();
    }
}
