package protocol.command;

import xmpp.packet.IbbPacket;

/**
 * Command stanza whose text is inserted after the command element; a null text appears as "null".
 */
public class CommandIq extends IbbPacket {

	private String text;

	@Override
	public String getChildElementXml() {
		return "<command xmlns='http://ardictech.com/protocol/commands'/>" + getText() + "</command>";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
