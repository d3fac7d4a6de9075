package com.torlezo.android.iotagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.torlezo.android.dalrerel.things.Thing;
import com.torlezo.android.managers.systemconfig.ISystemConfigManager;
import com.torlezo.android.statusagent.processors.datetime.NtpCheckAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import app.db2.DataStore;
import app.sensors.SensorScheduler;

/**
 * Two of the built-in sensor agent's processors, started as the program starts them: the device's
 * sensors as things of "Built-in Sensors", and the "Date Time" thing of "Device Status" with its NTP
 * check alarm. Configurations reach the things as the cloud pushes them (sendProduct).
 */
@RunWith(RobolectricTestRunner.class)
public class SensorAndDateTimeThingsTest {

    private Application app;
    private Sensor light;
    private SensorManager sensors;
    private ShadowAlarmManager alarms;
    private int pushes;

    @Before
    public void setUp() throws Exception {
        // The device's sensor, there before the agent seeds its sensor types.
        light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("Light");
        // Sensor has no setter for its vendor, so the field is set directly.
        ReflectionHelpers.setField(light, "mVendor", "Acme");
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(light);
        // The sensor readers' scheduler is process-wide: give each test a fresh one.
        SensorScheduler.getInstance().shutdown();
        app = IoTTestSupport.startBuiltinSensorAgent();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Pushes one configuration for one thing, keeping its data offline so the store holds it. */
    private void configure(String nodeId, String thingId, long frequency, String custom) {
        // Each push gets its own msgId ("msg-1", "msg-2", …) so that one parked product does not
        // overwrite another.
        IoTTestSupport.configureThing(app, "msg-" + (++pushes), nodeId, thingId, frequency, 600000, custom);
    }

    /** The thing's last data as the agent hands it to the SDK, once there is some (20 s at most). */
    private List<String> awaitData(String nodeId, String thingId) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String payload = DataStore.getInstance(app).getSensorPayload(nodeId, thingId);
            // The payload is a Thing serialized as JSON. Until a reading is stored it is null or
            // has no data.
            Thing thing = payload == null ? null : new Gson().fromJson(payload, Thing.class);
            if (thing != null && thing.getThingData() != null) {
                return thing.getThingData().getDataList();
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void sendLight(float lux) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(light).setValues(new float[]{lux}).setTimestamp(1L).build());
    }

    private ScheduledAlarm ntpAlarm() {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (NtpCheckAlarmReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void aSensorBecomesAThingAndItsReadingsBecomeData() throws Exception {
        assertTrue(DataStore.getInstance(app).isSensorRegistered("Built-in Sensors", "Light"));
        configure("Built-in Sensors", "Light", 1000, "{}");
        sendLight(12.5f);
        assertEquals(Arrays.asList("12.5"), awaitData("Built-in Sensors", "Light"));
    }

    @Test
    public void aReaderReadsAtLeastEverySecondAndANegativeFrequencyStopsIt() throws Exception {
        configure("Built-in Sensors", "Light", 0, "{}");
        sendLight(3f);
        assertEquals(Arrays.asList("3.0"), awaitData("Built-in Sensors", "Light"));
        configure("Built-in Sensors", "Light", -1, "{}");
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void theDateTimeThingSendsTheTimeAndItsNtpIntervalSetsTheAlarmThatResyncsTheClock() throws Exception {
        long start = System.currentTimeMillis();
        configure("Device Status", "Date Time", 60000, "{\"checkNtpInterval\":6}");
        // Advances the main looper's clock by 60000 ms so the first reading at that frequency is
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        List<String> data = awaitData("Device Status", "Date Time");
        // Element 0 is the time in epoch milliseconds, no earlier than the start of the test.
        // Element 1 is the default time zone's display name.
        assertTrue(Long.parseLong(data.get(0)) >= start);
        assertEquals(TimeZone.getDefault().getDisplayName(), data.get(1));

        ScheduledAlarm alarm = ntpAlarm();
        // An interval of 6 gives 6 × 3,600,000 = 21,600,000 ms.
        assertEquals(6 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // A plain device's manager cannot set automatic time (the ROM's service does): record
        // what the check asks of the manager.
        final List<Boolean> sets = new ArrayList<>();
        // Replaces the manager singleton with a proxy. Methods returning boolean answer true, and
        // all others return null.
        ReflectionHelpers.setStaticField(Class.forName("com.torlezo.android.managers.systemconfig.ProxySystemConfigManager"),
                "instanceHolder", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ISystemConfigManager.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("setAutoDateTime")) {
                                sets.add((Boolean) args[0]);
                            }
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                        }));
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The check turns automatic time off and then on again, in that order.
        assertEquals(Arrays.asList(false, true), sets);

        // A zero interval turns the check off.
        configure("Device Status", "Date Time", 60000, "{\"checkNtpInterval\":0}");
        // A null result means no alarm targets the NTP receiver any more.
        assertNull(ntpAlarm());
    }
}
