/*
 * Binder-backed client for a remote authentication service. It gives the base client what it asks
 * for through overrides: the start action, the interface descriptor, an extras bundle, and the
 * conversion of a received IBinder into an IAuthService. The descriptor string must match the one
 * the service's binder answers to, or the local lookup below never succeeds. Whether account info
 * is valid depends only on the client settings, not on any connection state.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

public final class AuthClient extends common.BaseClient {

    private final Bundle extras = new Bundle();

    public AuthClient(Context context, Looper looper, common.ClientSettings clientSettings, auth.SignInOptions clientActivityStarterInfo, api.ApiClient.ConnectedListener connectedListener, api.ApiClient.ConnectionFailedListener connectionFailedListener) {
        super(context, looper, 16, clientSettings, connectedListener, connectionFailedListener);
    }

    @Override
    protected final IInterface toInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // In the same process queryLocalInterface yields the service object itself, which is used
        // directly. Otherwise, or if it is some other IInterface, calls go through an
        // AuthServiceProxy wrapping the binder.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        return (queryLocalInterface == null || !(queryLocalInterface instanceof IAuthService)) ? new AuthServiceProxy(iBinder) : (IAuthService) queryLocalInterface;
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    protected final String getDescriptor() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }

    @Override
    protected final Bundle getExtras() {
        // The same Bundle instance is returned on every call, so anything a caller puts in it
        // persists for later calls.
        return this.extras;
    }

    @Override
    public final boolean isValidAccountInfo() {
        common.ClientSettings clientSettings = getClientSettings();
        // True only when an account name is set and at least one scope applies to
        // auth.AuthApis.API. A blank name or an empty scope set gives false.
        return (TextUtils.isEmpty(clientSettings.getAccountName()) || clientSettings.getApplicableScopes(auth.AuthApis.API).isEmpty()) ? false : true;
    }
}
