/*
 * Builds filesystem paths inside a project for native sources, publish output and runtime output
 * per target platform. It also compares the project's template version with the installed engine's
 * template version. Paths start at the project location. Methods given a null project or mode
 * return an empty string; checkVersionBeforeAddNativeSource requires a non-null project.
 */
package org.mivinex.common;

import java.io.File;

import org.mivinex.common.manager.ConfigurationManager;
import org.mivinex.common.manager.PathManager;
import org.mivinex.common.manager.ProjectManager;
import org.mivinex.common.model.CocosProjectConfig;
import org.eclipse.core.resources.IProject;

public class CommonProject {
	
	/**
	 * The int values, not the constants, are what checkVersionBeforeAddNativeSource returns to
	 * callers.
	 */
	public enum CheckVersionResult {
		Equal(1),
		Higher(2),
		Lower(3),
		Unknown(4);		
		private int value;		
		private CheckVersionResult(int value) {
			this.value = value;
		}		
		public int getValue() {
			return value;
		}
	}	
	
	/**
	 * Each value is the folder name used under frameworks/runtime-src for that platform's native
	 * project.
	 */
	public enum PlatformMode {
		IOS_MAC_PLATFORM("proj.ios_mac"),
		ANDROID_PLATFORM("proj.android"),
		WIN32_PLATFORM("proj.win32");
		private String value = "";
		private PlatformMode(String name) {
			value = name;
		}		
		public String getValue() {
			return value;
		}		
	}
	
	
	// 判断是否具有原生工程
	public static boolean checkHasNative(IProject proj) {
		if(proj == null) return false;
		// The hasNative flag comes from the project's configuration file located through
		// PathManager.
		CocosProjectConfig cocosProjectConfig = ConfigurationManager.getConfiguration(
				PathManager.instance.getCocosProjectConfigPath(proj)).getConfig(CocosProjectConfig.class);
		return cocosProjectConfig.isHasNative();
		
	}
	
	// 获得原生工程路径 
	public static String getNativeProjectPathByPlatform(IProject proj, PlatformMode mode){
		if(proj == null || mode == null) return "";
		if(!checkHasNative(proj)) return "";
		String root = getProjectPath(proj);	
		// 根据不同的平台类型返回路径
		String frameworkPath = root + File.separator+"frameworks";
		// For ANDROID_PLATFORM this builds <project>/frameworks/runtime-src/proj.android; an empty
		// string is returned if that folder does not exist.
		String platformPath = frameworkPath + File.separator+"runtime-src"+File.separator+mode.getValue();
		File f = new File(platformPath);
		if(!f.exists())
			return "";	
		return platformPath;		
	}
	
	
	public static String getPublishPathByPlatform(IProject proj, PlatformMode mode){
		if(proj == null || mode == null) return "";
		String pf = "";
		// The platform maps to a short folder name: ios, android or win32.
		switch (mode) {
		case IOS_MAC_PLATFORM:pf = "ios";break;
		case ANDROID_PLATFORM: pf = "android"; break;
		case WIN32_PLATFORM: pf = "win32"; break;
		default:
			break;
		}
		String root = getProjectPath(proj);	
		// 根据不同的平台类型返回路径			
		String publish = root + File.separator +"publish"+File.separator+pf;	
		return publish;		
	}
	
	public static String getRuntimePathByPlatform(IProject proj, PlatformMode mode){
		if(proj == null || mode == null) return "";
		String pf = "";
		switch (mode) {
		case IOS_MAC_PLATFORM:pf = "ios";break;
		case ANDROID_PLATFORM: pf = "android"; break;
		case WIN32_PLATFORM: pf = "win32"; break;
		default:
			break;
		}
		String root = getProjectPath(proj);	
		// 根据不同的平台类型返回路径			
		String runtime = root + File.separator +"runtime"+File.separator+pf;	
		return runtime;		
	}
	

	
	public static String getProjectPath(IProject proj) {
		if(proj == null) return "";
		return proj.getProject().getLocation().toString();
	}
	
	public static String getProjectName(IProject proj) {
		if(proj == null) return "";
		return proj.getProject().getName();		
	}
	
	/**
	 * project must not be null. The engine version is taken from the JS or Lua template depending
	 * on the project type, and stays null for projects of neither type.
	 */
	public static int checkVersionBeforeAddNativeSource(IProject project) {
		File projRoot = project.getLocation().toFile();
		String projTempVer = ProjectManager.getProjectTemplateVersion(projRoot);
		String engineTempVer = null;
		if(ProjectManager.isCocosJSProject(projRoot)){
			engineTempVer = ProjectManager.getJSEngineTemplateVersion();
		}
		else if(ProjectManager.isCocosLuaProject(projRoot)){
			engineTempVer = ProjectManager.getLuaEngineTemplateVersion();
		}
		// Missing versions are decided before any parsing: both missing gives Unknown, only the
		// project's missing gives Lower, and only the engine's missing gives Higher.
		if(projTempVer == null && engineTempVer == null){
			return CheckVersionResult.Unknown.getValue();
		}
		if(projTempVer == null && engineTempVer != null){
			return CheckVersionResult.Lower.getValue();
		}
		if(projTempVer != null && engineTempVer == null){
			return CheckVersionResult.Higher.getValue();
		}
		
		// Parts are compared as numbers, so "3.10" against "3.9" compares 10 with 9 and gives
		// Higher, where a text comparison would give Lower.
		String[] projvers = projTempVer.split("\\.");
		String[] enginevers = engineTempVer.split("\\.");
		
		for (int i = 0; i < enginevers.length && i < projvers.length; i++) {
			// A part that is not a number counts as -1, so it is lower than any numeric part.
			int v1 = -1;
			int v2 = -1;
			try {
				v1 = Integer.parseInt(projvers[i]);
			} catch (NumberFormatException e) {
				v1 = -1;
			}
			try {
				v2 = Integer.parseInt(enginevers[i]);
			} catch (NumberFormatException e) {
				v2 = -1;
			}
			
			if(v1 < v2){
				return CheckVersionResult.Lower.getValue();
			}
			if(v1 > v2){
				return CheckVersionResult.Higher.getValue();
			}
		}
		
		// With all shared parts equal, the longer version wins: "3.2.1" against "3.2" gives
		// Higher.
		if(projvers.length > enginevers.length){
			return CheckVersionResult.Higher.getValue();
		}
		if(projvers.length < enginevers.length){
			return CheckVersionResult.Lower.getValue();
		}		
		return CheckVersionResult.Equal.getValue();
	}



}
