/*
 * A packet of type command whose wire form is plain text, the command and its argument joined by
 * one space, e.g. reload all.
 */
package org.mivinex.common.ccconsole;

public class CCCommandPacket extends CCPacket {

    public static String type = "command";


    private final String command;
    private final String arg;

    public CCCommandPacket(String command, String arg) {
        super(type);
        this.command = command;
        this.arg = arg;
    }

    @Override
    public String serialize() {
        return this.command + " " + this.arg;
    }
}
