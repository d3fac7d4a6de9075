package connection;

import android.util.Log;

/**
 * The connection in place until the service has made its connection manager: it connects nothing.
 */
public class ConnectionImpl implements Connection {

    private static final String TAG = "ConnectionImpl";

    @Override
    public void startConnector() {
        // Only logs; nothing starts and callers get no error.
        Log.i(TAG, "startConnector before the connection manager exists");
    }

    @Override
    public void stopConnector() {
        // Likewise nothing is stopped.
        Log.i(TAG, "stopConnector before the connection manager exists");
    }
}
