/*
 * A response packet from the console, built either from a parsed JSON map or from a sequence and a
 * command, and written back out through toJSON. It carries the request's sequence so a session can
 * match it to its request, plus a result code where 0 means success and an optional body map.
 * FAILED is a shared sentinel with sequence -1 and code 1, used in place of a real response.
 */
package org.mivinex.common.ccconsole;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.mivinex.transport.packet.Response;

public class CCResponsePacket extends CCPacket implements Response {
    public static final String RESPONSE = "response";

    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = 1;
    static final Map<String, Object> failed_attributes = new HashMap<String, Object>();

    public static final CCResponsePacket FAILED;
    static {
        Integer value = new Integer(-1);
        failed_attributes.put(Attributes.SEQ, value);
        failed_attributes.put(Attributes.CODE, CODE_FAILED);
        failed_attributes.put(Attributes.COMMAND, "failed");
        failed_attributes.put(Attributes.TYPE, RESPONSE);
        // The sentinel is built through the map constructor, so it goes through the same parsing
        // as an incoming packet.
        FAILED = new CCResponsePacket(failed_attributes);
    }

    private String command;
    private int requestSequence;
    /**
     * getBody returns this map itself, so callers read and can change the packet's body directly.
     */
    private Map body = Collections.synchronizedMap(new HashMap());
    /**
     * Volatile so a code set by setCode is seen across threads; a packet whose JSON carries no
     * code stays a success.
     */
    private volatile int code = CODE_OK;

    public CCResponsePacket(int requestSequence, String command) {
        super(RESPONSE);
        if (command == null) {
            throw new IllegalArgumentException("The command string for a response packet cannot be null");
        }
        this.requestSequence = requestSequence;
        this.command = command.intern();
    }

    /**
     * seq and cmd must be present in the map; code is optional, and body is copied only when it is
     * a map, so any other body value is dropped.
     */
    public CCResponsePacket(Map json) {
        super(json);
        /* requestSequence */
        Number packetRequestSeq = (Number) json.get(Attributes.SEQ);
        this.requestSequence = packetRequestSeq.intValue();

        /* command */
        String packetCommand = (String) json.get(Attributes.COMMAND);
        this.command = packetCommand.intern();

        Number packetCode = (Number) json.get(Attributes.CODE);
        if(packetCode != null){
            this.code = packetCode.intValue();
        }

        /* body */
        Object bdy = json.get(Attributes.BODY);
        if (bdy instanceof Map) {
            Map packetBody = (Map) bdy;
            this.body.putAll(packetBody);
        }
    }
    
    public int getRequestSequence(){
    	return requestSequence;
    }

    public boolean isResponseFor(String command) {
        // Compares with equals rather than by the interned reference; a null argument throws.
        return (command.equals(this.command));
    }

    public boolean isResponseFor(int requestSequence) {
        if (requestSequence == this.requestSequence) {
            return true;
        }
        return false;
    }

    public Map getBody() {
        return body;
    }

    public boolean isSuccess() {
        if(this.code == CODE_OK){
            return true;
        }
        return false;
    }

    public void setCode(int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }

    /**
     * Responses never report themselves as running, and setRunning has no effect.
     */
    public boolean isRunning() {
        return false;
    }

    public void setRunning(boolean running) {
    }

    public Map toJSON() {
        Map json = super.toJSON();
        json.put(Attributes.SEQ, new Integer(requestSequence));
        json.put(Attributes.COMMAND, command);
        json.put(Attributes.CODE, this.code);
        // An empty body is left out, so a response without body data serializes with no body key.
        if (body != null && body.size() > 0) {
            json.put(Attributes.BODY, body);
        }
        return json;
    }

    public String serialize() {
        StringBuffer buffer = new StringBuffer();
        Object json = this.toJSON();
        JSON.writeValue(json, buffer);
        return buffer.toString();
    }

    /**
     * Same JSON as serialize, prefixed with CCResponsePacket:.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        Object json = this.toJSON();
        buffer.append("CCResponsePacket: ");
        JSON.writeValue(json, buffer);
        return buffer.toString();
    }
}
