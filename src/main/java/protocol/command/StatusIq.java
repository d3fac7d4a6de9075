package protocol.command;

import xmpp.ChatConnection;
import xmpp.ConnectionSettings;
import xmpp.ResponseCollector;
import xmpp.ServiceException;
import xmpp.filter.PacketIdFilter;

import xmpp.packet.IbbPacket;

/**
 * Status stanza sent with its text as the raw child XML, awaiting one reply matched by packet id.
 */
public class StatusIq  extends IbbPacket{
	
	private String text="";
	private ResponseCollector session;


	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getChildElementXml() {
		return this.text;
	}	
	
	/**
	 * Requires sendStatus to have created the collector first; otherwise session is null. The
	 * collector is cancelled before the result is checked, so it is released on every outcome.
	 */
	public String readResponse(ChatConnection connection) throws ServiceException{

		IbbPacket result= (IbbPacket)session.nextResult(ConnectionSettings.getReplyTimeout());
		session.cancel();
		
        if(result == null)
        {
            throw new ServiceException("No response from server on status set.");
        }
        if(result.getError() != null)
        {
        	throw new ServiceException(result.getError());
        }
        return result.getChildElementXml();
	}
	
	public void send(ChatConnection connection){
		connection.sendPacket(this);
	}
	
	/**
	 * The collector is created before sending so a fast reply cannot arrive unobserved.
	 */
	public String sendStatus(ChatConnection connection) throws ServiceException {
	    this.session = connection.createCollector(new PacketIdFilter(getPacketId()));
		this.send(connection);
		return this.readResponse(connection);
	}
}
