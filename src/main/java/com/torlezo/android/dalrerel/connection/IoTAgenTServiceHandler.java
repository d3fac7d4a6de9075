package com.torlezo.android.dalrerel.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.torlezo.android.dalrerel.exceptions.UnsupportedVersionException;
import com.torlezo.android.dalrerel.interfaces.IRemoteAgentService;
import com.torlezo.android.dalrerel.interfaces.ServiceConnectionListener;
import com.torlezo.android.dalrerel.nodes.DalreRelManager;
import com.torlezo.android.iotagent.constants.IoTAgentConstants.DalreRel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one binding of the SDK to the IoT agent's RemoteService. On connection it checks that the
 * agent's remote service version and this SDK fit, then tells every listener.
 */
public final class IoTAgenTServiceHandler implements ServiceConnection {
    private static final String TAG = "IoTAgenTServiceHandler";
    private static final String ACTION_REMOTE_SERVICE = "com.torlezo.android.dalrerel.interfaces.IRemoteAgentService";
    private static final String REMOTE_SERVICE_CLASS = "com.torlezo.android.dalrerel.services.RemoteService";

    private static final IoTAgenTServiceHandler INSTANCE = new IoTAgenTServiceHandler();

    private final List<ServiceConnectionListener> listeners = new CopyOnWriteArrayList<ServiceConnectionListener>();
    private volatile IRemoteAgentService remoteAgentService;
    /**
     * True while a bind request is outstanding, so repeated bindService calls bind only once.
     */
    private boolean binding;
    /**
     * Once set, every later bindService throws, and nothing in this class clears it.
     */
    private boolean unsupportedVersion;

    private IoTAgenTServiceHandler() {
    }

    public static IoTAgenTServiceHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the listener and binds the agent. A listener added while the agent is ready is told at
     * once.
     */
    public synchronized void bindService(ServiceConnectionListener listener) throws UnsupportedVersionException {
        if (unsupportedVersion) {
            throw new UnsupportedVersionException("IoT agent remote service version is not supported");
        }
        addServiceConnectionlistener(listener);
        if (isServiceReady()) {
            if (listener != null) {
                listener.onConnected();
            }
            return;
        }
        Context context = DalreRelManager.getAppContext();
        // Without an app context nothing is bound, but the listener stays and is told on a later
        // connection.
        if (!binding && context != null) {
            Intent intent = new Intent(ACTION_REMOTE_SERVICE);
            // The service is looked up in this app's own package.
            intent.setComponent(new ComponentName(context.getPackageName(), REMOTE_SERVICE_CLASS));
            // A false result leaves binding false, so the next call tries again.
            binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "Binding IoT agent : " + binding);
        }
    }

    public boolean isServiceReady() {
        return remoteAgentService != null;
    }

    public IRemoteAgentService getRemoteAgentService() {
        return remoteAgentService;
    }

    public void addServiceConnectionlistener(ServiceConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IRemoteAgentService service = IRemoteAgentService.Stub.asInterface(binder);
        try {
            // Both checks must pass: the agent's version must be at least
            // REMOTE_SERVICE_VERSION_INT, and the agent must accept MIN_SDK.
            if (service.getRemoteServiceVersion() < DalreRel.REMOTE_SERVICE_VERSION_INT
                    || !service.isSDKSupported(DalreRel.MIN_SDK)) {
                Log.e(TAG, "Unsupported IoT agent version " + service.getRemoteServiceVersion());
                synchronized (this) {
                    unsupportedVersion = true;
                    binding = false;
                }
                // Unbound without telling listeners, so they get neither onConnected nor
                // onDisconnected.
                DalreRelManager.getAppContext().unbindService(this);
                return;
            }
        } catch (RemoteException e) {
            // A failed check leaves the service unset and the listeners untold.
            Log.e(TAG, "onServiceConnected : " + e);
            return;
        }
        // Set before the listeners run, so they can already call getRemoteAgentService.
        remoteAgentService = service;
        // The copy-on-write list lets listeners be added during this loop without breaking it.
        for (ServiceConnectionListener listener : listeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The binding stays: Android connects it again when the agent restarts.
        remoteAgentService = null;
        for (ServiceConnectionListener listener : listeners) {
            listener.onDisconnected();
        }
    }
}
