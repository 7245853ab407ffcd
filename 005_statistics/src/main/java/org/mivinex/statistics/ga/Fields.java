package org.mivinex.statistics.ga;

/**
 * 数据字段定义
 */
public final class Fields {
	
	/**
	 * 版本
	 */
	public static final String API_VERSION = "v";
	
	/**
	 * 跟踪ID
	 */
	public static final String TRACKING_ID = "tid";
	
	/**
	 * 请求类型
	 */
	public static final String HIT_TYPE = "t";
	
	/**
	 * 会话控制
	 */
	public static final String SESSION_CONTROL = "sc";
	
	/**
	 * 屏幕名称
	 */
	public static final String SCREEN_NAME = "cd";
	
	/**
	 * 屏幕颜色
	 */
	public static final String SCREEN_COLORS = "sd";
	
	/**
	 * 屏幕分辨率
	 */
	public static final String SCREEN_RESOLUTION = "sr";
	
	/**
	 * 客户端ID
	 */
	public static final String CLIENT_ID = "cid";
	
	/**
	 * 事件类型
	 */
	public static final String EVENT_CATEGORY = "ec";
	
	/**
	 * 事件操作
	 */
	public static final String EVENT_ACTION = "ea";
	
	/**
	 * 事件标签
	 */
	public static final String EVENT_LABEL = "el";
	
	/**
	 * 事件值
	 */
	public static final String EVENT_VALUE = "ev";
	
	/**
	 * 应用程序名称
	 */
	public static final String APP_NAME = "an";
	
	/**
	 * 应用程序ID
	 */
	public static final String APP_ID = "aid";
	
	/**
	 * 应用程序安装者ID
	 */
	public static final String APP_INSTALLER_ID = "aiid";
	
	/**
	 * 应用程序版本
	 */
	public static final String APP_VERSION = "av";
	
	/**
	 * Java是否启用
	 */
	public static final String JAVA_ENABLED = "je";
	
}
