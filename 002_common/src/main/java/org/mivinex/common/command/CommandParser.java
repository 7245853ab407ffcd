/*
 * Turns newline-separated argument text into a key-value map: a line starting with "-" names a
 * key, and the next plain line becomes its value.
 */
package org.mivinex.common.command;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum CommandParser {
	instance;
	
	public Map<String, String> parse(String content) {
		if(content == null || content.isEmpty()) {
			return Collections.emptyMap();
		}
		Map<String, String> results = new HashMap<String, String>();
		String[] properties = content.split("\n");
		String commandName = null;
		for (String property : properties) {
			if (property.startsWith("-")) {
				commandName = property.substring(1);
			} else if (commandName != null){
				results.put(commandName, property);
				commandName = null;
			}
		}
		return results;
	}


}
