package protocol.command;

import org.jivesoftware.smack.packet.IQ;

/**
 * Command stanza whose text is inserted inside the command element; a null text appears as "null".
 */
public class CommandIq extends IQ {

	private String text;

	@Override
	public String getChildElementXML() {
		return "<command xmlns='http://ardictech.com/protocol/commands'>" + getText() + "</command>";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
