package com.torlezo.android.iotagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.torlezo.android.builtinsensoragent.services.BuiltinSensorService;
import com.torlezo.android.dalrerel.connection.IoTAgenTServiceHandler;
import com.torlezo.android.dalrerel.nodes.DalreRelManager;
import com.torlezo.android.dalrerel.services.RemoteService;
import com.torlezo.android.dalrerel.things.ThingManager;
import com.torlezo.android.iotagent.services.IoTAgentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.db.model.ServiceState;
import appcontext.AppContext;
import app.request.DeviceRequest;
import app.db2.DataStore;
import app.network2.MobileNetworkWatcher;
import app.playservices.GeofenceManager;
import app.sensors.BuiltinSensorProcessor;
import app.status.PingConfig;
import app.sync.DataSyncScheduler;
import cloud.evtavia.MessageQueue;
import message.OutgoingMessage;
import sensor.data.SensorDataManager;

/**
 * Puts the IoT agent's process-wide singletons back to a fresh state for each test, binds the SDK
 * to a created RemoteService the way Android would, and reads the requests that the agent hands to
 * the switch on AGENT2SWITCH.
 */
final class IoTTestSupport {

    /**
     * AGENT2SWITCH carries the agent's requests out to the switch, and SWITCH2AGENT carries cloud
     * commands in to the agent.
     */
    static final String AGENT2SWITCH = "com.torlezo.android.csfwswitch.action.AGENT2SWITCH";
    static final String SWITCH2AGENT = "com.torlezo.android.csfwswitch.action.SWITCH2AGENT";

    private IoTTestSupport() {
    }

    /**
     * Tests share a sandbox's static state, so the singletons would otherwise keep an earlier
     * test's application, listeners and data. They have no reset method, so they are cleared by
     * reflection before anything starts.
     */
    static Application setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{DataStore.class, SensorDataManager.class, DataSyncScheduler.class, MessageQueue.class,
                BuiltinSensorProcessor.class, GeofenceManager.class, MobileNetworkWatcher.class}) {
            // With the field null, the next getInstance builds a new instance on this test's
            // application.
            setStatic(c, "instance", null);
        }
        // The next DalreRelManager has to authenticate again.
        setStatic(DalreRelManager.class, "authenticated", false);
        // The handler itself stays, but its binder, binding flag and listeners are emptied so that
        // the SDK binds again, to the RemoteService this test creates.
        IoTAgenTServiceHandler handler = IoTAgenTServiceHandler.getInstance();
        set(handler, "remoteAgentService", null);
        set(handler, "binding", false);
        ((List<?>) get(handler, "listeners")).clear();
        ((Map<?, ?>) getStatic(ThingManager.class, "thingManagerInstances")).clear();
        // These listener maps are static on RemoteService and would still hold the apps of earlier
        // tests.
        for (String name : new String[]{"iThingListeners", "iNodeListeners", "iAppListeners"}) {
            ((Map<?, ?>) getStatic(RemoteService.class, name)).clear();
        }
        // IoTAgentService then starts as though no agent were running.
        ServiceState.setRunning(false);

        // The app signs itself, so the agent trusts it.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The package gets exactly one fixed signature.
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};
        // Both the uid-to-packages lookup and the uid-to-name lookup must resolve the calling uid
        // to this package.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app.getPackageManager()).setNameForUid(Process.myUid(), app.getPackageName());
        // The commands go out as ordered broadcasts that need SWITCH2AGENT, so without these
        // grants no receiver gets them.
        shadowOf(app).grantPermissions("com.torlezo.android.permission.SWITCH2AGENT",
                "com.torlezo.android.permission.AGENT2SWITCH");

        // The requests carry the device id: give the device an IMEI so that it resolves at once.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Read once here, before the agents start building requests.
        AppContext.getDeviceId();

        // the heartbeat that the built-in agent's network watcher checks: this machine, no server on it
        PingConfig.parse("{\"urls\":[\"http://127.0.0.1:9/\"],\"tryoutCount\":1}");

        // The DataStore instance was cleared above, so this builds a new one, and the flush drops
        // rows earlier tests left in the database.
        DataStore.getInstance(app).flushDatabase();
        return app;
    }

    /** Creates RemoteService and lets bindService reach it. */
    static RemoteService bindRemoteService(Application app) {
        // Robolectric does not start a service on bindService. The created service's binder is
        // registered for its component so that bindService hands it back.
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        IBinder binder = service.onBind(new Intent("com.torlezo.android.dalrerel.interfaces.IRemoteAgentService"));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteService.class), binder);
        return service;
    }

    /** Starts the IoT agent and the built-in sensor agent on a fresh state, as the mode agent starts them. */
    static Application startBuiltinSensorAgent() throws Exception {
        Application app = setUp();
        // The binding is set up before the agents start, so their SDK connection finds the
        // service.
        bindRemoteService(app);
        Robolectric.buildService(IoTAgentService.class).create();
        Robolectric.buildService(BuiltinSensorService.class).create();
        // Runs the connection callbacks and the work the services posted while being created.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Pushes a configuration for one thing of a node (sendProduct with an idConf), as the cloud does. */
    static void configureThing(Context context, String msgId, String nodeId, String thingId, long readingFrequency,
                               long offlineData, String custom) {
        // An idConf entry targets one thing by nodeId and sensorId. For example, msgId "msg-1",
        // nodeId "Built-in Sensors", thingId "Light" and readingFrequency 1000 give id
        // "conf-msg-1", "sensorId":"Light" and "dataReadingFrequency":1000. custom is spliced in
        // as raw text, so it must be JSON, such as "{}".
        String config = "{\"type\":\"sendProduct\",\"params\":[{\"configuration\":{\"modified\":true,\"configurations\":{\"idConf\":[{"
                + "\"id\":\"conf-" + msgId + "\",\"version\":1,\"nodeId\":\"" + nodeId + "\",\"sensorId\":\"" + thingId + "\","
                + "\"config\":{\"dataReadingFrequency\":" + readingFrequency + ",\"dataSendingFrequency\":0,\"offlineData\":" + offlineData + ","
                + "\"dataThreshold\":0,\"thresholdType\":\"quantity\",\"customConfiguration\":" + custom + "}}]}}}]}";
        // The command carries only the msgId, and the product is parked under that id. commit
        // writes it before the broadcast is sent.
        context.getSharedPreferences("PUSH_PRODUCT_MESSAGES", Context.MODE_PRIVATE).edit().putString(msgId, config).commit();
        sendCommand(context, "sendProduct", msgId, null);
    }

    /** Sends a cloud command the way the switch does. */
    static void sendCommand(Context context, String command, String msgId, String message) {
        Intent intent = new Intent(SWITCH2AGENT);
        intent.putExtra("command_name", command);
        intent.putExtra("msgId", msgId);
        if (message != null) {
            intent.putExtra("message", message);
        }
        // Limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        context.sendOrderedBroadcast(intent, "com.torlezo.android.permission.SWITCH2AGENT");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The XML of every request sent on AGENT2SWITCH so far, read where DeviceRequest parks it (the
     * preferences of the first application of the test run: it opens them once, statically).
     */
    static List<String> sentRequests(Application app) throws Exception {
        // The static field holds the preferences DeviceRequest opened, whichever application they
        // came from.
        SharedPreferences parked = (SharedPreferences) getStatic(DeviceRequest.class, "prefs");
        List<String> requests = new ArrayList<String>();
        // Iterates over a copy, so broadcasts recorded while reading cannot disturb the loop.
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            if (AGENT2SWITCH.equals(intent.getAction())) {
                Bundle bundle = intent.getBundleExtra("responseBundle");
                // Without the class loader, unparcelling cannot find OutgoingMessage.
                bundle.setClassLoader(OutgoingMessage.class.getClassLoader());
                OutgoingMessage message = bundle.getParcelable("message");
                String msgId = message.getMessage().getData().getString("msgId");
                // Adds an empty string when nothing is parked under the msgId.
                requests.add(parked.getString(msgId, ""));
            }
        }
        return requests;
    }

    /** Waits, idling the main looper, until a request holding all the parts has been sent. */
    static String awaitRequest(Application app, long timeoutMs, String... parts) throws Exception {
        // Each round runs the main looper's queued work, then sleeps so background threads can
        // progress. The method returns null once timeoutMs has passed. With no parts, the first
        // request sent matches.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String xml : sentRequests(app)) {
                boolean all = true;
                for (String part : parts) {
                    all &= xml.contains(part);
                }
                if (all) {
                    return xml;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField sees only fields declared on the class itself, and set and get use the
        // object's runtime class, so the field must be declared there.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        field(c, name).set(null, value);
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        return field(c, name).get(null);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    private static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }
}
