package xmpp.ibb;

import xmpp.IbbPacket;

/**
 * IQ that closes an in-band bytestream session.
 */
public class IbbCloseIq extends IbbPacket {

	private final String sessionId;

	/**
	 * Constructs a new IbbCloseIq.
	 * 
	 * @param sessionId the session ID, which must not be NULL or empty
	 * @throws IllegalArgumentException if sessionId is NULL or empty.
	 */
	public IbbCloseIq(String sessionId) {
		if (sessionId == null || "".equals(sessionId)) {
			throw new IllegalArgumentException("Session ID must not be null or empty");
		}
		this.sessionId = sessionId;
		setType(PacketType.SET);
	}

	@Override
	public String toXml() {
		// The session ID is XML-escaped before insertion into the attribute.
		return "<close xmlns=\"http://jabber.org/protocol/ibb\" sid=\"" + escapeXml(sessionId) + "\"/>";
	}

	private static String escapeXml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
