package org.mivinex.common.ccconsole;

/**
 * These string values are what gets sent, not the constant names. GET_IP keeps its mixed case and
 * START_LOGIC uses a hyphen, unlike the rest.
 */
public interface Commands {

	/**
	 * Shutdown the CCEngine app specified in the params
	 */
	public static final String SHUTDOWN_APP = "shutdownapp"; //$NON-NLS-1$

	/**
	 * Precompile the CCEngine app specified in the params
	 */
	public static final String PRE_COMPILE = "precompile"; //$NON-NLS-1$

	public static final String START_LOGIC = "start-logic"; //$NON-NLS-1$

	/**
	 * Sets the debug config from the passed in key-values
	 */
	public static final String DEBUG_CFG = "debugcfg"; //$NON-NLS-1$

	/**
	 * Command sent to the CCEngine runtime to reload the passed in files
	 */
	public static final String RELOAD = "reload"; //$NON-NLS-1$

	/**
	 * Command sent to the CCEngine runtime to get information on the specified files
	 */
	public static final String GET_FILE_INFO = "getfileinfo"; //$NON-NLS-1$

	/**
	 * Command sent to the CCEngine runtime to remove some existing mappings for
	 * the machine.
	 */
	public static final String REMOVE = "remove"; //$NON-NLS-1$

	/**
	 * Command to ask the debugger for it's known host IP addresses
	 */
	public static final String GET_IP = "getIP"; //$NON-NLS-1$

	/**
	 * Command to ask the debugger for it's platform name
	 */
	public static final String GET_PLATFORM = "getplatform"; //$NON-NLS-1$

	/**
	 * Command to ask the debugger for it's version
	 */
	public static final String GET_VERSION = "getversion"; //$NON-NLS-1$
}
