/*
 * Holds the socket and port for subclasses and forwards socket options to it, printing and
 * swallowing each SocketException so callers never see a failed setting.
 */
package app.connectivity;

import java.net.DatagramSocket;
import java.net.SocketException;

public abstract class UdpSocketBase {

	/**
	 * The subclass constructor must assign this before close or any setter is called.
	 */
	protected DatagramSocket socket;
	protected int port;

	public UdpSocketBase(int port) {
		this.port = port;
	}

	public void close() {
		socket.close();
	}

	public void setBroadcast(boolean onOff) {
		try {
			socket.setBroadcast(onOff);
		} catch (SocketException e) {
			e.printStackTrace();
		};
	}

	public void setReceiveBufferSize(int bufferSize) {
		try {
			socket.setReceiveBufferSize(bufferSize);
		} catch (SocketException e) {
			e.printStackTrace();
		};
	}

	public void setSoTimeout(int timeout) {
		try {
			socket.setSoTimeout(timeout);
		} catch (SocketException e) {
			e.printStackTrace();
		};
	}

	public void setSendBufferSize(int bufferSize) {
		try {
			socket.setSendBufferSize(bufferSize);
		} catch (SocketException e) {
			e.printStackTrace();
		};
	}
}
