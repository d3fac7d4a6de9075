/*
 * Runs a background thread that sends queued setup log entries to a TCP log channel, one JSON line
 * per entry. Any code queues entries through the static addLog, which also remembers the latest
 * error. run() loops every 500 ms: it connects when the socket is closed, sends the oldest entry
 * when the host answers a reachability probe, and closes the socket when it does not, so the next
 * pass reconnects. The loop ends on requestStop, on interrupt, on a blank host, or on a port
 * outside 1000–65535.
 */
package app.setup;

import android.text.TextUtils;
import android.util.Log;

import app.connectivity.TcpClient;
import app.util.SleepUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
* LogChannel is the channel for sending debug messages generated on the device.*/
public class LogChannelClient extends Thread {
    private static final String LOG_TAG = "d";

    private String host;
    private int port;
    private boolean stopped;
    private TcpClient tcpClient;
    /**
     * FIFO queue shared by all instances. It is copy-on-write so the sending thread can read while
     * other threads add.
     */
    private static List logs = new CopyOnWriteArrayList();
    /**
     * Count of every entry ever added; clearLogs does not reset it. sendFirstLog passes the
     * current count as the id, so with 5 entries added so far the oldest queued entry goes out
     * with id "5".
     */
    private static BigInteger logCount = BigInteger.ZERO;
    /**
     * Latest ERROR_LOG entry. It is kept until clearLastError, even across clearLogs.
     */
    private static LogEntry lastError;

    public LogChannelClient(int port, String host) {
        this.port = port;
        this.host = host;
        this.stopped = false;

        this.tcpClient = new TcpClient(this.host, this.port);
        this.tcpClient.setSocketKeepAlive(true);
        this.tcpClient.setSocketReceiveBufferSize(3000);
        this.tcpClient.setSocketSendBufferSize(3000);
        this.tcpClient.setSocketTimeout(3000);
    }

    public static synchronized void addLog(final LogEntry logEntry) {
        if (logEntry != null) {
            logCount = logCount.add(BigInteger.ONE);

            logs.add(logEntry);
            if (LogEntry.LogLevel.ERROR_LOG.equals(logEntry.getLevel())) {
                lastError = logEntry;
            }
        }
    }

    public static synchronized void clearLastError() {
        lastError = null;
    }

    public static synchronized void clearLogs() {
        logs.clear();
    }

    /**
     * Gives "message : params". For example, message "Configuration FAILURE" with params {"x":1}
     * gives "Configuration FAILURE : {"x":1}". Gives only the message when params is null, and
     * null when no error is held.
     */
    public static String getLastErrorText() {
        if (lastError == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder(lastError.getMessage());
            if (lastError.getParams() != null) {
                builder.append(" : ");
                builder.append(lastError.getParams().toString());
            }

            return builder.toString();
        }
    }

    private boolean isHostReachable() {
        try {
            // Probe with a 100 ms timeout. A false result makes run() close the socket.
            return InetAddress.getByName(this.host).isReachable(100);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Peeks first and removes only after sendLine succeeds, so a failed send retries the same
     * entry on the next pass. At most one entry goes out per 500 ms pass.
     */
    private void sendFirstLog() {
        if (!logs.isEmpty()) {
            LogEntry logEntry = (LogEntry) logs.get(0);

            if (tcpClient.sendLine(logEntry.toJson(logCount))) {
                logs.remove(0);
            }
        }
    }

    public void requestStop() {
        this.stopped = true;
    }

    @Override
    public void run() {
        super.run();

        while (true) {
            if (stopped) {
                break;
            }

            if (isInterrupted()) {
                break;
            }

            if (TextUtils.isEmpty(host)) {
                break;
            }

            // A bad host or port ends the thread for good instead of retrying.
            if (port < 1000 || port > 65535) {
                break;
            }

            if (tcpClient.isClosed()) {
                boolean connect = tcpClient.connect();

                Log.d(LOG_TAG, "connection result: " + connect);

                if (!connect) {
                    // Avoids queuing a fresh failure entry on every failed retry while one is
                    // still waiting. contains works because LogEntry.equals compares level,
                    // message, code and params.
                    if (!logs.contains(LogEntry.fromStatus(SetupStatus.canNotConnectedToLogChannel))) {
                        LogEntry.logStatus(SetupStatus.canNotConnectedToLogChannel);
                    }
                } else {
                    LogEntry.logStatus(SetupStatus.connectedToLogChannel);
                    this.sendFirstLog();

                }
            } else {
                if (this.isHostReachable()) {
                    this.sendFirstLog();
                } else {
                    // Closing makes the next pass take the reconnect branch.
                    this.tcpClient.close();
                }
            }

            SleepUtils.sleep(500);
        }

        if (!tcpClient.isClosed()) {
            tcpClient.close();
        }
    }
}
