package app.telemetry;

import android.content.Context;

import app.inventory.DeviceRequest;

/**
 * One status report (device, storage, battery, app usage ...) sent as a device profile update:
 * the command names the report, the extras carry its JSON. The server's return text goes to the
 * callback.
 */
public class StatusInfoRequest extends DeviceRequest {

    private final String extras;

    public StatusInfoRequest(Context context, String command, String extras) {
        super(context);
        // The command name picks which report this is; getExtras hands back the JSON exactly as
        // given, null included.
        setCommandName(command);
        this.extras = extras;
    }

    @Override
    protected String getExtras() {
        return extras;
    }
}
