/*
 * Binder interface carrying one one-way event, onKeyPressed(int), between processes. Stub is the
 * receiving side: it registers itself under DESCRIPTOR, and its onTransact decodes incoming calls
 * into onKeyPressed. asInterface returns a same-process object directly and wraps any other binder
 * in Proxy, which encodes the key code and sends it without waiting. Default does nothing.
 */
package com.torlezo.android.managers.inputcontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInputControlCallback extends IInterface
{
	String DESCRIPTOR = "com.torlezo.android.managers.inputcontrol.IInputControlCallback";

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements
			IInputControlCallback
	{
		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			/* Parcel codes range between first call transaction and last */
			if (code >= FIRST_CALL_TRANSACTION
					&& code <= LAST_CALL_TRANSACTION)
			{
				/* Enforce given interface */
				data.enforceInterface(DESCRIPTOR);
			}

			switch (code)
			{
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onKeyPressed:
					// Reads in the order Proxy writes after the token, which is just the key code.
					// Nothing goes into reply because the call is one-way.
					int param_key = data.readInt();
					/* void method */
					onKeyPressed(param_key);
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		/** Return specified interface casted or a proxy. */
		public static IInputControlCallback asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}

			// A local interface means the binder lives in this process, so calls skip parcelling.
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (iface != null && iface instanceof IInputControlCallback)
			{
				return (IInputControlCallback) iface;
			}

			return new Proxy(obj);
		}

		private static class Proxy implements IInputControlCallback
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public void onKeyPressed(int key) throws RemoteException
			{
				final Parcel data = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(key);
					/* void method */
					mRemote.transact(TRANSACTION_onKeyPressed, data, null,
							FLAG_ONEWAY);
				}
				finally
				{
					data.recycle();
				}
			}
		}

		static final int TRANSACTION_onKeyPressed = IBinder.FIRST_CALL_TRANSACTION + 0;
	}

	class Default implements IInputControlCallback
	{
		@Override
		public void onKeyPressed(int keyCode) throws RemoteException
		{
			/* no impl */
		}

		@Override
		public IBinder asBinder()
		{
			/* no impl */
			return null;
		}
	};

	void onKeyPressed(int keyCode) throws RemoteException;
}
