package com.torlezo.android.statusagent.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.torlezo.android.statusagent.services.LogCollectionService;
import com.torlezo.android.statusagent.services.StatusAgentService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.connectivity.DeviceIdReader;
import app.request.DeviceRequest;
import app.telemetry.UsageStatsReporter;
import app.usage2.StatusDao;
import app.util.TimeUtils;
import kiosk.AccountStore;
import message.OutgoingMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** The status agent's periodic reports, run as WorkManager runs the workers. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlezo.android.statusagent")
public class StatusReportsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registered() {
        AccountStore.onActivated(app, null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        DeviceIdReader.getInstance(app).storeDeviceIdWithType("android-id", 4);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    private static WorkerParameters parameters() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
    }

    /** The reports sent to the server so far: the SOAP message and the message that carries it. */
    private List<Object[]> sent() throws Exception {
        Field store = DeviceRequest.class.getDeclaredField("prefs");
        store.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) store.get(null);
        List<Object[]> all = new ArrayList<>();
        for (Intent out : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if ("com.torlezo.android.csfwswitch.action.AGENT2SWITCH".equals(out.getAction())) {
                OutgoingMessage message = out.getBundleExtra("responseBundle").getParcelable("message");
                all.add(new Object[]{prefs.getString(message.getMessage().getData().getString("msgId"), ""), message});
            }
        }
        return all;
    }

    /** Waits for the report of a command (the Async collectors send from threads of their own; WorkManager starts workers on the main thread). */
    private Object[] report(String command) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] report : sent()) {
                if (((String) report[0]).contains("<dat:command>" + command + "</dat:command>")) {
                    return report;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The server's answer, through the message's reply messenger. */
    private static void answer(Object[] report, String result) throws Exception {
        Message reply = Message.obtain();
        reply.what = 0;
        Bundle data = new Bundle();
        data.putString("response", "<return>" + result + "</return>");
        reply.setData(data);
        ((OutgoingMessage) report[1]).getMessage().replyTo.send(reply);
    }

    @Test
    public void theAgentStartsTheLogCollectionAndItsFourWorkersRunAsTheSystemRunsTheirJobs() throws Exception {
        WorkManagerImpl.setDelegate(null);
        Robolectric.buildService(StatusAgentService.class).create();
        assertEquals(LogCollectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        WorkManager workManager = WorkManager.getInstance(app);
        for (String name : new String[]{"PeriodicInfoWorker", "DataUsageInfoWorker", "AppStatusInfoWorker", "AppUsageStatsWorker"}) {
            List<WorkInfo> work = workManager.getWorkInfosForUniqueWork(name).get(10, TimeUnit.SECONDS);
            assertEquals(name, 1, work.size());
            assertFalse(name, work.get(0).getState().isFinished());
        }
        // the system runs each job through the service it names: declared, and bound only with the job service permission
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(4, jobs.size());
        SystemJobService service = Robolectric.buildService(SystemJobService.class).create().get();
        for (JobInfo job : jobs) {
            ServiceInfo declared = app.getPackageManager().getServiceInfo(job.getService(), 0);
            assertEquals(Manifest.permission.BIND_JOB_SERVICE, declared.permission);
            assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                    false, false, false, null, null, null)));
        }
        assertTrue(((String) report("ApplicationInfo")[0]).contains(app.getPackageName()));
        workManager.cancelAllWork().getResult().get(10, TimeUnit.SECONDS);
    }

    @Test
    public void theDailyReportSendsTheDeviceStateOnceADayAndDropsTheUsageTheServerHas() throws Exception {
        long today = TimeUtils.getCurrentDate();
        long yesterday = today - TimeUnit.DAYS.toMillis(1);
        app.getSharedPreferences("PeriodicInfoSharedPreferences", Context.MODE_PRIVATE).edit()
                .putLong("lastPeriodicInfoSentDate", yesterday).commit();
        StatusDao usage = new StatusDao(app);
        usage.saveUsageStats("com.example.old", yesterday, 60000, yesterday + 1000);
        // today's usage comes from the system's statistics (AppUsageStatsWorker's sync)
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName("com.example.mail").setFirstTimeStamp(today)
                        .setLastTimeStamp(today + 60000).setTotalTimeInForeground(120000).setLastTimeUsed(today + 1000).build());
        new UsageStatsReporter(app).syncUsageStats();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));

        assertEquals(ListenableWorker.Result.success(), new PeriodicInfoWorker(app, parameters()).doWork());

        for (String command : new String[]{"DeviceInfo", "StorageInfo", "ModiverseInfo", "SystemInfo", "HardwareInfo",
                "NetworkUsage", "ConnectivityInfo"}) {
            assertNotNull(command, report(command));
        }
        String battery = (String) report("BatteryInfo")[0];
        assertTrue(battery, battery.contains("updateDeviceProfileFromDevice") && battery.contains("&quot;level&quot;:42"));
        Object[] appUsage = report("AppUsageInfo");
        assertTrue(((String) appUsage[0]).contains("com.example.mail"));
        assertTrue(((String) appUsage[0]).contains("com.example.old"));

        // the server has it: the days up to the last report are dropped, today's usage stays
        answer(appUsage, "true");
        for (int i = 0; i < 50 && usage.getUsageStats(today).size() != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, usage.getUsageStats(today).size());
        assertTrue(usage.getUsageStats(today).get(0).toString().contains("com.example.mail"));

        // a second run on the same day sends nothing
        int reports = sent().size();
        new PeriodicInfoWorker(app, parameters()).doWork();
        assertEquals(reports, sent().size());
    }

    @Test
    public void theDailyReportTellsTheConnectivityOfADeviceWithoutWifi() throws Exception {
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.WIFI_SERVICE);

        assertEquals(ListenableWorker.Result.success(), new PeriodicInfoWorker(app, parameters()).doWork());

        String connectivity = (String) report("ConnectivityInfo")[0];
        assertTrue(connectivity, connectivity.contains("&quot;gateway&quot;:&quot;0.0.0.0&quot;"));
    }

    @Test
    public void theDataUsageReportIsMarkedSentOnlyWhenTheServerAccepts() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("PeriodicInfoSharedPreferences", Context.MODE_PRIVATE);
        long previousDay = TimeUtils.getCurrentDate() - TimeUnit.DAYS.toMillis(1);

        new DataUsageInfoWorker(app, parameters()).doWork();
        Object[] first = report("DataUsageInfo");
        assertTrue((String) first[0], ((String) first[0]).contains("mobileSent"));
        answer(first, "false");
        Thread.sleep(500);
        assertEquals(0, prefs.getLong("lastPeriodicDataUsageInfoSentDate", 0));

        shadowOf(app).clearBroadcastIntents();
        new DataUsageInfoWorker(app, parameters()).doWork();
        answer(report("DataUsageInfo"), "true");
        for (int i = 0; i < 200 && prefs.getLong("lastPeriodicDataUsageInfoSentDate", 0) == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(previousDay, prefs.getLong("lastPeriodicDataUsageInfoSentDate", 0));
    }

    @Test
    public void theApplicationReportListsTheInstalledAppsOfARegisteredDevice() throws Exception {
        AccountStore.removeAccount(app, null);
        new AppStatusInfoWorker(app, parameters()).doWork();
        Thread.sleep(300);
        assertTrue(sent().isEmpty());

        AccountStore.onActivated(app, null);
        new AppStatusInfoWorker(app, parameters()).doWork();
        String apps = (String) report("ApplicationInfo")[0];
        assertTrue(apps, apps.contains(app.getPackageName()));
        assertFalse(apps.contains("&quot;packageName&quot;:null"));
    }
}
