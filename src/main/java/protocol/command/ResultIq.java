/*
 * IQ whose child XML is exactly the stored text, inserted without escaping. The text starts empty
 * and setText replaces it.
 */
package protocol.command;

import org.jivesoftware.smack.packet.IQ;

public class ResultIq extends IQ {

	private String text = "";

	@Override
	public String getChildElementXML() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
