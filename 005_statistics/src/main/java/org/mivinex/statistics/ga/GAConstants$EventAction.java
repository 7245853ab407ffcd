package org.mivinex.statistics.ga;

/**
 * Action strings are combined with a category in EventInfoFactory.
 */
public interface GAConstants$EventAction {

	/**
	 * Lua操作类型
	 */
	String LUA = "lua";

	/**
	 * JavaScript操作类型
	 */
	String JS = "js";

	// 对于用户行为类型的
	/**
	 * IDE启动时间的事件操作
	 */
	String START = "start";
	/**
	 * IDE关闭的事件操作
	 */
	String END = "end";
	/**
	 * 用户使用时长的事件操作
	 */
	String DURATION = "duration";
}
