/*
 * Service client that binds to the common service through BaseServiceClient. It supplies the start
 * action, the interface descriptor and a factory that turns the bound IBinder into an
 * ICommonService. The superclass receives the context, looper, settings and both listeners
 * unchanged, plus the fixed integer 39.
 */
package app.core;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class CommonServiceClient extends client.BaseServiceClient {
    public CommonServiceClient(Context c, Looper loop, client.ClientSettings settings, api.ApiClient.ConnectionListener connectionListener, api.ApiClient.FailureListener failureListener) {
        super(c, loop, 39, settings, connectionListener, failureListener);
    }

    @Override
    protected final IInterface createInterface(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            // A same-process binder returns its local implementation for a matching descriptor;
            // otherwise the remote binder is wrapped in CommonServiceProxy. This string must equal
            // the one getDescriptor returns.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.ICommonService");
            return (IInterface)(localInterface instanceof ICommonService ? (ICommonService)localInterface : new CommonServiceProxy(binder));
        }
    }

    @Override
    public final String getStartAction() {
        return "com.google.android.gms.common.service.START";
    }

    @Override
    protected final String getDescriptor() {
        return "com.google.android.gms.common.internal.service.ICommonService";
    }
}
