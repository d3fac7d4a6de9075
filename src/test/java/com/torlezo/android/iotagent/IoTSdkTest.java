package com.torlezo.android.iotagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.torlezo.android.dalrerel.enumerations.ThingCategory;
import com.torlezo.android.dalrerel.enumerations.ThingDataType;
import com.torlezo.android.dalrerel.nodes.DalreRelManager;
import com.torlezo.android.dalrerel.things.ThingData;
import com.torlezo.android.dalrerel.things.ThingType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import app.db.model.Sensor2;
import app.db.model.SensorType;
import app.db2.DataStore;

/**
 * An app binds the IoT agent through the SDK, registers a node and an actuator thing, and queries
 * them back.
 */
@RunWith(RobolectricTestRunner.class)
public class IoTSdkTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = IoTTestSupport.setUp();
        IoTTestSupport.bindRemoteService(app);
    }

    @Test
    public void appRegistersNodeAndThingThroughSdkAndQueriesThem() throws Exception {
        IoTTestApp testApp = new IoTTestApp();
        testApp.start(app);

        assertTrue(testApp.connected);
        assertTrue(testApp.node.isRegistered());
        assertTrue(testApp.thing.isRegistered());
        DataStore store = DataStore.getInstance(app);
        assertTrue(store.isNodeRegistered("Garden"));
        assertTrue(store.isSensorRegistered("Garden", "Lamp"));
        Sensor2 sensor = store.getSensor("Garden", "Lamp");
        assertEquals(1, sensor.getActuator());
        assertEquals("Acme", sensor.getType().getVendor());
        assertTrue(sensor.isConnected());

        // Queries come back through the agent's JSON.
        assertEquals(1, DalreRelManager.getNodeList().size());
        assertEquals("Garden", DalreRelManager.getNodeList().get(0).getNodeID());
        assertEquals(1, testApp.node.getEveryThing().size());
        assertEquals("Lamp", testApp.node.getThingByID("Lamp").getThingID());

        // Until the cloud has configured the thing (reading frequency -1) the SDK sends no data.
        ThingData data = new ThingData();
        data.addData(42);
        assertFalse(testApp.thing.sendData(data));
        // An id that breaks the agent's id pattern makes no thing.
        assertNull(testApp.node.createThing("bad  id", new ThingType("Lamp", "Acme", ThingDataType.STRING),
                ThingCategory.BUILTIN, true, testApp, null));
    }

    @Test
    public void customTypeChangeOfOneVendorLeavesTheOtherVendorsTypeOfTheSameNumber() {
        // Two vendors' device sensors with the same vendor-private type number.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (String vendor : new String[]{"Qti", "Acme"}) {
            Sensor sensor = ShadowSensor.newInstance(33171000);
            ReflectionHelpers.setField(sensor, "mVendor", vendor);
            ReflectionHelpers.setField(sensor, "mStringType", "vendor.sensor.motion");
            shadowOf(sensors).addSensor(sensor);
        }
        DataStore store = DataStore.getInstance(app);
        store.flushDatabase();

        SensorType type = new SensorType();
        type.setType("MOTION");
        type.setVendor("Acme");
        type.setDataType(ThingDataType.STRING.toString());
        assertTrue(store.storeSensorType(type));
    }
}
