package app.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import session.XmppMessage;

import cloud.branetix.IntentActions;

import com.torlezo.csfw.ARCSPCommunicatorService;

import java.util.UUID;

import service.ServiceRegistry;

/**
 * Utility class for easy access to the ARCSP Communicator Service
 */
public abstract class CommunicatorCommands {


    public static void startServiceIfEnabled(Context context) {
        // Nothing is started when MODE_SERVICE is disabled.
        if (ServiceRegistry.isRunning(ServiceRegistry.ServiceType.MODE_SERVICE)) {
            startServiceWithAction(context, IntentActions.CONNECT_ACTION);
        }
    }

    /**
     * Creates custom intent addressed to the communicator service
     *
     * @param context  context to create the intent in (usually application)
     * @param action   action to be used
     * @param message  optional: message to be attached to the intent
     * @param toString optional: attaches the 'toString' destination into the intent
     * @return the created intent
     */
    public static Intent buildServiceIntent(Context context, String action, String message, String toString) {
        Intent intent = new Intent(context, ARCSPCommunicatorService.class);
        intent.setAction(action);
        // Null arguments are simply omitted, so the service sees the extra as absent rather than
        // empty.
        if (message != null) {
            intent.putExtra("message", message);
        }
        if (toString != null) {
            intent.putExtra("to", toString);
        }
        return intent;
    }

    /**
     * Sends text message encapsulated as XmppMessage
     *
     * @param message     text message to be send
     * @param destination jid of destination element
     * @param context     context of the service (or app)
     */
    public static void sendXmppText(String message, String destination, Context context) {
        XmppMessage xmppMessage = new XmppMessage(message);
        sendXmppMessage(xmppMessage, destination, context);
    }

    /**
     * Sends xmpp message to the communicator service
     *
     * @param xmpp        message to be send
     * @param destination jid of destination entity
     * @param context     context of the calling application (or service)
     */
    public static void sendXmppMessage(XmppMessage xmpp, String destination, Context context) {
        Intent intent = new Intent(context, ARCSPCommunicatorService.class);
        intent.setAction(IntentActions.SEND_ACTION);

        if (destination != null) {
            intent.putExtra("to", destination);
        }
        // The message travels as an intent extra, so XmppMessage must be a type Intent.putExtra
        // accepts.
        intent.putExtra("xmppMsg", xmpp);

        // No null check on destination beyond omitting "to"; the service decides how a missing
        // recipient is handled.
        context.startService(intent);
    }

    /**
     * Starts the communicator service with the given action.
     *
     * @param context context to create the intent in (activity or application)
     * @param action  intent action to be used
     */
    public static void startServiceWithAction(Context context, String action) {
        context.startService(buildServiceIntent(context, action, null, null));
    }


    /**
     * Stores message to the CLOUD_COMMANDS key-value pair section and notifies the communicator service
     *
     * @param context         context of the calling application
     * @param message         message to be stored
     * @param connectionToken sender passed as the 'from' extra
     */
    public static void storeCloudCommand(Context context, String message, String connectionToken) {
        SharedPreferences prefs = context.getSharedPreferences("CLOUD_COMMANDS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // A random UUID key keeps each stored command separate, so repeated identical messages do
        // not overwrite one another.
        String uniqueID = UUID.randomUUID().toString();
        editor.putString(uniqueID, message);
        // commit writes synchronously before the intent is sent, so the service can read the
        // message by its msgId as soon as it handles the intent.
        editor.commit();

        Intent intent = new Intent(context, ARCSPCommunicatorService.class);
        intent.setAction(IntentActions.ARCSPXP_MESSAGE_RECEIVED_ACTION);

        // Only the key is sent; the service must look the message up in CLOUD_COMMANDS.
        intent.putExtra("msgId", uniqueID);
        intent.putExtra("from", connectionToken);

        context.startService(intent);
    }


}
