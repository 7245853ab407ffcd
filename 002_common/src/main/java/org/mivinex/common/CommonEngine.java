/*
 * Checks that a directory holds a usable engine tree and reports the outcome as a Result carrying
 * a pass flag, a title and a detail message. checkEngine tests, in order, that the path is a
 * directory, that the console script exists, that the engine's png dependency folder exists, and
 * that the prebuilt Android runtime apk exists. It returns at the first miss. When a .git folder
 * is present, the detail switches to git-specific wording for the console and png checks and for
 * the Lua apk.
 */
package org.mivinex.common;

import java.io.File;

import org.mivinex.common.messages.Messages;

public class CommonEngine{

	
	private static  CommonEngine commonEngine = null;
	
	private CommonEngine(){}
	
	public static CommonEngine getInstance(){
		if(commonEngine==null)
			commonEngine= new CommonEngine();
		return commonEngine;
	}
	
    /**
     * Inner, non-static class, so instances need an enclosing CommonEngine, as in checkEngine; res
     * has no setter and is fixed at construction.
     */
    public class Result {
		
		private boolean res;
		
		private String title;
		
		private String info;
		
		public Result(boolean isSuccess,String title,String info){
			 this.res=isSuccess;
			 this.info=info;
			 this.title=title;
		}
		
		public String getInfo() {
			return info;
		}
		public void setInfo(String info) {
			this.info = info;
		}

		public boolean getRes() {
			return res;
		}
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title){
			this.title=title;
		}
	}
	
    /**
	 * 检查引擎完整性
	 * 
	 * @param path 路径
	 * @param type 引擎JS/LUA
	 */
	public Result checkEngine(String path,int type){
		File file = new File(path);
		if(!file.isDirectory()){
			return new Result(false,Messages.preference_js_path_error1,
					Messages.preference_js_path_error1);
		}
		File console = new File(path+File.separator+CommonConstants.CONSOLE_PATH +File.separator+CommonConstants.CONSOLE_NAME);
		if(!console.exists()){
			
			if((new File(path+File.separator+".git")).isDirectory()){
				return new Result(false,Messages.warning_engine_missing_file,
						Messages.warning_engine_git_console);
			}
			return new Result(false,Messages.warning_engine_missing_file,
					Messages.warning_engine_console);
		}
		File png=null;
		File androidRuntime=null;
		
		if(type ==CommonConstants.ENGINE_JS){
			png= new File(path+File.separator+CommonConstants.JS_ENGINE_DENPENDENCY_PATH+File.separator+"png");
			androidRuntime = new File(path+File.separator+CommonConstants.JS_ENGINE_RUNTIME_PATH+File.separator+"android"+File.separator+"PrebuiltRuntimeJs.apk");
		}else if(type ==CommonConstants.ENGINE_LUA){
			png= new File(path+File.separator+CommonConstants.LUA_ENGINE_DENPENDENCY_PATH+File.separator+"png");
			androidRuntime = new File(path+File.separator+CommonConstants.LUA_ENGINE_RUNTIME_PATH+File.separator+"android"+File.separator+"PrebuiltRuntimeLua.apk");
		}
		// The two %s slots receive the missing file name and its parent folder, e.g. png and
		// path/external for a Lua engine.
		if(!png.exists()){
			
			if((new File(path+File.separator+".git")).isDirectory()){
				return new Result(false,Messages.warning_engine_missing_file,
						String.format(Messages.warning_engine_git_file_error, "png",png.getParent()));
			}
			return new Result(false,Messages.warning_engine_missing_file,
					String.format(Messages.warning_engine_file_error, "png",png.getParent()));
		}
		if(!androidRuntime.exists()){
			// For the JS apk the .git case is not distinguished; the generic file message is
			// always used.
			if(type ==CommonConstants.ENGINE_JS){
				return new Result(false,Messages.warning_engine_missing_file,
						String.format(Messages.warning_engine_file_error, "PrebuiltRuntimeJs.apk",androidRuntime.getParent()));
			}
			if((new File(path+File.separator+".git")).isDirectory()){
				return new Result(false,Messages.warning_engine_missing_file,
						String.format(Messages.warning_engine_git_file_error, "PrebuiltRuntimeLua.apk",androidRuntime.getParent()));
			}
			return new Result(false,Messages.warning_engine_missing_file,
					String.format(Messages.warning_engine_file_error, "PrebuiltRuntimeLua.apk",androidRuntime.getParent()));
		}
		return new Result(true,"","");
	}
	
}
