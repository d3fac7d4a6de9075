/*
 * Routes a push command intent to the handler matching its command name and, for handlers that
 * finish at once, reports success back through a device response.
 */
package command;

import android.content.Context;
import android.content.Intent;

import app.command.PushCommand;
import app.result.ResultCode;
import cloud.evtavia.InsertDeviceResponse;

public abstract class CommandDispatcher {

    private static final String TAG = CommandDispatcher.class.getSimpleName() + "=============>";

    /**
     * A missing command name is not handled here.
     */
    public static boolean dispatch(Context context, Intent intent) {
        boolean isHandled = false;
        String commandName = intent.getStringExtra("command_name");
        if (commandName == null) {
            return false;
        }
        // Built before branching but delivered only for handled commands whose handler does not
        // report on its own.
        InsertDeviceResponse response = new InsertDeviceResponse(context, intent);

        if (commandName.equals(PushCommand.setUserCredentials.getCommandName())) {
            new CredentialsCommand(context, intent).updateCredentials();
            isHandled = true;

        } else if (commandName.equals("battery") || commandName.equals("batt")) {
            new BatteryMonitor(context, intent).onSilentUpdate();
            isHandled = true;

        } else if (commandName.equals(PushCommand.uploadLog.getCommandName())) {
            new LogUploader(context, intent).scheduleUpload();
            isHandled = true;

        } else if (commandName.equals(PushCommand.changeServiceDomain.getCommandName())) {
            new ConnectCommand(context, intent).connect();
            isHandled = true;
        } else if (commandName.equals(PushCommand.createSession.getCommandName())) {
            new SessionCommands(context, intent).create();
            isHandled = true;

        } else if (commandName.equals(PushCommand.deleteSession.getCommandName())) {
            new SessionCommands(context, intent).delete();
            isHandled = true;

        } else if (commandName.equals(PushCommand.velvaVex.getCommandName())) {
            // the result is delivered by the sender's own receiver
            new VelvaVexSender(context, intent).broadcast();
            return true;

        } else if (commandName.equals(PushCommand.sendProduct.getCommandName())) {
            new ProductMessageSender(context, intent).send();
            return true;
        }

        // An unknown command name falls through with isHandled false: no response is sent and
        // false is returned.
        if (isHandled)
            response.deliverResponse(ResultCode.SUCCESS.getValue());

        return isHandled;
    }
}
