/*
 * Bound Android service that gives each client a remote stub for registering and unregistering one
 * data listener per node/sensor pair, and for forwarding action requests. Listeners live in one
 * static Hashtable keyed by "nodeId | sensorId", so every bound client and the static
 * getListeners/removeListener callers share the same map. Registration only takes effect when
 * DataStore reports the sensor as registered. Actions are passed on to IoTAgentService's config
 * listener when one is set.
 */
package com.torlezo.android.cepagent.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.iotagent.services.IoTAgentService;
import com.torlezo.android.dalrerel.things.ThingActionData;

import java.util.Hashtable;

import app.db2.DataStore;
import cep.ipc.ICEPActionListener;
import cep.ipc.ICEPDataListener;
import cep.ipc.IRemoteCEPService;

public class CEPRemoteService extends Service {
    protected static final String tag = CEPRemoteService.class.getSimpleName();
    /**
     * Maps the "nodeId | sensorId" key to an ICEPDataListener. Because it is static, entries
     * outlive any single binding and are visible to every stub returned by onBind.
     */
    private static Hashtable listeners = new Hashtable();

    public static Hashtable getListeners() {
        // Returns a shallow copy so callers can iterate while registrations change; the listener
        // objects in the copy are the same instances as in the live map.
        return (Hashtable)listeners.clone();
    }

    public static void removeListener(String nodeIdSensorId) {
        if(!TextUtils.isEmpty(nodeIdSensorId) && listeners.containsKey(nodeIdSensorId)) {
            listeners.remove(nodeIdSensorId);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IRemoteCEPService.RemoteServiceStub() {
            @Override
            public boolean unregisterDataListener(String nodeId, String sensorId, ICEPDataListener listener) {
                if(!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(sensorId) && listener != null) {
                    String nodeIdSensorId = nodeId + " | " + sensorId;
                    // Only removes the entry if the stored listener equals the one passed in, so a
                    // different listener for the same pair leaves the registration in place; the
                    // method returns true either way.
                    if(listener.equals(CEPRemoteService.listeners.get(nodeIdSensorId))) {
                        CEPRemoteService.listeners.remove(nodeIdSensorId);
                    }
                }

                return true;
            }

            @Override
            public boolean registerDataListener(String nodeId, String sensorId, ICEPDataListener listener) {
                if(!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(sensorId) && listener != null && DataStore.getInstance(CEPRemoteService.this.getApplicationContext()).isSensorRegistered(nodeId, sensorId)) {
                    String nodeIdSensorId = nodeId + " | " + sensorId;
                    // The first registration for a pair wins and later ones are ignored, not
                    // replaced: registering A and then B for ("n1", "s1") keeps A under "n1 | s1".
                    if(!CEPRemoteService.listeners.containsKey(nodeIdSensorId)) {
                        CEPRemoteService.listeners.put(nodeIdSensorId, listener);
                        Log.i(CEPRemoteService.tag, "Adding to List ICEPDataListener for [" + nodeId + ", " + sensorId + "] :" + listener);
                    }
                }

                return true;
            }

            @Override
            public void subscribeAction(String nodeId, String sensorId, String payLoad, ICEPActionListener listener) throws RemoteException {
                // The payload is wrapped with the fixed label "Set Value". When no config listener
                // is set, the client hears onActionStopped instead of onActionStarted.
                ThingActionData actionData = new ThingActionData(payLoad, "Set Value");
                if(IoTAgentService.getConfigListener() != null) {
                    IoTAgentService.getConfigListener().onActionReceived(nodeId, sensorId, actionData);
                    listener.onActionStarted();
                } else {
                    listener.onActionStopped();
                }

            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
