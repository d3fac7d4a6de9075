/*
 * Wraps a ServiceImpl as a Connection and forwards disconnect and getService to it; getService
 * casts the result to CastServiceInterface before returning it.
 */
package app.core;

import android.os.DeadObjectException;
import android.os.IInterface;

final class ServiceProxy implements Connection {
    private ServiceImpl target;

    ServiceProxy(ServiceImpl target) {
        this.target = target;
    }

    @Override
    public final void disconnect() {
        this.target.disconnect();
    }

    @Override
    public final IInterface getService() throws DeadObjectException {
        return (CastServiceInterface) this.target.getService();
    }
}
