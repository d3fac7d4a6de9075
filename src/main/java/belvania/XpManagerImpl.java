package belvania;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

import app.constants.ActionConstants;
import app.monitor.ConfigStore;
import app.status.ConnectionState;
import cloud.branetix.IntentActions;
import connection.Connection;
import controller.ConnectionController;
import pingcontrol.PingManager;
import pingcontrol.PingManagerImpl;
import protocol.command.CommandHandler;
import protocol.command.CommandIq;
import protocol.command.CommandParser;
import protocol.command.StatusParser;
import session.SoapClient;
import session.SoapClientImpl;
import session.XmppMessage;

/**
 * The connection to the management server: looks the XMPP server up (DmsClient), logs in with the
 * device's credentials, takes pushed commands (CommandHandler), sends SOAP requests and tells the
 * other parts the connection state (CONNECTION_CHANGED with "new_state", and the framework state
 * with "state" READY while connected).
 */
public class XpManagerImpl implements XpManager, Connection, SoapClient, PingManager, ConnectionController {

    private static final String TAG = "XpManagerImpl";
    private static final String RESOURCE = "CSFW";
    /**
     * One instance per process, built on the application context, so every caller shares one
     * connection and one state.
     */
    private static XpManagerImpl instance;

    private final Context context;
    private final PingManagerImpl pings = new PingManagerImpl();
    private volatile XMPPConnection connection;
    private volatile SoapClient soapClient = new SoapClientImpl();
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;

    static {
        // Registered when the class loads, so the parsers are in place before any connection can
        // receive command or status IQs.
        ProviderManager.getInstance().addIQProvider("command", "http://ardictech.com/protocol/commands", new CommandParser());
        ProviderManager.getInstance().addIQProvider("data", "urn:xmpp:arcsp", new StatusParser());
    }

    private XpManagerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized XpManagerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new XpManagerImpl(context);
        }
        return instance;
    }

    private void setState(ConnectionState newState) {
        // Broadcasts only on a real change; setting the same state again sends nothing.
        if (state != newState) {
            state = newState;
            broadcastStatus();
        }
    }

    @Override
    public boolean isDisconnected() {
        XMPPConnection c = connection;
        // Reads the volatile field once, so the null check and the login check see the same
        // connection.
        return c == null || !c.isAuthenticated();
    }

    @Override
    public void broadcastStatus() {
        Intent changed = new Intent(IntentActions.ARCSPXP_CONNECTION_CHANGED_ACTION);
        // Receivers get the enum ordinal, so reordering ConnectionState changes what they read.
        changed.putExtra("new_state", state.ordinal());
        context.sendBroadcast(changed);

        Intent status = new Intent(ActionConstants.STATE_ACTION);
        // CONNECTED goes out as READY, every other state by its enum name.
        status.putExtra("state", state == ConnectionState.CONNECTED ? "READY" : state.name());
        // Sticky, so a store or agent that starts listening later still gets the last state.
        context.sendStickyBroadcast(status);
    }

    /** Looks the server up and logs in, unless already logged in; blocks until done. */
    @Override
    public synchronized void startConnector() {
        // Synchronized with stopConnector, so a stop waits for a running attempt. Returns at once
        // when already logged in.
        if (!isDisconnected()) {
            return;
        }
        setState(ConnectionState.CONNECTING);
        ConfigStore settings = ConfigStore.getInstance(context);
        // The lookup runs before the host is read, so a server it stores is used on this attempt.
        new DmsClient(settings).checkAllServers();
        String host = settings.getDomainName();
        if (host == null || host.isEmpty()) {
            Log.w(TAG, "no XMPP server found");
            setState(ConnectionState.DISCONNECTED);
            return;
        }
        ConnectionConfiguration configuration = new ConnectionConfiguration(host, settings.getPort(), settings.getServiceDomain());
        // Smack's own reconnection is off. New attempts come from network and idle events calling
        // startConnector, and ClosedListener ignores the reconnect callbacks.
        configuration.setReconnectionAllowed(false);
        configuration.setRosterLoadedAtLogin(false);
        final XMPPConnection xmpp = new XMPPConnection(configuration);
        try {
            xmpp.connect();
            // The command listener is added before login so a command pushed right after
            // authentication is not missed.
            xmpp.addPacketListener(new CommandHandler(xmpp, context), new PacketTypeFilter(CommandIq.class));
            xmpp.login(settings.getUsername(), settings.getPassword(), RESOURCE);
        } catch (XMPPException | RuntimeException e) {
            // a refused or broken login (no password yet, for one) leaves the device disconnected
            Log.w(TAG, "login failed: " + e);
            // Closes the socket of a failed attempt so it stays not open; the field still holds
            // the previous connection.
            if (xmpp.isConnected()) {
                xmpp.disconnect();
            }
            setState(ConnectionState.DISCONNECTED);
            return;
        }
        // Added only after a successful login, so closing a failed attempt never reaches
        // ClosedListener.
        xmpp.addConnectionListener(new ClosedListener(xmpp));
        // The connection and SOAP client are set before CONNECTED is broadcast, so a receiver
        // reacting to it can already send.
        connection = xmpp;
        soapClient = new SoapClientImpl(xmpp);
        pings.resetPings();
        setState(ConnectionState.CONNECTED);
    }

    @Override
    public synchronized void stopConnector() {
        XMPPConnection c = connection;
        // Clearing the field before disconnect makes ClosedListener skip this close, so only this
        // method reports DISCONNECTED.
        connection = null;
        // Requests while disconnected go to a SoapClientImpl that has no connection.
        soapClient = new SoapClientImpl();
        if (c != null && c.isConnected()) {
            c.disconnect();
        }
        setState(ConnectionState.DISCONNECTED);
    }

    @Override
    public String sendRequest(String xml, String to, IQ.Type type) throws XMPPException {
        // Reads the volatile client once, so a call uses either the old or the new client for its
        // whole run.
        return soapClient.sendRequest(xml, to, type);
    }

    @Override
    public boolean handleCommand(XmppMessage message, String to) {
        return soapClient.handleCommand(message, to);
    }

    @Override
    public void suspendPings() {
        pings.suspendPings();
    }

    @Override
    public void resumePings() {
        pings.resumePings();
    }

    @Override
    public void pauseAll() {
        pings.pauseAll();
    }

    @Override
    public void resetPings() {
        pings.resetPings();
    }

    @Override
    public void enterIdleMode() {
        suspendPings();
    }

    @Override
    public void exitIdleMode() {
        resumePings();
        // Blocks the caller until the connect attempt ends.
        startConnector();
    }

    @Override
    public void onNetworkAvailable() {
        startConnector();
    }

    @Override
    public void onNetworkUnavailable() {
        stopConnector();
    }

    /** Marks the connection lost when the server closes it. */
    private class ClosedListener implements ConnectionListener {

        private final XMPPConnection xmpp;

        ClosedListener(XMPPConnection xmpp) {
            this.xmpp = xmpp;
        }

        private void closed() {
            // Only a close of the current connection counts; one already replaced or stopped
            // changes nothing.
            if (connection == xmpp) {
                connection = null;
                soapClient = new SoapClientImpl();
                setState(ConnectionState.DISCONNECTED);
            }
        }

        @Override
        public void connectionClosed() {
            closed();
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            closed();
        }

        /**
         * Never acted on, since reconnection is disabled in startConnector.
         */
        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }
    }
}
