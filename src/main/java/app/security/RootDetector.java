/*
 * Asks DeviceStatusManager whether the device is rooted and passes the answer to a
 * RootCheckCallback. The context and callback are fixed at construction.
 */
package app.security;

import android.content.Context;
import android.util.Log;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;

import callbacks.RootCheckCallback;

public class RootDetector {

    private static final String TAG = "a";

    private RootCheckCallback callback;
    private Context context;

    public RootDetector(Context context, RootCheckCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    public void checkRooted() {
        // Without a context or callback nothing is checked and no callback fires.
        if (context == null || callback == null) {
            return;
        }
        try {
            Log.i(TAG, "called async isDeviceRooted ");
            boolean rooted = DeviceStatusManager.getInterface(context).isDeviceRooted();
            callback.onResult(rooted);

        } catch (AfexException e) {
            // On AfexException only an error is logged and the callback is never invoked, so the
            // caller gets no result.
            Log.e(TAG, "AfexException on rootedInfoAdapter");
        }

    }
}
