package org.mivinex.statistics.ga;

import java.util.Map;

/**
 * Label strings sent with events; the two maps turn computed keys into bucket labels.
 */
public interface GAConstants$EventLabel {
	/**
	 * 构建lua windows运行时
	 */
	String build_windows = "bd_windows";

	/**
	 * 构建Lua Mac OSX运行时
	 */
	String build_mac = "bd_mac";

	/**
	 * 构建Lua IOS的运行时
	 */
	String build_ios = "bd_ios";

	/**
	 * 构建Lua Android的运行时
	 */
	String build_android = "bd_android";

	/**
	 * 发布windows运行时
	 */
	String publish_windows = "pb_windows";

	/**
	 * 发布Mac OSX运行时
	 */
	String publish_mac = "pb_mac";

	/**
	 * 发布Lua ios运行时
	 */
	String publish_ios = "pb_ios";

	/**
	 * 发布Lua android运行时
	 */
	String publish_android = "pb_android";

	/**
	 * 启动Lua Windows调试
	 */
	String debug_windows = "db_windows";

	/**
	 * 启动Lua Mac OSX的调试
	 */
	String debug_mac = "db_mac";

	/**
	 * 启动lua IOS 的调试
	 */
	String debug_ios = "db_ios";

	/**
	 * 启动 Lua Android 调试
	 */
	String debug_android = "db_android";

	/**
	 * 使用Windows调试时，连接超时
	 */
	String debug_windows_timeout = "db_windows_timeout";

	/**
	 * 使用MAC OS调试时，连接超时
	 */
	String debug_mac_timeout = "db_mac_timeout";

	/**
	 * 使用IOS调试时，连接超时
	 */
	String debug_ios_timeout = "db_ios_timeout";

	/**
	 * 使用Android调试时，连接超时
	 */
	String debug_android_timeout = "db_android_timeout";

	/**
	 * 使用remote调试时，连接超时
	 */
	String debug_remote_timeout = "db_remote_timeout";

	/**
	 * IDE启动/关闭时间段映射（键为当前小时数除以2）
	 */
	Map TIME_PERIOD_MAP = new GAConstants$EventLabel$1();

	/**
	 * IDE使用时长映射
	 */
	Map DURATION_MAP = new GAConstants$EventLabel$2();
}
