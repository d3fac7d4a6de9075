package session;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;

/**
 * Sends SOAP requests and messages over the XMPP connection.
 */
public interface SoapClient {

    /**
     * Sends the request XML to the given entity as an IQ of the given type and returns the reply.
     */
    String sendRequest(String xml, String to, IQ.Type type) throws XMPPException;

    /**
     * Sends a message to the given entity; true when it went out.
     */
    boolean handleCommand(XmppMessage message, String to);
}
