package com.torlezo.android.iotagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.torlezo.android.builtinsensoragent.processors.geofence.GeofenceTransitionsIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;


/**
 * The Geofence and MDM things of the built-in sensor agent: configured by the cloud, fed by Play
 * services transitions and cloud actions, and observed in the thing data sent to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceAndMdmThingsTest {

    private static final String MAPS = "com.google.android.apps.maps";
    private static final String KIOSK = "com.example.kiosk";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The READY state lets the agent send thing data. Idling delivers the broadcast before any
        // test step.
        app = IoTTestSupport.startBuiltinSensorAgent();
        app.sendBroadcast(new Intent("com.torlezo.android.csfw.action.STATE").putExtra("state", "READY"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pushes a configuration for one thing of the "Built-in Processors" node, its data sent at once. */
    private void configure(String thing, long readingFrequency, String custom) {
        // The configuration id is "conf-" plus the thing name, so each thing gets its own id.
        IoTTestSupport.configureThing(app, "conf-" + thing, "Built-in Processors", thing, readingFrequency, 0, custom);
    }

    /** A cloud action for the MDM thing; the function JSON travels as the action's message. */
    private void mdmAction(String msgId, String function) {
        IoTTestSupport.sendCommand(app, "sendSensorAgent", msgId, "{\"type\":\"sendSensorAgent\",\"params\":[{\"header\":"
                + "{\"nodeId\":\"Built-in Processors\",\"sensorId\":\"MDM\"},\"body\":{\"type\":\"Set Value\",\"params\":"
                + "{\"message\":\"" + function.replace("\"", "\\\"") + "\"}}}]}");
    }

    /** The thing data values as they appear in the SensorData request. */
    private static String values(String... values) {
        // Quotes appear as &quot; because the values sit inside the SOAP XML. For example,
        // values("IN", "Office") gives [&quot;IN&quot;,&quot;Office&quot;].
        return "[&quot;" + String.join("&quot;,&quot;", values) + "&quot;]";
    }

    /**
     * This replaces the whole process list, so calling it with no packages means nothing is
     * running. Each pid is 1000 plus its position.
     */
    private void running(String... packages) {
        ArrayList<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (String pkg : packages) {
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + processes.size(), new String[]{pkg}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private static Geofence fence(String name) {
        // All fences share one region, so only the request id tells them apart.
        return new Geofence.Builder().setRequestId(name).setCircularRegion(41.0, 29.0, 100)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
    }

    /** Delivers a transition to the service in the intent that Play services fills for the PendingIntent. */
    private void transition(int transition, Geofence... fences) {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        for (Geofence fence : fences) {
            Parcel parcel = Parcel.obtain();
            ((Parcelable) fence).writeToParcel(parcel, 0);
            list.add(parcel.marshall());
            parcel.recycle();
        }
        Intent intent = new Intent(app, GeofenceTransitionsIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
        // The intent is handled synchronously on the test thread.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, intent).create().handleIntent();
    }

    @Test
    public void geofenceTransitionsOfConfiguredFencesBecomeThingData() throws Exception {
        // "Broken" has a latitude that does not parse: it is dropped from the configuration.
        configure("Geofence", 0, "{\"values\":\"[{\\\"name\\\":\\\"Office\\\",\\\"latitude\\\":\\\"41.0\\\",\\\"longitude\\\":\\\"29.0\\\","
                + "\\\"radius\\\":\\\"100\\\",\\\"dwellTime\\\":\\\"60000\\\"},{\\\"name\\\":\\\"Broken\\\",\\\"latitude\\\":\\\"north\\\","
                + "\\\"longitude\\\":\\\"29.0\\\",\\\"radius\\\":\\\"100\\\"}]\"}");

        // "Broken" comes first, so an unconfigured fence must not stop "Office" from being
        // reported. DWELL is reported as IN.
        transition(Geofence.GEOFENCE_TRANSITION_DWELL, fence("Broken"), fence("Office"));
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "SensorData", "Geofence", values("IN", "Office")));
        // EXIT is reported as OUT.
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, fence("Office"));
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "SensorData", "Geofence", values("OUT", "Office")));
        // The check covers every request sent so far.
        assertFalse(IoTTestSupport.sentRequests(app).toString().contains("Broken"));
    }

    @Test
    public void mdmReportsTheRunningStateOfMonitoredPackagesWhenItChanges() throws Exception {
        // The process list is set before configuring, so the first reading already sees the kiosk
        // running.
        running(KIOSK);
        configure("MDM", 1000, "{\"custom\":\"{\\\"packages\\\":[\\\"" + KIOSK + "\\\"]}\"}");
        // The looper advances one reading period of 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "SensorData", "MDM", values(KIOSK + " running")));

        // An empty list makes the kiosk stop, and the changed state is reported.
        running();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "SensorData", "MDM", values(KIOSK + " not running")));
    }

    @Test
    public void mdmActionsMoveAnAppToFrontButCannotStopAppsOnAPlainDevice() throws Exception {
        // Both packages are installed so that the package manager knows them when the actions name
        // them.
        for (String pkg : new String[]{MAPS, KIOSK}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        configure("MDM", 0, "{}");

        // The plain (Lite) device manager cannot stop apps: nothing is reported.
        mdmAction("msg-stop", "{\"type\":\"stopApp\",\"params\":[\"" + MAPS + "\"]}");
        // The params are the package, the activity class name and "0".
        mdmAction("msg-front", "{\"type\":\"moveToFrontApp\",\"params\":[\"" + KIOSK + "\",\"" + KIOSK + ".Main\",\"0\"]}");

        Intent started = null;
        // The action is handled off the test thread, so this polls every 50 ms for up to 20 s.
        for (long end = System.currentTimeMillis() + 20000; started == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(new ComponentName(KIOSK, KIOSK + ".Main"), started.getComponent());
        assertNotNull(IoTTestSupport.awaitRequest(app, 20000, "SensorData", "MDM", values("moveToFrontApp", KIOSK)));
        // The stop action must appear in no request at all.
        assertFalse(IoTTestSupport.sentRequests(app).toString().contains("stopApp"));
    }
}
