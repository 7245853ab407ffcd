/*
 * Numeric codes grouped by language, platform, publish target and timeout flag; numbers repeat
 * across groups, so 1 means LUA, WINDOWS, PUBLISH_ANDROID or TIMEOUT.
 */
package org.mivinex.statistics.constant;

/**
 * 功能模块的值
 * 
 *
 */
public class FeatureValue {

	public static long LUA = 1;
	public static long JS = 2;

	public static long WINDOWS = 1;
	public static long ANDROID = 2;
	public static long MACOSX = 3;
	public static long IOS = 4;

	public static long PUBLISH_ANDROID = 1;
	public static long PUBLISH_IOS = 2;
	
	public static long NOT_TIMEOUT = 0;
	public static long TIMEOUT = 1;

}
