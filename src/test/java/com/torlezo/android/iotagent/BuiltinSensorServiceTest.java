package com.torlezo.android.iotagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import app.db.model.Sensor2;
import app.db2.DataStore;
import app.network2.MobileNetworkWatcher;

/** The built-in sensor agent as the mode agent starts it, with the IoT agent taking its things. */
@RunWith(RobolectricTestRunner.class)
public class BuiltinSensorServiceTest {

    private static List<String> things(Application app) {
        List<String> names = new ArrayList<String>();
        for (Object sensor : DataStore.getInstance(app).getAllSensors()) {
            names.add(((Sensor2) sensor).getNodeId() + "/" + ((Sensor2) sensor).getSensorId());
        }
        return names;
    }

    @Test
    public void theProcessorsRegisterTheirThingsStopOnResetAndStartAgainOnRegistration() throws Exception {
        Application app = IoTTestSupport.startBuiltinSensorAgent();
        assertEquals("[Built-in Processors/Date Time Processor, Built-in Processors/Device Control, Built-in Processors/Geofence, "
                + "Built-in Processors/MDM, Built-in Processors/WiFi, Device Status/Date Time]", things(app).toString());
        MobileNetworkWatcher watcher = MobileNetworkWatcher.getInstance(app);
        assertTrue(watcher.isRunning());
        // the cron thing's entry schedules its alarm
        String noon = new JSONArray().put(new JSONObject().put("name", "noon").put("value", "0 0 12 * * ?")
                .put("expireTime", "60000")).toString();
        IoTTestSupport.configureThing(app, "msg-1", "Built-in Processors", "Date Time Processor", 0, 600000,
                new JSONObject().put("values", noon).toString());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        shadowOf(app).grantPermissions("com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION");
        app.sendBroadcast(new Intent("com.torlezo.android.modiverse.RESET_YOURSELF"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(watcher.isRunning());
        assertEquals(0, alarms.getScheduledAlarms().size());
        app.sendBroadcast(new Intent("com.torlezo.android.modiverse.CLOUD_REGISTERED_COMPLETE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(watcher.isRunning());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
