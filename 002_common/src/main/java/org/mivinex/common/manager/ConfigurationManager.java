/*
 * COMMON wraps the plugin preference store once, when this class is first used, so the plugin's
 * default instance must exist by then; getConfiguration builds a new JsonConfiguration on every
 * call.
 */
package org.mivinex.common.manager;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.config.IConfiguration;
import org.mivinex.common.config.JsonConfiguration;
import org.mivinex.common.config.PreferenceConfiguration;

/**
 * 配置读取入口：JSON配置文件和插件首选项
 */
public class ConfigurationManager {

	/**
	 * 插件首选项（如 {@link org.mivinex.common.config.model.JSConfig}），每次读取都取首选项的当前值
	 */
	public static final IConfiguration COMMON = new PreferenceConfiguration(
			CommonPlugin.getDefault().getPreferenceStore());

	/**
	 * 返回JSON配置文件的配置对象
	 */
	public static IConfiguration getConfiguration(String path) {
		return new JsonConfiguration(path);
	}
}
