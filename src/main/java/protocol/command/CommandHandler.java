/*
 * Handles incoming command stanzas on an XMPP connection. Each packet is answered at once with an
 * empty result IQ. Its text and sender are then stored as a cloud command, and its text is also
 * added to the message store as received.
 */
package protocol.command;

import android.content.Context;

import app.monitor.CommunicatorCommands;
import app.ping.CsfwLogger;
import storage.MessageStore;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.IQ;

public class CommandHandler implements PacketListener {

	private Context context;
	
	private Connection connection;
	
	public CommandHandler(Connection connection, Context context) {
		this.connection=connection;
		this.context=context;
	}

	@Override
	public void processPacket(Packet stanza) {
		
		CsfwLogger.info("Parsing command IQ");
		
		// The cast assumes this listener only receives CommandIq packets. Any other packet type
		// throws ClassCastException here.
		CommandIq commandIq= (CommandIq)stanza;
		
		// Acknowledge the command, then store it for processing
		IQ response= IQ.createResultIQ(commandIq);
		connection.sendPacket(response);
		// Storing happens after the acknowledgement is sent, so a failure while storing does not
		// stop the reply.
		CommunicatorCommands.storeCloudCommand(context, commandIq.getText(), commandIq.getFrom());
		MessageStore.addMessage(context, "CSFW_SHARED_PREF", "RCV", commandIq.getText());

	}
}
