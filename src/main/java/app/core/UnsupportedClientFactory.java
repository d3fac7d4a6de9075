/*
 * Client builder for an API that provides no client: buildClient throws NoSuchMethodError whatever
 * arguments it receives.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

final class UnsupportedClientFactory extends api.ApiDescriptor.ClientBuilder {
    UnsupportedClientFactory() {
    }

    @Override
    public final api.ApiDescriptor.Client buildClient(Context context, Looper looper, common.ClientSettings clientSettings, Object obj, api.ApiClient.ConnectedListener connectedListener, api.ApiClient.ConnectionFailedListener connectionFailedListener) {
        throw new NoSuchMethodError();
    }
}
