/*
 * Singleton that builds EventInfo objects for analytics events, pairing a GAConstants category
 * with a lua, js, start, end or duration action and a label. Most labels come from the caller. The
 * start, close and duration labels are derived from TimeUtil by mapping the current hour or the
 * elapsed time onto the string buckets in GAConstants.EventLabel.
 */
package org.mivinex.statistics.ga;

/**
 * 事件信息的封装类
 */
public class EventInfoFactory {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static EventInfoFactory instance = new EventInfoFactory();

	private EventInfoFactory() {

	}

	public static EventInfoFactory getInstance() {
		return instance;
	}

	/**
	 * 创建Lua项目
	 * 
	 */
	public EventInfo genCreateLuaProjectEvent() {
		return new EventInfo(GAConstants.EventCategory.CREATE_PROJECT,
				GAConstants.EventAction.LUA, "");
	}

	/**
	 * 创建JavaScript项目
	 * 
	 */
	public EventInfo genCreateJSProjectEvent() {
		return new EventInfo(GAConstants.EventCategory.CREATE_PROJECT,
				GAConstants.EventAction.JS, "");
	}

	/**
	 * 构建lua的运行时
	 * 
	 * @param label
	 *            指定lua的运行平台
	 */
	public EventInfo genBuildLuaRuntimeEvent(String label) {
		return new EventInfo(GAConstants.EventCategory.BUILD_RUNTIME,
				GAConstants.EventAction.LUA, label);
	}

	/**
	 * 构建JavaScript的运行时
	 * 
	 * @param label
	 *            指定JS的运行平台
	 */
	public EventInfo genBuildJSRuntimeEvent(String label) {
		return new EventInfo(GAConstants.EventCategory.BUILD_RUNTIME,
				GAConstants.EventAction.JS, label);
	}

	/**
	 * 发布Lua的运行时
	 * 
	 * @param label
	 *            指定运行时的平台
	 */
	public EventInfo genPublishLuaRuntimeEvent(String label) {
		return new EventInfo(GAConstants.EventCategory.PUBLISH_RUNTIME,
				GAConstants.EventAction.LUA, label);
	}

	/**
	 * 发布JavaScript的运行时
	 * 
	 * @param label
	 *            指定运行时的平台
	 */
	public EventInfo genPublishJSRuntimeEvent(String label) {
		return new EventInfo(GAConstants.EventCategory.PUBLISH_RUNTIME,
				GAConstants.EventAction.JS, label);
	}

	/**
	 * 启动Lua调试
	 * 
	 * @param label
	 *            指定调试的配置
	 */
	public EventInfo genDebugLuaEvent(String label) {
		return new EventInfo(GAConstants.EventCategory.DEBUG,
				GAConstants.EventAction.LUA, label);
	}

	/**
	 * 启动JS调试
	 * 
	 * @param label
	 *            指定调试的配置
	 */
	public EventInfo genDebugJSEvent(String label) {
		return new EventInfo(GAConstants.EventCategory.DEBUG,
				GAConstants.EventAction.JS, label);
	}

	/**
	 * 启动lua调试，并且在调试时发生超时
	 * 
	 * @param label
	 *            指定lua调试的配置
	 */
	public EventInfo genDebugLuaTimeoutEvent(String label) {
		// Timeout events reuse the lua and js actions but are filed under the error category, not
		// debug.
		return new EventInfo(GAConstants.EventCategory.ERROR,
				GAConstants.EventAction.LUA, label);
	}

	/**
	 * 启动JavaScript调试，并在调试时发生超时
	 * 
	 * @param label
	 *            指定JS调试的配置
	 */
	public EventInfo genDebugJSTimeoutEvent(String label) {
		return new EventInfo(GAConstants.EventCategory.ERROR,
				GAConstants.EventAction.JS, label);
	}

	/**
	 * 启动IDE
	 * 
	 * 主要统计某一个时间段的IDE启动数
	 */
	public EventInfo genStartIDEEvent() {
		// Integer division buckets the hour into pairs: at 15:xx, 15/2 = 7, giving key "7" and
		// label 14-16.
		String timeKey = TimeUtil.getCurrentHourOfDay() / 2 + "";
		String label = (String) GAConstants.EventLabel.TIME_PERIOD_MAP.get(timeKey);
		return new EventInfo(GAConstants.EventCategory.USAGE,
				GAConstants.EventAction.START, label);
	}

	/**
	 * 关闭IDE
	 * 
	 * 主要统计某一个时间段的IDE关闭数
	 */
	public EventInfo genCloseIDEEvent() {
		String timeKey = TimeUtil.getCurrentHourOfDay() / 2 + "";
		String label = (String) GAConstants.EventLabel.TIME_PERIOD_MAP.get(timeKey);
		return new EventInfo(GAConstants.EventCategory.USAGE,
				GAConstants.EventAction.END, label);
	}

	/**
	 * IDE使用时长
	 * 
	 */
	public EventInfo genUseDurationTimeEvent() {
		// Elapsed time is measured from TimeUtil.startMillis, which is set when TimeUtil is first
		// loaded.
		return genUseDurationTimeEvent(TimeUtil.getDurationTimeInMillis());
	}

	/**
	 * IDE使用时长
	 * 
	 */
	public EventInfo genUseDurationTimeEvent(long durationTime) {
		// Minutes are truncated toward zero, so 119999 ms becomes 1 minute.
		int minute = (int) TimeUtil.millisToMinute(durationTime);
		
		int hour = (int) Math.floor(minute / 60.0);
		String key = hour + ""; 
		if (hour == 0) {
			// Durations under one hour split at 30 minutes: 20 minutes gives 0.33, key "0" and
			// label <0.5, while 45 minutes gives key "0.5" and label 0.5-1.
			if (minute /60.0 < 0.5) {
				key = "0";
			} else {
				key = "0.5";
			}
				
		} else if (hour >= 10) {
			// Ten hours or more collapse into one bucket: 700 minutes gives hour 11, key "10" and
			// label >10, while 95 minutes keeps key "1" and label 1-2.
			key = "10";
		} 
		
		
		String label = (String) GAConstants.EventLabel.DURATION_MAP.get(key);
		// The truncated minute count is passed as a fourth, string argument alongside the bucketed
		// label.
		return new EventInfo(GAConstants.EventCategory.USAGE,
				GAConstants.EventAction.DURATION, label, minute+"");
	}

}
