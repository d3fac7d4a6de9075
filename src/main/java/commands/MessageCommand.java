package commands;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.olaafex.MessageDialog;

import app.request.DeviceStatesUpdate;

/**
 * The server's sendMessage command: the text (param "message") is shown in the message dialog
 * and the state is reported.
 */
public class MessageCommand {

    private final Context context;
    private final DeviceStatesUpdate request;

    public MessageCommand(Context context, Intent intent) {
        this.context = context;
        this.request = new DeviceStatesUpdate(context, intent);
    }

    public void execute(String commandName) {
        String message = request.hasParam("message") ? request.getStringParam("message") : null;
        // Without a message the command is rejected with 400 and no dialog is shown.
        if (message == null) {
            request.setState("failed");
            request.setStateCode(400);
            request.setStateDescription("Command doesn't contain message param, rejected");
            request.resetParams();
            return;
        }
        Intent dialog = new Intent(context, MessageDialog.class);
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra("message", message);
        context.startActivity(dialog);
        request.setState("success");
        request.setStateCode(200);
        request.resetParams();
    }
}
