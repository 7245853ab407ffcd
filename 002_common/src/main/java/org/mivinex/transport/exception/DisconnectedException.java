package org.mivinex.transport.exception;

/**
 * The connection was closed, or failed, while it was in use.
 */
public class DisconnectedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * cause is null when the connection was found closed before any I/O.
	 */
	public DisconnectedException(String message, Throwable cause) {
		super(message, cause);
	}
}
