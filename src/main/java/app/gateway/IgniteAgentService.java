/*
 * Advertises the gateway on the local network through ServiceRegistrar. It uses a DNS-SD style
 * service type, port 8080 (the port RegistrationServer listens on) and a TXT record holding the
 * device id. Registration results are only logged, and restart stops the advertisement and then
 * starts it again.
 */
package app.gateway;

import android.util.Log;

import java.util.HashMap;

import appcontext.AppContext;
import app.net.ServiceRegistrar;
import listeners.RegistrationListener;

public class IgniteAgentService extends ServiceRegistrar
{
    private static final String TAG = "a";

    public IgniteAgentService()
    {
        super("DalreRel-Agent-Gateway", "_dalrerel_agent._tcp.local.", 8080, new RegistrationListener()
        {
            @Override
            public void onRegistrationFailed() {
                Log.d(TAG, "onRegistrationFailure");
            }

            @Override
            public void onRegistrationSucceeded() {
                Log.d(TAG, "onServiceRegistered");
            }
        }, "ignite-agent", buildTxtRecord());
    }

    private static HashMap buildTxtRecord()
    {
        final HashMap txtMap = new HashMap();
        // getBytes() encodes the device id with the platform default charset.
        txtMap.put("deviceId", AppContext.getDeviceId().getBytes());
        return txtMap;
    }

    public synchronized boolean restart()
    {
        stop();
        return start2();
    }
}
