package org.mivinex.transport.exception;

/**
 * No response arrived in time.
 */
public class TimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * ConnectSession also throws this when the waiting thread is interrupted.
	 */
	public TimeoutException(String message) {
		super(message);
	}
}
