package com.torlezo.android.iotagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torlezo.android.dalrerel.interfaces.IAppListener;
import com.torlezo.android.dalrerel.interfaces.IRemoteAgentService;
import com.torlezo.android.dalrerel.services.RemoteService;
import com.torlezo.android.dalrerel.things.ThingData;
import com.torlezo.android.iotagent.services.IoTAgentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.db.model.ServiceState;
import app.db2.DataStore;

/**
 * The IoT agent service with an SDK app registered: cloud commands from the switch, system events
 * and the data upload, observed on the app's listeners, in the store and on AGENT2SWITCH.
 */
@RunWith(RobolectricTestRunner.class)
public class IoTAgentServiceTest {

    private static final String CONFIG = "{\"type\":\"sendProduct\",\"params\":[{\"configuration\":{\"modified\":true,"
            + "\"configurations\":{\"defaultConf\":{\"id\":\"conf-1\",\"version\":3,\"config\":{\"dataReadingFrequency\":1000,"
            + "\"dataSendingFrequency\":0,\"offlineData\":600000,\"dataThreshold\":0,\"thresholdType\":\"quantity\","
            + "\"customConfiguration\":{\"unit\":\"lux\"}}}}}}]}";

    private Application app;
    private IoTTestApp testApp;

    @Before
    public void setUp() throws Exception {
        app = IoTTestSupport.setUp();
        IoTTestSupport.bindRemoteService(app);
        Robolectric.buildService(IoTAgentService.class).create();
        testApp = new IoTTestApp();
        testApp.start(app);
        assertTrue(testApp.thing.isRegistered());
    }

    private void pushConfiguration() {
        app.getSharedPreferences("PUSH_PRODUCT_MESSAGES", Context.MODE_PRIVATE).edit().putString("msg-1", CONFIG).commit();
        IoTTestSupport.sendCommand(app, "sendProduct", "msg-1", null);
    }

    private void setReady(boolean ready) {
        app.sendBroadcast(new Intent("com.torlezo.android.csfw.action.STATE").putExtra("state", ready ? "READY" : "CONNECTING"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedConfigurationIsStoredReachesTheThingAndGoesOutAsInventory() throws Exception {
        pushConfiguration();

        assertEquals(1, DataStore.getInstance(app).getAllConfigurations().size());
        assertTrue(testApp.events.toString(), testApp.events.contains("configuration Lamp 1000"));
        assertEquals(1000, testApp.thing.getThingConfiguration().getDataReadingFrequency());
        assertEquals("{\"unit\":\"lux\"}", testApp.thing.getThingConfiguration().getCustomConfiguration());
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "updateDeviceStatesFromDevice", "msg-1", "200"));
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "DeviceConfigInventory", "conf-1"));
    }

    @Test
    public void aCommandWithoutANameIsIgnoredAndTheNextOneIsApplied() throws Exception {
        IoTTestSupport.sendCommand(app, null, "msg-0", null);
        pushConfiguration();

        assertEquals(1, DataStore.getInstance(app).getAllConfigurations().size());
    }

    @Test
    public void cloudActionReachesTheActuatorAndRemoveUnregistersIt() throws Exception {
        IoTTestSupport.sendCommand(app, "sendSensorAgent", "msg-2", "{\"type\":\"sendSensorAgent\",\"params\":[{"
                + "\"header\":{\"nodeId\":\"Garden\",\"sensorId\":\"Lamp\"},\"body\":{\"type\":\"Set Value\",\"params\":{\"message\":\"on\"}}}]}");
        assertTrue(testApp.events.toString(), testApp.events.contains("action Garden Lamp on"));
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "msg-2", "200"));

        // An action without a message is refused.
        IoTTestSupport.sendCommand(app, "sendSensorAgent", "msg-3", "{\"type\":\"sendSensorAgent\",\"params\":[{"
                + "\"header\":{\"nodeId\":\"Garden\",\"sensorId\":\"Lamp\"},\"body\":{\"type\":\"Set Value\",\"params\":{}}}]}");
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "msg-3", "500"));

        IoTTestSupport.sendCommand(app, "removeNodeSensor", "msg-4", "{\"type\":\"removeNodeSensor\",\"params\":[{"
                + "\"params\":[{\"nodeId\":\"Garden\",\"sensorId\":\"Lamp\"}]}]}");
        assertFalse(DataStore.getInstance(app).isSensorRegistered("Garden", "Lamp"));
        assertTrue(testApp.events.toString(), testApp.events.contains("thing unregistered Garden Lamp"));
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "msg-4", "200"));
    }

    @Test
    public void inventoriesAndConnectionStatusAreReported() throws Exception {
        IoTTestSupport.sendCommand(app, "getCurrentStatus", "msg-5",
                "{\"type\":\"getCurrentStatus\",\"params\":[{\"statuscategory\":\"DeviceNodeInventory\"}]}");
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "DeviceNodeInventory", "Garden", "Lamp"));

        setReady(true);
        assertTrue(ServiceState.isRunning());
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "DeviceConfigInventory"));

        app.sendBroadcast(new Intent(Intent.ACTION_REBOOT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "Garden", "online", "Lamp", "on board"));
    }

    @Test
    public void resetRemovesTheAppsNodesAndLogsAreCollected() throws Exception {
        IRemoteAgentService agent = IRemoteAgentService.Stub.asInterface(
                Robolectric.buildService(RemoteService.class).create().get().onBind(new Intent()));
        final boolean[] asked = new boolean[1];
        agent.registerAppListenerCallback(new IAppListener.Stub() {
            @Override
            public void onGetLog() {
                asked[0] = true;
            }
        });
        app.sendBroadcast(new Intent(app.getPackageName() + ".csfw.action.GET_LOGS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked[0]);
        agent.sendLog("lamp log line");
        File log = new File(app.getFilesDir(), app.getPackageName() + "_log.txt");
        assertEquals("lamp log line\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        app.sendBroadcast(new Intent("com.torlezo.android.modiverse.RESET_YOURSELF"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DataStore.getInstance(app).isNodeRegistered("Garden"));
        assertTrue(testApp.events.toString(), testApp.events.contains("node unregistered Garden"));
    }

    @Test
    public void thingDataIsBufferedUploadedInBulkAndKeptWhileOffline() throws Exception {
        pushConfiguration();

        // Offline: the data is stored, nothing goes out.
        ThingData offline = new ThingData();
        offline.addData("dark");
        assertTrue(testApp.thing.sendData(offline));
        Thread.sleep(1500);
        assertEquals(null, IoTTestSupport.awaitRequest(app, 500, "SensorData"));

        // Online: two readings in quick succession go out together.
        setReady(true);
        ThingData first = new ThingData();
        first.addData("17");
        ThingData second = new ThingData();
        second.addData("18");
        assertTrue(testApp.thing.sendData(first));
        assertTrue(testApp.thing.sendData(second));
        String xml = IoTTestSupport.awaitRequest(app, 20000, "SensorData", "17", "18");
        assertNotNull(xml);

        // The reading kept while offline is synced on schedule.
        assertNotNull(IoTTestSupport.awaitRequest(app, 15000, "SensorData", "dark"));
    }
}
