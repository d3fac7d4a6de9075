package callback2;

import android.os.RemoteException;

import com.torlezo.android.dalrerel.things.ThingActionData;

import java.util.List;

/**
 * Callbacks for thing connection changes, node lists, incoming actions and node unregistration.
 */
public interface ThingCallback {
    void onConnectionChanged(String nodeId, String status) throws RemoteException;
    /**
     * Declared to throw RemoteException, like onConnectionChanged and onNodeUnregistered, so
     * callers must handle a failing remote binder.
     */
    void onNodesReceived(List nodes) throws RemoteException;
    void onActionReceived(String nodeId, String thingName, ThingActionData thingActionData);
    void onNodeUnregistered(String nodeId) throws RemoteException;
}
