/*
 * Creates and deletes sessions named by push commands, keeping the session id either in the
 * configuration store or as a key in AppDataWiper.
 */
package command;

import android.content.Context;
import android.content.Intent;

import deva.store.AppDataWiper;
import app.monitor.ConfigStore;
import app.request.DeviceStatesUpdate;

public class SessionCommands {

    private Context context;
    private Intent intent;

    public SessionCommands(Context context, Intent intent2) {
        this.context = context;
        this.intent = intent2;
    }

    public void create() {
        DeviceStatesUpdate params = new DeviceStatesUpdate(context, intent);
        String sessionId = params.getStringParam("sessionId");
        String type = params.getStringParam("type");

        // A "CSFW" session only sets the configuration's session id and reports no state; any
        // other type adds a key and reports success.
        boolean isCSFW = type.equals("CSFW");

        if (isCSFW)
            ConfigStore.getInstance(context).setSessionId(sessionId);
        else {
            new AppDataWiper(context).addSessionKey(sessionId);
            params.setState("success");
            params.resetParams();
        }
    }

    public void delete() {
        DeviceStatesUpdate params = new DeviceStatesUpdate(context, intent);
        String sessionId = params.getStringParam("sessionId");

        // Delete clears the configuration id and removes the key whatever the session's type was.
        ConfigStore.getInstance(context).setSessionId(null);
        new AppDataWiper(context).deleteSessionKey(sessionId);
        params.setState("success");
        params.resetParams();
    }
}
