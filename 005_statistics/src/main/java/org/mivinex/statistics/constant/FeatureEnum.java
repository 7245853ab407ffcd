/*
 * Enumerates tracked feature events, and each constant carries a fixed string returned by
 * getValue. Two naming schemes coexist: lowercase snake_case keys for project, debug, build,
 * publish and connection-timeout events, and mixed-case keys with the platform in parentheses.
 */
package org.mivinex.statistics.constant;

/**
 * 功能模块定义
 * 
 *
 */
public enum FeatureEnum {

	NEW_PROJECT("new_project"), 
	DEBUG_LUA_PROJECT("debug_lua_project"), 
	DEBUG_JS_PROJECT("debug_js_project"), 
	BUILD_LUA_RUNTIME("build_lua_runtime"), 
	BUILD_JS_RUNTIME("build_js_runtime"), 
	PUBLISH_LUA_PROJECT("publish_lua_project"), 
	PUBLISH_JS_PROJECT("publish_js_project"),
	/**
	 * Connection-timeout keys cover both languages across five targets: windows, android, macosx,
	 * ios and remote.
	 */
	CONNECT_RUNTIME_TIMEOUT_LUA_WINDOWS("connect_runtime_timeout_lua_windows"),
	CONNECT_RUNTIME_TIMEOUT_LUA_ANDROID("connect_runtime_timeout_lua_android"),
	CONNECT_RUNTIME_TIMEOUT_LUA_MACOSX("connect_runtime_timeout_lua_macosx"),
	CONNECT_RUNTIME_TIMEOUT_LUA_IOS("connect_runtime_timeout_lua_ios"),
	CONNECT_RUNTIME_TIMEOUT_LUA_REMOTE("connect_runtime_timeout_lua_remote"),
	CONNECT_RUNTIME_TIMEOUT_JS_WINDOWS("connect_runtime_timeout_js_windows"),
	CONNECT_RUNTIME_TIMEOUT_JS_ANDROID("connect_runtime_timeout_js_android"),
	CONNECT_RUNTIME_TIMEOUT_JS_MACOSX("connect_runtime_timeout_js_macosx"),
	CONNECT_RUNTIME_TIMEOUT_JS_IOS("connect_runtime_timeout_js_ios"),
	CONNECT_RUNTIME_TIMEOUT_JS_REMOTE("connect_runtime_timeout_js_remote"),
	/**
	 * From here on, values use mixed case, so NEW_JS_PROJECT yields New_JS_Project and not a
	 * snake_case key.
	 */
	NEW_JS_PROJECT("New_JS_Project"),
	NEW_LUA_PROJECT("New_Lua_Project"),
	/**
	 * The platform-specific debug and builder constants name only four platforms, and this group
	 * has no remote variant.
	 */
	DEBUG_JS_WIN32("Debug_JS(win32)"), 
	DEBUG_JS_ANDROID("Debug_JS(android)"), 
	DEBUG_JS_MAC("Debug_JS(mac)"),
	DEBUG_JS_IOS("Debug_JS(ios)"), 
	DEBUG_LUA_WIN32("Debug_Lua(win32)"), 
	DEBUG_LUA_ANDROID("Debug_Lua(android)"), 
	DEBUG_LUA_MAC("Debug_Lua(mac)"), 
	DEBUG_LUA_IOS("Debug_Lua(ios)"),
	RUNTIME_BUILDER_JS_WIN32("Runtime_Builder_JS(win32)"), 
	RUNTIME_BUILDER_JS_ANDROID("Runtime_Builder_JS(android)"), 
	RUNTIME_BUILDER_JS_MAC("Runtime_Builder_JS(mac)"), 
	RUNTIME_BUILDER_JS_IOS("Runtime_Builder_JS(ios)"), 
	RUNTIME_BUILDER_LUA_WIN32("Runtime_Builder_Lua(win32)"), 
	RUNTIME_BUILDER_LUA_ANDROID("Runtime_Builder_Lua(android)"), 
	RUNTIME_BUILDER_LUA_MAC("Runtime_Builder_Lua(mac)"),
	RUNTIME_BUILDER_LUA_IOS("Runtime_Builder_Lua(ios)");

	/**
	 * The constructor always replaces this initial empty string with its argument.
	 */
	private String value = "";

	private FeatureEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
