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
		// The session ID is inserted without XML escaping.
		return "<close xmlns=\"http://jabber.org/protocol/ibb\" sid=\"" + sessionId + "\"/>";
	}
}
