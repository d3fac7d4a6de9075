package com.torlezo.android.iotagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.torlezo.android.cepagent.services.CEPAgentService;
import com.torlezo.android.cepagent.services.CEPRemoteService;
import com.torlezo.android.cepagent.workers.DevaTestService;
import com.torlezo.android.dalrerel.things.ThingData;
import com.torlezo.android.iotagent.services.IoTAgentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.cep.CepStore;
import app.model3.ActionRecord;
import app.model3.ActionStatus;
import app.model3.Rule;

/**
 * The CEP agent beside the IoT agent: a pushed flow is stored and reported, the thing's data is
 * checked against the flow's rule, and the flow's action reaches the actuator thing.
 */
@RunWith(RobolectricTestRunner.class)
public class CepAgentServiceTest {

    private static final String PRODUCT = "{\"type\":\"sendProduct\",\"params\":[{\"configuration\":{\"modified\":true,"
            + "\"configurations\":{\"defaultConf\":{\"id\":\"conf-1\",\"version\":3,\"config\":{\"dataReadingFrequency\":1000,"
            + "\"dataSendingFrequency\":0,\"offlineData\":600000,\"dataThreshold\":0,\"thresholdType\":\"quantity\"}}}},"
            + "\"deviceFlows\":{\"modified\":true,\"flows\":[{\"id\":\"flow-1\",\"name\":\"Night\",\"description\":\"lamp on when dark\","
            + "\"version\":2,\"rules\":[{\"name\":\"dark\",\"source\":{\"nodeId\":\"Garden\",\"sensorId\":\"Lamp\"},\"operation\":\"EQUALS\","
            + "\"values\":[\"dark\"],\"publish\":true,\"priority\":1,\"expireDuration\":60000,\"schedule\":0}],"
            + "\"actions\":[{\"destination\":{\"nodeId\":\"Garden\",\"sensorId\":\"Lamp\"},\"values\":\"on\",\"description\":\"switch on\"}]}]}}]}";

    private Application app;
    private IoTTestApp testApp;

    @Before
    public void setUp() throws Exception {
        app = IoTTestSupport.setUp();
        IoTTestSupport.bindRemoteService(app);
        Robolectric.buildService(IoTAgentService.class).create();
        testApp = new IoTTestApp();
        testApp.start(app);
        // The app-key provider and the session provider answer the CEP session's ordered broadcasts.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultExtras(true).putString("appKey", "key-1");
            }
        }, new IntentFilter("com.torlezo.android.modiverse.GET_APP_KEY"));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultExtras(true).putString("session", "session-1");
            }
        }, new IntentFilter(app.getPackageName() + ".deva.getSession"));
        // Robolectric hands the last binder set to every bind, so the CEP service comes after the SDK's.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CEPRemoteService.class),
                Robolectric.buildService(CEPRemoteService.class).create().get()
                        .onBind(new Intent("com.torlezo.android.cepagent.interfaces.IRemoteCEPService")));
        Robolectric.buildService(CEPAgentService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedFlowIsStoredRuleFiresOnThingDataAndActionReachesTheActuator() throws Exception {
        app.getSharedPreferences("PUSH_PRODUCT_MESSAGES", Context.MODE_PRIVATE).edit().putString("msg-1", PRODUCT).commit();
        IoTTestSupport.sendCommand(app, "sendProduct", "msg-1", null);

        CepStore store = CepStore.getInstance(app);
        assertEquals("Night", store.findFlow("flow-1").getMessage());
        Rule rule = store.getSensorRule("Lamp", "Garden", "dark Night");
        assertNotNull(rule);
        assertEquals(1, store.getFlowActions("flow-1").size());
        assertTrue(CEPRemoteService.getListeners().containsKey("Garden | Lamp"));
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "Flows have been set", "200"));
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "DeviceFlowInventory", "flow-1"));

        // Data that does not match keeps the lamp as it is; "dark" fires the flow.
        ThingData light = new ThingData();
        light.addData("light");
        assertTrue(testApp.thing.sendData(light));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.getActiveEvents().isEmpty());

        ThingData dark = new ThingData();
        dark.addData("dark");
        assertTrue(testApp.thing.sendData(dark));
        long end = System.currentTimeMillis() + 20000;
        while (!testApp.events.toString().contains("action") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(testApp.events.toString(), testApp.events.contains("action Garden Lamp \"on\""));
        ActionRecord event = store.findActiveEvent("dark Night", "Lamp", "Garden");
        assertNotNull(event);
        assertEquals(ActionStatus.VALID, event.getStatus());

        // READY reports the pending event and the flow's result.
        app.sendBroadcast(new Intent("com.torlezo.android.csfw.action.STATE").putExtra("state", "READY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "DeviceEvent", "flow-1", "Garden", "Lamp"));
    }

    @Test
    public void cloudBindResultOpensTheCepSession() throws Exception {
        assertEquals("key-1", app.getSharedPreferences("CEPSharedPreferences", Context.MODE_PRIVATE).getString("appKey", ""));

        app.sendBroadcast(new Intent("com.torlezo.android.cepagent.CLOUD2APP").putExtra("extra_message", "result_bind_ok"));
        shadowOf(Looper.getMainLooper()).idle();
        // JobScheduler runs no work under Robolectric: hand the queued intent to the worker as it would.
        Intent work = null;
        for (Intent sent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if ("com.torlezo.android.cepagent.CLOUD2APP".equals(sent.getAction())) {
                work = sent;
            }
        }
        Method onHandleWork = DevaTestService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(Robolectric.buildService(DevaTestService.class).create().get(), work);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("session-1", app.getSharedPreferences("CEPSharedPreferences", Context.MODE_PRIVATE).getString("sessionId", ""));
    }
}
