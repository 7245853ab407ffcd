/*
 * Collects JDK locations: the JDK path the user configured, the workspace default JDK, and a
 * deduplicated list of JDKs installed on the system. System discovery reads the Windows registry
 * and then the javac found on PATH by an external `which`/`where` call. Both sources feed one
 * shared TreeMap keyed by the absolute path of javac. Every location reported for a discovered JDK
 * is the bin directory that holds javac.
 */
package org.mivinex.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.mivinex.common.manager.PathManager;
import org.mivinex.common.utils.CommandHelper;
import org.mivinex.common.utils.ParameterInfo;
import org.mivinex.common.utils.SystemInfo;
import org.mivinex.common.utils.WinRegistry;

public class CommonJDK {
	
	private CommonJDK() {		
	}
	
	public static String getJDK(){
		return PathManager.instance.getJDKPath();
	}	
	
	// 检查是否设置了JDK路径
	public static boolean checkJDK() {
		// Only tests that a path is configured, not that it exists on disk.
		String path = PathManager.instance.getJDKPath();		
		if(path.length() == 0 ) {
			return false;
		}
		return true;				
	}
	
	
	// 获取工作区JDK javac所在目录
	public static String getDefaultJDK() {
		// checkDefaultJDK returns false on systems that are neither Mac nor Windows, so f below is
		// never null when getParent is reached.
		if(checkDefaultJDK() == false) {
			return "";
		}
		File f = null;
		String path = PathManager.instance.getDefaultJDKPath();
		if(SystemInfo.isMac) {
			f = new File(path+File.separator+CommonConstants.JAVAC_PATH_MAC);
		}else if(SystemInfo.isWindows) {
			f = new File(path+File.separator+CommonConstants.JAVAC_PATH_WIN32);
		}
		// The parent of the javac file is the directory that holds javac, not the JDK root.
		return f.getParent();
	}
	
	
	/**
	 * True only when the javac expected under the default JDK path exists for the current OS; on
	 * any other OS f stays null and the result is false.
	 */
	public static boolean checkDefaultJDK() {
		String path = PathManager.instance.getDefaultJDKPath();
		File f = null;
		if(SystemInfo.isMac) {
			f = new File(path+File.separator+CommonConstants.JAVAC_PATH_MAC);
		}else if(SystemInfo.isWindows) {
			f = new File(path+File.separator+CommonConstants.JAVAC_PATH_WIN32);
		}
		if(f != null && f.exists()) {
			return true;
		}
		return false;
	}
	
	// 每项: 片 0 为显示的名字, 片 1 为javac所在目录（两者相同）
	public static List<String[]> loadSystemJDK() {
		// Keying by absolute javac path makes a JDK reported by both registry views or by PATH
		// appear once, and the TreeMap returns entries sorted by that path.
		TreeMap<String, String[]> sdkMap = new TreeMap<>();
		if(SystemInfo.isWindows) {
			// 读64位注册表
			if(SystemInfo.is64Bit) {
				// On 64-bit Windows the Wow6432Node view is read first; the native key is read
				// afterwards and overwrites any entry with the same javac path.
				readRegPathToMap("SOFTWARE\\Wow6432Node\\JavaSoft\\Java Development Kit", sdkMap);
			}
			// 在32位
			readRegPathToMap("SOFTWARE\\JavaSoft\\Java Development Kit", sdkMap);
		}
		
		// 读系统PATH JDK
		readRegPathFromPathToMap(sdkMap);
		return new ArrayList<>(sdkMap.values());
	}
	
	// 通过Registry获取系统JDK路径
	private static void readRegPathToMap(String regKey, TreeMap<String, String[]> sdkMap){
        try {	
            // Each subkey under the JDK key is treated as one installed version whose JavaHome
            // value is read below.
            List<String> values = WinRegistry.readStringSubKeys(WinRegistry.HKEY_LOCAL_MACHINE, regKey);  
            if (values == null){
                return;  
            }
            for(int i = 0; i < values.size(); ++i) {
            	String jdkVersionKey = regKey +"\\"+values.get(i);
            	// A separate try per version keeps one unreadable entry from stopping the rest of
            	// the scan.
            	try {
                    String javaHome = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, jdkVersionKey, "JavaHome");  
                    if(javaHome != null){
                        File f = new File(javaHome+ File.separator + "bin" +File.separator+"javac.exe");
                        if(f.exists()){
                        	// Both slots hold the bin directory holding javac: slot 0 is shown, slot 1 stored.
                        	sdkMap.put(f.getAbsolutePath(), new String[] {f.getParent(),f.getParent()});
                        }
                    }
                } catch (Exception e) {  
                	e.printStackTrace();
                }  
            }
        } catch (Exception e) { 
        	e.printStackTrace();
        }  
	}
	
	
	// 通过PATH路径获取系统JDK路径
	private static void readRegPathFromPathToMap(TreeMap<String, String[]> sdkMap) {
        // 读取PATH 检测javac
        String which = "which";
        if (SystemInfo.isWindows) {
        	which = "where";
        }
        
       // Runs synchronously, so sdkMap is complete when loadSystemJDK copies its values; each
       // output line is taken as one candidate javac path.
       CommandHelper.executeSynchronous(which, new ParameterInfo[]{
               new ParameterInfo("javac")}, null, 
               new CommandHelper.ProcessListener() {         	 
   				@Override
   				public void readLine(String line) {
   					File f = new File(line);
   					// Lines that are not existing files are ignored.
   					if(f.exists()) {
   						sdkMap.put(f.getAbsolutePath(), new String[] {f.getParent(),f.getParent()});
   					}
   				}   
   				@Override
   				public void processFailed() { }
   				@Override
   				public void processComplete() { }   	            	
           }, null, false);     
        
	}
	
	
}
