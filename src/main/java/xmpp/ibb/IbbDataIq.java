package xmpp.ibb;

import xmpp.IbbPacket;

/**
 * IQ carrying one in-band bytestream data payload.
 */
public class IbbDataIq extends IbbPacket {

	private final IbbPayload payload;

	/**
	 * Constructs a new IbbDataIq.
	 * 
	 * @param payload the data payload, which must not be NULL
	 * @throws IllegalArgumentException if payload is NULL.
	 */
	public IbbDataIq(IbbPayload payload) {
		if (payload == null) {
			throw new IllegalArgumentException("Data must not be null");
		}
		this.payload = payload;
		// The payload is both attached to the packet and used as its whole XML body.
		addPayload(payload);
		setType(PacketType.SET);
	}

	@Override
	public String toXml() {
		return payload.toXml();
	}
}
