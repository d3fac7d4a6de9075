/*
 * Wraps a UDP socket bound to a fixed local port: receivePacket blocks for one datagram and
 * sendMessage resolves a host and sends a string, with failures returned as null or false instead
 * of thrown.
 */
package app.connectivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpSocket extends UdpSocketBase {

	public UdpSocket(int port) {
		super(port);
		try {
			// Created unbound because address reuse only takes effect if it is set before bind.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(port));
		} catch (SocketException e) {
			e.printStackTrace();
		}		
	}

	public DatagramPacket receivePacket() {
		// Datagrams longer than 1024 bytes are cut to fit this buffer.
		byte[] buf = new byte[1024];
		DatagramPacket udpPacket = new DatagramPacket(buf, buf.length);
		try {
			socket.receive(udpPacket);
			return udpPacket;
		} catch (Exception e) {
			// Any failure, including a timeout set through setSoTimeout, yields null.
			return null;
		}
	}

	public boolean sendMessage(String message, String address, int port) {
		InetAddress destAddr;
		try {
			destAddr = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		}		
		byte[] data = message.getBytes();
		DatagramPacket packet = new DatagramPacket(data,
				data.length, destAddr, port);
		try {
			socket.send(packet);
		}
		catch (SocketException e1) {
			e1.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		};
		return true;
	}

}
