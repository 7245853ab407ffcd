/*
 * Holds one command-line argument and a mode flag, QUOTE (0) or NORMAL (1). FileUtil marks its
 * path arguments QUOTE.
 */
package org.mivinex.common.utils;

public class ParameterInfo {
    public final static int QUOTE =  0;
    public final static int NORMAL =  1;
    private int state;
    private String parameter;
    public ParameterInfo(int state, String parameter) {
        this.state = state;
        this.parameter = parameter;
    }
    /**
     * With no mode given, the argument is NORMAL.
     */
    public ParameterInfo(String parameter) {
        this.state = NORMAL;
        this.parameter = parameter;
    }
    public int getState() {
        return state;
    }
    public String getParameter() {
        return parameter;
    }
    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
