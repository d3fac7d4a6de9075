package app.gateway;

import android.util.Log;

import java.util.HashMap;

import appcontext.AppContext;
import discovery.ServiceRegistrationListener;
import utils.ServiceAdvertiser;

public class IgniteAgentService extends ServiceAdvertiser
{
    private static final String TAG = "a";

    public IgniteAgentService()
    {
        super("DalreRel-Agent-Gateway", "_dalrerel_agent._tcp.local.", 8080, new ServiceRegistrationListener()
        {
            @Override
            public void onRegistrationFailure() {
                Log.d(TAG, "onRegistrationFailure");
            }

            @Override
            public void onServiceRegistered() {
                Log.d(TAG, "onServiceRegistered");
            }
        }, "ignite-agent", buildTxtRecord());
    }

    private static HashMap buildTxtRecord()
    {
        final HashMap txtMap = new HashMap();
        txtMap.put("deviceId", AppContext.getDeviceId().getBytes());
        return txtMap;
    }

    public synchronized boolean restart()
    {
        unregisterService();
        return registerService();
    }
}
