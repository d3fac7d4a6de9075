package com.torlezo.android.iotagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.torlezo.android.cepagent.services.CEPAgentService;
import com.torlezo.android.dalrerel.things.ThingData;
import com.torlezo.csfw.CoreTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.app.JobIntentService;

import java.util.Map;
import java.util.concurrent.Callable;

import app.apps.AppState;
import app.cep.CepStore;
import app.model3.ActionRecord;
import app.model3.ActionStatus;
import app.service.CepClient;
import app.session2.CepSessionManager;
import standin.ManagementServer;

/**
 * The CEP agent as the booted program runs it: a flow that the server pushes is stored and
 * reported, the thing's data is checked against the flow's rule, the flow's action reaches the
 * actuator thing and the event reaches the server; after activation the agent binds with the
 * device's app key and gets its session, which it stops asking for when it is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class CepAgentServiceTest {

    private static final String PRODUCT = "{\"header\":{\"msgId\":\"msg-1\",\"user\":\"u\",\"agent\":\"a\"},\"body\":["
            + "{\"type\":\"sendProduct\",\"params\":[{\"configuration\":{\"modified\":true,"
            + "\"configurations\":{\"defaultConf\":{\"id\":\"conf-1\",\"version\":3,\"config\":{\"dataReadingFrequency\":1000,"
            + "\"dataSendingFrequency\":0,\"offlineData\":600000,\"dataThreshold\":0,\"thresholdType\":\"quantity\"}}}},"
            + "\"deviceFlows\":{\"modified\":true,\"flows\":[{\"id\":\"flow-1\",\"name\":\"Night\",\"description\":\"lamp on when dark\","
            + "\"version\":2,\"rules\":[{\"name\":\"dark\",\"source\":{\"nodeId\":\"Garden\",\"sensorId\":\"Lamp\"},\"operation\":\"EQUALS\","
            + "\"values\":[\"dark\"],\"publish\":true,\"priority\":1,\"expireDuration\":60000,\"schedule\":0}],"
            + "\"actions\":[{\"destination\":{\"nodeId\":\"Garden\",\"sensorId\":\"Lamp\"},\"values\":\"on\",\"description\":\"switch on\"}]}]}}]}]}";

    private CoreTestHost host;

    @Before
    public void setUp() throws Exception {
        // the process's state as it starts
        IoTTestSupport.setUp();
        app.model3.ServiceState.setRunning(false);
        AppState.setAppKey(null);
        ReflectionHelpers.setStaticField(CepSessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CepClient.class, "instance", null);
        // the job scheduler of this test's application takes the queued work
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        host = new CoreTestHost();
        host.boot();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private boolean serverGot(String... parts) {
        for (ManagementServer.SoapRequest request : host.server.getRequests()) {
            boolean all = true;
            for (String part : parts) {
                all &= request.soap.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushedFlowIsStoredRuleFiresOnThingDataAndActionReachesTheActuator() throws Exception {
        IoTTestApp testApp = new IoTTestApp();
        testApp.start(host.app);
        host.waitFor("the thing app", () -> testApp.thing != null && testApp.thing.isRegistered());
        host.server.push(PRODUCT);
        host.waitFor("the flow's reply", () -> serverGot("msg-1", "Flows have been set", "200"));
        host.waitFor("the flow inventory", () -> serverGot("DeviceFlowInventory", "flow-1"));
        host.waitFor("the thing's configuration", () -> testApp.events.contains("configuration Lamp 1000"));
        CepStore store = CepStore.getInstance(host.app);
        assertEquals("Night", store.findFlow("flow-1").getMessage());
        assertNotNull(store.getSensorRule("Lamp", "Garden", "dark Night"));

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
        host.waitFor("the action", () -> testApp.events.contains("action Garden Lamp \"on\""));
        ActionRecord event = store.findActiveEvent("dark Night", "Lamp", "Garden");
        assertEquals(ActionStatus.VALID, event.getStatus());
        host.waitFor("the event at the server", () -> serverGot("DeviceEvent", "flow-1", "Garden", "Lamp"));

        // A delayed rule: the server sends the flows again while its event waits, which wipes the
        // event; when the rule matches again, its new event waits out the delay and fires the flow.
        String delayed = PRODUCT.replace("\"schedule\":0", "\"schedule\":5000");
        host.server.push(delayed.replace("msg-1", "msg-2"));
        host.waitFor("the delayed flow's reply", () -> serverGot("msg-2", "Flows have been set", "200"));
        testApp.events.clear();
        assertTrue(testApp.thing.sendData(dark));
        host.waitFor("the waiting event", () -> !store.getAllEvents().isEmpty());
        long waiting = System.currentTimeMillis();
        host.server.push(delayed.replace("msg-1", "msg-3"));
        host.waitFor("the third reply", () -> serverGot("msg-3", "Flows have been set", "200"));
        assertTrue(store.getAllEvents().isEmpty());
        assertTrue(System.currentTimeMillis() < waiting + 5000);
        Thread.sleep(waiting + 6000 - System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(testApp.events.contains("action Garden Lamp \"on\""));
        assertTrue(testApp.thing.sendData(dark));
        host.waitFor("the delayed action", () -> testApp.events.contains("action Garden Lamp \"on\""));
    }

    private int sessionRequests() {
        int count = 0;
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            count += (host.app.getPackageName() + ".deva.getSession").equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** Runs the main looper's due work, as the device does, until the condition holds or the time is up. */
    private void runMainLooper(long millis, Callable<Boolean> until) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        while (!until.call() && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Activates the device with the app key "key-1" and the given session, and lets the agent bind. */
    private void activateAndBind(String session) throws Exception {
        host.activate("key-1", session);
        host.server.setResponder((service, operation, soap) ->
                operation.equals("checkAppKey") ? (soap.contains("key-1") ? "VALID_KEY" : "INVALID_KEY") : "true");
        host.runQueuedWork("com.torlezo.android.cepagent.CLOUD2APP", 1098);
    }

    @Test
    public void theSessionRequestsStopWhenTheAgentIsDestroyed() throws Exception {
        // Activation gives the device no session, so the agent keeps asking for one.
        activateAndBind("");
        runMainLooper(20000, () -> sessionRequests() > 0);
        assertTrue(sessionRequests() > 0);

        // the system destroys the agent
        Map<Class<?>, ServiceController<?>> services = ReflectionHelpers.getField(host, "services");
        services.get(CEPAgentService.class).get().onDestroy();
        int requests = sessionRequests();
        runMainLooper(4000, () -> sessionRequests() > requests);
        assertEquals(requests, sessionRequests());
    }

    @Test
    public void afterActivationTheAgentBindsWithTheAppKeyAndGetsItsSession() throws Exception {
        activateAndBind("session-1");
        SharedPreferences cep = host.app.getSharedPreferences("CEPSharedPreferences", Context.MODE_PRIVATE);
        host.waitFor("the session", () -> "session-1".equals(cep.getString("sessionId", "")));
        assertEquals("key-1", cep.getString("appKey", ""));

        // A session response whose return value is no JSON keeps the session and announces none.
        String setSession = host.app.getPackageName() + ".deva.setSession";
        Callable<Long> announced = () -> shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> setSession.equals(i.getAction())).count();
        long before = announced.call();
        CepSessionManager.getInstance(host.app, null).forwardIntent(new Intent()
                .putExtra("extra_message_id", "2").putExtra("extra_message", "<return>no session</return>"));
        assertEquals("session-1", cep.getString("sessionId", ""));
        assertEquals(before, (long) announced.call());
    }
}
