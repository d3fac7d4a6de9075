/*
 * Connects to the measurement service through the ServiceClient base class. It gives the base the
 * interface descriptor and the start action, and turns each IBinder it receives into an
 * IMeasurementService: the in-process object when one exists, or else a MeasurementServiceProxy
 * around the binder.
 */
package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import ta.ConnectionCallbacks;
import ta.ConnectionFailedListener;
import ta.ServiceClient;

public final class MeasurementServiceClient extends ServiceClient {
    public MeasurementServiceClient(Context context, Looper looper, ConnectionCallbacks connectionCallbacks,
                                    ConnectionFailedListener connectionFailedListener) {
        super(context, looper, 93, connectionCallbacks, connectionFailedListener, null);
    }

    @Override
    protected final String getServiceDescriptor() {
        // createServiceInterface passes this same descriptor string to queryLocalInterface, so the
        // two strings must stay identical or the local lookup will never match.
        return "com.google.android.gms.measurement.internal.IMeasurementService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.measurement.START";
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        // A null binder gives null rather than a proxy around nothing.
        if (binder == null) {
            return null;
        }
        // Prefer the in-process implementation; otherwise wrap the remote binder.
        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        if (queryLocalInterface instanceof IMeasurementService) {
            return (IMeasurementService) queryLocalInterface;
        }
        return new MeasurementServiceProxy(binder);
    }
}
