/*
 * Static shortcuts over PlayServicesUtil that expose resource lookup for a context and the client
 * version constant.
 */
package app.gms;

import android.content.Context;
import android.content.res.Resources;

public abstract class ServiceResources extends PlayServicesUtil {

	public static Resources getResources(Context context) {
		return PlayServicesUtil.getResources(context);
	}

	public static final int clientVersion = PlayServicesUtil.CLIENT_VERSION;
}
