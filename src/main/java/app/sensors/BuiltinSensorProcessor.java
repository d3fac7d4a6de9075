/*
 * Publishes the device's built-in Android sensors as things of one node through DalreRelManager,
 * and feeds their readings to SensorScheduler. Calling start or onActivate arms the retry timer
 * and builds the manager, with this object as connection listener. onConnected sizes the
 * scheduler's thread pool to the sensor count, then registers the node and one thing per sensor;
 * it cancels the timer on success and rearms it on failure. Configuration callbacks then create,
 * reschedule or remove one SensorReader per thing. A disconnect tears the readers down and rearms
 * the timer, while an unregistration re-registers at once.
 */
package app.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;

import app.log.Logger;

import com.torlezo.android.dalrerel.callbacks.ConnectionCallback;
import com.torlezo.android.dalrerel.enumerations.NodeType;
import com.torlezo.android.dalrerel.exceptions.UnsupportedVersionException;
import com.torlezo.android.dalrerel.listeners.NodeListener;
import com.torlezo.android.dalrerel.listeners.ThingListener;
import com.torlezo.android.dalrerel.nodes.DalreRelManager;
import com.torlezo.android.dalrerel.nodes.Node;
import com.torlezo.android.dalrerel.things.Thing;
import com.torlezo.android.dalrerel.things.ThingActionData;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import activation.ActivationListener;

import app.timer.RetryTimer;

public class BuiltinSensorProcessor implements ConnectionCallback, ThingListener, ActivationListener, NodeListener {

    private static final String TAG = "c";
    /**
     * Set only by the connection callbacks; registerNode does nothing while this is false.
     */
    private boolean connected = false;
    private RetryTimer retryTimer;
    private static BuiltinSensorProcessor instance;
    /**
     * Number of sensors found at construction; it is used as the scheduler's thread-pool size on
     * every connect.
     */
    private int sensorCount = 0;
    private static List registeredThings = new CopyOnWriteArrayList();

    private Context context;
    private Node node;
    /**
     * Things registered in the current session; because all adds go through replaceThing, each
     * thing ID appears at most once. The list is emptied on stop and on disconnect.
     */
    private List things = new CopyOnWriteArrayList();
    private List sensors;
    private SensorManager sensorManager;
    private DalreRelManager.Builder builder;

    private BuiltinSensorProcessor(Context context) {

        retryTimer = new RetryTimer(this);
        Logger.log(TAG, "BuiltinSensorProcessor instance created!");
        this.context = context;
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        things.clear();
        sensorCount = sensors.size();
    }


    /**
     * A thing with a matching ID is removed and the new one appended at the end; otherwise the
     * thing is simply appended, and null is ignored. For example, [A, B, C] with a new B becomes
     * [A, C, B].
     */
    private static void replaceThing(Thing thing, List things) {
        boolean found = false;
        if (thing != null) {
            for (int i = 0, size = things.size(); i < size; i++) {
                Thing t = (Thing) things.get(i);
                if (t.getThingID().equals(thing.getThingID())) {
                    found = true;
                    things.remove(things.indexOf(t));
                    things.add(thing);
                    break;
                }
            }
            if (!found)
                things.add(thing);
        }
    }

    /**
     * Returns false without calling the library while not connected. register() is called only
     * when the node reports that it is not yet registered.
     */
    private boolean registerNode() {

        if (connected) {
            node = DalreRelManager.NodeFactory.createNode("Built-in Sensors", "Built-in Sensors", NodeType.GENERIC, null, this);
            if (node != null && (node.isRegistered() || node.register() == true)) {
                Logger.log(TAG, "Node is already registered or registration successfull!");
                node.setConnected(true, "");
                return true;
            }
        }
        return false;
    }


    /**
     * Registers one thing per sensor, in list order, and returns false at the first failure;
     * sensors already handled stay registered. A sensor whose thing cannot be created is skipped
     * and counts as success.
     */
    private boolean registerSensors() {

        if (registerNode()) {

            Iterator iterator = sensors.iterator();
            while (iterator.hasNext()) {
                Sensor sensor = (Sensor) iterator.next();
                if (!registerSensorThing(sensor)) //Adding to the node.
                    return false;
            }
            Logger.log(TAG, "Total Registered BuiltIn Things : " + things.size());
        } else {

            return false;
        }
        return true;
    }

    /**
     * With a null context and no instance yet, this returns null; once an instance exists, later
     * contexts are ignored.
     */
    public static synchronized BuiltinSensorProcessor getInstance(Context context) {

        if (instance == null && context != null) {
            instance = new BuiltinSensorProcessor(context);
        }
        return instance;
    }


    /**
     * First unregisters any nodes left under the ids BuiltIn and BuiltInProcessor, then registers
     * the node and every sensor thing and marks each one connected.
     */
    private boolean registerAll() {

        unregisterNode("BuiltIn");
        unregisterNode("BuiltInProcessor");

        if (registerSensors() == true) {
            Logger.log(TAG, "Ignite Node and Things Succesfully Created and Registered");
            node.setConnected(true, "");
            Iterator iterator = things.iterator();
            while (iterator.hasNext()) {
                Thing thing = (Thing) iterator.next();
                thing.setConnected(true, "");
                Logger.log(TAG, "Setting Thing[" + thing.getThingID() + "] Connection To True");
            }
            return true;
        } else
            return false;

    }

    /**
     * The retry timer is armed before the build, so a connection that never arrives still gets a
     * retry. An UnsupportedVersionException from the build is only logged.
     */
    private void startConnection() {

        retryTimer.schedule(20000);

        createBuilder();
        if (builder != null) {

            try {
                builder.build();
            } catch (UnsupportedVersionException exc) {
                Log.e(TAG, "UnsupportedVersionException on build " + exc);
            }
        }
    }

    private void createBuilder() {

        if (builder == null) {
            builder = new DalreRelManager.Builder()
                           .setConnectionListener(this)
                           .setContext(context);
        }
    }

    /**
     * A reading frequency of zero or more replaces any earlier reader for this thing and schedules
     * the new one. A negative frequency removes the thing's reader and cancels its schedule.
     */
    private void configureSensor(Thing thing) {
        int typeId = thing.getThingType().getTypeID();
        Sensor sensor = sensorManager.getDefaultSensor(typeId);

        long rate = thing.getThingConfiguration().getDataReadingFrequency();

        String thingID = thing.getThingID();
        Log.i(TAG, "Configured Builtin [" + thingID + "] Read Freq : " + rate);
        if (rate >= 0) {

            SensorReader sr = new SensorReader(sensorManager, node, thingID, sensor, rate);
            SensorScheduler.getInstance().addReader(sr);

            // Periods under one second are raised to 1000, so a rate of 0 or 250 runs every 1000
            // ms, while a rate of 5000 stays at 5000.
            if (rate == 0 || rate > 0 && rate < 1000) {
                rate = 1000;
            }
            Logger.log(TAG, "Scheduling " + thingID);
            SensorScheduler.getInstance().scheduleReader(thingID, rate);
        } else {

            int index = SensorScheduler.getInstance().indexOfId(thingID);
            if (index > -1) {
                SensorScheduler.getInstance().removeAt(index);
            }
        }
    }

    /**
     * Builds a handle for the given id only so it can be unregistered, and only if the library
     * reports it as registered.
     */
    private static void unregisterNode(String id) {

        Node node = DalreRelManager.NodeFactory.createNode(id, null, NodeType.GENERIC, null, null);

        if (node != null && node.isRegistered() && node.unregister() == true) {
            Logger.log(TAG, id + " Node unregistered successfully.");

        }
    }

    private boolean registerSensorThing(Sensor sensor) {
        Thing thing = node.createThing(sensor, this);
        if (thing != null) {
            Logger.log(TAG, "Adding Builtin Thing[" + thing.getThingID() + "]");
            if (thing.isRegistered() || thing.register() == true) {
                replaceThing(thing, things);
                thing.setConnected(true, "");
            } else {
                return false;
            }
        }
        return true;
    }


    public synchronized void reconnect() {
        stop();
        onConnected();
    }

    public void start() {
        Logger.log(TAG, "Builtin Processor Started!");
        startConnection();
    }

    @Override
    public void onActivate() {
        startConnection();
    }

    /**
     * Cancels the retry timer, forgets the things and shuts the scheduler down, which stops every
     * reader; the node itself stays registered.
     */
    public void stop() {

        if (retryTimer != null) {
            retryTimer.cancel();
        }

        things.clear();
        SensorScheduler.getInstance().shutdown();
        Logger.log(TAG, "Builtin Processor Stopped!");
    }

    @Override
    public void onActionReceived(String s, String s1, ThingActionData thingActionData) {
    }

    @Override
    public void onConfigurationReceived(Thing thing) {

        Logger.log(TAG, "Builtin sensor configuration arrived! Adding [" + thing.getThingID() + "] Config : " + thing.getThingConfiguration().getDataReadingFrequency());
        configureSensor(thing);
    }

    @Override
    public void onConnected() {

        Logger.log(TAG, "Builtin Processor Ignite Connected. Total Sensor Count :" + sensorCount);
        // A new pool is needed on every connect, because stop and onDisconnected shut the previous
        // one down.
        SensorScheduler.getInstance().setThreadCount(sensorCount);
        connected = true;
        if (registerAll() == false) {
            retryTimer.schedule(20000);
        } else
            retryTimer.cancel();
    }

    @Override
    public void onDisconnected() {

        Logger.log(TAG, "Builtin Processor Ignite Disconnected");
        connected = false;
        things.clear();
        registeredThings.clear();
        SensorScheduler.getInstance().shutdown();
        retryTimer.schedule(20000);
    }

    @Override
    public void onNodeUnregistered(String nodeId) {
        Log.i(TAG, nodeId + " is unregistered");
        // Either kind of unregistration triggers a full stop, then re-registers the node and all
        // things.
        reconnect();
    }

    @Override
    public void onThingUnregistered(String nodeId, String thingId) {
        Log.i(TAG, thingId + " is unregistered");
        reconnect();
    }
}
