/*
 * Keeps one manager per node and syncs its things with a remote agent service over IPC. Things
 * created locally wait in createdThings until the service accepts them, then move to mThingsList;
 * unregistering or losing them on the remote side moves them back. Listeners are stored under a
 * node-plus-thing key, and the remoteThingListener stub turns remote callbacks into calls on those
 * listeners. Static state is shared by every instance: the service handle, the node-to-manager map
 * and the connection listener. getInstance must run first, because it connects to the service and
 * builds the managers.
 */
package com.torlezo.android.dalrerel.things;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.dalrerel.connection.IoTAgenTServiceHandler;
import com.torlezo.android.dalrerel.connection.ServiceInstance;
import com.torlezo.android.dalrerel.enumerations.ThingCategory;
import com.torlezo.android.dalrerel.exceptions.AuthenticationException;
import com.torlezo.android.dalrerel.exceptions.UnsupportedVersionException;
import com.torlezo.android.dalrerel.interfaces.IRemoteAgentService;
import com.torlezo.android.dalrerel.interfaces.IThingListener;
import com.torlezo.android.dalrerel.interfaces.IThingManager;
import com.torlezo.android.dalrerel.interfaces.ServiceConnectionListener;
import com.torlezo.android.dalrerel.listeners.ThingListener;
import com.torlezo.android.dalrerel.nodes.DalreRelManager;
import com.torlezo.android.dalrerel.nodes.Node;
import com.torlezo.android.dalrerel.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThingManager extends ServiceInstance implements
        IThingManager {

    private static final boolean DEBUG = false;
    private static final String TAG = ThingManager.class.getSimpleName();

    private SensorManager mSensorManager;

    /**
     * One service handle for all instances; the constructor and setAgentService both overwrite it,
     * so every manager talks through whichever handle was fetched last.
     */
    private static IRemoteAgentService mService;

    private Context appContext;
    private Node mThingManagerNode;

    /**
     * Maps each node to its single manager; filled only by initInstances, so getInstance returns
     * null for a node not in the authenticated node list.
     */
    private static HashMap<Node, ThingManager> thingManagerInstances = new HashMap<Node, ThingManager>();

    /**
     * Things the remote side has accepted for this node. CopyOnWriteArrayList lets loops below
     * remove entries while iterating a snapshot without a ConcurrentModificationException.
     */
    private List<Thing> mThingsList = new CopyOnWriteArrayList<Thing>();
    /**
     * Things built or known locally but not registered: new creations, plus things moved out of
     * mThingsList by unregistering, clearing or remote pruning.
     */
    private List<Thing> createdThings = new CopyOnWriteArrayList<Thing>();

    /**
     * Keyed by getThingListenerKey, so the same thing ID under two nodes gets two entries. Writes
     * are wrapped in synchronized blocks; reads are not.
     */
    private final HashMap<String, ThingListener> thingListeners = new HashMap<String, ThingListener>();

    private static final String MATCHED_OBJECT_LOG_MSG = "Local and Remote thing objects matched. Looking for configuration changes..";

    /**
     * Shared by all managers. On connect it refreshes the static handle before re-registering
     * callbacks, since the callbacks go through mService.
     */
    private static ServiceConnectionListener listener = new ServiceConnectionListener() {

        @Override
        public void onConnected() {
            ThingManager.setAgentService();
            Log.i(TAG, "Thing Manager IPC service is online.");
            // Re-registers callbacks for every node's things after a reconnect, so listeners keep
            // getting remote events.
            registerThingListenerCallbackstoRemote();
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "ThingManager IPC service is offline.");

        }
    };

    /**
     * Passed to the remote service with each registration, so events for this node's things come
     * back to this manager's own lists and listeners.
     */
    protected IThingListener.Stub remoteThingListener = new IThingListener.Stub() {

        @Override
        public void onActionReceived(String nodeID, String thingID,
                ThingActionData actionData) throws RemoteException {
            inFunctionOnActionReceived(thingID, actionData);
        }

        @Override
        public void onThingUnregistered(String nodeID, String thingID)
                throws RemoteException {
            inFunctionOnThingUnregistered(thingID);
        }

        @Override
        public void onThingConfigurationChanged(String thing)
                throws RemoteException {
            // The remote side sends the thing as JSON; the parsed copy is matched against local
            // things by Thing.equals in checkConfigurationChanges.
            Gson gson = new Gson();
            Thing mThing = gson.fromJson(thing, Thing.class);
            checkConfigurationChanges(mThing);
        }
    };

    /**
     * Looks the thing up locally, or remotely and caches it, and forwards the action only when
     * that thing is an actuator. An empty ID or null action data is dropped.
     */
    private void inFunctionOnActionReceived(String thingID,
            ThingActionData actionData) {
        if (!(TextUtils.isEmpty(thingID)) && actionData != null) {
            Thing mThing = getThingByID(thingID);
            writeLogIfDebuggingEnabled(
                    "Action received for " + getThingIDforLog(thingID)
                            + " is Actuator ?  !! "
                            + (mThing.getIsActuator() ? "YES" : "NO"));
            if (mThing.getIsActuator()) {
                writeLogIfDebuggingEnabled("Thing Action Data : "
                        + actionData.getMessage());
                writeThingListenerKeysIfDebuggingEnabled();
                triggerThingAction(thingID, actionData);
            }
        }
    }

    /**
     * Builds Thing objects for the instance createThing methods. The static field only keeps the
     * most recently built thing.
     */
    public static class ThingFactory {

        private static Thing mThing;

        private ThingFactory() {
        }

        public static Thing createThing(Context context, String vendor,
                ThingType mThingType, ThingCategory mThingCategory,
                boolean isActuator, ThingListener thingListener,
                ThingManager mThingManager, String mNodeID) {
            mThing = new Thing(context, vendor, mThingType, mThingCategory,
                    isActuator, thingListener, mThingManager, mNodeID);
            return mThing;
        }

        public static Thing createThing(Context context, Sensor androidSensor,
                ThingListener thingListener, ThingManager mThingManager) {
            mThing = new Thing(context, androidSensor, thingListener,
                    mThingManager);
            return mThing;
        }

    }

    /**
     * Returns the existing object when the ID is already known, and only updates its listener.
     * Otherwise it asks the service whether the ID is valid before building. Returns null when the
     * ID is rejected or the remote call throws.
     */
    public Thing createThing(Context context, String vendor,
            ThingType mThingType, ThingCategory mThingCategory,
            boolean isActuator, ThingListener thingListener, String mNodeID) {

        Thing mThing = null;

        // createdThings is checked before mThingsList, so an ID that is in both returns the
        // unregistered copy.
        if (checkIsCreatedThingInMyList(vendor)) {
            mThing = getCreatedLocalThingFromID(vendor);
            mThing.setThingListener(thingListener);
        } else if (checkIsRegisteredThingInMyList(vendor)) {
            mThing = getRegisteredLocalThingFromID(vendor);
            mThing.setThingListener(thingListener);
        } else {
            try {
                if (mService.isThingIDValid(vendor)) {
                    mThing = ThingFactory.createThing(context, vendor,
                            mThingType, mThingCategory, isActuator,
                            thingListener, this, mNodeID);
                    // A new thing starts in createdThings; registerThing moves it to mThingsList
                    // once the remote side accepts it.
                    createdThings.add(mThing);
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception on createThing function : " + e);
            }
        }

        return mThing;
    }

    /**
     * Uses the sensor name as the lookup ID. Unlike the vendor overload, it never asks the service
     * to validate the ID, so it always returns a thing.
     */
    public Thing createThing(Context context, Sensor androidSensor,
            ThingListener thingListener) {

        Thing mThing;

        if (checkIsCreatedThingInMyList(androidSensor.getName())) {
            mThing = getCreatedLocalThingFromID(androidSensor.getName());
            mThing.setThingListener(thingListener);
        } else if (checkIsRegisteredThingInMyList(androidSensor.getName())) {
            mThing = getRegisteredLocalThingFromID(androidSensor.getName());
            mThing.setThingListener(thingListener);
        } else {
            mThing = ThingFactory.createThing(context, androidSensor,
                    thingListener, this);
            createdThings.add(mThing);
        }

        return mThing;
    }

    /**
     * Checks registration by ID, locally and then remotely. On a yes, it stores the thing's
     * listener and registers the remote callback once. It then compares configuration with the
     * stored copy and notifies the listener if they differ.
     */
    @Override
    public boolean isThingRegistered(Thing mThing) {
        if (mThing != null && !TextUtils.isEmpty(mThing.getThingID())) {
            boolean mID = isThingRegistered(mThing.getThingID());
            writeLogIfDebuggingEnabled(
                    "Local Thing Listener : " + mThing.getThingListener()
                            + "registered : " + mID);
            // The listener is only stored when the thing is registered and no listener is stored
            // under the key yet. A second listener for the same ID is ignored here.
            if (mID
                    && mThing.getThingListener() != null
                    && !thingListeners.containsKey(
                            getThingListenerKey(mThing.getThingID()))) {

                // Check if already keyed-callback exists or not.
                synchronized (thingListeners) {
                    thingListeners.put(
                            getThingListenerKey(mThing.getThingID()),
                            mThing.getThingListener());
                }

                Log.i(TAG, "Sending Local Listener Callback for "
                        + getThingIDforLog(mThing.getThingID())
                        + mThing.getThingListener());
                registerThingListenerCb(getNode().getNodeID(), mThing);

            }

            // This finds an equal object in mThingsList, possibly a different instance carrying
            // the remote configuration.
            Thing remoteThing = getExistingRegisteredThing(mThing);

            if (remoteThing != null) {
                writeLogIfDebuggingEnabled(MATCHED_OBJECT_LOG_MSG);
                // The listener receives the stored remote copy, not the caller's object, so it
                // sees the configuration the service holds.
                if (!mThing.getThingConfiguration().equals(
                        remoteThing.getThingConfiguration())) {
                    writeLogIfDebuggingEnabled("New configuration setted for : "
                            + mThing.getThingID());
                    triggerThingConfiguration(remoteThing);
                }
            } else {
                Log.i(TAG, "Remote thing [" + mThing.getThingID() + "] is NULL");
            }

            // The result reflects only registration; a configuration mismatch does not change it.
            return mID;
        } else {
            Log.i(TAG, "Thing is NULL");
        }
        return false;
    }

    @Override
    public boolean unregisterThing(Thing mThing) {
        if (mThing != null && !TextUtils.isEmpty(mThing.getThingID())) {
            return unregisterThing(mThing.getThingID());
        } else {
            Log.i(TAG, "Thing which to be unregistered is NULL");
            return false;
        }
    }

    /**
     * Unregisters only things that are registered, locally or remotely. An empty or null ID, an
     * unregistered thing or a failed remote call all return false.
     */
    @Override
    public boolean unregisterThing(String vendor) {

        if (vendor != null && !(TextUtils.isEmpty(vendor))) {
            writeLogIfDebuggingEnabled("Trying to unregister [" + vendor
                    + "] ...");
            if (isThingRegistered(vendor)) {
                return unregisterThingToRemote(vendor);
            } else {
                Log.i(TAG,
                        "Thing is not registered."
                                + "To unregister a thing you have register thing first. ");
                return false;
            }
        }
        writeLogIfDebuggingEnabled("Unregistration failed.Thing is NULL.");
        return false;
    }

    /**
     * Local list first to avoid an IPC call. A remote hit also caches the thing into mThingsList
     * inside isThingRegisteredToRemote.
     */
    private boolean isThingRegistered(String thingID) {

        boolean onList = false;

        for (Thing mThing : mThingsList) {
            if (mThing != null && thingID.equals(mThing.getThingID())) {
                onList = true;
                writeLogIfDebuggingEnabled("Thing exists  ["
                        + mThing.getThingID() + "] ");
                break;
            }
        }

        if (!onList) {

            onList = isThingRegisteredToRemote(thingID);

            if (!onList) {
                Log.i(TAG, "Thing [" + thingID
                        + "] could not registered");
            }
        }
        return onList;
    }

    /**
     * Private; instances come only from initInstances, one per node.
     */
    private ThingManager(Context context, Node mNode) {
        writeLogIfDebuggingEnabled("TM Context for [" + mNode.getNodeID()
                + "] : " + context);
        appContext = context;
        mThingManagerNode = mNode;
        mSensorManager = (SensorManager) appContext
                .getSystemService(Context.SENSOR_SERVICE);
        // Overwrites the shared static handle every time a manager is built.
        mService = getService().getRemoteAgentService();

    }

    /**
     * Binds to the service when it is not ready; otherwise it only attaches the connection
     * listener. It then builds managers for any new nodes. Returns null for a null node or a node
     * outside the authenticated list.
     */
    public static synchronized ThingManager getInstance(Context context,
            Node mNode) {
        if (!isServiceReady()) {
            writeLogIfDebuggingEnabled(
                    "Thing Manager IPC service is not ready connecting...");
            connectToService();
        } else {
            writeLogIfDebuggingEnabled("Thing Manager IPC service is ready.");
            getService().addServiceConnectionlistener(listener);
        }

        // Runs whether or not binding has finished. Managers built before the service is ready
        // skip their initial getEveryThing sync, because that method checks isServiceReady.
        ThingManager.initInstances(context); // initializing

        if (mNode != null) {
            Map<Node, ThingManager> mList = getThingManagerInstanceList();
            writeLogIfDebuggingEnabled(
                    "getInstance" + " " + "NODE " + mNode.getNodeID());
            if (mList != null && mList.containsKey(mNode)) {
                writeLogIfDebuggingEnabled("ThingManagerInstance "
                        + mList.get(mNode) + "getInstance " + "NODE "
                        + mNode.getNodeID());
                return mList.get(mNode);
            } else {
                writeLogIfDebuggingEnabled(
                        "No thing manager instance found for :getInstance "
                                + "NODE " + mNode.getNodeID() + "hashcode "
                                + mNode.hashCode());
            }
        }
        return null;
    }

    private synchronized Node getNode() {
        return mThingManagerNode;
    }

    /**
     * On an authentication failure the node list stays empty and nothing is registered.
     */
    private static void getNodeListAndRegisterCallbacks() {
        List<Node> mNodes = new ArrayList<Node>();

        try {
            mNodes = DalreRelManager.getNodeList();
        } catch (AuthenticationException e) {
            Log.e(TAG, "getNodeListAndRegisterCallbacks : " + e);
        }

        if (mNodes != null) {
            for (Node mNode : mNodes) {
                List<Thing> mEveryThing = mNode.getEveryThing();
                // Only things with a listener get a callback; each uses the matching node's
                // manager stub from thingManagerInstances.
                registerThingListenerCallbacksForEachObject(mNode, mEveryThing);
            }
        }
    }

    /**
     * Matching uses Thing.equals, so the result may be a different instance from the argument.
     */
    private Thing getExistingRegisteredThing(Thing mThing) {
        writeLogIfDebuggingEnabled(
                "mThingList Size in isThingRegistered : " + mThingsList.size());

        int index = mThingsList.indexOf(mThing);

        if (index != -1) {
            return mThingsList.get(index);
        }

        return null;
    }

    /**
     * Static, so it cannot use an instance's own stub. It looks up the node's manager in
     * thingManagerInstances for each thing.
     */
    private static void registerThingListenerCallbacksForEachObject(Node mNode,
            List<Thing> mEveryThing) {
        for (Thing mThing : mEveryThing) {
            if (mThing != null && mThing.getThingListener() != null) {

                try {
                    mService.registerThingListenerCallback(
                            mThing.getThingID(), mNode.getNodeID(),
                            thingManagerInstances.get(mNode).remoteThingListener);
                } catch (RemoteException e) {
                    Log.e(TAG,
                            "Remote Exception on registerConfigurationCallback function : "
                                    + e);
                }
            }
        }
    }

    private static synchronized void setAgentService() {
        mService = getService().getRemoteAgentService();
    }

    private static synchronized Map<Node, ThingManager> getThingManagerInstanceList() {
        return thingManagerInstances;
    }

    private Map<String, ThingListener> getThingListenerList() {
        return thingListeners;
    }

    private static synchronized boolean isServiceReady() {
        return getService().isServiceReady();
    }

    /**
     * Every static helper reaches the service through this one handler.
     */
    private static synchronized IoTAgenTServiceHandler getService() {
        return agentService;
    }

    /**
     * Binding failures caused by an unsupported version are only printed, and the manager
     * continues unbound.
     */
    private static void connectToService() {
        try {
            getService().bindService(listener);
        } catch (UnsupportedVersionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Things parsed from JSON arrive without a Context, sensor or manager; this reattaches them.
     * Only type IDs below 100000 are looked up among the device's sensors of that type ID. Other
     * things get just a context and manager.
     */
    private synchronized Thing recoverThingContext(Thing mThing) {

        mThing.setThingContext(appContext);

        if (mThing.getThingType().getTypeID() < 100000) {
            List<Sensor> deviceSensorList = mSensorManager
                    .getSensorList(mThing.getThingType().getTypeID());
            writeLogIfDebuggingEnabled("Type id in recover cntext  : "
                    + mThing.getThingType().getTypeID()
                    + "\nAndroid sensor list to be recovered : "
                    + deviceSensorList.size());

            // When no sensor of that type matches the vendor, the thing keeps whatever sensor it
            // had and is still returned.
            Sensor mHandledSensor = findSensor(mThing, deviceSensorList);

            if (mHandledSensor != null) {
                writeLogIfDebuggingEnabled(
                        "Android Sensor: " + mHandledSensor.getName());
                mThing.setAndroidSensor(mHandledSensor);

                writeLogIfDebuggingEnabled("Recovering Android Sensor.." + "\n"
                        + "Type [" + mThing.getThingType().getTypeID() + "]"
                        + " \nSensor  [" + mHandledSensor.getName() + "]"
                        + "\n" + "NEW ID [" + mThing.getThingID() + "]");
            }
        }
        mThing.setThingManager(this);

        return mThing;
    }

    /**
     * Returns the first sensor whose vendor string equals the thing type's vendor, or null. Two
     * sensors from the same vendor resolve to the earlier one in the list.
     */
    private Sensor findSensor(Thing mThing, List<Sensor> mSensorList) {
        Sensor mSensor = null;

        for (Sensor s : mSensorList) {
            if (s != null && s.getVendor()
                    .equals(mThing.getThingType().getThingVendor())) {
                mSensor = s;
                writeLogIfDebuggingEnabled(
                        "MATCHED!!!! Sensor Vendor  :  " + s.getVendor()
                                + "\n" + "Sensor Name  :  " + s.getName()
                                + "\n" + "Sensor Type  :  " + s.getType());
                break;
            }
        }
        return mSensor;
    }

    /**
     * Frequency 0 passes and -1 fails; a null configuration also fails. sendData refuses to send
     * when this returns false.
     */
    private boolean checkConfiguration(Thing mThing) {
        if (mThing.getThingConfiguration() != null && mThing
                .getThingConfiguration().getDataReadingFrequency() >= 0) {
            return true;
        } else {
            Log.e(TAG,
                    "Thing's [" + mThing.getThingID()
                            + "] reading frequency is lower than 0."
                            + " You CANNOT send data if configuration is lower then READING_WHEN_ARRIVE : 0");
            return false;
        }

    }

    /**
     * Handles a configuration pushed by the remote side. A known thing takes the new configuration
     * onto the local instance, so callers holding it see the change. An unknown thing is recovered
     * and cached first. In both cases the listener is notified.
     */
    private void checkConfigurationChanges(Thing remoteThing) {

        if (mThingsList.contains(remoteThing)) {
            int index = mThingsList.indexOf(remoteThing);
            Thing mLocalThing = mThingsList.get(index);
            mLocalThing
                    .setThingConfiguration(remoteThing.getThingConfiguration());
            inFunctionOnThingConfigurationChanged(mLocalThing);

        } else {
            Thing recoveredThing = recoverThingContext(remoteThing);
            addToThingList(recoveredThing);
            inFunctionOnThingConfigurationChanged(recoveredThing);
        }
    }

    /**
     * Used by getEveryThing for things already cached. A change in connection state swaps in the
     * remote object through updateThing; an unknown thing is recovered and cached.
     */
    private void checkConnectionChanges(Thing remoteThing) {

        if (mThingsList.contains(remoteThing)) {
            int index = mThingsList.indexOf(remoteThing);
            Thing mLocalThing = mThingsList.get(index);

            if (mLocalThing.isConnected() != remoteThing.isConnected()) {
                updateThing(remoteThing);
            }
        } else {
            Thing recoveredThing = recoverThingContext(remoteThing);
            addToThingList(recoveredThing);
        }
    }

    /**
     * Logs the arrival and passes the thing to its keyed listener, if one is stored.
     */
    private void inFunctionOnThingConfigurationChanged(Thing mThing) {

        writeLogIfDebuggingEnabled(getThingIDforLog(mThing.getThingID())
                + "New Thing Arrived !! \n Reading frequency: "
                + mThing.getThingConfiguration().getDataReadingFrequency());

        Map<String, ThingListener> mThingListenerList = getThingListenerList();

        writeLogIfDebuggingEnabled(
                getThingIDforLog(mThing.getThingID()) + " Arrived !! \n"
                        + " Reading frequency: "
                        + mThing.getThingConfiguration()
                                .getDataReadingFrequency()
                        + "\n" + "Offline frequency: "
                        + mThing.getThingConfiguration().getOfflineDataTimeout()
                        + "\n" + "thingListeners Size :"
                        + mThingListenerList.size());

        writeThingListenerKeysIfDebuggingEnabled();

        triggerThingConfiguration(mThing);

    }

    /**
     * True only when a listener for this ID is stored under this manager's node key.
     */
    public boolean isThingConfigurationCallbackRegistered(
            String thingVendorID) {

        if (getThingListenerList().containsKey(getThingListenerKey(thingVendorID))) {
            return true;
        }
        return false;
    }

    /**
     * Sends the thing as JSON together with this manager's stub. It adds the thing to mThingsList
     * only on success. Returns false without calling the service when it is not ready.
     */
    private boolean registerThingToRemote(Thing mThing) {

        boolean result = false;

        if (isServiceReady()) {

            Gson gson = new Gson();
            writeLogIfDebuggingEnabled("Registering Thing to Remote... :\n ");
            String jsonThing = gson.toJson(mThing);
            writeLogIfDebuggingEnabled("Thing :\n " + jsonThing);

            try {
                result = mService.registerThing(jsonThing, getNode().getNodeID(),
                        remoteThingListener);
                writeLogIfDebuggingEnabled("Sending Remote Listener Callback for Thing["
                        + mThing.getThingID() + "]" + remoteThingListener);

            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception on registerThing function : " + e);
            }
            if (result) {
                addToThingList(mThing);
            }

            writeLogIfDebuggingEnabled("Node : " + getNode().getNodeID()
                    + "\nThing registration status : " + result);
        }
        return result;
    }

    /**
     * Node ID and thing ID are joined with no separator, so node "n1" with thing "t7" gives
     * "n1t7".
     */
    private String getThingListenerKey(String vendorID) {
        return mThingManagerNode.getNodeID() + vendorID ;
    }

    /**
     * Does nothing when the service is not ready; a RemoteException is only logged.
     */
    private void registerThingListenerCb(String nodeID, Thing mThing) {

        if (isServiceReady()) {
            try {
                mService.registerThingListenerCallback(mThing.getThingID(),
                        nodeID, remoteThingListener);
                Log.i(TAG, "Registering thing callbacks");
            } catch (RemoteException e) {
                Log.e(TAG,
                        "Remote Exception on registerConfigurationCallback function : "
                                + e);
            }
        }
    }

    /**
     * Returns false when the service is not ready or the remote call throws, so sendData then logs
     * a failure.
     */
    private boolean sendDataToRemote(Thing mThing) {

        boolean result = false;

        if (isServiceReady()) {
            try {

                writeLogIfDebuggingEnabled("Sending data ..... \n  Thing Name :"
                        + mThing.getThingName() + " \n" + "Thing ID :"
                        + mThing.getThingID() + " \n" + "Thing Data :  "
                        + mThing.getThingData().getDataList()
                        + " \nThing Assigned Node : "
                        + mThingManagerNode.getNodeID());

                result = mService.sendData(getNode().getNodeID(),
                        mThing.getThingID(), mThing.getThingData());

                writeLogIfDebuggingEnabled(result
                        ? (getThingIDforLog(mThing.getThingID())
                                + "data message arrived." + " Data : "
                                + mThing.getThingData().getDataList().toString())
                        : (getThingIDforLog(mThing.getThingID())
                                + " data message failed." + " Data : "
                                + mThing.getThingData().getDataList()
                                        .toString()));
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception on sendData function : " + e);
            }
        }
        return result;
    }

    /**
     * Matches on getThingID, with a null argument giving false.
     */
    private boolean checkIsCreatedThingInMyList(String thingID) {

        if (thingID != null) {
            boolean exists = false;
            for (Thing mThing : createdThings) {
                if (mThing != null && mThing.getThingID().equals(thingID)) {
                    exists = true;
                    break;
                }
            }
            return exists;
        }
        return false;
    }

    private boolean checkIsRegisteredThingInMyList(String thingID) {

        if (thingID != null) {
            boolean exists = false;
            for (Thing mThing : mThingsList) {
                if (mThing != null && mThing.getThingID().equals(thingID)) {
                    exists = true;
                    break;
                }
            }
            return exists;
        }
        return false;
    }

    /**
     * Returns null when absent; createThing only calls it after checkIsCreatedThingInMyList
     * returned true.
     */
    private Thing getCreatedLocalThingFromID(String vendorID) {
        for (Thing mThing : createdThings) {
            if (mThing != null && mThing.getThingID().equals(vendorID)) {
                return mThing;
            }
        }
        return null;
    }

    private Thing getRegisteredLocalThingFromID(String vendorID) {
        for (Thing mThing : mThingsList) {
            if (mThing != null && mThing.getThingID().equals(vendorID)) {
                return mThing;
            }
        }
        return null;
    }

    /**
     * Asks the service by ID and node. On a yes it fetches the thing's JSON and caches it in
     * mThingsList, without recovering context. A RemoteException on the first call leaves the
     * result false.
     */
    private boolean isThingRegisteredToRemote(String thingID) {
        boolean result = false;

        if (isServiceReady()) {
            try {
                result = mService.isThingRegisteredByID(thingID,
                        getNode().getNodeID());
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception on isThingRegistered function : "
                        + e);
            }

            if (result) {
                try {
                    Gson gson = new Gson();
                    Thing mThing = gson
                            .fromJson(
                                    mService.getThingByID(
                                            mThingManagerNode.getNodeID(),
                                            thingID),
                                    Thing.class);

                    addToThingList(mThing);
                } catch (RemoteException e) {
                    Log.e(TAG,
                            "Remote Exception on isThingRegistered function "
                                    + e);
                }

                writeLogIfDebuggingEnabled(getThingIDforLog(thingID)
                        + " is registered.");
            } else {
                writeLogIfDebuggingEnabled(getThingIDforLog(thingID)
                        + " is NOT registered.");
            }
        }

        return result;
    }

    /**
     * Returns null when the service is not ready, the call throws or the JSON is empty. A parsed
     * thing has its context recovered before it is returned.
     */
    private Thing getThingByIDToRemote(String thingID) {

        Thing mThing = null;
        String outpuJson = null;
        if (isServiceReady()) {

            try {
                outpuJson = mService.getThingByID(getNode().getNodeID(),
                        thingID);
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception on getThingByID function : " + e);
            }

            if (!TextUtils.isEmpty(outpuJson)) {
                Gson gson = new Gson();
                mThing = gson.fromJson(outpuJson, Thing.class);

                writeLogIfDebuggingEnabled(
                        "MTHING DATA : " + mThing.getThingData().getDataList());
            }
            if (mThing != null) {
                mThing = recoverThingContext(mThing);
                writeLogIfDebuggingEnabled(
                        "Thing[" + mThing.getThingID() + "] returned successfuly");
            }
        }
        return mThing;
    }

    /**
     * Only after the service confirms does it drop the keyed listener and move the thing from
     * mThingsList to createdThings, so a failed call leaves local state unchanged.
     */
    private boolean unregisterThingToRemote(String thingID) {

        boolean result = false;

        if (isServiceReady()) {
            try {
                result = mService.unregisterThing(getNode().getNodeID(),
                        thingID);
                if (result) {

                    synchronized (thingListeners) {
                        thingListeners.remove(getThingListenerKey(thingID));
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception on unregisterThing function : "
                        + e);
            }

            writeLogIfDebuggingEnabled("Node : " + getNode().getNodeID()
                    + "\nThing unregistration status : " + result);

            if (result) {
                removeThingFromLocalList(thingID, mThingsList, createdThings);

            }
        }
        return result;
    }

    /**
     * Moves the first thing with the given ID from one list to the other. Removing inside the loop
     * is allowed because the loop walks a snapshot of the list.
     */
    private static void removeThingFromLocalList(String removedThingID,
            List<Thing> fromList, List<Thing> toList) {
        for (Thing mThing : fromList) {
            if (removedThingID.equals(mThing.getThingID())) {
                toList.add(mThing);
                fromList.remove(mThing);
                break;
            }
        }
    }

    /**
     * Callbacks are registered only once authenticated, since the node list needs authentication.
     */
    private static void registerThingListenerCallbackstoRemote() {
        if (DalreRelManager.isAuthenticated()) {
            getNodeListAndRegisterCallbacks();
        } else {
            Log.i(TAG, "mNodeList NULL");
        }
    }

    private static String getThingIDforLog(String thingID) {
        return "Thing[" + thingID + "]";
    }

    private static void writeLogIfDebuggingEnabled(String message) {
        LogUtils.writeLogIfDebuggingEnabled(TAG, message);
    }

    private void writeThingListenerKeysIfDebuggingEnabled() {
    }

    /**
     * Syncs this node's list with the service. Remote things not cached are recovered and added,
     * and known ones get connection updates. Cached things the service no longer returns are
     * disconnected and moved to createdThings. Returns the live mThingsList, unchanged if the
     * service is not ready.
     */
    @Override
    public List<Thing> getEveryThing() {

        if (isServiceReady()) {
            List<Thing> localThingList = new CopyOnWriteArrayList<Thing>();
            List<String> localStringList = new CopyOnWriteArrayList<String>();

            try {
                // If this call throws, the string list stays empty, and the pruning loop below
                // then moves every registered thing to createdThings.
                localStringList = mService.getEveryThing(getNode().getNodeID());
                writeLogIfDebuggingEnabled(
                        "tempList Size : " + localThingList.size());
            } catch (RemoteException e) {
                Log.e(TAG,
                        "Remote Exception on getEveryThing function : " + e);
            }

            for (String thing : localStringList) {
                Gson gson = new Gson();
                localThingList.add(gson.fromJson(thing, Thing.class));
            }

            for (Thing remoteThing : localThingList) {
                if (!checkIsRegisteredThingInMyList(remoteThing.getThingID())) {
                    Thing recoveredThing = recoverThingContext(remoteThing);
                    writeLogIfDebuggingEnabled("GetEveryThing --- "
                            + getThingIDforLog(recoveredThing.getThingID()) + "\n"
                            + getThingIDforLog(recoveredThing.getThingID())
                            + "->ThingType :"
                            + recoveredThing.getThingType()
                                    .getThingTypeString()
                            + "\n" + getThingIDforLog(recoveredThing.getThingID())
                            + "->Vendor :"
                            + recoveredThing.getThingType().getThingVendor());

                    addToThingList(recoveredThing);
                } else {
                    checkConnectionChanges(remoteThing);
                }
            }

            // Compared by Thing.equals against the freshly parsed remote list.
            for (int i = 0; i < mThingsList.size(); i++) {
                if (!localThingList.contains(mThingsList.get(i))) {
                    mThingsList.get(i).setConnected(false, "");
                    createdThings.add(mThingsList.get(i));
                    removeFromThingList(mThingsList.get(i));
                    // Removing shifts later items down one slot, so the index is stepped back.
                    // With [A,B,C] and remote [A,C], B goes at i=1, the list becomes [A,C], and i
                    // returns to 1 to test C.
                    i--;
                }
            }

            writeLogIfDebuggingEnabled("Node[" + getNode().getNodeID()
                    + "]'s Thing List Size : " + mThingsList.size());
        } else {
            Log.i(TAG, "Service is not ready.");
        }

        writeLogIfDebuggingEnabled(
                "Returning Thing List Size : " + mThingsList.size());
        return mThingsList;
    }

    /**
     * Local lookup first; on a miss it fetches from the service and caches the result.
     * addToThingList ignores a null, so a failed fetch caches nothing and returns null.
     */
    @Override
    public Thing getThingByID(String thingID) {
        if (thingID != null) {
            for (Thing mThing : mThingsList) {
                if (mThing != null && thingID.equals(mThing.getThingID())) {
                    writeLogIfDebuggingEnabled(
                            getThingIDforLog(thingID) + "return success");
                    return mThing;
                }
            }

            Thing mThing = getThingByIDToRemote(thingID);
            addToThingList(mThing);
            return mThing;
        } else {
            return null;
        }
    }

    /**
     * Always queries the service; it never searches the local list by name. Returns an empty list
     * for a null name, when the service is not ready or when the call throws.
     */
    @Override
    public List<Thing> getThingByName(String thingName) {

        List<Thing> mList = new ArrayList<Thing>();
        List<String> tempList = new CopyOnWriteArrayList<String>();

        if (thingName != null) {
            if (isServiceReady()) {
                try {
                    tempList = mService.getThingByName(getNode().getNodeID(),
                            thingName);
                } catch (RemoteException e) {
                    Log.e(TAG,
                            "Remote Exception on getThingByName function : "
                                    + e);
                }

                mList = recoverContextInGetThingByName(mList, tempList);

            } else {
                Log.i(TAG, "Service is not ready.");
            }
        } else {
            Log.i(TAG, "ThingName is NULL");
        }

        return mList;
    }

    /**
     * For each JSON thing, it returns the cached equal instance if present, so callers share
     * objects with mThingsList. Otherwise it recovers, returns and caches the parsed one.
     */
    private List<Thing> recoverContextInGetThingByName(List<Thing> returnList,
            List<String> tempList) {
        for (String str : tempList) {
            Gson gson = new Gson();
            Thing mThing = gson.fromJson(str, Thing.class);
            int index = mThingsList.indexOf(mThing);
            if (index != -1) {
                returnList.add(mThingsList.get(index));
            } else {
                mThing = recoverThingContext(mThing);
                returnList.add(mThing);
                addToThingList(mThing);
            }
        }
        return returnList;
    }

    /**
     * Moves all registered things to createdThings and marks every created thing disconnected.
     * Stored listeners are left in place.
     */
    public synchronized void clear() {
        for (Thing mThing : mThingsList) {
            if (mThing != null) {
                Log.i(TAG, "Clearing ... [" + mThing.getThingID() + "]");
            }
        }
        createdThings.addAll(mThingsList);
        for(Thing createdThing : createdThings){
            if(createdThing != null){
                createdThing.setConnected(false, "");
            }
        }
        mThingsList.clear();
        Log.i(TAG, "Clearing mThingsList and createdThings... removing node : "
                + mThingManagerNode.getNodeID());
    }

    /**
     * Needs an ID that is not blank after trimming. It stores the listener before any remote call.
     * An already cached thing just re-registers its callback and returns true; otherwise it
     * registers remotely and leaves createdThings on success.
     */
    @Override
    public boolean registerThing(Thing mThing) {

        if (mThing != null && !TextUtils.isEmpty(mThing.getThingID())
                && !TextUtils.isEmpty(mThing.getThingID().trim())) {

            // The listener is stored even if the registration below then fails, so
            // isThingConfigurationCallbackRegistered may report true for an unregistered thing.
            if (mThing.getThingListener() != null
                    && !thingListeners
                            .containsKey(getThingListenerKey(mThing.getThingID()))) {

                // Check if already keyed-callback exists or not.
                synchronized (thingListeners) {
                    thingListeners.put(
                            getThingListenerKey(mThing.getThingID()),
                            mThing.getThingListener());
                }

                writeLogIfDebuggingEnabled(
                        "Sending Local Listener Callback for "
                                + getThingIDforLog(mThing.getThingID())
                                + mThing.getThingListener());

            }

            if (mThingsList.contains(mThing)) {
                return returnSuccessIfThingObjectExists(mThing);
            } else {
                // On success registerThingToRemote has already added the caller's object, so the
                // next step only removes it from createdThings; addToThingList skips the equal
                // entry.
                boolean result = registerThingToRemote(mThing);
                ifThingIsRegisteredUpdateCreatedThingsList(mThing, result);
                return result;
            }
        } else {
            writeLogIfDebuggingEnabled("Registration failed.Thing is NULL");
            return false;
        }

    }

    /**
     * Uses Thing.equals to find the created copy; nothing happens when the registration failed or
     * the thing was never created locally.
     */
    private void ifThingIsRegisteredUpdateCreatedThingsList(Thing mThing,
            boolean result) {
        if (result) {
            int index = createdThings.indexOf(mThing);
            if (index != -1) {
                addToThingList(createdThings.get(index));
                createdThings.remove(index);
            }
        }
    }

    /**
     * Takes the path for a thing that is already cached: callback re-registration, a configuration
     * comparison against the cached copy, and a true result.
     */
    private boolean returnSuccessIfThingObjectExists(Thing mThing) {
        if (mThing != null) {

            writeLogIfDebuggingEnabled("You have succesfully registered Thing : "
                    + mThing.getThingID() + " to " + mThingManagerNode.getNodeID());
            registerThingListenerCb(getNode().getNodeID(), mThing);

            writeLogIfDebuggingEnabled("Node[" + mThingManagerNode.getNodeID()
                    + "]mThingList Size in isThingRegistered : " + mThingsList.size());

            int index = mThingsList.indexOf(mThing);
            Thing remoteThing = null;
            if (index != -1) {
                remoteThing = mThingsList.get(index);
                writeLogIfDebuggingEnabled(MATCHED_OBJECT_LOG_MSG);
            }

            if (remoteThing != null) {
                writeLogIfDebuggingEnabled(MATCHED_OBJECT_LOG_MSG);
                if (!mThing.getThingConfiguration().equals(
                        remoteThing.getThingConfiguration())) {
                    writeLogIfDebuggingEnabled("New configuration setted for : "
                            + mThing.getThingID());
                    triggerThingConfiguration(remoteThing);
                }

            } else {
                Log.i(TAG, "Remote thing [" + mThing.getThingID() + "] is NULL");
            }
            // Returns true even when no cached copy was found, because the caller already checked
            // that mThingsList contains the thing.
            return true;
        }
        return false;
    }

    /**
     * Registration already stores the listener and registers the callback, so this simply
     * delegates.
     */
    public void registerThingConfigurationCallback(Thing thing) {
        registerThing(thing);
    }

    // Only send data if thing is registered
    @Override
    public boolean sendData(Thing mThing) {
        // Short-circuit order matters. isThingRegistered can hit the service, cache the thing and
        // register its listener, and it only runs after the ID check. The configuration check runs
        // last.
        if (mThing != null && !TextUtils.isEmpty(mThing.getThingID())
                && isThingRegistered(mThing) && checkConfiguration(mThing)) {

            if (sendDataToRemote(mThing)) {
                Log.i(TAG, "Data sent successfully for: "
                        + mThing.getThingID());
                return true;
            } else {
                Log.i(TAG,
                        "Send data failed for: " + mThing.getThingID());
            }
        } else {
            Log.i(TAG, "Thing [" + (mThing != null ? mThing.getThingID() : " ")
                    + "] | thingID is NULL | Thing is not registered | Config not valid");
        }
        return false;
    }

    /**
     * Makes one manager per node from DalreRelManager.getNodeList and keeps managers that already
     * exist. If authentication fails the list stays empty and no manager is made.
     */
    private static synchronized void initInstances(Context context) {
        List<Node> nodeList = new CopyOnWriteArrayList<Node>();

        try {
            nodeList = DalreRelManager.getNodeList();
        } catch (AuthenticationException e) {
            Log.e(TAG,
                    "Authentication Exception on ThingManager -> initInstances() : "
                            + e);
        }

        // Init ThingManager Instances
        for (Node mNode : nodeList) {
            // Guards the check-then-insert so one node never gets two managers.
            synchronized (thingManagerInstances) {
                if (!thingManagerInstances.containsKey(mNode)) {
                    ThingManager mThingManager = new ThingManager(context, mNode);
                    // Fills the new manager's list from the service before it becomes visible in
                    // the map; this does nothing while the service is not ready.
                    mThingManager.getEveryThing();
                    thingManagerInstances.put(mNode, mThingManager);

                    writeLogIfDebuggingEnabled(
                            "ThingManager instance for : " + mNode.getNodeID() + "\n"
                                    + "ThingManager instance hashcode for ["
                                    + mNode.getNodeID()
                                    + "]: " + thingManagerInstances
                                    .get(mNode).hashCode());
                }
            }
        }

        writeLogIfDebuggingEnabled("ThingManager Instance Size : "
                + thingManagerInstances.size());
    }

    public String getAssignedNodeID() {
        return mThingManagerNode.getNodeID();
    }

    /**
     * Acts only when this node reports itself unregistered. It then disconnects every registered
     * thing and moves it to createdThings, leaving stored listeners in place.
     */
    public void updateThingsWhenNodeUnregistered() {
        if (!mThingManagerNode.isRegistered()) {
            for (Thing mThing : mThingsList) {
                mThingsList.remove(mThing);
                mThing.setConnected(false, "");
                createdThings.add(mThing);
            }
        }
    }

    private void updateThingIfExisting(Thing mThing) {
    }

    /**
     * Skips null and any thing already present by Thing.equals, so mThingsList holds no equal
     * duplicates.
     */
    private synchronized void addToThingList(Thing mThing) {
        if (mThing != null && !mThingsList.contains(mThing)) {
            mThingsList.add(mThing);
        }
    }

    private synchronized void removeFromThingList(Thing mThing) {
        if (mThingsList.contains(mThing)) {
            mThingsList.remove(mThing);
        }
    }

    /**
     * Replaces the entry equal to the given thing in both lists with this instance. Callers
     * holding the old instance keep stale state.
     */
    protected synchronized void updateThing(Thing mThing) {
        int index = mThingsList.indexOf(mThing);
        if (index != -1) {
            mThingsList.set(index, mThing);
        }

        index = createdThings.indexOf(mThing);
        if (index != -1) {
            createdThings.set(index, mThing);
        }
    }

    /**
     * Does nothing when no listener is stored under this node's key for the thing.
     */
    private void triggerThingConfiguration(Thing mThing) {

        if (thingListeners.containsKey(getThingListenerKey(mThing.getThingID()))) {
            thingListeners.get(getThingListenerKey(mThing.getThingID())).onConfigurationReceived(mThing);
            writeLogIfDebuggingEnabled(
                    "configuration triggered for : " + mThing.getThingID());
        }
    }

    /**
     * Passes this manager's node ID, not the one sent by the remote side, since the listener key
     * already ties the thing to this node.
     */
    private void triggerThingAction(String vendorID, ThingActionData actionData) {

        if (thingListeners.get(getThingListenerKey(vendorID)) != null) {
            thingListeners.get(getThingListenerKey(vendorID)).onActionReceived(mThingManagerNode.getNodeID(),
                    vendorID, actionData);
        }

    }

    /**
     * Runs only when a listener is stored. It resets the matching registered thing, moves it to
     * createdThings, then removes the listener and notifies it. If the thing is not in
     * mThingsList, nothing changes and the listener stays.
     */
    private void triggerThingUnregister(String vendorID) {

        if (thingListeners.get(getThingListenerKey(vendorID)) != null) {
            // If the thing list contains our thing, unregister it and call the listener
            for (Thing mThing : mThingsList) {
                if (vendorID.equals(mThing.getThingID())) {
                    mThing.setConnected(false, "");
                    // Resets to a fresh configuration and clears data, so a later registration
                    // does not reuse the old values.
                    mThing.setThingConfiguration(new ThingConfiguration());
                    mThing.setThingData(null);
                    createdThings.add(mThing);
                    mThingsList.remove(mThing);
                    // The listener is read and removed under the lock before being called, so a
                    // second unregister event finds no listener and stops early.
                    synchronized (thingListeners) {
                        ThingListener thingListener = thingListeners
                                .get(getThingListenerKey(vendorID));
                        thingListeners.remove(getThingListenerKey(vendorID));
                        thingListener.onThingUnregistered(mThing.getNodeID(),
                                vendorID);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Ignores empty IDs; otherwise it hands off to triggerThingUnregister.
     */
    private void inFunctionOnThingUnregistered(String vendorID) {
        if (!TextUtils.isEmpty(vendorID)) {
            writeLogIfDebuggingEnabled("Unregister thing received for "
                    + getThingIDforLog(vendorID));
            writeThingListenerKeysIfDebuggingEnabled();
            triggerThingUnregister(vendorID);
        }
    }
}
