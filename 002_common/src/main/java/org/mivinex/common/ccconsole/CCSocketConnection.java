package org.mivinex.common.ccconsole;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;

import org.mivinex.transport.packet.Packet;
import org.mivinex.transport.socket.SocketConnection;

/**
 * The console connection: one packet per line, as JSON. The runtime starts it with its
 * handshake line.
 */
public class CCSocketConnection extends SocketConnection {

    public CCSocketConnection(Socket socket, String charsetName) throws IOException {
        super(socket, charsetName);
    }

    /**
     * Reads the runtime's handshake; anything else fails the connection.
     */
    public void readHandShake() throws IOException {
        // readLine drops the line terminator, and the expected handshake is trimmed. The read line
        // is not trimmed, so stray spaces around it still fail the handshake.
        String line = reader.readLine();
        if (line == null || !line.equals(HandShakePacket.getHandshake().trim())) {
            throw new IOException("failure establishing connection, handshake: " + line);
        }
    }

    public void writePacket(Packet packet) throws IOException {
        writer.write(packet.serialize());
        // The newline ends the packet, and the flush sends it now instead of when the buffer
        // fills.
        writer.write('\n');
        writer.flush();
    }

    /**
     * Returns the next response; lines that are not JSON objects (runtime output) are skipped.
     */
    public Packet readPacket() throws IOException {
        String line;
        // Blocks until a line arrives. Runtime output and JSON without both a sequence and a
        // command are dropped.
        while ((line = reader.readLine()) != null) {
            Map json = JSON.read(line);
            if (json != null && json.get(Attributes.SEQ) != null && json.get(Attributes.COMMAND) != null) {
                return new CCResponsePacket(json);
            }
        }
        // Null only at end of stream, when the runtime has closed the connection.
        return null;
    }
}
