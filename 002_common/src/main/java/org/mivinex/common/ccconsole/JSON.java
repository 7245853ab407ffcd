package org.mivinex.common.ccconsole;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON text of the console packets.
 */
public class JSON {

    private static final Gson GSON = new Gson();

    public static void writeValue(Object value, StringBuffer buffer) {
        buffer.append(GSON.toJson(value));
    }

    /**
     * The object in the text, or null when the text is not a JSON object.
     */
    public static Map read(String text) {
        // A cheap test that keeps plain output lines away from the parser.
        if (!text.trim().startsWith("{")) {
            return null;
        }
        try {
            // Gson reads every JSON number in a Map as a Double, so a sequence of 3 comes back as
            // 3.0.
            return GSON.fromJson(text, Map.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
