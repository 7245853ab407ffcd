package org.mivinex.common.ccconsole;

import java.util.HashMap;
import java.util.Map;

import org.mivinex.transport.packet.Packet;

/**
 * Base of the console packets: a JSON map that carries the packet type.
 */
public abstract class CCPacket implements Packet {

    private final String type;

    protected CCPacket(String type) {
        this.type = type;
    }

    /**
     * Builds a packet from decoded JSON.
     */
    protected CCPacket(Map json) {
        // A type value that is not a string fails this cast with a ClassCastException.
        this.type = (String) json.get(Attributes.TYPE);
    }

    public Map toJSON() {
        // A fresh mutable map on every call, so subclasses can add their own fields to it.
        Map json = new HashMap();
        json.put(Attributes.TYPE, type);
        return json;
    }

    /**
     * The packet on the wire: its JSON on one line.
     */
    public String serialize() {
        StringBuffer buffer = new StringBuffer();
        // Gson writes compact JSON and escapes newlines inside strings, so the whole packet stays
        // on one line.
        JSON.writeValue(toJSON(), buffer);
        return buffer.toString();
    }
}
