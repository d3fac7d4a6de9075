/*
 * Wraps a single bound connection to the CEP remote service. getInstance creates the one client
 * and asks CepServiceManager to bind with it as the connection listener. The manager's onConnected
 * and onDisconnected callbacks set a static connected flag and are forwarded to an optional
 * app-level listener. Register, unregister and sendAction calls reach the remote service only
 * while that flag is true. The context, flag and instance are static and shared by every caller.
 */
package app.service;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import app.logging2.CommonHelper;
import cep.ipc.ICEPActionListener;
import cep.ipc.ICEPDataListener;
import cep.ipc.ConnectionListener;

/**
 * Client for the CEP remote service. Binds the service through
 * {@link CepServiceManager} and forwards connection events to a listener.
 */
public class CepClient implements ConnectionListener {

    private static final String TAG = "b";

    /**
     * Set only by the constructor, so the context passed to the first getInstance call is the one
     * used for binding and unbinding.
     */
    private static Context context;

    private static boolean connected = false;

    private static CepClient instance = null;

    private static CepServiceManager manager = CepServiceManager.getInstance();

    private app.callback2.ConnectionListener listener;

    private CepClient(Context c) {
        synchronized (this) {
            context = c;
        }

    }

    private static void bind() {
        CommonHelper.log(TAG, "Connecting service...");
        getManager().bind(instance);
    }

    private static void unbind() {
        getManager().unbind(getContext());
    }

    public static Context getContext() {
        synchronized (CepClient.class) {
            if (context == null) {
                CommonHelper.log(TAG,
                        "CEP Context is not initiated. Context is NULL. Please instatiate Context instance before use this method.");
                return null;
            }
            return context;
        }
    }

    /**
     * Returns the single client, creating it and binding the service on first use.
     */
    public static synchronized CepClient getInstance(Context ctx) {
        if (instance == null) {
            // The constructor must store the context before bind runs, because the manager's
            // connect reads it through getContext to call bindService.
            instance = new CepClient(ctx);
            CepClient.bind();
        }
        return instance;
    }

    private static synchronized CepServiceManager getManager() {
        return manager;
    }

    /**
     * Check the connection status of the CEP service
     *
     * @return true if the service is connected
     */
    public static synchronized boolean isConnected() {
        return connected;
    }

    private static synchronized void setConnected(boolean connected) {
        CepClient.connected = connected;
    }

    /**
     * Unbinding before clearing the listener lets the listener still receive onDisconnected, since
     * the manager notifies this client synchronously during disconnect.
     */
    public void shutdown() {
        unbind();
        clearListener();
    }

    /**
     * Returns false when not connected or when the remote call throws RemoteException; otherwise
     * returns the service's answer.
     */
    public boolean registerCEPDataListener(String subscriber, String dataPath, ICEPDataListener.DataListenerStub dataListener) {
        if (isConnected()) {
            try {
                return getManager().getService().registerDataListener(subscriber, dataPath, dataListener);
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception on registerCEPDataListener function : " + e);
            }
            return false;
        } else {
            return false;
        }
    }

    public void setListener(app.callback2.ConnectionListener listener) {

        this.listener = listener;
    }

    /**
     * When not connected, the action is silently dropped and no error reaches the caller.
     */
    public void sendAction(String publisher, String actionName, String data, ICEPActionListener.ActionListenerStub dataListener) {

        CommonHelper.log(TAG, " Service ready : " + isConnected());
        if (isConnected()) {
            try {
                getManager().getService().subscribeAction(publisher, actionName, data, dataListener);
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception on sendAction function : " + e);
            }

        }
    }

    public boolean unregisterCEPDataListener(String subscriber, String dataPath, ICEPDataListener.DataListenerStub dataListener) {

        if (isConnected()) {
            try {
                return getManager().getService().unregisterDataListener(subscriber, dataPath, dataListener);
            } catch (RemoteException e) {
                Log.e(TAG, "Remote Exception on unregisterCEPDataListener function : " + e);
            }
            return false;
        } else {
            return false;
        }

    }

    public void clearListener() {
        listener = null;
    }

    @Override
    public void onConnected() {
        CommonHelper.log(TAG, "Service Connected");
        setConnected(true);
        if (listener != null) {
            listener.onConnected();
        }

    }

    @Override
    public void onDisconnected() {

        // A disconnect while already disconnected, such as unbinding a service that was never
        // bound, is swallowed so the listener hears it once. onConnected has no such guard and
        // forwards repeats.
        if (isConnected()) {
            setConnected(false);
            if (listener != null) {
                listener.onDisconnected();
            }

        }

    }

}
