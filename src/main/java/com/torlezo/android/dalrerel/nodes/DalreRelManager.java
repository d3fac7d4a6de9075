package com.torlezo.android.dalrerel.nodes;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlezo.android.dalrerel.callbacks.ConnectionCallback;
import com.torlezo.android.dalrerel.connection.ServiceInstance;
import com.torlezo.android.dalrerel.enumerations.NodeType;
import com.torlezo.android.dalrerel.exceptions.AuthenticationException;
import com.torlezo.android.dalrerel.exceptions.UnsupportedVersionException;
import com.torlezo.android.dalrerel.interfaces.INodeListener;
import com.torlezo.android.dalrerel.interfaces.IRemoteAgentService;
import com.torlezo.android.dalrerel.interfaces.ServiceConnectionListener;
import com.torlezo.android.dalrerel.listeners.NodeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the IoT client SDK. Build it with a context and a ConnectionCallback: it binds the
 * IoT agent, authenticates this application and calls onConnected, after which nodes made by
 * NodeFactory can be registered.
 */
public final class DalreRelManager extends ServiceInstance {
    private static final String TAG = "DalreRelManager";

    private static Context appContext;
    /**
     * Each build replaces this, so NodeFactory and getNodeList always tie nodes to the last built
     * manager.
     */
    private static DalreRelManager instance;
    /**
     * Volatile because the binding callbacks write it while caller threads read it through
     * isAuthenticated and getAuthenticatedService.
     */
    private static volatile boolean authenticated;

    private final ConnectionCallback connectionCallback;

    private final ServiceConnectionListener serviceListener = new ServiceConnectionListener() {
        @Override
        public void onConnected() {
            try {
                // The client callback hears onConnected only if the agent accepts this
                // application. A refusal or a RemoteException leaves authenticated false and the
                // callback silent.
                authenticated = agentService.getRemoteAgentService().authenticate();
            } catch (RemoteException e) {
                Log.e(TAG, "authenticate : " + e);
                authenticated = false;
            }
            Log.i(TAG, "Authenticated : " + authenticated);
            if (authenticated && connectionCallback != null) {
                connectionCallback.onConnected();
            }
        }

        @Override
        public void onDisconnected() {
            // Reset before the callback, so calls made from inside onDisconnected already throw
            // AuthenticationException.
            authenticated = false;
            if (connectionCallback != null) {
                connectionCallback.onDisconnected();
            }
        }
    };

    private DalreRelManager(ConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    private static IRemoteAgentService getAuthenticatedService() throws AuthenticationException {
        // Throws instead of returning null, so every operation fails the same way before any
        // binder call.
        if (!authenticated || !agentService.isServiceReady()) {
            throw new AuthenticationException("Not authenticated by the IoT agent");
        }
        return agentService.getRemoteAgentService();
    }

    /**
     * The nodes that the agent holds for this application. The agent answers with its own node JSON
     * (nodeId, name, uniqueId, connected).
     */
    public static List<Node> getNodeList() throws AuthenticationException {
        List<Node> nodes = new ArrayList<Node>();
        try {
            // Each string is one node's JSON. A RemoteException is only logged, so the caller gets
            // the nodes parsed so far, possibly none.
            for (String json : getAuthenticatedService().getNodeList()) {
                JsonObject object = JsonParser.parseString(json).getAsJsonObject();
                Node node = new Node(getString(object, "name"), getString(object, "nodeId"), instance,
                        getString(object, "uniqueId"), null);
                node.setContext(appContext);
                // A missing "connected" key means not connected.
                node.setConnected(object.has("connected") && object.get("connected").getAsBoolean());
                nodes.add(node);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getNodeList : " + e);
        }
        return nodes;
    }

    private static String getString(JsonObject object, String key) {
        // Missing keys and JSON nulls both give null; getAsString on a JSON null would throw.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    public boolean registerNode(final Node node) throws AuthenticationException {
        IRemoteAgentService service = getAuthenticatedService();
        try {
            // The agent keeps this Stub and calls it across the binder when it unregisters the
            // node; the call is passed to the node's own listener.
            return service.registerNode(Node.getNodeAsJSONString(node), new INodeListener.Stub() {
                @Override
                public void onNodeUnregistered(String nodeID) {
                    node.getNodeListener().onNodeUnregistered(nodeID);
                }
            });
        } catch (RemoteException e) {
            Log.e(TAG, "registerNode : " + e);
        }
        // A RemoteException is logged and reported as false, the same as a refusal from the agent.
        return false;
    }

    public boolean unregisterNode(Node node) throws AuthenticationException {
        IRemoteAgentService service = getAuthenticatedService();
        try {
            return service.unregisterNode(Node.getNodeAsJSONString(node));
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterNode : " + e);
        }
        return false;
    }

    public boolean isNodeRegistered(Node node) throws AuthenticationException {
        IRemoteAgentService service = getAuthenticatedService();
        try {
            return service.isNodeRegistered(Node.getNodeAsJSONString(node));
        } catch (RemoteException e) {
            Log.e(TAG, "isNodeRegistered : " + e);
        }
        return false;
    }

    public static class Builder {
        private Context context;
        private ConnectionCallback connectionCallback;
        private boolean logEnabled;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setConnectionListener(ConnectionCallback connectionCallback) {
            this.connectionCallback = connectionCallback;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * Binds the agent. The callback's onConnected follows once the agent has accepted this
         * application.
         */
        public DalreRelManager build() throws UnsupportedVersionException {
            if (context != null) {
                // The application context is preferred so the static field does not keep an
                // Activity alive.
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
            DalreRelManager manager = new DalreRelManager(connectionCallback);
            // Set before binding so NodeFactory and the binding callbacks already see this
            // manager.
            instance = manager;
            Log.i(TAG, "Building, log enabled : " + logEnabled);
            agentService.bindService(manager.serviceListener);
            return manager;
        }
    }

    public static class NodeFactory {

        private NodeFactory() {
        }

        /**
         * A node of the last built manager. The first argument is the node's id, the second its
         * name.
         */
        public static Node createNode(String nodeID, String nodeName, NodeType nodeType, String uniqueID,
                                      NodeListener nodeListener) {
            return new Node(nodeName, nodeID, instance, uniqueID, nodeListener);
        }
    }
}
