package com.torlezo.android.statusagent.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torlezo.android.statusagent.broadcastreceiver.PeriodicLogAlarmReceiver;
import com.torlezo.csfw.CoreTestHost;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.statusagent")
public class LogCollectionServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        // The flag is static and outlives a test, so it is reset to let the service register its
        // receiver again as in a new process.
        ReflectionHelpers.setStaticField(LogCollectionService.class, "receiverRegistered", false);
    }

    /**
     * The scheduled alarm whose PendingIntent targets PeriodicLogAlarmReceiver, or null if there
     * is none; alarms with implicit intents are skipped.
     */
    private ShadowAlarmManager.ScheduledAlarm logAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (target.getComponent() != null && PeriodicLogAlarmReceiver.class.getName().equals(target.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File log() {
        return new File(app.getFilesDir(), "periodic_log.txt");
    }

    @Test
    public void aProductListingDebuggingTurnsOnThePeriodicLogWithItsLogSettingsAndOneWithoutItTurnsItOff() throws Exception {
        CoreTestHost host = new CoreTestHost();
        try {
            host.boot();
            host.activate("key-1", "session-1");
            // Period is in minutes: 30 here puts the alarm half an hour out.
            host.pushProduct("p-1", "{\"logSettings\":{\"size\":2,\"period\":30}}", "Device Remote Debugging & Monitoring");
            host.waitFor("the product's log settings", () -> app.getSharedPreferences("ModeAppSharedPreference",
                    Context.MODE_PRIVATE).getInt("logCollectionPeriod", 0) == 30);
            assertTrue(log().exists());
            ShadowAlarmManager.ScheduledAlarm alarm = logAlarm();
            long inHalfAnHour = ShadowSystem.currentTimeMillis() + TimeUnit.MINUTES.toMillis(30);
            // The 10-second margin absorbs the time between scheduling and this read.
            assertTrue(Math.abs(alarm.triggerAtTime - inHalfAnHour) < 10000);

            // the alarm fires: the receiver hands it to the service, which sets the next one
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
            // The next alarm is set by the service after the receiver hands off, so it has to be
            // waited for.
            host.waitFor("the next alarm", () -> logAlarm() != null);

            // A product that names no such service and has no log settings turns the log off.
            host.pushProduct("p-2", "{}");
            host.waitFor("the log off", () -> !log().exists() && logAlarm() == null);
        } finally {
            host.close();
        }
    }

    @Test
    public void aPeriodUnderFiveMinutesCountsAsFiveAndASizeOfZeroTurnsTheLogOff() throws Exception {
        // Created directly, without boot, so only this service's own receiver handles the
        // broadcasts below.
        Robolectric.buildService(LogCollectionService.class).create().startCommand(0, 1);
        send(new Intent("com.torlezo.android.modiverse.UPDATE_CONFIGURATIONS")
                .putExtra("configurations", "{\"logSettings\":{\"size\":2,\"period\":1}}"));
        long inFiveMinutes = ShadowSystem.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5);
        assertTrue(Math.abs(logAlarm().triggerAtTime - inFiveMinutes) < 10000);

        send(new Intent("com.torlezo.android.modiverse.UPDATE_CONFIGURATIONS")
                .putExtra("configurations", "{\"logSettings\":{\"size\":0}}"));
        assertFalse(log().exists());
        assertNull(logAlarm());
    }
}
