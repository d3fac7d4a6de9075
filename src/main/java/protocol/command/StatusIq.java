/*
 * IQ that sends raw text as its child XML and waits synchronously for the matching reply.
 * sendStatus creates a collector filtered on this packet's id, sends the packet, then calls
 * readResponse. readResponse waits up to the Smack reply timeout, cancels the collector and
 * returns the reply's child XML, or throws if no reply comes or the reply carries an error.
 */
package protocol.command;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;

import org.jivesoftware.smack.packet.IQ;

public class StatusIq  extends IQ{
	
	private String text="";
	private PacketCollector session;


	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getChildElementXML() {
		return this.text;
	}	
	
	/**
	 * session is set only by sendStatus, so calling this first throws NullPointerException.
	 */
	public String readResponse(Connection connection) throws XMPPException{

		IQ result= (IQ)session.nextResult(SmackConfiguration.getPacketReplyTimeout());
		// Cancelled before the result is checked, so the collector is released on the success path
		// and on both throwing paths.
		session.cancel();
		
        if(result == null)
        {
            throw new XMPPException("No response from server on status set.");
        }
        if(result.getError() != null)
        {
        	throw new XMPPException(result.getError());
        }
        return result.getChildElementXML();
	}
	
	public void send(Connection connection){
		connection.sendPacket(this);
	}
	
	public String sendStatus(Connection connection) throws XMPPException {
	    // The collector must exist before sending, otherwise a fast reply could arrive before
	    // anything is watching for its id.
	    this.session = connection.createPacketCollector(new PacketIDFilter(getPacketID()));
		this.send(connection);
		return this.readResponse(connection);
	}
}
