package org.mivinex.transport.socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import org.mivinex.transport.Connection;

/**
 * A connection over a socket, with a text reader and writer in the given charset. Subclasses
 * read and write the packets.
 */
public abstract class SocketConnection implements Connection {

	protected final Socket socket;
	protected final BufferedReader reader;
	protected final Writer writer;

	public SocketConnection(Socket socket, String charsetName) throws IOException {
		this.socket = socket;
		this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), charsetName));
		// OutputStreamWriter keeps encoded text in its buffer, so subclasses must flush after each
		// packet.
		this.writer = new OutputStreamWriter(socket.getOutputStream(), charsetName);
	}

	public boolean isOpen() {
		// Reports only a local close; a peer's close shows up as end of stream on the reader.
		return !socket.isClosed();
	}

	public void close() throws IOException {
		socket.close();
	}
}
