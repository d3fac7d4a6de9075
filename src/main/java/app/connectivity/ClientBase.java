/*
 * Holds the port number that subclasses such as TcpClient connect to.
 */
package app.connectivity;

abstract public class ClientBase {
    protected int port;
    public ClientBase(int port) {
        this.port = port;
    }
}
