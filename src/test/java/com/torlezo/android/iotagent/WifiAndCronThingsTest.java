package com.torlezo.android.iotagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.torlezo.android.cepagent.services.CEPRemoteService;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;

import app.db2.DataStore;
import cep.ipc.ICEPActionListener;
import cep.ipc.IRemoteCEPService;

/**
 * The Wi-Fi and the cron ("Date Time Processor") things of the built-in sensor agent, started as
 * the program starts them, configured by a pushed product and observed in the agent's store, on
 * the Wi-Fi manager and on the alarm manager.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAndCronThingsTest {

    private static final String NODE = "Built-in Processors";

    private Application app;

    /** Pushes a default configuration (offline data kept) for every thing, as the cloud does. */
    private void configure(String msgId, long readingFrequency, JSONObject custom) throws Exception {
        JSONObject config = new JSONObject().put("dataReadingFrequency", readingFrequency).put("dataSendingFrequency", 0)
                .put("offlineData", 600000).put("dataThreshold", 0).put("thresholdType", "quantity").put("customConfiguration", custom);
        JSONObject conf = new JSONObject().put("id", "conf-" + msgId).put("version", 1).put("config", config);
        String product = new JSONObject().put("type", "sendProduct").put("params", new JSONArray().put(new JSONObject().put("configuration",
                new JSONObject().put("modified", true).put("configurations", new JSONObject().put("defaultConf", conf))))).toString();
        app.getSharedPreferences("PUSH_PRODUCT_MESSAGES", Context.MODE_PRIVATE).edit().putString(msgId, product).commit();
        IoTTestSupport.sendCommand(app, "sendProduct", msgId, null);
    }

    private static JSONObject cron(String... nameValueExpire) throws Exception {
        JSONArray values = new JSONArray();
        for (int i = 0; i < nameValueExpire.length; i += 3) {
            values.put(new JSONObject().put("name", nameValueExpire[i]).put("value", nameValueExpire[i + 1])
                    .put("expireTime", nameValueExpire[i + 2]));
        }
        return new JSONObject().put("values", values.toString());
    }

    /** Waits until the thing's last stored data holds the value. */
    private boolean awaitData(String thing, String value) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String payload = DataStore.getInstance(app).getSensorPayload(NODE, thing);
            if (payload != null && payload.contains("\"" + value + "\"")) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiThingReportsTheSsidAndActionsTurnWifiOffAndOn() throws Exception {
        joinWifi("Office");
        app = IoTTestSupport.startBuiltinSensorAgent();
        configure("msg-1", 1000, new JSONObject());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(awaitData("WiFi", "Office"));

        // A reading frequency of 0 reports on each connectivity change instead.
        configure("msg-2", 0, new JSONObject());
        joinWifi("Lab");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(awaitData("WiFi", "Lab"));

        // A CEP flow's action: no message turns Wi-Fi off, an empty one turns it on again.
        IRemoteCEPService cep = IRemoteCEPService.RemoteServiceStub.asInterface(
                Robolectric.buildService(CEPRemoteService.class).create().get().onBind(new Intent()));
        ICEPActionListener listener = new ICEPActionListener.ActionListenerStub() {
            @Override
            public void onActionStopped() {
            }

            @Override
            public void onActionStarted() {
            }
        };
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        cep.subscribeAction(NODE, "WiFi", null, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());
        cep.subscribeAction(NODE, "WiFi", "", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void cronEntrySchedulesItsAlarmAndItsFiringBecomesData() throws Exception {
        app = IoTTestSupport.startBuiltinSensorAgent();
        configure("msg-1", 0, cron("noon", "0 0 12 * * ?", "60000"));
        DateTime noon = DateTime.now().withTime(12, 0, 0, 0);
        if (!noon.isAfterNow()) {
            noon = noon.plusDays(1);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(noon.getMillis(), alarm.triggerAtTime);

        alarms.fireAlarm(alarm);
        assertTrue(awaitData("Date Time Processor", "noon"));
    }

    @Test
    public void anHourlyEntryFiredAFewMillisecondsLateRunsAgainTheNextHour() throws Exception {
        app = IoTTestSupport.startBuiltinSensorAgent();
        configure("msg-1", 0, cron("hourly", "0 0 * * * ?", "3600000"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long hour = alarm.triggerAtTime;

        // The alarm is delivered 5 ms after the hour, as alarms are.
        DateTimeUtils.setCurrentMillisFixed(hour + 5);
        try {
            alarms.fireAlarm(alarm);
            assertTrue(awaitData("Date Time Processor", "hourly"));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        alarm = alarms.peekNextScheduledAlarm();
        assertFalse(shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("forExpire", true));
        assertEquals(hour + 3600000, alarm.triggerAtTime);
    }

    @Test
    public void anEntryWaitsOutItsExpireTimeAndEntriesStopWithoutANextRunOrWhenTurnedOff() throws Exception {
        app = IoTTestSupport.startBuiltinSensorAgent();
        configure("msg-1", 0, cron("tick", "* * * * * ?", "60000", "past", "0 0 12 1 1 ? 2020", "60000"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertTrue(scheduled.get(0).triggerAtTime <= System.currentTimeMillis() + 1000);

        long fired = System.currentTimeMillis();
        alarms.fireAlarm(scheduled.get(0));
        assertTrue(awaitData("Date Time Processor", "tick"));
        scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertTrue(shadowOf(scheduled.get(0).operation).getSavedIntent().getBooleanExtra("forExpire", false));
        assertTrue(scheduled.get(0).triggerAtTime >= fired + 60000);

        // A negative reading frequency turns the processor off.
        configure("msg-2", -1, cron("tick", "* * * * * ?", "60000"));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
