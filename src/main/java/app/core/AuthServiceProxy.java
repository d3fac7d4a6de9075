/*
 * Binder proxy for the auth service, bound to that interface's descriptor string.
 */
package app.core;

import android.os.IBinder;

public final class AuthServiceProxy extends RemoteProxy implements IAuthService {
    AuthServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
