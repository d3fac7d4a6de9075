/*
 * Keeps one ServiceConnection to the CEP remote service and a list of ConnectionListeners. bind
 * registers a listener and starts binding. Binding completes asynchronously in onServiceConnected,
 * which stores the service stub and tells every listener it is connected. unbind releases the
 * binding and tells every listener it is disconnected. Each notification goes to all registered
 * listeners, not only to the one that asked.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContext;
import app.logging2.CommonHelper;
import cep.ipc.ConnectionListener;
import cep.ipc.IRemoteCEPService;

public final class CepServiceManager {

	private static final String TAG = "a";
	private static CepServiceManager instance = null;

	/**
	 * Copy-on-write, so notifyListeners can iterate while listeners are added from another thread.
	 */
	private List listeners = new CopyOnWriteArrayList();
	private CepServiceConnection connection = new CepServiceConnection();

	private CepServiceManager() {

	}

	public static synchronized CepServiceManager getInstance() {
		if (instance == null) {
			instance = new CepServiceManager();

		}
		return instance;
	}

	private void notifyListeners(boolean connected) {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			ConnectionListener listener = (ConnectionListener) iterator.next();
			if (!connected) {
				listener.onDisconnected();
			} else {
				listener.onConnected();
			}

		}

	}

	public void addListener(ConnectionListener listener) {

		// Null listeners and ones already present (by equals) are ignored, so each listener is
		// notified once per event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void bind(ConnectionListener listener) {
		addListener(listener);
		try {
			CommonHelper.log(TAG, "mConnection : " + connection);
			if (null != listener) {
				connection.connect(listener);
			}
		} catch (RemoteException e) {
			Log.e(TAG, "Remote Exception in bindService function : " + e);
		}
	}

	/**
	 * Returns null until onServiceConnected has run, and again after a disconnect.
	 */
	public IRemoteCEPService getService() {
		return connection.getService();
	}

	public void unbind(Context context) {
		connection.disconnect(context);
	}

	private class CepServiceConnection implements ServiceConnection {

		private IRemoteCEPService service = null;

		/**
		 * With no service yet, binds to an explicit component in this app's package through
		 * CepClient's context, which must already be set. If already bound, it replays a connected
		 * notification to all listeners instead.
		 */
		public synchronized void connect(ConnectionListener listener) throws RemoteException {
			if (!isConnected()) {
				Intent i = new Intent("com.torlezo.android.cepagent.interfaces.IRemoteCEPService");
				i.setComponent(new ComponentName(AppContext.getContext().getPackageName(),
						"com.torlezo.android.cepagent.services.CEPRemoteService"));
				CommonHelper.log(TAG, "mConn instance : " + this);
				CommonHelper.log(TAG, "Context : " + CepClient.getContext());
				CepClient.getContext().bindService(i, this, Context.BIND_AUTO_CREATE);
			} else if (listener != null) {
				CommonHelper.log(TAG, "Service Ready...: " + listener);
				notifyListeners(true);
			}
		}

		public IRemoteCEPService getService() {
			return this.service;
		}

		public boolean isConnected() {
			return this.service != null;
		}

		/**
		 * Listeners get a disconnected notification even when nothing was bound.
		 */
		public synchronized void disconnect(Context context) {
			if (this.isConnected()) {
				context.unbindService(connection);
				this.service = null;
				notifyListeners(false);
			} else {
				notifyListeners(false);
			}
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			CommonHelper.log(TAG, "on service connected");
			// A repeated callback keeps the existing stub but still notifies the listeners again.
			if (service == null) {
				service = IRemoteCEPService.RemoteServiceStub.asInterface(iBinder);
				CommonHelper.log(TAG, "Service stub instatiate");
			}
			notifyListeners(true);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
			CommonHelper.log(TAG, "Service stub uninstatiate");
			notifyListeners(false);
		}

	}

}
