/*
 * Holds the shared identifier strings, file and folder names, platform labels, port numbers and
 * version numbers that other classes compare against or join into paths. As interface fields,
 * every value is implicitly public static final. The plain String and primitive values are
 * compile-time constants, while the lists, the map and the strings built with File.separator are
 * set when the interface is initialised. CommonConsole and CommonEngine join CONSOLE_PATH and
 * CONSOLE_NAME under an engine root, and the ENGINE_ ints select which root and which dependency
 * and runtime paths apply.
 */
package org.mivinex.common;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface CommonConstants {
	
	
	
	
	/**
	 * Format patterns with one %s slot, e.g. String.format(WIN_RUNTIME_PATH, "game") gives
	 * runtime/win32/game.exe.
	 */
	String WIN_RUNTIME_PATH   ="runtime/win32/%s.exe";
	String MAC_RUNTIME_PATH   ="runtime/mac/%s.app";
	String IOS_RUNTIME_PATH   ="runtime/ios/%s.app";
	String ANDROID_RUNTIME_PATH="runtime/android/%s.apk";
	
	
	
	/**
	 * These are dotted identifier strings, not file system paths; each tool has its own PATH,
	 * COMBO and CUSTOMPATH identifiers.
	 */
	String JS_ENGINE_PATH        = "org.mivinex.common.js_engine_path";//js引擎路径
	String JS_ENGINE_COMBO       = "org.mivinex.common.js_engine_combo";//js引擎路径combo
	String JS_ENGINE_CUSTOMPATH  = "org.mivinex.common.js_engine_custompath";//自定义引擎路径
	
	String LUA_ENGINE_PATH       ="org.mivinex.common.lua_engine_path";//lua引擎路径
	String LUA_ENGINE_COMBO      ="org.mivinex.common.lua_engine_combo";//lua引擎路径combo
	String LUA_ENGINE_CUSTOMPATH ="org.mivinex.common.lua_engine_custompath";//自定义引擎路径
	
	
	String SDK_PATH              ="org.mivinex.common.sdk_path";// android SDK路径
	String NDK_PATH              ="org.mivinex.common.ndk_path";// android NDK路径
	String ANT_PATH              ="org.mivinex.common.ant_path";// android ANT路径
	String PYTHON_PATH           ="org.mivinex.common.python_path";// python 安装路径
	String PYTHON_COMBO          ="org.mivinex.common.python_combo";//python path combo
	String PYTHON_CUSTOMPATH     ="org.mivinex.common.python_custompath";//自定义python/bin路径
	String JDK_PATH = "org.mivinex.common.jdk_path";//JDK path
	String JDK_CUSTOMPATH = "org.mivinex.common.jdk_custompath";//自定义JDK path
	String JDK_COMBO = "org.mivinex.common.jdk_combo";// JDK path combo
	String ANYSDK_PATH="org.mivinex.common.anysdk_path";//anysdk path
	String ANYSDK_CUSTOMPATH = "org.mivinex.common.anysdk_custompath";//anysdk custom path
	
	
	
	
	
	String PERSPECTIVE_JS        ="org.mivinex.js.ui.perspectives.CocosPerspective";
	String PERSPECTIVE_LUA       ="org.mivinex.lua.ui.perspectives.CocosPerspectives";
	
	String PREFERENCE_ANYSDK      ="org.mivinex.lua.ui.prefs.cocos.anysdk";
	String PREFERENCE_JS         ="org.mivinex.js.ui.prefs.cocos.javascript";
	String PREFERENCE_LUA        ="org.mivinex.lua.ui.prefs.cocos.lua";
	String PREFERENCE_COCOS      ="org.mivinex.common.ui.prefs.cocos";
	
	String PROJECT_EXPLORER_JS   ="org.mivinex.js.ui.explorer.CocosExplorer";
	String PROJECT_EXPLORER_LUA  ="org.mivinex.lua.ui.explorer.CocosExplorer";
	
	/**
	 * Engine selectors tested by CommonConsole.getEngineConsolePath and CommonEngine.checkEngine;
	 * any other int matches neither branch there.
	 */
	int    ENGINE_JS = 0 ;
	int    ENGINE_LUA  = 1;
	
	
	String COCOS_PROJECT_NATURE      ="org.mivinex.cocosproject";
	String COCOS_LUA_PROJECT_NATURE  ="org.eclipse.koneki.ldt.nature";
	String COCOS_JS_PROJECT_NATURE   ="org.mivinex.jsdt.core.jsNature";
	
	
	String LOCALHOST             ="127.0.0.1";

	
	 
	 int JS_DEBUG_PORT           = 5086;
	 int JS_CONSOLE_PORT         = 6050;
	 int JS_UPLOAD_PORT          = 6060;
	 
	 int JS_DEBUG_FORWARD_PORT    = 10086;
	 int JS_CONSOLE_FORWARD_PORT  = 10088;
	 int JS_UPLOAD_FORWARD_PORT   = 10090;
	 
	 
	 /**
	  * LUA_DEBUG_PORT is held as a String, unlike every other port here, so it must be parsed
	  * before any numeric use.
	  */
	 String LUA_DEBUG_PORT="10000";
	 int LUA_CONSOLE_PORT = 6010;
	 int LUA_UPLOAD_PORT  = 6020;
	 
	 int LUA_CONSOLE_FORWARD_PORT = 10089;
	 int LUA_UPLOAD_FORWARD_PORT   = 10091;
	 
	 
	 /**
	  * Float thresholds comparable with the value from CommonConsole.getConsoleVersion, which
	  * yields 0f when no version could be read.
	  */
	 float COCOS_CONSOLE_0_9 = 0.9f;
	 float COCOS_CONSOLE_0_8 = 0.8f;
	 float COCOS_CONSOLE_0_7 = 0.7f;
	 float COCOS_CONSOLE_0_6 = 0.6f;
	 float COCOS_CONSOLE_0_5 = 0.5f;
	 
	 float COCOS2D_X_3_2 = 3.2f;
	 
	 //GUI
	 int DEFAULT_WIDTH = 960;
	 int DEFAULT_HEIGHT = 640;
	 
	 //Filename
	 String ANYSDK_WIN32= "AnySDK.exe";
	 String ANYSDK_MAC  = "AnySDK";
	 
	 String PYTHON_WIN32 = "python.exe"; 
	 String PYTHON_MAC   = "python";
	 
	 String JAVAC_WIN32 = "javac.exe";
	 String JAVAC_MAC   = "javac";
	 
	 /**
	  * Relative to a JDK root and built with File.separator, so they read bin\javac.exe on Windows
	  * and bin/javac on slash-separated systems.
	  */
	 String JAVAC_PATH_WIN32 = "bin"+File.separator+"javac.exe";
	 String JAVAC_PATH_MAC   = "bin"+File.separator+"javac";
	 //Path
	 String CONSOLE_NAME                = "cocos.py";
	 
	 /**
	  * Joined below an engine root by CommonConsole and CommonEngine to locate the console script
	  * named by CONSOLE_NAME.
	  */
	 String CONSOLE_PATH                = "tools"+File.separator+"cocos2d-console"+File.separator+"bin";
	 String JS_ENGINE_RUNTIME_PATH      = "templates"+File.separator+"js-template-runtime"+File.separator+"runtime";
	 String LUA_ENGINE_RUNTIME_PATH     = "templates"+File.separator+"lua-template-runtime"+File.separator+"runtime";
	 /**
	  * The JS dependency folder lies under frameworks while the Lua one is the top-level external
	  * folder; CommonEngine looks for a png folder inside whichever applies.
	  */
	 String JS_ENGINE_DENPENDENCY_PATH  = "frameworks"+File.separator+"js-bindings"+File.separator+"cocos2d-x"+File.separator+"external";
	 String LUA_ENGINE_DENPENDENCY_PATH = "external";
	 
	 
	 String RUNTIME_DIR                 = "runtime";
	 String SOURCE_DIR                  = "frameworks";
	 String UPGRADE_BAK_DIR             = "upgrade_bak";
	 String NATIVE_DIR                  = "runtime-src";
	 String RELEASE_DIR                 = "release";
	 String PUBLISH_DIR                 = "publish";
	 String TOOLS_DIR                   = "tools";
	 String BIN_DIR                     = "bin";
	 
	 
	 String DOT_STARTED_FILE            = ".";
	 String DOT_PROJECT_FILE            = ".project";
	 String DOT_COCOS_PROJECT_FILE      = ".cocos-project.json";
	 String DOT_BUILDPATH_FILE          = ".buildpath";
	 String DOT_SETTINGS_DIR            = ".settings";
	 String CONFIG_JSON                 = "config.json";
	 
	 /**
	  * Fixed-size list from Arrays.asList holding six directory names; set works, but add and
	  * remove throw UnsupportedOperationException.
	  */
	 List<String> IGNORED_FILE_OR_DIR = Arrays.asList(
		     RUNTIME_DIR,
		     SOURCE_DIR,
		     RELEASE_DIR,
		     PUBLISH_DIR,
		     TOOLS_DIR,
		     UPGRADE_BAK_DIR
		);
	 

	 String PROJECT_TYPE_LUA = "lua";
	 String PROJECT_TYPE_JS  = "js";
	 
	 String PLATFORM_TYPE_IOS      = "ios";
	 String PLATFORM_TYPE_ANDROID  = "android";
	 String PLATFORM_TYPE_WIN32    = "win32";
	 
	 String PLATFORM_IOS_MAC_FOLDERNAME    = "proj.ios_mac";
	 String PLATFORM_ANDROID_FOLDERNAME  = "proj.android";
	 String PLATFORM_WIN32_FOLDERNAME     = "proj.win32";
	 
	 /**
	  * Capitalised display labels, distinct from the lowercase PLATFORM_TYPE_ values;
	  * CommonConsole.compile documents these as its platform argument.
	  */
	 String PLATFORM_ANDROID="Android";
	 String PLATFORM_IOS="iOS";
	 String PLATFORM_MAC="Mac";
	 String PLATFORM_WINDOWS="Windows";
	 
	 List<String> PLATFORMS = Arrays.asList(
			 PLATFORM_ANDROID,
			 PLATFORM_IOS,
			 PLATFORM_MAC,
			 PLATFORM_WINDOWS
	 );
	 
	 
	 
	 
	 String IOS_SIMULATOR_IPHONE_3_5   = "iPhone Retina (3.5-inch)" ;
	 String IOS_SIMULATOR_IPHONE_4_0   = "iPhone Retina (4-inch)";
	 String IOS_SIMULATOR_IPAD_        = "iPad";
	 String IOS_SIMULATOR_IPAD_RETINA  = "iPad Retina";
	 
	 /**
	  * Holds three of the four simulator names; IOS_SIMULATOR_IPAD_RETINA is not among them, and
	  * the argument map below has keys for the same three.
	  */
	 List<String> IOS_SIMULATOR_FAIMILY = Arrays.asList(
		   IOS_SIMULATOR_IPHONE_3_5,
		   IOS_SIMULATOR_IPHONE_4_0,
		   IOS_SIMULATOR_IPAD_
		 );
	 
     /**
      * Double-brace initialisation makes an anonymous HashMap subclass that fills itself in its
      * instance initialiser, and the map stays mutable; each value has leading and trailing
      * spaces, so it can be concatenated into a command string as is.
      */
     Map<String,String> IOS_SIMULATOR_FAMILY_ARGS = new HashMap<String,String>(){{
    	 put(IOS_SIMULATOR_IPHONE_3_5," --family iphone --retina ");
    	 put(IOS_SIMULATOR_IPHONE_4_0," --family iphone --retina --tall ");
    	 put(IOS_SIMULATOR_IPAD_," --family ipad ");
    	
    }};
	
     /**
      * Nested in an interface, so it is implicitly public and static; count is one static field
      * shared by all callers, starting at 0, raised by increaseOne and set back to 0 by reset.
      */
     static class InitialSelectionCount{
    	 
    	 static int count=0;
    	 
    	 public static int count(){
    		 return count;
    	 }
    	 public static void increaseOne(){
    		 count++;
    	 }
    	 public static void reset(){
    		 count=0;
    	 }
	 }
	
}
