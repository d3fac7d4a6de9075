/*
 * Runs a bound service whose binder lets other apps register nodes and things, query their stored
 * payloads, push readings and attach listener callbacks. Almost every binder call first runs
 * isTrustedSignature. That builds a "uid_pid" id for the caller, looks up or computes its
 * Base64-encoded signature in CID_SIGNATURE_CACHE, checks it against TRUSTED_SIGNATURES, and
 * remembers callers that pass in PERMITTED_CID_CACHE. TRUSTED_SIGNATURES is rebuilt in onCreate
 * and again on the policy-changed or reset broadcast. Data goes through DataStore. Listeners live
 * in static maps under "package | node" or "package | node | thing" keys, which the remove methods
 * match by suffix.
 */
package com.torlezo.android.dalrerel.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.contentagent.db.Certificates;
import com.torlezo.android.dalrerel.interfaces.IAppListener;
import com.torlezo.android.dalrerel.interfaces.INodeListener;
import com.torlezo.android.dalrerel.interfaces.IRemoteAgentService;
import com.torlezo.android.dalrerel.interfaces.IThingListener;
import com.torlezo.android.dalrerel.things.ThingData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;

import admin.AdminHelper;

import app.db2.DataStore;

import app.db.model.Sensor2;
import app.db.model.SensorData;
import app.db.model.SensorNode;

import app.log.Logger;
import payload.PayloadBuilder;

import appcontext.AppContext;

import callback2.ThingDataFilter;

import validation.IdValidator;

import app.error.LengthException;
import app.error.PatternException;

public class RemoteService extends Service {

    protected final static String TAG = RemoteService.class.getSimpleName();
    /**
     * Set in onCreate and used for package-manager, signature and files-dir lookups, so no binder
     * call may run before onCreate.
     */
    private Context context;
    private IntentFilter agentBroadcastFilter;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Either this action or ACTION_RESET_YOURSELF makes ModeBroadcastReceiver rebuild the trusted
     * list.
     */
    private static final String ACTION_POLICY_CHANGED = "com.torlezo.android.policyagent.POLICY_CHANGED";
    private static final String ACTION_RESET_YOURSELF = "com.torlezo.android.modiverse.RESET_YOURSELF";
    /**
     * Certificate type passed to Certificates.getOnlyDatasByType to pick the signatures that seed
     * TRUSTED_SIGNATURES.
     */
    private static final String APP_SIGNATURE_TYPE = "App Signature";
    /**
     * The caches are cleared all at once when their size exceeds this value. Because the test is
     * ">", a cache can reach 51 entries. The next add then clears it, leaving 1 entry.
     */
    private static final int MAX_CACHE_SIZE = 50;

    /**
     * Reassigned on every saveLogToFile call to the calling package's own file.
     */
    private File logFile;
    /**
     * Static and shared by all instances. When it is non-null, sendData hands readings to it and
     * skips DataStore entirely.
     */
    private static ThingDataFilter sRemoteServiceDataListener;
    /**
     * Holds Base64 signature strings, in the same encoding addSignatureToCache produces, so plain
     * string equality decides trust. A copy-on-write list lets binder threads read it while it is
     * being rebuilt.
     */
    private static final List<String> TRUSTED_SIGNATURES = new CopyOnWriteArrayList<String>();
    /**
     * Caller ids that already passed the check. isTrustedSignature consults it first. Clearing it
     * forces every caller to be evaluated again against the current TRUSTED_SIGNATURES.
     */
    private static final List<String> PERMITTED_CID_CACHE = new CopyOnWriteArrayList<String>();
    //CID_SIGNATURE_CACHE is using to cache certificates for according to caller identity <caller_uid>_<caller pid>
    private static final Map<String, String> CID_SIGNATURE_CACHE = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Keyed "package | nodeId | thingId", so the same thing can have one listener per registering
     * package.
     */
    private static final ConcurrentHashMap<String, IThingListener> iThingListeners = new ConcurrentHashMap<String, IThingListener>();
    /**
     * Keyed "package | nodeId"; removeNodeCallback drops every package's entry for a node.
     */
    private static final ConcurrentHashMap<String, INodeListener> iNodeListeners = new ConcurrentHashMap<String, INodeListener>();
    /**
     * Keyed "package | appListener", so each package has at most one entry and a later
     * registration replaces the earlier one.
     */
    private static final ConcurrentHashMap<String, IAppListener> iAppListeners = new ConcurrentHashMap<String, IAppListener>();

    /**
     * Static setter, so the listener applies to every service instance and every binder.
     */
    public static void setRemoteServiceDataListener(ThingDataFilter listener) {
        sRemoteServiceDataListener = listener;
    }

    /**
     * Deletes a node and then its listeners, without sending unregister callbacks. The sensor list
     * is read before deleteNode, so the thing ids used for cleanup reflect the state before
     * deletion. If deleteNode returns false, no listener is touched and false is returned.
     */
    private boolean updateThingListeners(SensorNode sensorNode, String codeSignature) {
        boolean deleteNodeResult = false;
        List<Sensor2> sensorList = DataStore.getInstance(getApplicationContext()).getSensorList(sensorNode.getNodeId());

        deleteNodeResult = DataStore.getInstance(RemoteService.this).deleteNode(sensorNode.getNodeId(), codeSignature);

        if (deleteNodeResult) {
            removeNodeCallback(sensorNode.getNodeId(), false);
            for (Sensor2 sensor : sensorList) {
                removeThingCallback(sensor.getNodeId(), sensor.getSensorId(), false);
            }
        }
        return deleteNodeResult;
    }

    /**
     * Locks on RemoteService.class, the same lock addSignatureToCache uses, so the size check,
     * clear and add happen as one step. There is no duplicate check; isTrustedSignature calls this
     * only after contains returned false.
     */
    private void addCallingCidToPermittedCache(String callingCid) {
        if (!TextUtils.isEmpty(callingCid)) {
            synchronized (RemoteService.class) {
                if (PERMITTED_CID_CACHE.size() > MAX_CACHE_SIZE)
                    PERMITTED_CID_CACHE.clear();
                PERMITTED_CID_CACHE.add(callingCid);
            }
        }
    }

    /**
     * Base64-encodes the raw signature, stores it under the caller id and returns the encoded
     * form. If either argument is empty or null, nothing is cached and the input is returned
     * unchanged. An overflow of the signature cache also clears PERMITTED_CID_CACHE, so both
     * caches start over together.
     */
    private String addSignatureToCache(String cid, String curSignature) {

        if (!TextUtils.isEmpty(curSignature) && !TextUtils.isEmpty(cid)) {
            try {
                // getBytes uses the platform default charset. The "UTF-8" charset name is always
                // supported in Java, so the empty catch is not reached in practice.
                curSignature = new String(Base64.encodeBase64(curSignature.getBytes()), "UTF-8");
            } catch (UnsupportedEncodingException u) {
            }
            synchronized (RemoteService.class) {
                if (CID_SIGNATURE_CACHE.size() > MAX_CACHE_SIZE) {
                    CID_SIGNATURE_CACHE.clear();
                    PERMITTED_CID_CACHE.clear();
                }
                CID_SIGNATURE_CACHE.put(cid, curSignature);
            }
        }
        return curSignature;
    }

    /**
     * A null or empty signature never matches, even if an empty string were in the list.
     */
    private boolean containsInTrustedSignature(String espSignature) {

        return !TextUtils.isEmpty(espSignature) && TRUSTED_SIGNATURES.contains(espSignature);
    }

    /**
     * Uses the Binder calling uid, so it gives the remote app's name only while a binder
     * transaction is being handled. It can be null for an unknown uid.
     */
    private String getCallerPackageName() {
        return context.getPackageManager().getNameForUid(Binder.getCallingUid());
    }

    /**
     * Returns a snapshot copy. Later registrations are not reflected in it, and removing entries
     * from it does not unregister anything.
     */
    public static ConcurrentHashMap<String, IAppListener> getRemoteAppListenerList() {
        return new ConcurrentHashMap<>(iAppListeners);
    }

    public static ConcurrentHashMap<String, IThingListener> getRemoteListenerList() {
        return new ConcurrentHashMap<>(iThingListeners);
    }

    public static ConcurrentHashMap<String, INodeListener> getRemoteNodeListenerList() {
        return new ConcurrentHashMap<>(iNodeListeners);
    }

    /**
     * Only reads the cache and never computes a signature. It returns null unless
     * isTrustedSignature (or addSignatureToCache) already ran for this caller id and the cache has
     * not been cleared since. For example, uid 10123 and pid 4567 give the key "10123_4567". A
     * restarted process gets a new pid and therefore a new cache entry.
     */
    private String getSignature() {
        int uid = Binder.getCallingUid();
        int pid =Binder.getCallingPid();
        String cid = new StringBuilder().append(uid).append("_").append(pid).toString();
        String signature = null;

        if (CID_SIGNATURE_CACHE.containsKey(cid)) {
            signature =CID_SIGNATURE_CACHE.get(cid);
        }

        return signature;
    }

    /**
     * Fast path: a caller id already in PERMITTED_CID_CACHE passes without any signature work.
     * Otherwise the signature is taken from the cache, or fetched by uid and cached, and then
     * compared with TRUSTED_SIGNATURES. Only a match is added to the permitted cache.
     */
    private boolean isTrustedSignature() {
        String signature = null;

        int uid =Binder.getCallingUid();
        int pid =Binder.getCallingPid();
        String cid = new StringBuilder().append(uid).append("_").append(pid).toString();

        if (PERMITTED_CID_CACHE.contains(cid))
            return true;
        else {
            // A cached signature that did not match is reused on later calls, so the same caller
            // keeps failing until a cache clear or a list rebuild changes the outcome.
            if (CID_SIGNATURE_CACHE.containsKey(cid))
                signature = CID_SIGNATURE_CACHE.get(cid);
            else
                signature = addSignatureToCache(cid, AdminHelper.getSignatureByUid(context, uid));

            if (containsInTrustedSignature(signature)) {
                addCallingCidToPermittedCache(cid);
                return true;
            } else
                return false;
        }
    }

    /**
     * Matches keys ending in " | nodeId", so the node's listener is removed for every registering
     * package. With sendUnregisterCallback true, each removed listener is told through
     * onNodeUnregistered, and a RemoteException from a dead client is ignored. ConcurrentHashMap
     * key sets tolerate removal during iteration.
     */
    public static void removeNodeCallback(String nodeId, boolean sendUnregisterCallback) {
        if (!TextUtils.isEmpty(nodeId)) {
            for (String key : iNodeListeners.keySet()) {
                if (key.endsWith(" | " + nodeId)) {
                    INodeListener iNodeListener = null;
                    synchronized (iNodeListeners) {

                        iNodeListener = iNodeListeners.get(key);
                        iNodeListeners.remove(key);
                        if (sendUnregisterCallback) {
                            try {
                                iNodeListener.onNodeUnregistered(nodeId);
                            } catch (RemoteException e) {
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds the "nodeId | thingId" suffix and removes every listener whose key ends with it,
     * whatever package registered it. A failed remote unregister callback is logged and does not
     * stop the loop.
     */
    public static void removeThingCallback(String nodeId, String thingId, boolean sendUnregisterCallback) {
        if (!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(thingId)) {

            String keyHelper = nodeId + " | " + thingId;

            for (String key : iThingListeners.keySet()) {
                if (key.endsWith(keyHelper)) {
                    IThingListener listener = null;
                    synchronized (iThingListeners) {

                        listener = iThingListeners.get(key);
                        iThingListeners.remove(key);
                        if (sendUnregisterCallback) {
                            try {
                                listener.onThingUnregistered(nodeId, thingId);
                            } catch (RemoteException e) {
                                Log.e(TAG, "removeThingCallback RemoteException for " + key + " " + e);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Registered in onCreate. Both actions trigger the same full rebuild, and intents with a null
     * action are ignored.
     */
    private class ModeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction() != null) {
                if (ACTION_POLICY_CHANGED.equals(intent.getAction()) || ACTION_RESET_YOURSELF.equals(intent.getAction()))
                    updateTrustedSignatureList();
            }
        }
    }

    /**
     * Written through Logger, the same channel as the other service logs, whenever a caller fails
     * isTrustedSignature.
     */
    private void showAuthErrorLog(String methodName) {
        Logger.log(TAG, "Authentication failure on " + methodName + " function.");
    }

    /**
     * Clears the permitted cache first, so decisions made under the old list are dropped.
     * CID_SIGNATURE_CACHE is kept, since it holds only signatures and not trust decisions. The
     * service's own signature is encoded exactly as addSignatureToCache encodes callers, so a
     * caller signed like this package matches.
     */
    private synchronized void updateTrustedSignatureList() {

        // Clear permitted packages cache to release old permissions
        PERMITTED_CID_CACHE.clear();

        TRUSTED_SIGNATURES.clear();
        TRUSTED_SIGNATURES.addAll(Certificates.getOnlyDatasByType(APP_SIGNATURE_TYPE));

        String espSignature = AdminHelper.getSignatureByPackage(context, getPackageName());
        try {
            espSignature = new String(Base64.encodeBase64(espSignature.getBytes()), "UTF-8");
        } catch (UnsupportedEncodingException u) {
        }

        if (!TRUSTED_SIGNATURES.contains(espSignature))
            TRUSTED_SIGNATURES.add(espSignature);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new Stub is created per bind. Its methods run on binder threads, where
        // Binder.getCallingUid and getCallingPid identify the remote caller for the helper
        // methods.
        return new IRemoteAgentService.Stub() {

            @Override
            public boolean authenticate() throws RemoteException {
                Logger.log(TAG, "Authenticating....");
                return isTrustedSignature();
            }

            @Override
            public String getDeviceID() throws RemoteException {
                // Returned without any signature check.
                return AppContext.getDeviceId();
            }

            @Override
            public List<String> getEveryThing(String nodeID) throws RemoteException {
                List<String> dataList = new ArrayList<String>();
                if (!TextUtils.isEmpty(nodeID)) {
                    if (isTrustedSignature()) {
                        Logger.log(TAG, "Getting everyThing for Node[" + nodeID + "]...");
                        dataList = DataStore.getInstance(RemoteService.this).getSensorPayloadList(nodeID);
                    } else
                        showAuthErrorLog("getEveryThing");
                }
                return dataList;
            }

            @Override
            public List<String> getMyNodeList() throws RemoteException {
                List<String> myNodes = new ArrayList<String>();
                String packageName = getCallerPackageName();
                if (isTrustedSignature())
                    myNodes = DataStore.getInstance(RemoteService.this).getNodeList(packageName);
                else
                    showAuthErrorLog("getMyNodeList");

                return myNodes;
            }

            @Override
            public String getNodeByID(String nodeId) throws RemoteException {
                String payload = null;
                String packageName = getCallerPackageName();
                if (!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(packageName)) {
                    if (isTrustedSignature()) {
                        payload = DataStore.getInstance(RemoteService.this).getNodeDescription(nodeId, getSignature());
                    } else
                        showAuthErrorLog("getNodeByID");
                }
                return payload;
            }

            @Override
            public List<String> getNodeByName(String nodeName) throws RemoteException {
                List<String> payloadList = new ArrayList<String>();
                if (!TextUtils.isEmpty(nodeName)) {
                    if (isTrustedSignature())
                        payloadList = DataStore.getInstance(RemoteService.this).getNodesByPackage(nodeName, getSignature());
                    else
                        showAuthErrorLog("getNodeByName");
                }
                return payloadList;
            }

            @Override
            public List<String> getNodeList() throws RemoteException {
                List<String> myNodes = new ArrayList<String>();
                String packageName = getCallerPackageName();
                if (isTrustedSignature())
                    myNodes = DataStore.getInstance(RemoteService.this).getNodesForPackage(packageName, getSignature());
                else
                    showAuthErrorLog("getNodeList");
                return myNodes;
            }

            @Override
            public int getRemoteServiceVersion() throws RemoteException {
                return 2;
            }

            @Override
            public String getThingByID(String nodeId, String thingID) throws RemoteException {
                String payload = null;
                if (!TextUtils.isEmpty(nodeId)) {
                    if (isTrustedSignature())
                        payload = DataStore.getInstance(RemoteService.this).getSensorPayload(nodeId, thingID);
                    else
                        showAuthErrorLog("getThingByID");
                }
                return payload;
            }

            @Override
            public List<String> getThingByName(String nodeId, String thingTypeName) throws RemoteException {
                List<String> payload = new ArrayList<String>();
                if (!TextUtils.isEmpty(nodeId)) {
                    if (isTrustedSignature())
                        payload = DataStore.getInstance(RemoteService.this).getSensorPayloads(nodeId, thingTypeName);
                    else
                        showAuthErrorLog("getThingByName");
                }
                return payload;
            }

            @Override
            public boolean isNodeIDValid(String nodeID) {
                try {
                    IdValidator.validateNodeId(nodeID);
                    return true;
                } catch (NullPointerException e) {
                    Log.e(TAG, "Node id is NULL");
                    return false;
                } catch (LengthException e) {
                    Log.e(TAG, "Node id is too long " + nodeID);
                    return false;
                } catch (PatternException e) {
                    Log.e(TAG, "Node id has unknown character " + nodeID);
                    return false;
                }
            }

            @Override
            public boolean isNodeRegistered(String payload) throws RemoteException {
                SensorNode sensorNode = PayloadBuilder.parseNode(payload);
                return isNodeRegisteredByID(sensorNode.getNodeId());
            }

            @Override
            public boolean isNodeRegisteredByID(String nodeId) throws RemoteException {
                String packageName = getCallerPackageName();
                if (!TextUtils.isEmpty(nodeId) && (NodeAccessControllerService.getInstance(getApplicationContext()).checkIsAllowed(packageName, nodeId))) {
                    if (isTrustedSignature()) {
                        Logger.log(TAG, "Checking node[" + nodeId + "] registration status...");
                        return DataStore.getInstance(RemoteService.this).isNodeRegistered(nodeId);
                    } else
                        showAuthErrorLog("isNodeRegisteredByID");
                }
                return false;
            }

            @Override
            public boolean isSDKSupported(int version) throws RemoteException {
                return version >= 1;
            }

            @Override
            public boolean isThingIDValid(String sensorID) {
                try {
                    IdValidator.validateSensorId(sensorID);
                    return true;
                } catch (NullPointerException e) {
                    Log.e(TAG, "Thing id is NULL");
                    return false;
                } catch (LengthException e) {
                    Log.e(TAG, "Thing id is too long " + sensorID);
                    return false;
                } catch (PatternException e) {
                    Log.e(TAG, "Thing id has unknown character " + sensorID);
                    return false;
                }
            }

            @Override
            public boolean isThingRegistered(String payload, String nodeId) throws RemoteException {
                PayloadBuilder.SensorPayload sensorPayload = PayloadBuilder.parseSensor(payload);
                return isThingRegisteredByID(sensorPayload.getSensor().getSensorId(), nodeId);
            }

            @Override
            public boolean isThingRegisteredByID(String thingID, String nodeId) throws RemoteException {
                if (!TextUtils.isEmpty(thingID) && !TextUtils.isEmpty(nodeId)) {
                    if (isTrustedSignature()) {
                        return DataStore.getInstance(getApplicationContext()).isSensorRegistered(nodeId, thingID);
                    } else
                        showAuthErrorLog("isThingRegistered");
                }
                return false;
            }

            @Override
            public boolean registerNode(String node, INodeListener listener) throws RemoteException {
                Logger.log(TAG, "Incoming Node : \n" + node);

                SensorNode sensorNode = PayloadBuilder.parseNode(node);
                String packageName = getCallerPackageName();

                if (sensorNode != null && !TextUtils.isEmpty(sensorNode.getNodeId()) && (NodeAccessControllerService.getInstance(getApplicationContext()).checkIsAllowed(packageName, sensorNode.getNodeId()))) {
                    if (isTrustedSignature()) {

                        Logger.log(TAG, "REGISTER: NodeID : " + sensorNode.getNodeId()
                                + "\nINodeListener] :" + listener
                                + " Node Package : " + packageName
                                + " Node Unique Id : " + sensorNode.getUniqueId());

                        if (listener != null) {
                            final String uniqueKey = packageName + " | " + sensorNode.getNodeId();
                            synchronized (iNodeListeners) {
                                iNodeListeners.put(uniqueKey, listener);
                            }
                            return DataStore.getInstance(RemoteService.this).storeNode(sensorNode.getNodeId(), packageName, sensorNode.getUniqueId(), getSignature());
                        }
                    } else {
                        showAuthErrorLog("registerNode");
                    }
                }
                return false;
            }

            @Override
            public void registerNodeListenerCallback(String jsonPayload, INodeListener listener) throws RemoteException {
                String packageName = getCallerPackageName();
                if (!TextUtils.isEmpty(jsonPayload) && listener != null) {
                    if (isTrustedSignature()) {
                        Logger.log(TAG, "Node :" + jsonPayload + "\n INodeListener for [" + jsonPayload + "] :" + listener);

                        if (DataStore.getInstance(getApplicationContext()).isNodeRegistered(jsonPayload)) {
                            final String uniqueKey = packageName + " | " + jsonPayload;
                            synchronized (iNodeListeners) {
                                iNodeListeners.put(uniqueKey, listener);
                            }
                            Logger.log(TAG, "Adding to List INodeListener for [" + jsonPayload + "] :" + listener + "\n Unique Key : " + uniqueKey);
                        }

                    } else
                        showAuthErrorLog("registerNodeListenerCallback");
                }
            }

            @Override
            public boolean registerThing(String payload, String nodeID, IThingListener listener) throws RemoteException {
                String packageName = getCallerPackageName();
                PayloadBuilder.SensorPayload sensorPayload = PayloadBuilder.parseSensor(payload);

                Logger.log(TAG, "Registering... [" + sensorPayload.getSensor().getNodeId() + ", " + sensorPayload.getSensor().getSensorId() + "]");

                if (!TextUtils.isEmpty(packageName) && sensorPayload.getSensor() != null && !TextUtils.isEmpty(sensorPayload.getSensor().getSensorId())) {
                    if (isTrustedSignature()) {
                        Logger.log(TAG, "Sensor :" + sensorPayload.getSensor().getSensorId()
                                + "\nIThingListener for [" + sensorPayload.getSensor().getSensorId() + "] :" + listener
                                + "\nSensorType : [" + sensorPayload.getSensorType().getType() + "] \nSensorType ID : [" + sensorPayload.getSensorType().getId() + "]");

                        boolean registerResult = DataStore.getInstance(RemoteService.this).storeSensorType(sensorPayload.getSensorType());
                        Logger.log(TAG, "Registering ?  : " + registerResult + " listener: " + listener);
                        if (registerResult && listener != null) {
                            final String uniqueKey = packageName + " | " + nodeID + " | " + sensorPayload.getSensor().getSensorId();
                            synchronized (iThingListeners) {
                                iThingListeners.put(uniqueKey, listener);
                            }
                            Logger.log(TAG, "Adding to List IThingListener for [" + sensorPayload.getSensor().getSensorId() + "] :" + listener);

                            return DataStore.getInstance(RemoteService.this).storeSensor(nodeID,
                                    sensorPayload.getSensor().getSensorId(),
                                    sensorPayload.getSensor().getActuator(),
                                    sensorPayload.getSensorType().getType(),
                                    sensorPayload.getSensorType().getVendor(),
                                    sensorPayload.getSensor().getUniqueId());
                        }
                    } else
                        showAuthErrorLog("registerThing");
                }

                return false;
            }

            @Override
            public void registerThingListenerCallback(String jsonPayload, String nodeID, IThingListener listener) throws RemoteException {
                String packageName = getCallerPackageName();
                if (!TextUtils.isEmpty(jsonPayload) && !TextUtils.isEmpty(nodeID) && listener != null) {
                    if (isTrustedSignature()) {
                        Logger.log(TAG, "Thing :" + jsonPayload + "\n IThingListener for [" + jsonPayload + "] :" + listener);

                        if (DataStore.getInstance(getApplicationContext()).isSensorRegistered(nodeID, jsonPayload)) {
                            final String uniqueKey = packageName + " | " + nodeID + " | " + jsonPayload;
                            synchronized (iThingListeners) {
                                iThingListeners.put(uniqueKey, listener);
                            }
                            Logger.log(TAG, "Adding to List IThingListener for [" + jsonPayload + "] :" + listener + "\n Unique Key : " + uniqueKey);
                        }
                    } else
                        showAuthErrorLog("registerThingListenerCallback");
                }
            }

            @Override
            public boolean sendData(String nodeID, String sensorId, ThingData thingData) throws RemoteException {
                boolean sendResult = false;
                if (!TextUtils.isEmpty(nodeID) && !TextUtils.isEmpty(sensorId)) {
                    if (isTrustedSignature()) {
                        Logger.log(TAG, "Appkey valid. Sending Data...[" + nodeID + "] Thing  [" + sensorId + "]");

                        if (sRemoteServiceDataListener != null) {
                            sendResult = sRemoteServiceDataListener.handleThingData(nodeID, sensorId, thingData);
                        } else {
                            SensorData sensorData = new SensorData();
                            sensorData.setAccuracy(thingData.getDataAccuracy());
                            sensorData.setCreateDate(thingData.getDataTime());
                            try {
                                JSONArray dataArray = new JSONArray(thingData.getDataList());
                                sensorData.setData(dataArray.toString());
                                sendResult = DataStore.getInstance(getApplicationContext()).sendData(nodeID, sensorId, sensorData);
                            } catch (Exception e) {
                                Log.e(TAG, "Invalid data: " + thingData.getDataList().toString() + " Error:" + e);
                            }
                        }
                    } else
                        showAuthErrorLog("sendData");
                }
                return sendResult;
            }

            @Override
            public void sendLog(String data) {
                if (isTrustedSignature())
                    saveLogToFile(data);
                else
                    showAuthErrorLog("sendLog");
            }

            // Appends one line per call to "<package>_log.txt" in the app's files directory, so
            // each caller package has its own file. If the package lookup returns null, the name
            // becomes "null_log.txt". FileWriter in append mode creates the file if createNewFile
            // failed to. The method is synchronized on the Stub instance, so appends through one
            // binder do not interleave.
            private synchronized void saveLogToFile(String data) {
                logFile = new File(context.getFilesDir().getAbsolutePath() + "/" + getCallerPackageName() + "_log.txt");
                Log.d(TAG, "Save log :" + context.getFilesDir().getAbsolutePath() + "/" + getCallerPackageName() + "_log.txt");

                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                BufferedWriter bufferedWriter = null;
                try {
                    bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
                    bufferedWriter.append(data.toString());
                    bufferedWriter.newLine();
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException e) {
                    Log.d(TAG, e.getMessage());
                }
            }

            @Override
            public void setNodeConnectionState(String nodeId, boolean connectionState, String description) throws RemoteException {

                Logger.log(TAG, "Connection state update for [" + nodeId + "] \n State :  " + connectionState + "\n Description : " + description);
                DataStore.getInstance(getApplicationContext()).updateNode(nodeId, connectionState ? 1 : 0, description, getSignature());
            }

            @Override
            public void setThingConnectionState(String nodeId, String sensorId, boolean connectionState, String description) throws RemoteException {
                if (!isTrustedSignature()) {
                    showAuthErrorLog("setThingConnectionState");
                    return;
                }
                Logger.log(TAG, "Connection state update for [" + nodeId + ", " + sensorId + "] \n State :  " + connectionState + "\n Description : " + description);
                DataStore.getInstance(getApplicationContext()).updateSensor(nodeId, sensorId, connectionState ? 1 : 0, description);
            }

            @Override
            public boolean unregisterNode(String jsonPayload) throws RemoteException {
                SensorNode sensorNode = PayloadBuilder.parseNode(jsonPayload);
                boolean deleteNodeResult = false;
                String packageName = getCallerPackageName();

                if (sensorNode != null && !TextUtils.isEmpty(sensorNode.getNodeId()) && (NodeAccessControllerService.getInstance(getApplicationContext()).checkIsAllowed(packageName, sensorNode.getNodeId()))) {
                    if (isTrustedSignature()) {
                        Logger.log(TAG, "UNREGISTER NodeID : " + sensorNode.getNodeId());
                        return updateThingListeners(sensorNode, getSignature());
                    }
                } else
                    showAuthErrorLog("unregisterNode");

                return deleteNodeResult;
            }

            @Override
            public boolean unregisterThing(String nodeId, String thingID) throws RemoteException {
                boolean unregisterResult = false;

                String packageName = getCallerPackageName();
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(thingID)) {
                    if (isTrustedSignature()) {
                        Logger.log(TAG, "ThingNode : " + nodeId + " thingID : " + thingID + " unregistering....");
                        unregisterResult = DataStore.getInstance(RemoteService.this).deleteSensor(nodeId, thingID);
                        if (unregisterResult) {
                            removeThingCallback(nodeId, thingID, false);
                        }
                    } else
                        showAuthErrorLog("unregisterThing");
                }
                return unregisterResult;
            }

            @Override
            public void registerAppListenerCallback(IAppListener mListener) {
                if (mListener != null) {
                    String packageName = getCallerPackageName() + " | appListener";
                    Log.d(TAG, "registerAppListenerCallback" + packageName);
                    synchronized (iAppListeners) {
                        iAppListeners.put(packageName, mListener);
                    }
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        updateTrustedSignatureList();

        broadcastReceiver = new ModeBroadcastReceiver();
        agentBroadcastFilter = new IntentFilter(ACTION_POLICY_CHANGED);
        agentBroadcastFilter.addAction(ACTION_RESET_YOURSELF);
        registerReceiver(broadcastReceiver, agentBroadcastFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

}
