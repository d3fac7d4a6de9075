package session;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

import appcontext.AppContext;
import protocol.command.StatusIq;
import storage.MessageStore;

/**
 * Sends SOAP requests as IQs over a logged-in XMPP connection and waits for the reply; without a
 * connection every request fails.
 */
public class SoapClientImpl implements SoapClient {

    private final Connection connection;

    /**
     * Without a connection, every sendRequest throws and every handleCommand returns false.
     */
    public SoapClientImpl() {
        this(null);
    }

    public SoapClientImpl(Connection connection) {
        this.connection = connection;
    }

    /** A bare name such as "soapdispatcher" is an entity on the connected server. */
    private String address(String to) {
        // Null and full addresses pass unchanged. Example: "soapdispatcher" on service name s
        // becomes "soapdispatcher@s".
        if (to == null || to.contains("@")) {
            return to;
        }
        return to + "@" + connection.getServiceName();
    }

    @Override
    public String sendRequest(String xml, String to, IQ.Type type) throws XMPPException {
        if (connection == null || !connection.isAuthenticated()) {
            throw new XMPPException("Not connected to the server");
        }
        // Logged under SENT before sending, so a request that then fails still appears in the log.
        MessageStore.addMessage(AppContext.getContext(), "CSFW_SHARED_PREF", "SENT", xml);
        StatusIq request = new StatusIq();
        request.setText(xml);
        request.setType(type);
        request.setTo(address(to));
        return request.sendStatus(connection);
    }

    @Override
    public boolean handleCommand(XmppMessage message, String to) {
        if (connection == null || !connection.isAuthenticated() || message == null) {
            return false;
        }
        MessageStore.addMessage(AppContext.getContext(), "CSFW_SHARED_PREF", "SENT", message.getText());
        Message packet = new Message(address(to), Message.Type.normal);
        packet.setBody(message.getText());
        // Returns true once the packet is handed to the connection. Delivery is not confirmed.
        connection.sendPacket(packet);
        return true;
    }
}
