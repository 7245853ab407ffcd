/*
 * Supplies console-specific socket connections and supports only the attach path. Each socket
 * becomes a CCSocketConnection, accept mode is refused with an IOException, and attaching reads
 * the client's handshake before the connection is used.
 */
package org.mivinex.common.ccconsole;

import java.io.IOException;
import java.net.Socket;

import org.mivinex.common.logger.CocosLogger;
import org.mivinex.transport.Connection;
import org.mivinex.transport.socket.SocketConnection;
import org.mivinex.transport.socket.SocketTransportService;

public class CCTransportService extends SocketTransportService {

	@Override
	public SocketConnection getConnection(Socket aSocket, String aSocketMode)
			throws IOException {
		return new CCSocketConnection(aSocket, aSocketMode);
	}

	@Override
	public void handleAccept(Connection aConnection) throws IOException {
		throw new IOException("don't support accept mode");
	}

	/**
	 * Waits for the handshake from client to finish the setup negotiation
	 */
	@Override
	public void handleAttach(Connection aConnection) throws IOException {
		CocosLogger.getLogger("CCSocketConnection").info("handleAttach");
		// Only a CCSocketConnection can read the handshake, so attaching any other connection type
		// fails.
		if (aConnection instanceof CCSocketConnection) {
			CCSocketConnection cfconn = (CCSocketConnection) aConnection;
			cfconn.readHandShake();
			return;
		}
		throw new IOException("failure establishing connection");
	}
}
