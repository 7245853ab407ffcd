package org.mivinex.transport;

import java.io.IOException;

/**
 * Opens connections to a peer that listens on a port.
 */
public interface TransportService {

	/**
	 * Connects to the address "host:port" and completes the service's handshake.
	 * 
	 * @param charsetName the charset of the text on the connection
	 * @param connectTimeout milliseconds to wait for the connection
	 * @param handshakeTimeout milliseconds to wait for the handshake
	 */
	Connection attach(String address, String charsetName, int connectTimeout, int handshakeTimeout)
			throws IOException;
}
