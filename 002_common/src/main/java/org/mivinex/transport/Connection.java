package org.mivinex.transport;

import java.io.IOException;

import org.mivinex.transport.packet.Packet;

/**
 * A connection that packets are written to and read from.
 */
public interface Connection {

	/**
	 * ConnectSession checks this before each send and while waiting.
	 */
	boolean isOpen();

	void close() throws IOException;

	void writePacket(Packet packet) throws IOException;

	/**
	 * Blocks until a packet arrives; null when the peer has closed the connection.
	 */
	Packet readPacket() throws IOException;
}
