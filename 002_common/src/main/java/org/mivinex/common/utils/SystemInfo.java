/*
 * Derives host flags once from system properties when the class loads, and reads engine versions
 * on demand. A template version path from PathManager is loaded as a JSON configuration and mapped
 * to ProjectSettings, with null returned when the path or settings are missing.
 */
package org.mivinex.common.utils;

import org.mivinex.common.config.IConfiguration;
import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.model.ProjectSettings;

/**
 * 系统信息：操作系统和引擎版本
 */
public class SystemInfo {

	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_VERSION = System.getProperty("os.version");

	/**
	 * Prefix tests on os.name; a host matching none of them leaves all three flags false.
	 */
	public static final boolean isWindows = OS_NAME.startsWith("Windows");
	public static final boolean isMac = OS_NAME.startsWith("Mac");
	public static final boolean isLinux = OS_NAME.startsWith("Linux");
	/**
	 * True when os.arch contains 64 anywhere, e.g. amd64 or aarch64.
	 */
	public static final boolean is64Bit = System.getProperty("os.arch").contains("64");

	/**
	 * JS引擎版本，读自首选项所指引擎的模板 .settings/version.json；没有时返回null
	 */
	public static String getJSEngineVersion() {
		return getEngineVersion(PathManager.instance.getJSTemplateVersionPath());
	}

	/**
	 * Lua引擎版本，读自首选项所指引擎的模板 .settings/version.json；没有时返回null
	 */
	public static String getLuaEngineVersion() {
		return getEngineVersion(PathManager.instance.getLuaTemplateVersionPath());
	}

	private static String getEngineVersion(String versionPath) {
		if (versionPath == null) {
			return null;
		}
		IConfiguration configuration = ConfigurationManager.getConfiguration(versionPath);
		ProjectSettings settings = configuration.getConfig(ProjectSettings.class);
		return settings == null ? null : settings.getEngineVersion();
	}

	/**
	 * 编译时的并行任务数（-j）
	 */
	public static int availableProcessors4Build() {
		// Uses every processor the JVM reports, e.g. 8 gives -j 8.
		return Runtime.getRuntime().availableProcessors();
	}
}
