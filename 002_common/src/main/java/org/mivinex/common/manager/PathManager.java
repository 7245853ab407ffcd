/*
 * Builds absolute paths to platform, engine and project files by joining a base directory with
 * fixed names using the platform file separator. Platform-based paths start from the Eclipse
 * install location. Engine-template paths start from the JS engine path in the common JS
 * configuration, or from the Lua engine path in the plugin preference store. Project paths start
 * from a project's location or root folder. Tool locations such as Python, the Android SDK and
 * NDK, ANT and the JDK are returned straight from preference keys. The enum's single constant is
 * the only instance, so all callers go through PathManager.instance.
 */
package org.mivinex.common.manager;

import java.io.File;

import org.mivinex.common.CommonPlugin;
import org.mivinex.common.config.model.JSConfig;
import org.mivinex.common.utils.SystemInfo;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 项目路径管理类：
 */
public enum PathManager {
	instance;//唯一实例
	
	/**
	 * Names of individual files; toString returns the on-disk name, so a constant can be passed
	 * straight to StringBuilder.append, which calls toString.
	 */
	private enum FILE {
		proposal("proposal.json"), 
		config("config.json"), 
		scene_template("scene_template"),
		version("version.json"),
		cocos_project_config(".cocos-project.json");

		private String name;
		private FILE(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return name;
		}
	}
	
	/**
	 * Directory names, used the same way as FILE: toString gives the folder name that is appended
	 * to a path.
	 */
	private enum FOLDER {
		templates("templates"),
		configuration("configuration"),
		jre("jre"),
		jdk("jdk"),
		js_template_runtime("js-template-runtime"),
		lua_template_runtime("lua-template-runtime"),
		frame_cache_temp("framecache_temp"),
		settings(".settings");
		
		private String name;
		private FOLDER(String name) {
			this.name = name;
		}
		@Override
		public String toString() {
			return name;
		}
	}
	
	/**
	 * 获取当前平台安装路径
	 */
	public String getPlatformPath() {
		// Takes the path part of the install location's URL, so it is a filesystem-style path
		// string rather than a URL; every platform-relative path below builds on it.
		return Platform.getInstallLocation().getURL().getPath();
	}

	/**
	 * 获取jdk默认路径
	 */
	public String getDefaultJDKPath() {
		// Windows and Mac both give <platform>/jdk; on any other system the method returns null,
		// so callers must handle a missing default.
		if (SystemInfo.isWindows) {
			return new StringBuilder(getPlatformPath()).append(File.separator).append(FOLDER.jdk).toString();//如果在Windows平台下，则返回JDK的路径
		} else if (SystemInfo.isMac) {
			return new StringBuilder(getPlatformPath()).append(File.separator).append(FOLDER.jdk).toString();//如果在Mac平台下，则返回JDK的路径
		}
		return null;
	}
	
	/**
	 * 获取配置文件目录：如文件`<平台目录>/configuration`
	 */
	public String getConfigurationPath() {
		// Example: with a platform path of /opt/ide, the result is /opt/ide/configuration (plus
		// the platform separator); the proposal, framecache_temp and templates paths all extend
		// this.
		return new StringBuilder(getPlatformPath()).append(File.separator).append(FOLDER.configuration).toString();
	}
	
	/**
	 * 获取提案配置文件路径：如文件`<平台目录>/configuration/proposal.json`
	 */
	public String getProposalConfigPath() {
		return new StringBuilder(getConfigurationPath()).append(File.separator).append(FILE.proposal).toString();
	}
	
	/**
	 * 获取framecache_temp路径：<平台目录>/configuration/framecache_temp
	 */
	public String getFrameCacheTempPath() {
		return new StringBuilder(getConfigurationPath()).append(File.separator).append(FOLDER.frame_cache_temp).toString();
	}
	
	
	/**
	 * 获取模板文件路径：如文件`<平台目录>/configuration/templates`
	 */
	public String getTemplatesPath() {
		return new StringBuilder(getConfigurationPath()).append(File.separator).append(FOLDER.templates).toString();
	}
	
	
	/** 获取项目root下项目配置文件路径 */
	public String getProjectConfigPath(IProject project) {
		// Uses the workspace location of the project, so the file is the config.json at the
		// project root rather than one inside the engine templates.
		return new StringBuilder(project.getLocation().toString()).append(File.separator).append(FILE.config).toString();
	}
	
	/**获取项目模板版本文件路径：<工程根目录>/.settings/version.json */
	public String getProjectVersionConfigPath(IProject project){
		return getProjectVersionConfigPath(project.getLocation().toFile());
	}
	
	/**获取项目模板版本文件路径：<工程根目录>/.settings/version.json */
	public String getProjectVersionConfigPath(File projRoot){
		// Built from the absolute path, so a relative projRoot is resolved against the current
		// working directory first.
		return new StringBuilder(projRoot.getAbsolutePath()).append(File.separator).append(FOLDER.settings).append(File.separator).append(FILE.version).toString();
	}
	
	/**获取项目文件夹下管理配置文件路径：.cocos-project.json */
	public String getCocosProjectConfigPath(IProject project){
		return getCocosProjectConfigPath(project.getLocation().toFile());
	}
	
	/**获取项目文件夹下管理配置文件路径：.cocos-project.json */
	public String getCocosProjectConfigPath(File projRoot){
		return new StringBuilder(projRoot.getAbsolutePath()).append(File.separator).append(FILE.cocos_project_config).toString();
	}
	
	/**获取AnySDK路径 */
	public String getAnySDKPath() {
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		// The Android, ANT, JDK, Python, Lua and AnySDK getters all read one shared preference
		// store, each with its own key.
		return store.getString("org.mivinex.common.anysdk_path");
	}
	
	/**
	 * 获取js引擎文件路径
	 */
	public String getJSEnginePath() {
		// Unlike the Lua engine path, this one comes from the JSConfig held by
		// ConfigurationManager.COMMON, not from the preference store.
		JSConfig config = ConfigurationManager.COMMON.getConfig(JSConfig.class);
		return config.getJsEnginePath();
	}
	
	/**
	 * 获取js引擎配置文件路径
	 */
	public String getJSConfigPath () {
		String jsEngine = getJSEnginePath();
		// With no engine path there is no base to build from, so null is returned instead of a
		// relative path.
		if (jsEngine == null) {
			return null;
		}
		StringBuilder buff = new StringBuilder();
		// Example: an engine path of /e gives /e/templates/js-template-runtime/config.json.
		buff.append(jsEngine).append(File.separator)
			.append(FOLDER.templates).append(File.separator)
			.append(FOLDER.js_template_runtime).append(File.separator)
			.append(FILE.config);
		return buff.toString();
	}
	
	/**获取js模板文件版本文件路径 */
	public String getJSTemplateVersionPath(){
		String jsEngine = getJSEnginePath();
		if (jsEngine == null) {
			return null;
		}
		StringBuilder buff= new StringBuilder();
		// Same base as getJSConfigPath, but points to the template's .settings/version.json, which
		// ProjectManager reads for the engine template version.
		buff.append(jsEngine).append(File.separator).append(FOLDER.templates).append(File.separator)
		.append(FOLDER.js_template_runtime).append(File.separator)
		.append(FOLDER.settings).append(File.separator).append(FILE.version);
		return buff.toString();
		
	}
	/**获取LUA引擎路径 */
	public String getLUAEnginePath() {
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		return store.getString("org.mivinex.common.lua_engine_path");
	}
	
	/**获取Lua的配置文件路径 */
	public String getLUAConfigPath () {
		String luaEngine = getLUAEnginePath();
		// Both null and an empty stored value count as unset here, so no path is built from an
		// empty base.
		if (luaEngine == null || luaEngine.length() == 0) {
			return null;
		}
		StringBuilder buff = new StringBuilder();
		buff.append(luaEngine).append(File.separator)
			.append(FOLDER.templates).append(File.separator)
			.append(FOLDER.lua_template_runtime).append(File.separator)
			.append(FILE.config);
		return buff.toString();
	}
	
	/**获取Lua模板版本文件路径 */
	public String getLuaTemplateVersionPath(){
		String luaEngine = getLUAEnginePath();
		if (luaEngine == null) {
			return null;
		}
		StringBuilder buff= new StringBuilder();
		// Example: a Lua engine path of /l gives
		// /l/templates/lua-template-runtime/.settings/version.json.
		buff.append(luaEngine).append(File.separator).append(FOLDER.templates).append(File.separator)
		.append(FOLDER.lua_template_runtime).append(File.separator)
		.append(FOLDER.settings).append(File.separator).append(FILE.version);
		return buff.toString();
		
	}
	
	/**获取python路径 */
	public String getPythonPath() {
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		return store.getString("org.mivinex.common.python_path");
	}
	/**
	 * Returns the Android SDK location stored in the preference store.
	 */
	public String getAndroidSDKPath() {
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		return store.getString("org.mivinex.common.sdk_path");
	}
	
	/**
	 * Returns the Android NDK location stored in the preference store.
	 */
	public String getAndroidNDKPath() {
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		return store.getString("org.mivinex.common.ndk_path");
	}
	
	/**
	 * Returns the ANT location stored in the preference store.
	 */
	public String getANTPath() {
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		return store.getString("org.mivinex.common.ant_path");
	}
	/**获取配置的JDK路径 */
	public String getJDKPath(){
		IPreferenceStore store = CommonPlugin.getDefault().getPreferenceStore();
		// This is the JDK the user has configured; getDefaultJDKPath instead derives one from the
		// install directory.
		return store.getString("org.mivinex.common.jdk_path");
	}
}
