package org.mivinex.common.ccconsole;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A command sent to the runtime, with a sequence that its response carries back.
 */
public class CCRequestPacket extends CCPacket {

    public static final String REQUEST = "request";

    /**
     * Shared by all requests, so the first request built gets sequence 1.
     */
    private static int currentSequence = 0;

    private final int sequence;
    private final String command;
    /**
     * Keeps the parameters in the order they were added.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public CCRequestPacket(String command) {
        super(REQUEST);
        this.sequence = nextSequence();
        this.command = command;
    }

    /**
     * Synchronized so that requests built on different threads never get the same sequence.
     */
    private static synchronized int nextSequence() {
        return ++currentSequence;
    }

    /**
     * Adds a parameter beside the command, such as the files to reload.
     */
    public void addAdditionalParam(String name, Object value) {
        params.put(name, value);
    }

    public int getSequence() {
        return sequence;
    }

    public Map toJSON() {
        Map json = super.toJSON();
        json.put(Attributes.SEQ, sequence);
        json.put(Attributes.COMMAND, command);
        // The parameters go in last, so a parameter with the name of the sequence or command
        // attribute replaces that value in the JSON.
        json.putAll(params);
        return json;
    }
}
