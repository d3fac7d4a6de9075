/*
 * Stores a username and password from a push command, reports the result through the command's
 * state, and restarts the connection when either value differs from what was stored.
 */
package command;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import connection.Connection;
import app.monitor.ConfigStore;
import app.request.DeviceStatesUpdate;

public class CredentialsCommand {
    private static final String TAG = "h9.h";

    private Context context;
    private Intent intent;

    public CredentialsCommand(Context context, Intent intent2) {
        this.context = context;
        this.intent = intent2;
    }

    public void updateCredentials() {
        DeviceStatesUpdate params = new DeviceStatesUpdate(context, intent);
        ConfigStore settings = ConfigStore.getInstance(context);
        Connection connection = settings.getConnection();

        String password, username;

        username = params.getStringParam("param1");
        password = params.getStringParam("param2");

        // Either value empty fails the command without touching the stored credentials.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            params.setState("failed");
            params.resetParams();
            return;
        }

        String oldUsername = settings.getUsername();
        String oldPassword = settings.getPassword();

        // A missing stored value counts as empty, so the first non-empty pair always compares as
        // changed and restarts the connector.
        if (oldUsername == null) {
            oldUsername = "";
        }

        if (oldPassword == null) {
            oldPassword = "";
        }

        settings.setUsername(username);
        settings.setPassword(password);
        settings.setCredentialType(1);
        Log.d(TAG, "username and password set successfully");

        // Success is reported before the restart, so it does not depend on the connector coming
        // back.
        params.setState("success");
        params.resetParams();

        if (!oldPassword.equals(password) || !oldUsername.equals(username)) {
            connection.stopConnector();
            connection.startConnector();
        }
    }
}
