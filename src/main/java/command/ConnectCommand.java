/*
 * Switches the connection to a new service domain taken from the command's first parameter,
 * restarting the connector around the change.
 */
package command;

import android.content.Context;
import android.content.Intent;

import connection.Connection;
import app.monitor.ConfigStore;
import app.ping.CsfwLogger;
import app.request.DeviceStatesUpdate;

public class ConnectCommand {

    private static final String TAG = ConnectCommand.class.getSimpleName() + "=================>";

    private Context context;
    private Intent intent;
    private ConfigStore settings;
    private DeviceStatesUpdate params;

    public ConnectCommand(Context ctx, Intent aIntent) {
        this.context = ctx;
        this.intent = aIntent;
        params = new DeviceStatesUpdate(context, intent);
        settings = ConfigStore.getInstance(context);
    }

    public void connect() {
        settings.setAutoConnect(false);
        Connection connection = settings.getConnection();
        connection.stopConnector();
        String serviceDomain = params.getStringParam("param1");
        // The domain is stored between stop and start, so the restart happens only after the new
        // value is saved.
        settings.setServiceDomain(serviceDomain);
        try {
            connection.startConnector();
        } catch (IllegalStateException e) {
            CsfwLogger.debug("Illegal state exception on connect request: " + e);
        }
    }
}
