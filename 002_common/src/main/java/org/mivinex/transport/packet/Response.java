package org.mivinex.transport.packet;

/**
 * The answer to a request, matched to it by the request's sequence.
 */
public interface Response extends Packet {

	/**
	 * ConnectSession returns the response equal to the awaited sequence and drops lower ones.
	 */
	int getRequestSequence();
}
