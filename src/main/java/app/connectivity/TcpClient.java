/*
 * Sends text lines over a client Socket to the host and the inherited port. connect must succeed
 * before sendLine or the socket setters do anything; until then the socket is null, so they return
 * false or do nothing. The methods catch I/O errors, print the stack trace and report failure
 * through their return values instead of throwing.
 */
package app.connectivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;

public class TcpClient extends ClientBase {
    protected Socket socket;
    private String host = null;
    public TcpClient(String host, int port) {
        super(port);
        this.host = host;
    }
    public void close() {
        try {
            if (this.socket != null)
                this.socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean connect() {
        try {
            // Opens a blocking connection. On failure new Socket throws before the assignment, so
            // the field keeps its old value and false is returned.
            this.socket = new Socket(this.host, this.port);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isClosed() {
        // Having no socket yet counts as closed.
        return this.socket != null ? this.socket.isClosed() : true;
    }

    /**
     * Writes the message plus the line separator through a new PrintStream on each call. Returns
     * false when there is no socket, no stream or a write error.
     */
    public boolean sendLine(String message) {
        if (this.socket != null) {
            try {
                OutputStream os = this.socket.getOutputStream();
                if (os != null) {
                    PrintStream p = new PrintStream(os);
                    // A PrintStream does not throw on write, so its error state is checked after
                    // writing.
                    p.println(message);
                    p.flush();
                    return !p.checkError();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void setSocketKeepAlive(boolean state) {
        try {
            if (this.socket != null)
                this.socket.setKeepAlive(state);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public void setSocketReceiveBufferSize(int bufSize) {
        try {
            if (this.socket != null)
                this.socket.setReceiveBufferSize(bufSize);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public void setSocketSendBufferSize(int bufSize) {
        try {
            if (this.socket != null)
                this.socket.setSendBufferSize(bufSize);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the read timeout in milliseconds; 0 makes reads wait with no limit.
     */
    public void setSocketTimeout(int timeout) {
        try {
            if (this.socket != null)
                this.socket.setSoTimeout(timeout);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
}
