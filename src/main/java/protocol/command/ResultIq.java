package protocol.command;

import xmpp.packet.IbbPacket;

/**
 * Reply stanza that returns its text unchanged as child XML.
 */
public class ResultIq extends IbbPacket {

	private String text = "";

	@Override
	public String getChildElementXml() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
