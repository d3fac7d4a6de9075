/*
 * Keeps a single instance that brings up a DalreRelManager connection, registers a node and a
 * "Geofence" thing, connects a GoogleApiClient, and turns the thing's custom configuration into
 * geofences registered with the Play services geofencing client. Control runs start →
 * rebuildIgnite → onConnected (node and thing registration) →
 * connectGoogleClient/scheduleGoogleReconnect → the Google onConnected callback →
 * applyCustomConfig → parseCustomConfig → loadCustomConfigs → buildGeofences and addGeofences.
 * Transitions passed to handleGeofenceTransition are matched back to configs by request ID and
 * sent through the thing as a status and a name. Three RetryTimers re-drive the ignite build, the
 * Google connection and geofence registration when a stage fails. stop and onDisconnected cancel
 * the timers and remove geofences before disconnecting, and the geofenceEnabled and
 * googleConnected flags gate refreshGeofences.
 */
package app.playservices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import app.log.Logger;

import com.torlezo.android.builtinsensoragent.processors.geofence.GeofenceCustomConfigList;
import com.torlezo.android.builtinsensoragent.processors.geofence.GeofenceCustomConfigObject;
import com.torlezo.android.builtinsensoragent.processors.geofence.GeofenceTransitionsIntentService;
import com.torlezo.android.dalrerel.callbacks.ConnectionCallback;
import com.torlezo.android.dalrerel.enumerations.NodeType;
import com.torlezo.android.dalrerel.enumerations.ThingCategory;
import com.torlezo.android.dalrerel.enumerations.ThingDataType;
import com.torlezo.android.dalrerel.exceptions.UnsupportedVersionException;
import com.torlezo.android.dalrerel.listeners.NodeListener;
import com.torlezo.android.dalrerel.listeners.ThingListener;
import com.torlezo.android.dalrerel.nodes.DalreRelManager;
import com.torlezo.android.dalrerel.nodes.Node;
import com.torlezo.android.dalrerel.things.Thing;
import com.torlezo.android.dalrerel.things.ThingActionData;
import com.torlezo.android.dalrerel.things.ThingData;
import com.torlezo.android.dalrerel.things.ThingType;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.common.api.GoogleApiClient;

import app.timer.RetryTimer;

import activation.ActivationListener;

public class GeofenceManager implements ConnectionCallback,
        ThingListener, NodeListener {

    private static final String TAG = "b";

    private static final int GEOFENCE_REQ_CODE = 201;

    /**
     * Created once by getInstance; every later caller gets this same object, whatever context it
     * passes.
     */
    private static GeofenceManager instance;

    /**
     * configObjects holds the validated configs and geofenceList the Geofence objects built from
     * them, in the same order; copy-on-write lets findConfigByName iterate a snapshot while
     * loadCustomConfigs clears and refills the lists.
     */
    private List<GeofenceCustomConfigObject> configObjects = new CopyOnWriteArrayList<>();
    private List<Geofence> geofenceList = new CopyOnWriteArrayList<>();

    private DalreRelManager.Builder igniteBuilder;
    private Node node;
    private Thing thing;

    private PendingIntent geofencePendingIntent;

    private IntentFilter locationFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

    /**
     * Set only by start and cleared only by stop, so repeated start or stop calls do nothing and
     * the receiver is registered and unregistered in pairs.
     */
    private boolean geofenceEnabled = false;
    /**
     * Despite the name, this becomes true once the node and thing are registered in onConnected,
     * before the Google client connects; onDisconnected clears it, which stops refreshGeofences
     * from acting.
     */
    private boolean googleConnected = false;

    private GoogleApiClient googleApiClient;

    /**
     * Last status text passed to thing.setConnected by the Google client callbacks.
     */
    private String connectionStatus = "";

    /**
     * Redrives the whole ignite build; it is scheduled with 10000 on each build attempt or
     * registration failure and cancelled once the thing registers.
     */
    private RetryTimer igniteRetryTimer = new RetryTimer(new ActivationListener() {

        @Override
        public void onActivate() {
            rebuildIgnite();
        }
    });

    /**
     * Scheduled with 300000 only when adding geofences fails; when it fires, refreshGeofences
     * removes and re-adds the current list.
     */
    private RetryTimer geofenceRetryTimer = new RetryTimer(new ActivationListener() {

        @Override
        public void onActivate() {
            refreshGeofences();
        }
    });

    /**
     * Re-registers the geofences whenever location providers change (for example location being
     * switched off and on), since the platform can drop registered geofences in that case.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "Location Providers changed");
            refreshGeofences();
        }
    };

    /**
     * The listener calls scheduleGoogleReconnect, which schedules this timer again before
     * connecting, so reconnection keeps repeating until the Google onConnected callback cancels
     * it.
     */
    private RetryTimer googleRetryTimer = new RetryTimer(new ActivationListener() {

        @Override
        public void onActivate() {
            scheduleGoogleReconnect();
        }
    });

    private Context context;

    private LocationManager locationManager;

    /**
     * Read from the thing configuration in applyCustomConfig; in this class only its sign is used,
     * to decide whether the config is applied.
     */
    private long dataReadingInterval;

    private ThingType thingType;

    private GeofenceManager(Context context) {
        // The application context is stored so that an Activity passed in is not kept alive by the
        // singleton.
        this.context = context.getApplicationContext();

        thingType = new ThingType("Geofence", "Acme Geofence", ThingDataType.GEOFENCE);

        // Hands this instance to the transition service as its listener.
        GeofenceTransitionsIntentService.setListener(this);

        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void registerLocationReceiver() {
        context.registerReceiver(locationReceiver, locationFilter);
    }

    /**
     * Returns false for a null thing; an already registered thing is not registered again.
     */
    private boolean registerThing(Thing thing) {
        boolean thingRegistered = false;

        if (thing != null) {
            Logger.log(TAG, "registerThingIfNotRegistered");
            thingRegistered = thing.isRegistered();
            if (!thingRegistered) {
                thingRegistered = thing.register();
            }
            if (!thingRegistered) {
                Logger.log(TAG, "Thing: " + thing.getThingID() + " is not registered");
            }
        }

        return thingRegistered;
    }

    private synchronized void removeGeofences() {
        // Removal only happens on a connected client; otherwise it just logs, and geofences
        // registered earlier stay with the platform.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            try {
                // Removes by PendingIntent, so it relies on getGeofencePendingIntent producing a
                // token matching the one used in addGeofences.
                LocationServices.getGeofencingClient(context).removeGeofences(getGeofencePendingIntent())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {

                            @Override
                            public void onComplete(Task<Void> task) {
                                Log.d(TAG, "Geofences removed successfully");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {

                            @Override
                            public void onFailure(Exception e) {
                                Log.e(TAG, e.toString());
                            }
                        });
            } catch (SecurityException securityException) {
                logLocationPermissionError(securityException);
            }
        } else {
            Log.d(TAG, "Google API client not connected");
        }
    }

    /**
     * Does nothing unless the manager is started and the node and thing are registered; remove
     * runs before add so the list is not registered twice.
     */
    private void refreshGeofences() {
        if (geofenceEnabled && googleConnected) {
            removeGeofences();
            addGeofences();
        }
    }

    /**
     * The message list is two entries, status then fence name; thing must already exist, which
     * holds once onConnected has created it.
     */
    private void sendGeofenceData(List<String> msgList) {

        ThingData thingData = new ThingData();
        thingData.setDataList(msgList);
        thing.sendData(thingData);
    }

    /**
     * The builder is created once and reused on every rebuildIgnite, with this instance as its
     * connection listener.
     */
    private void ensureIgniteBuilder() {
        if (igniteBuilder == null) {
            igniteBuilder = new DalreRelManager.Builder()
                    .setConnectionListener(this).setContext(context);
        }
    }

    /**
     * Creates a node object for the given ID only to check its registration and unregister it;
     * nothing is done when it is not registered.
     */
    private static void unregisterNode(String nodeID) {
        Node node = DalreRelManager.NodeFactory.createNode(nodeID, null, NodeType.GENERIC, null, null);
        if (node != null && node.isRegistered()) {
            if (node.unregister()) {
                Logger.log(TAG, nodeID + " Node unregistered successfully.");
            }
        }
    }

    private void unregisterLocationReceiver() {
        context.unregisterReceiver(locationReceiver);
    }

    /**
     * Replaces the whole geofence set: existing fences are removed from the platform and both
     * lists cleared before the new entries are parsed.
     */
    private void loadCustomConfigs(GeofenceCustomConfigObject[] configObjArray) {

        removeGeofences();
        configObjects.clear();
        geofenceList.clear();

        if (configObjArray != null) {
            for (int i = 0; i < configObjArray.length; i++) {

                // An entry needs a non-null name and non-empty latitude, longitude and radius;
                // entries failing this are skipped without a log.
                if (configObjArray[i].getName() != null &&
                        !TextUtils.isEmpty(configObjArray[i].getLatitude())
                        && !TextUtils.isEmpty(configObjArray[i].getLongitude())
                        && !TextUtils.isEmpty(configObjArray[i].getRadius())) {

                    double lat = 0;
                    double lon = 0;
                    float radius = 0;
                    long expireTime = Geofence.NEVER_EXPIRE;
                    int dwell = -1;
                    // A value that does not parse skips only that entry via continue; for example
                    // latitude "abc" logs and drops that fence, while the other entries still
                    // load.
                    try {
                        lat = Double.valueOf(configObjArray[i].getLatitude());
                    } catch (NumberFormatException nfe) {
                        Log.d(TAG, "latitude invalid format: " + configObjArray[i].getLatitude());
                        continue;
                    }
                    try {
                        lon = Double.valueOf(configObjArray[i].getLongitude());
                    } catch (NumberFormatException nfe) {
                        Log.d(TAG, "longitude invalid format: " + configObjArray[i].getLongitude());
                        continue;
                    }
                    try {
                        radius = Float.valueOf(configObjArray[i].getRadius());
                    } catch (NumberFormatException nfe) {
                        Log.d(TAG, "radius invalid format: " + configObjArray[i].getRadius());
                        continue;
                    }

                    // Expire and dwell times are optional: a missing or unparsable value
                    // (Long.valueOf and Integer.valueOf throw NumberFormatException on null)
                    // leaves Geofence.NEVER_EXPIRE and -1.
                    try {
                        expireTime = Long.valueOf(configObjArray[i].getExpireTime());
                    } catch (NumberFormatException nfe) {
                    }

                    try {
                        dwell = Integer.valueOf(configObjArray[i].getDwellTime());
                    } catch (NumberFormatException nfe) {
                    }

                    // The parsed values are stored back on the config object, where buildGeofences
                    // reads them.
                    configObjArray[i].setLocation(new LatLng(lat, lon));
                    configObjArray[i].setRadiusAsFloat(radius);
                    configObjArray[i].setDwellTimeAsInt(dwell);
                    configObjArray[i].setExpireTimeAsLong(expireTime);
                    configObjects.add(configObjArray[i]);
                }
            }
        }

        // buildGeofences appends to geofenceList, so it relies on the clear above to avoid
        // duplicate fences.
        buildGeofences();
        addGeofences();

    }

    /**
     * SecurityException from a missing location permission is caught below and logged.
     */
    @SuppressWarnings("MissingPermission")
    private synchronized
    void addGeofences() {
        if (googleApiClient != null && googleApiClient.isConnected()) {

            // A null request means geofenceList is empty, so nothing is sent to the platform.
            GeofencingRequest geofencingRequest = buildGeofencingRequest();
            if (geofencingRequest != null) {
                try {
                    LocationServices.getGeofencingClient(context).addGeofences(geofencingRequest, getGeofencePendingIntent())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {

                                @Override
                                public void onSuccess(Void taskResult) {
                                    Log.d(TAG, "Geofences added successfully");
                                    geofenceRetryTimer.cancel();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {

                                @Override
                                public void onFailure(Exception e) {
                                    Log.e(TAG, e.toString());
                                    // Failure schedules a retry with 300000 that calls
                                    // refreshGeofences; a later success cancels it.
                                    geofenceRetryTimer.schedule(300000L);
                                }
                            });
                } catch (SecurityException securityException) {
                    logLocationPermissionError(securityException);
                }
            } else {
                Log.d(TAG, "GeofencingRequest is Null");
            }

        } else {
            Log.d(TAG, "Google API client not connected");
        }
    }

    /**
     * Builds the client only once and does not connect it; connecting is left to
     * scheduleGoogleReconnect.
     */
    private synchronized void connectGoogleClient() {
        if (googleApiClient == null) {

            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnectionSuspended(int cause) {

                            connectionStatus = "Connection suspended";
                            Log.i(TAG, connectionStatus);
                            thing.setConnected(false, connectionStatus);
                            // A suspension marks the thing disconnected and starts the reconnect
                            // loop.
                            scheduleGoogleReconnect();
                        }

                        @Override
                        public void onConnected(Bundle connectionHint) {

                            connectionStatus = "Connected to GoogleApiClient";
                            Log.i(TAG, connectionStatus);
                            thing.setConnected(true, connectionStatus);
                            googleRetryTimer.cancel();

                            // Geofences are (re)loaded each time the Google client connects, since
                            // adding them needs a connected client.
                            applyCustomConfig();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            // A failed connection only reports its status; the reconnect timer
                            // already scheduled by scheduleGoogleReconnect makes the next attempt.
                            connectionStatus = "Connection failed: " + PlayServicesErrors.getErrorString(connectionResult.getErrorCode());
                            Log.i(TAG, connectionStatus);
                            thing.setConnected(false, connectionStatus);
                        }
                    })
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Acts only when the client exists and is not connected; the retry is scheduled before
     * connect() so an attempt that never reports back is tried again.
     */
    private void scheduleGoogleReconnect() {
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleRetryTimer.schedule(300000L);
            googleApiClient.connect();
        }
    }

    /**
     * Called from the Google onConnected callback, from onConnected when the client is already
     * connected, and from onConfigurationReceived; thing must be non-null.
     */
    private void applyCustomConfig() {
        dataReadingInterval = thing.getThingConfiguration().getDataReadingFrequency();
        String config = thing.getThingConfiguration().getCustomConfiguration();

        Logger.log(TAG, "CustomConfig: " + config);
        Logger.log(TAG, "interval: " + dataReadingInterval);

        if (dataReadingInterval < 0) {
            // the config is ignored while dataReadingInterval is negative
            return;
        }

        parseCustomConfig(config);
    }

    private void disconnectGoogleClient() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Returns the first config whose name equals the request ID, or null when none matches.
     */
    private GeofenceCustomConfigObject findConfigByName(String name) {
        GeofenceCustomConfigObject config = null;
        for (GeofenceCustomConfigObject configItem: configObjects) {
            if (TextUtils.equals(configItem.getName(), name)) {
                config = configItem;
                Logger.log(TAG, "Found customConfig: " + config);
                break;
            }
        }
        if (config == null) {
            Logger.log(TAG, "Not Found customConfig: " + name);
        }
        return config;
    }

    /**
     * The same class, request code and flags give a PendingIntent equal to the one used earlier,
     * which is what lets removeGeofences target the fences added here.
     */
    private PendingIntent getGeofencePendingIntent() {
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API level 31 a mutability flag is required; the mutable flag lets the platform fill
        // in the transition details.
        if (Build.VERSION.SDK_INT >= 31) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }

        return PendingIntent.getService(context, GEOFENCE_REQ_CODE, intent, flags);
    }

    /**
     * Returns null for an empty list.
     */
    private GeofencingRequest buildGeofencingRequest() {
        GeofencingRequest request = null;
        if (!geofenceList.isEmpty()) {
            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            // With this initial trigger, a device already inside a fence when it is added gets an
            // enter alert straight away.
            builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
            builder.addGeofences(geofenceList);
            request = builder.build();
        }
        return request;
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static GeofenceManager getInstance(Context context) {
        if (instance == null) {
            synchronized(GeofenceManager.class) {
                if (instance == null) {
                    instance = new GeofenceManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private boolean isPlayServicesAvailable() {
        final int result = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);

        // User-resolvable errors also count as available, so start goes ahead and the problem
        // surfaces later through onConnectionFailed.
        return result == ConnectionResult.SUCCESS ||
                GoogleApiAvailability.getInstance().isUserResolvableError(result);
    }

    private void logLocationPermissionError(SecurityException securityException) {
        Log.e(TAG, "Invalid location permission. " +
                "You need to use ACCESS_FINE_LOCATION with geofences", securityException);
    }

    /**
     * Only a successful parse and list conversion replaces the geofences; an empty string, bad
     * JSON or a failed conversion just logs and keeps the current set.
     */
    private void parseCustomConfig(String config) {
        GeofenceCustomConfigList configList = null;

        if (!TextUtils.isEmpty(config)) {
            try {
                configList = new Gson().fromJson(config, GeofenceCustomConfigList.class);

                if (configList != null) {
                    if (configList.convertValuesToList()) {
                        loadCustomConfigs(configList.getValuesAsList());

                        for (int i = 0; i < configObjects.size(); i++) {
                            Logger.log(TAG, "Item: " + i);
                            Logger.log(TAG, configObjects.get(i).toString());
                        }
                    } else {
                        Logger.log(TAG, "String could not be converted to list");
                    }
                }
            } catch (JsonSyntaxException syntaxException) {
                Logger.log(TAG, "Error while parsing config list: " + syntaxException);
            }
        } else {
            Logger.log(TAG, "Custom config is empty");
        }
    }

    /**
     * The retry is scheduled first so a failed or silent build is tried again; onConnected cancels
     * it once the thing is registered.
     */
    private void rebuildIgnite() {
        Logger.log(TAG, "Rebuild ignite");
        igniteRetryTimer.schedule(10000L);
        ensureIgniteBuilder();
        try {
            igniteBuilder.build();
        } catch (UnsupportedVersionException unsupportedVersionException) {
            Log.e(TAG, "UnsupportedVersionException on build " + unsupportedVersionException.toString());
        }
    }

    /**
     * Returns false for a null node, true when it is already registered, otherwise the result of
     * register(); on true the node is also marked connected.
     */
    private boolean ensureNodeRegistered() {
        boolean result = false;

        if (node != null) {
            result = true;
            if (!node.isRegistered()) {
                result = node.register();
                Logger.log(TAG, node.getNodeID() + " Node registration result: " + result);
            }
        }

        if (result) {
            node.setConnected(true, "");
        }

        return result;
    }

    /**
     * Stop then start again when it was running; a stopped manager stays stopped.
     */
    public synchronized void restart() {
        // The flag must be read before stop clears it.
        boolean wasEnabled = geofenceEnabled;
        stop();
        if (wasEnabled) {
            start();
        }
    }

    /**
     * Nothing starts without a LocationManager or with Play services unavailable; the second start
     * call while enabled does nothing.
     */
    public synchronized void start() {
        if (locationManager == null) {
            Log.d(TAG, "locationManager null");
            return;
        }

        if (!isPlayServicesAvailable()) {
            Log.d(TAG, "Google service is not available on device");
            return;
        }

        if (!geofenceEnabled) {
            geofenceEnabled = true;

            registerLocationReceiver();

            rebuildIgnite();
        }
    }

    /**
     * Timers are cancelled first so no pending retry re-adds fences; geofences are removed before
     * disconnecting because removal needs a connected client.
     */
    public synchronized void stop() {
        if (geofenceEnabled) {
            geofenceEnabled = false;

            unregisterLocationReceiver();

            googleRetryTimer.cancel();
            geofenceRetryTimer.cancel();
            igniteRetryTimer.cancel();

            removeGeofences();
            disconnectGoogleClient();
        }
    }

    //ConnectionCallback
    @Override
    public void onConnected() {
        // Called when the DalreRelManager build connects; any failure in node or thing
        // registration schedules the ignite retry again.
        Logger.log(TAG, "onConnected");

        // Clears a node registered under the ID "BuiltIn" before the node for this class is set
        // up.
        unregisterNode("BuiltIn");

        // Node and thing are created only once and reused on later reconnects.
        if (node == null) {
            node = DalreRelManager.NodeFactory.createNode("Built-in Processors",
                            "Built-in Processors", NodeType.GENERIC, null, this);
        }

        boolean success = ensureNodeRegistered();
        if (success) {

            if (thing == null) {
                thing = node.createThing("Geofence", thingType,
                        ThingCategory.BUILTIN, false, this, null);
            }

            success = registerThing(thing);
            if (success) {
                igniteRetryTimer.cancel();

                googleConnected = true;
                connectGoogleClient();
                // A client that is already connected (for example after an ignite reconnect) gets
                // the config applied directly; otherwise the reconnect loop connects it and its
                // onConnected callback applies the config.
                if (googleApiClient != null && !googleApiClient.isConnected()) {
                    scheduleGoogleReconnect();
                } else {
                    applyCustomConfig();
                }
            } else {
                Logger.log(TAG, "geofenceThing is not registered");
                igniteRetryTimer.schedule(10000L); //re-schedule
            }
        } else {
            Logger.log(TAG, "node is not registered");
            igniteRetryTimer.schedule(10000L); //re-schedule
        }
    }

    //ConnectionCallback
    @Override
    public void onDisconnected() {
        // Clearing the flag stops refreshGeofences from acting; the ignite retry is scheduled to
        // rebuild the connection.
        googleConnected = false;

        igniteRetryTimer.schedule(10000L);
        geofenceRetryTimer.cancel();
        googleRetryTimer.cancel();

        // Geofences are removed while the Google client may still be connected, then the client is
        // disconnected.
        removeGeofences();
        disconnectGoogleClient();
    }

    //ThingListener
    @Override
    public void onActionReceived(String nodeId, String thingId, ThingActionData thingActionData) {
        Logger.log(TAG, "Action received but not supported");
    }

    //ThingListener
    @Override
    public void onConfigurationReceived(Thing thing) {
        // The received thing replaces the stored one before its configuration is read; if the
        // Google client is not connected, loading still runs but addGeofences only logs.
        this.thing = thing;
        applyCustomConfig();
    }

    //ThingListener
    @Override
    public void onThingUnregistered(String nodeID, String thingID) {
        Log.i(TAG, thingID+" is unregistered");
        // Either unregistration restarts the manager, which reruns the whole setup only if it was
        // enabled.
        restart();
    }

    @Override
    public void onNodeUnregistered(String nodeID) {
        if (thing != null) {
            Log.i(TAG, thing.getThingID() + " " + nodeID + " is unregistered");
        }

        restart();
    }

    /**
     * Each triggering fence whose request ID matches a loaded config sends its own message;
     * unknown IDs and other transition types send nothing. For example, an exit from fence
     * "Office" sends ["OUT", "Office"].
     */
    public void handleGeofenceTransition(List<Geofence> triggeringGeofences, int transitionID) {

        if (triggeringGeofences != null) {
            for (Geofence gf : triggeringGeofences) {

                GeofenceCustomConfigObject tmpObj = findConfigByName(gf.getRequestId());
                if (tmpObj != null) {
                    List<String> msgList = new ArrayList<>();

                    String status = null;

                    switch (transitionID) {
                        case Geofence.GEOFENCE_TRANSITION_ENTER:
                            Log.d(TAG, "enter event triggered: " + tmpObj.getName());
                            status = "IN";
                            break;

                        case Geofence.GEOFENCE_TRANSITION_EXIT:
                            Log.d(TAG, "exit event triggered: " + tmpObj.getName());
                            status = "OUT";
                            break;

                        // Dwell is reported as "IN" because fences with a dwell time request DWELL
                        // instead of ENTER.
                        case Geofence.GEOFENCE_TRANSITION_DWELL:
                            Log.d(TAG, "dwell event triggered: " + tmpObj.getName());
                            Log.d(TAG, "enter event triggered: " + tmpObj.getName());
                            status = "IN";
                            break;
                    }

                    if (status != null) {
                        msgList.add(status);
                        msgList.add(tmpObj.getName());

                        sendGeofenceData(msgList);
                    }

                }
            }
        }
    }

    /**
     * Builds one Geofence per config, using its name as request ID; it appends to geofenceList, so
     * the list must be cleared first.
     */
    public void buildGeofences() {
        int transistionType = 0;

        for (GeofenceCustomConfigObject tmpObj : configObjects) {
            Geofence.Builder geofenceBuilder =  new Geofence.Builder()
                    .setRequestId(tmpObj.getName())
                    .setCircularRegion(tmpObj.getLocation().latitude, tmpObj.getLocation().longitude, tmpObj.getRadiusAsFloat())
                    .setExpirationDuration(tmpObj.getExpireTimeAsLong());

            // With a positive dwell time the value becomes the loitering delay, so a dwell of
            // 30000 reports DWELL only after staying 30000 ms inside; with -1 or 0 the fence
            // reports ENTER and EXIT.
            if (tmpObj.getDwellTimeAsInt() > 0) {
                geofenceBuilder.setLoiteringDelay(tmpObj.getDwellTimeAsInt());
                // GEOFENCE_TRANSITION_DWELL takes the place of GEOFENCE_TRANSITION_ENTER
                transistionType = Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL;
            } else {
                // does not include GEOFENCE_TRANSITION_DWELL as transition type
                transistionType = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
            }

            geofenceBuilder.setTransitionTypes(transistionType);
            geofenceList.add(geofenceBuilder.build());
        }
    }
}
