/*
 * Key names for fields of the JSON maps exchanged with the console, such as seq, cmd, code and
 * body.
 */
package org.mivinex.common.ccconsole;

public interface Attributes {
    String ARGUMENTS = "arguments";
    String MODULE_FILES = "modulefiles";
    String FILES = "files";
    String BODY = "body";
    String CODE = "code";
    String COMMAND = "cmd";
    String SEQ = "seq";
    String TYPE = "type";
    String HANDSHAKE = "handshake";
    String VERSION = "version";
    String PLATFORM = "platform";
}
