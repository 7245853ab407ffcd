package org.mivinex.common.ccconsole;

import java.util.HashMap;
import java.util.Map;

/**
 * Representation of handshake between CCEngineC and the IDE
 */
public class HandShakePacket extends CCPacket {
	
	/**
	 * Already ends with a newline, and getHandshake appends another. The default serialized
	 * handshake therefore ends in a blank line, while toString and toJSON carry only one newline.
	 */
	private static String CONSOLE_HANDSHAKE = "ConsoleHandshake\n"; //$NON-NLS-1$
	
	/**
	 * Creates an empty handshake packet
	 */
	protected HandShakePacket() {
		super("response"); //$NON-NLS-1$
	}
	
	/**
	 * Get a serialized packet for the default handshake.
	 * 
	 * @return the default serialized handshake packet
	 */
	public static String getHandshake() {
		StringBuffer buffer = new StringBuffer(CONSOLE_HANDSHAKE);
		return buffer.append("\n").toString(); //$NON-NLS-1$;
	}

	@Override
	public String toString() {
		return CONSOLE_HANDSHAKE;
	}

	@Override
	public Map toJSON() {
		Map json = new HashMap(1);
		json.put("handshake", CONSOLE_HANDSHAKE);
		return json;
	}
	
	/**
	 * Serializes the map from toJSON, not the plain text from toString.
	 */
	@Override
	public String serialize() {
		StringBuffer buffer = new StringBuffer();
		Object json = toJSON();
		JSON.writeValue(json, buffer);
		return buffer.toString();
	}
}
