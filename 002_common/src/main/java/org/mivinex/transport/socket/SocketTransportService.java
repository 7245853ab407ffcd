package org.mivinex.transport.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.mivinex.transport.Connection;
import org.mivinex.transport.TransportService;

/**
 * Attaches to a peer over a TCP socket. Subclasses create the connection and do the handshake.
 */
public abstract class SocketTransportService implements TransportService {

	public Connection attach(String address, String charsetName, int connectTimeout, int handshakeTimeout)
			throws IOException {
		// Splits at the last colon: "localhost:5000" gives host "localhost" and port 5000.
		int colon = address.lastIndexOf(':');
		String host = address.substring(0, colon);
		int port = Integer.parseInt(address.substring(colon + 1));
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), connectTimeout);
			// The read timeout covers only the handshake; it is reset to 0, no limit, so the
			// reader thread can block indefinitely afterwards.
			socket.setSoTimeout(handshakeTimeout);
			SocketConnection connection = getConnection(socket, charsetName);
			handleAttach(connection);
			socket.setSoTimeout(0);
			return connection;
		} catch (IOException e) {
			// Any I/O failure, including a handshake timeout, closes the socket before rethrowing.
			socket.close();
			throw e;
		}
	}

	public abstract SocketConnection getConnection(Socket socket, String charsetName) throws IOException;

	/**
	 * Called for a connection that a peer opened to this side.
	 */
	public abstract void handleAccept(Connection connection) throws IOException;

	/**
	 * Called for a connection this side opened, before it is handed out.
	 */
	public abstract void handleAttach(Connection connection) throws IOException;
}
