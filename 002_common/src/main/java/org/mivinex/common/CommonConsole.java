/*
 * Builds and launches external command lines: the engine's console script run through the Python
 * interpreter from CommonPython, plus chmod, which/where, and the iOS build and packaging tools.
 * Each public entry assembles a ParameterInfo array, using QUOTE for paths and NORMAL for flags,
 * and hands it with the executable to commandInSynchronous or command. Both of those forward to
 * CommandHelper with a listener. The listener appends output lines to the caller's list when one
 * is given and records completion or failure in a Result flag, which becomes the boolean return.
 * Console calls resolve the script under the engine root from PathManager, so they depend on that
 * root being configured.
 */
package org.mivinex.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mivinex.common.manager.PathManager;
import org.mivinex.common.utils.CommandHelper;
import org.mivinex.common.utils.ParameterInfo;
import org.mivinex.common.utils.SystemInfo;

public class CommonConsole {
	
	/**
	 * Single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static CommonConsole  commonConsole = null;
	
	
	/*
	 * Process Launch Complete Result
	 */
	
	private class Result{
		/**
		 * Mutable holder so the anonymous listener can report its outcome, since a captured local
		 * boolean cannot be reassigned from inside it; it starts false, so a run that reports
		 * neither outcome counts as failed.
		 */
		private boolean isSuccess;
		public Result(boolean isSuccess){
			this.isSuccess=isSuccess;
		}
		public boolean isSuccess(){
			return isSuccess;
		}
		public void setSuccess(boolean isSuccess){
			this.isSuccess=isSuccess;
		}
	}
	
	private CommonConsole(){}
	
	/**
	 * Lazily creates the instance on the first call; later calls return the same object.
	 */
	public static CommonConsole getInstance(){
		if(commonConsole==null){
			commonConsole = new CommonConsole();
		}
		return commonConsole;
	}
	
	/**
	 * 获取console版本号
	 * Get cocos console version  
	 * @param engine CommonConstants.ENGINE_JS or CommonConstants.ENGINE_LUA
	 *            
	 * @return cocos console version
	 */
	public float getConsoleVersion(int engine){
		// Runs the console script with -v synchronously and parses the first output line as a
		// float, e.g. a first line of 0.9 gives 0.9f; an unresolved script, no output or a
		// non-numeric first line all give 0f.
		String console = getEngineConsolePath(engine);
		File f = new File(console);
		// getEngineConsolePath returns an empty string when the script is not found, and new
		// File("") does not exist, so that case also returns 0f here.
		if(!f.exists()){
			return 0f;
		}
		ArrayList<String> res = new ArrayList<String>();
		ParameterInfo[] infos = new ParameterInfo[]{
				new ParameterInfo(ParameterInfo.QUOTE,console),
				new ParameterInfo("-v")
		};
		// True selects commandInSynchronous, so res is already filled when its size is checked
		// below.
		python(infos,null,res,true);
		if(res.size()==0){
			return 0f;
		}
		try{
			float version = Float.parseFloat(res.get(0));
			return version;
		}catch(NumberFormatException e){
			// not a version number
		}
		return 0f;
		
	}
	
	/**
	 * 获取console路径
	 * 
	 * @param engine ENGINE_JS,ENGINE_LUA
	 * @return console path
	 */
	private String getEngineConsolePath(int engine){
		// An engine value other than ENGINE_LUA or ENGINE_JS leaves path empty, as does an empty
		// root from PathManager; both return an empty string.
		String path = "";
		if(engine==CommonConstants.ENGINE_LUA ){
			path = PathManager.instance.getLUAEnginePath();
		}else if(engine==CommonConstants.ENGINE_JS ){
			path = PathManager.instance.getJSEnginePath();
		}
		if(path.length()==0){
			return "";
		}
		// Joins CONSOLE_PATH and CONSOLE_NAME under the engine root; a missing script also yields
		// an empty string, so callers get either an existing absolute path or an empty string.
		File f = new File(path+File.separator+CommonConstants.CONSOLE_PATH+File.separator+CommonConstants.CONSOLE_NAME);
		if(!f.exists()){
			return "";
		}
		return f.getAbsolutePath();
	}
	
	/**
	 * This is a synchronous command
	 * 
	 * @param cmd Command
	 * @param parameters Unknown parameter list
	 * @param env Environment variables
	 * @param res Running result,it is not necessary 
	 * @return if command is success return true,else return false;
	 */
	
	public boolean commandInSynchronous(String cmd,ParameterInfo[] parameters,String[] env,final ArrayList<String> res){
		// A null or empty command returns false before anything is launched.
		if(cmd==null||cmd.length()==0){
			return false ;
		}
		final Result success = new Result(false);
		
		// The listener adds lines to res only when res is non-null and sets the flag from
		// processComplete or processFailed; the flag is read once executeSynchronous returns.
		CommandHelper.executeSynchronous(cmd, parameters,env, new CommandHelper.ProcessListener(){
			
			@Override
			public void readLine(String line){
				if(res!=null){
					res.add(line);
				}
			}
			@Override
			public void processFailed(){
				success.setSuccess(false);
			}
			@Override
			public void processComplete(){
				success.setSuccess(true);
			}
		
		}, null, false);
		
		return success.isSuccess();
	}
	
	/**
	 * This is a Asynchronous command
	 * 
	 * @param cmd Command
	 * @param parameters Unknown parameter list
	 * @param env Environment variables
	 * @param res Running result,it is not necessary 
	 * @return if command is success return true,else return false;
	 */
	
	public boolean command(String cmd,ParameterInfo[] parameters,String[] env,final ArrayList<String> res){
		if(cmd==null||cmd.length()==0){
			return false ;
		}
		final Result success = new Result(false);
		
		// Same listener as in commandInSynchronous, but passed to executeAsynchronous with a true
		// final argument; the returned value is the flag as it stands when that call returns.
		CommandHelper.executeAsynchronous(cmd, parameters,env, new CommandHelper.ProcessListener(){
			
			@Override
			public void readLine(String line){
				if(res!=null){
					res.add(line);
				}
			}
			@Override
			public void processFailed(){
				success.setSuccess(false);
			}
			@Override
			public void processComplete(){
				success.setSuccess(true);
			}
		
		}, null, true);
		
		return success.isSuccess();
	}
	
	 /**
	  * An empty script array or an empty interpreter path from CommonPython.getPython returns
	  * false without launching; otherwise synchronous chooses between commandInSynchronous and
	  * command.
	  */
	 public boolean python(ParameterInfo[] script,String[] env,ArrayList<String> res,boolean synchronous){
		 if(script == null || script.length==0){
			 return false;
		 }
		 String python= CommonPython.getPython();
		 if(python.length()==0){
			 return false;
		 }
		 if(synchronous){
			 return commandInSynchronous(python,script,env,res);
		 }else{
			 return command(python,script,env,res);
		 }
		 
	 }
	 
	 /**
	  * Defaults to the asynchronous path; compile and create launch through this overload.
	  */
	 public boolean python(ParameterInfo[] script,String[] env,ArrayList<String> res){
		 return python(script,env,res,false);
	 }
	 /**
	  * 使某个文件成为可执行文件
	  * 
	  * @param name 文件的file path
	  * @return if command is success return true,else return false; 
	  */
	 public boolean chmod(String name){
		 if(name==null||name.length()==0){
			 return false;
		 }
		 String cmd="chmod";
		
		 // Runs chmod +x on the quoted path through the asynchronous command path, with no
		 // environment and no output list.
		 return command(cmd,new ParameterInfo[]{
				 new ParameterInfo(ParameterInfo.NORMAL,"+x"),
				 new ParameterInfo(ParameterInfo.QUOTE,name),
		 },null,null);
	 }
	 
	
	 public boolean which(String name,final ArrayList<String> res){
		 if(name==null||name.length()==0){
			 return false;
		 }
		 String cmd="which";
		 // On Windows the lookup uses "where" instead of "which". Matching paths are collected
		 // into res, read to the end before this returns.
		 if(SystemInfo.isWindows){
			 cmd="where";
		 }
		 // The name is passed unquoted as a single argument.
		 return commandInSynchronous(cmd,new ParameterInfo[]{
				 new ParameterInfo(ParameterInfo.NORMAL,name)
		 },null,res);
	 }
	 
	 /**
	  * The cocos compile command
	  * 
	  * @param path The project path
	  * @param platform 
	  *           platform list:            CommonConstants.PLATFORM_ANDROID,
	  *                                    CommonConstants.PLATFORM_WINDOWS,
	  *                                    CommonConstants.PLATFORM_IOS,
	  *                                    CommonConstants.PLATFORM_MAC
	  * @param mode "debug" or "release"
	  * @param lan CommonConstants.ENGINE_JS or CommonConstants.ENGINE_LUA
	  * @param others The list of other parameters  
	  * @param env Environment parameters,can be null
	  * @return if command is success return true,else return false; 
	  */
	 public boolean compile(String path,String platform,String mode,int lan,ParameterInfo[] others,String[] env){
		 if(path==null||path.length()==0||platform==null||platform.length()==0||mode==null||mode.length()==0){
			 return false;
		 }
		 // Argument order is console script, compile, -s path, -p platform, -m mode, then each of
		 // others in order, e.g. path /proj, platform Android, mode debug gives script compile -s
		 // /proj -p Android -m debug.
		 List<ParameterInfo> cmd = new ArrayList<ParameterInfo>();
		 cmd.add(new ParameterInfo(ParameterInfo.QUOTE,getEngineConsolePath(lan)));
		 cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"compile"));
		 cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"-s"));
		 cmd.add(new ParameterInfo(ParameterInfo.QUOTE,path));
		 cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"-p"));
		 cmd.add(new ParameterInfo(ParameterInfo.NORMAL,platform));
		 cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"-m"));
		 cmd.add(new ParameterInfo(ParameterInfo.NORMAL,mode));
		 if(others!=null){
			 for(ParameterInfo o:others){
				 cmd.add(o);
			 }
		 }
		 // Launched asynchronously with the given environment and no output list.
		 return python(cmd.toArray(new ParameterInfo[cmd.size()]),env,null);
	 }

	 /**
	  * 创建
	  */
	  public boolean create(String name,String packageName,String path,String language,boolean hasNative){
		  // Delegates with a null bundleId, so no bundle id flags are added.
		  return create(name,packageName,null,path,language,hasNative);
	  }
	  
	  public boolean create(String name,String packageName,String bundleId,String path,String language,boolean hasNative){
			if(name==null||name.length()==0
			   ||packageName==null||packageName.length()==0
			   ||path==null||path.length()==0
			   ||language==null||language.length()==0){
				return false;
			}
            List<ParameterInfo> cmd = new ArrayList<ParameterInfo>();
			
			// Only the js and lua project types prepend a console script path; other language
			// values leave the list starting at new.
			if(language.equals(CommonConstants.PROJECT_TYPE_JS)){
				cmd.add(new ParameterInfo(ParameterInfo.QUOTE,getEngineConsolePath(CommonConstants.ENGINE_JS)));
			}else if(language.equals(CommonConstants.PROJECT_TYPE_LUA)){
				cmd.add(new ParameterInfo(ParameterInfo.QUOTE,getEngineConsolePath(CommonConstants.ENGINE_LUA)));
			}

			cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"new"));
			cmd.add(new ParameterInfo(ParameterInfo.NORMAL,name));
			cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"-p"));
			cmd.add(new ParameterInfo(ParameterInfo.NORMAL,packageName));
			// A non-null bundleId is passed twice, once after --ios-bundleid and once after
			// --mac-bundleid.
			if(bundleId!=null){
				cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"--ios-bundleid"));
				cmd.add(new ParameterInfo(ParameterInfo.NORMAL,bundleId));
				cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"--mac-bundleid"));
				cmd.add(new ParameterInfo(ParameterInfo.NORMAL,bundleId));
			}
			cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"-l"));
			cmd.add(new ParameterInfo(ParameterInfo.NORMAL,language));
			cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"-d"));
			cmd.add(new ParameterInfo(ParameterInfo.QUOTE,path));
			// -t runtime is always appended; --no-native is added only when hasNative is false.
			cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"-t"));
			cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"runtime"));
			if(!hasNative){
				cmd.add(new ParameterInfo(ParameterInfo.NORMAL,"--no-native"));
			}
			return python(cmd.toArray(new ParameterInfo[cmd.size()]),null,null);
	  }
	  /**
	   * build ios app
	   * 
	   * @param xcodeproj XCODEPROJ
	   */
	 public boolean compileAppFromXcodeBuild(String xcodeproj,String target,boolean simulator,
			 String mode,String dest,String certificate){
		 // Project, target, mode and dest must be non-empty; device builds, where simulator is
		 // false, also need a non-empty signing identity.
		 if(xcodeproj==null||xcodeproj.length()==0||target==null||target.length()==0
		    ||mode==null||mode.length()==0||dest==null||dest.length()==0){
			 return false;
		 }
		 if(!simulator){
			 if(certificate==null||certificate.length()==0){
				 return false;
			 }
		 }
		 // The tool path from CommoniOS.getXCodeBuild must exist on disk, otherwise nothing is
		 // launched.
		 String xcodebuildPath = CommoniOS.getXCodeBuild();
		 File xcodebuild = new File(xcodebuildPath);
		 if(!xcodebuild.exists()){
			 return false;
		 }
		List<ParameterInfo> parameters = new ArrayList<ParameterInfo>();
		parameters.add(new ParameterInfo("-project"));
		parameters.add(new ParameterInfo(ParameterInfo.QUOTE,xcodeproj));
		parameters.add(new ParameterInfo("-target"));
		parameters.add(new ParameterInfo(ParameterInfo.QUOTE,target));
		parameters.add(new ParameterInfo("-sdk"));
		// -sdk is iphonesimulator or iphoneos depending on the simulator flag.
		if(simulator){
			parameters.add(new ParameterInfo("iphonesimulator"));
		}else{
			parameters.add(new ParameterInfo("iphoneos"));
		}
		parameters.add(new ParameterInfo("-configuration"));
	    parameters.add(new ParameterInfo(mode));
		// Build settings go in as single NAME="value" arguments with the quotes embedded, e.g.
		// dest /out gives CONFIGURATION_BUILD_DIR="/out"; CODE_SIGN_IDENTITY is added whenever
		// certificate is non-null, simulator builds included.
		parameters.add(new ParameterInfo("CONFIGURATION_BUILD_DIR=\""+dest+"\""));
		if(certificate!=null){
			parameters.add(new ParameterInfo("CODE_SIGN_IDENTITY=\""+certificate+"\""));
		}
		// Launched through the shared instance's asynchronous command path with no environment and
		// no output list.
		return CommonConsole.getInstance().command(xcodebuildPath,parameters.toArray(new ParameterInfo[parameters.size()]), null, null);
		
	 }
	 /**
	  * package app to ipa
	  */
	 public boolean  packageAppToIpa(String app,String ipa,String certificate){
		 // Checks run in order: a non-empty ipa path, an existing app file, a non-empty
		 // certificate, then an existing tool path from CommoniOS.getXCRun.
		 if(ipa==null||ipa.length()==0){
			 return false;
		 }
		 File appFile = new File(app);
		 if(!appFile.exists()){
			 return false;
		 }
		 if(certificate==null||certificate.length()==0){
			return false;
		 }
		 String xcrunPath = CommoniOS.getXCRun();
		 File xcrun = new File (xcrunPath);
		 if(!xcrun.exists()){
			 return false;
		 }
		 // Assembles -sdk iphoneos PackageApplication -v app -o ipa -sign certificate, with the
		 // app path, ipa path and identity passed as QUOTE arguments.
		 List<ParameterInfo> parameters = new ArrayList<ParameterInfo>();
		 parameters.add(new ParameterInfo("-sdk"));
		 parameters.add(new ParameterInfo("iphoneos"));
		 parameters.add(new ParameterInfo("PackageApplication"));
		 parameters.add(new ParameterInfo("-v"));
		 parameters.add(new ParameterInfo(ParameterInfo.QUOTE,appFile.getPath()));
		 parameters.add(new ParameterInfo("-o"));
		 parameters.add(new ParameterInfo(ParameterInfo.QUOTE,ipa));
		 parameters.add(new ParameterInfo("-sign"));
		 parameters.add(new ParameterInfo(ParameterInfo.QUOTE,certificate));
		 return CommonConsole.getInstance().command(xcrunPath,parameters.toArray(new ParameterInfo[parameters.size()]), null, null);
	 }
}
