package app.telemetry;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.torlezo.android.statusagent.workers.AppStatusInfoWorker;
import com.torlezo.android.statusagent.workers.AppUsageStatsWorker;
import com.torlezo.android.statusagent.workers.DataUsageInfoWorker;
import com.torlezo.android.statusagent.workers.PeriodicInfoWorker;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.devicestatus.AdminStatus;
import app.devicestatus.AppInfo;
import app.devicestatus.AppUsageStatsInfo;
import app.devicestatus.BatteryInfo;
import app.devicestatus.BluetoothInfo;
import app.devicestatus.DataUsage;
import app.devicestatus.DataUsageInfo;
import app.devicestatus.EnvironmentInfo;
import app.devicestatus.MemoryInfo;
import app.devicestatus.MemoryStatus;
import app.devicestatus.OsInfo;
import app.devicestatus.TelephonyStatus;
import app.devicestatus.WifiStatus;
import app.intent2.IntentHandler;
import datausage.DataUsageEntry;
import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;

/**
 * The status agent's reports. {@link #schedule} enqueues the four periodic workers with
 * WorkManager; each collect method reads one group of values from app.devicestatus and sends it
 * to the server as a {@link StatusInfoRequest} (the flag is the message's async flag). The Async
 * methods collect on a thread of their own.
 */
public class CollectorScheduler {

    private static final String TAG = CollectorScheduler.class.getSimpleName();
    private final Context context;

    public CollectorScheduler(Context context) {
        this.context = context;
    }

    /** Enqueues the periodic workers once; those already enqueued keep their schedule. */
    public static void schedule(Context context) {
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniquePeriodicWork("PeriodicInfoWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(PeriodicInfoWorker.class, 1, TimeUnit.HOURS).build());
        workManager.enqueueUniquePeriodicWork("DataUsageInfoWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(DataUsageInfoWorker.class, 1, TimeUnit.HOURS).build());
        workManager.enqueueUniquePeriodicWork("AppStatusInfoWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(AppStatusInfoWorker.class, 1, TimeUnit.DAYS).build());
        // every 15 minutes, so that one run each hour falls in the minutes the worker syncs in
        workManager.enqueueUniquePeriodicWork("AppUsageStatsWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(AppUsageStatsWorker.class, 15, TimeUnit.MINUTES).build());
    }

    private void send(String command, String extras, boolean async, IntentHandler callback) {
        StatusInfoRequest request = new StatusInfoRequest(context, command, extras);
        request.setAsync(async);
        request.setCallback(callback);
        request.sendIfReady();
    }

    private void send(String command, JsonObject2 extras, boolean async) {
        send(command, extras.toString(), async, null);
    }

    public void collectDeviceInfo(boolean async) {
        OsInfo osInfo = new OsInfo(context);
        osInfo.refresh();
        TelephonyStatus telephony = new TelephonyStatus(context);
        telephony.refresh();
        try {
            JsonObject2 json = new JsonObject2();
            json.put("afexMode", osInfo.getDeviceInfo());
            json.put("osName", osInfo.getOsName());
            json.put("androidVersion", osInfo.getAndroidVersion());
            json.put("deviceId", telephony.getDeviceId());
            json.put("subscriberId", telephony.getSubscriberId());
            json.put("simSerialNumber", telephony.getSimSerialNumber());
            json.put("simState", telephony.getSimState());
            json.put("simOperator", telephony.getSimOperator());
            json.put("simOperatorName", telephony.getSimOperatorName());
            json.put("simCountryIso", telephony.getSimCountryIso());
            json.put("networkOperatorName", telephony.getNetworkOperatorName());
            json.put("msisdn", telephony.getMsisdn());
            json.put("radioVersion", telephony.getRadioVersion());
            json.putBoolean("networkRoaming", telephony.isNetworkRoaming());
            send("DeviceInfo", json, async);
        } catch (JsonException e) {
            Log.d(TAG, "DeviceInfo: " + e.getMessage());
        }
    }

    public void collectStorageInfo(boolean async) {
        MemoryStatus memory = new MemoryStatus(context);
        memory.refresh();
        try {
            JsonObject2 json = new JsonObject2();
            json.put("totalInternalMemory", memory.getTotalInternalMemory());
            json.put("availableInternalMemory", memory.getAvailableInternalMemory());
            json.putBoolean("externalMemoryAvailable", memory.isExternalMemoryAvailable());
            json.put("totalExternalMemory", memory.getTotalExternalMemory());
            json.put("availableExternalMemory", memory.getAvailableExternalMemory());
            send("StorageInfo", json, async);
        } catch (JsonException e) {
            Log.d(TAG, "StorageInfo: " + e.getMessage());
        }
    }

    public void collectModiverseInfo(boolean async) {
        AdminStatus admin = new AdminStatus(context);
        admin.refresh();
        try {
            JsonObject2 json = new JsonObject2();
            json.put("deviceId", admin.getDeviceId());
            json.put("appVersionName", admin.getAppVersionName());
            json.put("appVersionCode", admin.getAppVersionCode());
            json.putBoolean("adminActive", admin.isAdminActive());
            json.putBoolean("managed", admin.isManaged());
            json.putBoolean("locked", admin.isLocked());
            json.putBoolean("encrypted", admin.isEncrypted());
            send("ModiverseInfo", json, async);
        } catch (JsonException e) {
            Log.d(TAG, "ModiverseInfo: " + e.getMessage());
        }
    }

    public void collectSystemInfo(boolean async) {
        MemoryInfo memory = new MemoryInfo(context);
        memory.refresh();
        try {
            JsonObject2 json = new JsonObject2();
            json.put("totalRam", memory.getTotalRam());
            json.put("availableRam", memory.getAvailableRam());
            send("SystemInfo", json, async);
        } catch (JsonException e) {
            Log.d(TAG, "SystemInfo: " + e.getMessage());
        }
    }

    public void collectBatteryInfo(boolean async) {
        // the last battery state that the system broadcast (sticky)
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            BatteryInfo.updateFromIntent(battery);
        }
        if (!BatteryInfo.isReceived()) {
            return;
        }
        BatteryInfo info = new BatteryInfo(context);
        try {
            JsonObject2 json = new JsonObject2();
            json.putInt("level", BatteryInfo.getLevel());
            json.putInt("status", info.getStatus());
            json.putInt("health", info.getHealth());
            json.putInt("plugged", info.getPlugged());
            json.putInt("voltage", info.getVoltage());
            json.put("temperature", info.getTemperature());
            json.put("technology", info.getTechnology());
            json.putBoolean("present", info.isPresent());
            send("BatteryInfo", json, async);
        } catch (JsonException e) {
            Log.d(TAG, "BatteryInfo: " + e.getMessage());
        }
    }

    public void collectHardwareInfo(boolean async) {
        BluetoothInfo bluetooth = new BluetoothInfo(context);
        bluetooth.refresh();
        try {
            JsonObject2 json = new JsonObject2();
            json.putBoolean("bluetoothSupported", bluetooth.isSupported());
            json.put("bluetoothState", bluetooth.getState());
            json.put("bluetoothMacAddress", bluetooth.getMacAddress());
            json.put("pairedBluetoothDevices", bluetooth.getPairedDevices());
            send("HardwareInfo", json, async);
        } catch (JsonException e) {
            Log.d(TAG, "HardwareInfo: " + e.getMessage());
        }
    }

    public void collectRootedInfoAsync(final boolean async) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EnvironmentInfo environment = new EnvironmentInfo(context);
                environment.refresh();
                try {
                    JsonObject2 json = new JsonObject2();
                    json.putBoolean("rooted", environment.isDeviceRooted());
                    json.put("currentDateTime", environment.getCurrentDateTime());
                    json.put("timeZone", environment.getTimeZone());
                    send("RootedInfo", json, async);
                } catch (JsonException e) {
                    Log.d(TAG, "RootedInfo: " + e.getMessage());
                }
            }
        }).start();
    }

    public void collectNetworkUsage(boolean async) {
        DataUsage usage = new DataUsage(context);
        usage.refresh();
        try {
            JsonObject2 json = new JsonObject2();
            json.put("totalNetworkUsage", usage.getTotalNetworkUsage());
            json.put("totalNetworkReceivedUsage", usage.getTotalNetworkReceivedUsage());
            json.put("totalNetworkSentUsage", usage.getTotalNetworkSentUsage());
            json.put("wifiDataTotalUsage", usage.getWifiDataTotalUsage());
            json.put("wifiDataReceivedUsage", usage.getWifiDataReceivedUsage());
            json.put("wifiDataSentUsage", usage.getWifiDataSentUsage());
            json.put("mobileDataTotalUsage", usage.getMobileDataTotalUsage());
            json.put("mobileDataReceivedUsage", usage.getMobileDataReceivedUsage());
            json.put("mobileDataSentUsage", usage.getMobileDataSentUsage());
            send("NetworkUsage", json, async);
        } catch (JsonException e) {
            Log.d(TAG, "NetworkUsage: " + e.getMessage());
        }
    }

    public void collectConnectivityInfo(boolean async) {
        WifiStatus wifi = new WifiStatus(context);
        wifi.update();
        try {
            JsonObject2 json = new JsonObject2();
            json.put("networkType", wifi.getNetworkType());
            json.put("ssid", wifi.getSsid());
            json.putBoolean("ssidHidden", wifi.isSsidHidden());
            json.put("ipAddress", wifi.getIpAddress());
            json.put("gateway", wifi.getGateway());
            json.put("netmask", wifi.getNetmask());
            json.put("primaryDns", wifi.getPrimaryDns());
            json.put("secondaryDns", wifi.getSecondaryDns());
            json.put("interfaceName", wifi.getInterfaceName());
            send("ConnectivityInfo", json, async);
        } catch (JsonException e) {
            Log.d(TAG, "ConnectivityInfo: " + e.getMessage());
        }
    }

    public void collectAppUsageAsync(final boolean async, final IntentHandler callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUsageStatsInfo usage = new AppUsageStatsInfo(context);
                usage.dump();
                JsonArray2 stats = new JsonArray2();
                for (Object stat : usage.getUsageStats()) {
                    stats.put(stat);
                }
                send("AppUsageInfo", stats.toString(), async, callback);
            }
        }).start();
    }

    public void collectDataUsageAsync(final boolean async, final IntentHandler callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataUsageInfo usage = new DataUsageInfo(context);
                usage.refresh();
                List entries = usage.getUsageList();
                if (entries == null) {
                    return;
                }
                JsonArray2 days = new JsonArray2();
                try {
                    for (Object item : entries) {
                        DataUsageEntry entry = (DataUsageEntry) item;
                        JsonObject2 day = new JsonObject2();
                        day.putLong("startTime", entry.getStartTime());
                        day.putLong("mobileSent", entry.getMobileSent());
                        day.putLong("mobileReceived", entry.getMobileReceived());
                        day.putLong("wifiSent", entry.getWifiSent());
                        day.putLong("wifiReceived", entry.getWifiReceived());
                        days.put(day);
                    }
                } catch (JsonException e) {
                    Log.d(TAG, "DataUsageInfo: " + e.getMessage());
                    return;
                }
                send("DataUsageInfo", days.toString(), async, callback);
            }
        }).start();
    }

    public void collectInstalledAppsAsync(final boolean async) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List packages = new AppInfo(context).getInstalledApps();
                if (packages == null) {
                    return;
                }
                JsonArray2 apps = new JsonArray2();
                try {
                    for (Object packageName : packages) {
                        AppInfo app = new AppInfo(context, (String) packageName);
                        app.refresh();
                        JsonObject2 json = new JsonObject2();
                        json.put("packageName", app.getPackageName());
                        json.put("appName", app.getAppName());
                        json.putInt("versionCode", app.getVersionCode());
                        json.put("versionName", app.getVersionName());
                        json.putBoolean("running", app.isRunning());
                        json.putInt("blockedState", app.getBlockedState());
                        apps.put(json);
                    }
                } catch (JsonException e) {
                    Log.d(TAG, "ApplicationInfo: " + e.getMessage());
                    return;
                }
                send("ApplicationInfo", apps.toString(), async, null);
            }
        }).start();
    }
}
