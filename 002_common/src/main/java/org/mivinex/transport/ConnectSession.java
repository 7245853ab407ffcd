package org.mivinex.transport;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.mivinex.transport.exception.DisconnectedException;
import org.mivinex.transport.exception.TimeoutException;
import org.mivinex.transport.packet.Packet;
import org.mivinex.transport.packet.Response;

/**
 * Sends packets on a connection, and collects the responses that a reader thread receives so
 * that each request can wait for its own.
 */
public class ConnectSession {

	private final Connection connection;
	private final List<Response> responses = new LinkedList<Response>();

	public ConnectSession(Connection connection, String name) {
		this.connection = connection;
		// One reader thread per session; as a daemon it never keeps the JVM running.
		Thread reader = new Thread(this::readResponses, name);
		reader.setDaemon(true);
		reader.start();
	}

	private void readResponses() {
		try {
			Packet packet;
			// Null means the peer closed; packets that are not responses are dropped.
			while ((packet = connection.readPacket()) != null) {
				if (packet instanceof Response) {
					synchronized (responses) {
						responses.add((Response) packet);
						responses.notifyAll();
					}
				}
			}
		} catch (IOException e) {
			// the connection failed: handled as closed below
		}
		// Closing and notifying wakes waiters, so they throw DisconnectedException at once instead
		// of waiting out their timeout.
		dispose();
	}

	public void send(Packet packet) throws DisconnectedException {
		if (!connection.isOpen()) {
			throw new DisconnectedException("the connection is closed", null);
		}
		try {
			connection.writePacket(packet);
		} catch (IOException e) {
			throw new DisconnectedException(e.getMessage(), e);
		}
	}

	/**
	 * Waits up to timeout milliseconds for the response to the request of the given sequence.
	 * Responses to earlier requests that nobody waited for are dropped.
	 */
	public Response receiveResponse(int requestSequence, int timeout) throws TimeoutException,
			DisconnectedException {
		long deadline = System.currentTimeMillis() + timeout;
		synchronized (responses) {
			while (true) {
				for (Iterator<Response> it = responses.iterator(); it.hasNext();) {
					Response response = it.next();
					// This and earlier sequences are removed; later ones stay for their own
					// waiters.
					if (response.getRequestSequence() <= requestSequence) {
						it.remove();
					}
					if (response.getRequestSequence() == requestSequence) {
						return response;
					}
				}
				// Checked after the scan, so a response already queued is still returned after the
				// connection closed.
				if (!connection.isOpen()) {
					throw new DisconnectedException("the connection is closed", null);
				}
				long remaining = deadline - System.currentTimeMillis();
				// A timeout of 0 or less throws here at once, so wait is never called with 0,
				// which would wait without limit.
				if (remaining <= 0) {
					throw new TimeoutException("no response to request " + requestSequence + " in " + timeout + " ms");
				}
				try {
					// Releases the lock so the reader can add; every response or dispose wakes all
					// waiters to rescan.
					responses.wait(remaining);
				} catch (InterruptedException e) {
					// The interrupt is reported as a timeout.
					throw new TimeoutException("interrupted while waiting for request " + requestSequence);
				}
			}
		}
	}

	public void dispose() {
		try {
			connection.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (responses) {
			responses.notifyAll();
		}
	}
}
