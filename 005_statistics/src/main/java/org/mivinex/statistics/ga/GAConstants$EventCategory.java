package org.mivinex.statistics.ga;

/**
 * The stored string for PUBLISH_RUTIME is "publish_runtime" despite the constant's spelling.
 */
public interface GAConstants$EventCategory {
	/**
	 * 创建项目事件
	 */
	String CREATE_PROJECT = "create_project";

	/**
	 * 构建运行时事件类型
	 */
	String BUILD_RUNTIME = "build_runtime";
	/**
	 * 发布运行时事件类型
	 */
	String PUBLISH_RUTIME = "publish_runtime";
	/**
	 * 启动调试事件类型
	 */
	String DEBUG = "debug";
	/**
	 * 使用用户行为事件类型
	 */
	String USAGE = "usage";
	/**
	 * 使用异常事件类型
	 */
	String ERROR = "error";
}
