/*
 * Creates sockets for SocketFactory users without routing them through a proxy.
 */
package net.rallaro;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * {@link SocketFactory} that establishes a direct connection without a proxy.
 */
class DirectSocketFactory extends SocketFactory {

	@Override
	public Socket createSocket(String param, int port) throws IOException {
		// Proxy.NO_PROXY makes the socket connect directly, ignoring any default proxy selector;
		// connect then blocks until it connects or throws IOException.
		final Socket socket = new Socket(Proxy.NO_PROXY);
		socket.connect(new InetSocketAddress(param, port));
		return socket;
	}

	@Override
	public Socket createSocket(String param, int port, InetAddress localHost,
			int localPort) throws IOException {
		// These overloads bind the given local address and port and connect inside the
		// constructor, using plain Socket construction.
		return new Socket(param, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress param, int port) throws IOException {
		final Socket socket = new Socket(Proxy.NO_PROXY);
		socket.connect(new InetSocketAddress(param, port));
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress param, int port,
			InetAddress localHost, int localPort) throws IOException {
		return new Socket(param, port, localHost, localPort);
	}

	public DirectSocketFactory() {}

}
