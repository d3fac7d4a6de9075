/*
 * Represents one application-owned node that registers, unregisters and reports its connection
 * state through DalreRelManager and the agent service, and hands thing creation and lookup to a
 * ThingManager obtained with this node as owner. The node is its own NodeListener: unregistration
 * callbacks arrive in onNodeUnregistered and are forwarded to the listener the caller supplied.
 * Identity for equals and hashCode rests on nodeID plus the package name taken from the Context.
 * Gson carries only the non-transient fields, so a node rebuilt from JSON lacks its manager,
 * context, listener and package name.
 */
package com.torlezo.android.dalrerel.nodes;

import android.content.Context;
import android.hardware.Sensor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.android.dalrerel.connection.IoTAgenTServiceHandler;
import com.torlezo.android.dalrerel.connection.ServiceInstance;
import com.torlezo.android.dalrerel.enumerations.ThingCategory;
import com.torlezo.android.dalrerel.exceptions.AuthenticationException;
import com.torlezo.android.dalrerel.interfaces.INode;
import com.torlezo.android.dalrerel.listeners.NodeListener;
import com.torlezo.android.dalrerel.listeners.ThingListener;
import com.torlezo.android.dalrerel.things.Thing;
import com.torlezo.android.dalrerel.things.ThingManager;
import com.torlezo.android.dalrerel.things.ThingType;
import com.torlezo.android.dalrerel.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class Node extends ServiceInstance implements INode, NodeListener {
    private static final String TAG = "Node";
    private String nodeName;
    private String nodeID;
    private String uniqueID;

    /**
     * Transient fields are skipped by Gson, so these never appear in getNodeAsJSONString output
     * and come back null from getNodeObjectFromJsonString.
     */
    private transient NodeListener nodeListener;
    private transient Context mContext;
    private transient DalreRelManager mDalreRelManager;
    private transient String packageName;
    private transient ThingManager mThingManager;
    /**
     * Both setConnected overloads change this flag, but only the two-argument one also tells the
     * agent service.
     */
    private boolean connected;


    protected Node(String nodeName, String nodeID, DalreRelManager dalreRelManager, String uniqueID,
                   NodeListener nodeListener) {
        this.nodeName = nodeName;
        this.nodeID = nodeID;
        connected = false;
        this.mDalreRelManager = dalreRelManager;

        // packageName stays null when no application context exists yet, which also affects equals
        // and hashCode until setContext supplies one.
        mContext = DalreRelManager.getAppContext();
        if (mContext != null) {
            packageName = mContext.getPackageName();
        }
        this.uniqueID = uniqueID;
        this.nodeListener = nodeListener;
    }


    /* Private Methods Start */

    private boolean checkClassMembersEquality(final Object object) {
        Node tmp = (Node) object;
        return checkMembers(tmp);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so nodes without a package name compare by
     * nodeID alone.
     */
    private boolean checkMembers(Node tmp) {
        if (tmp != null) {
            return TextUtils.equals(nodeID, tmp.nodeID) &&
                    TextUtils.equals(packageName, tmp.packageName);
        }
        return false;
    }

    private boolean checkThingManagerAndListener(ThingManager thingManager, ThingListener listener) {
        return (thingManager != null && listener != null);
    }

    private boolean checkThingTypeCategoryAndThingID(ThingType thingType, ThingCategory category,
                                                     String thingID) {
        return (thingType != null && category != null && !TextUtils.isEmpty(thingID));
    }

    /**
     * Each call fetches the manager afresh with the current context and this node, so a context
     * set later through setContext reaches later thing operations.
     */
    private ThingManager getThingManager() {
        mThingManager = ThingManager.getInstance(mContext, this);
        return mThingManager;
    }

    private void update() {
        if (getThingManager() != null) {
            getThingManager().updateThingsWhenNodeUnregistered();
        }
    }

    /* Private Methods End */


    /* Public Methods Start */


    /**
     * convert a Node to JSON
     *
     * @param node node object
     * @return Node JSON string
     */
    public static String getNodeAsJSONString(Node node) {
        Gson gson = new Gson();
        Log.i(TAG, "Converting Node Object to JSON....");
        String jsonInString = gson.toJson(node);
        Log.i(TAG, "Node JSON : \n " + jsonInString);
        return jsonInString;

    }

    /**
     * get Node object from JSON string
     *
     * @param jsonInString JSON String
     * @return node object
     */

    public static Node getNodeObjectFromJsonString(String jsonInString) {
        Gson gson = new Gson();
        Log.i(TAG, "Node JSON : \n " + jsonInString);
        // The rebuilt node holds only nodeName, nodeID, uniqueID and connected; call setContext
        // before relying on the package name or things, and expect isRegistered, register and
        // unregister to return false because no manager reference is restored.
        Node node = gson.fromJson(jsonInString, Node.class);
        return node;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        boolean sameObject = (this == object);

        if (object == null) {
            return false;
        }

        Class<?> objectClassType = object.getClass();

        // Node is final, so an identical reference always has exactly this class and returns true
        // here; any other argument goes to the nodeID and packageName comparison.
        if (Node.class == objectClassType) {
            result = sameObject;
        }

        if (!result) {
            return checkClassMembersEquality(object);
        }
        return result;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public List<Thing> getEveryThing() {
        // Gives an empty list rather than null when no thing manager is available, as
        // getThingByName does; getThingByID returns null instead.
        return (getThingManager() != null) ?
                getThingManager().getEveryThing() : new ArrayList<Thing>();
    }


    @Override
    public String getNodeID() {
        return nodeID;
    }

    @Override
    public NodeListener getNodeListener() {
        // Returns this node rather than the stored listener, so callers reach the supplied
        // listener only through onNodeUnregistered, which logs and forwards.
        return this;
    }


    @Override
    public String getNodeName() {
        return nodeName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }


    @Override
    public Thing getThingByID(String thingID) {
        return (getThingManager() != null) ?
                getThingManager().getThingByID(thingID) : null;
    }

    @Override
    public List<Thing> getThingByName(String thingName) {
        return (getThingManager() != null) ?
                getThingManager().getThingByName(thingName) : new ArrayList<Thing>();
    }

    @Override
    public String getUniqueID() {
        return uniqueID;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares; with both null the result is 31 * (31 * 1
        // + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((nodeID == null) ? 0 : nodeID.hashCode());
        result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
        return result;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isRegistered() {
        // Asked of the manager on every call rather than cached; an AuthenticationException is
        // logged and reported as not registered.
        if (mDalreRelManager != null) {
            try {
                return mDalreRelManager.isNodeRegistered(this);
            } catch (AuthenticationException e) {
                Log.e(TAG, "isRegistered : " + e);
            }
        }
        return false;
    }

    @Override
    public void onNodeUnregistered(String nodeID) {
        Log.i(TAG, this.nodeID + " : unregistered !");
        if (nodeListener != null) {
            Log.i(TAG, "Triggering customer node listener");
            nodeListener.onNodeUnregistered(nodeID);
        } else {
            Log.i(TAG, "Customer Node Listener is NULL");
        }
    }

    @Override
    public boolean register() {
        if (mDalreRelManager != null) {
            try {
                return mDalreRelManager.registerNode(this);
            } catch (AuthenticationException e) {
                Log.e(TAG, "register :" + e);
            }
        }
        return false;
    }

    @Override
    public void setContext(Context context) {
        if (context != null) {
            mContext = context;
            packageName = mContext.getPackageName();
        }

    }

    @Override
    public void setNodeID(String nodeID) {
        // A null nodeID is ignored, so this part of equality cannot be cleared, while setNodeName
        // and setUniqueID below accept null.
        if (nodeID != null) {
            this.nodeID = nodeID;
        }

    }

    @Override
    public void setNodeListener(NodeListener nodeListener) {
        // A null listener is ignored, so the forwarding target can be replaced but not removed.
        if (nodeListener != null) {
            this.nodeListener = nodeListener;
        }
    }


    @Override
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }


    @Override
    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    @Override
    public boolean unregister() {
        if (mDalreRelManager != null) {
            try {
                // The thing manager is told about the unregistration only after the manager
                // confirms it.
                if (mDalreRelManager.unregisterNode(this)) {
                    update();
                    return true;
                }
            } catch (AuthenticationException e) {
                Log.e(TAG, "unregister :" + e);
            }
        }
        return false;
    }

    @Override
    public Thing createThing(String thingName, ThingType thingType, ThingCategory category,
                             boolean readingOnChange, ThingListener thingListener, String uniqueID) {
        // Returns null unless a thing manager exists, a listener is given, type and category are
        // non-null and thingName is non-empty.
        if (checkThingManagerAndListener(getThingManager(), thingListener)
                && checkThingTypeCategoryAndThingID(thingType, category, thingName))
            return getThingManager().createThing(mContext, thingName, thingType, category,
                    readingOnChange, thingListener, uniqueID);
        else
            return null;
    }

    @Override
    public Thing createThing(Sensor sensorInfo, ThingListener thingListener) {
        if (checkThingManagerAndListener(getThingManager(), thingListener) && sensorInfo != null)
            return getThingManager().createThing(mContext, sensorInfo, thingListener);
        else
            return null;
    }

    protected void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public void setConnected(boolean connected, String detail) {
        // An unregistered node, or one without a manager, stops here with the flag unchanged.
        if (!isRegistered()) {
            Log.e(TAG, "Node is NOT registered.");
            return;
        }
        IoTAgenTServiceHandler agentService = ServiceInstance.agentService;
        // Nothing is sent when the service is not ready or the requested state equals the current
        // one, so repeated calls with the same value stay local.
        if (agentService.isServiceReady() && this.connected != connected) {
            // The flag changes before the remote call, so it keeps the new value even when
            // setNodeConnectionState throws RemoteException.
            this.connected = connected;
            try {
                agentService.getRemoteAgentService().setNodeConnectionState(nodeID,connected,detail);
            } catch (RemoteException e) {
                Log.e(TAG, "setConnected :" + e);
            }
        } else {
            LogUtils.writeLogIfDebuggingEnabled(TAG, "agent service is not ready or connection not changed.");
        }
    }
    /* Public Methods End */

}
