package protocol.command;

import android.content.Context;

import app.monitor.CommunicatorCommands;
import app.ping.CsfwLogger;

import xmpp.BaseConnection;
import xmpp.PacketHandler;

import xmpp.packet.BasePacket;
import xmpp.packet.IbbPacket;

/**
 * Handles incoming command stanzas on the given connection.
 */
public class CommandHandler implements PacketHandler {

	private Context context;
	
	private BaseConnection connection;
	
	public CommandHandler(BaseConnection connection, Context context) {
		this.connection=connection;
		this.context=context;
	}

	@Override
	public void handle(BasePacket stanza) {
		
		CsfwLogger.info("Parsing command IQ");
		
		// Assumes the parser registered for this stanza produced a CommandIq; any other type
		// throws ClassCastException.
		CommandIq commandIq= (CommandIq)stanza;
		
		// Acknowledge the command, then store it for processing
		IbbPacket response= IbbPacket.createResult(commandIq);
		// The result is sent before the command is stored, so the sender sees success even if
		// storing fails.
		connection.sendPacket(response);
		CommunicatorCommands.storeCloudCommand(context, commandIq.getText(), commandIq.getFrom());

	}
}
