package org.mivinex.transport.packet;

/**
 * Something that is sent over a connection.
 */
public interface Packet {

	/**
	 * The packet as it is written to the connection.
	 */
	String serialize();
}
